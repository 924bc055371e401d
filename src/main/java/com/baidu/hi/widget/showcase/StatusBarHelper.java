/*
 * Tints the status bar of the window belonging to the Activity behind a Context, and restores the
 * colour it had before the first tint. The tinted flag makes the original colour get recorded once
 * and restored once. Without an Activity every call does nothing.
 */
package com.baidu.hi.widget.showcase;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.Window;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

/**
 * 引导遮罩显示时给所在页面的状态栏着色，遮罩取消时恢复原来的颜色
 */
public class StatusBarHelper {

    @Nullable
    private final Window window;
    private boolean tinted = false;
    @ColorInt
    private int originalColor;

    public StatusBarHelper(Context context) {
        Activity activity = findActivity(context);
        window = activity != null ? activity.getWindow() : null;
    }

    @Nullable
    private static Activity findActivity(Context context) {
        // Walks down wrapped contexts until an Activity appears; a context that is not a wrapper
        // ends the search with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * 给状态栏着色；第一次着色前记下原来的颜色
     */
    public void tintStatusBar(@ColorInt int color) {
        if (window == null) {
            return;
        }
        if (!tinted) {
            originalColor = window.getStatusBarColor();
            tinted = true;
        }
        window.setStatusBarColor(color);
    }

    /**
     * 恢复着色前的状态栏颜色
     */
    public void unTintStatusBar() {
        if (window == null || !tinted) {
            return;
        }
        window.setStatusBarColor(originalColor);
        tinted = false;
    }
}
