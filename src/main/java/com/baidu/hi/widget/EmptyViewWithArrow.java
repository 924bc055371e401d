/*
 * Empty-state view that inflates a layout holding a GifView and copies the android:text attribute
 * from XML into that GifView's hint text.
 */
package com.baidu.hi.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

/**
 * 带箭头emptyview控件
 */

public class EmptyViewWithArrow extends LinearLayout {

    public GifView gifView = null;

    public EmptyViewWithArrow(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In the layout editor nothing is inflated, and gifView stays null.
        if (isInEditMode())
            return;
        initView(context);
        setAttribute(attrs);
    }

    /**
     * Builds the bare layout only; initView is not called, so gifView stays null until initView
     * runs.
     */
    public EmptyViewWithArrow(Context context) {
        super(context);
    }

    private void setAttribute(AttributeSet attrs) {
        if (attrs == null) {
            return;
        }

        Resources res = getResources();

        // A string resource reference takes precedence, with -1 meaning none was given; otherwise
        // the literal attribute text, which may be null, is used.
        int textId = attrs
                .getAttributeResourceValue(
                        "http://schemas.android.com/apk/res/android", "text", -1);

        if (textId > -1) {
            setText(res.getString(textId));
        } else {
            String text = attrs.getAttributeValue(
                    "http://schemas.android.com/apk/res/android", "text");
            setText(text);
        }
    }

    public final void initView(Context context) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        mInflater.inflate(com.baidu.hi.R.layout.arrow_emptyview, this, true);
        gifView = (GifView) findViewById(com.baidu.hi.R.ViewIds.list_empty);
    }

    private void setText(String text) {
        gifView.setHintText(text);
    }

}
