/*
 * Detects a long press from raw touch events. It records the down position and time, and cancels
 * the pending press when the finger moves beyond the touch slop. The listener is called only on
 * ACTION_UP, and only if the press was held for at least the system long-press timeout, so the
 * press is reported on release rather than while the finger is held down. reset drops the listener
 * as well as the press state.
 */
package gesture;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.annotation.VisibleForTesting;

import com.facebook.infer.annotation.Nullsafe;

import javax.annotation.Nullable;

@Nullsafe(Nullsafe.Mode.STRICT)
public class LongPressDetector {

    @VisibleForTesting
    public final float touchSlop;

    @VisibleForTesting
    public boolean pressed;

    @VisibleForTesting
    public boolean longPressPending;

    @VisibleForTesting
    public long downTime;

    @VisibleForTesting
    public float downX;

    @VisibleForTesting
    public float downY;

    @Nullable
    @VisibleForTesting
    public OnLongPressListener listener;

    public interface OnLongPressListener {

        boolean onLongPress();
    }

    public LongPressDetector(Context context) {
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Clears the listener too, so a listener has to be set after construction or after any
        // later reset.
        reset();
    }

    public void reset() {
        listener = null;
        clearPressState();
    }

    public boolean onTouchEvent(MotionEvent ev) {
        // getAction is not masked, so multi-touch pointer events match no case and leave the state
        // as it was.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressed = true;
                // Each new down event re-arms the long press, whatever happened in the previous
                // gesture.
                longPressPending = true;
                downTime = ev.getEventTime();
                downX = ev.getX();
                downY = ev.getY();

                break;
            case MotionEvent.ACTION_MOVE:
                // Moving more than the slop on either axis cancels the pending press for the rest
                // of this gesture, even if the finger moves back.
                if (Math.abs(ev.getX() - downX) > touchSlop
                        || Math.abs(ev.getY() - downY) > touchSlop) {
                    longPressPending = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                pressed = false;
                // The release point is checked too, because the finger can slip past the slop
                // without any move event being delivered.
                if (Math.abs(ev.getX() - downX) > touchSlop
                        || Math.abs(ev.getY() - downY) > touchSlop) {
                    longPressPending = false;
                }

                if (longPressPending) {
                    boolean longPressDoable =
                            ev.getEventTime() - downTime >= ViewConfiguration.getLongPressTimeout();
                    if (longPressDoable && listener != null) {
                        // The listener's boolean result is ignored.
                        listener.onLongPress();
                    }
                }
                longPressPending = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                pressed = false;
                longPressPending = false;
                break;
        }

        // Always reports the event as consumed, whatever the action.
        return true;
    }

    public void clearPressState() {
        pressed = false;
        longPressPending = false;
    }

    public static LongPressDetector create(Context context) {
        return new LongPressDetector(context);
    }

    public boolean isPressed() {
        return pressed;
    }

    public void setOnLongPressListener(OnLongPressListener listener) {
        this.listener = listener;
    }
}
