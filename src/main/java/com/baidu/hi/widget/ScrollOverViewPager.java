/*
 * Watches each gesture for a leftward drag while the adapter's last item is current, and calls the
 * listener at most once per gesture. Both the intercept path and the touch path feed
 * trackScrollOver, so it sees the moves whether a child of the page or the pager itself handles
 * the gesture. The pager's own paging runs as usual.
 */
package com.baidu.hi.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager that reports a drag further left while its last page is shown.
 */
public class ScrollOverViewPager extends ViewPager {

    public interface ScrollOverListener {
        void onScrollOver();
    }

    public ScrollOverListener scrollOverListener;
    public float downX;
    public boolean scrollOverFired;
    /**
     * Scaled paging slop from ViewConfiguration, in pixels; the drag must go past twice this.
     */
    public final int touchSlop;

    public ScrollOverViewPager(@NonNull Context context) {
        this(context, null);
    }

    public ScrollOverViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledPagingTouchSlop();
    }

    public void setScrollOverListener(ScrollOverListener listener) {
        scrollOverListener = listener;
    }

    public final boolean isOnLastPage() {
        PagerAdapter adapter = getAdapter();
        // False with no adapter or no pages, so an empty pager never fires.
        return adapter != null && adapter.getCount() > 0 && getCurrentItem() == adapter.getCount() - 1;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        trackScrollOver(ev);
        return super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        trackScrollOver(ev);
        return super.onTouchEvent(ev);
    }

    /**
     * Fires once per gesture when the finger moves left by more than the paging slop on the
     * last page.
     */
    private void trackScrollOver(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                // Each new gesture may fire again.
                scrollOverFired = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // downX - x is positive for a leftward drag. With a slop of 16 px, the listener
                // fires once the finger is more than 32 px left of where it went down.
                if (!scrollOverFired && isOnLastPage() && downX - ev.getX() > touchSlop * 2) {
                    scrollOverFired = true;
                    if (scrollOverListener != null) {
                        scrollOverListener.onScrollOver();
                    }
                }
                break;
            default:
                break;
        }
    }
}
