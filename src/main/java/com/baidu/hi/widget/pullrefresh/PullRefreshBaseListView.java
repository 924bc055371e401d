/*
 * Adds a pull-to-refresh header to a ListView. While the list is at its top, vertical finger moves
 * grow or shrink the header at a reduced ratio. Releasing past headerHeight sets refreshing and
 * calls the pull listener's onRefresh. A Scroller then animates the header either back to zero or
 * down to headerHeight, and computeScroll applies each step. Scroll events from the list are
 * passed on to a separate outside listener, and onLoadMore fires when scrolling stops near the end
 * of the list. State codes 0 to 3 are sent to both the header view and the pull listener through
 * updateState.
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
import android.widget.ListView;
import android.widget.Scroller;

import com.baidu.hi.R;

public class PullRefreshBaseListView extends ListView implements AbsListView.OnScrollListener {

    public static final int STATE_NORMAL = 0;

    public static final int SCROLL_DURATION = 400;

    public static final float PULL_RATIO = 1.8f;

    public static final int HIDE_DELAY = 200;

    /**
     * computeScroll applies the Scroller's Y to the header only while this is 0, and resetHeader
     * sets it to 0 before each animation.
     */
    public int scrollPhase;

    /**
     * -1 means no touch is being tracked; onTouchEvent resets it to -1 when a gesture ends.
     */
    public float lastY = -1f;

    public Scroller scroller;

    public AbsListView.OnScrollListener scrollListener;

    public OnPullRefreshListener pullListener;

    /**
     * Pulling past this many pixels sets state 1, releasing past it starts a refresh, and while
     * refreshing the header settles at this height.
     */
    public int headerHeight;

    /**
     * Starts at -1 so the first updateState call, even with 0, counts as a change and notifies the
     * listener.
     */
    public int state = -1;

    public boolean pullEnabled = true;

    public boolean refreshing = false;

    public boolean atBottom = false;

    public boolean refreshEnabled = true;

    public View headerContent;

    public PullRefreshListViewHeader header;

    public PullRefreshBaseListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In edit mode no init runs and scroller stays null, which is why computeScroll checks
        // edit mode too.
        if (isInEditMode()) {
            return;
        }
        initView(context);
        initAttrs(attrs, context);
    }

    private void setPullRefreshEnable(boolean isEnable) {
        // Clearing pullEnabled stops touch moves from resizing the header; the header content is
        // hidden after a 600 ms delay.
        pullEnabled = isEnable;

        if (!isEnable) {
            postDelayed(this::hideHeaderContent, 600);
        } else {
            headerContent.setVisibility(VISIBLE);
        }
    }

    @Override
    public void computeScroll() {
        if (isInEditMode()) {
            return;
        }
        if (scroller.computeScrollOffset()) {
            if (scrollPhase == 0) {
                header.setVisibleHeight(scroller.getCurrY());
            }
            // computeScrollOffset returns true while the animation runs, and postInvalidate
            // schedules another frame so computeScroll keeps being called until it ends.
            postInvalidate();
            notifyHeaderScrolled();
        }

        super.computeScroll();
    }

    public final void updateState(int state) {
        // The header always receives the state, but the listener is only told when the value
        // actually changes.
        if (header != null) {
            header.setState(state);
        }
        if (this.state != state) {
            this.state = state;
            if (pullListener != null) {
                pullListener.onStateChanged(state);
            }
        }
    }

    public final void initView(Context context) {
        scroller = new Scroller(context, new DecelerateInterpolator());

        // super is used because the overridden setOnScrollListener only stores an outside
        // listener; the list reports to this object, which forwards the events.
        super.setOnScrollListener(this);

        header = new PullRefreshListViewHeader(context);
        headerContent = header.findViewById(R.ViewIds.xlistview_header_content);
        addHeaderView(header);

        headerHeight = context.getResources().getDimensionPixelSize(
                com.baidu.hi.widget.R.dimen.list_item_height_myself);
    }

    public final void notifyHeaderScrolled() {
        if (scrollListener instanceof HeaderScrollListener) {
            ((HeaderScrollListener) scrollListener).onHeaderScrolled(this);
        }
    }

    public void justChangeRefreshing() {
        // Clears the flag without any state update or animation, unlike stopRefresh.
        if (refreshing) {
            refreshing = false;
        }
    }

    public void justResetHeader() {
        if (refreshing) {
            updateState(3);
            postDelayed(this::resetHeader, HIDE_DELAY);
        }
    }

    // Animates the header back to its resting height (collapsed, or header height while refreshing).
    public void resetHeader() {
        int height = header.getVisibleHeight();
        if (height == 0) {
            return;
        }

        // Example: refreshing with height 300 and headerHeight 120 scrolls from 300 by -180 to
        // 120. Not refreshing with height 80 scrolls by -80 to 0. Refreshing at 100 returns and
        // leaves the header as it is.
        if (refreshing && height <= headerHeight) {
            return;
        }

        int finalHeight = 0;
        if (refreshing && height > headerHeight) {
            finalHeight = headerHeight;
        }

        scrollPhase = 0;
        scroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
        invalidate();
    }

    public final void initAttrs(AttributeSet attrs, Context context) {
        if (attrs != null) {
            // A default of -1 means the attribute is absent; refreshEnable defaults to true.
            int pullTipResId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto",
                    "pullTip", -1);

            boolean isRefreshEnable = attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto",
                    "refreshEnable", true);

            int bgResId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto",
                    "pullHeaderBg", -1);

            if (pullTipResId > -1) {
                header.setPullTip(pullTipResId);
            }

            if (bgResId > -1) {
                header.setBg(context.getResources().getColor(bgResId, null));
            }
            // This runs only when attrs is non-null; otherwise pullEnabled keeps its default of
            // true.
            setPullRefreshEnable(isRefreshEnable);
        }
    }

    public final void updateHeaderHeight(float delta) {
        // delta is added to the current height, so a negative delta shrinks the header.
        header.setVisibleHeight((int) delta + header.getVisibleHeight());

        // The state is left alone during a refresh. With headerHeight 120, a height of 130 gives
        // state 1 and 110 gives 0.
        if (pullEnabled && !refreshing) {
            if (header.getVisibleHeight() > headerHeight) {
                updateState(1);
            } else {
                updateState(PullRefreshBaseListView.STATE_NORMAL);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }

        // Example: total 20, first 15, visible 4 gives 19 >= 19, so being one item short of the
        // end already counts as the bottom.
        atBottom = totalItemCount > 0 && (firstVisibleItem + visibleItemCount >= totalItemCount - 1);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }

        // Load-more fires only once scrolling goes idle at the bottom, not on every scroll
        // callback.
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
                && pullListener != null && atBottom) {
            pullListener.onLoadMore();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Covers a gesture whose first event seen here is not ACTION_DOWN.
        if (lastY == -1f) {
            lastY = ev.getRawY();
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                if (pullEnabled
                        && getFirstVisiblePosition() == 0
                        && (header.getVisibleHeight() > 0 || deltaY > 0)) {
                    // With a ratio of 1.8, a 90 px finger move changes the header by 50 px.
                    updateHeaderHeight(deltaY / PULL_RATIO);
                    notifyHeaderScrolled();
                }
                break;
            // Handles up, cancel and every other action as the end of a gesture.
            default:
                lastY = -1f;
                if (getFirstVisiblePosition() == 0) {
                    if (pullEnabled && header.getVisibleHeight() > headerHeight) {
                        // refreshing is set even when no listener is set or refreshEnabled is
                        // false, so resetHeader then holds the header at headerHeight.
                        refreshing = true;
                        if (pullListener != null && refreshEnabled) {
                            updateState(2);
                            pullListener.onRefresh();
                        }
                    }
                    resetHeader();
                }
                break;
        }

        // Events are always passed to ListView as well, so normal list scrolling continues
        // alongside the pull.
        return super.onTouchEvent(ev);
    }

    public void setPullRefreshEnableImmediate(boolean enabled) {
        // Only gates the onRefresh call on release; enabling also sends state 3 and animates the
        // header back.
        refreshEnabled = enabled;
        if (enabled) {
            updateState(3);
            resetHeader();
        }
    }

    public void setRefreshEnableButPull(boolean isEnable) {
        // Unlike setPullRefreshEnable, this leaves pullEnabled unchanged, so pulling still resizes
        // the header.
        if (!isEnable) {
            postDelayed(this::hideHeaderContentDelayed, 600);
        } else {
            headerContent.setVisibility(VISIBLE);
        }
    }

    public void stopRefresh() {
        if (refreshing) {
            // refreshing is cleared before the delayed resetHeader, so the header collapses to 0
            // after state 3 has been shown for HIDE_DELAY ms.
            refreshing = false;
            updateState(3);
            postDelayed(this::resetHeader, HIDE_DELAY);
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
    }

    private void hideHeaderContent() {
        headerContent.setVisibility(INVISIBLE);
    }

    private void hideHeaderContentDelayed() {
        headerContent.setVisibility(INVISIBLE);
    }

    public void setOnPullRefreshListViewListener(
            OnPullRefreshListener listener) {
        pullListener = listener;
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        // If the listener also implements HeaderScrollListener, it gets onHeaderScrolled during
        // pulls and reset animations.
        scrollListener = l;
    }

    public void setRefreshTime(String time) {
    }

    public interface OnPullRefreshListener {

        void onRefresh();

        void onLoadMore();

        /**
         * Receives each new value passed to updateState.
         */
        void onStateChanged(int newState);
    }

    public interface HeaderScrollListener extends AbsListView.OnScrollListener {

        void onHeaderScrolled(View header);
    }
}
