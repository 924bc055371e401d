/*
 * Gesture or fingerprint verification screen for two flows: ECID URL authentication (E_URL_AUTH)
 * and third-party login authentication (THIRD_AUTH). actionShow registers the caller's
 * BeepListener in BPInnerManager and passes only its id. onCreate reads the extras and starts a
 * verify request unless a secondary registration was requested. A pattern or fingerprint success
 * then drives gestureOK or touchIDOK, or the matching registration call. VerifyCallback delivers
 * the native result, which onResult moves to the UI thread; it either arms the timeout and
 * invalid-QR flags, shows a risk dialog, or calls handleResult to notify the listener and finish.
 * The flags, verifyPassed, errorCode and errorInfo are shared between these steps.
 */
package com.baidu.hi.beep.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.baidu.bpit.beepjni.IBeepManager;
import com.baidu.bpit.beepjni.IBeepManagerCallback;
import com.baidu.bpit.beepjni.beep;
import com.baidu.hi.beep.BeepListener;
import com.baidu.hi.beep.IBPBaseAbility;
import com.baidu.hi.beep.R;
import com.baidu.hi.beep.inneruse.BPInnerManager;
import com.baidu.hi.beep.inneruse.BeepLogUtil;
import com.baidu.hi.utils.LogUtil;

import beep2.BeepListener2;
import app.beep.model.NumberedText;

import java.lang.ref.WeakReference;

public class VerifyActivity extends BaseVerifyActivity implements BeepListener2 {
    public static final String TAG = "VerifyActivity";
    public static final String THIRD_NAME = "ThirdName";
    public static final String AUTH_ID = "authId";
    public static final String REQUEST_TIME = "requestTime";
    /**
     * These are compared with errorInfo.getNumber() when errcode 4004 arrives, to choose which
     * dialog openAppDialog shows.
     */
    public static final int BEEP_HIGHRISK = 1411;
    public static final int BEEP_NOAUTHORITY = 1412;

    /**
     * E_URL_AUTH：ECID认证
     */
    public static final String AUTH_TYPE = "AuthType";
    /**
     * E_URL_AUTH is also the default onCreate uses when the intent carries no AuthType. THIRD_AUTH
     * is the only value that gets the idle check and the slide-out animation.
     */
    public static final int E_URL_AUTH = 9090;
    public static final int THIRD_AUTH = 9091;

    public String thirdName;
    public String authId;
    public long requestTime;
    // 操作过程中，验证是否通过
    public boolean verifyPassed;
    // 因超时错误，导致验证失败
    public boolean requestTimedOut = false;
    // 超过空置使用时间错误
    public int idleTimeout;

    public VerifyCallback callback;

    public int authType;   //是三方登陆，还是一般对WEB端的验证

    public int errorCode;
    public boolean qrcodeInvalid = false;


    /**
     * The field starts non-null, and onObject only ever replaces it with a non-null value. So the
     * 4004 branch reads the last object received, or an empty NumberedText.
     */
    public NumberedText errorInfo = new NumberedText();

    /**
     * The native verify and registration results arrive here. The weak reference lets a finished
     * activity be collected, and ownership goes back to Java on both the delivered and the dropped
     * path.
     */
    public static class VerifyCallback extends IBeepManagerCallback {
        public final WeakReference<VerifyActivity> activityRef;

        public VerifyCallback(VerifyActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onResult(int errcode, String desc) {
            BeepLogUtil.writeLog("VerifyResultCallback", "errcode " + errcode + " desc " + desc);
            LogUtil.w(TAG, "errcode: " + errcode + " | desc: " + desc);
            VerifyActivity activity = activityRef.get();
            if (activity == null) {
                swigTakeOwnership();
                return;
            }
            activity.onResult(errcode, desc);
            swigTakeOwnership();
        }
    }

