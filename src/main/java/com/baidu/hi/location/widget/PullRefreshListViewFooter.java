/*
 * Extends a list view with a pull-up footer that asks for more items, plus a release-at-top
 * trigger for refreshing, and most of this only acts when the footer type is TYPE_SIMPLE_FOOTER.
 * The view registers itself as its own scroll listener, tracks whether the list is at its top or
 * bottom, and forwards each scroll callback to the client listener stored by setOnScrollListener.
 * Touch moves at the bottom stretch the footer view, and a release fires onRefresh or onMore on
 * the PullRefreshFooterListener. A Scroller then animates the footer height in computeScroll.
 * Callers end a load with stopRefreshDown or setPullDownRefreshEnableImmediate, which return the
 * footer to its resting height.
 */
package com.baidu.hi.location.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.Scroller;

import com.baidu.hi.baiduhilocationlib.R;
import com.baidu.hi.utils.LogUtil;

/**
 * 下拉位置列表 可刷新对外接口回调、进度条，刷新完毕后缩回高度
 *
 */
public class PullRefreshListViewFooter extends BaseListView implements AbsListView.OnScrollListener {

    public static final String TAG = "PullRefreshListViewFooter";

    public static final int DEFAULT_PULL_DURATION = 200;
    public static final int STATE_SCROLLING = 1;
    /**
     * Finger travel is divided by this before it becomes footer height: an 18 px upward move grows
     * the footer by 10 px.
     */
    public static final float DRAG_RATIO = 1.8f;
    /**
     * Length in ms of the footer's return animation, 400, also used as the delay before the
     * progress view is hidden.
     */
    public static final int SCROLL_DURATION = DEFAULT_PULL_DURATION * 2;
    public static final int TYPE_SIMPLE_FOOTER = 5;

    /**
     * Raw Y of the previous touch event; -1 means there is no baseline yet, and the next event
     * sets it.
     */
    public float touchStartY = -1;
    /**
     * Y change of the latest move only, not of the whole gesture; negative means the finger last
     * moved up, and release and scroll-idle handling read only its sign.
     */
    public float touchDeltaY = 0;

    public final boolean footerEnabled = true;

    /**
     * Resting height of the footer while loading; a release that leaves the footer at another
     * height animates it back to this.
     */
    public int mFooterViewHeight;

    public SimplePullRefreshHeader mSimpleFooterView;

    public Scroller scroller;
    /**
     * computeScroll applies the Scroller's values only while this equals STATE_SCROLLING;
     * resetFooterScroll sets it.
     */
    public int scrollingState;

    public final int footerType;
    public final boolean headerRefreshEnabled;//是否允许下拉刷新
    /**
     * Set when onRefresh fires and cleared only by justChangeHeaderRefreshing, so later releases
     * at the top fire nothing until then.
     */
    public boolean headerRefreshing = false;
    public boolean atTop = false;//当前位置是否在堆顶
    public boolean atBottom = false;//当前位置是否在堆底
    /**
     * Starts at -1 so the first setFooterState call, with 0 or 1, counts as a change and reaches
     * the listener.
     */
    public int footerState = -1;
    /**
     * pullDownEnabled gates stretching the footer, refreshEnabled gates starting a load, and
     * moreEnabled gates the onMore call itself.
     */
    public boolean pullDownEnabled = true;
    public boolean refreshEnabled = true;
    public boolean moreEnabled = true;
    /**
     * True from the moment a load is started until stopRefreshDown or a downward release clears
     * it; while set, no second load starts.
     */
    public boolean footerRefreshing = false;
    public View footerProgressView;

    public PullRefreshFooterListener refreshListener;
    public OnScrollListener scrollListener;

    public PullRefreshListViewFooter(Context context, AttributeSet attr, int footerType) {
        super(context, attr);
        this.footerType = footerType;
        this.headerRefreshEnabled = true;
        // In a layout editor preview the footer and scroller are not created; computeScroll checks
        // the same flag, so it never touches the null scroller.
        if (isInEditMode()) {
            return;
        }
        initFooter(context);
        // Must run after initFooter because it styles the footer view created there; when
        // attributes are given, it also turns pulling and loading off for the simple footer until
        // a caller enables them.
        applyAttributes(attr, context);
    }

