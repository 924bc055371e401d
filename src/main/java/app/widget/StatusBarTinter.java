/*
 * Tints an Activity's status bar by blending a colour over the colour it had when constructed, and
 * restores that colour on request. Each construction also records the status bar height in a
 * static field.
 */
package app.widget;

import android.app.Activity;
import android.content.Context;
import android.view.Window;

import androidx.core.graphics.ColorUtils;

/**
 * 设置沉浸式效果
 */
public class StatusBarTinter {

    public final Window window;

    public int originalColor;

    /**
     * Shared by all instances, zero until the first is built and overwritten by each one.
     */
    public static int statusBarHeight = 0;

    public StatusBarTinter(Context context) {
        if (!(context instanceof Activity)) {
            throw new IllegalArgumentException("The context is not an activity");
        }

        // 计算状态栏高度
        statusBarHeight = computeStatusBarHeight(context);

        window = ((Activity) context).getWindow();
        if (isSupported()) {
            originalColor = window.getStatusBarColor();
        }
    }

    public final int computeStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        // Looks up the platform dimen by name; zero when absent.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    public void tint(int color) {
        if (isSupported()) {
            // A translucent tint blends over originalColor; alpha 0 leaves it, an opaque colour
            // replaces it.
            int composited = ColorUtils.compositeColors(color, originalColor);
            window.setStatusBarColor(composited);
        }
    }

    public void restoreColor() {
        if (isSupported()) {
            window.setStatusBarColor(originalColor);
        }
    }

    public static int getStatusBarHeight() {
        return statusBarHeight;
    }

    public final boolean isSupported() {
        // Always true, so every guard passes.
        return true;
    }
}
