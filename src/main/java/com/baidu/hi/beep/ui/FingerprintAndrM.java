/*
 * Shows a fingerprint prompt dialog for devices below Android P that runs a FingerprintManager
 * authentication bound to a Cipher and reports the outcome to the owning GestureLockActivity. The
 * host calls setCipher and setRegister before show(). onCreate then fetches the manager, picks the
 * prompt text from isRegister, starts authentication when the dialog is shown and stops it when
 * the dialog is dismissed. cancellationSignal and cancelled are shared by startAuthentication and
 * stopListening, so errors caused by our own cancel are ignored. The third failed read closes the
 * dialog.
 */
package com.baidu.hi.beep.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.AppCompatTextView;

import com.baidu.hi.beep.R;
import com.baidu.hi.beep.inneruse.BPInnerManager;
import com.baidu.hi.utils.LogUtil;

import javax.crypto.Cipher;

/**
 * Android 6.0弹窗
 */
@SuppressLint("ObsoleteSdkInt")
@TargetApi(Build.VERSION_CODES.M)
public class FingerprintAndrM extends AppCompatDialog {

    public static final String TAG = "FingerprintDialogFragme";

    /**
     * Compared with == against failedAttempts, which only ever grows, so the third non-matching
     * finger dismisses the dialog.
     */
    public final int maxAttempts = 3;
    public FingerprintManager fingerprintManager;
    public CancellationSignal cancellationSignal;
    public boolean cancelled;
    public Cipher cipher;
    public int failedAttempts;
    public AppCompatTextView errorText;
    /**
     * Each constructor casts its context, so creating this dialog from anything but a
     * GestureLockActivity throws ClassCastException.
     */
    public final GestureLockActivity activity;
    /**
     * Only read in onCreate, so it must be set before the first show() to affect the prompt text.
     */
    public boolean isRegister = false;

    public FingerprintAndrM(Context context) {
        super(context);
        activity = (GestureLockActivity) context;
    }

    public FingerprintAndrM(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context);
        setCancelable(cancelable);
        setOnCancelListener(cancelListener);
        activity = (GestureLockActivity) context;
    }

    public FingerprintAndrM(Context context, int theme) {
        super(context, theme);
        activity = (GestureLockActivity) context;
    }

    public void setCipher(Cipher cipher) {
        this.cipher = cipher;
    }

    /**
     * 设置弹窗文案：
     * true : 设置手势指纹  false：验证手势指纹
     */
    public void setRegister(boolean register) {
        isRegister = register;
    }

    /**
     * A fresh signal is made and cancelled is cleared on each call, so a stopListening from an
     * earlier session cannot suppress this session's errors. fingerprintManager is set in
     * onCreate, so this must run after the dialog is created; the show listener guarantees that.
     */
    public void startAuthentication(Cipher cipher) {
        cancelled = false;
        cancellationSignal = new CancellationSignal();
        fingerprintManager.authenticate(new FingerprintManager.CryptoObject(cipher), cancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {

            @Override
            public void onAuthenticationError(int errMsgId, CharSequence errString) {
                // Once stopListening has set cancelled, errors come from our own cancel and are
                // ignored. Only lockout is acted on: the dialog closes, the device credential
                // screen opens, and isSetup becomes true, so later fingerprint requests go
                // straight to that screen until onActivityResult clears it.
                if (!cancelled) {
                    if (errMsgId == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT) {
                        errorText.setText(errString);
                        Toast.makeText(activity, R.string.text_lockscreen, Toast.LENGTH_SHORT).show();
                        dismiss();
                        activity.showAuthenticationScreen();
                        BPInnerManager.instance().isSetup = true;
                    }

                }
            }

            @Override
            public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                // Sensor hints replace the prompt text and are not counted as failed attempts.
                errorText.setText(helpString);
                LogUtil.i(TAG, "onAuthenticationHelp 指纹: " + helpString);
            }

            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                // The dialog is not dismissed here; closing it on success is left to the
                // activity's onAuthenticated.
                activity.onAuthenticated();
            }

            @Override
            public void onAuthenticationFailed() {
                // Example: the first and second misses show the retry text with a shake; the third
                // makes failedAttempts equal 3 and dismisses, and the dismiss listener then
                // cancels the sensor.
                failedAttempts++;
                errorText.setText(R.string.do_again);
                errorText.setAnimation(createShakeAnin());
                if (failedAttempts == maxAttempts) {
                    dismiss();
                }
            }
        }, null);
    }

    /**
     * Slides 10 pixels left and back, 100 ms per leg; three reverse repeats give four legs, about
     * 400 ms. The listener does nothing.
     */
    public TranslateAnimation createShakeAnin() {
        //动画
        TranslateAnimation animation = new TranslateAnimation(0, -10, 0, 0);
        animation.setInterpolator(new OvershootInterpolator());
        animation.setDuration(100);
        animation.setRepeatCount(3);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        return animation;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fetched here rather than in a constructor so it exists before onShow calls
        // startAuthentication.
        fingerprintManager = getContext().getSystemService(FingerprintManager.class);
        setContentView(R.layout.fingerprint_dialog);

        errorText = findViewById(R.id.error_msg);
        // Guarded because the layout may lack this view; startAuthentication's callbacks use
        // errorText without a check.
        if (errorText != null) {
            if (isRegister) {
                errorText.setText(R.string.set_ges_fingerprint);
            } else {
                errorText.setText(R.string.verify_ges_fingerprint);
            }
        }

        TextView cancel = findViewById(R.id.cancel);

        if (cancel != null) {
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Either this call or the dismiss listener finds the signal already null and
                    // does nothing, so cancelling twice is harmless.
                    FingerprintAndrM.this.dismiss();
                    stopListening();
                }
            });
        }

        // Authentication starts on every show, so re-showing the same dialog creates a new
        // cancellation signal.
        setOnShowListener(new OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                startAuthentication(cipher);
            }
        });
        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                stopListening();
            }
        });
    }

    /**
     * Idempotent: cancelled is only set when a signal was live, and the signal is nulled so a
     * second call does nothing.
     */
    public void stopListening() {
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
            cancelled = true;
        }
    }

}