    /**
     * The footer view always gets the state and ignores repeats itself, while the listener hears
     * only real changes; 1 shows the spinning progress and 0 hides it.
     */
    public final void setFooterState(int state) {
        if (footerType == TYPE_SIMPLE_FOOTER && mSimpleFooterView != null) {
            mSimpleFooterView.setState(state);
        }

        if (footerState != state) {
            footerState = state;
            if (refreshListener != null) {
                refreshListener.onStateChanged(state);
            }
        }
    }

    public final void initFooter(Context context) {
        scroller = new Scroller(context, new DecelerateInterpolator());

        // The overridden setOnScrollListener only stores the client listener, so the list's real
        // listener must be set through super.
        super.setOnScrollListener(PullRefreshListViewFooter.this);

        if (footerType == TYPE_SIMPLE_FOOTER) {
            mSimpleFooterView = new SimplePullRefreshHeader(context, true);
            footerProgressView = mSimpleFooterView.findViewById(R.id.simple_header_progressbar);
            addFooterView(mSimpleFooterView);
            // Resting footer height, read in pixels from a dimension resource.
            mFooterViewHeight = context.getResources().getDimensionPixelSize(R.dimen.px_45);
        }
    }

    @Override
    public void computeScroll() {
        if(isInEditMode()) return;

        // computeScrollOffset stays true until the 400 ms animation ends; each frame sets the
        // footer to the current Y, which holds a height here, and postInvalidate schedules the
        // next frame.
        if (scroller.computeScrollOffset()) {
            if (scrollingState == STATE_SCROLLING) {
                // set footer view height
                if (footerType == TYPE_SIMPLE_FOOTER) {
                    mSimpleFooterView.setVisiableHeight(scroller.getCurrY());
                }
                postInvalidate();
                notifyFooterScroll();
            }
        }
        super.computeScroll();
    }

    /**
     * Only a client listener implementing FooterScrollListener hears of footer height changes; a
     * plain OnScrollListener is skipped.
     */
    public final void notifyFooterScroll() {
        if (scrollListener instanceof FooterScrollListener) {
            FooterScrollListener l = (FooterScrollListener) scrollListener;
            l.onFooterScroll(PullRefreshListViewFooter.this);
        }
    }

    /**
     * Animates the footer from its current height to mFooterViewHeight, not to zero: from 120 px
     * with a resting height of 60 px, the scroller starts at 120 and moves by -60 over 400 ms.
     * Nothing happens when the footer has no height, or when a load is running and the footer is
     * at or under its resting height.
     */
    public final void resetFooterScroll() {
        int visibleHeight =
                footerType == TYPE_SIMPLE_FOOTER ? (mSimpleFooterView.getVisiableHeight()) : 0;
        if (visibleHeight == 0) {
            return;
        }
        if (footerRefreshing && visibleHeight <= mFooterViewHeight) {
            return;
        }
        int finalHeight = 0;
        if (footerType == TYPE_SIMPLE_FOOTER) {
            finalHeight = mFooterViewHeight;
        }
        scrollingState = STATE_SCROLLING;
        scroller.startScroll(0, visibleHeight, 0, finalHeight - visibleHeight, SCROLL_DURATION);
        invalidate();
    }

