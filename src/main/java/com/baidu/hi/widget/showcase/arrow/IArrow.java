/*
 * Strategy for tracing an arrow into a Path through (x1, y1), the apex (x3, y2) and (x5, y3), with
 * one method per pointing direction.
 */
package com.baidu.hi.widget.showcase.arrow;

import android.graphics.Path;

public interface IArrow {

    void up(Path p, float x1, float y1, float x3, float y2, float x5, float y3);

    void down(Path p, float x1, float y1, float x3, float y2, float x5, float y3);

    void left(Path p, float x1, float y1, float x3, float y2, float x5, float y3);

    void right(Path p, float x1, float y1, float x3, float y2, float x5, float y3);
}
