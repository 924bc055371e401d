/*
 * Middle stage: when the instant 180° jump from 90° to 270° ends, it turns reverseLayout the last
 * 90° over the original duration and passes the end to PhoneSwitchEndListener.
 */
package com.baidu.hi.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public class PhoneSwitchRotateListener extends AnimatorListenerAdapter {
    public final PhoneSwitchAnimatorListener animatorListener;

    public PhoneSwitchRotateListener(PhoneSwitchAnimatorListener animatorListener) {
        this.animatorListener = animatorListener;
    }

    @Override
    public void onAnimationEnd(final Animator animation) {
        animatorListener.fragment.reverseLayout.animate().setDuration(animatorListener.duration)
                .rotationYBy(90f)
                .setListener(new PhoneSwitchEndListener(this));
    }
}
