/*
 * A ListView that hands its pull-to-refresh behaviour to a PullRefreshHelper built in the
 * constructor, and then mostly forwards calls to it. Scroll listeners set by callers go to the
 * helper, while addOnScrollListener registers the helper itself as the list's real scroll
 * listener. Each touch event reaches the helper before ListView's own handling, and computeScroll
 * lets the helper advance its animation on every frame. An optional hook sees every dispatched
 * touch event before the list does.
 */
package com.baidu.hi.widget.pullrefresh;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

public class PullRefreshListView extends ListView implements PullRefreshHelper.PullRefreshView {

    public PullRefreshHelper helper;
    public DispatchTouchEventHook dispatchHook;

    public PullRefreshListView(Context context, AttributeSet attrs, int pullStyle) {
        super(context, attrs);
        // In the layout editor the helper is never created, so the methods below that delegate
        // to it can only be used in a running app, except computeScroll, which skips it.
        if (isInEditMode()) {
            return;
        }
        helper = new PullRefreshHelper(this, pullStyle, context);
        helper.init();

        if (attrs != null) {
            String namespace = "http://schemas.android.com/apk/res-auto";
            // A resource value of -1 means the attribute is absent; refreshEnable counts as true
            // when it is not set.
            int pullTip = attrs.getAttributeResourceValue(namespace, "pullTip", -1);
            boolean refreshEnable = attrs.getAttributeBooleanValue(namespace, "refreshEnable", true);
            int bgColor = attrs.getAttributeResourceValue(namespace, "pullHeaderBg", -1);
            helper.setAttrParams(pullTip, refreshEnable, bgColor);
        }

    }

    @Override
    public void addFooterView(int viewType, View view) {
        // The view type is ignored, so every footer goes through ListView's single footer
        // mechanism; headers below are handled the same way.
        addFooterView(view);
    }

    @Override
    public void addHeaderView(int viewType, View view) {
        addHeaderView(view);
    }

    /**
     * The scroll notifications of the PullRefreshView interface are accepted and ignored by this
     * list.
     */
    @Override
    public void notifyOnScroll(AbsListView view, int firstVisibleItem,
                               int visibleItemCount, int totalItemCount, boolean isScrollToBottom) {

    }

    @Override
    public void notifyOnScrollStateChanged(AbsListView view, int scrollState, boolean isScrollToTop) {

    }

    @Override
    public void notifyOnScrollStateChanged(RecyclerView view, int scrollState, boolean isScrollToTop) {

    }

    @Override
    public void notifyOnScrolled(RecyclerView view, int dx, int dy, boolean isScrollToBottom) {

    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        // A caller's listener goes to the helper rather than onto the list, because ListView keeps
        // a single scroll listener and would drop whatever addOnScrollListener registered.
        helper.setOnScrollListener(l);
    }

    @Override
    public void addOnScrollListener(PullRefreshHelper l) {
        // Calls ListView's setter directly, because this class's own override would pass the
        // helper back to itself instead of registering it.
        super.setOnScrollListener(l);
    }

    @Override
    public int getItemCount() {
        Adapter a = getAdapter();
        // Returns -1 when no adapter is set, so callers can tell that case apart from an empty
        // adapter's 0.
        return null != a ? a.getCount() : -1;
    }


    @Override
    public void computeScroll() {
        // The null check covers the layout editor, where no helper exists; the helper updates its
        // scroll before ListView does its own.
        if (helper != null) {
            helper.computeScroll();
        }
        super.computeScroll();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The helper's result is ignored, so only ListView decides whether the event is consumed.
        helper.onTouchEvent(ev);
        return super.onTouchEvent(ev);
    }

    /**
     * 设置刷新状态(刷新完毕)
     *
     */
    public void stopRefresh() {
        helper.stopRefresh();
    }

    public void stopRefreshDown() {
        helper.stopRefreshDown();
    }

    /**
     * The time string is ignored.
     */
    public void setRefreshTime(String time) {

    }

    /**
     * 设置是否允许刷新
     *
     */
    public void setPullRefreshEnable(boolean enable) {
        helper.setPullDownRefreshEnable(enable);
    }

    public void setPullDownRefreshEnable(boolean enable) {
        // Routes to the helper's pull-up setting; setPullRefreshEnable above is the one that
        // reaches the pull-down setting.
        helper.setPullUpRefreshEnable(enable);
    }

    public void setPullRefreshEnableImmediate(boolean enable) {
        helper.setPullDownRefreshEnableImmediate(enable);
    }

    public void setRefreshEnableButPull(boolean enable) {
        helper.setRefreshEnableButPullDown(enable);
    }

    public void setRefreshEnableButPullUp(boolean enable) {
        helper.setRefreshEnableButPullUp(enable);
    }

    public void setPullUpRefreshEnableImmediate(boolean enable) {
        helper.setPullUpRefreshEnableImmediate(enable);
    }

    /**
     * 设置和刷新监听器的关联
     */
    public void setPullRefreshListViewListener(PullRefreshHelper.PullRefreshListener l) {
        helper.setPullRefreshListViewListener(l);
    }


    public PullRefreshHelper getPullRefreshHelper() {
        return helper;
    }


    public void justResetFooter() {
        helper.justResetFooter();
    }

    public void justChangeFooterRefreshing() {

        helper.justChangeFooterRefreshing();
    }

    public void justChangeHeaderRefreshing() {

        helper.justChangeHeaderRefreshing();
    }

    public void justResetHeader() {
        helper.justResetHeader();
    }

    public void setDispatchTouchEventHook(DispatchTouchEventHook hook) {
        dispatchHook = hook;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (dispatchHook != null) {
            // The hook returns nothing, so it can watch the event but not stop it from reaching
            // ListView and its children.
            dispatchHook.dispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    public interface DispatchTouchEventHook {
        void dispatchTouchEvent(MotionEvent ev);
    }
}
