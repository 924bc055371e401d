/*
 * Adds swipe-to-reveal rows to a pinned expandable pull-refresh list, keeping at most one
 * SlidingLayout row open. A down either closes the open row or selects the touched row and reads
 * its overhang as the drag limit. Horizontal travel past touchSlop makes later moves intercepted.
 * onTouchEvent moves the row by per-event steps within 0 and that limit, then on up or cancel
 * animates it to whichever end is nearer. All gesture fields are cleared when the gesture ends.
 */
package com.baidu.hi.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.widget.pullrefresh.PullRefreshPinnedExpandableListView;

public class SlidingPullRefreshPinnedExpandableListView extends PullRefreshPinnedExpandableListView {
    public static final String TAG37 = "SlidingPinnedExpandableListView";
    public static final int SCROLL_DURATION3 = 200;
    public static final int STATE_IDLE = 0;
    public static final int STATE_DRAGGING = 1;
    /**
     * SlidingLayout currently being dragged
     */
    public SlidingLayout touchedLayout;
    /**
     * Current opened SwipeLayout
     */
    public SlidingLayout openedLayout;
    /**
     * Set once a move is judged horizontal and kept until up or cancel, which skips the judgement
     * for the rest of the gesture.
     */
    public boolean isHorizontalSwipe = false;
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

    public int slidingPosition = -1;

    /**
     * Position of openedLayout in the list, -1 when no row is held.
     */
    public int openedPosition = -1;

    /**
     * Drag state
     */
    public int dragState = STATE_IDLE;
    // touchSlop is sized in pixels by ((ViewConfiguration.get(context)).getScaledTouchSlop();)
    public final int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

    public SlidingPullRefreshPinnedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        //拖动中直接拦截
        if (action == MotionEvent.ACTION_MOVE && dragState != STATE_IDLE) {
            // Returning true during a drag hands the rest of the gesture to onTouchEvent, and the
            // child receives a cancel.
            return true;
        }
        float x = ev.getX();
        float y = ev.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                //获取 down 在哪一个 position
                int position = pointToPosition((int) x, (int) y);
                // 如果现在有展开的布局，除非点在展开条目右侧露出的区域，否则拦截并关闭此条目
                if (openedLayout != null && openedLayout.getScrollX() > 0) {
                    //点到其他条目或展开条目的左侧时，才会进入此条件
                    if (position != openedPosition ||
                            !(x > openedLayout.getWidth() - openedLayout.getScrollX())) {
                        if (!openedLayout.getmScroller().isFinished()) {
                            //终止此条目展开动画的执行
                            openedLayout.getmScroller().abortAnimation();
                        }
                        // setDefault animates scrollX back to 0, and returning true claims the
                        // gesture, so this down only closes the row. Example: a 1080 px row open
                        // by 200 lets a down at x 900 through but closes on one at x 500.
                        openedLayout.setDefault();
                        openedLayout = null;
                        openedPosition = -1;
                        return true;
                    }
                } else if (position >= 0) {
                    // Visible children are indexed from the first visible position, so the adapter
                    // position is shifted before lookup.
                    View view = getChildAt(position - getFirstVisiblePosition());
                    if (view instanceof SlidingLayout) {
                        slidingPosition = position;
                        openedLayout = touchedLayout = (SlidingLayout) view;
                        openedPosition = position;
                    }

                    // maxScrollOffset is the row's overhang from its last layout and the limit of
                    // every drag.
                    if (touchedLayout != null) {
                        maxScrollOffset = touchedLayout.getScrollOffset();
                        LogUtil.d(TAG37, "scrollOffset:" + maxScrollOffset);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int dx = (int) Math.abs(downX - x);
                // Only horizontal travel is checked, so even a mostly vertical move can start
                // dragging; onTouchEvent still decides whether the row moves.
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
                // Before recognition the deltas are measured from the down point; afterwards, from
                // the previous move.
                int deltaX = (int) (downX - x);
                int deltaY = (int) (downY - y);
                if (!isHorizontalSwipe) {
                    // Breaking here passes the event to the list, so a vertical gesture keeps
                    // scrolling it.
                    if (!checkHorizontalSwipe(deltaX, deltaY)) break;
                }
                if (isHorizontalSwipe && touchedLayout != null) {
                    downX = x;
                    downY = y;
                    if (deltaX < 0) {
                        //向右滑动时，保持scrollX大于0
                        if (touchedLayout.getScrollX() > 0 &&
                                (touchedLayout.getScrollX() + deltaX) > 0) {
                            // Example: at scrollX 30, a step of -40 would reach -10 and is
                            // dropped.
                            touchedLayout.scrollBy(deltaX, 0);
                        }
                    } else {
                        // Example: maxScrollOffset 200, scrollX 150, step 80 gives scrollBy(50),
                        // landing exactly on 200.
                        if (touchedLayout.getScrollX() + deltaX > maxScrollOffset) {
                            touchedLayout.scrollBy(maxScrollOffset - touchedLayout.getScrollX(), 0);
                        } else {
                            touchedLayout.scrollBy(deltaX, 0);
                        }
                    }
                    // Returning true keeps the list from also handling the move.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (touchedLayout != null) {
                    int startX = touchedLayout.getScrollX();
                    // Release past half the overhang completes opening, otherwise it closes, in
                    // SCROLL_DURATION3 ms: with a max of 200, scrollX 101 opens and 100 closes.
                    if (startX > maxScrollOffset / 2) {
                        touchedLayout.getmScroller().startScroll(
                                startX, touchedLayout.getScrollY(),
                                maxScrollOffset - startX, touchedLayout.getScrollY(),
                                SCROLL_DURATION3
                        );
                    } else {
                        touchedLayout.getmScroller().startScroll(
                                startX, touchedLayout.getScrollY(),
                                -startX, touchedLayout.getScrollY(),
                                SCROLL_DURATION3
                        );
                    }
                    invalidate();
                }
                // The state is reset on ACTION_UP and ACTION_CANCEL.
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
        // Thresholds are fixed pixel counts from the down point: |deltaX| must exceed 100 while
        // |deltaY| stays under 50, so 120/30 passes and 120/60 fails.
        isHorizontalSwipe = Math.abs(deltaX) > 100 && Math.abs(deltaY) < 50;
        return isHorizontalSwipe;
    }
}
