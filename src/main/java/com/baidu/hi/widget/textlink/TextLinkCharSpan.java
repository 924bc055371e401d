/*
 * ReplacementSpan that hides the characters it covers and draws its own fixed string in its own
 * colour. It reserves the string's measured width plus extra pixels, converted from dp once in the
 * constructor. As a SequencedSpan, it also carries a sequence number and a delete flag that other
 * code sets and reads.
 */
package com.baidu.hi.widget.textlink;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

import androidx.annotation.ColorInt;
import androidx.annotation.Dimension;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Px;

import com.baidu.hi.utils.Utils;

import newhome.SequencedSpan;

/**
 * 用一个replacement span 逐段绘制文字，并在宽度上加上额外的像素
 */
public class TextLinkCharSpan extends ReplacementSpan implements SequencedSpan {

    public final String text;
    @Px
    public final float width;
    @ColorInt
    public final int color;

    /**
     * Holds only what setNeedDelete stores. This span never reads it itself.
     */
    public boolean needDeleteFlag;

    public int sequence;

    /**
     * 构造函数
     *
     * @param text 文字
     */
    public TextLinkCharSpan(String text, @Dimension(unit = Dimension.DP) float width, @ColorInt int color, int sequence) {
        this.text = text;
        // The dp-to-pixel conversion happens once, so the stored width does not follow later
        // density changes.
        this.width = Utils.dpToPx(width);
        this.color = color;
        this.sequence = sequence;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        // 获取原来的颜色
        int textPaintColor = paint.getColor();
        // 设定新的颜色
        paint.setColor(this.color);
        // Drawing starts at x on the baseline, so the extra width from getSize lies to the right
        // of the text.
        canvas.drawText(this.text, x, y, paint);
        paint.setColor(textPaintColor);
    }

    @Override
    public int getSequence() {
        return sequence;
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
        // The sum is truncated, so 20.7 + 6.0 gives 26. fm is untouched, so the line keeps the
        // surrounding font's height.
        return (int) (paint.measureText(this.text) + width);
    }

    @Override
    public boolean needDelete() {
        return needDeleteFlag;
    }

    @Override
    public void setNeedDelete(boolean needDelete) {
        needDeleteFlag = needDelete;
    }

    @Override
    public void setSequence(int sequence) {
        this.sequence = sequence;
    }
}
