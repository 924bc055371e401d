/*
 * Contract for moving a popup to a point or dismissing it.
 */
package app.selectable;

import android.graphics.Point;

public interface PopupPositioner {
    void moveTo(Point pos);

    void dismiss();
}
