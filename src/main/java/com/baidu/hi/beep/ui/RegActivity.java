/*
 * Runs gesture or fingerprint registration, or a gesture reset, against the native beep manager,
 * and sends the outcome back to a listener. actionShow packs the options and a listener id into
 * the intent. onCreate builds the BIBPUserInfo and, for a primary registration, calls
 * registerBeepServer. The pattern is drawn twice in onPatternOK and submitted through gestureOK; a
 * fingerprint goes through onAuthenticated and touchIDOK. Native replies travel through
 * RegResultCallback and onResult to finishRegistration. That method stores the encrypted
 * credential, tells the listener, and then either finishes or opens ResetGesSuccessActivity, whose
 * return under RESET_REQUEST_CODE closes this screen too.
 */
package com.baidu.hi.beep.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Toast;

import com.baidu.bpit.beepjni.BIBPUserInfo;
import com.baidu.bpit.beepjni.IBeepManager;
import com.baidu.bpit.beepjni.IBeepManagerCallback;
import com.baidu.bpit.beepjni.beep;
import com.baidu.hi.beep.BeepListener;
import com.baidu.hi.beep.IBPBaseAbility;
import com.baidu.hi.beep.R;
import com.baidu.hi.beep.inneruse.BPInnerManager;
import com.baidu.hi.beep.inneruse.BeepLogUtil;
import com.baidu.hi.utils.LogUtil;

import java.lang.ref.WeakReference;

public class RegActivity extends GestureLockActivity {
    public static final String TAG = "RegActivity";

    public static final String FROM_WHERE = "fromWhere";
    public static final String BEEP_URL = "BeepUrl";
    public static final String FINGER_STATUS = "fingerStatus";

    /**
     * Request code for ResetGesSuccessActivity; when that screen returns under this code, this one
     * finishes with RESULT_OK whatever result code it gives back.
     */
    public static final int RESET_REQUEST_CODE = 8999;

    /**
     * Picks the titles in updateUiForStep and the route taken in finishRegistration; it is 125
     * when the intent has no such extra.
     */
    public int fromWhere;
    /**
     * Defaults to true; when false, registerBeepServer always uses the pattern AAID.
     */
    public boolean fingerStatus;
    /**
     * Set only when both drawings match; if it is still null when a pattern registration succeeds,
     * finishRegistration finishes without storing anything or telling the listener.
     */
    public String registeredPattern;
    public RegStep regStep;
    /**
     * First drawing of the pair; "" means nothing has been drawn yet.
     */
    public String drawnPattern = "";
    public RegResultCallback resultCallback;
    public BIBPUserInfo userInfo;

