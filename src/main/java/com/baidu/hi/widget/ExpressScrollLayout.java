/*
 * A horizontal pager that lays its children side by side, each measured to the parent's width, and
 * shows one page at a time through scrollX. onInterceptTouchEvent claims a gesture once it moves
 * sideways past the touch slop, and onTouchEvent then drags the content. On release it flings to
 * the neighbouring page or snaps to the nearest one. Scroller animates the move, stepped by
 * computeScroll. A page change calls pageListener without a null check, so a listener must be set
 * before any scroll reaches a new page.
 */
package com.baidu.hi.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

public class ExpressScrollLayout extends LinearLayout {
    private final Scroller mScroller;
    private int curScreen;
    private int defaultScreen = 1;
    private final static int TOUCH_STATE_REST = 0;
    private final static int TOUCH_STATE_SCROLLING = 1;

    /**
     * Set by onInterceptTouchEvent; any value other than REST makes it take the gesture from the
     * children.
     */
    private int touchState = TOUCH_STATE_REST;

    private float mLastMotionX;
    private VelocityTracker mVelocityTracker;
    private final int mTouchSlop;
    private OnPageChangeListener pageListener;

    public interface OnPageChangeListener {
        public void onPageChanged(int curPage);
    }

    public ExpressScrollLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mScroller = new Scroller(context);
        curScreen = 0;
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    public ExpressScrollLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are placed left to right from x 0 at the top, and GONE children take no space.
        int childLeft = 0;
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View childView = getChildAt(i);
            if (childView.getVisibility() != View.GONE) {
                final int childWidth = childView.getMeasuredWidth();
                childView.layout(childLeft, 0, childLeft + childWidth, childView.getMeasuredHeight());
                childLeft += childWidth;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            // Every child gets the parent's width spec, so each page is as wide as the layout.
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
        }
        // The scroll is reapplied after each measure: curScreen 2 at width 720 gives scrollX 1440,
        // so setCurScreen takes visible effect on the next measure.
        scrollTo(curScreen * width, 0);
    }

    private void snapToCurrentPage() {
        // Rounds to the nearest page: at width 720, scrollX 1000 gives (1000+360)/720 = 1, and
        // scrollX 1100 gives 2.
        final int newPage = (getScrollX() + getWidth() / 2) / getWidth();
        scrollToPage(newPage);
    }

    private void scrollToPage(int whichPage) {
        whichPage = Math.max(0, Math.min(whichPage, getChildCount() - 1));

        // The duration is half the pixel distance in ms, so 400 px to travel takes 200 ms.
        final int duration = Math.abs(getWidth() * whichPage - getScrollX()) / 2;
        scrollToScreen(whichPage, duration);
    }

    public void scrollToScreen(int whichScreen, int duration) {
        whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
        // When already at the target, nothing animates and no callback fires; otherwise curScreen
        // changes when the animation starts, not when it ends.
        if (getScrollX() != (whichScreen * getWidth())) {

            final int delta = whichScreen * getWidth() - getScrollX();
            mScroller.startScroll(getScrollX(), 0, delta, 0, duration);
            if (curScreen != whichScreen) {
                curScreen = whichScreen;
                pageListener.onPageChanged(whichScreen);
            }
            invalidate();
        }
    }

    public int getPage() {
        return 0;
    }

    @Override
    public void computeScroll() {
        // Called on each redraw; it moves to the Scroller's current offset and requests another
        // frame until the animation ends.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        // The tracker is created on first use and recycled on UP, so each gesture starts with
        // fresh velocity data.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        final int action = event.getAction();
        final float x = event.getX();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                mLastMotionX = x;
                break;
            case MotionEvent.ACTION_MOVE:
                // The content follows the finger: moving left by 30 px gives deltaX 30, and
                // scrollX grows by 30.
                final int deltaX = (int)(mLastMotionX - x);
                mLastMotionX = x;
                scrollBy(deltaX, 0);
                break;
            case MotionEvent.ACTION_UP:
                final VelocityTracker velocityTracker = mVelocityTracker;
                // A unit of 1000 gives velocity in pixels per second.
                velocityTracker.computeCurrentVelocity(1000);

                final int velocityX = (int)velocityTracker.getXVelocity();
                final int velocityY = (int)velocityTracker.getYVelocity();
                // A release that is mostly vertical does not turn the page and only returns to the
                // nearest page.
                if (Math.abs(velocityX) < Math.abs(velocityY)) {
                    // 滑动方向为上下，不翻页，只回到当前页

                    snapToCurrentPage();
                    if (mVelocityTracker != null) {
                        mVelocityTracker.recycle();
                        mVelocityTracker = null;
                    }
                    touchState = TOUCH_STATE_REST;
                    break;
                }

                // Past 600 px/s a fling turns one page: a positive velocity (finger moving right)
                // goes back, and a negative one goes forward, within the page range.
                if (velocityX > 600 && curScreen > 0) {
                    scrollToPage(curScreen - 1);
                } else if (velocityX < -600 && curScreen < getChildCount() - 1) {
                    scrollToPage(curScreen + 1);
                } else {
                    snapToCurrentPage();
                }
                if (mVelocityTracker != null) {
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }
                touchState = TOUCH_STATE_REST;
                break;
            case MotionEvent.ACTION_CANCEL:
                snapToCurrentPage();
                touchState = TOUCH_STATE_REST;
                break;
            default:
                break;
        }
        // Every event is consumed, so this view keeps receiving the rest of the gesture.
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        // Once a drag is under way, every move is intercepted without further checks.
        if ((action == MotionEvent.ACTION_MOVE) && (touchState != TOUCH_STATE_REST)) {
            return true;
        }
        final float x = ev.getX();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionX = x;
                // A touch during a running animation is intercepted at once, so the user can catch
                // the page mid-scroll.
                touchState = mScroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                touchState = TOUCH_STATE_REST;
                break;
            case MotionEvent.ACTION_MOVE:
                final int xDiff = (int)Math.abs(mLastMotionX - x);
                if (xDiff > mTouchSlop) {
                    // 水平移动距离超过 touch slop 则判定为水平左右滑动
                    touchState = TOUCH_STATE_SCROLLING;
                }
                break;
            default:
                break;
        }
        // Returning true steals the gesture from the child grid, which then receives CANCEL.
        return touchState != TOUCH_STATE_REST;
    }

    public void setPageListener(OnPageChangeListener listener) {
        this.pageListener = listener;
    }

    public int getCurScreen() {
        return curScreen;
    }

    public void setCurScreen(int curScreen) {
        this.curScreen = curScreen;
    }

    public int getDefaultScreen() {
        return defaultScreen;
    }

    public void setDefaultScreen(int defaultScreen) {
        this.defaultScreen = defaultScreen;
    }

}
