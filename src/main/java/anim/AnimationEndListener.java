package anim;

import android.view.animation.Animation;

/**
 * An animation listener whose hooks do nothing until a subclass overrides the ones it needs.
 */
public abstract class AnimationEndListener implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
        // only the end matters
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // overridden where the end matters
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        // only the end matters
    }
}
