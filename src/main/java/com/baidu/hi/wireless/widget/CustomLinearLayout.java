/*
 * Provides a LinearLayout that keeps its own reference to the key listener passed to
 * setOnKeyListener, so dispatchKeyEvent can send the back key to it directly.
 */
package com.baidu.hi.wireless.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

public class CustomLinearLayout extends LinearLayout {

    public View.OnKeyListener keyListener;

    public CustomLinearLayout(Context context) {
        super(context);
    }

    public CustomLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setOnKeyListener(View.OnKeyListener l) {
        // The reference is kept so dispatchKeyEvent can call the listener even when this view does
        // not have focus.
        keyListener = l;
        super.setOnKeyListener(l);
    }

    // Routes the back key to the listener and consumes it, even without focus.
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && keyListener != null) {
            // Every back-key event, both press and release, is passed on, because the action is
            // not checked. The listener's return value is ignored.
            keyListener.onKey(this, KeyEvent.KEYCODE_BACK, event);
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
