/*
 * Drives pull-to-refresh at the top and load-more at the bottom of a list that implements
 * PullRefreshView, and takes scroll callbacks from both AbsListView and RecyclerView. init must
 * run first, because it creates the Scroller and adds the header, and for one type also the
 * footer. The host forwards touch events to onTouchEvent: moves grow the header or footer height,
 * and release or scroll idle calls onRefresh or onMore on the listener. scrollHeaderBack and
 * scrollFooterBack start a Scroller animation and invalidate the view; computeScroll copies each
 * animation frame into the header or footer height, so it has to run as the view redraws.
 * isHeaderRefreshing and isFooterRefreshing block repeat triggers until stopRefresh or
 * stopRefreshDown clears them.
 */
package com.baidu.hi.widget.pullrefresh;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.Scroller;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hi.utils.LogUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Pull-to-refresh handling shared by AbsListView and RecyclerView based lists.
 */
public class PullRefreshHelper extends RecyclerView.OnScrollListener implements AbsListView.OnScrollListener {

    public final static String TAG = "PullRefreshHelper";

    public static final int STATE_NORMAL = 0;
    public static final int STATE_PULLING = 1;
    /**
     * Finger travel is divided by this before it is added to the header or footer height, so a 36
     * px move adds 20 px.
     */
    public static final float DRAG_RATE = 1.8f;
    public static final int STATE_REFRESHING = 1;
    /**
     * Length in milliseconds of each Scroller animation started by scrollHeaderBack and
     * scrollFooterBack.
     */
    public static final int SCROLL_DURATION = 400;

    public static final int TYPE_SIMPLE_HEADER = 2;

    public static final int TYPE_PULL_REFRESH_SIMPLE = 3;
    public static final int TYPE_SIMPLE_HEADER_FOOTER = 4;

    public static final int TYPE_GLOBAL_SEARCH = 49;
    public static final int TYPE_MULTI_ONLINE_HEADER = 50;
    public static final int TYPE_OP_BANNER_HEADER = 51;
    public static final int TYPE_PA_UNFOLLOW_ALL = 52;
    public static final int TYPE_NO_PA_BOX_GUIDE = 53;
    public static final int TYPE_MESSAGE_CENTER_HEADER = 54;
    public static final int TYPE_VIP_TOP_TYPE_PANEL_HEADER = 55;

    public final Context context;

    public SimplePullRefreshHeaderFooter headerView;
    public SimplePullRefreshHeaderFooter footerView;
    @Retention(RetentionPolicy.SOURCE)
    public @interface PullRefreshHeaderType {}
    public final int headerType;

    /**
     * -1 marks that no gesture is being tracked; onTouchEvent then takes the next raw Y as its
     * starting point.
     */
    public float lastTouchY = -1;
    /**
     * Raw Y change of the most recent move, positive when the finger moves down; it is reset to 0
     * on ACTION_DOWN and read by the idle handlers to allow a footer load only after an upward or
     * zero move.
     */
    public float deltaY = 0;
    // header && footer layout view
    public PullRefreshListViewHeader listHeader;
    public View headerProgressBar;
    public View footerProgressBar;
    public PullRefreshSimpleListViewHeader simpleListHeader;

    /**
     * The plain enabled flags let the header or footer be dragged, and the Immediate variants
     * decide whether a trigger also calls the listener and sets the refreshing state;
     * isHeaderRefreshing is set either way.
     */
    public boolean pullDownEnabled = true;
    public boolean headerRefreshEnabled = true;
    public boolean pullDownEnabledImmediate = true;
    public boolean isHeaderRefreshing = false;
    /**
     * Starts at -1, which no caller passes, so the first setHeaderState call always reaches the
     * listener; footerState works the same way.
     */
    public int headerState = -1;
    /**
     * Updated from scroll callbacks only for the simple header types, and read as a precondition
     * for starting a header refresh on release or idle.
     */
    public boolean headerAtTop = false;
    public boolean footerAtBottom = false;
    public int footerState = -1;
    public boolean pullUpEnabled = true;
    public boolean footerRefreshEnabled = true;
    public boolean pullUpEnabledImmediate = true;
    public boolean isFooterRefreshing = false;
    /**
     * Threshold a pull must pass to reach STATE_PULLING, and the height the header rests at while
     * refreshing; for type 1 it stays 0 until the first layout measures it.
     */
    public int headerHeight;
    public int footerHeight;
    public Scroller scroller;

    public final PullRefreshView listView;
    public PullRefreshListener refreshListener;
    public RecyclerView.OnScrollListener recyclerScrollListener;
    public AbsListView.OnScrollListener scrollListener;

    public final View view;
    /**
     * Picks which view computeScroll drives: STATE_NORMAL animates the header and STATE_PULLING
     * animates the footer.
     */
    public int scrollAction;

