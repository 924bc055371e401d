/*
 * A RecyclerView that shows a separate empty view in its place while its adapter has no items. An
 * observer on the current adapter reruns updateEmptyView on changes, inserts and removes, and
 * setAdapter and setEmptyView rerun it too. Each run shows one of the two views and hides the
 * other.
 */
package com.baidu.hi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

/**
 * RecyclerView 封装类，增加空布局处理
 *
 */
public class XRecyclerView extends RecyclerView {
    public View emptyView;
    /**
     * Starts false, so until the adapter is first seen empty, neither view's visibility is
     * touched.
     */
    public boolean emptyShown;

    public XRecyclerView(Context context) {
        super(context);
    }

    public XRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public XRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 空布局设置
     */
    public final AdapterDataObserver adapterObserver = new AdapterDataObserver() {

        @Override
        public void onChanged() {
            updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyView();
        }
    };

    public void updateEmptyView() {
        if (null == emptyView) {
            return;
        }
        if (getAdapter() == null) {
            return;
        }
        boolean emptyNow = getAdapter().getItemCount() == 0;
        // Avoid too much times to set the visibility
        if (emptyNow == emptyShown) {
            return;
        }
        emptyShown = emptyNow;
        emptyView.setVisibility(emptyShown ? View.VISIBLE : View.GONE);
        setVisibility(emptyShown ? View.GONE : View.VISIBLE);
    }

    public void closeDefaultAnimator() {
        ItemAnimator itemAnimator = getItemAnimator();
        if (null == itemAnimator) {
            return;
        }
        itemAnimator.setAddDuration(0);
        itemAnimator.setChangeDuration(0);
        itemAnimator.setMoveDuration(0);
        itemAnimator.setRemoveDuration(0);
        ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        final Adapter oldAdapter = getAdapter();
        // Moving the observer stops a replaced adapter's changes from toggling this view.
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(adapterObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(adapterObserver);
        }
        // Syncs at once, since setting an adapter triggers no observer call.
        updateEmptyView();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        updateEmptyView();
    }
}
