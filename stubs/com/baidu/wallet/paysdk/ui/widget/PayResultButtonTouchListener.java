// Stand-in for com.baidu.wallet.paysdk.ui.widget.PayResultButtonTouchListener (wallet SDK: press feedback of the pay result button; the button's own click still runs).
package com.baidu.wallet.paysdk.ui.widget;

public class PayResultButtonTouchListener implements android.view.View.OnTouchListener {
    public PayResultButtonTouchListener(android.app.Dialog dialog) {
    }

    @Override
    public boolean onTouch(android.view.View v, android.view.MotionEvent event) {
        switch (event.getAction()) {
            case android.view.MotionEvent.ACTION_DOWN:
                v.setAlpha(0.6f);
                break;
            case android.view.MotionEvent.ACTION_UP:
            case android.view.MotionEvent.ACTION_CANCEL:
                v.setAlpha(1f);
                break;
            default:
                break;
        }
        return false;
    }
}