    public static void actionShow(Context context, int authType, String authId,
                                  String thirdName, long requestTime, 
                                  BeepListener beepListener, String authenticatorType,
                                  String reg) {
        Intent intent = new Intent(context, VerifyActivity.class);
        intent.putExtra(AUTH_TYPE, authType);
        // ECID URL auth carries no third-party name, auth id or request time. onCreate only reads
        // these extras for the other auth types.
        if (authType != E_URL_AUTH) {
            intent.putExtra(THIRD_NAME, thirdName);
            intent.putExtra(AUTH_ID, authId);
            intent.putExtra(REQUEST_TIME, requestTime);
        }
        // The listener itself stays in BPInnerManager under the returned id. Every later onResult
        // in this class looks it up again through listenerId.
        int listenerId = BPInnerManager.instance().addBeepListener(beepListener);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("listenerId", listenerId);
        intent.putExtra("authenticatorType", authenticatorType);
        intent.putExtra("secondaryRegistration", reg);
        if (context instanceof RiskConfirmActivity) { // 当前的activity实例来自RiskConfirmActivity，使用startActivityForResult
            RiskConfirmActivity activity = (RiskConfirmActivity) context;
            activity.startActivityForResult(intent, RiskConfirmActivity.VERIFY_CREATE);
        } else {
            context.startActivity(intent);
        }
    }

    private void initVerifyView() {
        //如果是指纹验证 则显示指纹验证的标题
        if (isTouchID) {
            middleTitle.setText(R.string.verify_ges_fingerprint);
        } else {
            middleTitle.setText(R.string.verify_ges);
        }
        //左上角显示关闭按钮
        leftTitle.setVisibility(View.VISIBLE);
        leftTitle.setText(R.string.close);
        leftTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The URL flow shows a fixed ECID message. Other flows show the third-party name plus a
        // suffix in both the pattern and the fingerprint views.
        if (authType == E_URL_AUTH) {
            mainContentNormal(getString(R.string.ecid_verify));
            mainContentFingerprint(getString(R.string.ecid_verify));
        } else {
            mainContentNormal(thirdName + getString(R.string.auth_verify_suffix));
            mainContentFingerprint(thirdName + getString(R.string.auth_verify_suffix));
        }

        bottomTextNormal(getString(R.string.forget_ges));
        bottomSwitch.setText(R.string.verify_ges);
        bottomText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emailVerify();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtil.w(TAG, "VerifyActivity onSecondaryRegistration: " + onSecondaryRegistration);
        super.onCreate(savedInstanceState);
        // When stopVerify is set, none of the setup below runs: no callback, no view setup, no
        // verify request and no setResult.
        if (stopVerify) {
            LogUtil.w(TAG, "VerifyActivity onCreate stop");
            return;
        }
        BPInnerManager.instance().getBeepActivityObject(this);

        verifyPassed = false;
        authType = getIntent().getIntExtra(AUTH_TYPE, E_URL_AUTH);
        if (authType == E_URL_AUTH) {
            // MAX_VALUE stands for no idle limit in the URL flow. The limit itself is only checked
            // for THIRD_AUTH in onPatternOkFirstStep.
            idleTimeout = Integer.MAX_VALUE;
        } else {
            idleTimeout = BPInnerManager.instance().getPullConfig().authExpireMillis();
            thirdName = getIntent().getStringExtra(THIRD_NAME);
            authId = getIntent().getStringExtra(AUTH_ID);
            // When no request time was passed, the current time is used, so the idle clock starts
            // when the activity is created.
            requestTime = getIntent()
                    .getLongExtra(REQUEST_TIME, System.currentTimeMillis());
        }
        // The callback must exist before startVerify and initVerifyView's handlers can run,
        // because every native call below passes it.
        callback = new VerifyCallback(this);
        callback.swigReleaseOwnership();
        initVerifyView();
        // A non-empty secondary-registration value skips the verify request. patternPass or
        // onAuthenticated then performs the registration instead.
        if(TextUtils.isEmpty(onSecondaryRegistration)){
            startVerify();
        }
        // RESULT_OK is set before any verification outcome, so every later finish returns OK. A
        // RiskConfirmActivity that launched this screen for result then closes too.
        setResult(RESULT_OK);
    }

