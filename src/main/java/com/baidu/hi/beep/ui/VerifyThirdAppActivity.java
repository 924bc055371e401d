/*
 * Asks the user to pass a pattern or biometric check on behalf of another app, then reports the
 * outcome to a BeepListener registered with BPInnerManager. actionShow registers the listener,
 * passes its id with the app name, auth id and authenticator type as extras, and starts the
 * screen. Success, a passed pattern, back and the switch to email verification each send onResult
 * with the auth id under E_THIRD_APP_KEY, then finish. Only success and a passed pattern report
 * true first.
 */
package com.baidu.hi.beep.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.baidu.bpit.beepjni.IBeepManagerCallback;
import com.baidu.hi.beep.BeepListener;
import com.baidu.hi.beep.IBPBaseAbility;
import com.baidu.hi.beep.R;
import com.baidu.hi.beep.inneruse.BPInnerManager;

/**
 * 第三方应用验证界面
 */
public class VerifyThirdAppActivity extends BaseVerifyActivity {

    /**
     * Extra keys that onCreate reads back; the auth id is echoed to the listener with every
     * result.
     */
    public static final String EXTRA_THIRD_NAME = "VerifyThirdAppActivity_THIRD_NAME";
    public static final String EXTRA_AUTH_ID = "VerifyThirdAppActivity_AUTH_ID";

    public String authId;    //3rd auth id

    /**
     * Only the listener's integer id travels in the intent, under listenerId; a context that is
     * not an Activity needs FLAG_ACTIVITY_NEW_TASK to start an activity.
     */
    public static void actionShow(Context context, String thirdName, String authID, BeepListener beepListener, String type){
        Intent intent = new Intent(context, VerifyThirdAppActivity.class);
        intent.putExtra(EXTRA_THIRD_NAME, thirdName);
        intent.putExtra(EXTRA_AUTH_ID, authID);
        intent.putExtra("authenticatorType", type);

        int listenerId = BPInnerManager.instance().addBeepListener(beepListener);
        if(!(context instanceof Activity)){
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("listenerId", listenerId);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String thirdName = getIntent().getStringExtra(EXTRA_THIRD_NAME);
        authId = getIntent().getStringExtra(EXTRA_AUTH_ID);
        // The inherited isTouchID flag chooses only the title; both the normal and the fingerprint
        // texts are filled in below either way.
        if(isTouchID){
            middleTitle.setText(R.string.verify_ges_fingerprint);
        } else {
            middleTitle.setText(R.string.verify_ges);
        }
        leftTitle.setVisibility(View.VISIBLE);
        leftTitle.setText(R.string.close);
        leftTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VerifyThirdAppActivity.this.onBackPressed();
            }
        });

        mainContentNormal(
                thirdName + getString(R.string.auth_verify_suffix)
        );
        mainContentFingerprint(
                thirdName + getString(R.string.auth_verify_suffix)
        );

        subContentNormal(getString(R.string.user_gesture_verify_eim));
        subContentFingerprint(getString(R.string.user_touch_verify_eim));

        bottomTextNormal(getString(R.string.forget_ges));
        bottomSwitch.setText(R.string.verify_ges);
        // The bottom text leads to emailVerify, which abandons this check with a false result.
        bottomText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emailVerify();
            }
        });
    }

    @Override
    public void onAuthenticated() {
        Intent intent = new Intent();
        intent.putExtra("E_THIRD_APP_KEY", authId);
        // listenerId is the inherited field that looks up the listener registered by actionShow.
        BPInnerManager.instance().getBeepListener(listenerId).onResult(true, true, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Any open message dialog is dismissed before the false result is sent and the screen
        // finishes.
        dismissMsgDialog();
        Intent intent = new Intent();
        intent.putExtra("E_THIRD_APP_KEY", authId);
        BPInnerManager.instance().getBeepListener(listenerId).onResult(false, true, intent);
        finish();
    }

    @Override
    public IBeepManagerCallback getCallback() {
        return null;
    }

    @Override
    public void patternPass(String pwd) {
        // Sends the same result as onAuthenticated; the entered pattern itself is not passed on.
        Intent intent = new Intent();
        intent.putExtra("E_THIRD_APP_KEY", authId);
        BPInnerManager.instance().getBeepListener(listenerId).onResult(true, true, intent);
        finish();
    }

    @Override
    public void emailVerify() {
        Intent intent = new Intent();
        intent.putExtra("E_THIRD_APP_KEY", authId);
        // The false result goes out before email verification starts and before all user info is
        // cleared; startEIDVerify runs only when a base ability is registered.
        BPInnerManager.instance().getBeepListener(listenerId).onResult(false, true, intent);
        IBPBaseAbility baseAbility = BPInnerManager.instance().getBaseAbility();
        if(baseAbility != null){
            baseAbility.startEIDVerify(224);
        }
        BPInnerManager.instance().clearAllUserInfo();
        finish();
    }
}
