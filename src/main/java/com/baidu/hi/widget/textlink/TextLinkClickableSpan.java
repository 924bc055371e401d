/*
 * ClickableSpan that opens its URL and reports the click with the link type and optional source
 * tag. It draws in its own colour with no underline.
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

/**
 * 可点击
 */
public class TextLinkClickableSpan extends ClickableSpan {

    public final String url;
    @ColorInt
    public final int color;

    @LinkRegConstant.LinkRegType
    public final int linkType;

    @Nullable
    public final String sourceTag;

    public TextLinkClickableSpan(String url, @ColorInt int color, @LinkRegConstant.LinkRegType int linkType, @Nullable String sourceTag) {
        this.url = url;
        this.color = color;
        this.linkType = linkType;
        this.sourceTag = sourceTag;
    }

    @Override
    public void onClick(@NonNull View widget) {
        Bundle bundle = new Bundle();
        // Opens the URL with close_drawer set to false in the extras bundle.
        bundle.putBoolean("close_drawer", false);
        Utils.openUrl(widget.getContext(), url, bundle);
        // Reporting happens after the open call returns, with the same url, linkType and
        // sourceTag.
        TextLinkReport.reportLinkWithAgent(url, linkType, sourceTag);
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        // Replaces the paint's link colour and turns off the underline ClickableSpan would
        // otherwise add.
        ds.setColor(color);
        ds.setUnderlineText(false);
    }

}
