/*
 * A QuoteSpan that indents for its stripe and gap only when length is positive; when length is
 * zero or less, the leading margin is zero.
 */
package com.baidu.hi.markdown.renderer.style;

import android.text.style.QuoteSpan;

import androidx.annotation.ColorInt;

/**
 * 引用块：左侧竖线；length为引用文字的长度，空引用不留边距
 */
public class MarkDownQuoteSpan extends QuoteSpan {

    public final int length;

    public MarkDownQuoteSpan(@ColorInt int color, int length) {
        super(color);
        this.length = length;
    }

    @Override
    public int getLeadingMargin(boolean first) {
        return length > 0 ? super.getLeadingMargin(first) : 0;
    }
}