    public final void applyAttributes(AttributeSet attrs, Context context) {
        if (attrs == null) {
            return;
        }

        int bgres =
                attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "pullTip", -1);
        int header_bg_res = attrs
                .getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "pullHeaderBg", -1);
        if (header_bg_res > -1) {
            if (footerType == TYPE_SIMPLE_FOOTER) {
                mSimpleFooterView.setBg(context.getResources().getColor(header_bg_res));
            }
        }
        if (footerType == TYPE_SIMPLE_FOOTER) {
            setPullDownRefreshEnable(false);
        }
    }

    /**
     * Adds step to the footer height, so a positive step grows it. Unless a load is running, the
     * state becomes 1 once the footer passes its resting height with loading allowed, else 0; the
     * height read back is from the last layout pass, so it can trail the value just set.
     */
    public final void pullFooter(float step) {
        if (footerType != TYPE_SIMPLE_FOOTER) {
            return;
        }
        int vh = (int) step + mSimpleFooterView.getVisiableHeight();
        mSimpleFooterView.setVisiableHeight(vh);

        if (pullDownEnabled && !footerRefreshing) {
            if (refreshEnabled && mSimpleFooterView.getVisiableHeight() > mFooterViewHeight) {
                setFooterState(1);
            } else {
                setFooterState(0);
            }
        }
    }

    public void justChangeFooterRefreshing() {
        if (footerRefreshing) {
            footerRefreshing = false;
        }
    }

    public void justChangeHeaderRefreshing() {
        if (headerRefreshing) {
            headerRefreshing = false;
        }
    }

    /**
     * Only acts while a load is running, and leaves the flag set, so resetFooterScroll keeps a
     * footer that is at or under its resting height where it is.
     */
    public void justResetFooter() {
        if (footerRefreshing && footerType == TYPE_SIMPLE_FOOTER) {
            setFooterState(0);
            resetFooterScroll();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisiableItem, int visiableItemCount,
                         int totalItemCount) {
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisiableItem, visiableItemCount, totalItemCount);
        }

        if (footerType == TYPE_SIMPLE_FOOTER) {
            atTop = firstVisiableItem == 0;
        }

        // True when the visible range reaches the second-to-last item: with 20 items, first 10 and
        // 9 visible, 19 >= 19 holds. An empty list is never at the bottom.
        if (footerType == TYPE_SIMPLE_FOOTER) {
            atBottom = totalItemCount > 0
                    && (firstVisiableItem + visiableItemCount >= totalItemCount - 1);
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int state) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, state);
        }

        boolean hasListItem = view.getCount() > 0;

        // Needs the last item itself to be visible: with 20 items the last visible position must
        // be 19.
        boolean loadMore = hasListItem && view.getLastVisiblePosition() >= view.getCount() - 1;

        // When the list comes to rest on its last item and the last move was not downward, a load
        // starts; footerRefreshing is set even with no listener or with moreEnabled off, which
        // blocks further loads until it is cleared.
        if (state == OnScrollListener.SCROLL_STATE_IDLE) {
            if (footerType == TYPE_SIMPLE_FOOTER) {
                if (refreshEnabled && loadMore && !footerRefreshing) {
                    if (touchDeltaY <= 0) {
                        footerRefreshing = true;
                        if (refreshListener != null && moreEnabled) {
                            refreshListener.onMore();
                            setFooterState(1);
                            LogUtil.d("SPECIFIC", "UnreadMsgLocation::onScrollStateChanged Scroll footer status 触发刷新");
                        }
                    }
                }
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Gives a baseline to a move that arrives without a prior down event.
        if (touchStartY == -1) {
            touchStartY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartY = ev.getRawY();
                touchDeltaY = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // Measures from the previous event, then moves the baseline, so each move counts
                // only its own travel.
                float step_move = ev.getRawY() - touchStartY;
                touchDeltaY = step_move;
                touchStartY = ev.getRawY();
                if (footerType == TYPE_SIMPLE_FOOTER) {
                    // The footer grows only at the bottom, and only if it already shows or the
                    // finger moves up; once it shows, downward moves shrink it toward zero.
                    if (pullDownEnabled && atBottom
                            && (mSimpleFooterView.getVisiableHeight() > 0 || step_move < 0)) {
                        pullFooter(-step_move / DRAG_RATIO);
                        notifyFooterScroll();
                    }
                }
                break;
            // Up, cancel and any other action end the gesture here and clear the baseline.
            default:
                touchStartY = -1;
                int firstVisibleItemPosition = getFirstVisiblePosition();
                int lastVisibleItemPosition = getLastVisiblePosition();
                int count = getAdapter() != null ? getAdapter().getCount() : -1;
                // Releasing with the first item showing fires onRefresh once; the flag is set even
                // when no listener is attached.
                if (firstVisibleItemPosition == 0 && footerType == TYPE_SIMPLE_FOOTER && atTop) {//刷新
                    if (!headerRefreshing) {
                        headerRefreshing = true;
                        if (refreshListener != null && headerRefreshEnabled) {
                            refreshListener.onRefresh();
                            LogUtil.d("SPECIFIC", "UnreadMsgLocation::ACTION_UP触发刷新");
                        }
                    }
                }
                //弹起回弹
                if (footerType == TYPE_SIMPLE_FOOTER && (count - lastVisibleItemPosition < 2)) {
                    // count - lastVisible < 2 means the last visible position is count - 1 or
                    // beyond, so with count 20 position 19 qualifies. After an upward last move a
                    // load starts if allowed, then the footer animates to its resting height.
                    if (touchDeltaY < 0) {
                        if (refreshEnabled && !footerRefreshing) {
                            footerRefreshing = true;
                            if (refreshListener != null && moreEnabled) {
                                setFooterState(1);
                                refreshListener.onMore();
                                LogUtil.d("SPECIFIC", "UnreadMsgLocation::ACTION_UP触发刷新onMore");
                            }
                        }
                        resetFooterScroll();
                    } else {
                        // A release after a downward or zero last move drops a running load's
                        // footer: the reset runs first because justResetFooter needs
                        // footerRefreshing still true, and only then is the flag cleared.
                        if (mSimpleFooterView != null && (mSimpleFooterView.isShown() || mSimpleFooterView.getVisibility() == VISIBLE)) {
                            justResetFooter();
                            justChangeFooterRefreshing();
                        }
                    }
                }
                break;
        }

        return super.onTouchEvent(ev);
    }

    /**
     * Sets both the pull and load gates. Disabling hides the progress view after 400 ms for the
     * simple footer or 600 ms otherwise; enabling shows it again only for other footer types.
     */
    public void setPullDownRefreshEnable(boolean pullDownRefreshEnable) {
        pullDownEnabled = pullDownRefreshEnable;
        refreshEnabled = pullDownRefreshEnable;

        if (!pullDownRefreshEnable) {
            postDelayed(new Runnable() {
                public void run() {
                    if (footerProgressView != null) {
                        footerProgressView.setVisibility(View.INVISIBLE);
                    }
                }
            }, footerType == TYPE_SIMPLE_FOOTER ? SCROLL_DURATION : DEFAULT_PULL_DURATION * 3);
        } else {
            if (footerType != TYPE_SIMPLE_FOOTER && footerProgressView != null) {
                footerProgressView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Only moreEnabled changes here; enabling also sets state 0 and animates the footer back,
     * whether or not a load is running.
     */
    public void setPullDownRefreshEnableImmediate(boolean pullDownRefreshEnable) {
        LogUtil.d(TAG, "UnreadMsgLocation::setPullDownRefreshEnableImmediate " + pullDownRefreshEnable);

        moreEnabled = pullDownRefreshEnable;

        if (pullDownRefreshEnable) {
            if (footerType == TYPE_SIMPLE_FOOTER) {
                setFooterState(0);
                LogUtil.d("SPECIFIC", "stopRefresh--->pull down");
                resetFooterScroll();
            }
        }
    }

    /**
     * Like setPullDownRefreshEnable but leaves pullDownEnabled alone, so the footer can still be
     * stretched while loads are off.
     */
    public void setRefreshEnableButPullDown(boolean refreshEnable) {
        refreshEnabled = refreshEnable;

        if (!refreshEnable) {
            postDelayed(new Runnable() {
                public void run() {
                    footerProgressView.setVisibility(View.INVISIBLE);
                }
            }, footerType == TYPE_SIMPLE_FOOTER ? SCROLL_DURATION : DEFAULT_PULL_DURATION * 3);
        } else {
            if (footerType != TYPE_SIMPLE_FOOTER) {
                footerProgressView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Clears the flag before resetting, so resetFooterScroll moves any visible footer, taller or
     * shorter, to its resting height.
     */
    public void stopRefreshDown() {
        if (footerRefreshing) {
            footerRefreshing = false;
            if (footerType == TYPE_SIMPLE_FOOTER) {
                setFooterState(0);
                resetFooterScroll();
            }
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
    }

    @Override
    public void initParam(Context context) {

    }

    @Override
    public void initView(Context context) {

    }

    @Override
    public void initListener(Context context) {

    }

    @Override
    public void initHandler() {

    }

    /**
     * Stores the client listener instead of installing it; the view stays the list's real listener
     * and forwards to this one.
     */
    @Override
    public void setOnScrollListener(OnScrollListener l) {
        this.scrollListener = l;
    }

    public void setPullRefreshListViewListener(PullRefreshFooterListener listener) {
        refreshListener = listener;
    }

    public interface PullRefreshFooterListener {

        public abstract void onMore();

        public abstract void onRefresh();

        public abstract void onStateChanged(int state);
    }

    /**
     * Client scroll listeners implementing this also get onFooterScroll, with the list view itself
     * as argument, each time a drag or animation changes the footer height.
     */
    public static interface FooterScrollListener extends OnScrollListener {

        public abstract void onFooterScroll(View footerView);
    }
}
