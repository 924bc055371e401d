/*
 * A URLSpan that paints in one fixed colour with no underline and passes each click, with the
 * stored URL, to Utils.openUrl.
 */
package com.baidu.hi.markdown.renderer.style;

import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.baidu.hi.utils.Utils;

/**
 * 链接：固定颜色、无下划线，点击后在应用内的网页中打开
 */
public class LinkSpan extends URLSpan {

    @ColorInt
    public final int color;

    public LinkSpan(String url, @ColorInt int color) {
        super(url);
        this.color = color;
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        // updateDrawState does not call super, so URLSpan's default link colour and underline
        // never apply.
        ds.setColor(color);
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(@NonNull View widget) {
        Utils.openUrl(widget.getContext(), getURL());
    }
}
