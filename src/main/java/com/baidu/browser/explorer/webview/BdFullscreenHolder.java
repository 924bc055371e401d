/*
 * Black container whose onTouchEvent always returns true, consuming every touch that reaches it
 * instead of letting it pass further.
 */
package com.baidu.browser.explorer.webview;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class BdFullscreenHolder
        extends FrameLayout {
    public BdFullscreenHolder(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
