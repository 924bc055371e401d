/*
 * Replaces one placeholder character with a block of text. getSize reports the fixed width and,
 * when metrics are requested, stretches the line to hold every line plus PADDING above and below.
 * draw fills that area and writes each line one line height below the previous one.
 */
package com.baidu.hi.markdown.renderer.style;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 在一个占位字符上画出整段多行文字：底色铺满width，每行一条
 */
public class TableSpan extends ReplacementSpan {

    public static final int PADDING = 16;

    public final int width;

    public final int backgroundColor;

    public final int textColor;

    public final CharSequence[] lines;

    public TableSpan(int width, int backgroundColor, int textColor, CharSequence... lines) {
        this.width = width;
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
        // Null lines become an empty array; drawing then writes nothing, but the block still
        // reserves one line's height.
        this.lines = lines == null ? new CharSequence[0] : lines;
    }

    private int lineHeight(Paint paint) {
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        return fm.descent - fm.ascent;
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
        if (fm != null) {
            // 占位字符这一行的高度要容下全部行
            Paint.FontMetricsInt own = paint.getFontMetricsInt();
            // Example: a line height of 20 and 3 lines give 3 × 20 + 32 = 92. The ascent becomes
            // the paint's own ascent minus 16, and the descent is 92 below that.
            int height = lineHeight(paint) * Math.max(lines.length, 1) + PADDING * 2;
            fm.ascent = own.ascent - PADDING;
            fm.top = fm.ascent;
            fm.descent = fm.ascent + height;
            fm.bottom = fm.descent;
        }
        return width;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        int oldColor = paint.getColor();
        paint.setColor(backgroundColor);
        canvas.drawRect(x, top, x + width, bottom, paint);
        paint.setColor(textColor);
        int lineHeight = lineHeight(paint);
        // The first line sits on the placeholder's baseline, and later lines step down by descent
        // minus ascent. Null entries are skipped but still take up a line.
        float baseline = y;
        for (CharSequence line : lines) {
            if (line != null) {
                canvas.drawText(line, 0, line.length(), x + PADDING, baseline, paint);
            }
            baseline += lineHeight;
        }
        paint.setColor(oldColor);
    }
}
