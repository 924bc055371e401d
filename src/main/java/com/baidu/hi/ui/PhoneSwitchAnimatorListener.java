/*
 * First-stage listener for the animated switch started while isEmailLogin is true. When the
 * opening 90° turn starts, it hides the verify row and detaches the text watchers. When the turn
 * ends, the layout is edge-on, and it sets up the email-style page, swaps the cached inputs, flips
 * isEmailLogin and starts the zero-length 180° turn handled by PhoneSwitchRotateListener.
 */
package com.baidu.hi.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import app.feature.LoginToggles;

import com.baidu.hi.R;

public class PhoneSwitchAnimatorListener extends AnimatorListenerAdapter {
    public final HiAccountLoginFragment fragment;
    public final HiAccountLoginFragment.LoginSwitchCallback callback;
    public final long duration;

    public PhoneSwitchAnimatorListener(HiAccountLoginFragment fragment, HiAccountLoginFragment.LoginSwitchCallback callback, long duration) {
        this.fragment = fragment;
        this.callback = callback;
        this.duration = duration;
    }

    @Override
    public void onAnimationStart(final Animator animation) {
        fragment.setVerifyCodeVisible(false);
        fragment.setTextWatchers(false);
    }

    @Override
    public void onAnimationEnd(final Animator animation) {
        fragment.internationalSwitch.setVisibility(View.GONE);
        fragment.accountTypeIcon.setVisibility(View.VISIBLE);
        // The username hint depends on LoginToggles.isEapChangeEnabled().
        if (LoginToggles.isEapChangeEnabled()) {
            fragment.usernameEdit.setHint(R.string.hint_login_hi_username);
        } else {
            fragment.usernameEdit.setHint(R.string.hint_login_hi_account);
        }
        fragment.reverseLoginTypeText.setText(R.string.sapi_reverse_to_phone_channal);
        // The show-password box follows emailPasswordVisible, the flag used while isEmailLogin is
        // false.
        fragment.setShowPasswordEnabled(fragment.emailPasswordVisible);

        if (callback != null) {
            // Called before the cached inputs are swapped, so the callback sees the fields as they
            // were.
            callback.onSwitchMiddle();
        }
        
        fragment.swapInputCache();

        fragment.focusInitialField();
        fragment.loadUserAvatar(fragment.usernameEdit.getText().toString().trim());
        fragment.usernameEdit.setSelection(fragment.usernameEdit.getText().length());
        fragment.passwordEdit.setSelection(fragment.passwordEdit.getText().length());
        
        fragment.isEmailLogin = !fragment.isEmailLogin;
        fragment.updateDropdownVisibility();

        fragment.reverseLayout.animate().setDuration(0)
                .rotationYBy(180f)
                .setListener(new PhoneSwitchRotateListener(this));
    }
}
