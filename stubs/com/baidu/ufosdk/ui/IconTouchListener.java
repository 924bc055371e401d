// Stand-in for com.baidu.ufosdk.ui.IconTouchListener (feedback SDK: touch listener of the floating feedback icon; does not consume touches).
package com.baidu.ufosdk.ui;

public class IconTouchListener implements android.view.View.OnTouchListener {
    public IconTouchListener(android.app.Service service) {
    }

    @Override
    public boolean onTouch(android.view.View v, android.view.MotionEvent event) {
        return false;
    }
}
