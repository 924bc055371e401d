/*
 * Draws a stroked progress ring: a full circle in the undone color, then an arc in the done color
 * that starts at the top and sweeps clockwise in proportion to progress. Colors, stroke width and
 * margin come from styled attributes in the three-argument constructor or from the setters, each
 * of which invalidates.
 */
package com.baidu.hi.widget.progress;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.hi.R;

/**
 * 自定义圆形进度条
 */
public class CustomProgressBar extends View {

    public static final int MODE_DEFAULT = 0;
    public static final int MODE_ALT = 1;
    public static final int MODE_OTHER = 0;
    public static final int DEFAULT_DONE_COLOR = Color.BLACK;

    /**
     * Treated as a percentage: onDraw multiplies it by 3.6, so 25 sweeps 90 degrees and 100 sweeps
     * the full circle.
     */
    public float progress = 0;
    public int doneColor;
    public int undoneColor;
    public int strokeWidth;
    public RectF arcRect;
    public Paint arcPaint;
    public int strokeMargin;

    @SuppressLint("NewApi")
    public CustomProgressBar(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        // Reads no attributes, so colors, width and margin stay zero until their setters run.
        super(context, attrs, defStyleAttr, defStyleRes);
        arcRect = new RectF();
        arcPaint = new Paint();
    }

    @SuppressLint("NonConstantResourceId")
    public CustomProgressBar(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        if (attrs == null) {
            arcRect = new RectF();
            arcPaint = new Paint();
            return;
        }
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CustomProgressBar,
                defStyle, 0);
        int N = a.getIndexCount();
        // Only attributes present in the set are visited, so an absent attribute leaves its field
        // at zero rather than at the default passed below.
        for (int i = 0; i < N; ++i) {
            int attr = a.getIndex(i);
            switch (attr) {
                case 0:
                    doneColor = a.getColor(attr, DEFAULT_DONE_COLOR);
                    break;
                case 3:
                    strokeWidth = a.getDimensionPixelSize(attr, 1);
                    break;
                case 1:
                    strokeMargin = a.getDimensionPixelSize(attr, 0);
                    break;
                case 2:
                    undoneColor = a.getColor(attr, Color.TRANSPARENT);
                    break;
            }
        }
        // recycle hands the TypedArray back for reuse, so it must not be read after this.
        a.recycle();

        arcRect = new RectF();
        arcPaint = new Paint();
    }

    @Override
    public void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        // Example: progress 25 gives 90 degrees. The rect below is inset strokeWidth +
        // strokeMargin from the measured size, so a 100 by 100 view with width 4 and margin 2
        // draws on 6..94.
        float angle = progress * 3.6f;
        // 设置矩形
        arcRect.set(strokeWidth + strokeMargin, strokeWidth + strokeMargin,
                getMeasuredWidth() -  strokeWidth - strokeMargin, getMeasuredHeight() - strokeWidth - strokeMargin);
        // 绘制进度条
        arcPaint.setAntiAlias(true);
        arcPaint.setStrokeWidth(strokeWidth);
        arcPaint.setStyle(Paint.Style.STROKE);

        arcPaint.setColor(undoneColor);
        canvas.drawArc(arcRect, 0, 360, false, arcPaint);
        arcPaint.setColor(doneColor);
        // Angle 270 is the top of the oval in Canvas coordinates, and a positive sweep runs
        // clockwise.
        canvas.drawArc(arcRect, 270, angle, false, arcPaint);
    }

    public void setProgress(final float progress) {
        this.progress = progress;
        invalidate();
    }

    public CustomProgressBar(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomProgressBar(final Context context) {
        this(context, null);
    }

    public void setStrokeDoneColor(final int strokeDoneColor) {
        this.doneColor = strokeDoneColor;
        invalidate();
    }

    public void setStrokeMargin(final int strokeMargin) {
        this.strokeMargin = strokeMargin;
        invalidate();
    }

    public void setStrokeUndoneColor(final int strokeUndoneColor) {
        this.undoneColor = strokeUndoneColor;
        invalidate();
    }

    public void setStrokeWidth(final int strokeWidth) {
        this.strokeWidth = strokeWidth;
        invalidate();
    }

}
