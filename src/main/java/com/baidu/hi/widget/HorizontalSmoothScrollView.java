/*
 * Gives a HorizontalScrollView smooth scrolling with a fixed 500 ms duration by driving its
 * internal OverScroller directly. Each constructor obtains that scroller through reflection.
 * scrollSmoothlyBy clamps the requested distance to the child's scroll range and starts the
 * scroller, falling back to the stock smoothScrollBy when reflection produced no scroller.
 */
package com.baidu.hi.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.OverScroller;

import com.baidu.hi.utils.LogUtil;

import java.lang.reflect.Field;

/**
 * 横向平滑滑动HorizontalScrollView
 */

public class HorizontalSmoothScrollView extends HorizontalScrollView {
    public static final String TAG = "HorizontalSmoothScrollView";

    public OverScroller scroller;
    /**
     * Walks up the class chain to HorizontalScrollView because getDeclaredField only sees fields
     * declared on that exact class; any failure is logged and scroller stays null.
     */
    public final void fetchScroller() {
        try {
            Class<?> cls = getClass();
            do {
                cls = cls.getSuperclass();
            } while (!cls.getName().equals("android.widget.HorizontalScrollView"));
            Field field = cls.getDeclaredField("mScroller");
            field.setAccessible(true);
            scroller = (OverScroller) field.get(this);
        } catch (NoSuchFieldException | IllegalAccessException | IllegalArgumentException noSuchF) {
            LogUtil.e(TAG, "", noSuchF);
        }
    }

    public HorizontalSmoothScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        fetchScroller();
    }

    public HorizontalSmoothScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        fetchScroller();
    }

    public HorizontalSmoothScrollView(Context context) {
        super(context);
        fetchScroller();
    }

    /**
     * Turns an absolute target into a relative offset, e.g. target 400 from scrollX 150 gives dx
     * 250.
     */
    public void customSmoothScrollTo(int x, int y) {
        int dx = x - getScrollX();
        int dy = y - getScrollY();
        scrollSmoothlyBy(dx, dy);
    }

    @SuppressLint("NewApi")
    public final void scrollSmoothlyBy(int dx, int dy) {
        if (scroller == null) {
            smoothScrollBy(dx, dy);
            return;
        }

        // 1. Calculate the maximum allowed values of sx.
        if (getChildCount() == 0) {
            return;
        }

        int width = getWidth() - getPaddingRight() - getPaddingLeft();
        int right = getChildAt(0).getWidth();
        // Scroll range is the child's width minus the content width inside padding, floored at 0
        // when the child is narrower.
        int maxX = Math.max(0, right - width);

        // 2. Calculate the actual sx value.
        final int scrollX = getScrollX();
        // Clamps the destination into 0..maxX and converts it back to a delta; with scrollX 100,
        // dx 500 and maxX 300 the result is 200.
        dx = Math.max(0, Math.min(scrollX + dx, maxX)) - scrollX;

        // 3. Perform smooth scrolling and invalidate self.
        int duration = 500;
        // Vertical distance is forced to 0; invalidate leads to computeScroll on each frame, which
        // applies the scroller's progress.
        scroller.startScroll(scrollX, getScrollY(), dx, 0, duration);
        invalidate();
    }
}
