/*
 * Lays out a scrolling target filling the padded area and a refresh view centered above it, and
 * moves them by currentOffset according to refreshStyle. Touches are intercepted only while the
 * target cannot scroll further up and no refresh runs. A downward drag past the touch slop is
 * scaled by DRAG_RATE, passed through the DragDistanceConverter and stored as currentOffset, which
 * each layout pass reads. On release, an offset at or past refreshTargetOffset starts the refresh
 * and holds the views there; anything less animates back to zero. Offset changes go through
 * setOffset, which requests a new layout rather than moving views directly.
 */
package com.baidu.hi.widget.list;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Pull-to-refresh around one scrolling child (the target): pulling down at the top of the target
 * drags the refresh view in; letting go past the refresh distance starts a refresh
 * (OnRefreshListener) until setRefreshing(false). The refresh view hears of each state when it is
 * an IRefreshStatus. How the two views move depends on the RefreshStyle.
 */
public class RecyclerRefreshLayout extends ViewGroup {
    public static final int ANIMATE_DURATION = 300;
    public static final float DRAG_RATE = 0.5f;

    public enum RefreshStyle {
        /** Refresh view and target move down together. */
        NORMAL,
        /** The refresh view stays put above the target, which moves down. */
        PINNED,
        /** The refresh view moves down over the target, which stays put. */
        FLOAT
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    public View target;
    public View refreshView;
    public RefreshStyle refreshStyle = RefreshStyle.NORMAL;
    public OnRefreshListener onRefreshListener;
    public DragDistanceConverter dragDistanceConverter = new MaterialDragDistanceConverter();
    /**
     * Resting place of the refresh view. In NORMAL and FLOAT its bottom edge sits here when
     * currentOffset is zero; in PINNED its top edge does.
     */
    public float refreshInitialOffset;
    /**
     * Offset at which a release starts a refresh, and where the views stay while refreshing; 50 dp
     * unless set.
     */
    public float refreshTargetOffset;
    /**
     * How far the pull has moved things, in pixels; onLayout reads it on every pass.
     */
    public float currentOffset;
    public float initialDownY;
    public boolean dragging;
    public boolean refreshing;
    public ValueAnimator animator;
    public final int touchSlop;

    public RecyclerRefreshLayout(Context context) {
        this(context, null);
    }

    public RecyclerRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshTargetOffset = 50 * context.getResources().getDisplayMetrics().density;
        // Needed so getChildDrawingOrder is consulted at all; without it the refresh view is drawn
        // in plain child order whatever the style.
        setChildrenDrawingOrderEnabled(true);
    }

    public void setRefreshStyle(RefreshStyle style) {
        refreshStyle = style;
        requestLayout();
    }

    /**
     * Where the refresh view sits before any pull, measured from the top.
     */
    public void setRefreshInitialOffset(float offset) {
        refreshInitialOffset = offset;
        requestLayout();
    }

    public void setRefreshTargetOffset(float offset) {
        refreshTargetOffset = offset;
    }

    public void setDragDistanceConverter(DragDistanceConverter converter) {
        dragDistanceConverter = converter;
    }

