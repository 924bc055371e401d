/*
 * Each character of inline code gets its own span, and the spans of one run together draw a single
 * rounded box. getSize adds padding on the outer side of the first and last characters. draw
 * paints the background and border clipped to this character's own cell. Any position value
 * outside -1, 1 and 2 is treated as a middle character.
 */
package com.baidu.hi.markdown.renderer.style;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 行内代码的一个字符：画底色和边框，position为-1首字、0中间、1末字、2单字
 */
public class QuoteBorderSpan extends ReplacementSpan {

    public final int backgroundColor;

    public final int borderColor;

    public final int padding;

    public final int radius;

    public final int position;

    public QuoteBorderSpan(int backgroundColor, int borderColor, int padding, int radius, int position) {
        this.backgroundColor = backgroundColor;
        this.borderColor = borderColor;
        this.padding = padding;
        this.radius = radius;
        this.position = position;
    }

    private boolean isFirst() {
        return position == -1 || position == 2;
    }

    private boolean isLast() {
        return position == 1 || position == 2;
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
        float width = paint.measureText(text, start, end);
        // Example: a character 10 wide with padding 4 measures 14 at position -1 or 1, 18 at
        // position 2, and 10 at position 0.
        if (isFirst()) {
            width += padding;
        }
        if (isLast()) {
            width += padding;
        }
        return Math.round(width);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        int oldColor = paint.getColor();
        Paint.Style oldStyle = paint.getStyle();
        // Passing null metrics means getSize only computes the width and leaves line height alone.
        float width = getSize(paint, text, start, end, null);
        Paint.FontMetrics fm = paint.getFontMetrics();
        RectF rect = new RectF(x, y + fm.ascent, x + width, y + fm.descent);
        // 首末字向外多画一个圆角，中间的字只画直边
        RectF shape = new RectF(rect.left - (isFirst() ? 0 : radius), rect.top, rect.right + (isLast() ? 0 : radius), rect.bottom);
        canvas.save();
        // The clip cuts away the rounded edge that extends past a middle cell, so neighbouring
        // cells meet with straight sides.
        canvas.clipRect(rect);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(backgroundColor);
        canvas.drawRoundRect(shape, radius, radius, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(borderColor);
        canvas.drawRoundRect(shape, radius, radius, paint);
        canvas.restore();
        // Style and colour are restored before drawing the text; otherwise the text would be drawn
        // as an outline in the border colour.
        paint.setStyle(oldStyle);
        paint.setColor(oldColor);
        // Text starts after the left padding on the first character only; the last character's
        // padding stays as blank space on the right.
        canvas.drawText(text, start, end, x + (isFirst() ? padding : 0), y, paint);
    }
}
