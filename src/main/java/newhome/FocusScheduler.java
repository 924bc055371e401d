package newhome;

import android.hardware.Camera;
import android.os.Handler;

/**
 * Keeps the camera focusing: after each focus pass it posts the screen's focus message again, the
 * first time after the first-focus delay and then after the auto-focus delay.
 */
public class FocusScheduler implements Camera.AutoFocusCallback {
    private long autoFocusDelay;
    private long firstFocusDelay;
    private boolean focused;
    private Handler handler;
    private int what;

    public void setAutoFocusDelay(long delayMs) {
        autoFocusDelay = delayMs;
    }

    public void setFirstFocusDelay(long delayMs) {
        firstFocusDelay = delayMs;
    }

    /**
     * Drops a pending focus message. With a handler, the next focus pass posts it there again;
     * with none, focusing stops.
     */
    public void cancel(Handler handler, int what) {
        if (this.handler != null) {
            this.handler.removeMessages(this.what);
        }
        if (handler != null) {
            handler.removeMessages(what);
        }
        this.handler = handler;
        this.what = what;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        Handler h = handler;
        if (h != null) {
            h.sendEmptyMessageDelayed(what, focused ? autoFocusDelay : firstFocusDelay);
            focused = true;
        }
    }
}
