/*
 * Exposes a drawable together with the rectangle giving its bounds, the base that hierarchies
 * build on.
 */
package drawee;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import javax.annotation.concurrent.ThreadSafe;

/**
 * A drawable with bounds information.
 */
@ThreadSafe
public interface DrawableWithBounds {

    public Drawable getDrawable();

    public Rect getBounds();
}
