package app.widget;

import android.graphics.Path;

/**
 * Adds a bubble's arrow to its outline: the arrow's base start, tip and base end, in outline order.
 */
public interface ArrowDrawer {
    void drawTopArrow(Path path, float startX, float startY, float tipX, float tipY, float endX, float endY);

    void drawRightArrow(Path path, float startX, float startY, float tipX, float tipY, float endX, float endY);

    void drawBottomArrow(Path path, float startX, float startY, float tipX, float tipY, float endX, float endY);

    void drawLeftArrow(Path path, float startX, float startY, float tipX, float tipY, float endX, float endY);
}
