/*
 * A floating small-window container that can be dragged within fixed screen borders, tapped, or
 * released to snap sideways. While moveable it intercepts every touch, so its children do not get
 * them. DOWN stores the raw point, and each MOVE shifts the layout by the raw step since the
 * previous event, clamped to the borders from initBorders. UP either fires the click listener,
 * when travel stays under the touch slop, or starts a 300 ms horizontal animation to the left or
 * right border.
 */
package com.baidu.hi.voice.view.video;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.baidu.hi.utils.Utils;
import com.baidu.hi.voip.VoipContext;

/**
 * 小窗拖动逻辑
 */
public class DragViewFrameLayout extends FrameLayout {
    public static final int touchSlop = ViewConfiguration.get(VoipContext.context).getScaledTouchSlop();
    /**
     * Gap kept from each screen edge; minLeft and minTop equal it, while maxRight and maxBottom
     * subtract it from the screen size.
     */
    public static final int edgeMargin = Utils.dpToPx(8.0F);
    /**
     * Raw position from the previous event, so each MOVE uses only the step since the last move.
     */
    public int lastRawX;
    public int lastRawY;

    /**
     * Raw position at DOWN, compared with the UP position to tell a tap from a drag.
     */
    public int downRawX;
    public int downRawY;

    public int left;
    public int top;
    public int right;
    public int bottom;
    public int minLeft;
    public int maxRight;
    public int minTop;
    public int maxBottom;
    public View.OnClickListener clickListener;
    public boolean moveable = true;

    public DragViewFrameLayout(@NonNull final Context context) {
        this(context, null);
    }

    public DragViewFrameLayout(@NonNull final Context context, @Nullable final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragViewFrameLayout(@NonNull final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBorders(context);
    }

    public final void resetConstraints() {
        // The cast requires ConstraintLayout params; it clears the top and right anchors together
        // with their margins.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) getLayoutParams();
        layoutParams.topMargin = 0;
        layoutParams.rightMargin = 0;
        layoutParams.topToTop = ConstraintLayout.LayoutParams.UNSET;
        layoutParams.rightToRight = ConstraintLayout.LayoutParams.UNSET;
    }

    public final void initBorders(final Context context) {
        minLeft = edgeMargin;
        // The width comes from getRealScreenWidth and the height from getScreenHeight.
        maxRight = Utils.getRealScreenWidth(context) - edgeMargin;
        minTop = edgeMargin;
        maxBottom = Utils.getScreenHeight(context) - edgeMargin;
    }

    private void animateStep(final int startLeft, final ValueAnimator animation) {
        // The animated value grows from 0 to the distance, so each frame puts left at the captured
        // start plus the part covered so far; top and bottom stay where they are.
        int endLeft = (int) (startLeft + (Float) animation.getAnimatedValue());
        int newLeft = endLeft;
        int newRight = newLeft + getMeasuredWidth();
        layout(newLeft, getTop(), newRight, getBottom());
    }

    public final void animateToEdge(final float distance) {
        int startLeft = getLeft();
        // With a single value the animator runs from 0 to that distance; startLeft is read once
        // before it starts, so frames do not add up.
        ValueAnimator animator = ValueAnimator.ofFloat(distance);
        animator.addUpdateListener(animation -> animateStep(startLeft, animation));
        animator.setDuration(300);
        animator.start();
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent ev) {
        // While dragging is enabled this takes every touch from the children; with it off, the
        // normal dispatch applies.
        if (moveable) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        int xPosition;
        int yPosition;
        int rawX;
        int rawY;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastRawX = (int) event.getRawX();
                lastRawY = (int) event.getRawY();
                downRawX = lastRawX;
                downRawY = lastRawY;
                break;
            case MotionEvent.ACTION_MOVE:
                rawX = (int) event.getRawX();
                rawY = (int) event.getRawY();
                // Unlike a fixed offset from DOWN there is no slop threshold here, so even a small
                // move relocates the window.
                xPosition = rawX - lastRawX;
                yPosition = rawY - lastRawY;
                lastRawX = rawX;
                lastRawY = rawY;
                left = getLeft() + xPosition;
                right = left + getMeasuredWidth();
                top = getTop() + yPosition;
                bottom = top + getMeasuredHeight();

                // Clamp example with minLeft 24, maxRight 1056 and width 300: a left of 10 becomes
                // 24 with right 324, and a right of 1100 becomes 1056 with left 756.
                if (left < minLeft) {
                    left = minLeft;
                    right = left + getMeasuredWidth();
                } else if (right > maxRight) {
                    right = maxRight;
                    left = right - getMeasuredWidth();
                }
                if (top < minTop) {
                    top = minTop;
                    bottom = top + getMeasuredHeight();
                } else if (bottom > maxBottom) {
                    bottom = maxBottom;
                    top = bottom - getMeasuredHeight();
                }
                layout(left, top, right, bottom);
                break;
            case MotionEvent.ACTION_UP:
                rawX = (int) event.getRawX();
                rawY = (int) event.getRawY();

                if (Math.abs(rawX - downRawX) < touchSlop && Math.abs(rawY - downRawY) < touchSlop) {
                    if (clickListener != null) {
                        clickListener.onClick(this);
                    }
                } else {
                    // 松手位置超过屏幕一半时吸附到右侧边缘，否则吸附到左侧边缘
                    if (rawX > Utils.getRealScreenWidth(getContext()) / 2) {
                        animateToEdge(maxRight - getRight());
                    } else {
                        animateToEdge(-getLeft() + edgeMargin);
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }

    public void setListener(final View.OnClickListener listener) {
        this.clickListener = listener;
    }

    public void reSetBorder() {
        // minLeft and minTop are left alone because they depend only on edgeMargin.
        maxRight = Utils.getRealScreenWidth(getContext()) - edgeMargin;
        maxBottom = Utils.getScreenHeight(getContext()) - edgeMargin;
    }

    public void setMoveable(final boolean moveable) {
        this.moveable = moveable;
    }
}
