/*
 * Runs a ListView whose simple footer can be dragged up past the last row to request more data,
 * and which requests a refresh when a touch ends at the top. The list is its own scroll listener:
 * both scroll callbacks forward to the outside listener, and onScroll keeps atTop and atBottom
 * current. onTouchEvent turns upward drags at the bottom into footer growth through pullFooter and
 * calls LoadListener on release, and onScrollStateChanged can also trigger load-more.
 * scrollToFooterHeight starts a Scroller that computeScroll plays back into the footer height.
 * isLoadingMore and isRefreshing, once set, block new triggers until cleared.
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

import com.baidu.hi.R.ViewIds;
import com.baidu.hi.utils.LogUtil;

public class PullRefreshListViewFooter extends ListView implements AbsListView.OnScrollListener {

    public static final String TAG = "PullRefreshListViewFooter";
    // 属性是否可用
    public static final boolean DEFAULT_ENABLED = true;
    // 刷新／加载更多
    public static final int STATE_READY = 1;

    public interface FooterScrollListener extends AbsListView.OnScrollListener {

        void onFooterScroll(View footer);
    }

    /**
     * Finger movement of the last ACTION_MOVE, negative when moving up; it is reset only on
     * ACTION_DOWN, so the release and idle-scroll checks still read the last drag direction.
     */
    public float deltaY = 0f;
    public boolean isRefreshing = false;
    // 是否滑动到顶部
    public boolean atTop = false;
    // 是否滑动到底部
    public boolean atBottom = false;
    // 当前状态
    public int state = -1;
    // 是否可以刷新
    public boolean pullDownEnabled = DEFAULT_ENABLED;
    // 是否可以加载更多
    public boolean pullUpEnabled = DEFAULT_ENABLED;
    // 是否需要加载更多
    public boolean loadMoreEnabled = DEFAULT_ENABLED;
    // 是否正在加载更多
    public boolean isLoadingMore = false;
    // footer的类型
    public final int footerType;
    // 控制是否可以刷新
    public final boolean refreshable;
    // 触发刷新和加载更多的回调接口
    public LoadListener listener;
    // simple_footer
    public SimplePullRefreshHeaderFooter footerView;
    public View progressBar;

    public Scroller scroller;
    /**
     * Finger movement is divided by this before it changes the footer height: a 36 px upward move
     * grows the footer by 20 px.
     */
    public final static float PULL_DAMPING = 1.8F;
    public final static int SCROLL_DURATION = 400;
    /**
     * -1 means no touch is being tracked; it is set at ACTION_DOWN and cleared again on release.
     */
    public float lastTouchY = -1F;
    public int scrollStatus;
    // 外部传入的滑动监听
    public AbsListView.OnScrollListener externalScrollListener;
    // 类型：简单的
    public static final int TYPE_SIMPLE_FOOTER = 5;
    /**
     * Rest height of the simple footer: pulling past it reaches STATE_READY, and the retract
     * animation ends at it.
     */
    public int footerHeight;

    public PullRefreshListViewFooter(Context context, AttributeSet attrs, int footerType) {
        super(context, attrs);
        this.footerType = footerType;
        // Always true here, so a release at the top calls onRefresh whenever a listener is set.
        refreshable = true;
        if (isInEditMode()) {
            return;
        }
        // In the layout editor neither the Scroller nor the footer is created. readAttributes runs
        // after initFooter because it colours and configures the footer made there.
        initFooter(context);
        readAttributes(attrs, context);
    }

    @Override
    public void computeScroll() {
        if (isInEditMode()) {
            return;
        }
        // While the animation started by scrollToFooterHeight runs, each frame writes the
        // Scroller's current Y into the footer height and invalidates so the next frame is drawn.
        if (scroller.computeScrollOffset()) {
            if (scrollStatus == STATE_READY) {
                if (footerType == TYPE_SIMPLE_FOOTER) {
                    int currY = scroller.getCurrY();
                    footerView.setVisiableHeight(currY);
                }
                postInvalidate();
                notifyFooterScroll();
            }
        }
        super.computeScroll();
    }

    public final void setState(int state) {
        // The footer view gets every state, even a repeated one, but the listener hears only
        // changes; because state starts at -1, the first setState(0) is reported.
        if (footerType == TYPE_SIMPLE_FOOTER && null != footerView) {
            footerView.setState(state);
        }
        if (this.state != state) {
            this.state = state;
            if (null != listener) {
                listener.onStateChanged(state);
            }
        }
    }

    public final void initFooter(Context context) {
        scroller = new Scroller(context, new DecelerateInterpolator());
        // Registers this view as ListView's one scroll listener through super, since the override
        // below only stores outside listeners for forwarding.
        super.setOnScrollListener(this);
        if (footerType == TYPE_SIMPLE_FOOTER) {
            footerView = new SimplePullRefreshHeaderFooter(context, true);
            progressBar = footerView.findViewById(ViewIds.simple_header_progressbar);
            addFooterView(footerView, null, false);
            footerHeight = context.getResources().getDimensionPixelSize(com.baidu.hi.widget.R.dimen.px_45);
        }
    }


    public final void notifyFooterScroll() {
        if (null != externalScrollListener) {
            // Only outside listeners that implement FooterScrollListener hear about footer
            // movement.
            if (externalScrollListener instanceof FooterScrollListener) {
                FooterScrollListener listener = (FooterScrollListener) externalScrollListener;
                listener.onFooterScroll(this);
            }
        }

    }

    public void justChangeFooterRefreshing() {
        // Only clears the flag: unlike stopRefreshDown it neither changes the state nor moves the
        // footer.
        if (isLoadingMore) {
            isLoadingMore = false;
        }
    }

    public void justChangeHeaderRefreshing() {
        if (isRefreshing) {
            isRefreshing = false;
        }
    }

    public void justResetFooter() {
        // Has to run while isLoadingMore is still true, which is why the release path calls it
        // before clearing that flag. With the flag set, scrollToFooterHeight leaves a footer at or
        // below footerHeight alone: with footerHeight 45, a 90 px footer shrinks to 45 and a 40 px
        // one stays as it is.
        if (isLoadingMore && footerType == TYPE_SIMPLE_FOOTER) {
            setState(0);
            scrollToFooterHeight();
        }
    }

    public final void scrollToFooterHeight() {
        // Only the simple footer can have a visible height, so for other types this returns at
        // once.
        final int visibleHeight = footerType == TYPE_SIMPLE_FOOTER ? footerView.getVisibleHeight() : 0;
        if (visibleHeight == 0) {
            return;
        }
        // 如果正在加载，不能收起
        if (isLoadingMore && visibleHeight <= footerHeight) {
            return;
        }
        // The target is footerHeight whether or not loading, so with footerHeight 45 a 120 px
        // footer animates by -75 over 400 ms, and a 30 px one grows by 15.
        final int finalHeight = footerType == TYPE_SIMPLE_FOOTER ? footerHeight : 0;
        scrollStatus = STATE_READY;
        scroller.startScroll(0, visibleHeight, 0, finalHeight - visibleHeight, SCROLL_DURATION);
        invalidate();
    }

    public final void readAttributes(AttributeSet attrs, Context context) {
        if (null == attrs) {
            return;
        }
        String namespace = "http://schemas.android.com/apk/res-auto";
        int pullTip = attrs.getAttributeResourceValue(namespace, "pullTip", -1);
        int bgColor = attrs.getAttributeResourceValue(namespace, "pullHeaderBg", -1);
        // A background resource is applied only when the attribute is present; -1 means it is
        // absent.
        if (bgColor > -1) {
            if (footerType == TYPE_SIMPLE_FOOTER) {
                footerView.setBg(context.getResources().getColor(bgColor, null));
            }
        }
        if (footerType == TYPE_SIMPLE_FOOTER) {
            // Only when attributes are given, the simple footer starts with both pull flags off,
            // so neither dragging nor load-more works until it is enabled again.
            setPullDownRefreshEnable(false);
        }
    }

    public final void pullFooter(float delta) {
        if (footerType == TYPE_SIMPLE_FOOTER) {
            // The delta is added to the current height, so positive values grow the footer and
            // negative ones shrink it.
            int visiableHeight = (int) delta + footerView.getVisibleHeight();
            footerView.setVisiableHeight(visiableHeight);
            if (pullDownEnabled && !isLoadingMore) {
                // While pulling is enabled and nothing is loading, the footer is ready once taller
                // than footerHeight: at 45, a 30 px footer pulled by 20 reaches 50 and becomes
                // STATE_READY.
                if (pullUpEnabled && footerView.getVisibleHeight() > footerHeight) {
                    setState(STATE_READY);
                } else {
                    setState(0);
                }
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        if (null != externalScrollListener) {
            externalScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }

        if (footerType == TYPE_SIMPLE_FOOTER) {
            atTop = firstVisibleItem == 0;
        }
        if (footerType == TYPE_SIMPLE_FOOTER) {
            // Counts as bottom when the last visible row is at most one short of the end: first
            // 10, visible 9 and total 20 give 19 >= 19.
            atBottom = (totalItemCount > 0)
                    && (firstVisibleItem + visibleItemCount >= totalItemCount - 1);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        if (null != externalScrollListener) {
            externalScrollListener.onScrollStateChanged(view, scrollState);
        }

        // view.getCount()的总个数是包括HeaderCount和FooterCount的
        boolean isBottom = false;
        if (view.getCount() > 0) {
            // Stricter than atBottom: the last visible position must reach the final index, footer
            // included.
            isBottom = (view.getLastVisiblePosition() >= view.getCount() - 1);
        }

        if (scrollState == SCROLL_STATE_IDLE) {
            // 加载更多
            if (footerType == TYPE_SIMPLE_FOOTER
                    && pullUpEnabled
                    && isBottom && !isLoadingMore && deltaY <= 0) {
                // Load-more also fires when a scroll comes to rest at the bottom, unless the last
                // drag moved down. The flag is set even when no listener is called, which holds
                // off later triggers until it is cleared.
                isLoadingMore = true;
                if (null != listener && loadMoreEnabled) {
                    listener.onMore();
                    setState(STATE_READY);
                    LogUtil.d("SPECIFIC", "UnreadMsgLocation::onScrollStateChanged " +
                            "Scroll footer status 触发刷新");
                }
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        // Seeds the tracker when no ACTION_DOWN was seen, so the first move gives a zero delta.
        if (lastTouchY == -1) {
            lastTouchY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                lastTouchY = ev.getRawY();
                deltaY = 0;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                deltaY = ev.getRawY() - lastTouchY;
                lastTouchY = ev.getRawY();
                if (footerType == TYPE_SIMPLE_FOOTER && pullDownEnabled && atBottom) {
                    // Once the footer shows, moves in either direction resize it; while it is
                    // hidden, only upward moves can open it.
                    if (footerView.getVisibleHeight() > 0 || deltaY < 0) {
                        // Scroll footer inversely.
                        pullFooter(-deltaY / PULL_DAMPING);
                        notifyFooterScroll();
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            // Any action other than down or move, cancel included, is handled as a release.
            default: {
                lastTouchY = -1;
                int fistPos = getFirstVisiblePosition();
                int lastPos = getLastVisiblePosition();
                int count = getAdapter() != null ? getAdapter().getCount() : -1;
                // top, 刷新
                if (fistPos == 0 && footerType == TYPE_SIMPLE_FOOTER && atTop && !isRefreshing) {
                    isRefreshing = true;
                    if (null != listener && refreshable) {
                        listener.onRefresh();
                        LogUtil.d("SPECIFIC", "UnreadMsgLocation::ACTION_UP触发刷新");
                    }
                }
                // footer滚动结束后触发加载更多事件
                if (footerType == TYPE_SIMPLE_FOOTER && (count - lastPos) < 2) {
                    // A last upward move requests more data and retracts the footer to its rest
                    // height; otherwise a visible footer is reset and the loading flag is dropped.
                    if (deltaY < 0) {
                        if (pullUpEnabled && !isLoadingMore) {
                            isLoadingMore = true;
                            if (null != listener && loadMoreEnabled) {
                                setState(STATE_READY);
                                listener.onMore();
                                LogUtil.d("SPECIFIC", "UnreadMsgLocation::ACTION_UP触发刷新onMore");
                            }
                        }
                        scrollToFooterHeight();
                    } else if (footerView != null) {
                        if (footerView.isShown() || footerView.getVisibility() == View.VISIBLE) {
                            justResetFooter();
                            justChangeFooterRefreshing();
                        }
                    }
                }
                break;
            }
        }

        return super.onTouchEvent(ev);
    }

    public void setPullDownRefreshEnable(boolean enable) {
        pullDownEnabled = enable;
        pullUpEnabled = enable;
        // Enabling leaves the progress bar as it is: only the simple footer has one.
        if (!enable) {
            // The progress bar is hidden after 400 ms for the simple footer, the same as
            // SCROLL_DURATION, and after 600 ms for other types.
            postDelayed(this::hideProgressBar, footerType == TYPE_SIMPLE_FOOTER ? 400 : 600);
        }
    }

    public void setPullDownRefreshEnableImmediate(boolean enable) {
        LogUtil.d(TAG, "UnreadMsgLocation::setPullDownRefreshEnableImmediate " + enable);
        // Only gates the listener call: triggers still set isLoadingMore while this is off.
        // Enabling also resets the state and retracts the footer.
        loadMoreEnabled = enable;
        if (enable && footerType == TYPE_SIMPLE_FOOTER) {
            setState(0);
            LogUtil.d("SPECIFIC", "stopRefresh--->" + "pull down");
            scrollToFooterHeight();
        }
    }

    public void setRefreshEnableButPullDown(boolean enable) {
        // Leaves pullDownEnabled on, so the footer can still be dragged but never reaches
        // STATE_READY or triggers load-more.
        pullUpEnabled = enable;
        if (!enable) {
            postDelayed(this::hideProgressBarLater, footerType == TYPE_SIMPLE_FOOTER ? 400 : 600);
        }
    }

    public void stopRefreshDown() {
        if (isLoadingMore) {
            // Cleared before retracting, so scrollToFooterHeight no longer holds a footer that is
            // at or below footerHeight.
            isLoadingMore = false;
            if (footerType == TYPE_SIMPLE_FOOTER) {
                setState(0);
                scrollToFooterHeight();
            }
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
    }

    private void hideProgressBar() {
        if (progressBar != null) progressBar.setVisibility(View.INVISIBLE);
    }

    private void hideProgressBarLater() {
        if (progressBar != null) progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        // Stored for forwarding rather than registered, which keeps this view as ListView's scroll
        // listener.
        this.externalScrollListener = l;
    }

    public void setPullRefreshListViewListener(LoadListener l) {
        this.listener = l;
    }

    public void setRefreshTime(String time) {

    }

    /**
     * onRefresh comes from a release at the top, onMore from either load-more trigger, and
     * onStateChanged from setState whenever the state changes.
     */
    public interface LoadListener {

        void onRefresh();

        void onMore();

        void onStateChanged(int state);
    }

}
