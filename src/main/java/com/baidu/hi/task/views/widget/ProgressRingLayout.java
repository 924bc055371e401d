/*
 * Draws a circular progress ring behind the view's text, with an arc from the top whose sweep is
 * current divided by total. When current exceeds total, the arc turns red and the text shows the
 * negative overflow. setTotal only stores the value, so it has to be called before setCurrent for
 * the sweep to use the new total. onMeasure fixes the ring bounds that the draw methods read.
 */
package com.baidu.hi.task.views.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 环形进度，超出总数时显示超出的数量
 */

public class ProgressRingLayout extends AppCompatTextView {
    public static final int strokeWidth = 5;
    public final Paint paint = new Paint();
    public final RectF bounds;
    public int sweepAngle, total, current;

    public ProgressRingLayout(Context context) {
        this(context, null);
    }

    public ProgressRingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The view starts disabled, so the pale background oval stays hidden until setCurrent enables
     * it.
     */
    public ProgressRingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(strokeWidth);
        bounds = new RectF();
        setEnabled(false);
    }

    /**
     * The background oval is drawn only while enabled, which setCurrent allows just for a nonzero
     * current within total.
     */
    public final void drawBackground(Canvas canvas) {
        if (isEnabled()) {
            paint.setColor(0xffbef0ff);
            canvas.drawOval(bounds, paint);
        }

    }

    public final void drawProgress(Canvas canvas) {
        if (current > total) {
            paint.setColor(Color.RED);
        } else {
            paint.setColor(0xff5ee4ff);
        }
        // An angle of 270 starts the arc at the top, and a positive sweep runs clockwise.
        canvas.drawArc(bounds, 270, sweepAngle, false, paint);
    }

    public final double ratio(double a, double b) {
        return a / b;
    }

    /**
     * For example, current 3 and total 4 give 0.75 × 360 = 270 degrees. Total 0 with current 0
     * gives NaN, which casts to 0.
     */
    public final int computeSweep(double a, double b) {
        return (int) (ratio(a, b) * 360);
    }

    /**
     * UNSPECIFIED mode yields 0. The background is inset 10 px using the current width and height,
     * not the size being measured.
     */
    public final int measureSize(int spec) {
        int mode = MeasureSpec.getMode(spec);
        int size = MeasureSpec.getSize(spec);
        int result = 0;
        if (mode == MeasureSpec.AT_MOST || mode == MeasureSpec.EXACTLY) {
            result = size;
        }


        getBackground().setBounds(10, 10, getWidth() - 10, getHeight() - 10);
        return result;
    }

    @Override
    public void onDraw(Canvas canvas) {
        drawBackground(canvas);
        drawProgress(canvas);
        if (current > total) {
            // Shifts the overflow text 3 px left and 2 px up before the superclass draws it.
            canvas.translate(-3, -2);
        }

        super.onDraw(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measureSize(widthMeasureSpec);
        int height = measureSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        // The 5 px inset keeps the 5 px stroke, which is centred on the oval's edge, inside the
        // view.
        bounds.set(5, 5, width - 5, height - 5);
    }

    public void setCurrent(int current) {
        this.current = current;
        sweepAngle = computeSweep(this.current, this.total);
        if (this.current > this.total) {
            // For example, current 120 and total 10 give -110, which is clamped to -99 so the
            // label stays short.
            int actual = Math.max(-99, this.total - this.current);
            getBackground().setBounds(0, 0, 0, 0);
            setText("" + actual);
            setEnabled(false);
        } else {
            getBackground().setBounds(10, 10, getWidth() - 10, getHeight() - 10);
            setText("");
            setEnabled(current != 0);
        }
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
