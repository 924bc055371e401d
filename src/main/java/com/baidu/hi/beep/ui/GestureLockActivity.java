/*
 * Base screen that verifies or enrols a user by drawn pattern or by fingerprint, and reports to a
 * listener held by BPInnerManager. onCreate reads the intent extras, builds the views and attaches
 * the pattern listener, then shows either the fingerprint panel or the pattern panel, recording
 * the choice in isTouchID and authenticatorType. The fingerprint path creates an AndroidKeyStore
 * AES key, initialises a Cipher and passes it to FingerprintHelperP on Android P and above or to
 * FingerprintAndrM below it. While BPInnerManager.isSetup marks a lockout, it uses the device
 * credential screen instead. Subclasses supply onPatternOK, onAuthenticated and onSwitch. errcode
 * and hasPatternComplete let generalErrorHandler act on a stored server code at the next attempt.
 */
package com.baidu.hi.beep.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.StringRes;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.listener.PatternLockViewListener;
import com.andrognito.patternlockview.utils.ResourceUtils;
import com.baidu.hi.beep.R;
import com.baidu.hi.beep.inneruse.BPInnerManager;
import com.baidu.hi.beep.inneruse.BeepLogUtil;
import com.baidu.hi.utils.LogUtil;

import java.security.KeyStore;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

/**
 * 手势密码
 */
public abstract class GestureLockActivity extends BaseActivity {

    /**
     * Used for both logcat and the Beep log file.
     */
    public static final String TAG = "GestureLockActivity";
    /**
     * Request code for the device credential screen; onActivityResult matches it to update the
     * lockout flag.
     */
    public static final int REQUEST_CODE_CONFIRM_CREDENTIAL = 0;


    /**
     * Set true before each pattern or fingerprint attempt; generalErrorHandler only finishes the
     * screen when it is set.
     */
    public boolean hasPatternComplete = false;
    /**
     * Last code stored by baseResult, kept until the next baseResult call and checked by
     * generalErrorHandler before every attempt.
     */
    public int errcode = 0;

    /**
     * mainContent and subContent are the pattern panel's two text lines; the *Normal and *Error
     * helpers restyle them.
     */
    public TextView mainContent, subContent, leftTitle, rightTitle, bottomText, middleTitle;
    /**
     * Written only by mainContentFingerprint and subContentFingerprint.
     */
    public TextView fingerprintMainContent, fingerprintSubContent;//指纹内容的两行文案
    /**
     * Visible when both authenticators are stored or when registering; a tap forces the pattern
     * panel.
     */
    public TextView bottomSwitch;
    public Button leftTitieIcon;
    /**
     * Looked up in onGesture, not initView, and used by the shake animation to block input while
     * it runs.
     */
    public PatternLockView lockView;
    /**
     * 单层手势指纹 或者 手势+指纹
     */
    public RelativeLayout rlGesture, rlFingerprint;
    /**
     * 指纹图标点击事件显示弹窗
     */
    public LinearLayout llImgClick;

    /**
     * Reference to the last dialog from showMsgDialog, so finish and dismissMsgDialog can close
     * it.
     */
    public AlertDialog msgDialog;
    public ProgressDialog progressDialog;


    /**
     * Required by showAuthenticationScreen, so it must be set before any fingerprint path can fall
     * back to it.
     */
    public KeyguardManager keyguardManager;

    /**
     * 是否为注册流程
     */
    public boolean isRegister;

    /**
     * verify场景开通指纹，失败时是否提示指纹调用失败。
     */
    public String onSecondaryRegistration;
    /**
     * 回调监听的 id
     */
    public int listenerId;
    /**
     * pattern或touchAAID
     */
    public String authenticatorType;
    /**
     * 代表 当前手势密码停在什么界面
     * false ： 手势密码模式
     * true : 指纹密码模式
     */
    public boolean isTouchID = false;

    /**
     * Each fingerprint attempt calls initKey, which generates a key under this alias, and
     * initCipher then reads it back by the same alias.
     */
    public static final String KEY_ALIAS = "default_key";
    /**
     * Loaded in initKey; initCipher needs it, so initKey must run first.
     */
    public KeyStore keyStore;
    /**
     * Built by initCipher and passed to the fingerprint dialog or helper as the crypto object to
     * unlock.
     */
    public Cipher cipher;

