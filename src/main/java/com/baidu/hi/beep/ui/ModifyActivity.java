/*
 * Runs the screen for changing a stored gesture: the old pattern is checked first, then the new
 * one is drawn twice and must match. onCreate sends the native updateOldGesture request.
 * patternPass submits the verified old pattern and moves to DRAW_NEW_FIRST. onPatternOkFirstStep
 * handles both new drawings and submits the matching pair. Each native reply reaches
 * ModifyResultCallback, then onResult on the UI thread, then finishModify. The state shared across
 * these steps is modifyStep, firstPattern and newPattern. The single resultCallback must have its
 * native ownership released before every native call and taken back in its onResult.
 */
package com.baidu.hi.beep.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Toast;

import com.baidu.bpit.beepjni.IBeepManager;
import com.baidu.bpit.beepjni.IBeepManagerCallback;
import com.baidu.bpit.beepjni.beep;
import com.baidu.hi.beep.IBPBaseAbility;
import com.baidu.hi.beep.R;
import com.baidu.hi.beep.inneruse.BPInnerManager;
import com.baidu.hi.beep.inneruse.BeepLogUtil;
import com.baidu.hi.utils.LogUtil;
import app.beep.model.StoredUserInfo;

import java.lang.ref.WeakReference;

public class ModifyActivity extends BaseVerifyActivity {

    /**
     * onActivityResult checks this request code; a RESULT_OK reply under it stores the new pattern
     * and finishes, like the success path of finishModify, but without calling the listener.
     */
    public static final int MODIFY_REQUEST_CODE = 9901;

    /**
     * Current stage; it picks the prompt in onPatternStart and the branch taken in
     * onPatternOkFirstStep and onBackPressed.
     */
    public ModifyStep modifyStep;
    /**
     * First new drawing, compared with the second one; cleared to "" when the two differ.
     */
    public String firstPattern;
    /**
     * Set only once both new drawings match; finishModify and onActivityResult encrypt it and
     * store it.
     */
    public String newPattern;
    /**
     * One callback object is reused for every native request made by this activity.
     */
    public ModifyResultCallback resultCallback;

    public static class ModifyResultCallback extends IBeepManagerCallback {

        /**
         * Weak, so a pending native reply does not keep a finished activity alive; if the activity
         * has been collected, the reply is logged and dropped.
         */
        public final WeakReference<ModifyActivity> activityRef;

        public ModifyResultCallback(ModifyActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onResult(int i, String s) {
            BeepLogUtil.writeLog("ModifyResultCallback", "errcode" + i + " desc" + s);
            LogUtil.w("ModifyResultCallback", "errcode" + i + " desc" + s);
            ModifyActivity activity = this.activityRef.get();
            if (activity != null) {
                activity.onResult(i, s);
            }
            // Gives ownership of the native object back to the Java proxy, so it can be freed once
            // the proxy is collected. This pairs with the swigReleaseOwnership before each native call.
            this.swigTakeOwnership();
        }
    }

    public enum ModifyStep {
        DRAW_OLD, DRAW_NEW_FIRST, DRAW_NEW_SECOND
    }

