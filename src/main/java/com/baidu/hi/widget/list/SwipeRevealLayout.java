/*
 * Slides the last child (the content) sideways over the first child, which onLayout pins to the
 * right edge, so a left swipe uncovers it by up to its width. A horizontal drag past the touch
 * slop is taken from the children and from the parent. During the drag the content follows the
 * finger within that range. On release the row counts as open when more than half the width shows;
 * the listener decides what to do with that, or without one setOpen animates to that state.
 */
package com.baidu.hi.widget.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A list row whose content (the last child) can be swiped left to reveal the actions behind it
 * (the first child, at the right edge). When a swipe ends the OnActionListener hears whether the
 * row should be open; without one the row opens or closes itself.
 */
public class SwipeRevealLayout extends FrameLayout {
    public static final int ANIMATE_DURATION = 200;

    public interface OnActionListener {
        void onAction(boolean open);
    }

    public OnActionListener onActionListener;
    /**
     * Changes only through setOpen; a swipe handled by onActionListener leaves it as it was.
     */
    public boolean open;
    public float downX;
    public float downY;
    /**
     * Content translation at the DOWN event, so a drag on an open row starts from the open
     * position.
     */
    public float startTranslation;
    public boolean swiping;
    public final int touchSlop;

    public SwipeRevealLayout(Context context) {
        this(context, null);
    }

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnAction(OnActionListener listener) {
        onActionListener = listener;
    }

    public boolean isOpen() {
        return open;
    }

    private View content() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    /**
     * Width of the action view, or 0 when there is nothing to reveal, which keeps the content from
     * moving.
     */
    private int revealWidth() {
        return getChildCount() < 2 ? 0 : getChildAt(0).getWidth();
    }

    /**
     * Opens (shows the actions) or closes the row.
     */
    public void setOpen(boolean open, boolean animate) {
        // Set even when there is no content, so isOpen reports the last request.
        this.open = open;
        View content = content();
        if (content == null) {
            return;
        }
        float target = open ? -revealWidth() : 0;
        // Stops any running slide so it cannot overwrite the new target.
        content.animate().cancel();
        if (animate) {
            content.animate().translationX(target).setDuration(ANIMATE_DURATION).start();
        } else {
            content.setTranslationX(target);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (getChildCount() >= 2) {
            View actions = getChildAt(0);
            int width = actions.getMeasuredWidth();
            // Coordinates are local to this layout, so right - left is its own width. The action
            // view keeps the vertical place FrameLayout gave it.
            actions.layout(right - left - width, actions.getTop(), right - left, actions.getBottom());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                swiping = false;
                View content = content();
                startTranslation = content == null ? 0 : content.getTranslationX();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // Takes over only a mostly horizontal move. requestDisallowInterceptTouchEvent
                // then keeps a scrolling parent from taking the gesture.
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    swiping = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            default:
                break;
        }
        return swiping;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View content = content();
        if (content == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE: {
                float translation = startTranslation + ev.getX() - downX;
                // Clamped to [-revealWidth, 0]. With a 120 px action view and a closed row, a 200
                // px left drag stops at -120, and any right drag stops at 0.
                content.setTranslationX(Math.max(-revealWidth(), Math.min(0, translation)));
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // Example: with 120 px of actions, more than 60 px uncovered means open; exactly
                // 60 means closed.
                boolean wantOpen = -content.getTranslationX() > revealWidth() / 2f;
                swiping = false;
                if (onActionListener != null) {
                    onActionListener.onAction(wantOpen);
                } else {
                    setOpen(wantOpen, true);
                }
                return true;
            }
            default:
                return super.onTouchEvent(ev);
        }
    }
}
