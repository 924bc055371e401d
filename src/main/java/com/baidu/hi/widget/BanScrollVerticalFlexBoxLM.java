/*
 * A FlexboxLayoutManager that never scrolls vertically, because canScrollVertically always returns
 * false.
 */
package com.baidu.hi.widget;

import android.content.Context;

import com.google.android.flexbox.FlexboxLayoutManager;

/**
 * 禁止垂直方向滚动的FlexboxLayoutManager
 */
public class BanScrollVerticalFlexBoxLM extends FlexboxLayoutManager {

    public BanScrollVerticalFlexBoxLM(Context context) {
        super(context);
    }

    //禁止垂直方向滚动
    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
