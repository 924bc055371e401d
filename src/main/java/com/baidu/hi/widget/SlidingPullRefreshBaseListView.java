/*
 * Turns list rows that are SlidingLayout views into swipe-to-reveal rows, with at most one row
 * held open. onInterceptTouchEvent records the down point and either closes the open row or picks
 * the touched row and its full-open offset. Once horizontal travel passes touchSlop it intercepts
 * the gesture. onTouchEvent then drags the row with scrollBy, clamped to that offset, and on
 * release animates it fully open or closed. The touch fields are shared by both methods and reset
 * at the end of each gesture.
 */
package com.baidu.hi.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.widget.pullrefresh.PullRefreshBaseListView;

public class SlidingPullRefreshBaseListView extends PullRefreshBaseListView {
    public static final String TAG = "SlidingPinnedExpandableListView";
    public static final int SCROLL_DURATION2 = 200;

    /**
     * Idle state
     */
    public static final int STATE_IDLE = 0;
    /**
     * Draging state
     */
    public static final int STATE_DRAGGING = 1;

    public boolean isHorizontalSwipe = false;
    /**
     * SlidingLayout currently being dragged
     */
    public SlidingLayout touchedLayout;
    /**
     * Current opened SwipeLayout
     */
    public SlidingLayout openedLayout;

    /**
     * Max scrollOffset value of an opened SwipeLayout
     */
    public int maxScrollOffset;
    /**
     * x value when touch down
     */
    public float downX;
    /**
     * y value when touch down
     */
    public float downY;

    /**
     * Position of the row picked on the last down; -1 after each up or cancel.
     */
    public int slidingPosition = -1;

    /**
     * List position of openedLayout, or -1; compared on down to tell a tap on the open row from
     * one elsewhere.
     */
    public int openedPosition = -1;

    /**
     * Drag state
     */
    public int dragState = STATE_IDLE;
    // touchSlop is sized in pixels by ((ViewConfiguration.get(context)).getScaledTouchSlop();)
    public final int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

    public SlidingPullRefreshBaseListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        //拖动中直接拦截
        if (action == MotionEvent.ACTION_MOVE && dragState != STATE_IDLE) {
            // Once dragging, every move is intercepted so the list's onTouchEvent receives it
            // instead of the row.
            return true;
        }
        float x = ev.getX();
        float y = ev.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                int position = pointToPosition((int) x, (int) y);
                // A row counts as open only while scrollX is above 0. Example: width 1080 and
                // scrollX 200 means only x above 880 on the same row reaches the row; any other
                // down closes it and is consumed.
                if (openedLayout != null && openedLayout.getScrollX() > 0) {
                    if (position != openedPosition ||
                            !(x > openedLayout.getWidth() - openedLayout.getScrollX())) {
                        if (!openedLayout.getmScroller().isFinished()) {
                            openedLayout.getmScroller().abortAnimation();
                        }
                        openedLayout.setDefault();
                        openedLayout = null;
                        openedPosition = -1;
                        return true;
                    }
                } else if (position >= 0) {
                    // pointToPosition gives adapter positions while getChildAt indexes visible
                    // children, hence the shift by the first visible position.
                    View view = getChildAt(position - getFirstVisiblePosition());
                    if (view instanceof SlidingLayout) {
                        slidingPosition = position;
                        openedLayout = touchedLayout = (SlidingLayout) view;
                        openedPosition = position;
                    }

                    if (touchedLayout != null) {
                        maxScrollOffset = touchedLayout.getScrollOffset();
                        LogUtil.d(TAG, "scrollOffset:" + maxScrollOffset);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int dx = (int) Math.abs(downX - x);
                // Horizontal travel from the down point beyond touchSlop switches to dragging, so
                // later moves are intercepted by the check above.
                if (dx > touchSlop) {
                    dragState = STATE_DRAGGING;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                int deltaX = (int) (downX - x);
                int deltaY = (int) (downY - y);
                if (!isHorizontalSwipe) {
                    // Until a horizontal swipe is recognised, the move falls through to the list's
                    // own handling, so vertical scrolling still works.
                    if (!checkHorizontalSwipe(deltaX, deltaY)) break;
                }
                if (isHorizontalSwipe && touchedLayout != null) {
                    // Resetting the down point turns later deltas into per-event steps; the first
                    // step carries the whole distance that triggered recognition, e.g. 110 px.
                    downX = x;
                    downY = y;
                    if (deltaX < 0) {
                        //向右滑动时，保持scrollX大于0
                        if (touchedLayout.getScrollX() > 0 &&
                                (touchedLayout.getScrollX() + deltaX) > 0) {
                            // Example: at scrollX 30, a step of -40 would reach -10, so it is
                            // skipped and release settles the row.
                            touchedLayout.scrollBy(deltaX, 0);
                        }
                    } else {
                        // Leftward steps are clamped to maxScrollOffset: at 150 with a max of 200,
                        // a step of 80 scrolls by 50.
                        if (touchedLayout.getScrollX() + deltaX > maxScrollOffset) {
                            touchedLayout.scrollBy(maxScrollOffset - touchedLayout.getScrollX(), 0);
                        } else {
                            touchedLayout.scrollBy(deltaX, 0);
                        }
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (touchedLayout != null) {
                    int startX = touchedLayout.getScrollX();
                    // Snaps at the halfway point over SCROLL_DURATION2 ms: with maxScrollOffset
                    // 200, a release at 120 opens to 200, and one at 100 or less closes to 0.
                    if (startX > maxScrollOffset / 2) {
                        touchedLayout.getmScroller().startScroll(
                                startX, touchedLayout.getScrollY(),
                                maxScrollOffset - startX, touchedLayout.getScrollY(),
                                SCROLL_DURATION2
                        );
                    } else {
                        touchedLayout.getmScroller().startScroll(
                                startX, touchedLayout.getScrollY(),
                                -startX, touchedLayout.getScrollY(),
                                SCROLL_DURATION2
                        );
                    }
                    invalidate();
                }
                // Only ACTION_UP or ACTION_CANCEL clears the swipe and drag state.
                isHorizontalSwipe = false;
                dragState = STATE_IDLE;
                touchedLayout = null;
                slidingPosition = -1;
                break;
            }
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Judge current swipe type
     */
    public final boolean checkHorizontalSwipe(float deltaX, float deltaY) {
        // The thresholds are raw pixels, not density-scaled. Once this is true, it stays true
        // until ACTION_UP or ACTION_CANCEL.
        isHorizontalSwipe = Math.abs(deltaX) > 100 && Math.abs(deltaY) < 50;
        // Example: deltas of 120 and 30 px count as horizontal; 120 and 60, or 90 and 10, do not.
        return isHorizontalSwipe;
    }
}