    /**
     * Replaces any earlier refresh view. The target is cached by findTarget, so a target picked
     * earlier is kept.
     */
    public void setRefreshView(View view, LayoutParams params) {
        if (refreshView != null) {
            removeView(refreshView);
        }
        refreshView = view;
        addView(view, params);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * Shows or ends the refresh state; ending it moves the views back.
     */
    public void setRefreshing(boolean refreshing) {
        // Calling with the current state does nothing, so repeated calls neither restart the
        // animation nor notify the refresh view again.
        if (this.refreshing == refreshing) {
            return;
        }
        this.refreshing = refreshing;
        if (refreshing) {
            status().refreshing();
            animateTo(refreshTargetOffset);
        } else {
            status().refreshComplete();
            animateTo(0);
        }
    }

    /**
     * Falls back to a status that does nothing when the refresh view is missing or does not
     * implement IRefreshStatus, so callers never check for null.
     */
    private IRefreshStatus status() {
        if (refreshView instanceof IRefreshStatus) {
            return (IRefreshStatus) refreshView;
        }
        return NO_STATUS;
    }

    private static final IRefreshStatus NO_STATUS = new IRefreshStatus() {
        @Override
        public void pullToRefresh() {
        }

        @Override
        public void releaseToRefresh() {
        }

        @Override
        public void refreshing() {
        }

        @Override
        public void refreshComplete() {
        }

        @Override
        public void reset() {
        }

        @Override
        public void pullProgress(float offsetY, float totalHeaderViewOffsetY) {
        }
    };

    private View findTarget() {
        // Picks the first child that is not the refresh view and keeps it. With no such child it
        // stays null, and callers skip the target.
        if (target == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != refreshView) {
                    target = child;
                    break;
                }
            }
        }
        return target;
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // The refresh view is drawn last in FLOAT style, so it covers the target; in the other
        // styles it is drawn first, under the target, which uncovers it as it moves down.
        int refreshIndex = indexOfChild(refreshView);
        if (refreshIndex < 0) {
            return i;
        }
        if (refreshStyle != RefreshStyle.FLOAT) {
            // Example: two children with the refresh view at index 1 gives drawing slot 0 child 1
            // and slot 1 child 0. In FLOAT with the refresh view at index 0, slot 1 gets child 0
            // and slot 0 gets child 1.
            return i == 0 ? refreshIndex : i <= refreshIndex ? i - 1 : i;
        }
        if (i == childCount - 1) {
            return refreshIndex;
        }
        return i >= refreshIndex ? i + 1 : i;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        View t = findTarget();
        if (t != null) {
            // The target gets exactly the padded size of this layout; the refresh view gets the
            // size its own LayoutParams ask for.
            t.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        if (refreshView != null) {
            measureChild(refreshView, widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        View target = findTarget();
        // In FLOAT the target never moves; only the refresh view slides over it.
        int targetOffset = refreshStyle == RefreshStyle.FLOAT ? 0 : (int) currentOffset;
        if (target != null) {
            target.layout(left, top + targetOffset, left + target.getMeasuredWidth(),
                    top + targetOffset + target.getMeasuredHeight());
        }
        if (refreshView != null) {
            int refreshLeft = (getMeasuredWidth() - refreshView.getMeasuredWidth()) / 2;
            int refreshTop;
            if (refreshStyle == RefreshStyle.PINNED) {
                refreshTop = (int) refreshInitialOffset;
            } else {
                // The bottom edge follows the pull. With an initial offset of 0, a view 40 px tall
                // and currentOffset 30, the view spans -10 to 30 below the top padding, so 30 px
                // show.
                refreshTop = (int) (refreshInitialOffset + currentOffset) - refreshView.getMeasuredHeight();
            }
            refreshView.layout(refreshLeft, top + refreshTop, refreshLeft + refreshView.getMeasuredWidth(),
                    top + refreshTop + refreshView.getMeasuredHeight());
        }
    }

    private boolean canTargetScrollUp() {
        View t = findTarget();
        return t != null && t.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While the target can still scroll up, the gesture belongs to it; while refreshing,
        // touches go to the children.
        if (!isEnabled() || refreshing || canTargetScrollUp()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialDownY = ev.getY();
                dragging = false;
                // A new touch stops a running return or refresh animation, leaving currentOffset
                // where it stopped.
                if (animator != null) {
                    animator.cancel();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // The difference is signed, so only a downward move counts and dragging up never
                // starts a pull.
                if (ev.getY() - initialDownY > touchSlop) {
                    dragging = true;
                }
                break;
            default:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || refreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE: {
                // Measured from the DOWN point, so the slop distance is part of the pull. Example:
                // a 200 px drag gives 100 px before the converter; dragging above the start gives
                // 0.
                float dragged = Math.max(0, (ev.getY() - initialDownY) * DRAG_RATE);
                float offset = dragDistanceConverter.convert(dragged, refreshTargetOffset);
                setOffset(offset);
                if (offset >= refreshTargetOffset) {
                    status().releaseToRefresh();
                } else {
                    status().pullToRefresh();
                }
                // The second value is the share of the refresh distance reached; max(1, ...) keeps
                // a zero target offset from dividing by zero.
                status().pullProgress(offset, offset / Math.max(1f, refreshTargetOffset));
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // Compares the offset the converter last produced, not the raw finger distance.
                if (currentOffset >= refreshTargetOffset) {
                    refreshing = true;
                    status().refreshing();
                    animateTo(refreshTargetOffset);
                    if (onRefreshListener != null) {
                        onRefreshListener.onRefresh();
                    }
                } else {
                    animateTo(0);
                }
                return true;
            default:
                return false;
        }
    }

    private void setOffset(float offset) {
        currentOffset = offset;
        requestLayout();
    }

    /**
     * Always starts from the current offset, so an animation that is cut short flows into the new
     * one.
     */
    private void animateTo(float offset) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(currentOffset, offset);
        animator.setDuration(ANIMATE_DURATION);
        animator.addUpdateListener(animation -> setOffset((float) animation.getAnimatedValue()));
        // reset is sent only after a return to zero. onAnimationEnd also runs when the animator is
        // cancelled, so an interrupted return still resets the refresh view.
        if (offset == 0) {
            animator.addListener(new android.animation.AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(android.animation.Animator animation) {
                    status().reset();
                }
            });
        }
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops updates that would keep calling requestLayout after the view has left the window.
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