    /**
     * The PullRefreshView is cast to View, so a host that is not a View subclass fails here with
     * ClassCastException.
     */
    public PullRefreshHelper(PullRefreshView view, @PullRefreshHeaderType int type, Context context) {
        this.context = context;
        headerType = type;
        this.view = (View) view;
        listView = view;
    }

    /**
     * Each call advances the Scroller and copies its current Y into the visible height of
     * whichever header or footer scrollAction names. It then redraws, which asks for the next
     * frame, until the animation ends.
     */
    public void computeScroll() {
        if (view.isInEditMode()) {
            return;
        }
        // Returns false once the animation has finished or none has been started, which leaves the
        // heights where they are.
        if (scroller.computeScrollOffset()) {
            if (scrollAction == STATE_NORMAL) {
                if (headerType == TYPE_SIMPLE_HEADER || headerType == TYPE_SIMPLE_HEADER_FOOTER) {
                    headerView.setVisiableHeight(scroller.getCurrY());
                } else if (headerType == TYPE_PULL_REFRESH_SIMPLE) {
                    simpleListHeader.setVisiableHeight(scroller.getCurrY());
                } else if (headerType == 1) {
                    listHeader.setVisibleHeight(scroller.getCurrY());
                }
                view.invalidate();
                notifyScrollCallback();
            } else if (scrollAction == STATE_PULLING) {
                if (headerType == TYPE_SIMPLE_HEADER_FOOTER) {
                    footerView.setVisiableHeight(scroller.getCurrY());
                }
                view.invalidate();
                notifyScrollCallback();
            }
        }
    }

    public final void log(String msg) {
    }

    /**
     * The footer view is updated on every call, but the listener hears about it only when the
     * value changes, so repeated STATE_NORMAL calls during a drag do not flood it.
     */
    public final void setFooterState(int status) {
        if (headerType == TYPE_SIMPLE_HEADER_FOOTER && footerView != null) {
            footerView.setState(status);
        }
        if (footerState != status) {
            footerState = status;
            if (refreshListener != null) {
                refreshListener.onStateChanged(status);
            }
        }
    }

    /**
     * Updates only the header object that matches headerType. onStateChanged is shared with footer
     * changes, so a listener cannot tell which of the two moved.
     */
    public final void setHeaderState(int state) {
        if (headerType == TYPE_SIMPLE_HEADER || headerType == TYPE_SIMPLE_HEADER_FOOTER) {
            if (headerView != null) {
                headerView.setState(state);
            }
        } else if (headerType == TYPE_PULL_REFRESH_SIMPLE) {
            if (simpleListHeader != null) {
                simpleListHeader.setState(state);
            }
        } else if (headerType == 1) {
            if (listHeader != null) {
                listHeader.setState(state);
            }
        }
        if (headerState != state) {
            headerState = state;
            if (refreshListener != null) {
                refreshListener.onStateChanged(state);
            }
        }
    }

