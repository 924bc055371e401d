// Stand-in for com.baidu.searchbox.aps.center.ui.ToolbarTouchListener (plugin centre internal helper).
package com.baidu.searchbox.aps.center.ui;

public class ToolbarTouchListener implements android.view.View.OnTouchListener {
    public ToolbarTouchListener(android.app.Activity a0) {
    }

    @Override
    public boolean onTouch(android.view.View v, android.view.MotionEvent event) {
        return false;
    }
}