    /**
     * 是否已转到手势并停止本次验证
     */
    public boolean stopVerify = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarTitleColor(getActivity());

        // A missing listenerId defaults to 0. authenticatorType is dereferenced below whenever
        // gestureID is false, so callers must supply it in that case.
        listenerId = getIntent().getIntExtra("listenerId", 0);
        authenticatorType = getIntent().getStringExtra("authenticatorType");
        boolean isgesture = getIntent().getBooleanExtra("gestureID", false);
        isRegister = getIntent().getBooleanExtra("isRegister", false);
        onSecondaryRegistration = getIntent().getStringExtra("secondaryRegistration");

        // Must be set before onFingerprint runs below, because a locked-out sensor sends it to
        // showAuthenticationScreen.
        keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);

        // initView has to come first because onGesture and the branches below use the views it
        // looks up.
        initView();
        onGesture();

        // Three outcomes. A gesture modify or unregister hides fingerprint. A touch AAID on
        // hardware that passes supportFingerprint(true) shows the fingerprint panel and prompts at
        // once. Anything else falls to the pattern panel.
        if (isgesture) {
            //修改或注销手势密码
            LogUtil.w(TAG, "pattern modify or unregister!");
            rlFingerprint.setVisibility(View.GONE);
            isTouchID = false;
        } else {
            if (authenticatorType.equals(BPInnerManager.instance().getTouchIDAAID())) {
                LogUtil.w(TAG, "authenticatorType: " + authenticatorType);
                if (BPInnerManager.instance().supportFingerprint(true)) {
                    rlGesture.setVisibility(View.GONE);
                    isTouchID = true;
                    onFingerprint();
                } else {
                    showGestureLock();
                }
            } else {
                showGestureLock();
            }
        }

        // This runs after the branches above and overwrites their authenticatorType. When both IDs
        // are stored it becomes the touch AAID, even if showGestureLock has just set the pattern
        // AAID.
        if (getTouchAndPattern()) {
            authenticatorType = BPInnerManager.instance().getTouchIDAAID();
            bottomSwitch.setVisibility(View.VISIBLE);
        } else if (isRegister) {
            bottomSwitch.setVisibility(View.VISIBLE);
        } else {
            bottomSwitch.setVisibility(View.GONE);
        }

        // Attached last because the listeners need the views and the panel state set above.
        initListener();

    }

    /**
     * The fingerprint image tap retries the whole key, cipher and dialog sequence. The bottom
     * switch updates the visible panel, isTouchID and authenticatorType before onSwitch, so the
     * subclass sees pattern mode when its callback runs.
     */
    public final void initListener() {

        //图标弹窗点击回调
        llImgClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFingerprint();
            }
        });

        //底部切换按钮点击事件
        bottomSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rlFingerprint.setVisibility(View.GONE);
                rlGesture.setVisibility(View.VISIBLE);
                isTouchID = false;
                authenticatorType = BPInnerManager.instance().getPatternAAID();
                onSwitch();
            }
        });
    }


    /**
     * The single place that puts the screen into pattern mode; it keeps the visible panel,
     * authenticatorType and isTouchID in step.
     */
    public final void showGestureLock() {
        rlGesture.setVisibility(View.VISIBLE);
        rlFingerprint.setVisibility(View.GONE);
        authenticatorType = BPInnerManager.instance().getPatternAAID();
        isTouchID = false;
    }

    @SuppressLint("ObsoleteSdkInt")
    @TargetApi(Build.VERSION_CODES.M)
    public final void initKey() throws Exception {
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
            keyGenerator.init(new KeyGenParameterSpec.Builder(KEY_ALIAS, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .build());
            keyGenerator.generateKey();
        } catch (Exception e) {
            LogUtil.e(TAG, "initKey", e);
            throw e;
        }
    }

    /**
     * 指纹调用失败时的处理
     */
    public final void handleFingerprintFailure() {

        // Decision order. A secondary registration equal to getPatternAndTouch shows a toast and
        // finishes. Any other secondary value reports failure through beepGuideToPattern.
        // Otherwise registration shows a toast and opens pattern drawing. Verification opens
        // pattern drawing if a pattern AAID is stored, else beepGuideToPattern.
        if (!TextUtils.isEmpty(onSecondaryRegistration)) {
            if (onSecondaryRegistration.equals(BPInnerManager.instance().getPatternAndTouch())) {
                LogUtil.w(TAG, "fingerFailCall secondaryRegistration: Pattern To TouchID");
                Toast.makeText(getActivity(), R.string.finger_call_fail, Toast.LENGTH_SHORT).show();
                finish();
            } else {
                //从指纹转到手势，不弹窗
                LogUtil.w(TAG, "fingerFailCall secondaryRegistration: TouchID To Pattern");
                beepGuideToPattern();
            }
        } else {
            if (isRegister) {
                //Register 调取指纹失败：提示并进入手势绘制
                LogUtil.w(TAG, "fingerFailCall normal register");
                Toast.makeText(getActivity(), R.string.finger_call_fail, Toast.LENGTH_SHORT).show();
                showGestureLock();
            } else {
                //verify 已开通手势则进入手势绘制
                if (!TextUtils.isEmpty(BPInnerManager.instance().getSPpatternAAID())) {
                    showGestureLock();
                    LogUtil.w(TAG, "fingerFailCall verify: Pattern and TouchID ");
                } else {
                    beepGuideToPattern();
                    LogUtil.w(TAG, "fingerFailCall verify：Only Pattern");
                }
            }
        }
    }

    /**
     * 调起指纹验证
     */
    @SuppressLint("ObsoleteSdkInt")
    @TargetApi(Build.VERSION_CODES.M)
    public final void showFingerprintDialog(Cipher cipher) throws Throwable {

        // Returns silently when the activity is not active, so handleFingerprintFailure is not
        // triggered.
        if (!ResourceUtils.isActivityActive(getActivity())) {
            LogUtil.e(TAG, "activity is not active!");
            return;
        }

        //指纹被锁定时转到系统锁屏验证
        if (!isSetup()) {
            // isSetup true marks a fingerprint lockout; only when it is false is the sensor
            // prompted, through the API matching the OS version.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                //系统版本是Android P
                FingerprintHelperP.getInstance().authenticate2(this, cipher);
            } else {
                //系统版本低于Android P
                FingerprintAndrM fingerprint = new FingerprintAndrM(this, false, null);
                // Registration text is used when registering or when the secondary registration
                // equals getPatternAndTouch. In the remaining branch isRegister is already false,
                // so setRegister(false) is passed.
                if (isRegister) {
                    fingerprint.setRegister(true);
                } else {
                    if ((!TextUtils.isEmpty(onSecondaryRegistration) && onSecondaryRegistration.equals(BPInnerManager.instance().getPatternAndTouch()))) {
                        fingerprint.setRegister(true);
                    } else {
                        fingerprint.setRegister(isRegister);
                    }
                }
                // Must precede show(), because the dialog's show listener starts authentication
                // with this cipher.
                fingerprint.setCipher(cipher);
                fingerprint.show();
            }
        } else {
            showAuthenticationScreen();
            Toast.makeText(GestureLockActivity.this, R.string.text_lockscreen, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 判断指纹和手势是否都已开通
     */
    public boolean getTouchAndPattern() {
        // Returns true only when both stored IDs are non-null and non-empty; TextUtils.isEmpty
        // covers null.
        String touchId = BPInnerManager.instance().getSPtouchAAID(getApplicationContext());
        String patternId = BPInnerManager.instance().getSPpatternAAID();

        if (!TextUtils.isEmpty(touchId) && !TextUtils.isEmpty(patternId)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取key和cipher
     *
     * @throws Exception
     */
    @SuppressLint("ObsoleteSdkInt")
    @TargetApi(Build.VERSION_CODES.M)
    public final void initCipher() throws Exception {
        // Depends on initKey having loaded keyStore and created the key. The cipher is initialised
        // for encryption, and any failure is logged and rethrown to onFingerprint.
        try {
            SecretKey key = (SecretKey) keyStore.getKey(KEY_ALIAS, null);
            cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                    + KeyProperties.BLOCK_MODE_CBC + "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return;
        } catch (Exception e) {
            LogUtil.e(TAG, "initCipher", e);
            throw e;
        }
    }

    public void showAuthenticationScreen() {
        // Null title and description use the system defaults
        Intent intent = keyguardManager.createConfirmDeviceCredentialIntent(null, null);
        // The intent is null when the device has no secure lock screen; then nothing opens and
        // isSetup is left unchanged.
        if (intent != null) {
            startActivityForResult(intent, REQUEST_CODE_CONFIRM_CREDENTIAL);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_CONFIRM_CREDENTIAL) {
            // Only RESULT_OK clears the lockout flag; a cancelled credential screen keeps it set,
            // so the next fingerprint attempt returns here.
            BPInnerManager.instance().isSetup = (resultCode != RESULT_OK);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps an open progress dialog from outliving the activity.
        dismissProgressDialog();
    }

    /**
     * Code 4010 wipes user data, reports onResult(false, true, null) and finishes. Any other code
     * is stored and passed to generalErrorHandler. Example: 4014 after a completed attempt shows
     * the network toast and finishes, and returns true. The same 4014 before any attempt also
     * returns true but only stores the code until the next attempt.
     */
    public boolean baseResult(int retCode, String message) {
        LogUtil.d("baseResult", getClass().getSimpleName() + " " + retCode + " " + message);
        BeepLogUtil.writeLog(TAG,"baseResult " + retCode + " " + message);
        int errCodePatternFailMore = 4010;
        if (errCodePatternFailMore == retCode) {
            BPInnerManager.instance().clearAllUserInfo();
            Toast.makeText(getActivity(), R.string.data_wipe, Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            BPInnerManager.instance().getBeepListener(listenerId).onResult(false, true, null);
            finish();
            return true;
        } else {
            this.errcode = retCode;
            return generalErrorHandler();
        }
    }

    /**
     * onResult is called before finish because finish removes the listener registered under
     * listenerId.
     */
    public void beepGuideToPattern() {
        LogUtil.w(TAG, "beepGuideToPattern");
        isTouchID = false;
        stopVerify = true;
        authenticatorType = BPInnerManager.instance().getPatternAAID();
        BPInnerManager.instance().getBeepListener(listenerId).onResult(false, false, null);
        finish();
    }

    /**
     * Clears any click listener, leaving the bottom text as plain text.
     */
    public void bottomTextNormal(String mainStr) {
        bottomText.setVisibility(View.VISIBLE);
        bottomText.setText((mainStr));
        bottomText.setOnClickListener(null);
    }

    /**
     * clearAnimation stops a shake that is still running before the normal colour is applied.
     */
    public void mainContentNormal(String mainStr) {
        mainContent.clearAnimation();
        mainContent.setVisibility(View.VISIBLE);
        mainContent.setText(mainStr);
        mainContent.setTextColor(getResources().getColor(R.color.beep_c_2));
    }


    public void mainContentFingerprint(String mainStr) {
        fingerprintMainContent.clearAnimation();
        fingerprintMainContent.setVisibility(View.VISIBLE);
        fingerprintMainContent.setText(mainStr);
        fingerprintMainContent.setTextColor(getResources().getColor(R.color.beep_c_2));
    }

    public void mainContentError(String mainStr) {
        mainContentError(mainStr, true);
    }

    /**
     * The shake started here disables pattern input until it ends; see createShakeAnin.
     */
    public void mainContentError(String mainStr, boolean isAnimation) {
        mainContent.setVisibility(View.VISIBLE);
        mainContent.setText(mainStr);
        mainContent.setTextColor(getResources().getColor(R.color.beep_c_8));
        if (isAnimation) {
            mainContent.setAnimation(createShakeAnin());
        }
    }

    /**
     * Same as mainContentNormal but styled with the secondary text colour.
     */
    public void subContentNormal(String subStr) {
        subContent.clearAnimation();
        subContent.setVisibility(View.VISIBLE);
        subContent.setText(subStr);
        subContent.setTextColor(getResources().getColor(R.color.beep_c_3));
    }

    /**
     * Fingerprint-panel counterpart of subContentNormal.
     */
    public void subContentFingerprint(String subStr) {
        fingerprintSubContent.clearAnimation();
        fingerprintSubContent.setVisibility(View.VISIBLE);
        fingerprintSubContent.setText(subStr);
        fingerprintSubContent.setTextColor(getResources().getColor(R.color.beep_c_3));
    }

    public void subContentError(String subStr) {
        subContentError(subStr, true);
    }

    /**
     * Passing false for isAnimation leaves pattern input enabled, since only the shake toggles it.
     */
    public void subContentError(String subStr, boolean isAnimation) {
        subContent.setVisibility(View.VISIBLE);
        subContent.setText(subStr);
        subContent.setTextColor(getResources().getColor(R.color.beep_c_8));
        if (isAnimation) {
            subContent.setAnimation(createShakeAnin());
        }
    }

    /**
     * 网络及服务端错误码的统一处理
     */
    public boolean generalErrorHandler() {
        // Only 4014 and 4015 are handled, and both return true so the caller abandons the attempt.
        // The screen finishes with a toast only after hasPatternComplete is set. Because
        // onComplete and onFingerprint set that flag first, a stored 4015 ends the screen at the
        // next attempt.
        int errCodeTryAgain = 4014;
        int errCodeFaceDetectionFail = 4015;
        if (errCodeTryAgain == errcode || errCodeFaceDetectionFail == errcode) {
            if (hasPatternComplete) {
                if (errCodeTryAgain == errcode) {
                    setResult(RESULT_CANCELED);
                    Toast.makeText(getActivity(), R.string.net_err, Toast.LENGTH_SHORT).show();
                } else {
                    setResult(RESULT_CANCELED);
                    Toast.makeText(getActivity(), R.string.server_err_hint, Toast.LENGTH_SHORT).show();
                }
                BPInnerManager.instance().getBeepListener(listenerId).onResult(false, true, null);
                finish();
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Null- and showing-checked, so it can be called any time.
     */
    public void dismissMsgDialog() {
        if (msgDialog != null && msgDialog.isShowing()) {
            msgDialog.dismiss();
        }
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * 底部按钮切换回调方法
     */
    public abstract void onSwitch();

    /**
     * Hook called when the user starts drawing; empty by default.
     */
    public void onPatternStart() {

    }

    /**
     * Returning true keeps the drawn pattern shown and input disabled after a shake; the default
     * false resets the lock view.
     */
    public boolean onAnimationEnd() {
        return false;
    }

    /**
     * 指纹验证成功回调方法
     */
    public abstract void onAuthenticated();

    /**
     * Dialogs are closed before the activity goes away, and the listener for listenerId is
     * removed, so every exit path unregisters it.
     */
    @Override
    public void finish() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        if (msgDialog != null && msgDialog.isShowing()) {
            msgDialog.dismiss();
        }

        BPInnerManager.instance().removeListener(listenerId);
        super.finish();
    }

    /**
     * 验证手势密码成功回调方法
     * @param patternNumber 手势密码
     */
    public abstract void onPatternOK(String patternNumber);

    /**
     * setContentView must come first; every later findViewById here depends on that layout.
     */
    public final void initView() {

        setContentView(R.layout.activity_pattern_lock);

        mainContent = findViewById(R.id.main_content);
        subContent = findViewById(R.id.sub_content);

        leftTitieIcon = findViewById(R.id.title_left_img);
        leftTitle = findViewById(R.id.title_left);
        rightTitle = findViewById(R.id.title_right);
        bottomText = findViewById(R.id.bottom_text);
        middleTitle = findViewById(R.id.title_middle_txt);
        rlGesture = findViewById(R.id.rl_gesture);
        rlFingerprint = findViewById(R.id.rl_fingerprint);
        llImgClick = findViewById(R.id.ll_img_click);//指纹图片
        bottomSwitch = findViewById(R.id.bottom_switch);

        fingerprintMainContent = findViewById(R.id.main_content_text);
        fingerprintSubContent = findViewById(R.id.text_copywriting);
    }

    //手势密码回调监听
    public void onGesture() {
        // The status lines start INVISIBLE rather than GONE, so they keep their layout space until
        // the helpers show text.
        mainContent.setVisibility(View.INVISIBLE);
        subContent.setVisibility(View.INVISIBLE);
        leftTitle.setVisibility(View.GONE);
        rightTitle.setVisibility(View.GONE);
        bottomText.setVisibility(View.INVISIBLE);
        leftTitieIcon.setVisibility(View.GONE);
        // Haptic feedback is off and the view starts in CORRECT mode.
        lockView = findViewById(R.id.patternLock);
        lockView.setViewMode(PatternLockView.AndroidLockPatternViewMode.CORRECT);
        lockView.setEnableHapticFeedback(false);
        lockView.addPatternLockListener(new PatternLockViewListener() {
            @Override
            public void onStarted() {
                onPatternStart();
            }

            @Override
            public void onProgress(List<PatternLockView.Dot> progressPattern) {
            }

            @Override
            public void onComplete(List<PatternLockView.Dot> pattern) {
                // A stored server error takes priority: generalErrorHandler may finish the screen
                // before the pattern is read. The pattern string joins dot ids in drawing order;
                // for example ids 0, 4 and 8 give "048".
                hasPatternComplete = true;
                if (generalErrorHandler()) {
                    return;
                }

                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < pattern.size(); i++) {
                    sb.append(pattern.get(i).getId());
                }
                onPatternOK(sb.toString());
            }

            @Override
            public void onCleared() {
            }
        });
    }


    //调起指纹验证
    public void onFingerprint() {
        // hasPatternComplete is set first so a pending 4014 or 4015 ends the screen instead of
        // prompting. Then key, cipher and dialog are prepared in order. Any Throwable from them
        // goes to handleFingerprintFailure.
        LogUtil.w(TAG, "onFingerprint");
        hasPatternComplete = true;
        if (generalErrorHandler()) {
            LogUtil.e(TAG, "generalErrorHandler");
            return;
        }

        try {
            initKey();
            initCipher();
            showFingerprintDialog(cipher);
        } catch (Throwable throwable) {
            LogUtil.e(TAG, "Finger call fail:" + throwable);
            handleFingerprintFailure();
        }

    }

    /**
     * Slides 20 pixels left and back four times, 100 ms per leg. It disables pattern input at
     * start and at the end clears and re-enables the lock view unless the onAnimationEnd hook
     * returns true.
     */
    public TranslateAnimation createShakeAnin() {
        //动画
        TranslateAnimation animation = new TranslateAnimation(0, -20, 0, 0);
        animation.setInterpolator(new OvershootInterpolator());
        animation.setDuration(100);
        animation.setRepeatCount(3);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                lockView.setInputEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (!GestureLockActivity.this.onAnimationEnd()) {
                    lockView.clearPattern();
                    lockView.setInputEnabled(true);
                    lockView.setViewMode(PatternLockView.AndroidLockPatternViewMode.CORRECT);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        return animation;
    }


    /**
     * 显示普通loading
     *
     * @param textId 提示文字ID
     */
    public void showProgressDialog(@StringRes int textId) {
        // Does nothing when the activity is not active. Any message dialog is closed first, and
        // the loading dialog cannot be cancelled by the user.
        if (!ResourceUtils.isActivityActive(getActivity())) {
            return;
        }
        dismissMsgDialog();
        progressDialog = new ProgressDialog(getActivity(), ProgressDialog.THEME_HOLO_LIGHT);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(getString(textId));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }


    /**
     * 展示自定义弹窗
     */
    public void showMsgDialog(String msg, @StringRes int leftTxId, View.OnClickListener leftListener, @StringRes int rightTxId, View.OnClickListener rightListener) {
        // A text id of -1 hides that button. A null left listener makes the left button finish the
        // screen, and a null right listener makes the right button only close the dialog. The
        // custom layout is set on the window after show(), and the button views are looked up from
        // that window.
        if (!ResourceUtils.isActivityActive(getActivity())) {
            return;
        }
        msgDialog = new AlertDialog.Builder(getActivity(), R.style.Dialog).create();
        msgDialog.show();
        Window window = msgDialog.getWindow();
        msgDialog.setCancelable(false);
        msgDialog.getWindow().setContentView(R.layout.beep_custom_dialog);
        TextView msgtextview = window.findViewById(R.id.dialog_msg);
        TextView leftButton = window.findViewById(R.id.dialog_left_bt);
        TextView rightButton = window.findViewById(R.id.dialog_right_bt);

        if (-1 == rightTxId) {
            rightButton.setVisibility(View.GONE);
        } else {
            rightButton.setText(rightTxId);
        }

        if (-1 == leftTxId) {
            leftButton.setVisibility(View.GONE);
        } else {
            leftButton.setText(leftTxId);
        }

        msgtextview.setText(msg);
        if (null == leftListener) {
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
            leftButton.setOnClickListener(leftListener);
        }
        if (null == rightListener) {
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    msgDialog.dismiss();
                }
            });
        } else {
            rightButton.setOnClickListener(rightListener);
        }
    }

    /**
     * Lockout flag shared through BPInnerManager: FingerprintAndrM sets it on sensor lockout, and
     * onActivityResult clears it after a successful credential check.
     */
    public boolean isSetup() {
        return BPInnerManager.instance().isSetup;
    }
}
