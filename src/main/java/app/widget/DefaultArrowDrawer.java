/*
 * Draws every arrow side the same way, as a straight-edged triangle appended to the caller's
 * current path; the four side methods differ only in which edge of the bubble the caller is
 * tracing.
 */
package app.widget;

import android.graphics.Path;

/**
 * A sharp triangle: straight lines from the base start to the tip and on to the base end.
 */
public class DefaultArrowDrawer implements ArrowDrawer {
    @Override
    public void drawTopArrow(Path path, float startX, float startY, float tipX, float tipY, float endX, float endY) {
        drawTriangle(path, startX, startY, tipX, tipY, endX, endY);
    }

    @Override
    public void drawRightArrow(Path path, float startX, float startY, float tipX, float tipY, float endX, float endY) {
        drawTriangle(path, startX, startY, tipX, tipY, endX, endY);
    }

    @Override
    public void drawBottomArrow(Path path, float startX, float startY, float tipX, float tipY, float endX, float endY) {
        drawTriangle(path, startX, startY, tipX, tipY, endX, endY);
    }

    @Override
    public void drawLeftArrow(Path path, float startX, float startY, float tipX, float tipY, float endX, float endY) {
        drawTriangle(path, startX, startY, tipX, tipY, endX, endY);
    }

    private void drawTriangle(Path path, float startX, float startY, float tipX, float tipY, float endX, float endY) {
        // lineTo continues from the path's current point, so the caller must already be on the
        // outline; the path is left open at the base end for the outline to go on from there.
        path.lineTo(startX, startY);
        path.lineTo(tipX, tipY);
        path.lineTo(endX, endY);
    }
}
