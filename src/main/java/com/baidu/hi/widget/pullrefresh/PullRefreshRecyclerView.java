/*
 * An abstract RecyclerView that hands pull-to-refresh work to a PullRefreshHelper created in
 * configPullRefresh. Touch events and computeScroll go to the helper first and then to
 * RecyclerView's own handling. Until configPullRefresh runs the helper is null, and these calls
 * use the plain RecyclerView behaviour. The refresh listener is copied into the helper when it is
 * configured, so it has to be set before configPullRefresh.
 */
package com.baidu.hi.widget.pullrefresh;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public abstract class PullRefreshRecyclerView extends RecyclerView implements PullRefreshHelper.PullRefreshView {

    /**
     * pullRefresh 辅助类
     */
    public PullRefreshHelper pullRefreshHelper;

    /**
     * 下拉刷新监听
     */
    public PullRefreshHelper.PullRefreshListener pullRefreshListViewListener;

    /**
     * This overload, required by PullRefreshView, registers the helper with RecyclerView directly;
     * the other overload below routes listeners to the helper instead.
     */
    @Override
    public void addOnScrollListener(PullRefreshHelper pullRefreshHelper) {
        super.addOnScrollListener(pullRefreshHelper);
    }

    public PullRefreshRecyclerView(Context context,
                                   @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void computeScroll() {
        if(null != pullRefreshHelper) {
            pullRefreshHelper.computeScroll();
        }
        super.computeScroll();
    }

    /**
     * Steps in order: create the helper, init it, apply the default attribute values (-1, true,
     * -1), then pass on the stored listener. Calling this again replaces the helper.
     */
    public void configPullRefresh(int pullRefreshState) {
        pullRefreshHelper = new PullRefreshHelper(this, pullRefreshState, getContext());
        pullRefreshHelper.init();
        pullRefreshHelper.setAttrParams(-1, true, -1);
        pullRefreshHelper.setPullRefreshListViewListener(pullRefreshListViewListener);
    }

    /**
     * Scroll notifications from the helper have no effect in this class.
     */
    @Override
    public void notifyOnScrolled(RecyclerView recyclerView, int deltaX, int deltaY, boolean refreshEnable) {

    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if(null != pullRefreshHelper) {
            pullRefreshHelper.onTouchEvent(ev);
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void notifyOnScrollStateChanged(AbsListView absListView, int scrollState, boolean refreshEnable) {

    }

    @Override
    public void notifyOnScrollStateChanged(RecyclerView recyclerView, int scrollState, boolean refreshEnable) {

    }

    @Override
    public void notifyOnScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount, boolean refreshEnable) {

    }

    public PullRefreshHelper getPullRefreshHelper() {
        return pullRefreshHelper;
    }

    /**
     * Must follow configPullRefresh, because the helper is used without a null check.
     */
    public void setRefreshEnableButPullUp(boolean enable) {
        pullRefreshHelper.setRefreshEnableButPullUp(enable);
    }

    /**
     * Only stored; it reaches the helper at the next configPullRefresh.
     */
    public void setPullRefreshListViewListener(PullRefreshHelper.PullRefreshListener listener) {
        pullRefreshListViewListener = listener;
    }

    public void stopRefresh() {
        if(null != pullRefreshHelper) {
            pullRefreshHelper.stopRefresh();
        }
    }

    /**
     * Listeners go to the helper, not to RecyclerView; before configPullRefresh they are not kept
     * anywhere.
     */
    @Override
    public void addOnScrollListener(@NonNull OnScrollListener listener) {
        if(null != pullRefreshHelper) {
            pullRefreshHelper.addOnScrollListener(listener);
        }
    }
}
