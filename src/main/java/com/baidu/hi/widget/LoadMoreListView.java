/*
 * ListView that asks a listener for the next page when the user scrolls to the bottom, showing a
 * progress footer meanwhile. It registers itself as its own scroll listener and keeps the caller's
 * listener in scrollListener, forwarding both callbacks to it. The loading flag blocks repeated
 * requests until the caller invokes onLoadMoreComplete, and setContinueStatus(false) stops both
 * the load checks and the onScroll forwarding.
 */
package com.baidu.hi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.baidu.hi.utils.LogUtil;

/**
 * 上拉加载更多的ListView
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {
    public static final String TAG = "LoadMoreListView";
    public LoadMoreListener loadMoreListener;
    public OnScrollListener scrollListener;
    public ProgressBar footerProgress;
    /**
     * True from the moment a load is requested until onLoadMoreComplete; blocks duplicate
     * requests.
     */
    public boolean loading = false;
    public boolean continueEnabled = true;
    /**
     * Last state from onScrollStateChanged; loads start only when it is not 0, the idle state.
     */
    public int scrollState;

    public LoadMoreListView(Context context) {
        super(context);
        initFooter(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFooter(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFooter(context);
    }

    public final void initFooter(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout footLayout = (RelativeLayout) inflater.inflate(com.baidu.hi.R.layout.load_more_footer, this, false);
        footerProgress = footLayout.findViewById(com.baidu.hi.R.id.load_more_progressBar);
        this.addFooterView(footLayout);
        // Uses super because the overridden setOnScrollListener only stores the caller's listener
        // instead of registering it.
        super.setOnScrollListener(this);
    }

    public final void notifyLoadMore() {
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore();
        }
    }

    public void onLoadMoreComplete() {
        this.loading = false;
        footerProgress.setVisibility(View.GONE);
    }

    @Override
    public void onScroll(AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
        // Returns before forwarding, so while disabled the caller's onScroll is not called either.
        if (!continueEnabled) {
            LogUtil.d(TAG, "=============>end");
            return;
        }
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }

        if (loadMoreListener != null) {
            // Every item, footer included, is already visible, so there is nothing further to
            // reveal; the footer is hidden and no load starts.
            if (visibleItemCount == totalItemCount) {
                footerProgress.setVisibility(View.GONE);
                return;
            }

            // True when the last visible position reaches the end, footer included; e.g. 15 + 6 >=
            // 21.
            boolean loadMore =
                    firstVisibleItem + visibleItemCount >= totalItemCount;
            // Requiring a non-idle state limits loads to touch scrolls and flings, not onScroll
            // calls made while the list sits still.
            if (!loading && loadMore && scrollState != 0) {
                //showing progress when scrolling to bottom
                footerProgress.setVisibility(View.VISIBLE);

                loading = true;
                notifyLoadMore();
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            //when scroll to idle, invalidate to redraw the items
            view.invalidateViews();
        }
        this.scrollState = scrollState;
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // Only stores the listener; this view stays registered with super and forwards both
        // callbacks to it.
        scrollListener = l;
    }

    public void setOnLoadMoreListener(LoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public void setContinueStatus(boolean continueStatus) {
        this.continueEnabled = continueStatus;
    }

    public interface LoadMoreListener {
        void onLoadMore();
    }

}
