package com.baidu.hi.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The pager whose pages sit in OutlineContainers; the outline colour is shared by all of them.
 */
public class JazzyViewPager extends ViewPager {

    public static int sOutlineColor = Color.WHITE;

    public JazzyViewPager(Context context) {
        super(context);
    }

    public JazzyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
