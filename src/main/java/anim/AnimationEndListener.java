package anim;

import android.view.animation.Animation;

/**
 * An animation listener for code that only acts when the animation ends.
 */
public abstract class AnimationEndListener implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
        // only the end matters
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        // only the end matters
    }
}