    public final void startVerify() {
        IBeepManager beepManager = beep.getBeepManager();
        if (beepManager == null) {
            LogUtil.w(TAG, "beepManager is null");
            return;
        }
        callback.swigReleaseOwnership();
        // Four native calls are chosen by two switches: touch ID or pattern decides the AAID, and
        // URL or server auth decides the request. Only the server request takes authId.
        if (isTouchID) {
            if(authType == E_URL_AUTH) {
                beepManager.verifyBeepURL(info.toUserInfo(),
                        BPInnerManager.instance().getFacetId(),
                        BPInnerManager.instance().getTouchIDAAID(),
                        callback);
            } else {
                beepManager.verifyBeepServer(info.toUserInfo(),
                        BPInnerManager.instance().getFacetId(),
                        BPInnerManager.instance().getTouchIDAAID(), authId, callback);
            }
        } else {
            if (authType == E_URL_AUTH) {
                beepManager.verifyBeepURL(info.toUserInfo(), BPInnerManager.instance().getFacetId(),
                        BPInnerManager.instance().getPatternAAID(), callback);
            } else {
                beepManager.verifyBeepServer(info.toUserInfo(),
                        BPInnerManager.instance().getFacetId(),
                        BPInnerManager.instance().getPatternAAID(), authId, callback);
            }
        }
    }

    @Override
    public void onGestureNotLock() {
        // The subtitle explains the action: a generic verification line for the URL flow, and a
        // PC-login line for the others, with a separate fingerprint wording.
        if (E_URL_AUTH == authType) {
            subContentNormal(getString(R.string.verify_sub_content));
            subContentFingerprint(getString(R.string.verify_sub_content));
        } else {
            subContentNormal(getString(R.string.use_ges_verify_pc_login));
            subContentFingerprint(getString(R.string.use_ges_verify_pc_login_fingerprint));
        }
    }

    @Override
    public void onPatternStart() {
        if (authType == E_URL_AUTH) {
            mainContentNormal(getString(R.string.ecid_verify));
            mainContentFingerprint(getString(R.string.ecid_verify));
        } else {
            mainContentNormal(thirdName + getString(R.string.auth_verify_suffix));
            mainContentFingerprint(thirdName + getString(R.string.auth_verify_suffix));
        }
    }

