/*
 * Draws a drawable as a fixed-size bar in place of its text and squashes the line's height.
 * getSize reserves the measured width of the replaced text, and chooseHeight divides the line's
 * font metrics by three. draw then places the drawable at x, TOP_OFFSET pixels below the line top,
 * sized by the constructor's width and height.
 */
package com.baidu.hi.markdown.renderer.style;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.LineHeightSpan;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;

public class DrawableLineSpan extends ReplacementSpan implements LineHeightSpan {


    public final int height;
    public final int width;
    public static final int TOP_OFFSET = 12;
    public final Drawable drawable;

    public DrawableLineSpan(Drawable drawable, int width, int height) {
        super();
        this.height = height;
        this.width = width;
        this.drawable = drawable;
    }

    // shrinks the line metrics to a third of their size
    @Override
    public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int lineHeight, Paint.FontMetricsInt fm) {
        // Integer division truncates toward zero, so an ascent of -25 becomes -8.
        fm.top /= 3;
        fm.ascent /= 3;
        fm.bottom /= 3;
        fm.descent /= 3;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        // The bounds ignore the width from getSize: with x = 10, top = 0, width 100 and height 10,
        // the drawable covers (10, 12) to (110, 22).
        drawable.setBounds((int) (x), top + TOP_OFFSET, width + (int) (x), top + height + TOP_OFFSET);
        drawable.draw(canvas);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fontMetricsInt) {
        return (int) (paint.measureText(text, start, end));
    }
}
