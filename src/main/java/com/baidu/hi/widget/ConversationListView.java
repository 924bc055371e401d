/*
 * Adds swipe-to-reveal rows to the pull-refresh list: a row that is a SlidingLayout can be dragged
 * left to uncover a menu, up to that row's scroll offset. onInterceptTouchEvent records the
 * touch-down point and the touched row in currentLayout, closes any row still open in lastLayout,
 * and starts intercepting moves once they pass the touch slop. onTouchEvent then scrolls
 * currentLayout while the gesture counts as a horizontal swipe, and on release it animates the row
 * fully open or closed through the row's Scroller. lastLayout and slidingPosition outlive the
 * gesture, so the next touch-down can close the open row.
 */
package com.baidu.hi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;

import com.baidu.hi.utils.LogUtil;

/**
 * 对话列表的自定义列表，实现侧滑效果。
 */
public class ConversationListView extends PullRefreshListView {

    public static final int TOUCH_STATE_REST = 0;
    public static final int TOUCH_STATE_SCROLLING = 1;
    /**
     * Row left open by the last gesture, kept so the next touch-down can close it; currentLayout
     * is the row being dragged and is cleared on release.
     */
    private SlidingLayout lastLayout;
    private SlidingLayout currentLayout;

    private Boolean isSliding = false;

    /**
     * Adapter position of the dragged row; slidingPosition is the position of the row held in
     * lastLayout.
     */
    int touchedPosition = AdapterView.INVALID_POSITION;
    int slidingPosition = AdapterView.INVALID_POSITION;

    private float mLastMotionX;
    private float mLastMotionY;

    /**
     * Set to scrolling in onInterceptTouchEvent once horizontal travel from the down point exceeds
     * mTouchSlop, and set back to rest only on up or cancel in onTouchEvent.
     */
    private int touchState;
    private final int mDuration = 200;

    private int mTouchSlop;

    public ConversationListView(Context context, AttributeSet attrs) {
        super(context, attrs, 3);
        touchState = TOUCH_STATE_REST;
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    private boolean isHorizontalSwipe(float x, float y) {
        // Latches isSliding for the rest of the gesture once horizontal travel exceeds 100 px
        // while vertical travel stays under 15 px; e.g. 120 and 10 start a swipe, but 120 and 20
        // do not.
        isSliding = (Math.abs(x) > 100 && Math.abs(y) < 15);
        return isSliding;
    }

    private int scrollOffset;

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();

        switch (action) {
        case MotionEvent.ACTION_MOVE: {

            // A positive deltaX means the finger moved left. Until sliding starts, the last-motion
            // point is set only on touch-down, so these deltas measure total travel; after that it
            // is updated on each event and the deltas become per-move steps.
            int deltaX = (int) (mLastMotionX - x);
            int deltaY = (int) (mLastMotionY - y);

            if (!isSliding && !isHorizontalSwipe(deltaX, deltaY)) {
                break;
            }

            if (isSliding && currentLayout != null) {

                mLastMotionX = x;
                mLastMotionY = y;

                // A rightward step that would bring scrollX to 0 or below is skipped, so the
                // release snap finishes closing the row.
                if (deltaX < 0) {
                    // 向右滑动时收回菜单，不越过初始位置
                    if (currentLayout.getScrollX() > 0 && currentLayout.getScrollX() + deltaX > 0) {
                        currentLayout.scrollBy(deltaX, 0);
                    }

                } else {

                    // Clamps opening at scrollOffset: with an offset of 200, scrollX 180 and
                    // deltaX 40, the row scrolls by 20 and stops at 200.
                    if (currentLayout.getScrollX() + deltaX > scrollOffset) {
                        currentLayout.scrollBy(scrollOffset - currentLayout.getScrollX(), 0);

                    } else {
                        currentLayout.scrollBy(deltaX, 0);
                    }
                }

                // Consuming the move keeps the list from scrolling vertically while a row is
                // dragged.
                return true;
            }

            break;
        }

        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP: {
            // 手指抬起来，item要移动到两个位置, 一个是完全显示的位置，一个是完全隐藏的位置
            if (currentLayout != null) {
                int scrollX = currentLayout.getScrollX();
                // Snaps to whichever end is nearer: with an offset of 200, a scrollX of 120 passes
                // the 100 midpoint and scrolls by 80 to fully open, while 90 scrolls by -90 back
                // to 0.
                if (scrollX > scrollOffset / 2) {

                    int dx = scrollOffset - scrollX;
                    currentLayout.getmScroller().startScroll(scrollX, currentLayout.getScrollY(), dx,
                            currentLayout.getScrollY(), mDuration);
                    // 这个invalidata()会触发computeScroll()里面的逻辑。。
                    invalidate();
                } else {
                    currentLayout.getmScroller().startScroll(scrollX, currentLayout.getScrollY(), -scrollX,
                            currentLayout.getScrollY(), mDuration);
                    invalidate();
                }
            }

            // Resets the per-gesture state; lastLayout is kept so an open row can be closed on the
            // next touch-down.
            isSliding = false;
            touchState = TOUCH_STATE_REST;
            currentLayout = null;
            touchedPosition = INVALID_POSITION;
            break;
        }

        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // Once a drag is under way, every further move is taken from the children and handled in
        // onTouchEvent.
        if (ev.getAction() == MotionEvent.ACTION_MOVE && touchState != TOUCH_STATE_REST) {
            return true;
        }

        final float x = ev.getX();
        final float y = ev.getY();
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN: {
            mLastMotionX = x;
            mLastMotionY = y;

            int position = pointToPosition((int) x, (int) y);

            // 如果之前有固定住 item，则直接恢复initial
            if (lastLayout != null && lastLayout.getScrollX() > 0) {
                // Tapping another row, or the open row to the left of its revealed menu (x at most
                // width minus scrollX), closes the open row at once. Returning true takes the
                // whole gesture, so the tap does not reach any row. A tap on the menu area falls
                // through without arming a drag, so the menu receives it.
                if (position != slidingPosition || x <= lastLayout.getWidth() - lastLayout.getScrollX()) {
                    if (!lastLayout.getmScroller().isFinished()) {
                        lastLayout.getmScroller().abortAnimation();
                    }
                    lastLayout.setDefault();
                    lastLayout = null;
                    slidingPosition = AdapterView.INVALID_POSITION;
                    return true;

                }
                break;
            }

            // 手指按下时，判断触摸点以下是否有item存在
            if (position >= 0) {
                // 这个touchPosition是touch点的item index, 如果item不存在，是-1
                // 如果存在，则按touch点所处的item index
                View view = getChildAt(position - getFirstVisiblePosition());
                // getChildAt takes the index among visible children, hence the subtraction of the
                // first visible position; a child that is not a SlidingLayout leaves currentLayout
                // unchanged.
                if (view instanceof SlidingLayout) {
                    touchedPosition = position;
                    currentLayout = (SlidingLayout) view;
                    lastLayout = currentLayout;
                    slidingPosition = touchedPosition;
                }
                if (null != currentLayout) {
                    // Read on each touch-down, so every drag is clamped to that row's own offset.
                    scrollOffset = currentLayout.getScrollOffset();
                    LogUtil.d("ConversationListView", "scrollOffset:" + scrollOffset);
                }
            }
            break;
        }

        case MotionEvent.ACTION_MOVE:
            final int xDiff = (int) Math.abs(mLastMotionX - x);
            if (xDiff > mTouchSlop) {
                touchState = TOUCH_STATE_SCROLLING;
            }
            break;
        }

        return super.onInterceptTouchEvent(ev);
    }
}
