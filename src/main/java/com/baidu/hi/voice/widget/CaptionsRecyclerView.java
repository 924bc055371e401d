/*
 * A RecyclerView for captions that returns false from dispatchTouchEvent for every event, so it
 * never scrolls or reacts to touch itself and each gesture is left to its parent's own handling.
 */
package com.baidu.hi.voice.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class CaptionsRecyclerView extends RecyclerView {

    public CaptionsRecyclerView(@NonNull Context context) {
        super(context);
    }

    public CaptionsRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CaptionsRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        // 不处理任何触摸事件
        return false;
    }

}
