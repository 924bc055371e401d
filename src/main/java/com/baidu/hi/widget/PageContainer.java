package com.baidu.hi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Pages side by side, one screen wide each, of which one is shown. snapToScreen slides to a
 * page, setToScreen jumps there; the page listener hears which page is shown. Touches first go to
 * the gesture detector set by the owner (which turns flings into page changes).
 */
public class PageContainer extends ViewGroup {
    public static final int SNAP_DURATION = 300;

    public interface OnPageListener {
        /**
         * @param index     the page now shown
         * @param scrolling whether it was reached by sliding (false when jumped to)
         */
        void page(int index, boolean scrolling);
    }

    /**
     * The same listener under its other name.
     */
    public interface PageListener extends OnPageListener {
    }

    public final Scroller scroller;
    public int currentScreen;
    public OnPageListener pageListener;
    public GestureDetector gestureDetector;

    public PageContainer(Context context) {
        this(context, null);
    }

    public PageContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
    }

    public void setPageListener(OnPageListener listener) {
        pageListener = listener;
    }

    public void setGestureDetector(GestureDetector detector) {
        gestureDetector = detector;
    }

    public int getCurrentScreen() {
        return currentScreen;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
            }
        }
        if (changed && scroller.isFinished()) {
            scrollTo(currentScreen * width, 0);
        }
    }

    private int clamp(int screen) {
        return Math.max(0, Math.min(screen, getChildCount() - 1));
    }

    /**
     * Shows the page at once.
     */
    public void setToScreen(int screen) {
        screen = clamp(screen);
        scroller.forceFinished(true);
        currentScreen = screen;
        scrollTo(screen * getWidth(), 0);
        invalidate();
        if (pageListener != null) {
            pageListener.page(screen, false);
        }
    }

    /**
     * Slides to the page.
     */
    public void snapToScreen(int screen) {
        screen = clamp(screen);
        int dx = screen * getWidth() - getScrollX();
        scroller.startScroll(getScrollX(), 0, dx, 0, dx == 0 ? 0 : SNAP_DURATION);
        currentScreen = screen;
        invalidate();
        if (pageListener != null) {
            pageListener.page(screen, true);
        }
    }

    public void scrollToPage(int screen) {
        snapToScreen(screen);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (gestureDetector != null && gestureDetector.onTouchEvent(ev)) {
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(cancel);
            cancel.recycle();
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}
