/*
 * Follows the finger's screen-space movement from the ACTION_DOWN point and moves the window by
 * the same offset from where it started. Movement counts as a drag only after passing the touch
 * slop. A drag consumes its events, so no click fires. In mode 2, release puts the window flush
 * against the nearer left or right screen edge.
 */
package app.floatwindow.support;

import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import app.floatwindow.BaseFloatWindow;

/**
 * Drags a float window with the finger. Drag mode 2 also moves it to the nearer side of the
 * screen on release. A touch that never moves past the touch slop stays a click.
 */
public class FloatTouchListener implements View.OnTouchListener {
    public static final int MODE_SNAP_TO_EDGE = 2;

    public final BaseFloatWindow window;
    public final int dragMode;
    public final FloatWindowCallback callback;
    public float downRawX;
    public float downRawY;
    public int downX;
    public int downY;
    public boolean dragging;

    public FloatTouchListener(BaseFloatWindow window, int dragMode, FloatWindowCallback callback) {
        this.window = window;
        this.dragMode = dragMode;
        this.callback = callback;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                downX = window.getX();
                downY = window.getY();
                dragging = false;
                if (callback != null) {
                    callback.onTouchDown();
                }
                // Returning false lets the view handle the press as usual, so a plain tap still
                // clicks.
                return false;
            case MotionEvent.ACTION_MOVE:
                // Offsets come from raw screen coordinates, which do not shift as the window
                // moves. Down at (100, 200) with the window at (10, 50), then a move to (130,
                // 260), places it at (40, 110).
                int dx = (int) (event.getRawX() - downRawX);
                int dy = (int) (event.getRawY() - downRawY);
                int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                // The slop check applies only before the drag starts. Once dragging, small moves
                // still move the window.
                if (!dragging && Math.abs(dx) < slop && Math.abs(dy) < slop) {
                    return false;
                }
                dragging = true;
                window.setPosition(downX + dx, downY + dy);
                if (callback != null) {
                    callback.onPositionUpdate(window.getX(), window.getY());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging && dragMode == MODE_SNAP_TO_EDGE) {
                    int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
                    // The window's centre picks the side. With a 1080-pixel screen, a 200-pixel
                    // window at x=500 has its centre at 600, which is 540 or more, so x becomes
                    // 880.
                    int centerX = window.getX() + window.getWidth() / 2;
                    window.setPositionX(centerX < screenWidth / 2 ? 0 : screenWidth - window.getWidth());
                }
                if (callback != null) {
                    callback.onTouchUp();
                    if (dragging) {
                        callback.onPositionUpdateFinish();
                    }
                }
                // Returns true after a drag so the release is consumed and no click follows it.
                return dragging;
            default:
                return false;
        }
    }
}
