/*
 * Tracks the highest last-visible adapter position that a LinearLayoutManager list has reached,
 * and calls the subclass hook lastReadPosChanged each time that position grows. It grows either
 * from user scrolling in onScrolled or from a jump made through scrollToPosition. The value never
 * decreases, so scrolling back up does not fire the hook again.
 */
package com.baidu.hi.voice.meetingim.listener;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * MeetChatFragment的RecyclerView的监听器（用于辅助查看消息的已读与未读）
 */
public abstract class MeetChatRecyclerViewScrollListener extends RecyclerView.OnScrollListener {

    // 记录当前列表能够看见的最后一个项
    public int lastPosHasRead;

    /**
     * @param recyclerView message列表
     * @param newState 当前滑动状态
     */
    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

    }

    @Override
    public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
        super.onScrolled(view, dx, dy);

        // The cast requires a LinearLayoutManager or a subclass of it; any other layout manager
        // makes this throw ClassCastException.
        LinearLayoutManager layoutManager = (LinearLayoutManager) view.getLayoutManager();
        // Without a layout manager nothing can be visible, so the read position stays as it is.
        if (layoutManager == null) {
            return;
        }
        // 获取当前列表所能看到的最后一项的位置
        int newPosHasRead = layoutManager.findLastVisibleItemPosition();
        // 列表看到更多的了
        if (newPosHasRead > lastPosHasRead) {
            // 记录当前位置
            lastPosHasRead = newPosHasRead;
            // 处理已查看（读）的消息
            lastReadPosChanged();
        }
    }

    /**
     * 定位到指定位置（模拟操作）
     *
     * @param toPosition 跳转目标位置
     */
    public void scrollToPosition(LinearLayoutManager layoutManager,
            int toPosition) {
        // The target counts as read before the scroll even happens, so the hook runs with the new
        // position right away instead of waiting for onScrolled after layout.
        if (toPosition > lastPosHasRead) {
            lastPosHasRead = toPosition;
            // 处理已查看（读）的消息
            lastReadPosChanged();
        }
        // 执行跳转
        layoutManager.scrollToPosition(toPosition);
    }

    /**
     * 已读状态变化回调
     */
    public abstract void lastReadPosChanged();
}
