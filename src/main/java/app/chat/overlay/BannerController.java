package app.chat.overlay;

import android.os.Handler;
import android.view.View;

/**
 * A banner over the chat screen that is shown and hidden through the chat's handler, after a delay.
 */
public interface BannerController {
    void scheduleShow(View rootView, Handler handler, long delayMs, int type);

    void scheduleHide(View parentView, Handler handler, long delayMs);

    boolean isVisible();
}
