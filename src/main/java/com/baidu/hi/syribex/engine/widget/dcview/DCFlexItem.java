/*
 * A forward widget that reports its widget type as "item" and otherwise relies entirely on
 * DCWidgetForward.
 */
package com.baidu.hi.syribex.engine.widget.dcview;

import android.view.View;

import androidx.annotation.NonNull;

import org.xmlpull.v1.XmlPullParser;

public class DCFlexItem<V extends View> extends DCWidgetForward<V> {
    private static final long serialVersionUID = -1769430774074695406L;

    public DCFlexItem(XmlPullParser parser) {
        super(parser);
    }

    @NonNull
    @Override
    public String getWidgetType() {
        return "item";
    }
}