    /**
     * 手势判断 首次验证链路
     * @param patternEnc 手势串
     * @return true: 已处理，不再继续 false: 继续后续逻辑
     */
    @Override
    public boolean onPatternOkFirstStep(String patternEnc) {
        // Example: requestTime 10,000, idleTimeout 60,000 and now 70,001 give an elapsed 60,001,
        // which is over the limit. A dialog then blocks the flow, and its confirm button closes
        // through onBackPressed.
        if (authType == THIRD_AUTH) {
            //对三方链路进行空置时长判断，超时弹框提示
            //拒绝响应后续业务
            if (System.currentTimeMillis() - requestTime > idleTimeout) {
                showMsgDialog(
                        getString(R.string.idle_too_long),
                        -1,
                        null,
                        R.string.confirm,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dismissMsgDialog();
                                onBackPressed();
                            }
                        });
                return true;
            } else if (requestTimedOut) {
                handleResult(true, false);
                return true;
            } else if(qrcodeInvalid){
                handleResult(false, true);
                return true;
            }
        }
        //回调返回false 后续逻辑
        return false;
    }

    @Override
    public void patternPass(String patternEnc) {
        // Ownership is released again because the previous onResult took it back.
        callback.swigReleaseOwnership();
        IBeepManager beepManager = beep.getBeepManager();
        if (beepManager == null) {
            LogUtil.w(TAG, "beepManager is null");
            return;
        }
        // In the pattern-then-touch registration, the drawn gesture registers touch ID, and
        // finishVerify closes right away. finishVerify reports using errorCode as last stored by
        // onResult, which is 0 if nothing arrived yet.
        if (onSecondaryRegistration.equals(BPInnerManager.instance().getPatternAndTouch())){
            beepManager.regTouchIDByGesture(info.toUserInfo(), BPInnerManager.instance().getFacetId(),
                    patternEnc, callback);
            finishVerify();
        } else {
            if (authType == E_URL_AUTH) {
                beepManager.gestureOK(1005, 1, patternEnc, callback);
            } else {
                beepManager.gestureOK(1003, 1, patternEnc, callback);
            }
        }
        // The encrypted gesture is stored as the pattern AAID only when none has been saved yet.
        if (TextUtils.isEmpty(BPInnerManager.instance().getSPpatternAAID())) {
            BPInnerManager.instance().addPatternAAID(this, beep.getBeepManager().encryptGesture(patternEnc));
        }
        showProgressDialog(R.string.verifing);
    }

    @Override
    public void onAuthenticated() {
        LogUtil.w(TAG, "onAuthenticated() onSecondaryRegistration:" + onSecondaryRegistration);
        callback.swigReleaseOwnership();
        IBeepManager beepManager = beep.getBeepManager();
        if (beepManager == null) {
            LogUtil.w(TAG, "beepManager is null");
            return;
        }
        // The touch-then-pattern registration runs only when info is present. Otherwise no request
        // is sent, but the progress dialog below is still shown.
        if (onSecondaryRegistration.equals(BPInnerManager.instance().getTouchAndPattern())) {
            if (info != null) {
                for (int index = 0; index < info.getRecords().size(); index++) {
                    LogUtil.w(TAG, "Beep Debug:: AAID:"+info.getRecords().get(index).getAaId());
                    LogUtil.w(TAG, "Beep Debug:: AATouchID:"+info.getRecords().get(index).getAaTouchId());
                }
                String facetId = BPInnerManager.instance().getFacetId();
                beepManager.regGestureByTouchID(info.toUserInfo(), facetId, callback);
                finishVerify();
            }
        } else {
            // The URL and server flows send different operation codes to touchIDOK. The result
            // arrives through the same callback as the pattern path.
            if (authType == E_URL_AUTH) {
                beepManager.touchIDOK(1019, callback);
            } else {
                beepManager.touchIDOK(1017, callback);
            }
        }
        showProgressDialog(R.string.verifing);
    }

    public final void finishVerify() {
        // A zero errorCode reports success. Any other value shows a failure toast and reports
        // failure, and the activity finishes in both cases.
        if(errorCode == 0) {
            BPInnerManager.instance().getBeepListener(listenerId).onResult(true, true, null);
        } else {
            Toast.makeText(getActivity(), getString(R.string.verify_fail), Toast.LENGTH_SHORT).show();
            BPInnerManager.instance().getBeepListener(listenerId).onResult(false, true, null);
        }
        finish();
    }

    @Override
    public IBeepManagerCallback getCallback() {
        return callback;
    }

    @Override
    public void onBackPressed() {

        // The message dialog is dismissed before finishing, since the idle-timeout dialog's button
        // calls this method while that dialog is showing.
        dismissMsgDialog();
        BPInnerManager.instance().getBeepListener(listenerId).onResult(false, true, null);
        finish();

        if (authType == THIRD_AUTH) {
            overridePendingTransition(0, R.anim.act_finish_out_to_bottom);
        }
    }

    @Override
    public void emailVerify() {
        BPInnerManager.instance().getBeepListener(listenerId).onResult(false, true, null);
        IBPBaseAbility baseAbility = BPInnerManager.instance().getBaseAbility();
        // Before handing over to EID verification, the listener is told about a failure. The two
        // flows pass different entry codes, and user info is cleared even when no base ability
        // exists.
        if (authType == E_URL_AUTH) {
            if (baseAbility != null) {
                baseAbility.startEIDVerify(225);
            }
        } else {
            if (baseAbility != null) {
                baseAbility.startEIDVerify(223);
            }
        }
        BPInnerManager.instance().clearAllUserInfo();
        finish();
    }

    public void onResult(final int errcode, final String desc) {
        // errorCode is stored on the calling thread before the UI work is posted, so finishVerify
        // sees it even if the runnable has not run yet.
        this.errorCode = errcode;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
                // verifyPassed is set before baseResult, so it reflects this code even when
                // baseResult takes over.
                verifyPassed = errcode == 0;
                if (baseResult(errcode, desc)) {
                    return;
                }
                // If the pattern is already complete, the timeout is handled at once. Otherwise
                // the flag waits for onPatternOkFirstStep, which only checks it for THIRD_AUTH.
                // Errcode 4017 follows the same pattern with qrcodeInvalid.
                if (4016 == errcode) {
                    if (hasPatternComplete) {
                        requestTimedOut = true;
                        handleResult(true, false);
                    }
                    requestTimedOut = true;
                } else if (4017 == errcode) {
                    if (hasPatternComplete) {
                        qrcodeInvalid = true;
                        handleResult(false, true);
                    }
                    qrcodeInvalid = true;
                } else if (4004 == errcode ) {
                    // A dialog opens only for the two known error numbers. Any other number, or a
                    // missing base ability, leaves the activity open with no dialog.
                    IBPBaseAbility baseAbility = BPInnerManager.instance().getBaseAbility();
                    if (errorInfo == null || baseAbility == null) {
                        return;
                    }
                    if(errorInfo.getNumber() == BEEP_HIGHRISK) {
                        baseAbility.openAppDialog(getString(R.string.verify_fail),
                                getString(R.string.dialog_textcontent_firstkind),
                                getString(R.string.close),
                                getString(R.string.dialog_righttextbutton_firstkind),
                                errorInfo.getText());
                    } else if (errorInfo.getNumber() == BEEP_NOAUTHORITY) {
                        baseAbility.openAppDialog(getString(R.string.verify_fail),
                                getString(R.string.dialog_textcontent_secondkinds),
                                getString(R.string.close),
                                getString(R.string.dialog_righttextbutton_secondkinds),
                                errorInfo.getText());
                    }
                } else {
                    // Every other code, including 0 when baseResult did not consume it, goes to
                    // handleResult, which uses verifyPassed to decide success.
                    handleResult(false, false);
                }
            }
        });
    }

    /**
     * Clears the drawn pattern, shows a toast for non-URL flows, then reports to the listener and
     * finishes. The timeout toast takes priority over the invalid-QR toast, which takes priority
     * over the plain pass or fail toast.
     */
    public void handleResult(boolean reqTimedOut, boolean qdcodeInvalid) {
        lockView.clearPattern();
        if (authType != E_URL_AUTH) {
            if (reqTimedOut) {
                Toast.makeText(getActivity(), thirdName + getString(R.string.request_timeout), Toast.LENGTH_SHORT).show();
            } else if(qdcodeInvalid) {
                Toast.makeText(getActivity(), getString(R.string.qrcde_invalidate_error), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity(), verifyPassed ? R.string.verify_ok : R.string.op_failed, Toast.LENGTH_SHORT).show();
            }
        }
        if (verifyPassed) {
            if (authType == E_URL_AUTH) {
                IBeepManager beepManager = beep.getBeepManager();
                if (beepManager == null) {
                    LogUtil.w(TAG, "beepManager is null");
                    finish();
                    return;
                }
                // On URL success the decrypted plain URL is returned to the listener under
                // "E_ID_URLINFO". When it is empty, the intent is still sent, just without that
                // extra.
                String originUrl = beepManager.decPlainURL();

                Intent intent = new Intent();
                if (!TextUtils.isEmpty(originUrl)) {
                    intent.putExtra("E_ID_URLINFO", originUrl);
                } else {
                    LogUtil.e(TAG, "originUrl isEmpty!");
                }
                BPInnerManager.instance().getBeepListener(listenerId).onResult(true, true, intent);
                finish();
            } else {
                BPInnerManager.instance().getBeepListener(listenerId).onResult(true, true, null);
                finish();
                // The third-party flow leaves with the slide-out-to-bottom animation. The URL flow
                // uses the default transition.
                overridePendingTransition(0, R.anim.act_finish_out_to_bottom);
            }
        } else {
            BPInnerManager.instance().getBeepListener(listenerId).onResult(false, true, null);
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The instance is null-checked here before telling the manager to drop this activity,
        // unlike the unchecked uses elsewhere in this class.
        if (BPInnerManager.instance() != null) {
            BPInnerManager.instance().deleteBeepActivityClose();
        }
    }

    @Override
    public void onSwitch() {
        // The titles are rebuilt from the current isTouchID value, and a new verify request is
        // sent with the matching AAID.
        initVerifyView();
        startVerify();
    }

    @Override
    public void onClose(boolean isCanceled) {
        // A close that was not a cancel leaves the activity as it is. A cancel reports failure and
        // finishes through onBackPressed.
        if (isCanceled) {
            onBackPressed();
        }
    }

    @Override
    public void onObject(NumberedText errorInfo) {
        // A null object is ignored so the previous errorInfo is kept.
        if (errorInfo != null) {
            this.errorInfo = errorInfo;
        }
    }
}
