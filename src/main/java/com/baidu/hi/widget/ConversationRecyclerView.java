/*
 * A conversation list whose rows, when they are SlidingLayout views, can be dragged left to reveal
 * content up to each row's scrollOffset. On ACTION_DOWN, onInterceptTouchEvent records the start
 * point. It closes an already open row and consumes the gesture, unless the touch lands inside
 * that row's revealed strip; otherwise it remembers the touched row as both pressedLayout and
 * openLayout. Horizontal travel past the touch slop switches dragState to swiping, so later moves
 * are intercepted. onTouchEvent then moves pressedLayout within 0..scrollOffset and, on release,
 * lets its scroller settle the row fully open or closed. openLayout and slidingPosition outlive
 * the gesture, so the next touch can close the row.
 */
package com.baidu.hi.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

/**
 * 会话列表，支持条目横向滑动展开
 */
public class ConversationRecyclerView extends RecyclerView {
    /**
     * dragState becomes SWIPING once horizontal travel passes the touch slop, and returns to IDLE
     * on ACTION_UP or ACTION_CANCEL.
     */
    public static final int DRAG_STATE_IDLE = 0;
    public static final int DRAG_STATE_SWIPING = 1;

    /**
     * Set at ACTION_DOWN and, during a horizontal drag, moved to each ACTION_MOVE point, so each
     * delta covers only the latest step.
     */
    public float downX;

    public float downY;

    /**
     * The system touch slop, in pixels, scaled for the display.
     */
    public final int touchSlop;

    public static final int SCROLL_DURATION = 200;// scroll back duration

    public boolean isHorizontalSwipe = false;//是否横向滑动

    public SlidingLayout pressedLayout;//按住的View

    public SlidingLayout openLayout;//展开的View

    public int touchedPosition = -1;//最后触摸的

    public int slidingPosition = -1;//记录滑动的位置，

    public int dragState = DRAG_STATE_IDLE;

    /**
     * Copied from the pressed row on ACTION_DOWN; it caps how far a drag can open the row.
     */
    public int scrollOffset;//可以滑动的最大宽度

