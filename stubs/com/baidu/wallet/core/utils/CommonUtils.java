// Stand-in for com.baidu.wallet.core.utils.CommonUtils (wallet SDK): a view dims while pressed.
package com.baidu.wallet.core.utils;

public class CommonUtils {
    public static void setPressedAlpha(android.view.View view) {
        if (view == null) {
            return;
        }
        view.setOnTouchListener((v, e) -> {
            if (e.getActionMasked() == android.view.MotionEvent.ACTION_DOWN) {
                v.setAlpha(0.6f);
            } else if (e.getActionMasked() == android.view.MotionEvent.ACTION_UP || e.getActionMasked() == android.view.MotionEvent.ACTION_CANCEL) {
                v.setAlpha(1f);
            }
            return false;
        });
    }
}
