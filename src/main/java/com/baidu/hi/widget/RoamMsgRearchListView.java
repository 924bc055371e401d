/*
 * A pull-refresh list whose SlidingLayout rows can be dragged sideways to reveal content up to
 * each row's scroll offset. onInterceptTouchEvent records the down point and row, and closes an
 * open row when the touch lands outside its revealed strip. Once horizontal travel passes the
 * touch slop, it marks the gesture as swiping so later moves are intercepted. onTouchEvent scrolls
 * the touched row within 0..scrollOffset, and on up or cancel it animates the row fully open or
 * shut depending on whether it passed half the offset. The opened row persists across gestures,
 * while the touched row and swipe state reset at every up or cancel.
 */
package com.baidu.hi.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.widget.pullrefresh.PullRefreshListViewFooter;

/**
 * 条目可横向滑动的列表
 */
public class RoamMsgRearchListView extends PullRefreshListViewFooter {

    public static final String TAG = "RoamMsgRearchListView";

	public static final int STATE_IDLE = 0;
	public static final int STATE_SWIPING = STATE_IDLE + 1;

	public boolean swiping = false;
	public int touchedPosition = -1;
	public SlidingLayout touchedLayout;
	public SlidingLayout openedLayout;
	public int openedPosition = -1;
	public int touchState = STATE_IDLE;
	public int scrollOffset;
	public final int touchSlop;
	public float lastX;
	public float lastY;
	public static final int SCROLL_DURATION = 200;

    public RoamMsgRearchListView(final Context context, final AttributeSet attrs){
        super(context, attrs, 5);
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While a swipe is in progress, every move is taken from the children.
		if (ev.getAction() == MotionEvent.ACTION_MOVE && touchState != STATE_IDLE) {
			return true;
		}
		final float x = ev.getX();
		final float y = ev.getY();
        final int action = ev.getAction();
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				lastX = x;
                lastY = y;
                final int position = pointToPosition((int) x, (int) y);
				if (openedLayout != null && openedLayout.getScrollX() > 0) {
					// A down on the revealed strip of the open row is left to that row; with width
					// 1000 and scrollX 200, that means x>800. Anywhere else the row snaps shut and
					// the down is consumed.
					if (!(position == openedPosition && x > openedLayout.getWidth() - openedLayout.getScrollX())) {
						// Any running settle animation is stopped first, so it cannot scroll the
						// row again after the reset.
						if (!openedLayout.getmScroller().isFinished()){
							openedLayout.getmScroller().abortAnimation();
						}
						openedLayout.setDefault();
                        openedLayout = null;
                        openedPosition = -1;
                        return true;
					}
				} else if (position >= 0){
					// getChildAt takes an index among the visible children, hence the subtraction
					// of the first visible position.
					final View view = getChildAt(position - getFirstVisiblePosition());
					if (view instanceof SlidingLayout) {
                        touchedPosition = position;
                        touchedLayout = (SlidingLayout) view;
                        // The row is recorded as opened at every down, before any swipe has
                        // actually opened it.
                        openedLayout = (SlidingLayout) view;
                        openedPosition = position;
                    }
                    if(touchedLayout != null) {
                        scrollOffset = touchedLayout.getScrollOffset();
                        LogUtil.d(TAG, "scrollOffset:" + scrollOffset);
                    }
				}
				break;

			case MotionEvent.ACTION_MOVE:
				// Only horizontal travel beyond the touch slop starts a swipe; vertical movement
				// never does here.
				if (((int) Math.abs(lastX - x)) <= touchSlop){
					break;
				}
				else {
					touchState = STATE_SWIPING;
				}
				break;
			default:
				break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@SuppressLint("ClickableViewAccessibility")
    @Override
	public boolean onTouchEvent(final MotionEvent ev) {
        final int action = ev.getAction();
		final float x = ev.getX();
		final float y = ev.getY();
		switch (action) {
			case MotionEvent.ACTION_MOVE:
				// deltaX is positive when the finger moves left, which scrolls the row further
				// open.
				final int deltaX = (int) (lastX - x);
				final int deltaY = (int) (lastY - y);
				// Until a swipe is detected, lastX and lastY are not updated, so the deltas are
				// measured from the down point.
				if(swiping || detectSwipe(deltaX, deltaY)){
					if(swiping && touchedLayout != null) {
						lastX = x;
						lastY = y;
						if(deltaX < 0){
							// A rightward drag moves the row only if scrollX stays above 0. With
							// scrollX 50 and deltaX -80 the row does not move.
							if(touchedLayout.getScrollX() > 0 && touchedLayout.getScrollX() + deltaX > 0 ){
								touchedLayout.scrollBy(deltaX, 0);
							}
						}else{
							if(touchedLayout.getScrollX() + deltaX > scrollOffset){
								// The reveal is clamped at scrollOffset: with scrollX 150, offset
								// 200 and deltaX 80, the row scrolls by 50 and stops at 200.
								touchedLayout.scrollBy(scrollOffset - touchedLayout.getScrollX(), 0);
							}else{
								touchedLayout.scrollBy(deltaX, 0);
							}
						}
						return true;
					}
				}
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				if (touchedLayout != null) {
					final int scrollX = touchedLayout.getScrollX();
					// The row settles toward the nearer end. With offset 200, scrollX 120 is past
					// 100 and animates open to 200; anything up to 100 animates back to 0.
					if (scrollX > scrollOffset / 2) {
						touchedLayout.getmScroller().startScroll(scrollX, touchedLayout.getScrollY(), scrollOffset - scrollX,touchedLayout.getScrollY(),
								SCROLL_DURATION);

					} else {
						touchedLayout.getmScroller().startScroll(scrollX, touchedLayout.getScrollY(), -scrollX, touchedLayout.getScrollY(),
								SCROLL_DURATION);
					}
					invalidate();
				}
				swiping = false;
				touchState = STATE_IDLE;
				touchedLayout = null;
				touchedPosition = -1;
				break;
			default:
				break;
		}
		return super.onTouchEvent(ev);
	}

	public final boolean detectSwipe(final float deltaX, final float deltaY) {
		// Requires more than 100 of horizontal and under 15 of vertical movement, both in event
		// pixels; the result is also stored in swiping.
		swiping = Math.abs(deltaX) > 100 && Math.abs(deltaY) < 15;
		return swiping;
	}

}
