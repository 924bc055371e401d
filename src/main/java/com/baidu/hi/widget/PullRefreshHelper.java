/*
 * Adds pull-to-refresh at the top and pull-to-load-more at the bottom to a list or RecyclerView
 * that implements RefreshableView. The host forwards touch events to onTouchEvent, which grows or
 * shrinks the header or footer by a damped drag distance; a release, or an idle scroll state at a
 * list edge, starts onRefresh or onLoadMore. Collapse animations run on one shared Scroller, and
 * computeScroll copies its position into the header or footer each frame, so the host must call
 * computeScroll from its drawing cycle. init must run after construction and before any other
 * method, because it creates the scroller and the header views. The headerType fixed in the
 * constructor picks which of four header layouts every branch works on. The helper also sits
 * between the list's scroll callbacks and the host's listener, calling RefreshableView hooks
 * around the forwarding.
 */
package com.baidu.hi.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Looper;
import androidx.annotation.IntDef;
import androidx.recyclerview.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.Scroller;

import com.baidu.hi.R;
import com.baidu.hi.utils.LogUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 下拉刷新上拉加载更多帮助类
 *
 */

public class PullRefreshHelper extends RecyclerView.OnScrollListener implements AbsListView.OnScrollListener {

    /**
     * Raw screen Y of the previous touch event. The value -1 means no gesture is being tracked, so
     * the next event re-seeds it before any delta is computed.
     */
    private float lastTouchY = -1f;
    /**
     * Delta of the last move event in raw pixels. ACTION_DOWN resets it to 0, and it keeps its
     * value after release. The idle-scroll handlers start load-more only when it is zero or
     * negative, that is, when the last move was not a downward drag.
     */
    private float deltaY = 0;

    /**
     * headerRefreshEnabled gates whether drags move the header at all. headerPullEnabled gates
     * whether a simple header may reach state 1 or start a refresh. When headerRefreshImmediate is
     * false, a trigger marks refreshing but calls neither onRefresh nor setHeaderState.
     */
    private boolean headerRefreshEnabled = true;
    private boolean headerPullEnabled = true;
    private boolean headerRefreshImmediate = true;
    /**
     * Set when a refresh is triggered and cleared only by finishPullRefresh or resetRefreshing.
     * While it is set, drags leave the header state alone, and no further refresh can start.
     */
    private boolean refreshing = false;
    /**
     * Last header state reported to the listener. It starts at -1 so that the first setHeaderState
     * call is always reported. This class passes the values 0 to 3.
     */
    private int headerState = -1;
    /**
     * Updated from the scroll callbacks for the two simple types only. It is true when the first
     * visible position is 0.
     */
    private boolean headerAtTop = false;

    /**
     * Recomputed only for the header-footer type. It must be true before an upward drag is allowed
     * to grow the footer.
     */
    private boolean footerAtBottom = false;
    /**
     * Footer counterparts of the header flags above. footerState is tracked apart from
     * headerState, so each one deduplicates on its own.
     */
    private int footerState = -1;
    private boolean footerPullDownEnabled = true;
    private boolean footerPullEnabled = true;
    private boolean footerRefreshImmediate = true;
    private boolean loadingMore = false;

    /**
     * Pull threshold in pixels, and the height a refreshing header settles at. For the list-view
     * header type it is read only after the first layout, so it stays 0 until then.
     */
    int refreshHeight;
    /**
     * Footer pull threshold. It is set only for the header-footer type, and stays 0 otherwise.
     */
    private int footerHeight;

    /**
     * The same object as refreshable, cast to View. It is used for posting delayed work, for
     * invalidation and for the edit-mode check.
     */
    final View view ;
    // list header in listView
    private PullRefreshListViewHeader listViewHeader;

    private SimplePullRefreshHeader simpleHeader;
    private SimplePullRefreshHeader footerHeader;

    private PullRefreshSimpleListViewHeader simpleListViewHeader;
    /**
     * Progress views found by id inside the active header and footer. The enable setters show and
     * hide them. footerProgressView stays null unless the type is header-footer.
     */
    View headerProgressView;
    View footerProgressView;
    /**
     * One of the four PULL_REFRESH constants. It stays fixed for the helper's lifetime and selects
     * the branch in nearly every method.
     */
    private final int headerType;
    private final RefreshableView refreshable;
    private final Context context;
    /**
     * One Scroller serves both the header and the footer. Starting either collapse replaces any
     * animation already running.
     */
    private Scroller mScroller;
    /**
     * Receives the forwarded AbsListView callbacks. If it also implements ViewScrollListener, it
     * gets onViewScroll each time the header or footer height changes.
     */
    private AbsListView.OnScrollListener scrollListener;
    private RecyclerView.OnScrollListener recyclerScrollListener;
    private PullRefreshListener refreshListener;
    /**
     * Selects which view computeScroll animates: 0 means the header and 1 means the footer.
     */
    private int scrollTarget;

