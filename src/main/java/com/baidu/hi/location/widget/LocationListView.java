package com.baidu.hi.location.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The place search result list: loads more with the simple footer when scrolled to the end.
 */
public class LocationListView extends PullRefreshListViewFooter {

    public LocationListView(Context context, AttributeSet attrs) {
        super(context, attrs, TYPE_SIMPLE_FOOTER);
    }
}
