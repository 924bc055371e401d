/*
 * Lets a RecyclerView's drag scrolling be switched off while taps still reach it. Touch-down
 * coordinates are recorded. When scrolling is disabled, move events are dropped, and an up event
 * is dropped only if it travelled farther than the system touch slop.
 */
package com.sylara.wallet.newhome.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class ScrollRecyclerView extends RecyclerView {
    
    public static final String TAG = "ScrollRecyclerView";
    
    /**
     * Distance in pixels, scaled for the display, below which a gesture counts as a tap.
     */
    public int touchSlop;
    public float downX;
    public float downY;
    public boolean scrollEnabled = true;
    
    public ScrollRecyclerView(@NonNull Context context) {
        super(context);
        initTouchSlop();
    }
    
    public ScrollRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initTouchSlop();
    }
    
    public ScrollRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTouchSlop();
    }
    
    private void initTouchSlop() {
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        touchSlop = configuration.getScaledTouchSlop();
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!scrollEnabled) {
                    // Returning false withholds the move from the RecyclerView and its children.
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
                float upX = ev.getX();
                float upY = ev.getY();
                float offsetX = Math.abs(upX - downX);
                float offsetY = Math.abs(upY - downY);
                // With a slop of 8, a down at (100,100) and an up at (105,103) give offsets 5 and
                // 3, so the up is passed on. An up at (120,100) gives 20 and is dropped while
                // scrolling is off.
                if (offsetX > touchSlop || offsetY > touchSlop) {
                    if (!scrollEnabled) {
                        return false;
                    }
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
    
    public void setEnableScroll(boolean enableScroll) {
        this.scrollEnabled = enableScroll;
    }
    
}
