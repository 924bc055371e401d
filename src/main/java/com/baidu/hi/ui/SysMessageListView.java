/*
 * Pull-to-refresh list with a footer, built from XML attributes with a fixed third constructor
 * argument of 5.
 */
package com.baidu.hi.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.baidu.hi.widget.pullrefresh.PullRefreshListViewFooter;

public class SysMessageListView extends PullRefreshListViewFooter {

    public SysMessageListView(Context context, AttributeSet attrs) {
        super(context, attrs, 5);
    }
}
