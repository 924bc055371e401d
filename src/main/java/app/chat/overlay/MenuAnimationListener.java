/*
 * Second stage of an animated menu swap: when the outgoing view finishes sliding down it is
 * hidden, and the incoming view slides up from one own height below into place over the same
 * duration. show gives the direction, true meaning menu in and chat panel out.
 */
package app.chat.overlay;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class MenuAnimationListener implements Animation.AnimationListener {
    public final ChatPublicAccountMenuDelegate delegate;
    public final boolean show;
    public final long duration;

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The outgoing view is the chat panel when showing the menu, otherwise the menu itself.
        if (show) {
            delegate.chatPanel.setVisibility(View.GONE);
        } else {
            delegate.menuView.setVisibility(View.GONE);
        }

        // 滑入另一视图
        TranslateAnimation anim = new TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 1.0f,
            Animation.RELATIVE_TO_SELF, 0.0f
        );
        anim.setDuration(duration);
        // MenuEntranceListener reads show and delegate from this object.
        anim.setAnimationListener(new MenuEntranceListener(this));

        if (show) {
            delegate.menuView.startAnimation(anim);
        } else {
            delegate.chatPanel.startAnimation(anim);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    public MenuAnimationListener(ChatPublicAccountMenuDelegate delegate, boolean show, long duration) {
        this.delegate = delegate;
        this.show = show;
        this.duration = duration;
    }
}
