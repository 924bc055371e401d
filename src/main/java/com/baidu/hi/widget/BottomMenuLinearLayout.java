/*
 * A LinearLayout that draws a one-pixel divider across its top and can cover itself with a solid
 * hover colour. useHover stores the colour and rebuilds the foreground only when the value
 * changes. While the colour differs from transparent, every touch is swallowed. hideHover switches
 * back to transparent, which clears the foreground and lets touches through again.
 */
package com.baidu.hi.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.baidu.hi.R;

/**
 * 可显示hover前景色的LinearLayout
 **/
public class BottomMenuLinearLayout extends LinearLayout {

    public static int transparentColor;

    @ColorInt
    public int hoverColor = transparentColor = getResources().getColor(android.R.color.transparent, null);

    public View anchorView;

    /**
     * Shared by all instances and built on the first draw, so its colour comes from the first view
     * that draws.
     */
    public static Paint dividerPaint;

    public BottomMenuLinearLayout(Context context) {
        this(context, null);
    }

    public BottomMenuLinearLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomMenuLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(getResources().getColor(R.color.L_12, null));
    }

    public void useHover(@ColorInt int color) {
        boolean changed = color != this.hoverColor;
        this.hoverColor = color;
        if (changed) {
            updateForeground();
            invalidate();
        }
    }

    @SuppressLint("ObsoleteSdkInt")
    public final void updateForeground() {
        // Transparent means no hover, so the foreground is removed rather than set to a
        // transparent drawable.
        setForeground(hoverColor != transparentColor ? new ColorDrawable(hoverColor) : null);
    }

    // 显示hover时拦截所有触摸事件
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (hoverColor != transparentColor) {
            // Returning true marks the event as consumed without passing it to any child.
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (dividerPaint == null) {
            dividerPaint = new Paint();
            dividerPaint.setColor(getContext().getResources().getColor(R.color.L_9, null));
        }
        // Drawn before super.onDraw so that the layout's own drawing goes over the divider.
        canvas.drawLine(0, 0, getMeasuredWidth(), 1, dividerPaint);
        super.onDraw(canvas);
    }

    // 隐藏hover
    public void hideHover() {
        useHover(getResources().getColor(android.R.color.transparent, null));
    }
}