    /**
     * Records errcode, then posts the rest to the UI thread because the native reply may arrive on
     * another thread; baseResult gets the first chance, and only when it returns false does
     * finishModify run, with success meaning i == 0 (for example i = 0 succeeds and any other code
     * cancels).
     */
    public void onResult(final int i, final String s) {
        errcode = i;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final boolean succ = i == 0;
                dismissProgressDialog();

                if (baseResult(i, s)) {
                    return;
                }
                finishModify(succ);
            }
        });
    }

    /**
     * The toast and the stored encrypted pattern happen only on success, but the listener,
     * setResult and finish run in both cases, so the caller always hears back exactly once from
     * here.
     */
    public void finishModify(boolean succ) {

        if(succ) {
            Toast.makeText(getActivity(), R.string.modify_ok, Toast.LENGTH_SHORT)
                    .show();

            IBeepManager beepManager = beep.getBeepManager();
            if (beepManager != null) {
                BPInnerManager.instance().addPatternAAID(ModifyActivity.this,
                        beepManager.encryptGesture(newPattern));
            }
        }

        // The listener is looked up by the listenerId the activity was started with and is used
        // without a null check.
        BPInnerManager.instance().getBeepListener(listenerId).onResult(succ,true,null);
        setResult(succ ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
        finish();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StoredUserInfo currentStoredUserInfo = BPInnerManager.instance()
                .getCurrentStoredUserInfo();

        middleTitle.setText(R.string.modify_ges);
        resultCallback = new ModifyResultCallback(this);
        // Native ownership is released before the callback is handed to native code, so Java
        // garbage collection cannot free the native object while the native side still holds it.
        resultCallback.swigReleaseOwnership();

        IBeepManager beepManager = beep.getBeepManager();
        if (beepManager != null) {
            // When no beep manager exists, the old-gesture request is skipped, but the screen is
            // still set up for drawing.
            beepManager.updateOldGesture(currentStoredUserInfo.toUserInfo(),
                    BPInnerManager.instance().getFacetId(), resultCallback);
        }

        leftTitieIcon.setVisibility(View.VISIBLE);
        leftTitieIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mainContentNormal(getString(R.string.draw_old_ges));
        modifyStep = ModifyStep.DRAW_OLD;
        // The bottom text offers the forgotten-gesture route, handled by emailVerify.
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
        if (modifyStep == ModifyStep.DRAW_OLD) {
            mainContentNormal(getString(R.string.draw_old_ges));
        } else if (modifyStep == ModifyStep.DRAW_NEW_FIRST) {
            mainContentNormal(getString(R.string.draw_new_ges_first));
            bottomText.setVisibility(View.GONE);
        } else if (modifyStep == ModifyStep.DRAW_NEW_SECOND) {
            mainContentNormal(getString(R.string.draw_ges_again));
        }
    }

    @Override
    public void onGestureNotLock() {
        subContent.setVisibility(View.INVISIBLE);
    }

    @Override
    public void patternPass(String Pitem) {
        lockView.clearPattern();
        subContent.setVisibility(View.INVISIBLE);
        IBeepManager beepManager = beep.getBeepManager();
        if (beepManager != null) {
            resultCallback.swigReleaseOwnership();
            beepManager.gestureOK(1007, 1, Pitem, resultCallback);
        }

        mainContentNormal(getString(R.string.draw_new_ges_first));
        bottomText.setVisibility(View.GONE);
        modifyStep = ModifyStep.DRAW_NEW_FIRST;
    }

    @Override
    public boolean onPatternOkFirstStep(String Pitem) {
        if (modifyStep == ModifyStep.DRAW_OLD) {
            return false;
        } else if (modifyStep == ModifyStep.DRAW_NEW_FIRST) {
            if (Pitem.length() < BPInnerManager.instance().getPullConfig().miniNum) {
                // 2: wrong-pattern display mode
                lockView.setViewMode(2);
                subContentError(getString(R.string.ges_dot_less4));
                return true;
            }

            lockView.clearPattern();
            firstPattern = Pitem;
            modifyStep = ModifyStep.DRAW_NEW_SECOND;
            subContent.setVisibility(View.INVISIBLE);
            mainContentNormal(getString(R.string.draw_ges_again));
            bottomText.setVisibility(View.GONE);
        } else if (modifyStep == ModifyStep.DRAW_NEW_SECOND) {
            // The second drawing matches the first, so the pattern goes to the native layer with
            // code 1008; the outcome comes back later through onResult.
            if (Pitem.equals(firstPattern)) {
                lockView.clearPattern();
                IBeepManager beepManager = beep.getBeepManager();
                if (beepManager != null) {
                    resultCallback.swigReleaseOwnership();
                    beepManager.gestureOK(1008, 1, Pitem, resultCallback);
                }
                newPattern = Pitem;
            } else {
                lockView.setViewMode(2);
                subContentError(getString(R.string.ges_not_same),false);
                TranslateAnimation shakeAnin = createShakeAnin();
                shakeAnin.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                        subContent.setVisibility(View.INVISIBLE);
                        mainContentNormal(getString(R.string.draw_new_ges_first));
                        bottomText.setVisibility(View.GONE);
                        lockView.clearPattern();
                        // 0: normal display mode
                        lockView.setViewMode(0);

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                subContent.setAnimation(shakeAnin);
                // The state is reset at once, not when the animation ends, so a drawing started
                // during the shake counts as a new first drawing.
                firstPattern = "";
                modifyStep = ModifyStep.DRAW_NEW_FIRST;
            }
        }
        return true;

    }

    @Override
    public IBeepManagerCallback getCallback() {
        return resultCallback;
    }

    @Override
    public void emailVerify() {
        BPInnerManager.instance().getBeepListener(listenerId).onResult(false,true,null);
        IBPBaseAbility baseAbility = BPInnerManager.instance().getBaseAbility();
        if (baseAbility != null) {
            baseAbility.startEIDVerify(224);
        }
        BPInnerManager.instance().clearAllUserInfo();
        finish();
    }

    @Override
    public void onBackPressed() {
        if (modifyStep != ModifyStep.DRAW_OLD && modifyStep != ModifyStep.DRAW_NEW_FIRST) {
            mainContentNormal(getString(R.string.draw_new_ges_first));
            subContent.setVisibility(View.INVISIBLE);
            modifyStep = ModifyStep.DRAW_NEW_FIRST;
        } else {
            finishModify(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK)
            switch (requestCode) {
                case MODIFY_REQUEST_CODE:
                    Toast.makeText(getActivity(), R.string.modify_ok, Toast.LENGTH_SHORT)
                            .show();

                    IBeepManager beepManager = beep.getBeepManager();
                    if (beepManager != null) {
                        BPInnerManager.instance().addPatternAAID(ModifyActivity.this,
                                beepManager.encryptGesture(newPattern));
                    }

                    setResult(resultCode);
                    finish();
                    break;
            }
    }
}
