/*
 * Tracks the furthest item position a chat RecyclerView has shown and tells subclasses when that
 * position grows. It also reports whether the user has scrolled away from the bottom or is at it.
 * Both onScrollStateChanged and scrollToPosition raise lastPosHasShowed and fire
 * onLastPositionChanged. onScrolled compares the last visible position with the item count. The
 * list must use a LinearLayoutManager.
 */
package com.baidu.hi.videolive.listener;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Chat list滑动listener
 *
 */
public abstract class LiveChatListScrollListener extends RecyclerView.OnScrollListener {

    /** 已显示过的最后条目position */
    public int lastPosHasShowed;

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        // Any other layout manager fails this cast with a ClassCastException.
        LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (lm == null) {
            return;
        }
        //当前屏幕中最后可见的条目position
        int atListPosNow = lm.findLastVisibleItemPosition();
        // The value only ever increases: scrolling back up never lowers it, so the callback fires
        // once for each new furthest position.
        if(atListPosNow > lastPosHasShowed) {
            lastPosHasShowed = atListPosNow;
            onLastPositionChanged();
        }
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (lm == null) {
            return;
        }
        //当前屏幕中最后可见的条目position
        int lastVisibleItemPosition = lm.findLastVisibleItemPosition();

        //计算最后可见条目与列表末尾的距离
        int deltaPosition = lm.getItemCount() - lastVisibleItemPosition;
        if (deltaPosition > 2) {
            this.onScrollToUp();
        } else if (deltaPosition <= 1) {
            this.onScrollToDown();
        }
    }

    /**
     * Updates tracking before jumping, so the target counts as shown even without a scroll-state
     * change.
     */
    public void scrollToPosition(LinearLayoutManager lm, int atListPosNow) {
        if (atListPosNow > this.lastPosHasShowed) {
            this.lastPosHasShowed = atListPosNow;
            this.onLastPositionChanged();
        }
        lm.scrollToPosition(atListPosNow);
    }

    /**
     * position changed
     */
    public abstract void onLastPositionChanged();

    /**
     * 向上滑
     */
    public void onScrollToUp() {
        //需要的话子类实现
    }

    /**
     * reach bottom
     */
    public void onScrollToDown() {
        //需要的话子类实现
    }
}
