/*
 * A LinearLayout that hosts a ShowLayoutHelper. Children are drawn first and the guide on top, the
 * helper sees each layout pass after the children are placed, and each touch goes to the helper
 * first, with normal dispatch only when the helper does not consume it.
 */
package com.baidu.hi.widget.showcase;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

public class ShowLinearLayout extends LinearLayout {
    public final ShowLayoutHelper helper;

    public ShowLinearLayout(Context context) {
        this(context, null);
    }

    public ShowLinearLayout(Context context, AttributeSet attrs) {
        // Inflation from XML uses showcaseStyle as the default style for the helper's attributes.
        this(context, attrs, R.attr.showcaseStyle);
    }

    public ShowLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Created after super, so the helper's constructor can read the container's context.
        helper = new ShowLayoutHelper(context, attrs, defStyleAttr, this);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        helper.draw(canvas);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        helper.onLayout(right, bottom, this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When the helper consumes a touch, the children never see it.
        return helper.dispatchTouch(ev) || super.dispatchTouchEvent(ev);
    }
}
