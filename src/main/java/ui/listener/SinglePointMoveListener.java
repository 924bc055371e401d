/*
 * Callbacks for single-pointer movement updates and for the finished move, each given the
 * MotionEvent.
 */
package ui.listener;

import android.view.MotionEvent;

public interface SinglePointMoveListener {
    void onSinglePointMoving(MotionEvent e);
    void onSinglePointMovedDone(MotionEvent e);
}
