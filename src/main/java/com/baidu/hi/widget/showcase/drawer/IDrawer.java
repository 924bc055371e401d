/*
 * Contract for each target style: it gets the layout size, draws onto the canvas and returns
 * whether it drew anything, exposes its target, and reports how it handles touch events.
 */
package com.baidu.hi.widget.showcase.drawer;

import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.hi.widget.showcase.target.BaseTarget;

/**
 * 所有target样式都需要实现的接口
 */
public interface IDrawer {

    void onLayout(int w, int h, View content);

    boolean draw(Canvas canvas, boolean colorfulStatusBar);

    BaseTarget getTarget();

    boolean onHint(MotionEvent event);

    boolean isCanceledOnTouchOutside(MotionEvent motionEvent);
}
