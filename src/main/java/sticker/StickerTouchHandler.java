/*
 * Drags a view by touch, turning each move into a translation change adjusted for the view's
 * rotation.
 */
package sticker;

import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;

public class StickerTouchHandler {

    public final View view;
    /**
     * Static, so all handlers share one matrix; each ACTION_DOWN resets it to the touched view's
     * current rotation.
     */
    public static final Matrix tempMatrix = new Matrix();

    public StickerTouchHandler(View view) {
        this.view = view;
    }

    public float lastTouchX;
    public float lastTouchY;

    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                // Moves never update the down point, so each delta is measured from where the
                // touch began.
                lastTouchX = event.getX();
                lastTouchY = event.getY();
                tempMatrix.reset();
                tempMatrix.setRotate(v.getRotation());
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                float touchX = event.getX();
                float touchY = event.getY();
                float dx = touchX - lastTouchX;
                float dy = touchY - lastTouchY;
                // Rotate the drag delta by the view's rotation before applying it
                float[] pt = new float[] {dx, dy};
                tempMatrix.mapPoints(pt);
                dx = pt[0];
                dy = pt[1];
                // Translation is read from the handler's stored view and written to the touched v;
                // these are one object when the handler serves its own view.
                v.setTranslationX(view.getTranslationX() + dx);
                v.setTranslationY(view.getTranslationY() + dy);
                return true;
            }
            default:
                // Other actions, including ACTION_UP, are left unconsumed.
                return false;
        }
    }

}
