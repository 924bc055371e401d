/*
 * Shows a BEEP guide screen, then hands off to the security check. initParam reads the type,
 * request code and fingerprint flag from the launching intent, and toSecurityGuide passes them on
 * to CorpLogic. Every exit goes through finish, which clears BeepLogic's push-verifying flag.
 */
package com.baidu.hi.beep;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.beep.logic.BeepLogic;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.utils.Utils;

public class BeepGuideActivity extends BaseActivity {

    public static final String TYPE_TAG = "type";
    public static final String FINGER_OK = "finger_ok";
    public static final String REQUEST_CODE = "request_code";
    private int type;
    private int requestCode;
    private boolean fingerOk;

    @Override
    public void finish() {
        BeepLogic.getInstance().setPushVerifying(false);
        super.finish();
    }

    @Override
    public void initView(Context context) {

    }

    @Override
    public void initParam(Context context) {
        // Missing extras fall back to FROM_NORMAL (125), request code -1 and fingerOk true.
        type = getIntent().getIntExtra(TYPE_TAG, IBPManager.FROM_NORMAL);
        requestCode = getIntent().getIntExtra(REQUEST_CODE, -1);
        fingerOk = getIntent().getBooleanExtra(FINGER_OK, true);
        if (type == 11128) {
            // findViewById only finds this view once the beep_guide layout has been inflated.
            TextView text = findViewById(com.baidu.hi.R.id.beep_guide_text);
            text.setText(R.string.beep_guide_eapp);
        }
    }

    @Override
    public void initListener(Context context) {

    }

    @Override
    public Handler initHandler() {
        return null;
    }

    /**
     * finish runs first, so the push-verifying flag is already cleared when the auth flow starts.
     * The AAID string depends on whether a fingerprint is enrolled.
     */
    public void toSecurityGuide(View view) {
        finish();
        CorpLogic.getInstance().checkPermissionAndAuth(this, type, requestCode, fingerOk, Utils.hasFingerprintEnrolled(this) ? "TouchIDAAID" : "PatternAAID");
    }

    @Override
    public int getLayoutId() {
        return com.baidu.hi.R.layout.beep_guide;
    }
}
