/*
 * A RelativeLayout that fills itself from a fixed loading layout and centers its children. The
 * shorter constructors pass null attributes and a zero style to the full one.
 */
package com.baidu.hi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;

public class WrapLoadingView extends RelativeLayout {

    public WrapLoadingView(Context context) {
        this(context, null);
    }

    public WrapLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WrapLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, com.baidu.hi.R.layout.chain_finger_wrap_loading, this);
        setGravity(Gravity.CENTER);
    }
}
