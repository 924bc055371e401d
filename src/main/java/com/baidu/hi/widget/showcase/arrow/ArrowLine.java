/*
 * Draws the arrow as straight segments: each direction method adds a line to the first point, then
 * to the apex at (x3, y2), then to the end point, so all four directions produce the same
 * polyline.
 */
package com.baidu.hi.widget.showcase.arrow;

import android.graphics.Path;

public class ArrowLine implements IArrow {

    @Override
    public void up(Path p, float x1, float y1, float x3, float y2, float x5, float y3) {
        // lineTo continues from the path's current point, so the caller must already have placed
        // the path at the arrow's start.
        p.lineTo(x1, y1);
        p.lineTo(x3, y2);
        p.lineTo(x5, y3);
    }

    @Override
    public void down(Path p, float x1, float y1, float x3, float y2, float x5, float y3) {
        p.lineTo(x1, y1);
        p.lineTo(x3, y2);
        p.lineTo(x5, y3);
    }

    @Override
    public void left(Path p, float x1, float y1, float x3, float y2, float x5, float y3) {
        p.lineTo(x1, y1);
        p.lineTo(x3, y2);
        p.lineTo(x5, y3);
    }

    @Override
    public void right(Path p, float x1, float y1, float x3, float y2, float x5, float y3) {
        p.lineTo(x1, y1);
        p.lineTo(x3, y2);
        p.lineTo(x5, y3);
    }
}
