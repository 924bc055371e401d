/*
 * A forward widget of type "cell". DCFlexBoxLayout looks it up by item id and renders its forward
 * widget once for each array entry.
 */
package com.baidu.hi.syribex.engine.widget.dcview;

import android.view.View;

import androidx.annotation.NonNull;

import org.xmlpull.v1.XmlPullParser;

public class DCFlexCell<V extends View> extends DCWidgetForward<V> {
    private static final long serialVersionUID = -8620279187790524662L;

    public DCFlexCell(XmlPullParser parser) {
        super(parser);
    }

    @NonNull
    @Override
    public String getWidgetType() {
        return "cell";
    }
}
