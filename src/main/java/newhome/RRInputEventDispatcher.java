package newhome;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

/** Hands a screen's touch and key events to record-and-replay before normal dispatch. */
public interface RRInputEventDispatcher {
    void rrDispatchTouchEvent(Window window, MotionEvent ev);

    void rrDispatchKeyEvent(KeyEvent event);
}
