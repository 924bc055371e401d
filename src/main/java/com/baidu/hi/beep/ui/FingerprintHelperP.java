/*
 * Runs a fingerprint check for a GestureLockActivity through the platform BiometricPrompt (Android
 * 9 and later), binding the prompt to a Cipher the caller supplies. authenticate2 builds the
 * prompt, creates a fresh CancellationSignal and resets the failure count. The callbacks run on
 * the activity's main executor and share those two fields. Success, the cancel button, any error
 * and a third failed match all go through cancelAuthentication, which cancels the signal and drops
 * it. Only success calls activity.onAuthenticated; a temporary lockout sends the user to the
 * activity's other authentication screen instead.
 */
package com.baidu.hi.beep.ui;

import android.content.DialogInterface;
import android.hardware.biometrics.BiometricPrompt;
import android.os.Build;
import android.os.CancellationSignal;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.RequiresApi;

import com.baidu.hi.beep.R;
import com.baidu.hi.beep.inneruse.BPInnerManager;
import com.baidu.hi.utils.LogUtil;

import javax.crypto.Cipher;

/**
 * android 9.0及以上手机
 * Fingerprint 指纹工具类
 */
@RequiresApi(api = Build.VERSION_CODES.P)
public class FingerprintHelperP {

    public static final String TAG = "FingerprintAndrP";

    // Used to cancel the running authentication
    public CancellationSignal cancellationSignal;

    // Used to keep track of failed attempts
    public int failedAttempts;

    // Maximum allowed attempts
    public final int maxAttempts = 3;

    /**
     * Shared instance created lazily; volatile is what stops the double-checked locking in
     * getInstance from handing another thread a partly constructed object.
     */
    public static volatile FingerprintHelperP instance;

    public FingerprintHelperP() {
    }

    public static FingerprintHelperP getInstance() {
        // The first check skips the lock once the instance exists; the second, inside the lock,
        // makes two threads that both passed the first check still create only one instance.
        if (instance == null) {
            synchronized (FingerprintHelperP.class) {
                if (instance == null) {
                    instance = new FingerprintHelperP();
                }
            }
        }
        return instance;
    }

    /**
     * 用于指纹解密验证，验证已注册指纹
     * @param activity activity
     * @param cipher cipher解密对象
     */
    public void authenticate2(GestureLockActivity activity, Cipher cipher) throws Throwable {

        // Wrapping the cipher is the only guarded step: a failure is logged and rethrown
        // unchanged, so no prompt is built or shown.
        BiometricPrompt.CryptoObject cryptoObject;
        BiometricPrompt biometricPrompt;
        try {
            cryptoObject = new BiometricPrompt.CryptoObject(cipher);
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
            throw e;
        }

        BiometricPrompt.Builder builder = new BiometricPrompt.Builder(activity)
                .setTitle("指纹验证")
                .setDescription("验证已有手机指纹")
                .setNegativeButton("取消", activity.getMainExecutor(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The negative button only cancels the running request; the activity is
                        // not notified.
                        cancelAuthentication();
                    }
                });

        // Each call starts from a new signal and a zero count, so failures from an earlier prompt
        // never carry over.
        cancellationSignal = new CancellationSignal();
        failedAttempts = 0;
        LogUtil.w(TAG, "BiometricPrompt authenticate");
        biometricPrompt = builder.build();
        biometricPrompt.authenticate(cryptoObject, cancellationSignal, activity.getMainExecutor(), new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                LogUtil.w(TAG, "onAuthenticationError errorCode:" + errorCode);
                super.onAuthenticationError(errorCode, errString);
                // Every error first cancels and clears the signal; only the two lockout codes get
                // further handling, and other codes are just logged.
                cancelAuthentication();
                if (errorCode == BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT) {
                    Toast.makeText(activity, R.string.text_lockscreen, Toast.LENGTH_SHORT).show();
                    // A temporary lockout moves the user to the activity's alternative screen,
                    // sets the manager's isSetup flag and zeroes the failure count; a permanent
                    // lockout only shows a toast.
                    activity.showAuthenticationScreen();
                    BPInnerManager.instance().isSetup = true;
                    failedAttempts = 0;
                } else if (errorCode == BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT_PERMANENT) {
                    Toast.makeText(activity, R.string.text_lockout_permanent, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onAuthenticationFailed() {
                LogUtil.w(TAG, "onAuthenticationFailed");
                super.onAuthenticationFailed();
                failedAttempts++;
                // Cancels once the count reaches maxAttempts (3). The count is reset at the start
                // of each call to authenticate2 and on lockout.
                if (failedAttempts >= maxAttempts) {
                    cancelAuthentication();
                }
            }

            @Override
            public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                super.onAuthenticationHelp(helpCode, helpString);
                LogUtil.w(TAG, "onAuthenticationHelp helpCode: " + helpCode + " | helpString: " + helpString);
                // TextUtils.isEmpty covers both null and "", so a blank toast is never shown.
                if (TextUtils.isEmpty(helpString)) {
                    return;
                }
                Toast.makeText(activity, helpString, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                // The signal is cleared before the activity is told, so a cancelAuthentication
                // call made from onAuthenticated finds nothing left to cancel.
                cancelAuthentication();
                activity.onAuthenticated();
            }
        });
    }

    /**
     * Cancels the current request at most once: the field is nulled after cancel, so later calls
     * from callbacks or the button do nothing until authenticate2 sets a new signal.
     */
    public void cancelAuthentication() {
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }
}
