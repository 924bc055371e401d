/*
 * Replacement span that measures and draws its own characters with a separate paint copy at a
 * chosen size, re-centred within the line's top and bottom.
 */
package ui.span;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 以指定字号绘制文本，并在行内垂直居中
 */
public class TextSizeSpan extends ReplacementSpan {

    /**
     * -1 keeps the incoming paint's size; any other value is taken in dp and multiplied by the
     * system display density.
     */
    public int textSize = -1;

    public TextSizeSpan(int textSize) {
        this.textSize = textSize;
    }

    public TextSizeSpan() {
    }

    public final TextPaint createTextPaint(Paint paint) {
        // Works on a copy, so the layout's shared paint keeps its size for the rest of the text.
        TextPaint textPaint = new TextPaint(paint);
        if (textSize != -1) {
            textPaint.setTextSize(textSize * Resources.getSystem().getDisplayMetrics().density);
        }
        return textPaint;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text,
                     int start, int end, float x,
                     int top, int y, int bottom, @NonNull Paint paint) {
        TextPaint textPaint = createTextPaint(paint);

        Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
        // Moves the baseline so the glyphs' ascent-descent midpoint meets the line's top-bottom
        // midpoint. With y 100, ascent -30, descent 10, top 70 and bottom 120, this gives 100 -
        // (90 - 95) = 105.
        int transY = y - ((y + fontMetrics.ascent + y + fontMetrics.descent) / 2 - (top + bottom) / 2);
        canvas.drawText(text, start, end, x, transY, textPaint);
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
        TextPaint textPaint = createTextPaint(paint);
        // Reports width only; the font metrics are untouched, so line height still comes from the
        // surrounding text.
        return (int) textPaint.measureText(text, start, end);
    }
}
