/*
 * Settings screen for choosing between normal and end-to-end encryption for calls. Each row shows
 * a tick image, and setEncryptType is the only place the ticks change. It is fed from
 * End2EndEncryptUtils.isE2eEnabled in initParam and again when PrivacyHandler receives 131146. Row
 * clicks only ask SettingAPIRouter to switch the type, and a 131148 message during an active call
 * shows a notice dialog.
 */
package com.baidu.hi.activities;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.route.SettingAPIRouter;
import com.baidu.hi.voice.persenter.InCallPresenter;

import conference.video.FlutterCallLogic;

import brivalio.End2EndEncryptUtils;

import java.lang.ref.WeakReference;

public class VoipSecurityAndPrivacy extends BaseActivity {
    private ImageView ivNormalEncryptEnable,ivE2EEncyptEnable;
    private RelativeLayout rlNormalEncrypt, rlE2EEncypt;

    @Override
    public void initListener(Context context) {
        // Skips the request only when the normal tick is showing and E2E is really off; if the
        // tick and the stored state disagree, the request is still sent.
        rlNormalEncrypt.setOnClickListener(v -> {
            if(ivNormalEncryptEnable.getVisibility() == View.VISIBLE && !End2EndEncryptUtils.isE2eEnabled()){
                return;
            }
            SettingAPIRouter.getInstance().setEncryptType(false);
        });

        // Mirrors the normal row: the request is skipped only when the E2E tick is visible and E2E
        // is enabled.
        rlE2EEncypt.setOnClickListener(v -> {
            if(ivE2EEncyptEnable.getVisibility() == View.VISIBLE && End2EndEncryptUtils.isE2eEnabled()){
                return;
            }
            SettingAPIRouter.getInstance().setEncryptType(true);
        });
    }

    @Override
    public void initView(Context context) {
        rlNormalEncrypt = findViewById(R.id.rl_normal_encrypt);
        rlE2EEncypt =  findViewById(R.id.rl_e2e_encrypt);
        ivNormalEncryptEnable = findViewById(R.id.iv_normal_encrypt_enable);
        ivE2EEncyptEnable = findViewById(R.id.iv_e2e_encrypt_enable);
    }

    /**
     * Exactly one tick is visible after each call: true shows the E2E tick, false the normal tick.
     */
    public void setEncryptType(boolean isE2eMode) {
        ivE2EEncyptEnable.setVisibility(isE2eMode?View.VISIBLE:View.GONE);
        ivNormalEncryptEnable.setVisibility(isE2eMode?View.GONE:View.VISIBLE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.voip_security_privacy;
    }

    @Override
    public Handler initHandler() {
        return new PrivacyHandler(this);
    }

    @Override
    public void initParam(Context context) {
        boolean isE2eMode = End2EndEncryptUtils.isE2eEnabled();
        setEncryptType(isE2eMode);
    }

    public static class PrivacyHandler extends Handler {
        /**
         * The activity is held weakly so queued messages do not keep a closed activity reachable;
         * handleMessage returns early once it has been collected.
         */
        public final WeakReference<VoipSecurityAndPrivacy> activityRef;

        public PrivacyHandler(VoipSecurityAndPrivacy activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            VoipSecurityAndPrivacy activity = activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 131146://更改加密方式
                    // Reads the current setting rather than anything in the message, so the ticks
                    // always show the stored state.
                    activity.setEncryptType(End2EndEncryptUtils.isE2eEnabled());
                    break;
                case 131148://切换端到端通知
                    // The notice appears only when either the native call presenter or the Flutter
                    // call logic has a call; otherwise the message is ignored.
                    if(InCallPresenter.getInstance().getCall() != null
                            || FlutterCallLogic.getInstance().getCallContext() != null){
                        DialogLogic.getInstance().showTopDialogFlag(null, activity.getString(R.string.voip_e2e_next_effect_tips),
                                activity.getString(R.string.voip_e2e_ok),
                                new DialogLogic.DialogListener() {
                                    @Override
                                    public boolean leftLogic() {
                                        return true;
                                    }

                                    @Override
                                    public boolean rightLogic() {
                                        return true;
                                    }
                                }, true);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