    /**
     * The refreshable must be a View, because the constructor casts it. No views are built until
     * init runs.
     */
    PullRefreshHelper(RefreshableView refreshable, @PullRefreshHeaderType int headerType, Context context) {
        this.context = context;
        this.headerType = headerType;
        view = (View) refreshable;

        this.refreshable = refreshable;
    }

    /**
     * Creates the scroller and hands the helper to the host. It then builds the header for the
     * chosen type, and a footer as well for the header-footer type, and sets the thresholds. A
     * headerType outside the four constants builds nothing.
     */
    public void init() {
        mScroller = new Scroller(context, new DecelerateInterpolator());

        refreshable.attachHelper(this);

        if (headerType == PULL_REFRESH_SIMPLE_HEADER) {
            simpleHeader = new SimplePullRefreshHeader(context, false);
            headerProgressView = simpleHeader.findViewById(R.id.simple_header_progressbar);
            refreshable.setHeaderView(PULL_REFRESH_SIMPLE_HEADER, simpleHeader);
            refreshHeight = context.getResources().getDimensionPixelSize(R.dimen.px_45);
        } else if (headerType == PULL_REFRESH_LISTVIEW_HEADER) {
            listViewHeader = new PullRefreshListViewHeader(context);
            headerProgressView = listViewHeader.findViewById(R.id.xlistview_header_content);
            refreshable.setHeaderView(PULL_REFRESH_LISTVIEW_HEADER, listViewHeader);

            // This header's height is known only after layout, so the threshold is taken from its
            // content view's height on the first global layout.
            listViewHeader.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    refreshHeight = headerProgressView.getHeight();
                    view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });
        } else if (headerType == PULL_REFRESH_SIMPLE_LISTVIEW_HEADER) {
            simpleListViewHeader = new PullRefreshSimpleListViewHeader(context);
            headerProgressView = simpleListViewHeader.findViewById(R.id.xlistview_header_content);
            refreshable.setHeaderView(PULL_REFRESH_SIMPLE_LISTVIEW_HEADER, simpleListViewHeader);
            // Six times the base dimension, so this type needs a much longer drag before it
            // switches state.
            refreshHeight = context.getResources().getDimensionPixelSize(R.dimen.px_45) * 6;
        } else if (headerType == PULL_REFRESH_SIMPLE_HEADER_FOOTER) {
            simpleHeader = new SimplePullRefreshHeader(context, false);
            headerProgressView = (simpleHeader.findViewById(R.id.simple_header_progressbar));
            refreshable.setHeaderView(PULL_REFRESH_SIMPLE_HEADER_FOOTER, simpleHeader);
            refreshHeight = context.getResources().getDimensionPixelSize(R.dimen.px_45);

            // The footer uses the same class with the flag set to true. Its threshold comes from a
            // separate, smaller dimension resource.
            footerHeader = new SimplePullRefreshHeader(context, true);
            footerProgressView = (footerHeader.findViewById(R.id.simple_header_progressbar));
            refreshable.setFooterView(PULL_REFRESH_SIMPLE_HEADER_FOOTER, footerHeader);
            footerHeight = context.getResources().getDimensionPixelSize(R.dimen.px_15);

        }
    }

    /**
     * A negative pullTip or bgColor is skipped, and bgColor is resolved as a color resource. The
     * enable flag is always applied. For the header-footer type, load-more is then switched off
     * whatever enable says, so callers must re-enable it with setPullDownRefreshEnable(true).
     */
    public void applyStyle(int pullTip, boolean enable, int bgColor) {
        if (pullTip > -1 && headerType == PULL_REFRESH_LISTVIEW_HEADER) {
            listViewHeader.setPullTip(pullTip);
        }

        if (bgColor > -1) {
            if (headerType == PULL_REFRESH_SIMPLE_HEADER) {
                simpleHeader.setBg(context.getResources().getColor(bgColor));
            } else if (headerType == PULL_REFRESH_LISTVIEW_HEADER) {
                listViewHeader.setBg(context.getResources().getColor(bgColor));
            } else if (headerType == PULL_REFRESH_SIMPLE_LISTVIEW_HEADER) {
                simpleListViewHeader.setBg(context.getResources().getColor(bgColor));
            } else if (headerType == PULL_REFRESH_SIMPLE_HEADER_FOOTER) {
                simpleHeader.setBg(context.getResources().getColor(bgColor));
                footerHeader.setBg(context.getResources().getColor(bgColor));
            }
        }

        setPullRefreshEnable(enable);
        if (headerType == PULL_REFRESH_SIMPLE_HEADER_FOOTER) {
            setPullDownRefreshEnable(false);
        }


    }

    /**
     * Sets both header flags together. Disabling hides the progress view after 400 ms for the
     * simple types and 600 ms otherwise. Enabling makes the progress view visible only for the two
     * list-view types.
     */
    public void setPullRefreshEnable(boolean enable) {

        this.headerRefreshEnabled = enable;
        this.headerPullEnabled = enable;
        if (!enable) {
            // close
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    headerProgressView.setVisibility(View.INVISIBLE);
                }
            }, (headerType == PULL_REFRESH_SIMPLE_HEADER || headerType == PULL_REFRESH_SIMPLE_HEADER_FOOTER) ? 400 : 600);
        } else {
            // open
            if (headerType != PULL_REFRESH_SIMPLE_HEADER && headerType != PULL_REFRESH_SIMPLE_HEADER_FOOTER) {
                headerProgressView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Footer counterpart of setPullRefreshEnable. It sets both footer flags, and disabling hides
     * the footer progress, if there is one, after the delay.
     */
    public void setPullDownRefreshEnable(boolean enable) {
        this.footerPullDownEnabled = enable;
        this.footerPullEnabled = enable;
        // Enabling leaves the footer progress as it is: only the header-footer type has one.
        if (!enable) {
            // close
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (footerProgressView != null) {
                        footerProgressView.setVisibility(View.INVISIBLE);
                    }
                }
            }, (headerType == PULL_REFRESH_SIMPLE_HEADER_FOOTER) ? 400 : 600);
        }
    }

    /**
     * Changes only headerPullEnabled. Drags still move the header, but a simple header can no
     * longer reach state 1 or start a refresh. The list-view types trigger on
     * headerRefreshEnabled, so for them this changes only the progress view. Enabling makes the
     * header progress visible for every header type.
     */
    public void setRefreshEnableButPull(boolean enable) {
        this.headerPullEnabled = enable;
        if (!enable) {
            // close
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    headerProgressView.setVisibility(View.INVISIBLE);
                }
            }, (headerType == PULL_REFRESH_SIMPLE_HEADER || headerType == PULL_REFRESH_SIMPLE_HEADER_FOOTER) ? 400 : 600);
        } else {
            // open
            if (headerType != PULL_REFRESH_SIMPLE_HEADER) {
                headerProgressView.setVisibility(View.VISIBLE);
            } else {
                if (headerType != PULL_REFRESH_SIMPLE_HEADER_FOOTER) {
                    headerProgressView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Changes only footerPullEnabled. The footer still follows drags, because moveFooter checks
     * footerPullDownEnabled, but a release or an idle scroll no longer starts load-more.
     */
    public void setRefreshEnableButPullDown(boolean enable) {
        this.footerPullEnabled = enable;
        // Enabling leaves the footer progress as it is: only the header-footer type has one.
        if (!enable) {
            // close
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (footerProgressView != null) {
                        footerProgressView.setVisibility(View.INVISIBLE);
                    }
                }
            }, (headerType == PULL_REFRESH_SIMPLE_HEADER_FOOTER) ? 400 : 600);
        }
    }

    /**
     * When this is false, triggers set refreshing but skip onRefresh. Turning it on for the simple
     * types resets the header state to 0 and collapses the header. It does not call onRefresh for
     * a refresh that is already marked.
     */
    public void setPullRefreshEnableImmediate(boolean immediate) {
        LogUtil.d("PullRefreshHelper", "UnreadMsgLocation::setPullRefreshEnableImmediate " + immediate);
        this.headerRefreshImmediate = immediate;
        if (headerRefreshImmediate && (headerType == PULL_REFRESH_SIMPLE_HEADER || headerType == PULL_REFRESH_SIMPLE_HEADER_FOOTER)) {
            setHeaderState(0);
            LogUtil.d("SPECIFIC", "stopRefresh--->pull up");
            scrollHeaderBack();
        }
    }

    /**
     * Footer counterpart. Turning it on for the header-footer type resets the footer state and
     * collapses the footer. loadingMore is left unchanged.
     */
    public void setPullDownRefreshEnableImmediate(boolean immediate) {
        LogUtil.d("PullRefreshHelper", "UnreadMsgLocation::setPullDownRefreshEnableImmediate " + immediate);
        this.footerRefreshImmediate = immediate;
        if (footerRefreshImmediate && headerType == PULL_REFRESH_SIMPLE_HEADER_FOOTER) {
            setFooterState(0);
            LogUtil.d("SPECIFIC", "stopRefresh--->pull down");
            scrollFooterBack();
        }
    }

    /**
     * Does nothing unless a refresh is running. The flag is cleared before scrolling back, because
     * scrollHeaderBack returns early while refreshing when the header is at or below
     * refreshHeight. The list-view types show state 3 for 200 ms before they collapse.
     */
    public void finishPullRefresh() {
        if (refreshing) {
            refreshing = false;
            if (headerType == PULL_REFRESH_SIMPLE_HEADER || headerType == PULL_REFRESH_SIMPLE_HEADER_FOOTER) {
                setHeaderState(0);
                scrollHeaderBack();
            } else if (headerType == PULL_REFRESH_LISTVIEW_HEADER) {
                setHeaderState(3);
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollHeaderBack();
                    }
                }, 200);
            } else if (headerType == PULL_REFRESH_SIMPLE_LISTVIEW_HEADER) {
                setHeaderState(3);
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollHeaderBack();
                    }
                }, 200);
            }
        }
    }

    /**
     * 收起头部，但不重置刷新标记
     */
    public void finishPullRefreshSilently() {
        // Because refreshing stays true, the list-view types collapse only to refreshHeight, and
        // only if the header was pulled past it. finishPullRefresh or resetRefreshing must follow
        // before a new refresh can start.
        if (refreshing) {
            if (headerType == PULL_REFRESH_SIMPLE_HEADER || headerType == PULL_REFRESH_SIMPLE_HEADER_FOOTER) {
                setHeaderState(0);
                scrollHeaderBack();
            } else if (headerType == PULL_REFRESH_LISTVIEW_HEADER) {
                setHeaderState(3);
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollHeaderBack();
                    }
                }, 200);
            } else if (headerType == PULL_REFRESH_SIMPLE_LISTVIEW_HEADER) {
                setHeaderState(3);
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollHeaderBack();
                    }
                }, 200);
            }
        }
    }

    /**
     * Acts only for the header-footer type. It leaves loadingMore set, so no new load-more starts
     * until resetLoadingMore runs. While loadingMore is set, scrollFooterBack returns early if the
     * footer is at or below footerHeight.
     */
    public void finishLoadMore() {
        if (loadingMore && headerType == PULL_REFRESH_SIMPLE_HEADER_FOOTER) {
            setFooterState(0);
            scrollFooterBack();
        }
    }

    /**
     * Clears the flag without touching the header view or its state. It pairs with
     * finishPullRefreshSilently.
     */
    public void resetRefreshing() {
        if (refreshing) refreshing = false;
    }

    /**
     * The only method here that clears loadingMore, so it must be called once a load-more has
     * finished.
     */
    public void resetLoadingMore() {
        if (loadingMore) loadingMore = false;

    }

    /**
     * A plain AbsListView.OnScrollListener gets nothing from here. Only a ViewScrollListener is
     * told about header and footer movement.
     */
    private void notifyScrollListener() {
        // scrollFrom ontouchEvent or computeScroll
        if (scrollListener instanceof ViewScrollListener) {
            // notify onViewScroll
            ((ViewScrollListener) scrollListener).onViewScroll(view);
        }
    }

    /**
     * Adds the damped delta, which may be negative, to the current visible height, and truncates
     * it to an int. A move that damps to less than one pixel therefore changes nothing. Example
     * with refreshHeight 50: visible height 40 plus delta 18 gives 58, which is above 50, so the
     * state becomes 1.
     */
    private void moveHeader(float deltaY) {
        if (headerType == PULL_REFRESH_LISTVIEW_HEADER) {
            // header
            listViewHeader.setVisiableHeight((int) deltaY + listViewHeader.getVisiableHeight());
            if (headerRefreshEnabled && !refreshing) {
                // switch state by the pulled height
                if (listViewHeader.getVisiableHeight() > refreshHeight) {
                    setHeaderState(1);
                } else {
                    setHeaderState(0);
                }
            }
        } else if (headerType == PULL_REFRESH_SIMPLE_LISTVIEW_HEADER) {
            simpleListViewHeader.setVisiableHeight((int) deltaY + simpleListViewHeader.getVisiableHeight());
            if (headerRefreshEnabled && !refreshing) {
                if (simpleListViewHeader.getVisiableHeight() > refreshHeight) {
                    setHeaderState(1);
                } else {
                    setHeaderState(0);
                }
            }
        } else if (headerType == PULL_REFRESH_SIMPLE_HEADER || headerType == PULL_REFRESH_SIMPLE_HEADER_FOOTER) {
            simpleHeader.setVisiableHeight((int) deltaY + simpleHeader.getVisiableHeight());
            if (headerRefreshEnabled && !refreshing) {
                if (headerPullEnabled && simpleHeader.getVisiableHeight() > refreshHeight) {
                    setHeaderState(1);
                } else {
                    setHeaderState(0);
                }
            }
        }
    }

    /**
     * The caller passes an already negated delta, so an upward finger move makes the footer
     * taller. State 1 is reached only when the footer is taller than footerHeight and both footer
     * flags are on.
     */
    private void moveFooter(float deltaY) {
        if (headerType == PULL_REFRESH_SIMPLE_HEADER_FOOTER) {
            final int height = (int) deltaY + footerHeader.getVisiableHeight();
            footerHeader.setVisiableHeight(height);
            if (footerPullDownEnabled && !loadingMore) {
                if (footerPullEnabled && footerHeader.getVisiableHeight() > footerHeight) {
                    setFooterState(1);
                } else {
                    setFooterState(0);
                }
            }
        }
    }

    /**
     * The header view is given the state on every call, even a repeated one. The listener hears
     * only about changes. Header and footer states reach the same onStateChanged call with the
     * same numbers.
     */
    private void setHeaderState(int state) {
        if (headerType == PULL_REFRESH_SIMPLE_HEADER || headerType == PULL_REFRESH_SIMPLE_HEADER_FOOTER) {
            if (simpleHeader != null)
                simpleHeader.setState(state);
        } else if (headerType == PULL_REFRESH_LISTVIEW_HEADER) {
            if (listViewHeader != null)
                listViewHeader.setState(state);
        } else if (headerType == PULL_REFRESH_SIMPLE_LISTVIEW_HEADER) {
            if (simpleListViewHeader != null)
                simpleListViewHeader.setState(state);
        }

        if (headerState == state) return;
        headerState = state;

        if (refreshListener != null) {
            refreshListener.onStateChanged(state);
        }
    }

    /**
     * The footer view is updated only for the header-footer type. Its own deduplication uses
     * footerState.
     */
    private void setFooterState(int state) {
        if (headerType == PULL_REFRESH_SIMPLE_HEADER_FOOTER) {
            if (footerHeader != null)
                footerHeader.setState(state);
        }

        if (footerState == state) return;
        footerState = state;

        if (refreshListener != null) {
            refreshListener.onStateChanged(state);
        }
    }

    /**
     * The target is refreshHeight for the simple types whatever the refreshing flag says. For the
     * list-view types it is 0, or refreshHeight while refreshing. Example for a refreshing
     * list-view header with height 120 and refreshHeight 80: it scrolls from 120 by -40 over 400
     * ms.
     */
    void scrollHeaderBack() {
        int height = 0;
        int scrollTo = 0;
        if (headerType == PULL_REFRESH_SIMPLE_HEADER || headerType == PULL_REFRESH_SIMPLE_HEADER_FOOTER) {
            height = simpleHeader.getVisiableHeight();
            scrollTo = refreshHeight;
        } else if (headerType == PULL_REFRESH_LISTVIEW_HEADER) {
            height = listViewHeader.getVisiableHeight();
            if (refreshing) scrollTo = refreshHeight;
        } else if (headerType == PULL_REFRESH_SIMPLE_LISTVIEW_HEADER) {
            height = simpleListViewHeader.getVisiableHeight();
            if (refreshing) scrollTo = refreshHeight;
        }

        if (height == 0) return;
        if (refreshing && height <= refreshHeight) return;
        // The target must be set before startScroll so that computeScroll writes the scroller's Y
        // into the header rather than the footer.
        scrollTarget = 0;
        mScroller.startScroll(0, height, 0, scrollTo - height, 400);

        // Off the main thread postInvalidate is needed. The redraw that follows leads to the first
        // computeScroll frame.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            view.invalidate();
        } else {
            view.postInvalidate();
        }
    }

    /**
     * The footer always settles at footerHeight. Only the header-footer type can have a non-zero
     * height here.
     */
    private void scrollFooterBack() {
        int height = 0;
        int footerScrollTo = 0;
        if (headerType == PULL_REFRESH_SIMPLE_HEADER_FOOTER) {
            height = footerHeader.getVisiableHeight();
            footerScrollTo = footerHeight;
        }
        if (height == 0) return;

        if (loadingMore && height <= footerHeight) return;
        scrollTarget = 1;
        mScroller.startScroll(0, height, 0, footerScrollTo - height, 400);

        if (Looper.myLooper() == Looper.getMainLooper()) {
            view.invalidate();
        } else {
            view.postInvalidate();
        }
    }

    /**
     * The host forwards every touch event. Moves are damped by 1.8, so a 36 px finger move changes
     * the header by 20 px. The header moves only while the first position is 0 and the header is
     * already partly shown or the finger moves down. The footer moves only at the bottom, and a
     * delta of 1000 px or more is ignored.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void onTouchEvent(MotionEvent ev) {

        if (lastTouchY == -1) {
            lastTouchY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = ev.getRawY();
                deltaY = 0;
                break;
            case MotionEvent.ACTION_MOVE:

                final float deltaY = ev.getRawY() - lastTouchY;
                this.deltaY = deltaY;
                lastTouchY = ev.getRawY();
                if (headerType == PULL_REFRESH_SIMPLE_HEADER || headerType == PULL_REFRESH_SIMPLE_HEADER_FOOTER) {
                    if (headerRefreshEnabled && refreshable.getFirstVisiblePosition() == 0 && (simpleHeader.getVisiableHeight() > 0 || deltaY > 0)) {
                        moveHeader(deltaY / 1.8f);
                        notifyScrollListener();
                    }
                    if (headerType == PULL_REFRESH_SIMPLE_HEADER_FOOTER && footerPullDownEnabled && footerAtBottom && Math.abs(deltaY) < 1000 && (footerHeader.getVisiableHeight() > 0 || deltaY < 0)) {
                        moveFooter(-deltaY / 1.8f);
                        notifyScrollListener();
                    }
                } else if (headerType == PULL_REFRESH_LISTVIEW_HEADER) {
                    if (headerRefreshEnabled && refreshable.getFirstVisiblePosition() == 0 && (listViewHeader.getVisiableHeight() > 0 || deltaY > 0)) {
                        moveHeader(deltaY / 1.8f);
                        notifyScrollListener();
                    }
                } else if (headerType == PULL_REFRESH_SIMPLE_LISTVIEW_HEADER) {
                    if (headerRefreshEnabled && refreshable.getFirstVisiblePosition() == 0 && (simpleListViewHeader.getVisiableHeight() > 0 || deltaY > 0)) {
                        moveHeader(deltaY / 1.8f);
                        notifyScrollListener();
                    }
                }
                break;
            default:
                // An event whose raw X is Float.MAX_VALUE is ignored. lastTouchY is kept, so
                // tracking carries on.
                if (ev.getRawX() == Float.MAX_VALUE) {
                    return;
                }
                // Every other action ends here, including ACTION_UP and ACTION_CANCEL. The gesture
                // is reset, and the code decides between refresh and load-more from the visible
                // range.
                this.lastTouchY = -1;
                final int first = refreshable.getFirstVisiblePosition();
                final int last = refreshable.getLastVisiblePosition();
                final int itemCount = refreshable.getItemCount();
                // The simple types decide from headerAtTop and headerPullEnabled, not from how far
                // the header was pulled. The list-view types require the visible height to exceed
                // refreshHeight. With immediate off, only the flag is set.
                if (first == 0) {
                    if (headerType == PULL_REFRESH_SIMPLE_HEADER || headerType == PULL_REFRESH_SIMPLE_HEADER_FOOTER) {
                        if (headerPullEnabled && headerAtTop && !refreshing) {
                            refreshing = true;
                            if (refreshListener != null && headerRefreshImmediate) {
                                setHeaderState(1);
                                refreshListener.onRefresh();
                                LogUtil.d("SPECIFIC", "UnreadMsgLocation::ACTION_UP触发刷新");
                            }
                        }
                    } else if (headerType == PULL_REFRESH_LISTVIEW_HEADER) {
                        if (headerRefreshEnabled && listViewHeader.getVisiableHeight() > refreshHeight) {
                            refreshing = true;
                            if (refreshListener != null && headerRefreshImmediate) {
                                setHeaderState(2);
                                refreshListener.onRefresh();
                            }
                        }
                    } else if (headerType == PULL_REFRESH_SIMPLE_LISTVIEW_HEADER) {
                        if (headerRefreshEnabled && simpleListViewHeader.getVisiableHeight() > refreshHeight) {
                            refreshing = true;
                            if (refreshListener != null && headerRefreshImmediate) {
                                setHeaderState(2);
                                refreshListener.onRefresh();
                            }
                        }
                    }
                    // Runs after every release at the top, whether or not a refresh started. It
                    // settles the header at its target or collapses it.
                    scrollHeaderBack();
                } else if (headerType == PULL_REFRESH_SIMPLE_HEADER_FOOTER && itemCount - last < 2 && footerHeader != null && (footerHeader.isShown() || footerHeader.getVisibility() == View.VISIBLE)) {
                    // Reached only for the header-footer type when the first position is not 0.
                    // The last visible position must also be within one of the end: with 30 items,
                    // last 29 gives 30 - 29 = 1, which is below 2. The footer view must also be
                    // shown.
                    if (footerPullEnabled && !loadingMore) {
                        loadingMore = true;
                        if (refreshListener != null && footerRefreshImmediate) {
                            setFooterState(1);
                            refreshListener.onLoadMore();
                            LogUtil.d("SPECIFIC", "UnreadMsgLocation::ACTION_UP触发刷新onMore");
                        }
                    }
                    scrollFooterBack();
                }
                break;
        }
    }

    /**
     * Each call copies the scroller's current Y into the header or footer height. It then
     * invalidates, so that the next draw calls it again until the animation ends. In the layout
     * editor it does nothing.
     */
    public void computeScroll() {
        if (view.isInEditMode()) return;
        if (mScroller.computeScrollOffset()) {
            if (scrollTarget == 0) {
                if (headerType == PULL_REFRESH_SIMPLE_HEADER || headerType == PULL_REFRESH_SIMPLE_HEADER_FOOTER) {
                    simpleHeader.setVisiableHeight(mScroller.getCurrY());
                } else if (headerType == PULL_REFRESH_LISTVIEW_HEADER) {
                    listViewHeader.setVisiableHeight(mScroller.getCurrY());
                } else if (headerType == PULL_REFRESH_SIMPLE_LISTVIEW_HEADER) {
                    simpleListViewHeader.setVisiableHeight(mScroller.getCurrY());
                }
                view.invalidate();
                notifyScrollListener();
            } else if (scrollTarget == 1) {
                // move footer
                if (headerType == PULL_REFRESH_SIMPLE_HEADER_FOOTER) {
                    footerHeader.setVisiableHeight(mScroller.getCurrY());
                }
                view.invalidate();
                notifyScrollListener();
            }
        }
    }

    /**
     * The host's hook runs with before set to true, then the forwarding and flag updates run, then
     * the hook runs again with false. For the simple list-view type the listener is not forwarded.
     * Instead, when item 1 becomes first, the header is collapsed and its state reset, but only if
     * a listener is set.
     */
    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (refreshable != null) {
            refreshable.onListScroll(absListView, firstVisibleItem, visibleItemCount, totalItemCount, true);
        }
        if (scrollListener != null) {
            if (headerType == PULL_REFRESH_SIMPLE_LISTVIEW_HEADER) {
                if (firstVisibleItem == 1) {
                    simpleListViewHeader.setVisiableHeight(0);
                    setHeaderState(0);
                }
            } else {
                scrollListener.onScroll(absListView, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        }
        if (headerType == PULL_REFRESH_SIMPLE_HEADER || headerType == PULL_REFRESH_SIMPLE_HEADER_FOOTER) {
            headerAtTop = firstVisibleItem == 0;
        }

        if (headerType == PULL_REFRESH_SIMPLE_HEADER_FOOTER) {
            // Example: 15 + 5 >= 21 - 1 marks the bottom. An empty list never counts as at the bottom.
            footerAtBottom = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount - 1;
        }

        if (refreshable != null) {
            refreshable.onListScroll(absListView, firstVisibleItem, visibleItemCount, totalItemCount, false);
        }
    }

    /**
     * canPull means the last item is visible in a non-empty list. On idle, the simple types start
     * a refresh when at the top, and start load-more when at the bottom with no load running and
     * no downward final move. Here onRefresh runs before the state is set, the reverse of the
     * touch-release order.
     */
    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        if (refreshable != null) {
            refreshable.onListScrollState(absListView, scrollState, true);
        }
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(absListView, scrollState);
        }

        boolean canPull = absListView.getCount() > 0
                && absListView.getLastVisiblePosition() >= absListView.getCount() - 1;
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {

            if (headerType == PULL_REFRESH_SIMPLE_HEADER ||  headerType == PULL_REFRESH_SIMPLE_HEADER_FOOTER) {
                if (headerPullEnabled && headerAtTop && !refreshing) {
                    refreshing = true;
                    if (refreshListener != null && headerRefreshImmediate) {
                        refreshListener.onRefresh();
                        setHeaderState(1);
                        LogUtil.d("SPECIFIC", "UnreadMsgLocation::onScrollStateChanged Scroll header status 触发刷新");
                    }
                }
                if (headerType == PULL_REFRESH_SIMPLE_HEADER_FOOTER && footerPullEnabled && canPull && !loadingMore && deltaY <= 0) {
                    loadingMore = true;
                    if (refreshListener != null && footerRefreshImmediate) {
                        refreshListener.onLoadMore();
                        setFooterState(1);
                        LogUtil.d("SPECIFIC", "UnreadMsgLocation::onScrollStateChanged Scroll footer status 触发刷新");
                    }
                }
            }
        }
        if (refreshable != null) {
            refreshable.onListScrollState(absListView, scrollState, false);
        }
    }

    /**
     * Unlike the AbsListView path, this calls the host hook once, with before set to false, before
     * forwarding. Positions and counts come from the refreshable rather than from the
     * RecyclerView.
     */
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        final RefreshableView refreshable = this.refreshable;

        if (refreshable != null) {
            refreshable.onRecyclerScrollState(recyclerView, newState, false);
            if (recyclerScrollListener != null) {
                recyclerScrollListener.onScrollStateChanged(recyclerView, newState);
            }

            boolean canPull = refreshable.getItemCount() > 0 && refreshable.getLastVisiblePosition() >= refreshable.getItemCount() - 1;
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (headerType == PULL_REFRESH_SIMPLE_HEADER ||  headerType == PULL_REFRESH_SIMPLE_HEADER_FOOTER) {
                    if (headerPullEnabled && headerAtTop && !refreshing) {
                        refreshing = true;
                        if (refreshListener != null && headerRefreshImmediate) {
                            refreshListener.onRefresh();
                            setHeaderState(1);
                            LogUtil.d("SPECIFIC", "UnreadMsgLocation::onScrollStateChanged Scroll header status 触发刷新");
                        }
                    }
                    if (headerType == PULL_REFRESH_SIMPLE_HEADER_FOOTER && footerPullEnabled && canPull && !loadingMore && deltaY <= 0) {
                        loadingMore = true;
                        if (refreshListener != null && footerRefreshImmediate) {
                            refreshListener.onLoadMore();
                            setFooterState(1);
                            LogUtil.d("SPECIFIC", "UnreadMsgLocation::onScrollStateChanged Scroll footer status 触发刷新");
                        }
                    }
                }

            }
        }
    }

    /**
     * RecyclerView twin of onScroll. Positions come from refreshable, and the hook is called once,
     * with before set to false, before the flags are updated.
     */
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

        final RefreshableView refreshable = this.refreshable;

        if (refreshable != null) {
            refreshable.onRecyclerScroll(recyclerView, dx, dy, false);
            if (recyclerScrollListener != null) {
                if (headerType == PULL_REFRESH_SIMPLE_LISTVIEW_HEADER) {
                    if (refreshable.getFirstVisiblePosition() == 1) {
                        simpleListViewHeader.setVisiableHeight(0);
                        setHeaderState(0);
                    }
                } else {
                    recyclerScrollListener.onScrolled(recyclerView, dx, dy);
                }
            }

            if (headerType == PULL_REFRESH_SIMPLE_HEADER || headerType == PULL_REFRESH_SIMPLE_HEADER_FOOTER) {
                headerAtTop = refreshable.getFirstVisiblePosition() == 0;
            }

            if (headerType == PULL_REFRESH_SIMPLE_HEADER_FOOTER) {
                footerAtBottom = refreshable.getItemCount() > 0 && refreshable.getLastVisiblePosition() >= refreshable.getItemCount() - 1;
            }
        }
    }

    /**
     * Holds one listener, and each call replaces the previous one. Passing null stops the
     * forwarding, because every use checks for null.
     */
    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        scrollListener = l;
    }

    /**
     * Holds a single listener, and each call replaces the previous one.
     */
    public void addOnScrollListener(RecyclerView.OnScrollListener l) {
        this.recyclerScrollListener = l;
    }

    /**
     * Receives refresh and load-more triggers and all state changes. Passing null leaves triggers
     * setting only the flags.
     */
    public void setPullRefreshListViewListener(PullRefreshListener l) {
        refreshListener = l;
    }

    /**
     * Its extra callback fires whenever a drag or an animation frame changes the header or footer
     * height. The argument is the helper's view.
     */
    interface ViewScrollListener extends AbsListView.OnScrollListener {
        /**
         * @param absListView view being scrolled
         */
        public void onViewScroll(View absListView);
    }

    /**
     * Implemented by the host list. The scroll hooks receive before set to true for calls made
     * ahead of the helper's own handling, and false for calls made after it. The position and
     * count methods drive every edge check.
     */
    public interface RefreshableView {

        void onRecyclerScrollState(RecyclerView recyclerView, int newState, boolean before);

        void onRecyclerScroll(RecyclerView recyclerView, int dx, int dy, boolean before);

        void onListScrollState(AbsListView absListView, int scrollState, boolean before);

        void onListScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount, boolean before);

        void attachHelper(PullRefreshHelper helper);

        void setHeaderView(@PullRefreshHeaderType int type, View headerView);

        void setFooterView(@PullRefreshHeaderType int type, View footerView);

        int getFirstVisiblePosition();

        int getLastVisiblePosition();

        int getItemCount();
    }

    /**
     * onStateChanged carries both header and footer states, which cannot be told apart by value.
     */
    public interface PullRefreshListener {

        void onRefresh();

        void onLoadMore();

        void onStateChanged(int state);
    }

    /**
     * Source-level only: it limits the int arguments for lint checks and adds nothing at runtime.
     */
    @IntDef({PULL_REFRESH_LISTVIEW_HEADER, PULL_REFRESH_SIMPLE_HEADER, PULL_REFRESH_SIMPLE_LISTVIEW_HEADER, PULL_REFRESH_SIMPLE_HEADER_FOOTER})
    @Retention(RetentionPolicy.SOURCE)
    public @interface PullRefreshHeaderType {
    }

    /**
     * The four header layouts. Each branch in this class compares headerType against these values.
     */
    public static final int PULL_REFRESH_LISTVIEW_HEADER = 1;
    public static final int PULL_REFRESH_SIMPLE_HEADER = 2;
    public static final int PULL_REFRESH_SIMPLE_LISTVIEW_HEADER = 3;
    public static final int PULL_REFRESH_SIMPLE_HEADER_FOOTER = 4;

}
