/*
 * A RelativeLayout with the same ShowLayoutHelper wiring as the linear variant: the guide is drawn
 * after the children, layout is forwarded after super, and the helper is asked first about each
 * touch. It also changes inset handling so that only the bottom system inset is kept.
 */
package com.baidu.hi.widget.showcase;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.WindowInsets;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

public class ShowRelativeLayout extends RelativeLayout {
    public final ShowLayoutHelper helper;

    public ShowRelativeLayout(Context context) {
        this(context, null);
    }

    public ShowRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.showcaseStyle);
    }

    public ShowRelativeLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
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
        return helper.dispatchTouch(ev) || super.dispatchTouchEvent(ev);
    }

    @Override
    @SuppressLint("ObsoleteSdkInt")
    public boolean fitSystemWindows(Rect insets) {
        // Zeroing left, top and right leaves only the bottom inset for the default handling, which
        // applies it as padding when fitsSystemWindows is set.
        insets.left = 0;
        insets.top = 0;
        insets.right = 0;
        return super.fitSystemWindows(insets);
    }

    @Override
    @SuppressLint("ObsoleteSdkInt")
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        // The same rule on the WindowInsets path. A copy with left, top and right zeroed is passed
        // on, so insets of (0, 48, 0, 96) become (0, 0, 0, 96).
        insets = insets.replaceSystemWindowInsets(0, 0, 0,
                insets.getSystemWindowInsetBottom());
        return super.onApplyWindowInsets(insets);
    }
}
