/*
 * A pinned expandable list with a pull-to-refresh header that grows as the finger drags down and
 * then animates back. When the first item is visible, onTouchEvent turns each move into header
 * height through updateHeaderHeight, which sets state 1 or 0 against the headerHeight2 threshold.
 * On release past the threshold the list enters state 2 and calls onRefresh. smoothCollapseHeader
 * then starts the Scroller, and computeScroll applies it frame by frame. stopRefresh sets state 3
 * and collapses the header after HIDE_DELAY. The list is its own scroll listener: it forwards
 * events to the outer listener and reports onLoadMore when scrolling stops at the end.
 */
package com.baidu.hi.widget.pullrefresh;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import com.baidu.hi.R;
import com.baidu.hi.widget.PinnedExpandableListView;

/**
 * 下拉刷新的listview
 */
public class PullRefreshPinnedExpandableListView extends PinnedExpandableListView implements AbsListView.OnScrollListener{
    /**
     * 默认头部状态
     */
    public static final int STATE_NORMAL = 0;

    /**
     * 回弹动画时长
     */
    public static final int SCROLL_DURATION = 400;

    /**
     * 回调等待延时
     */
    public static final int HIDE_DELAY = 200;

    /**
     * 下拉时拉力灵敏度系数
     */
    public static final float PULL_RATIO = 1.8f;

    /**
     * 触发刷新的头部高度
     */
    public int headerHeight2 = 0;

    /**
     * header的滑动Scroller
     */
    public Scroller scroller;

    /**
     * 当前scroller的模式
     */
    public int scrollMode;

    /**
     * header对象
     */
    public PullRefreshListViewHeader header;

    /**
     * header的内容容器对象
     */
    public View headerContent;

    /**
     * 下拉刷新监听：
     */
    public OnPullRefreshListViewListener pullRefreshListener;

    /**
     * 外部滚动监听
     */
    public AbsListView.OnScrollListener outerScrollListener;

    /**
     * 拉动最后一个Y，用于计算整个拉动过程的滑动距离
     */
    public float lastTouchY = -1;

    /**
     * 状态
     */
    public int state = -1;

    /**
     * 如果PR为false，则不需要计算headerHeight，并且可以隐藏掉header
     */
    public boolean refreshEnable = true;

    /**
     * 刷新状态， true 为开始刷新，false为刷新停止
     */
    public boolean refreshing = false;

    /**
     * 是否已经到底
     */
    public boolean atListEnd = false;

    /**
     * Gates only the start of a refresh on release; unlike refreshEnable it does not stop the
     * header from being dragged open.
     */
    public boolean pullEnabled = true;

