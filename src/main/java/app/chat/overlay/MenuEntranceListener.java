/*
 * Third step of an animated menu swap: makes the incoming view, chosen by the shared show flag,
 * visible as its slide-in starts; nothing is needed at the end since the slide finishes at its
 * resting position.
 */
package app.chat.overlay;

import android.view.View;
import android.view.animation.Animation;

public class MenuEntranceListener implements Animation.AnimationListener {
    public final MenuAnimationListener reference;

    @Override
    public void onAnimationStart(Animation animation) {
        if (reference.show) {
            reference.delegate.menuView.setVisibility(View.VISIBLE);
        } else {
            reference.delegate.chatPanel.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    public MenuEntranceListener(MenuAnimationListener reference) {
        this.reference = reference;
    }
}