    public ConversationRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    /**
     * 关闭动画
     */
    public void disableDefaultAnimator() {
        // Zero durations make item changes apply at once, and turning off change animations stops
        // rebinding rows from cross-fading.
        RecyclerView.ItemAnimator itemAnimator = getItemAnimator();
        if (itemAnimator != null) {
            itemAnimator.setAddDuration(0);
            itemAnimator.setChangeDuration(0);
            itemAnimator.setMoveDuration(0);
            itemAnimator.setRemoveDuration(0);
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While swiping, every move is intercepted, so the children get a cancel and the drag is
        // handled in onTouchEvent.
        if (event.getAction() == MotionEvent.ACTION_MOVE && dragState != DRAG_STATE_IDLE) {
            return true;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;

                View child = findChildViewUnder((int) x, (int) y);
                if (child != null) {
                    int position = getChildAdapterPosition(child);
                    // The revealed strip sits at the right edge, so a touch on the open row counts
                    // as inside it only when x > width - scrollX. For example, width 1080 and
                    // scrollX 300 keep the row open for x = 900 but close it for x = 500 or for
                    // any other row.
                    if (openLayout != null && openLayout.getScrollX() > 0) {
                        if (position != slidingPosition || !(x > openLayout.getWidth() - openLayout.getScrollX())) {
                            // A settle animation that is still running is stopped before the row
                            // is reset.
                            if(!openLayout.getmScroller().isFinished()) {
                                openLayout.getmScroller().abortAnimation();
                            }
                            openLayout.setDefault();
                            openLayout = null;
                            slidingPosition = -1;
                            // Intercepting here means the tap that closes a row reaches no child.
                            return true;
                        }
                    } else if (position >= 0) {
                        LinearLayoutManager mLayoutManager = (LinearLayoutManager)getLayoutManager();
                        if (null != mLayoutManager) {
                            int firstItemPosition = mLayoutManager.findFirstVisibleItemPosition();
                            // Converts the adapter position to a child index. For example,
                            // position 12 with the first visible item at 10 gives child 2.
                            View childAt = getChildAt(position - firstItemPosition);
                            if (childAt instanceof SlidingLayout) {
                                touchedPosition = position;
                                pressedLayout = (SlidingLayout)childAt;
                                openLayout = pressedLayout;
                                slidingPosition = position;
                            }
                            if (pressedLayout != null) {
                                scrollOffset = pressedLayout.getScrollOffset();
                            }
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Only horizontal travel is compared with the slop here; vertical scrolling is
                // left to the superclass.
                if ((int) Math.abs(downX - x) > touchSlop) {
                    dragState = DRAG_STATE_SWIPING;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(event);
    }

    /* 判断左右滑动
     *
     * @param spanX X轴的距离
     * @param spanY Y轴的距离
     * @return true Or false
     */
    public final boolean checkHorizontalSwipe(float spanX, float spanY) {
        // For example, spanX 120 and spanY 10 give true, while spanX 120 and spanY 20 give false.
        boolean result = false;
        // Thresholds are in raw pixels, measured from the down point. The result latches in
        // isHorizontalSwipe until ACTION_UP or ACTION_CANCEL.
        if ((Math.abs(spanX) > 100.0f) && (Math.abs(spanY) < 15.0f)) {
            result = true;
        }
        isHorizontalSwipe = result;
        return result;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                /*
                   横向滑动：pressedLayout跟随滑动，滑动范围限制在0到scrollOffset之间
                   竖向滑动：不消费事件，交给父类处理
                   isHorizontalSwipe：表示此次是左右滑动还是上下滑动
                */
                float moveX = event.getX();
                float moveY = event.getY();
                int curScrollX;
                // A positive deltaX means the finger moved left, which opens the row further. Both
                // deltas are truncated to whole pixels.
                int deltaX = (int) (downX - moveX);
                int deltaY = (int) (downY - moveY);
                // Once latched, the check is skipped, so later vertical drift does not end the
                // swipe.
                if (isHorizontalSwipe || checkHorizontalSwipe(deltaX, deltaY)) {
                    if (isHorizontalSwipe && null != pressedLayout) {
                        downX = moveX;
                        downY = moveY;
                        if (deltaX < 0) {
                            // A rightward step is applied only if the row stays above 0; it is
                            // skipped rather than clamped. For example, scrollX 10 and deltaX -15
                            // give -5, so the row stays at 10 until release.
                            if (pressedLayout.getScrollX() > 0 && pressedLayout.getScrollX() + deltaX > 0) {
                                //向右滑动：收回当前的View
                                pressedLayout.scrollBy(deltaX, 0);
                            }
                        } else {
                            // Clamps at the open position. For example, scrollX 250, deltaX 80 and
                            // scrollOffset 300 give 330 > 300, so the row scrolls by 50 and ends
                            // at exactly 300.
                            if (pressedLayout.getScrollX() + deltaX > scrollOffset) {
                                pressedLayout.scrollBy(scrollOffset - pressedLayout.getScrollX(), 0);
                            } else {
                                pressedLayout.scrollBy(deltaX, 0);
                            }
                        }
                        // Consuming the move stops the list from also scrolling vertically.
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (null != pressedLayout) {
                    curScrollX = pressedLayout.getScrollX();
                    // Anything past half settles open, and anything else settles closed. With
                    // scrollOffset 300, a scrollX of 160 animates +140 to 300, while 150 (not >
                    // 150) animates -150 to 0.
                    if (curScrollX > scrollOffset / 2) {
                        //超过一半时直接展开
                        pressedLayout.getmScroller().startScroll(curScrollX, pressedLayout.getScrollY(), scrollOffset - curScrollX, pressedLayout.getScrollY(), SCROLL_DURATION);
                    } else {
                        //没有到展开的半分之一时复原
                        pressedLayout.getmScroller().startScroll(curScrollX, pressedLayout.getScrollY(), 0 - curScrollX, pressedLayout.getScrollY(), SCROLL_DURATION);

                    }
                    invalidate();

                }
                // The per-gesture state is cleared on ACTION_UP and ACTION_CANCEL.
                isHorizontalSwipe = false;
                // openLayout and slidingPosition are kept, so the next ACTION_DOWN can find and
                // close the open row.
                dragState = DRAG_STATE_IDLE;
                pressedLayout = null;
                touchedPosition = -1;
                break;
            default:
                break;
        }
        // The superclass still sees every event, including UP and CANCEL, so its own scroll
        // handling can finish.
        return super.onTouchEvent(event);
    }
}