    /**
     * In edit mode initView is skipped, so scroller and header stay null, which is why
     * computeScroll also checks isInEditMode. initView must run before initAttrs, because
     * initAttrs uses header and headerContent.
     */
    public PullRefreshPinnedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (isInEditMode())
            return ;
        initView(context);
        initAttrs(attrs, context);
    }

    /**
     * Does not call super: the list stays registered as its own listener (see initView) and
     * forwards each event to the listener stored here.
     */
    @Override
    public void setOnScrollListener(OnScrollListener listener){
        outerScrollListener = listener;
    }

    /**
     * While the Scroller runs, each frame copies its current Y into the header height, but only in
     * STATE_NORMAL mode; postInvalidate schedules the next frame.
     */
    @Override
    public void computeScroll() {
        if (isInEditMode()) {
            return;
        }

        if (scroller.computeScrollOffset()){
            if (scrollMode == STATE_NORMAL) {
                header.setVisibleHeight(scroller.getCurrY() );
            }

            postInvalidate();

            notifyHeaderScroll();
        }
        super.computeScroll();
    }

    /**
     * The header always receives the state, even an unchanged one, but the listener is told only
     * on a change; because the field starts at -1, the first call always notifies.
     */
    public final void updateState(int state)
    {
        if (header != null)
        {
            header.setState(state);
        }
        if (this.state == state)
            return;
        this.state = state;
        if (pullRefreshListener != null)
        {
            pullRefreshListener.onStateChanged(state);
        }
    }
    /**
     * Uses super.setOnScrollListener because this class's override only stores an outer listener.
     */
    public final void initView(Context context){

        //初始化滑动器
        scroller = new Scroller(context, new DecelerateInterpolator());
        //Listview滑动时触发
        super.setOnScrollListener(this);

        header = new PullRefreshListViewHeader(context);

        //header的内容区域
        headerContent = header.findViewById(R.id.xlistview_header_content);

        //添加到刷新头部
        addHeaderView(header);

        //触发刷新的头部高度
        headerHeight2 = context.getResources().getDimensionPixelSize(com.baidu.hi.widget.R.dimen.list_item_height_myself);
    }

    /**
     * Reaches the outer listener only if it also implements OnHeaderScrollListener; it is called
     * on every drag step and every animation frame.
     */
    public final void notifyHeaderScroll()
    {
        if(outerScrollListener instanceof OnHeaderScrollListener)
        {
            ((OnHeaderScrollListener)outerScrollListener).onHeaderScroll(this);
        }
    }

    /**
     * 更改当前刷新状态
     */
    public void justChangeRefreshing(){
        if (refreshing) {
            refreshing = false;
        }
    }

    /**
     * 重置header
     */
    public void justResetHeader(){
        // refreshing stays true here, so the delayed collapse stops at headerHeight2 instead of
        // closing fully.
        if (refreshing) {
            updateState(3);
            postDelayed(() -> smoothCollapseHeader(), HIDE_DELAY);
        }
    }

    /**
     * 平滑的关闭头部
     */
    public void smoothCollapseHeader() {
        // Example with headerHeight2 120 and a visible height of 300: while refreshing it scrolls
        // by -180 to 120; otherwise it scrolls by -300 to 0. A refreshing header at or below 120
        // is left as it is.
        int height = header.getVisibleHeight();
        if (height == 0)
            return ;

        if (refreshing && height <= headerHeight2) {
            return;
        }

        int toH = refreshing ? headerHeight2 : 0;
        scrollMode = STATE_NORMAL;

        scroller.startScroll(0, height, 0, toH - height, SCROLL_DURATION);
        invalidate();
    }
    public final void initAttrs(AttributeSet attrs, Context context) {
        if (null == attrs) {
            return;
        }

        // A missing attribute yields -1, which skips the matching header setter below.
        int rescId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "pullTip", -1);
        boolean refreshEnable = attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "refreshEnable", true);
        int headerBg = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "pullHeaderBg", -1);

        if (rescId > -1) {
            header.setPullTip(rescId);
        }
        if (headerBg > -1) {
            header.setBg(context.getResources().getColor(headerBg,null));
        }
        setPullRefreshEnable(refreshEnable);
    }

    /**
     * Disabling hides only the header content, after HIDE_DELAY + SCROLL_DURATION = 600 ms, giving
     * a collapse time to finish; the header view stays in the list. Enabling shows the content at
     * once.
     */
    private void setPullRefreshEnable(boolean enable) {
        this.refreshEnable = enable;
        if (!enable) {
            // 等待一定时间隐藏headerContent
            PullRefreshPinnedExpandableListView view = this;
            postDelayed(() -> view.hideHeaderContent(), HIDE_DELAY + SCROLL_DURATION);
        }
        else {
            headerContent.setVisibility(View.VISIBLE);
        }
    }

    public void setRefreshTime(String time) {
    }

    /**
     * 更新头部的高度
     *
     * @param delta
     */
    public final void updateHeaderHeight(float delta) {
        // Adds delta to the current height and then reads the height back from the header. While
        // refresh is enabled and not running, it sets state 1 above the threshold and 0 otherwise,
        // so an active refresh state is never overwritten by dragging.
        header.setVisibleHeight((int) delta + header.getVisibleHeight());
        int newHeight = header.getVisibleHeight();
        if (refreshEnable && !refreshing){
            if (newHeight > headerHeight2)
            {
                updateState(1);
            }
            else
            {
                updateState(0);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (outerScrollListener != null)
        {
            outerScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        // True when the last visible index reaches totalItemCount-1. For example, first 11 with 9
        // visible and 20 total gives 20 >= 20. An empty list is never at the end.
        atListEnd = (totalItemCount > 0) && (firstVisibleItem + visibleItemCount >= totalItemCount);
    }

    /**
     * onLoadMore fires each time scrolling becomes idle while atListEnd is true, so it can fire
     * again for the same end position.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (outerScrollListener != null)
        {
            outerScrollListener.onScrollStateChanged(view, scrollState);
        }
        if (pullRefreshListener != null)
        {
            if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && atListEnd)
            {
                pullRefreshListener.onLoadMore();
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // -1 marks "no previous point". If a gesture arrives without its DOWN, this seeds the
        // value so the first move gives a delta of 0 rather than the whole raw Y.
        if (lastTouchY == -1)
            lastTouchY = ev.getRawY();

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                lastTouchY = ev.getRawY();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                final float deltaY = ev.getRawY() - lastTouchY;
                lastTouchY = ev.getRawY();

                // The header follows the finger only at the top of the list, and only when it is
                // already open (so it can be pushed back up) or the finger moves down. Example: a
                // raw 36 px move grows the header by 36 / 1.8 = 20 px.
                if (refreshEnable && getFirstVisiblePosition() == 0
                        && (header.getVisibleHeight() > 0 || deltaY > 0)) {

                    updateHeaderHeight(deltaY / PULL_RATIO);
                    notifyHeaderScroll();
                }
                break;
            }
            // Covers UP, CANCEL and every other action: it ends the gesture and resets the
            // sentinel.
            default: {
                lastTouchY = -1;

                if (getFirstVisiblePosition() == 0) {

                    if (refreshEnable
                            && header.getVisibleHeight() > headerHeight2) {

                        // refreshing, state 2 and onRefresh happen only with a listener and
                        // pullEnabled.
                        if (pullRefreshListener != null && pullEnabled) {
                            refreshing = true;
                            updateState(2);
                            pullRefreshListener.onRefresh();
                        }
                    }
                    // Runs whether or not a refresh started; if refreshing was just set, the
                    // collapse settles at headerHeight2.
                    smoothCollapseHeader();
                }
            }
        }

        // Touch is always passed on, so normal list scrolling keeps working alongside the header
        // drag.
        return super.onTouchEvent(ev);
    }

    private void hideHeaderContentLater() {
        headerContent.setVisibility(View.INVISIBLE);
    }

    private void hideHeaderContent() {
        headerContent.setVisibility(View.INVISIBLE);
    }

    /**
     * Enabling also sets state 3 and collapses the header; disabling only blocks new refreshes on
     * release.
     */
    public void setPullRefreshEnableImmediate(boolean enable){
        pullEnabled = enable;
        if (pullEnabled) {
            updateState(3);
            smoothCollapseHeader();
        }
    }

    /**
     * An outer scroll listener of this type also receives header height changes, from drags and
     * from collapse animation frames.
     */
    public interface OnHeaderScrollListener extends AbsListView.OnScrollListener
    {
        void onHeaderScroll(View listView);
    }

    public interface OnPullRefreshListViewListener {
        void onLoadMore();
        void onRefresh();
        void onStateChanged(int state);
    }
    public void setOnPullRefreshListViewListener(OnPullRefreshListViewListener listener){
        pullRefreshListener = listener;
    }

    /**
     * Clears refreshing before the delayed collapse, so the header goes all the way to 0; it does
     * nothing if no refresh is running.
     */
    public void stopRefresh() {
        if (refreshing) {
            refreshing = false;
            updateState(3);
            postDelayed(this::smoothCollapseHeader, HIDE_DELAY);
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter)
    {
        super.setAdapter(adapter);
    }

    /**
     * Changes only the content's visibility; refreshEnable is untouched, so dragging and
     * refreshing still work.
     */
    public void setRefreshEnableButPull(boolean enable)
    {
        if (!enable) {
            // 等待一定时间隐藏headerContent
            PullRefreshPinnedExpandableListView view = this;
            postDelayed(() -> view.hideHeaderContentLater(), HIDE_DELAY + SCROLL_DURATION);
        }
        else {
            headerContent.setVisibility(View.VISIBLE);
        }
    }
}
