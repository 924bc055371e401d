/*
 * Clickable span that opens its URL and reports the click, drawing its text in a fixed colour with
 * no underline.
 */
package com.baidu.hi.widget.textlink;

import android.os.Bundle;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.utils.Utils;

public class TextLinkSpan extends ClickableSpan {

    @ColorInt
    public final int color;
    public final String url;
    /**
     * Optional value passed through to the click report; Sentence supplies an agent id here, or
     * null.
     */
    @Nullable
    public final String extra;
    @LinkRegConstant.LinkRegType
    public final int linkType;

    public TextLinkSpan(final String url, @ColorInt int color, @LinkRegConstant.LinkRegType int linkType, @Nullable String extra) {
        this.url = url;
        this.color = color;
        this.linkType = linkType;
        this.extra = extra;
    }

    @Override
    public void onClick(@NonNull View widget) {
        // Opens the URL with close_drawer set to false, then reports the click together with the
        // link type and extra.
        Bundle bundle = new Bundle();
        bundle.putBoolean("close_drawer", false);
        Utils.openUrl(widget.getContext(), url, bundle);
        TextLinkReport.reportLinkWithAgent(url, linkType, extra);
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        ds.setColor(color);
        ds.setUnderlineText(false);
    }
}