    /**
     * Must run before any touch or scroll event: computeScroll and the back-scroll methods use the
     * scroller, and the pull paths use the header created here. It also registers this helper with
     * the host for scroll callbacks.
     */
    public void init() {
        scroller = new Scroller(context, new DecelerateInterpolator());
        listView.addOnScrollListener(this);
        // init header view
        if (headerType == TYPE_SIMPLE_HEADER) {
            headerView = new SimplePullRefreshHeaderFooter(context, false);
            headerProgressBar = headerView.findViewById(com.baidu.hi.R.id.simple_header_progressbar);
            listView.addHeaderView(TYPE_SIMPLE_HEADER, headerView);
            headerHeight = context.getResources().getDimensionPixelSize(com.baidu.hi.widget.R.dimen.px_45);
        } else if (headerType == TYPE_SIMPLE_HEADER_FOOTER) {
            headerView = new SimplePullRefreshHeaderFooter(context, false);
            headerProgressBar = headerView.findViewById(com.baidu.hi.R.id.simple_header_progressbar);
            listView.addHeaderView(TYPE_SIMPLE_HEADER_FOOTER, headerView);
            headerHeight = context.getResources().getDimensionPixelSize(com.baidu.hi.widget.R.dimen.px_45);
            // init footer view
            footerView = new SimplePullRefreshHeaderFooter(context, true);
            footerProgressBar = footerView.findViewById(com.baidu.hi.R.id.simple_header_progressbar);
            listView.addFooterView(TYPE_SIMPLE_HEADER_FOOTER, footerView);
            footerHeight = context.getResources().getDimensionPixelSize(com.baidu.hi.widget.R.dimen.px_15);
        } else if (headerType == TYPE_PULL_REFRESH_SIMPLE) {
            simpleListHeader = new PullRefreshSimpleListViewHeader(context);
            headerProgressBar = simpleListHeader.findViewById(com.baidu.hi.R.id.xlistview_header_content);
            listView.addHeaderView(TYPE_PULL_REFRESH_SIMPLE, simpleListHeader);
            // For this type the header can be pulled to six times the px_45 dimension before it
            // counts as pulled past the threshold.
            headerHeight = context.getResources().getDimensionPixelSize(com.baidu.hi.widget.R.dimen.px_45) * 6;
        } else if (headerType == 1) {
            listHeader = new PullRefreshListViewHeader(context);
            headerProgressBar = listHeader.findViewById(com.baidu.hi.R.id.xlistview_header_content);
            listView.addHeaderView(1, listHeader);
            // The threshold for this type comes from the laid-out height of the header content.
            // The listener is removed after its first run, so later size changes are ignored.
            listHeader.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            headerHeight = headerProgressBar.getHeight();
                            view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    });
        }
    }

    /**
     * Only a scroll listener that also implements ListScrollCallback hears about pull and
     * animation frames; plain AbsListView listeners only get the normal scroll events.
     */
    public final void notifyScrollCallback() {
        if (scrollListener instanceof ListScrollCallback) {
            ((ListScrollCallback) scrollListener).onListScrolled(view);
        }
    }

    /**
     * Clears the flag without touching the footer view or its state, so the next trigger can start
     * a load while the footer stays where it is.
     */
    public void justChangeFooterRefreshing() {
        if (isFooterRefreshing) {
            isFooterRefreshing = false;
        }
    }

    /**
     * Clears the flag without moving or restyling the header.
     */
    public void justChangeHeaderRefreshing() {
        if (isHeaderRefreshing) {
            isHeaderRefreshing = false;
        }
    }

    /**
     * Resets the footer's look while keeping isFooterRefreshing set, so scrollFooterBack leaves a
     * footer at or below footerHeight in place and no new load can start.
     */
    public void justResetFooter() {
        if (isFooterRefreshing) {
            if (headerType == TYPE_SIMPLE_HEADER_FOOTER) {
                setFooterState(STATE_NORMAL);
                scrollFooterBack();
            }
        }
    }

    /**
     * Header counterpart of justResetFooter: the refreshing flag stays set. For the non-simple
     * types, state 3 is shown for 200 ms before the collapse is attempted.
     */
    public void justResetHeader() {
        if (isHeaderRefreshing) {
            if (headerType == TYPE_SIMPLE_HEADER || headerType == TYPE_SIMPLE_HEADER_FOOTER) {
                setHeaderState(STATE_NORMAL);
                scrollHeaderBack();
            } else if (headerType == TYPE_PULL_REFRESH_SIMPLE) {
                setHeaderState(3);
                view.postDelayed(this::scrollHeaderBack, 200);
            } else if (headerType == 1) {
                setHeaderState(3);
                view.postDelayed(() -> scrollHeaderBack(), 200);
            }
        }
    }

    /**
     * Only the header-footer type has a footer. For any other type the height stays 0 and the
     * method returns at once.
     */
    public final void scrollFooterBack() {
        int visibleHeight = 0;
        if (headerType == TYPE_SIMPLE_HEADER_FOOTER) {
            visibleHeight = footerView.getVisibleHeight();
        }
        if (visibleHeight == 0) {
            return;
        }
        // While a load is running, a footer that was not pulled past footerHeight stays where it
        // is.
        if (isFooterRefreshing && visibleHeight <= this.footerHeight) {
            return;
        }
        int finalHeight = 0;
        if (headerType == TYPE_SIMPLE_HEADER_FOOTER) {
            finalHeight = this.footerHeight;
        }
        scrollAction = STATE_PULLING;
        // The animation always heads to footerHeight. A footer at 60 px with footerHeight 20
        // animates from 60 by -40 over 400 ms.
        scroller.startScroll(0, visibleHeight, 0, finalHeight - visibleHeight,
                SCROLL_DURATION);
        // invalidate may only be called on the UI thread, so calls from other threads go through
        // postInvalidate.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            view.invalidate();
        } else {
            view.postInvalidate();
        }
    }

    /**
     * The host is notified before this helper's own handling (last argument true) and again after
     * it (false).
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        if (listView != null) {
            listView.notifyOnScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, true);
        }
        if (scrollListener != null) {
            // For this type the caller's listener never sees onScroll. Instead, once item 1 is
            // first visible, the header is collapsed and reset, and that happens only when a
            // listener has been set.
            if (headerType == TYPE_PULL_REFRESH_SIMPLE) {
                if (firstVisibleItem == 1) {
                    simpleListHeader.setVisiableHeight(0);
                    setHeaderState(STATE_NORMAL);
                }
            } else {
                scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        }
        if (headerType == TYPE_SIMPLE_HEADER || headerType == TYPE_SIMPLE_HEADER_FOOTER) {
            headerAtTop = firstVisibleItem == 0;
        }
        if (headerType == TYPE_SIMPLE_HEADER_FOOTER) {
            // The footer counts as at the bottom one item early: with 20 items, first 10 and 9
            // visible, 10 + 9 = 19 ≥ 19.
            boolean isBottom = totalItemCount > 0 && (firstVisibleItem + visibleItemCount >= totalItemCount - 1);
            footerAtBottom = isBottom;
        }

        if (listView != null) {
            listView.notifyOnScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, false);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (listView != null) {
            listView.notifyOnScrollStateChanged(view, scrollState, true);
        }

        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
        // True when the last item is on screen: with 20 items, the last visible position must be
        // at least 19.
        boolean visiblePosNeedRefresh =
                view.getCount() > 0
                        && (view.getLastVisiblePosition() >= view.getCount() - 1);
        // Settling with the header at the top starts a refresh even without a pull. Here onRefresh
        // runs before the state change, which is the reverse of the release path in onTouchEvent.
        if (scrollState == SCROLL_STATE_IDLE
                && (headerType == TYPE_SIMPLE_HEADER || headerType == TYPE_SIMPLE_HEADER_FOOTER)
                && headerRefreshEnabled
                && headerAtTop) {
            if (!isHeaderRefreshing) {
                // The flag is set even when no listener is called, which blocks further header
                // triggers until it is cleared.
                isHeaderRefreshing = true;
                if (refreshListener != null && pullDownEnabledImmediate) {
                    refreshListener.onRefresh();
                    setHeaderState(STATE_REFRESHING);
                    LogUtil.d("SPECIFIC", "UnreadMsgLocation::onScrollStateChanged Scroll header status 触发刷新");
                }
            }
        }
        if (scrollState == SCROLL_STATE_IDLE
                && headerType == TYPE_SIMPLE_HEADER_FOOTER
                && footerRefreshEnabled
                && visiblePosNeedRefresh
                && !isFooterRefreshing) {
            // A load starts only if the last move before settling went up or not at all, so a
            // downward fling that lands on the last item does not load.
            if (deltaY <= 0) {
                isFooterRefreshing = true;
                if (refreshListener != null && pullUpEnabledImmediate) {
                    refreshListener.onMore();
                    setFooterState(STATE_REFRESHING);
                    LogUtil.d("SPECIFIC", "UnreadMsgLocation::onScrollStateChanged Scroll footer status 触发刷新");
                }
            }
        }
        if (listView != null) {
            listView.notifyOnScrollStateChanged(view, scrollState, false);
        }
    }

    /**
     * RecyclerView counterpart of onScroll. Positions come from the host instead of the callback,
     * and the host is notified only once, before this helper's own handling.
     */
    @Override
    public void onScrolled(@NonNull final RecyclerView recyclerView, int dx, int dy) {
        if (listView == null) {
            return;
        }
        listView.notifyOnScrolled(recyclerView, dx, dy, false);

        if (this.recyclerScrollListener != null) {
            if (headerType == TYPE_PULL_REFRESH_SIMPLE) {
                if (listView.getFirstVisiblePosition() == 1) {
                    simpleListHeader.setVisiableHeight(0);
                    setHeaderState(STATE_NORMAL);
                }
            } else {
                this.recyclerScrollListener.onScrolled(recyclerView, dx, dy);
            }
        }
        if (headerType == TYPE_SIMPLE_HEADER || headerType == TYPE_SIMPLE_HEADER_FOOTER) {
            headerAtTop = listView.getFirstVisiblePosition() == 0;
        }
        if (headerType == TYPE_SIMPLE_HEADER_FOOTER) {
            // Unlike the AbsListView path, this one requires the last item itself to be visible.
            boolean isBottom = listView.getItemCount() > 0 && (listView.getLastVisiblePosition() >= listView.getItemCount() - 1);
            footerAtBottom = isBottom;
        }
    }

    /**
     * Moves grow the header or footer. Any other action except ACTION_DOWN ends the gesture,
     * decides whether to trigger, and animates back.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void onTouchEvent(MotionEvent ev) {
        // An event that arrives with no tracked gesture, for example a move whose down was not
        // seen, starts tracking from its own position and so gives a delta of 0.
        if (lastTouchY == -1) {
            lastTouchY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                deltaY = 0;
                lastTouchY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Delta is measured from the previous event, not from the down point, so each move
                // adds only its own step.
                deltaY = ev.getRawY() - lastTouchY;
                lastTouchY = ev.getRawY();
                if (headerType == TYPE_SIMPLE_HEADER || headerType == TYPE_SIMPLE_HEADER_FOOTER) {
                    // The header grows only at the top of the list, and only while it is already
                    // showing or the finger moves down; negative deltas shrink a visible header.
                    if (pullDownEnabled && listView.getFirstVisiblePosition() == 0 &&
                            (headerView.getVisibleHeight() > 0 || deltaY > 0)) {
                        pullHeader(deltaY / DRAG_RATE);
                        notifyScrollCallback();
                    }
                    if (headerType == TYPE_SIMPLE_HEADER_FOOTER) {
                        // Moves over 1000 px in one step are ignored for the footer. The footer
                        // height follows the inverted delta, so an upward move grows it.
                        if (pullUpEnabled && footerAtBottom && Math.abs(deltaY) < 1000) {
                            if (footerView.getVisibleHeight() > 0 || deltaY < 0) {
                                pullFooter(-deltaY / DRAG_RATE);
                                notifyScrollCallback();
                            }
                        }
                    }
                } else if (headerType == TYPE_PULL_REFRESH_SIMPLE) {
                    if (pullDownEnabled && listView.getFirstVisiblePosition() == 0 &&
                            (simpleListHeader.getVisiableHeight() > 0 || deltaY > 0)) {
                        pullHeader(deltaY / DRAG_RATE);
                        notifyScrollCallback();
                    }
                } else if (headerType == 1) {
                    if (pullDownEnabled && listView.getFirstVisiblePosition() == 0 &&
                            (listHeader.getVisibleHeight() > 0 || deltaY > 0)) {
                        pullHeader(deltaY / DRAG_RATE);
                        notifyScrollCallback();
                    }
                }
                break;
            // Covers ACTION_UP, ACTION_CANCEL and every other action. An event with raw X equal to
            // Float.MAX_VALUE is skipped and keeps lastTouchY.
            default:
                if (ev.getRawX() == Float.MAX_VALUE) {
                    break;
                }
                lastTouchY = -1;
                // The footer branch applies when at most one item lies past the last visible one:
                // with 20 items and last position 19, 20 - 19 = 1 < 2.
                int firstItem = listView.getFirstVisiblePosition();
                int lastItem = listView.getLastVisiblePosition();
                int totalItemCount = listView.getItemCount();
                // When the top item shows, only the header is considered, even if the footer is
                // also pulled.
                if (firstItem == 0) {
                    if (headerType == TYPE_SIMPLE_HEADER || headerType == TYPE_SIMPLE_HEADER_FOOTER) {
                        // For the simple types no height threshold applies here; being at the top
                        // is enough.
                        if (headerRefreshEnabled && headerAtTop && !isHeaderRefreshing) {
                            isHeaderRefreshing = true;
                            if (refreshListener != null && pullDownEnabledImmediate) {
                                setHeaderState(STATE_REFRESHING);
                                refreshListener.onRefresh();
                                LogUtil.d("SPECIFIC", "UnreadMsgLocation::ACTION_UP触发刷新");
                            }
                        }
                    } else if (headerType == TYPE_PULL_REFRESH_SIMPLE) {
                        // The other types refresh only when the header was pulled past
                        // headerHeight, and they use state 2 instead of STATE_REFRESHING.
                        if (pullDownEnabled && simpleListHeader.getVisiableHeight() > headerHeight) {
                            isHeaderRefreshing = true;
                            if (refreshListener != null && pullDownEnabledImmediate) {
                                setHeaderState(2);
                                refreshListener.onRefresh();
                            }
                        }
                    } else if (headerType == 1) {
                        if (pullDownEnabled && listHeader.getVisibleHeight() > headerHeight) {
                            isHeaderRefreshing = true;
                            if (refreshListener != null && pullDownEnabledImmediate) {
                                setHeaderState(2);
                                refreshListener.onRefresh();
                            }
                        }
                    }
                    // Runs whether or not a refresh started: a refreshing header settles at
                    // headerHeight, and an idle one goes to its rest height.
                    scrollHeaderBack();
                } else if (headerType == TYPE_SIMPLE_HEADER_FOOTER && totalItemCount - lastItem < 2
                        && footerView != null && (footerView.isShown() || footerView.getVisibility() == View.VISIBLE)) {
                    // 滑动到底部再恢复footer
                    if (footerRefreshEnabled && !isFooterRefreshing) {
                        isFooterRefreshing = true;
                        if (refreshListener != null && pullUpEnabledImmediate) {
                            setFooterState(STATE_REFRESHING);
                            refreshListener.onMore();
                            LogUtil.d("SPECIFIC", "UnreadMsgLocation::ACTION_UP触发刷新onMore");
                        }
                    }
                    scrollFooterBack();
                }
                break;
        }
    }

    /**
     * Reads the current height of the active header and animates it toward its rest height. A
     * header with no visible height, or a refreshing one not past the threshold, is left alone.
     */
    public void scrollHeaderBack() {
        int height = 0;
        if (headerType == TYPE_SIMPLE_HEADER || headerType == TYPE_SIMPLE_HEADER_FOOTER) {
            height = headerView.getVisibleHeight();
        } else if (headerType == TYPE_PULL_REFRESH_SIMPLE) {
            height = simpleListHeader.getVisiableHeight();
        } else if (headerType == 1) {
            height = listHeader.getVisibleHeight();
        }
        if (height == 0) {
            return;
        }
        if (isHeaderRefreshing && height <= headerHeight) {
            return;
        }
        // The simple types always rest at headerHeight, refreshing or not. The other types rest at
        // headerHeight only while refreshing, and collapse to 0 otherwise.
        int finalHeight = 0;
        if (headerType == TYPE_SIMPLE_HEADER || headerType == TYPE_SIMPLE_HEADER_FOOTER) {
            finalHeight = this.headerHeight;
        } else if (headerType == TYPE_PULL_REFRESH_SIMPLE) {
            if (isHeaderRefreshing) {
                finalHeight = headerHeight;
            }
        } else if (headerType == 1) {
            if (isHeaderRefreshing) {
                finalHeight = headerHeight;
            }
        }
        scrollAction = STATE_NORMAL;
        // Example: height 150, headerHeight 90 and refreshing gives an animation from 150 by -60,
        // ending at 90 after 400 ms.
        scroller.startScroll(0, height, 0, finalHeight - height,
                SCROLL_DURATION);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            view.invalidate();
        } else {
            view.postInvalidate();
        }
    }

    /**
     * Adds the delta, truncated toward zero, to the footer height, then sets PULLING once the
     * height passes footerHeight and NORMAL otherwise. The state is left alone while a load runs
     * or pull-up is disabled.
     */
    public final void pullFooter(float delta) {
        if (headerType == TYPE_SIMPLE_HEADER_FOOTER) {
            footerView.setVisiableHeight((int) delta +
                    footerView.getVisibleHeight());

            if (pullUpEnabled && !isFooterRefreshing) {
                if (footerRefreshEnabled && footerView.getVisibleHeight() > footerHeight) {
                    setFooterState(STATE_PULLING);
                } else {
                    setFooterState(STATE_NORMAL);
                }
            }
        }
    }

    /**
     * Same as pullFooter for the active header. Only the simple types also require
     * headerRefreshEnabled before reporting STATE_PULLING.
     */
    public final void pullHeader(float delta) {
        if (headerType == TYPE_SIMPLE_HEADER || headerType == TYPE_SIMPLE_HEADER_FOOTER) {
            headerView.setVisiableHeight((int) delta +
                    headerView.getVisibleHeight());
            if (pullDownEnabled && !isHeaderRefreshing) {
                // With headerHeight 90, a header pulled to 91 px reports STATE_PULLING, and at 90
                // px it reports STATE_NORMAL.
                if (headerRefreshEnabled && headerView.getVisibleHeight() > headerHeight) {
                    setHeaderState(STATE_PULLING);
                } else {
                    setHeaderState(STATE_NORMAL);
                }
            }
        } else if (headerType == TYPE_PULL_REFRESH_SIMPLE) {
            simpleListHeader.setVisiableHeight((int) delta
                    + simpleListHeader.getVisiableHeight());
            if (pullDownEnabled && !isHeaderRefreshing) {
                if (simpleListHeader.getVisiableHeight() > headerHeight) {
                    setHeaderState(STATE_PULLING);
                } else {
                    setHeaderState(STATE_NORMAL);
                }
            }
        } else if (headerType == 1) {
            listHeader.setVisibleHeight((int) delta +
                    listHeader.getVisibleHeight());
            if (pullDownEnabled && !isHeaderRefreshing) {
                if (listHeader.getVisibleHeight() > headerHeight) {
                    setHeaderState(STATE_PULLING);
                } else {
                    setHeaderState(STATE_NORMAL);
                }
            }
        }
    }

    /**
     * A value of -1 for textId or bgRes skips that setting; the text applies only to type 1. The
     * header-footer type always has pull-up disabled here, whatever enable is.
     */
    public void setAttrParams(int textId, boolean enable, @ColorRes int bgRes) {
        if (textId > -1 && headerType == 1) {
            listHeader.setPullTip(textId);
        }
        if (bgRes > -1) {
            if (headerType == TYPE_SIMPLE_HEADER) {
                headerView.setBg(context.getResources().getColor(bgRes, null));
            } else if (headerType == 1) {
                listHeader.setBg(context.getResources().getColor(bgRes, null));
            } else if (headerType == TYPE_PULL_REFRESH_SIMPLE) {
                simpleListHeader.setBg(context.getResources().getColor(bgRes, null));
            } else if (headerType == TYPE_SIMPLE_HEADER_FOOTER) {
                headerView.setBg(context.getResources().getColor(bgRes, null));
                footerView.setBg(context.getResources().getColor(bgRes, null));
            }

        }
        setPullDownRefreshEnable(enable);
        if (headerType == TYPE_SIMPLE_HEADER_FOOTER) {
            setPullUpRefreshEnable(false);
        }
    }

    /**
     * Switches both dragging and triggering for the header. Disabling hides the progress view
     * after a delay: 400 ms for the simple types, 600 ms for the others.
     */
    public void setPullDownRefreshEnable(boolean enable) {
        log("setPullDownRefreshEnable " + enable);
        pullDownEnabled = enable;
        headerRefreshEnabled = enable;
        if (enable) {
            // show
            if (headerType != TYPE_SIMPLE_HEADER && headerType != TYPE_SIMPLE_HEADER_FOOTER) {
                headerProgressBar.setVisibility(View.VISIBLE);
            }
        } else {
            // hide
            view.postDelayed(this::hideHeader, headerType == TYPE_SIMPLE_HEADER || headerType == TYPE_SIMPLE_HEADER_FOOTER ? 400 : 600);
        }
    }

    /**
     * Controls only whether triggers call the listener. Re-enabling the simple types resets the
     * header state and scrolls it back, while isHeaderRefreshing stays as it is.
     */
    public void setPullDownRefreshEnableImmediate(boolean enable) {
        LogUtil.d(TAG, "UnreadMsgLocation::setPullDownRefreshEnableImmediate " + enable);
        pullDownEnabledImmediate = enable;
        if (enable) {
            if (headerType == TYPE_SIMPLE_HEADER || headerType == TYPE_SIMPLE_HEADER_FOOTER) {
                setHeaderState(STATE_NORMAL);
                LogUtil.d("SPECIFIC", "stopRefresh--->pull up");
                scrollHeaderBack();
            }

        }
    }

    /**
     * Switches both footer dragging and footer triggering; the hide is scheduled only when a
     * footer progress view exists.
     */
    public void setPullUpRefreshEnable(boolean enable) {
        log("setPullUpRefreshEnable " + enable);
        pullUpEnabled = enable;
        footerRefreshEnabled = enable;
        // Enabling leaves the footer progress as it is: only the header-footer type has one.
        if (!enable && footerProgressBar != null) {
            view.postDelayed(() -> hideFooter(), headerType == TYPE_SIMPLE_HEADER_FOOTER ? 400 : 600);
        }
    }

    /**
     * Footer counterpart of setPullDownRefreshEnableImmediate; it acts only for the header-footer
     * type.
     */
    public void setPullUpRefreshEnableImmediate(boolean enable) {
        LogUtil.d(TAG, "UnreadMsgLocation::setPullUpRefreshEnableImmediate " + enable);
        pullUpEnabledImmediate = enable;
        if (enable) {
            if (headerType == TYPE_SIMPLE_HEADER_FOOTER) {
                setFooterState(STATE_NORMAL);
                LogUtil.d("SPECIFIC", "stopRefresh--->pull down");
                scrollFooterBack();
            }
        }
    }

    /**
     * Leaves dragging on and switches only triggering. For the simple types pullHeader then stays
     * at STATE_NORMAL, and neither release nor idle starts a refresh; the other types do not read
     * this flag.
     */
    public void setRefreshEnableButPullDown(boolean enable) {
        log("setRefreshEnableButPullDown " + enable);
        headerRefreshEnabled = enable;
        if (enable) {
            // show
            if (headerType != TYPE_SIMPLE_HEADER && headerType != TYPE_SIMPLE_HEADER_FOOTER) {
                headerProgressBar.setVisibility(View.VISIBLE);
            }
        } else {
            // hide
            view.postDelayed(() -> hideHeaderContent(), headerType == TYPE_SIMPLE_HEADER || headerType == TYPE_SIMPLE_HEADER_FOOTER ? 400 : 600);
        }
    }

    /**
     * Footer counterpart: the footer can still be pulled, but release and idle no longer start a
     * load.
     */
    public void setRefreshEnableButPullUp(boolean enable) {
        log("setRefreshEnableButPullUp " + enable);
        footerRefreshEnabled = enable;
        if (!enable && footerProgressBar != null) {
            // hide
            view.postDelayed(() -> hideFooterContent(), headerType == TYPE_SIMPLE_HEADER_FOOTER ? 400 : 600);
        }
    }


    public void setRefreshTime(String saveTime) {
    }


    /**
     * Clears the flag before scrolling back, so the header animates to its rest height instead of
     * staying put. The non-simple types show state 3 for 200 ms first.
     */
    public void stopRefresh() {
        if (isHeaderRefreshing) {
            isHeaderRefreshing = false;
            if (headerType == TYPE_SIMPLE_HEADER || headerType == TYPE_SIMPLE_HEADER_FOOTER) {
                setHeaderState(STATE_NORMAL);
                scrollHeaderBack();
            } else if (headerType == TYPE_PULL_REFRESH_SIMPLE) {
                setHeaderState(3);
                view.postDelayed(this::scrollHeaderBack, 200);
            } else if (headerType == 1) {
                setHeaderState(3);
                view.postDelayed(() -> scrollHeaderBack(), 200);
            }
        }
    }

    /**
     * Ends a footer load: clears the flag, resets the state and lets scrollFooterBack return the
     * footer to footerHeight.
     */
    public void stopRefreshDown() {
        if (isFooterRefreshing) {
            isFooterRefreshing = false;
            if (headerType == TYPE_SIMPLE_HEADER_FOOTER) {
                setFooterState(STATE_NORMAL);
                scrollFooterBack();
            }
        }
    }

    public void setPullRefreshListViewListener(PullRefreshListener pullRefreshListViewListener) {
        this.refreshListener = pullRefreshListViewListener;
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        scrollListener = listener;
    }

    /**
     * Keeps a single RecyclerView listener: each call replaces the previous one.
     */
    public void addOnScrollListener(RecyclerView.OnScrollListener listener) {
        this.recyclerScrollListener = listener;
    }

    /**
     * RecyclerView counterpart of the AbsListView idle handling. SCROLL_STATE_IDLE is 0 in both
     * AbsListView and RecyclerView, so the same constant matches.
     */
    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int scrollState) {
        if (listView == null) {
            return;
        }
        listView.notifyOnScrollStateChanged(recyclerView, scrollState, false);

        if (this.recyclerScrollListener != null) {
            this.recyclerScrollListener.onScrollStateChanged(recyclerView, scrollState);
        }
        boolean visiblePosNeedRefresh =
                listView.getItemCount() > 0
                        && (listView.getLastVisiblePosition() >= listView.getItemCount() - 1);
        if (scrollState == SCROLL_STATE_IDLE
                && (headerType == TYPE_SIMPLE_HEADER || headerType == TYPE_SIMPLE_HEADER_FOOTER)
                && headerRefreshEnabled
                && headerAtTop) {
            if (!isHeaderRefreshing) {
                isHeaderRefreshing = true;
                if (refreshListener != null && pullDownEnabledImmediate) {
                    refreshListener.onRefresh();
                    setHeaderState(STATE_REFRESHING);
                    LogUtil.d("SPECIFIC", "UnreadMsgLocation::onScrollStateChanged Scroll header status 触发刷新");
                }
            }
        }
        if (scrollState == SCROLL_STATE_IDLE
                && headerType == TYPE_SIMPLE_HEADER_FOOTER
                && footerRefreshEnabled
                && visiblePosNeedRefresh
                && !isFooterRefreshing) {
            if (deltaY <= 0) {
                isFooterRefreshing = true;
                if (refreshListener != null && pullUpEnabledImmediate) {
                    refreshListener.onMore();
                    setFooterState(STATE_REFRESHING);
                    LogUtil.d("SPECIFIC", "UnreadMsgLocation::onScrollStateChanged Scroll footer status 触发刷新");
                }
            }
        }
    }

    private void hideHeader() {
        headerProgressBar.setVisibility(View.INVISIBLE);
    }

    private void hideFooter() {
        footerProgressBar.setVisibility(View.INVISIBLE);
    }

    private void hideHeaderContent() {
        headerProgressBar.setVisibility(View.INVISIBLE);
    }

    private void hideFooterContent() {
        footerProgressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Contract a list view must meet to host the helper: it adds the header and footer, registers
     * the helper for scroll events, and reports item counts and visible positions used by the
     * bottom and top checks.
     */
    public interface PullRefreshView {
        void addHeaderView(int type, View headerView);

        void addFooterView(int type, View footerView);

        void addOnScrollListener(PullRefreshHelper helper);

        /**
         * isBus is true for the call made before the helper's own handling and false for the one
         * made after it.
         */
        void notifyOnScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                            int totalItemCount, boolean isBus);

        void notifyOnScrolled(RecyclerView recyclerView, int dx, int dy, boolean isBus);

        void notifyOnScrollStateChanged(AbsListView absListView, int scrollState, boolean isBus);

        void notifyOnScrollStateChanged(RecyclerView recyclerView, int scrollState, boolean isBus);

        int getItemCount();

        int getFirstVisiblePosition();

        int getLastVisiblePosition();

    }

    /**
     * Callbacks from the helper: onRefresh for a header trigger, onMore for a footer trigger, and
     * onStateChanged for both header and footer state changes.
     */
    public interface PullRefreshListener {

        void onRefresh();

        void onMore();

        void onStateChanged(int state);
    }

    /**
     * A scroll listener that implements this also gets onListScrolled for each pull step and each
     * animation frame, which plain scroll events do not report.
     */
    public interface ListScrollCallback extends AbsListView.OnScrollListener {
        void onListScrolled(View view);
    }

}
