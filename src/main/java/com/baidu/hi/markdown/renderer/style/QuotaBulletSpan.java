/*
 * Extends the list item span by reserving one stripe plus one gap per quote level in front of it.
 * getSize adds quoteMargin to the list item's size. draw paints the stripes first, then hands the
 * list item a start position moved right by that same margin.
 */
package com.baidu.hi.markdown.renderer.style;

import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 引用块里的列表项：先画每层引用的竖线，再画列表标记和文字
 */
public class QuotaBulletSpan extends ListItemSpan {

    public static final int QUOTE_STRIPE_WIDTH = 6;

    public static final int QUOTE_GAP = 24;

    public final int totalQuoteLevel;

    public final int quoteColor;

    public QuotaBulletSpan(int level, int totalQuoteLevel, int quoteColor, int textColor, int number) {
        super(level, textColor, number);
        this.totalQuoteLevel = totalQuoteLevel;
        this.quoteColor = quoteColor;
    }

    public final int quoteMargin() {
        // Example: totalQuoteLevel 2 gives 2 × (6 + 24) = 60 pixels; a negative level counts as 0.
        return Math.max(totalQuoteLevel, 0) * (QUOTE_STRIPE_WIDTH + QUOTE_GAP);
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
        return quoteMargin() + super.getSize(paint, text, start, end, fm);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int baseline, int bottom, @NonNull Paint paint) {
        int oldColor = paint.getColor();
        paint.setColor(quoteColor);
        for (int i = 0; i < totalQuoteLevel; i++) {
            float left = x + i * (QUOTE_STRIPE_WIDTH + QUOTE_GAP);
            // Each stripe runs the full line height from top to bottom, so stripes join across
            // consecutive lines.
            canvas.drawRect(left, top, left + QUOTE_STRIPE_WIDTH, bottom, paint);
        }
        paint.setColor(oldColor);
        super.draw(canvas, text, start, end, x + quoteMargin(), top, baseline, bottom, paint);
    }
}
