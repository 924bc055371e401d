/*
 * Lays out a header above the content child, with both shifted down by offset, and pins any other
 * child to the bottom. A drag starts once a downward move passes the touch slop while the content
 * cannot scroll up. Each move adds half the finger distance to offset and reports it to the
 * header. On release, an offset of at least the header height calls setRefreshing(true); otherwise
 * a Scroller animates offset back to zero, and computeScroll applies each step through setOffset,
 * which requests a new layout.
 */
package com.baidu.hi.voice.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Pull-to-refresh container: the content child scrolls down over a header when it is pulled from
 * its top, and releasing past the header height starts a refresh. The header is the child that
 * implements SwipeRefreshTrigger and SwipeTrigger; without one a SwipeRefreshHeaderLayout is added.
 */
public class SwipeToLoadLayout extends ViewGroup {

    /**
     * One pull cycle; ensureChildren only picks a child as the header if it implements both this
     * and SwipeRefreshTrigger.
     */
    public interface SwipeTrigger {
        void onPrepare();

        void onMove(int yScrolled, boolean isComplete, boolean automatic);

        void onRelease();

        void onComplete();

        void onReset();
    }

    public interface SwipeRefreshTrigger {
        void onRefresh();
    }

    /**
     * ensureChildren never picks a child of this type as the content, so onLayout pins it to the
     * bottom.
     */
    public interface SwipeLoadMoreTrigger {
        void onLoadMore();
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    /**
     * The content moves half as far as the finger: a 100 px drag adds 50 to offset.
     */
    private static final float DRAG_RATIO = 0.5f;
    private static final int SCROLL_DURATION_MS = 300;

    private final Scroller scroller;
    private final int touchSlop;
    private View headerView;
    private View targetView;
    private OnRefreshListener refreshListener;
    private boolean refreshEnabled = true;
    private boolean refreshing;
    private boolean dragging;
    private float lastY;
    private float downY;
    /**
     * How many pixels the content is pushed below the top padding; the header's bottom edge sits
     * at this line. Drags clamp it at zero.
     */
    private int offset;

    public SwipeToLoadLayout(Context context) {
        this(context, null);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public View getRefreshHeaderView() {
        ensureChildren();
        return headerView;
    }

    /**
     * true shows the header at its full height and calls the refresh listener; false completes the
     * refresh and scrolls the header away.
     */
    public void setRefreshing(boolean refreshing) {
        ensureChildren();
        // A call with the current state returns early, so the header and the listener get one
        // onRefresh for each refresh.
        if (this.refreshing == refreshing) {
            return;
        }
        this.refreshing = refreshing;
        SwipeTrigger trigger = (SwipeTrigger) headerView;
        if (refreshing) {
            // onPrepare then onRelease mirror a manual pull, so a refresh started from code also
            // clears the old result and shows the refreshing text.
            trigger.onPrepare();
            trigger.onRelease();
            // Scrolls to the header's full height so it is wholly visible for the whole refresh.
            scrollTo(headerView.getMeasuredHeight());
            ((SwipeRefreshTrigger) headerView).onRefresh();
            if (refreshListener != null) {
                refreshListener.onRefresh();
            }
        } else {
            // onComplete runs before the scroll back, so the result text stays visible while the
            // header slides out.
            trigger.onComplete();
            scrollTo(0);
        }
    }

    /**
     * Runs its search only while headerView is null, so children added after the first call are
     * not searched.
     */
    private void ensureChildren() {
        if (headerView != null) {
            return;
        }
        // The last child that implements both trigger interfaces becomes the header. The first
        // other child that is not a load-more trigger becomes the content.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof SwipeRefreshTrigger && child instanceof SwipeTrigger) {
                headerView = child;
            } else if (targetView == null && !(child instanceof SwipeLoadMoreTrigger)) {
                targetView = child;
            }
        }
        if (headerView == null) {
            // Added at index 0, ahead of the content in child order. Without a content child
            // canPull stays false and no pull starts.
            headerView = new SwipeRefreshHeaderLayout(getContext());
            addView(headerView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ensureChildren();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ensureChildren();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == headerView) {
                // Unspecified height lets the header take its natural height, which is also the
                // refresh threshold.
                measureChild(child, widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            } else {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int height = child.getMeasuredHeight();
            if (child == headerView) {
                // The header's bottom edge is at offset. At offset 0 it is wholly above the top.
                // With an 80 px header and offset 40, it spans from -40 to 40 relative to the top
                // padding.
                child.layout(left, top + offset - height, left + child.getMeasuredWidth(), top + offset);
            } else if (child == targetView) {
                child.layout(left, top + offset, left + child.getMeasuredWidth(), top + offset + height);
            } else {
                // Uses this view's own coordinates, so any extra child sits flush with the bottom
                // padding.
                int bottom = b - t - getPaddingBottom();
                child.layout(left, bottom - height, left + child.getMeasuredWidth(), bottom);
            }
        }
    }

    private boolean canPull() {
        // A pull needs refresh enabled, no refresh running, a content child, and that child
        // already at its top.
        return refreshEnabled && !refreshing && targetView != null && !targetView.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The down point is the base both for the slop test and for the first drag delta.
                downY = lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only downward movement beyond the slop counts. lastY is reset so the slop
                // distance is not added to offset.
                if (canPull() && ev.getY() - downY > touchSlop) {
                    dragging = true;
                    lastY = ev.getY();
                    ((SwipeTrigger) headerView).onPrepare();
                }
                break;
            default:
                break;
        }
        // Once this returns true, the rest of the gesture goes to onTouchEvent.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Claims the down event when a pull is possible, so later moves reach this method
                // if no child took the gesture.
                return canPull();
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    return false;
                }
                // A 30 px finger move gives dy 15. Moving up gives a negative dy, and the cast
                // truncates toward zero.
                int dy = (int) ((ev.getY() - lastY) * DRAG_RATIO);
                lastY = ev.getY();
                // Clamping at zero stops a push upward from moving the content above its resting
                // place.
                setOffset(Math.max(0, offset + dy));
                ((SwipeTrigger) headerView).onMove(offset, false, false);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // Only a real lift past the header height refreshes. A cancel always scrolls
                    // back, even past the threshold.
                    if (offset >= headerView.getMeasuredHeight() && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        setRefreshing(true);
                    } else {
                        scrollTo(0);
                    }
                }
                return true;
            default:
                return false;
        }
    }

    private void setOffset(int newOffset) {
        offset = newOffset;
        requestLayout();
    }

    private void scrollTo(int target) {
        // Stops any running animation and starts from the current offset. From offset 120 with
        // target 0, it scrolls by -120 over 300 ms.
        scroller.forceFinished(true);
        scroller.startScroll(0, offset, 0, target - offset, SCROLL_DURATION_MS);
        // Asks for computeScroll on the next animation frame.
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        // Each frame applies the Scroller's current y and reports an automatic move. The move is
        // marked complete once the Scroller has finished.
        if (scroller.computeScrollOffset()) {
            setOffset(scroller.getCurrY());
            ((SwipeTrigger) headerView).onMove(offset, scroller.isFinished(), true);
            postInvalidateOnAnimation();
        } else if (offset == 0 && !refreshing && headerView != null) {
            ((SwipeTrigger) headerView).onReset();
        }
    }
}
