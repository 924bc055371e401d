/*
 * A ListView that caps its own height: when adapter items plus header views exceed maxListItem, it
 * measures the first item and fixes its layout height at maxListItem times that item's height.
 * Selection bypasses the ListView's own selection and goes to the wrapped AppListAdapter's
 * selectItem, which only happens when headers are present and the adapter is wrapped.
 */
package com.baidu.browser.appselector.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

public class BdAppListView extends ListView {

    private int maxListItem = 4;

    public BdAppListView(Context context) {
        super(context);
    }

    public BdAppListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BdAppListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void addHeaderView(View v, Object data, boolean isSelectable) {
        super.addHeaderView(v, data, isSelectable);
    }

    @Override
    public void setAdapter(android.widget.ListAdapter adapter) {
        super.setAdapter(adapter);

        // The adapter must be non-null. Example with maxListItem 4: 3 items plus 1 header leave
        // the height alone, while 5 items whose first measures 60px set the height to 240px.
        if (adapter.getCount() + getHeaderViewsCount() <= maxListItem) {
            // do nothing
        } else {
            View itemView = adapter.getView(0, null, BdAppListView.this);
            // Measuring with 0,0 (UNSPECIFIED) gives the item's natural height.
            itemView.measure(0, 0);
            int height = maxListItem * itemView.getMeasuredHeight();
            setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, height));
        }
    }

    public void setMaxListItem(int max) {
        // Only values below 4 are accepted, so the limit can be lowered but never raised. It must
        // be set before setAdapter to affect the height.
        if (max < 4) {
            maxListItem = max;
        }
    }

    @Override
    public void setSelection(int position) {
        ListAdapter listAdapter = getAdapter();
        // Without headers the adapter is not wrapped, so the call does nothing; the cast requires
        // the wrapped adapter to be an AppListAdapter.
        if (listAdapter instanceof HeaderViewListAdapter) {
            AppListAdapter adapter = (AppListAdapter) ((HeaderViewListAdapter) listAdapter)
                    .getWrappedAdapter();
            adapter.selectItem(position);
        }
    }

    public void setSelectionToHeader() {
        setSelection(-1);
    }
}
