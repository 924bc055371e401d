package com.baidu.hi.widget;

import android.content.Context;
import android.widget.Toast;

/**
 * Creates toasts that the caller dresses with its own view. With replace set, the toast made last
 * this way is taken off the screen first, so toasts don't queue up.
 */
public final class CustomToast {
    public static final int SHORT_LIMIT_MS = 2000;
    public static Toast lastToast;

    private CustomToast() {
    }

    /**
     * @param text       shown when the caller sets no view of its own
     * @param durationMs how long the toast should stay; up to 2 s it is a short toast
     */
    public static Toast createToast(Context context, CharSequence text, int durationMs, boolean replace) {
        if (replace && lastToast != null) {
            lastToast.cancel();
        }
        Toast toast = Toast.makeText(context.getApplicationContext(), text,
                durationMs <= SHORT_LIMIT_MS ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
        lastToast = toast;
        return toast;
    }
}
