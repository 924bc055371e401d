/*
 * An opaque black container that consumes every touch reaching it, so views beneath it receive
 * none.
 */
package com.baidu.hi.webapp.core.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class BdFullscreenHolder extends FrameLayout {

    public BdFullscreenHolder(Context context) {
        super(context);
        setBackgroundColor(0xFF000000);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent evt) {
        // Returning true claims each touch event.
        return true;
    }
}
