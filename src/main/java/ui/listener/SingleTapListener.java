/*
 * Receives confirmed single taps; the boolean it returns goes back to whoever dispatches the
 * event.
 */
package ui.listener;

import android.view.MotionEvent;

public interface SingleTapListener {
    boolean onSingleTapConfirmed(MotionEvent e);
}
