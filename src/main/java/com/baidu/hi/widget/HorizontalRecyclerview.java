/*
 * Decides, gesture by gesture, whether the parent may take touches away from this RecyclerView. On
 * down it records the start point and blocks the parent. On each move it compares horizontal and
 * vertical travel from that point and keeps blocking only while the list can still scroll in the
 * dominant direction, otherwise releasing the gesture to the parent. Up and cancel give control
 * back.
 */
package com.baidu.hi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView that keeps its parent from intercepting touches while it can still scroll.
 */
public class HorizontalRecyclerview extends RecyclerView {
    /**
     * Touch-down coordinates, kept between events as the reference point for every move.
     */
    public int downX;
    public int downY;

    public HorizontalRecyclerview(@NonNull final Context context) {
        super(context);
    }

    public HorizontalRecyclerview(@NonNull final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalRecyclerview(@NonNull final Context context, @Nullable final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) ev.getX();
                downY = (int) ev.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                int moveX = (int) ev.getX();
                int moveY = (int) ev.getY();

                if (Math.abs(moveX - downX) > Math.abs(moveY - downY)) {//左右滑动
                    // The sign of downX - moveX is the scroll direction: a finger going from x 300
                    // to 200 gives +100, asking whether content can still scroll toward its end.
                    getParent().requestDisallowInterceptTouchEvent(canScrollHorizontally(downX - moveX));
                } else {//上下滑动
                    getParent().requestDisallowInterceptTouchEvent(canScrollVertically(downY - moveY));
                }
                break;
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            default:
                break;
        }

        // The event always reaches RecyclerView; this override only changes the parent's
        // permission to intercept.
        return super.dispatchTouchEvent(ev);
    }
}
