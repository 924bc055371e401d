/*
 * Screen where the user draws the old gesture to remove the gesture registration from the beep
 * server. A drawn pattern that passes triggers unRegBeepServer with the stored user info and the
 * pattern AAID. The native result comes back through UnRegCallback, is moved to the UI thread, and
 * ends in finishWithResult. That method notifies the registered beep listener, sets the activity
 * result and closes. The close icon and back both end as a failed result, while "forget gesture"
 * hands off to EID verification.
 */
package com.baidu.hi.beep.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.baidu.bpit.beepjni.IBeepManager;
import com.baidu.bpit.beepjni.IBeepManagerCallback;
import com.baidu.bpit.beepjni.beep;
import com.baidu.hi.beep.IBPBaseAbility;
import com.baidu.hi.beep.R;
import com.baidu.hi.beep.inneruse.BPInnerManager;
import com.baidu.hi.utils.LogUtil;

import app.beep.model.StoredUserInfo;

import java.lang.ref.WeakReference;

public class UnRegActivity extends BaseVerifyActivity {
    public static final String TAG = "UnRegActivity";
    public UnRegCallback callback;
    public StoredUserInfo authInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        authInfo = BPInnerManager.instance().getCurrentStoredUserInfo();
        callback = new UnRegCallback(this);
        // Java ownership of the SWIG callback is released so the native side can hold it while a
        // request is pending. UnRegCallback.onResult takes ownership back after each delivery.
        callback.swigReleaseOwnership();

        mainContentNormal(getString(R.string.draw_old_ges));
        middleTitle.setText(R.string.unreg_ges);
        leftTitieIcon.setVisibility(View.VISIBLE);
        leftTitieIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult(false);
            }
        });
        // The "forget gesture" text reports failure to the listener and switches to EID
        // verification instead of unregistering here.
        bottomTextNormal(getString(R.string.forget_ges));
        bottomText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emailVerify();
            }
        });
    }

    @Override
    public void onPatternStart() {
        mainContentNormal(getString(R.string.draw_old_ges));
    }

    @Override
    public void patternPass(String patternEnc) {
        LogUtil.w(TAG, "patternPass");
        IBeepManager beepManager = beep.getBeepManager();
        if (beepManager == null) {
            LogUtil.w(TAG, "beepManager is null");
            return;
        }
        String facetId = BPInnerManager.instance().getFacetId();
        String aaid = BPInnerManager.instance().getPatternAAID();
        // Ownership is released again on each attempt, because the previous result's onResult took
        // it back.
        callback.swigReleaseOwnership();
        // The result is delivered asynchronously to callback.onResult, and the progress dialog
        // stays up until onResult dismisses it.
        beepManager.unRegBeepServer(authInfo.toUserInfo(), facetId, aaid, callback, true);
        showProgressDialog(R.string.unreging);
    }

    @Override
    public IBeepManagerCallback getCallback() {
        return callback;
    }

    @Override
    public void emailVerify() {
        // The listener hears a failed result before EID verification starts, and the activity
        // finishes whether or not a base ability is available.
        BPInnerManager.instance().getBeepListener(listenerId).onResult(false, true, null);
        IBPBaseAbility baseAbility = BPInnerManager.instance().getBaseAbility();
        if (baseAbility != null) {
            baseAbility.startEIDVerify(301);
        }
        finish();
    }

    public void finishWithResult(boolean result) {
        BPInnerManager.instance().getBeepListener(listenerId).onResult(
                result, true, null);
        if (result) {
            Toast.makeText(getActivity(), R.string.unregok, Toast.LENGTH_SHORT).show();
            // After a successful unregistration the failure counter for this user's pattern is
            // dropped. Its key is the user signature followed by ".pattern" in the
            // ".beep.failcount" preferences.
            getSharedPreferences(".beep.failcount", Context.MODE_PRIVATE)
                    .edit()
                    .remove(BPInnerManager.instance().getUserSignature() + ".pattern")
                    .apply();
        }
        // The activity result matches the boolean given to the listener: true gives RESULT_OK,
        // false gives RESULT_CANCELED.
        setResult(result ? RESULT_OK : RESULT_CANCELED);
        finish();
    }

    @Override
    public void onBackPressed() {
        finishWithResult(false);
    }

    public void onResult(final int errcode, final String desc) {
        this.errcode = errcode;
        // The native callback may arrive off the main thread, so dialog and view work is posted to
        // the UI thread. When baseResult returns true it has dealt with the code, and the activity
        // stays open.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
                if (!baseResult(errcode, desc)) {
                    finishWithResult(true);
                }
            }
        });
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Any new intent delivered to this running instance wipes all stored user info in
        // BPInnerManager.
        BPInnerManager.instance().clearAllUserInfo();
    }

    public static class UnRegCallback extends IBeepManagerCallback {
        /**
         * The weak reference keeps a pending native callback from holding a finished activity in
         * memory. If the activity is gone, the result is only logged.
         */
        public final WeakReference<UnRegActivity> activityRef;

        public UnRegCallback(UnRegActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onResult(int errcode, String desc) {
            LogUtil.w("ResultCallback", "errcode" + errcode + " desc" + desc);
            UnRegActivity activity = activityRef.get();
            if (activity != null) {
                activity.onResult(errcode, desc);
            }
            // Ownership returns to Java whether or not the activity still exists, so each release
            // in the activity is paired with this call.
            swigTakeOwnership();
        }
    }
}
