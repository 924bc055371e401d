/*
 * Replaces its text with an accent-coloured bar followed by the same text. getSize reserves twice
 * markWidth ahead of the measured text. draw paints a bar half of markWidth wide from ascent to
 * descent, then draws the text shifted right by twice markWidth.
 */
package com.baidu.hi.markdown.renderer.style;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 标题前的竖条标记，画在所覆盖的第一个字之前
 */
public class BulletMarkSpan extends ReplacementSpan {

    public final int markWidth;

    public BulletMarkSpan(int markWidth) {
        this.markWidth = markWidth;
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
        return Math.round(markWidth * 2 + paint.measureText(text, start, end));
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        // The shared paint's colour is restored before the text is drawn, so the text keeps its
        // own colour. With markWidth 8, the bar is 4 wide and the text starts 16 to the right.
        int oldColor = paint.getColor();
        paint.setColor(MarkdownSpanRenderer.COLOR_ACCENT);
        Paint.FontMetrics fm = paint.getFontMetrics();
        canvas.drawRect(x, y + fm.ascent, x + markWidth / 2f, y + fm.descent, paint);
        paint.setColor(oldColor);
        canvas.drawText(text, start, end, x + markWidth * 2, y, paint);
    }
}
