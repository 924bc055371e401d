/*
 * Applies a typeface style both when text is measured and when it is drawn, and sets the colour
 * only when drawing. As a LineHeightSpan, it raises a line's ascent until the line's height
 * reaches heightProvider's offset, rounded to whole pixels.
 */
package com.baidu.hi.markdown.renderer.style;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.LineHeightSpan;
import android.text.style.MetricAffectingSpan;

import androidx.annotation.ColorInt;

import fontsize.HeightProvider;

/**
 * 字形、颜色，并把行高撑到HeightProvider给出的高度
 */
public class FontSpan extends MetricAffectingSpan implements LineHeightSpan {

    public final HeightProvider heightProvider;

    public final int style;

    @ColorInt
    public final int color;

    public FontSpan(HeightProvider heightProvider, int style, @ColorInt int color) {
        this.heightProvider = heightProvider;
        this.style = style;
        this.color = color;
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        applyStyle(paint);
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        applyStyle(paint);
        paint.setColor(color);
    }

    private void applyStyle(Paint paint) {
        Typeface old = paint.getTypeface();
        // Typeface.create keeps the current family and changes only the style, such as bold or
        // italic.
        paint.setTypeface(Typeface.create(old, style));
    }

    @Override
    public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int lineHeight, Paint.FontMetricsInt fm) {
        // Example: wanted 40, ascent -30 and descent 8 give current 38, so ascent becomes -32 and
        // top becomes at most -32. A line that is already 40 or taller is left unchanged.
        int wanted = Math.round(heightProvider.getHeightOffset());
        int current = fm.descent - fm.ascent;
        if (wanted > current) {
            // 多出的高度加在基线以上
            fm.ascent -= wanted - current;
            fm.top = Math.min(fm.top, fm.ascent);
        }
    }
}
