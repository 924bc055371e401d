/*
 * Draws the wrapped icon at alpha 0x80 while pressed and 0xFF otherwise. isStateful returns true
 * so the view passes on state changes even when the wrapped drawable has no states of its own.
 */
package drawable;

import android.graphics.drawable.Drawable;

/** Wraps an icon so that it dims while its view is pressed. */
public class DrawableWrapper extends android.graphics.drawable.DrawableWrapper {
    private static final int PRESSED_ALPHA = 0x80;

    public DrawableWrapper(Drawable drawable) {
        super(drawable);
    }

    @Override
    public boolean isStateful() {
        return true;
    }

    @Override
    protected boolean onStateChange(int[] state) {
        boolean pressed = false;
        for (int s : state) {
            if (s == android.R.attr.state_pressed) {
                pressed = true;
                break;
            }
        }
        int alpha = pressed ? PRESSED_ALPHA : 0xFF;
        boolean changed = getAlpha() != alpha;
        setAlpha(alpha);
        // Reports a change whenever the alpha moved, so the view redraws.
        return super.onStateChange(state) || changed;
    }
}
