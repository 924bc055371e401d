/*
 * A RecyclerView that never intercepts touch events. Each gesture is offered to the item views
 * first and reaches the list's own touch handling only when no child consumes it.
 */
package com.baidu.hi.syribex.engine.widget.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 联系人选择器 rv
 */
public class DCContactSelectorRv extends RecyclerView {
    public DCContactSelectorRv(@NonNull Context context) {
        super(context);
    }

    public DCContactSelectorRv(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DCContactSelectorRv(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returning false keeps the list from taking over a gesture that a child has already started
     * handling.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return false;
    }
}
