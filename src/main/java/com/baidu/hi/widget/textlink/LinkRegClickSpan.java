/*
 * A ClickableTextSpan that keeps the link type it was built with; a click runs the base handling
 * first and then reports the span's url with that type through TextLinkReport.
 */
package com.baidu.hi.widget.textlink;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import span.ClickableTextSpan;

public class LinkRegClickSpan extends ClickableTextSpan {

    @LinkRegConstant.LinkRegType
    public int type;

    public LinkRegClickSpan(final Context context, final String url, final @LinkRegConstant.LinkRegType int type) {
        super(context, url);
        this.type = type;
    }

    @Override
    public void onClick(@NonNull View view) {
        super.onClick(view);
        TextLinkReport.reportLink(url, type);
    }
}
