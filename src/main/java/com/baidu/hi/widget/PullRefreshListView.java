/*
 * A ListView that hands pull-to-refresh and load-more work to a PullRefreshHelper built from this
 * view, a type code and the context. Each touch event goes to the helper first and then to normal
 * ListView handling, and computeScroll lets the helper advance before the list does. Scroll
 * listeners set from outside are given to the helper, while attachHelper makes the helper the
 * list's own scroll listener. The list and recycler scroll callbacks from RefreshableView do
 * nothing here, and header and footer views are appended in call order.
 */
package com.baidu.hi.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;

/**
 *
 * 带下拉、上滑加载更多的ListView
 */
public class PullRefreshListView extends BaseListView implements PullRefreshHelper.RefreshableView{
    
    private PullRefreshHelper refreshHelper;
    
    public PullRefreshListView(Context context, AttributeSet attrs, int type) {
        super(context, attrs);
        // In the layout preview construction stops here and refreshHelper stays null. Every
        // delegating method below except computeScroll assumes it is set.
        if (isInEditMode()) {
            return;
        }

        // The helper gets init() before applyStyle, so styling from XML is applied to a helper
        // that is already set up.
        refreshHelper = new PullRefreshHelper(this, type, context);
        refreshHelper.init();
        if (attrs != null) {
            // The attributes are read from the app's res-auto namespace. Missing resource
            // attributes come back as -1 and a missing refreshEnable comes back as true, so
            // applyStyle still gets defined values when the XML leaves them out.
            String ns = "http://schemas.android.com/apk/res-auto";
            int pullTipId = attrs.getAttributeResourceValue(ns, "pullTip", -1);
            boolean refreshEnable = attrs.getAttributeBooleanValue(ns,"refreshEnable", true);
            int pullHeaderBg = attrs.getAttributeResourceValue(ns, "pullHeaderBg", -1);

            // Views built in code with null attrs skip this call, so any styling comes from init()
            // alone.
            refreshHelper.applyStyle(pullTipId, refreshEnable, pullHeaderBg);
        }
    }


    public void setPullRefreshEnable(boolean enable) {
        refreshHelper.setPullRefreshEnable(enable);
    }
    /**
     * 设置列表底部监听
     *
     * @param refreshEnableMore  是否能够加载列表底部
     */
    public void setPullDownRefreshEnable(boolean refreshEnableMore) {
        refreshHelper.setPullDownRefreshEnable(refreshEnableMore);
    }

    public void setRefreshEnableButPull(boolean enable) {
        refreshHelper.setRefreshEnableButPull(enable);
    }

    public void setRefreshEnableButPullDown(boolean enable) {
        refreshHelper.setRefreshEnableButPullDown(enable);

    }
    /**
     * 设置头部监听
     *
     * @param refreshEnable 是否能够刷新
     */
    public void setPullRefreshEnableImmediate(boolean refreshEnable) {
        refreshHelper.setPullRefreshEnableImmediate(refreshEnable);
    }
    public void setPullDownRefreshEnableImmediate(boolean refreshEnableMore) {
        refreshHelper.setPullDownRefreshEnableImmediate(refreshEnableMore);

    }
    public void stopRefresh() {
        // This maps to the helper's silent finish, while finishRefresh below maps to
        // resetRefreshing. The two names reach different helper methods.
        refreshHelper.finishPullRefreshSilently();
    }

    public void stopLoadMore() {
        refreshHelper.finishLoadMore();
    }

    public void finishRefresh(){
        refreshHelper.resetRefreshing();
    }

    public void finishLoadMore(){
        refreshHelper.resetLoadingMore();
    }

    /**
     * This is a no-op: no refresh time is shown.
     */
    public void setRefreshTime(String time) {}

    public void setPullRefreshListViewListener(PullRefreshHelper.PullRefreshListener l) {
        refreshHelper.setPullRefreshListViewListener(l);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The helper sees every event before ListView handles it. The helper's return value is
        // ignored, and the result is what ListView returns.
        refreshHelper.onTouchEvent(ev);
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        // The null check is needed because computeScroll also runs in the layout preview, where
        // the constructor returned early.
        if (refreshHelper != null) {
            refreshHelper.computeScroll();
        }
        super.computeScroll();
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // The external listener is not registered with ListView itself. The helper holds it, so it
        // never replaces the helper's own scroll listening.
        refreshHelper.setOnScrollListener(l);
    }

    @Override
    protected void initHandler() {

    }

    @Override
    protected void initParam(Context context) {

    }

    @Override
    protected void initListener(Context context) {

    }

    @Override
    public void attachHelper(PullRefreshHelper helper) {
        // Calling super goes around the override above, so the helper becomes the real scroll
        // listener instead of being stored as an external one.
        super.setOnScrollListener(helper);
    }

    @Override
    public void onListScrollState(AbsListView view, int scrollState, boolean pullDownEnabled) {

    }

    @Override
    public void onListScroll(AbsListView view, int pos, int visibleItemCount, int totalItemCount
            , boolean dr) {

    }

    @Override
    public void onRecyclerScrollState(RecyclerView view, int newState, boolean pullDownEnabled) {

    }

    @Override
    public void onRecyclerScroll(RecyclerView view, int dx, int dy,
                                 boolean direction) {

    }

    @Override
    protected void initView(Context context) {

    }

    @Override
    public void setHeaderView(int position, View header) {
        // The position argument is ignored. Headers are added in the order of the calls, and the
        // same holds for footers below.
        addHeaderView(header);
    }

    @Override
    public void setFooterView(int position, View footer) {
        addFooterView(footer);
    }

    @Override
    public int getItemCount() {
        Adapter adapter = getAdapter();
        // With no adapter this returns -1, which a caller can tell apart from an empty adapter's
        // 0.
        return adapter == null ? -1 : adapter.getCount();
    }

}
