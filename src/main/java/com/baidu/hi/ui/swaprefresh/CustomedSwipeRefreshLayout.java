/*
 * A SwipeRefreshLayout with only the two framework constructors, so it can be built in code or
 * inflated without a style argument.
 */
package com.baidu.hi.ui.swaprefresh;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * 下拉刷新布局，布局文件中以此类名声明
 */
public class CustomedSwipeRefreshLayout extends SwipeRefreshLayout {

    public CustomedSwipeRefreshLayout(Context context) {
        super(context);
    }

    public CustomedSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
