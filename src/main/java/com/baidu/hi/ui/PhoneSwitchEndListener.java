/*
 * Last stage of the switch started while isEmailLogin is true. After the final 90° turn, it sets
 * the email-address input type and page tag, reattaches the text watchers, refills empty fields
 * and refocuses. It then clears switchingMode and calls onSwitchEnd.
 */
package com.baidu.hi.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.text.InputType;

import com.baidu.hi.common.PreferenceUtil;

public class PhoneSwitchEndListener extends AnimatorListenerAdapter {
    public final PhoneSwitchRotateListener rotateListener;

    public PhoneSwitchEndListener(PhoneSwitchRotateListener rotateListener) {
        this.rotateListener = rotateListener;
    }

    @Override
    public void onAnimationEnd(final Animator animation) {
        rotateListener.animatorListener.fragment.usernameEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        PreferenceUtil.setLoginPageTag("HiAccountLoginFragment_email");

        // The watchers are reattached before refreshAfterEdit, so its fills run them; that is why
        // fillAccountAt sets the username before the password.
        rotateListener.animatorListener.fragment.setTextWatchers(true);
        rotateListener.animatorListener.fragment.refreshAfterEdit();

        rotateListener.animatorListener.fragment.focusInitialField();

        rotateListener.animatorListener.fragment.switchingMode = false;

        if (rotateListener.animatorListener.callback != null) {
            rotateListener.animatorListener.callback.onSwitchEnd();
        }
    }
}
