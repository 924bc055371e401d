/*
 * Records the list's latest scroll position and reports scroll state changes to one
 * ScrollCallback. It reports busy while flinging or touch scrolling, and idle when scrolling
 * stops. When scrolling stops with the last item in view, it also reports near-bottom. setListener
 * must be called before the first state change.
 */
package com.baidu.hi.luckymoney;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

/**
 * onscroll监听器，需要配合callback使用
 *
 */

public class ScrollLoadListener implements OnScrollListener {
    public int firstVisibleItem;
    public int visibleItemCount;
    public int totalItemCount;

    public ScrollCallback listener;

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.firstVisibleItem = firstVisibleItem;
        this.visibleItemCount = visibleItemCount;
        this.totalItemCount = totalItemCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        //滑到底部  也就是说第一个可视条目加上可视条目大于等于总条目的时候
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
            // On idle with no listener, an exception is thrown before any callback runs.
            if (listener == null) {
                throw new RuntimeException("invoke setScrollBottom method first");
            }

            // 滑到底部
            if (totalItemCount > 1) {
                if ((firstVisibleItem + visibleItemCount) >= totalItemCount) {
                    listener.onScrollNearBottom();
                }
            }

        }

        switch (scrollState) {
            case OnScrollListener.SCROLL_STATE_FLING:
                listener.onScrollBusy();
                break;
            case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                listener.onScrollBusy();
                break;
            case OnScrollListener.SCROLL_STATE_IDLE:
                listener.onScrollIdle();
                break;
            default:
                break;
        }
    }

    /**
     * 定义回调函数
     */
    public interface ScrollCallback {
        /**
         * 滚动到接近底部，即将到底部
         */
        void onScrollNearBottom();

        /**
         * 闲置，已经停止滚动
         */
        void onScrollIdle();

        /**
         * 正在滚动
         */
        void onScrollBusy();
    }

    public void setListener(ScrollCallback listener) {
        this.listener = listener;
    }
}
