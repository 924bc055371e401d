/*
 * A FrameLayout with no behaviour of its own that declares SelectableLayout, with all three
 * standard constructors passed straight to FrameLayout.
 */
package com.baidu.hi.widget.selectedview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import selection.SelectableLayout;

public class SelectableFrameLayout extends FrameLayout implements SelectableLayout {

    public SelectableFrameLayout(Context context) {
        super(context);
    }

    public SelectableFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelectableFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
