/*
 * Draws the arrow as curves: each direction adds a straight line to the first point, then two
 * cubic Bézier segments through the apex (x3, y2) to the end point, with control points pushed out
 * by fractions of the arrow length.
 */
package com.baidu.hi.widget.showcase.arrow;

import android.graphics.Path;

/**
 * Spline样式
 */
public class ArrowSpline implements IArrow {

    public final float third;
    public final float half;

    /**
     * For an arrow length of 30, third is 10 and half is 15; these are the control-point offsets.
     */
    public ArrowSpline(float arrowLength) {
        third = arrowLength / 3f;
        half = arrowLength / 2f;
    }

    @Override
    public void up(Path p, float x1, float y1, float x3, float y2, float x5, float y3) {
        p.lineTo(x1, y1);
        // The control next to the apex shares the apex's y for up and down and its x for left and
        // right, so the curve meets the apex flat or upright.
        p.cubicTo(x1 + half, y1 - half, x3 - third, y2, x3, y2);
        p.cubicTo(x3 + third, y2, x5 - half, y3 - half, x5, y3);
    }

    @Override
    public void down(Path p, float x1, float y1, float x3, float y2, float x5, float y3) {
        p.lineTo(x1, y1);
        p.cubicTo(x1 - half, y1 + half, x3 + third, y2, x3, y2);
        p.cubicTo(x3 - third, y2, x5 + half, y3 + half, x5, y3);

    }

    @Override
    public void left(Path p, float x1, float y1, float x3, float y2, float x5, float y3) {
        p.lineTo(x1, y1);
        p.cubicTo(x1 - half, y1 - half, x3, y2 + third, x3, y2);
        p.cubicTo(x3, y2 - third, x5 - half, y3 + half, x5, y3);
    }

    @Override
    public void right(Path p, float x1, float y1, float x3, float y2, float x5, float y3) {
        p.lineTo(x1, y1);
        p.cubicTo(x1 + half, y1 + half, x3, y2 - third, x3, y2);
        p.cubicTo(x3, y2 + third, x5 + half, y3 - half, x5, y3);

    }
}
