/*
 * Extends the pull-to-refresh list with a callback that fires when scrolling stops near the end of
 * the list. Scroll positions update a near-end flag, and the idle scroll state reports it to the
 * listener; both handlers ignore events flagged as touch scrolls.
 */
package com.baidu.hi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;

public class PullRefreshAndLastItemVisibleListView extends PullRefreshListView {
    private OnLastItemVisibleListener lastItemVisibleListener;
    private boolean atLastItem = false;

    public PullRefreshAndLastItemVisibleListView(Context context, AttributeSet attrs) {
        super(context, attrs, 1);
    }

    @Override
    public void onListScrollState(AbsListView view, int scrollState, boolean touchScroll) {
        if (touchScroll) {
            return;
        }
        // Fires on every transition to idle while near the end, so the listener may be called more
        // than once for the same position.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            if (lastItemVisibleListener != null && atLastItem) {
                lastItemVisibleListener.onLastItemVisible();
            }
        }
    }

    @Override
    public void onListScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, boolean touchScroll) {
        if (touchScroll) {
            return;
        }

        if (lastItemVisibleListener != null) {
            // Near the end means the last or second-to-last item is visible: 20 items with first
            // 12 and 7 visible gives 19 >= 19. An empty list never counts, and the flag is updated
            // only while a listener is set.
            atLastItem = totalItemCount > 0 && (firstVisibleItem + visibleItemCount >= totalItemCount - 1);
        }
    }

    public void setOnLastItemVisibleListener(OnLastItemVisibleListener lastItemVisibleListener) {
        this.lastItemVisibleListener = lastItemVisibleListener;
    }

    interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }
}
