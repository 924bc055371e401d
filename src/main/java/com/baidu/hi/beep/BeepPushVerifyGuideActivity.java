/*
 * Guide screen for push verification. initParam reads the type and fingerprint flag and records
 * that the guide was shown. pushVerify closes the screen and starts BeepLogic's touch-ID
 * verification with those values. finish clears the push-verifying flag and plays a
 * slide-out-to-bottom animation.
 */
package com.baidu.hi.beep;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.beep.logic.BeepLogic;
import com.baidu.hi.common.PreferenceUtil;

public class BeepPushVerifyGuideActivity extends BaseActivity {
    private int type;
    private boolean fingerOk;

    @Override
    public void finish() {
        BeepLogic.getInstance().setPushVerifying(false);
        super.finish();
        overridePendingTransition(R.anim.no_anin, R.anim.slide_out_to_bottom);
    }

    @Override
    public void initView(Context context) {
    }

    @Override
    public void initParam(Context context) {
        // Uses the literal keys "type" and "fingerOk", not BeepGuideActivity's constants. The type
        // defaults to FROM_PUSH (126).
        type = getIntent().getIntExtra("type", IBPManager.FROM_PUSH);
        fingerOk = getIntent().getBooleanExtra("fingerOk", true);
        if (type == 11129) {
            TextView info = (TextView) findViewById(R.id.info);
            info.setText(R.string.beep_gesture_verify_qr);
        }
        // Runs every time the screen is opened, whether or not the user goes on to verify.
        PreferenceUtil.setBeepPushVerifyGuideShown();
    }

    @Override
    public void initListener(Context context) {

    }

    @Override
    public Handler initHandler() {
        return null;
    }

    public void pushVerify(final View view) {
        finish();
        BeepLogic.getInstance().toTouchIdVerify(this, type, fingerOk);
    }

    @Override
    public int getLayoutId() {
        return com.baidu.hi.R.layout.beep_push_verify;
    }
}
