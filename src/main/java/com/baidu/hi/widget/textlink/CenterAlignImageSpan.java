/*
 * Abstract DynamicDrawableSpan that draws its drawable centred on the text's vertical middle, with
 * optional margins. Subclasses supply the drawable through getDrawable, which both draw and
 * getSize call. getSize reserves the drawable's right edge plus the left and right margins as
 * width, and rewrites the line metrics so the line is tall enough for the centred drawable. draw
 * then translates the canvas to the centred spot and paints the drawable with its own bounds.
 */
package com.baidu.hi.widget.textlink;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 解决图片和文字竖向居中
 * DynamicDrawableSpan继承了ReplacementSpan类，并且实现了动态Drawable
 */
public abstract class CenterAlignImageSpan extends DynamicDrawableSpan {

    /**
     * Left shifts drawing right and, with right, widens the span. Top and bottom only enter the
     * height used for centring in draw.
     */
    public int marginLeft = 0;
    public int marginRight = 0;
    public int marginTop = 0;
    public int marginBottom = 0;

    public CenterAlignImageSpan() {
    }

    /**
     * The alignment is passed to the superclass, but draw here computes its own offset and does
     * not read it.
     */
    public CenterAlignImageSpan(int verticalAlignment) {
        super(verticalAlignment);
    }

    public CenterAlignImageSpan(int left, int right, int top, int bottom) {
        this.marginLeft = left;
        this.marginRight = right;
        this.marginTop = top;
        this.marginBottom = bottom;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end,
                     float x, int top, int y, int bottom, @NonNull Paint paint) {
        Drawable d = getDrawable();
        // 获取图片高度
        int height = d.getBounds().bottom + marginBottom - (d.getBounds().top - marginTop);
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // 转换成drawable y轴坐标
        int transY = y + fm.descent - (fm.descent - fm.ascent) / 2 - height / 2;
        float transX = x + marginLeft;
        // save and restore keep the translation from shifting whatever is drawn after this span.
        canvas.save();
        canvas.translate(transX, transY);
        d.draw(canvas);
        canvas.restore();
    }

    public int getMarginBottom() {
        return marginBottom;
    }

    public int getMarginLeft() {
        return marginLeft;
    }

    public int getMarginRight() {
        return marginRight;
    }

    public int getMarginTop() {
        return marginTop;
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
        Rect rect = getDrawable().getBounds();
        // fm is null when only the width is being measured, so the metrics are left alone.
        if (fm != null) {
            Paint.FontMetricsInt infoFm = paint.getFontMetricsInt();
            int fontHeight = infoFm.descent - infoFm.ascent;
            int drHeight = rect.bottom - rect.top;
            int centerY = infoFm.ascent + fontHeight / 2;
            // The metrics are relative to the baseline. With ascent -30, descent 10 and a 40-pixel
            // drawable, centerY is -10, so ascent and top become -30 and descent and bottom become
            // 10. Margins are not added here.
            fm.ascent = fm.top = centerY - drHeight / 2;
            fm.descent = fm.bottom = centerY + drHeight / 2;
        }
        // Width uses bounds.right, so a drawable whose bounds start at 0 takes exactly its width
        // plus the side margins.
        return rect.right + marginLeft + marginRight;
    }


    public void setMarginBottom(int marginBottom) {
        this.marginBottom = marginBottom;
    }

    public void setMarginLeft(int marginLeft) {
        this.marginLeft = marginLeft;
    }

    public void setMarginRight(int marginRight) {
        this.marginRight = marginRight;
    }


    public void setMarginTop(int marginTop) {
        this.marginTop = marginTop;
    }
}