    /**
     * The listener is not put into the intent. It is kept by BPInnerManager and only its id
     * travels, for the activity to look it up later. A context that is not an Activity needs
     * FLAG_ACTIVITY_NEW_TASK for startActivity to work.
     */
    public static void actionShow(Context context, int fromWhere, boolean fingerOk, String url,
            BeepListener listener, String isTouch, String secondaryRegistration,
            boolean isRegister) {
        Intent intent = new Intent(context, RegActivity.class);
        intent.putExtra(FROM_WHERE, fromWhere);
        intent.putExtra(FINGER_STATUS, fingerOk);
        intent.putExtra(BEEP_URL, url);
        intent.putExtra("authenticatorType", isTouch);
        intent.putExtra("secondaryRegistration", secondaryRegistration);
        intent.putExtra("isRegister", isRegister);
        intent.putExtra("listenerId", BPInnerManager.instance().addBeepListener(listener));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Brings the screen back to the first-drawing layout. It is used at creation, after a
     * mismatch, on Back from the second step and in onSwitch. The 224 and default branches set up
     * the same views.
     */
    public void updateUiForStep() {
        lockView.clearPattern();

        leftTitieIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // 125, 126 and 127 set up a new gesture; other values reset it
        switch (fromWhere) {
            case 125:
            case 126:
            case 127: {
                if (isTouchID) {
                    middleTitle.setText(R.string.set_gesture_fingerprint);
                } else {
                    middleTitle.setText(R.string.set_gesture);
                }
                mainContentNormal(getString(R.string.draw_new_ges_first));
                leftTitieIcon.setVisibility(View.VISIBLE);

                // Only 125 hides Back and offers Skip instead.
                if (fromWhere == 125) {
                    leftTitieIcon.setVisibility(View.GONE);
                    subContentNormal(getString(R.string.ges_reg_hint));

                    rightTitle.setVisibility(View.VISIBLE);
                    rightTitle.setText(R.string.skip);
                    rightTitle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Skip works only before the first drawing is accepted; confirming
                            // reports failure through finishRegistration(false, false), and
                            // choosing Set just closes the dialog.
                            if (regStep == RegStep.DRAW_FIRST) {
                                showMsgDialog(getString(R.string.skip_reg_warning),
                                        R.string.skip, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                finishRegistration(false, false);
                                                finish();// NOSONAR
                                            }
                                        }, R.string.set, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dismissMsgDialog();
                                            }
                                        });
                            }
                        }
                    });
                }
                break;
            }
            case 224: {
                mainContentNormal(getString(R.string.re_draw_ges));
                subContent.setVisibility(View.INVISIBLE);
                middleTitle.setText(R.string.reset_gesture);
                rightTitle.setVisibility(View.GONE);
                leftTitieIcon.setVisibility(View.VISIBLE);
                break;
            }
            default: {
                mainContentNormal(getString(R.string.re_draw_ges));
                subContent.setVisibility(View.INVISIBLE);
                middleTitle.setText(R.string.reset_gesture);
                rightTitle.setVisibility(View.GONE);
                leftTitieIcon.setVisibility(View.VISIBLE);
                break;
            }

        }

        bottomText.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        fromWhere = getIntent().getIntExtra(FROM_WHERE, 125);
        String url = getIntent().getStringExtra(BEEP_URL);
        fingerStatus = getIntent().getBooleanExtra(FINGER_STATUS, true);
        LogUtil.w(TAG, "onSecondaryRegistration:" + onSecondaryRegistration + " | fingerOk:"
                + fingerStatus);

        // Stored user info is wiped only for a primary registration with fingerStatus true.
        if (TextUtils.isEmpty(onSecondaryRegistration) && fingerStatus) {
            clearAllRecord();
        }

        regStep = RegStep.DRAW_FIRST;
        updateUiForStep();

        // Device and user ids fall back to empty strings when there is no base ability.
        userInfo = new BIBPUserInfo();
        IBPBaseAbility baseAbility = BPInnerManager.instance().getBaseAbility();
        if (baseAbility != null) {
            userInfo.setDeviceID(baseAbility.getDeviceId());
            userInfo.setUserId(baseAbility.getCurrentUsername());
        } else {
            userInfo.setDeviceID("");
            userInfo.setUserId("");
        }

        userInfo.setFacetID(BPInnerManager.instance().getFacetId());

        userInfo.setOriginalUrl(url);

        resultCallback = new RegResultCallback(this);
        resultCallback.swigReleaseOwnership();

        // For a secondary registration the server is not registered again; only the later
        // gestureOK or touchIDOK request is sent.
        if (TextUtils.isEmpty(onSecondaryRegistration)) {
            registerBeepServer();
        }
    }

    /**
     * Chooses the AAID: the touch-ID AAID only when fingerStatus and isTouchID are both true, and
     * the pattern AAID otherwise. For example, fingerStatus false with isTouchID true still
     * registers the pattern AAID. It returns early and sends nothing when there is no beep
     * manager.
     */
    public final void registerBeepServer() {
        LogUtil.w(TAG, "onPatternAndTouchID isTouchID:" + isTouchID);
        IBeepManager beepManager = beep.getBeepManager();
        if (beepManager == null) {
            LogUtil.e(TAG, "beepManager is null");
            return;
        }
        resultCallback.swigReleaseOwnership();

        if (fingerStatus) {
            if (isTouchID) {
                beepManager.regBeepServer(userInfo, BPInnerManager.instance().getTouchIDAAID(),
                        resultCallback);
            } else {
                beepManager.regBeepServer(userInfo, BPInnerManager.instance().getPatternAAID(),
                        resultCallback);
            }
        } else {
            beepManager.regBeepServer(userInfo, BPInnerManager.instance().getPatternAAID(),
                    resultCallback);
        }
    }

    @Override
    public void onPatternStart() {
        if (regStep == RegStep.DRAW_SECOND) {
            mainContentNormal(getString(R.string.draw_ges_again));
            subContent.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onPatternOK(String Pitem) {
        if (regStep == RegStep.DRAW_FIRST) {
            if (Pitem.length() < BPInnerManager.instance().getPullConfig().miniNum) {
                // 2: wrong-pattern display mode
                lockView.setViewMode(2);
                subContentError(getString(R.string.ges_dot_less4));
                return;
            }

            drawnPattern = Pitem;
            mainContentNormal(getString(R.string.draw_ges_again));
            subContent.setVisibility(View.INVISIBLE);
            lockView.clearPattern();
            regStep = RegStep.DRAW_SECOND;
            rightTitle.setVisibility(View.GONE);
            leftTitieIcon.setVisibility(View.VISIBLE);
        } else if (regStep == RegStep.DRAW_SECOND) {
            if (!TextUtils.equals(drawnPattern, Pitem)) {
                lockView.setViewMode(2);
                subContentError(getString(R.string.ges_not_same),false);
                TranslateAnimation shakeAnin = createShakeAnin();
                shakeAnin.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        updateUiForStep();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                subContent.setAnimation(shakeAnin);
                // The state resets right away; the views are reset only when the shake ends,
                // through updateUiForStep.
                regStep = RegStep.DRAW_FIRST;
                drawnPattern = "";
            } else {
                lockView.clearPattern();
                registeredPattern = Pitem;
                IBeepManager beepManager = beep.getBeepManager();
                if (beepManager != null) {
                    resultCallback.swigReleaseOwnership();
                    // Request code 1022 is used when onSecondaryRegistration equals
                    // getTouchAndPattern, and 1000 otherwise.
                    if (onSecondaryRegistration.equals(BPInnerManager.instance()
                            .getTouchAndPattern())) {
                        LogUtil.w(TAG, "gestureOK REGGestureByTouchId");
                        beepManager.gestureOK(1022, 1, Pitem, resultCallback);
                    } else {
                        LogUtil.w(TAG, "gestureOK GESTUREREG");
                        beepManager.gestureOK(1000, 1, Pitem, resultCallback);
                    }
                }

                // The progress text follows the same setup-or-reset split as updateUiForStep; the
                // dialog is dismissed in onResult.
                if (fromWhere == 125 || fromWhere == 126 || fromWhere == 127) {
                    showProgressDialog(R.string.reging);
                } else {
                    showProgressDialog(R.string.reseting);
                }
            }
        }
    }

    /**
     * True when authenticatorType is the touch-ID AAID; finishRegistration uses it to choose
     * between storing a fingerprint marker and storing the pattern.
     */
    public boolean getAuthenticator() {
        return authenticatorType.equals(BPInnerManager.instance().getTouchIDAAID());
    }

    @Override
    public void onAuthenticated() {
        IBeepManager beepManager = beep.getBeepManager();
        if (beepManager == null) {
            LogUtil.e(TAG, "beepManager is null");
            return;
        }
        resultCallback.swigReleaseOwnership();
        if (onSecondaryRegistration.equals(BPInnerManager.instance().getPatternAndTouch())) {
            LogUtil.w(TAG, "BEEP_TYPE_REGTouchIdByGesture");
            beepManager.touchIDOK(1023, resultCallback);
        } else {
            LogUtil.w(TAG, "BEEP_TYPE_TouchIDREG");
            beepManager.touchIDOK(1014, resultCallback);
        }

        if (fromWhere == 125 || fromWhere == 126 || fromWhere == 127) {
            showProgressDialog(R.string.reging);
        } else {
            showProgressDialog(R.string.reseting);
        }
    }

    @Override
    public void onSwitch() {
        drawnPattern = "";
        regStep = RegStep.DRAW_FIRST;
        updateUiForStep();
        registerBeepServer();
    }

    @Override
    public void onBackPressed() {
        if (regStep == RegStep.DRAW_FIRST) {
            finishRegistration(false, false);
        } else {
            drawnPattern = "";
            regStep = RegStep.DRAW_FIRST;
            updateUiForStep();
        }
    }

    public void clearAllRecord() {
        BPInnerManager.instance().clearAllUserInfo();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RESET_REQUEST_CODE) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    public enum RegStep {
        DRAW_FIRST, DRAW_SECOND
    }

    /**
     * capableCallback only decides whether toasts are shown; result picks the success or failure
     * branch. On success, the stored credential is encryptGesture("success") for fingerprint, or
     * the encrypted registeredPattern for a gesture. The route then depends on fromWhere: 125 and
     * 127 finish with RESULT_OK; 224, 225 and 226 show the reset toast and finish with RESULT_OK;
     * 223 and 126 open ResetGesSuccessActivity; any other value finishes without setResult. Every
     * one of these routes tells the listener true.
     */
    public void finishRegistration(boolean capableCallback, boolean result) {

        if (result) {
            String storedPattern;
            IBeepManager beepManager = beep.getBeepManager();
            if (beepManager == null) {
                // With no beep manager, a success finishes without storing anything, calling the
                // listener or setting a result.
                finish();
                return;
            }

            if (getAuthenticator()) {
                BPInnerManager.instance().addTouchIDAAID(this,
                        beepManager.encryptGesture("success"));
            } else {
                if (registeredPattern == null) {
                    if (capableCallback) {
                        Toast.makeText(getApplicationContext(), R.string.op_failed,
                                Toast.LENGTH_SHORT).show();
                    }
                    finish();
                    return;
                }
                storedPattern = registeredPattern;
                BPInnerManager.instance().addPatternAAID(this,
                        beepManager.encryptGesture(storedPattern));
            }

            if (fromWhere == 125 || fromWhere == 127) {

                if (capableCallback) {
                    if (getAuthenticator()) {
                        Toast.makeText(getApplicationContext(), R.string.touchok,
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.regok, Toast.LENGTH_SHORT)
                                .show();
                    }
                }
                BPInnerManager.instance().getBeepListener(listenerId).onResult(true,true,null);
                setResult(Activity.RESULT_OK);
                finish();// NOSONAR
            } else if (fromWhere == 225 ||
                    fromWhere == 224 ||
                    fromWhere == 226) {
                if (capableCallback) {
                    Toast.makeText(getApplicationContext(), R.string.reset_success,
                            Toast.LENGTH_SHORT).show();
                }

                BPInnerManager.instance().getBeepListener(listenerId).onResult(true,true,null);
                setResult(Activity.RESULT_OK);
                finish();// NOSONAR

            } else if (fromWhere == 223) {

                BPInnerManager.instance().getBeepListener(listenerId).onResult(true,true,null);
                Intent intent = new Intent(getActivity(), ResetGesSuccessActivity.class);
                startActivityForResult(intent, RESET_REQUEST_CODE);

            } else if (fromWhere == 126) {

                // For fingerprint, the success screen gets the touch-ID type; otherwise FROM_WHERE
                // is passed, and its non-zero value selects that screen's gesture-set text.
                if (getAuthenticator()) {
                    BPInnerManager.instance().getBeepListener(listenerId).onResult(true,true,null);
                    Intent intent = new Intent(getActivity(), ResetGesSuccessActivity.class);
                    intent.putExtra("authenticatorType", BPInnerManager.instance().getTouchIDAAID());
                    startActivityForResult(intent, RESET_REQUEST_CODE);
                } else {
                    BPInnerManager.instance().getBeepListener(listenerId).onResult(true,true,null);
                    Intent intent = new Intent(getActivity(), ResetGesSuccessActivity.class);
                    intent.putExtra(FROM_WHERE, fromWhere);
                    startActivityForResult(intent, RESET_REQUEST_CODE);
                }
            } else {
                BPInnerManager.instance().getBeepListener(listenerId).onResult(true,true,null);
                finish();// NOSONAR
            }
        } else {
            // On failure, setup codes 125 to 127 show op_failed and every other value shows
            // reset_failed; either way the listener gets false and the activity closes.
            if (fromWhere == 125 || fromWhere == 126 || fromWhere == 127) {
                if (capableCallback) {
                    Toast.makeText(getApplicationContext(), R.string.op_failed,
                            Toast.LENGTH_SHORT).show();
                }
            } else if (capableCallback) {
                Toast.makeText(getApplicationContext(), R.string.reset_failed,
                        Toast.LENGTH_SHORT).show();
            }
            BPInnerManager.instance().getBeepListener(listenerId).onResult(false,true,null);
            finish();// NOSONAR
        }


    }

    /**
     * Records the code and then moves to the UI thread, since the native reply may come on another
     * thread; baseResult can consume the reply before finishRegistration(true, errcode == 0) runs,
     * so code 0 counts as success and any other code as failure.
     */
    public void onResult(final int errcode, String errMsg) {
        this.errcode = errcode;

        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                dismissProgressDialog();
                if (baseResult(errcode, errMsg)) {
                    return;
                }

                final boolean succ = errcode == 0;
                finishRegistration(true, succ);
            }
        });
    }

    public static class RegResultCallback extends IBeepManagerCallback {
        /**
         * Weak, so a pending native reply cannot keep a closed activity alive; when the activity
         * is gone, the reply is only logged.
         */
        public final WeakReference<RegActivity> activityRef;

        public RegResultCallback(RegActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onResult(int i, String s) {
            BeepLogUtil.writeLog("RegResultCallback", "errcode" + i + " desc" + s);
            LogUtil.w("RegResultCallback", "errcode:" + i + " desc:" + s);
            RegActivity activity = this.activityRef.get();
            if (activity != null) {
                activity.onResult(i, s);
            }
            // Returns native ownership to Java, pairing with the swigReleaseOwnership before each
            // native call.
            this.swigTakeOwnership();
        }
    }
}
