/*
 * Image view that spins continuously while visible. setVisibility posts the change to the view's
 * message queue instead of applying it at once, so getVisibility still returns the old value right
 * after the call. applyVisibility then starts or clears the rotation and passes the value to the
 * superclass. stopAnimationAndResetRotation is posted the same way and also zeroes the rotation
 * angle.
 */
package com.baidu.hi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;

/*
 * 可见时持续旋转的加载图标，可见性变化通过 post 在主线程处理
 */
@SuppressWarnings("NullableProblems")
public class DelayedRefreshProgressBar extends AppCompatImageView {

    /**
     * One full turn around the view's center; each constructor makes it last 1000 ms, repeat
     * forever from 0 and run at constant speed, so one turn per second.
     */
    public final RotateAnimation spinAnimation
            = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                                  RotateAnimation.RELATIVE_TO_SELF, 0.5f);

    public DelayedRefreshProgressBar(Context context) {
        super(context);
        spinAnimation.setDuration(1000);
        spinAnimation.setRepeatMode(Animation.RESTART);
        spinAnimation.setRepeatCount(Animation.INFINITE);
        spinAnimation.setInterpolator(new LinearInterpolator());
    }

    public DelayedRefreshProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        spinAnimation.setDuration(1000);
        spinAnimation.setRepeatMode(Animation.RESTART);
        spinAnimation.setRepeatCount(Animation.INFINITE);
        spinAnimation.setInterpolator(new LinearInterpolator());
    }

    public DelayedRefreshProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        spinAnimation.setDuration(1000);
        spinAnimation.setRepeatMode(Animation.RESTART);
        spinAnimation.setRepeatCount(Animation.INFINITE);
        spinAnimation.setInterpolator(new LinearInterpolator());
    }

    @Override
    public void setVisibility(final int visibility) {
        post(() -> applyVisibility(visibility));
    }

    private void applyVisibility(final int visibility) {
        if (visibility == VISIBLE) {
            startAnimation(spinAnimation);
        } else {
            if (getAnimation() != null) {
                clearAnimation();
            }
        }
        // Calls the superclass directly, because this class's setVisibility would post again.
        super.setVisibility(visibility);
    }

    @UiThread
    public void stopAnimationAndResetRotation() {
        post(this::resetRotation);
    }

    private void resetRotation() {
        if (getAnimation() != null) {
            clearAnimation();
        }
        // Clearing the animation leaves the view's own rotation property untouched, so it is set
        // back to 0 here.
        setRotation(0);
    }

    public void startAnimation() {
        // Starts only when no animation is attached, so an ongoing spin is not restarted from 0
        // degrees.
        if (getAnimation() == null) {
            startAnimation(spinAnimation);
        }
    }

}
