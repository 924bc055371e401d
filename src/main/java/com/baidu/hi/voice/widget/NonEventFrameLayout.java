/*
 * Frame layout that takes no part in touch handling: it never intercepts, and its dispatch reports
 * every event as unhandled.
 */
package com.baidu.hi.voice.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class NonEventFrameLayout extends FrameLayout {
    public NonEventFrameLayout(@NonNull Context context) {
        super(context);
    }

    public NonEventFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NonEventFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NonEventFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning false without calling super means children never see touches, and the parent
        // treats this view as not consuming them, so the gesture can reach views behind it.
        return false;
    }
}
