/*
 * Turns long presses on RecyclerView rows into callbacks that carry the matching data item. Every
 * touch event, whether offered for interception or delivered directly, goes to one
 * GestureDetectorCompat. Its listener finds the child under the press, takes that child's layout
 * position and looks the index up in items. Interception always returns false, so taps and scrolls
 * still reach the RecyclerView. The items list is held apart from any adapter, so it must be
 * replaced through updateSourceList whenever the shown data changes, or positions will map to old
 * entries.
 */
package com.baidu.hi.eapp;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseValueSource;

import java.util.List;

public abstract class OnRecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    public final GestureDetectorCompat gestureDetector;
    public List<BaseValueSource> items;
    public final RecyclerView recyclerView;

    public OnRecyclerItemClickListener(RecyclerView recyclerView, List<BaseValueSource> mItems) {
        this.recyclerView = recyclerView;
        gestureDetector = new GestureDetectorCompat(recyclerView.getContext(), new GestureListener());
        this.items = mItems;
    }

    /**
     * 通知外界，处理相关的事件(长按)
     * @param eapp 被长按的数据项
     */
    public abstract void onItemLongClick(BaseValueSource eapp);
    /**
     * 手势监听的内部类
     */
    public class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public void onLongPress(MotionEvent event) {
            View child = recyclerView.findChildViewUnder(event
                .getX(), event.getY());
            if (child == null) {
                return;
            }
            RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(child);
            int layoutPosition = viewHolder.getLayoutPosition();
            // A press on a position past the end of the held list, or a press when no list is set,
            // produces no callback.
            if (items != null && layoutPosition < items.size()) {
                onItemLongClick(items.get(layoutPosition));
            }

        }
    }

    @Override
    public boolean onInterceptTouchEvent(@androidx.annotation.NonNull RecyclerView rv, @androidx.annotation.NonNull MotionEvent e) {
        gestureDetector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(@androidx.annotation.NonNull RecyclerView rv, @androidx.annotation.NonNull MotionEvent e) {
        // 让GestureDetector响应触碰事件
        gestureDetector.onTouchEvent(e);
    }

    public void updateSourceList(List<BaseValueSource> items) {
        this.items = items;
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean b) {

    }
}
