/*
 * Makes an activity's status bar transparent or colored and shifts views down by the status bar
 * height. The padding path finds a title bar view, makes the bar transparent with content laid out
 * under it, then pads the title bar by the height from getStatusBarHeight, which is cached in a
 * static field. Several public methods only forward to others under other names. The margin
 * helpers size views with DisplayUtil instead of the cache.
 */
package com.baidu.hi.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.R;
import com.baidu.hi.luckymoney.LuckyMoneyActivity;

import util.DisplayUtil;

public class StatusBarUtil {
    /**
     * A value of 0 means the height has not been looked up yet; the first lookup is kept for the
     * rest of the process.
     */
    public static int statusBarHeight = 0;

    public static void applyStatusBarPadding(@Nullable Activity activity, int viewId, boolean shouldDecorAfterLollipop) {
        // Same as applyStatusBarPaddingById with isSameTitleAndContentColor set to false.
        applyStatusBarPaddingById(activity, viewId, shouldDecorAfterLollipop, false);
    }

    @SuppressLint("ObsoleteSdkInt")
    public static void applyStatusBarPaddingById(@Nullable Activity activity, int viewId, boolean shouldDecorAfterLollipop,
                                                 boolean isSameTitleAndContentColor) {

        if (activity == null) {
            return;
        }
        View titleBar = null;

        // A viewId of 0, or one not found in the activity, falls back to R.id.navibar_layout_root.
        // If neither view exists, the window is left untouched.
        if (viewId != 0) {
            titleBar = activity.findViewById(viewId);
        }

        if (titleBar == null) {
            titleBar = activity.findViewById(R.id.navibar_layout_root);
        }

        boolean applyStatusBarTransparent = false;
        if (titleBar != null) {
            applyStatusBarTransparent = true;
        }

        if (applyStatusBarTransparent) {
            setTransparentStatusBar(activity, shouldDecorAfterLollipop, isSameTitleAndContentColor);
            // The bar becomes transparent and content extends under it, so the title bar needs top
            // padding equal to the bar height to keep its contents visible.
            setPaddingForStatusBar(activity, titleBar);
        }
    }

    //透明状态栏
    public static void setTransparentStatusBar(@NonNull Activity activity, boolean needDecor,
                                               boolean isSameTitleAndContentColor) {
        Window window = activity.getWindow();
        ViewGroup viewGroup = (ViewGroup) window.getDecorView();
        // LAYOUT_FULLSCREEN lets content draw behind the status bar, and LAYOUT_STABLE keeps
        // insets steady as the bars change.
        int visibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        if (needDecor) {
            // needDecor adds bit 8192 and isSameTitleAndContentColor adds 0x00001002. Both replace
            // the decor view's earlier visibility flags rather than merging with them.
            visibility |= 8192;
        }
        if (isSameTitleAndContentColor) {
            visibility |= 0x00001002;
        }
        viewGroup.setSystemUiVisibility(visibility);
        // The window must draw system bar backgrounds for setStatusBarColor to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(android.graphics.Color.TRANSPARENT);
    }

    @SuppressLint("ObsoleteSdkInt")
    public static void setStatusBarColor(Activity activity, @ColorInt int color, boolean whiteStyle) {
        setStatusBarColorAndStyle(activity, color, whiteStyle);
    }

    public static void setStatusBarStyle(@NonNull Activity activity, boolean applyStatusBarTransparent,
                                         int viewId, boolean shouldDecorAfterLollipop, boolean isSameTitleAndContentColor,
                                         int defaultStyle) {
        // The padding path runs only when requested, when the window lacks FLAG_FULLSCREEN, and
        // when the activity is not LuckyMoneyActivity. Otherwise defaultStyle is set as the whole
        // visibility value.
        if (applyStatusBarTransparent
                && (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN)
                != WindowManager.LayoutParams.FLAG_FULLSCREEN
                && !(activity instanceof LuckyMoneyActivity)) {
            applyStatusBarPaddingById(activity, viewId, shouldDecorAfterLollipop, isSameTitleAndContentColor);
        } else {
            ViewGroup statusBarContainer = (ViewGroup) activity.getWindow().getDecorView();
            statusBarContainer.setSystemUiVisibility(defaultStyle);
        }
    }

    public static void setStatusBarColorAndStyle(Activity activity, @ColorInt int color, boolean whiteStyle) {
        boolean darkMode = false;
        Window window = activity.getWindow();
        ViewGroup viewGroup = (ViewGroup) window.getDecorView();
        if (whiteStyle) {
            darkMode = true;
        }
        // Unlike setTransparentStatusBar, this does not set LAYOUT_FULLSCREEN, so content stays
        // below the colored bar; whiteStyle adds bit 8192.
        int visibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (darkMode) {
            visibility |= 8192;
        }
        viewGroup.setSystemUiVisibility(visibility);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    public static void setColor(Activity activity, @ColorInt int color, boolean whiteStyle) {
        // setColor, setStatusBarColor and setStatusBarColorAndStyle all end in the same code.
        setStatusBarColor(activity, color, whiteStyle);
    }

    public static void applyStyle(@NonNull Activity activity, boolean applyStatusBarTransparent,
                                  int viewId, boolean shouldDecorAfterLollipop, boolean isSameTitleAndContentColor,
                                  int defaultStyle) {
        setStatusBarStyle(activity, applyStatusBarTransparent, viewId, shouldDecorAfterLollipop,
                isSameTitleAndContentColor, defaultStyle);
    }

    public static void setupStatusBar(@Nullable Activity activity, int viewId, boolean shouldDecorAfterLollipop) {
        applyStatusBarPadding(activity, viewId, shouldDecorAfterLollipop);
    }

    public static void addStatusBarPadding(@Nullable View view, int originTopMargin) {
        // Same as applyStatusBarTopMargin.
        applyStatusBarTopMargin(view, originTopMargin);
    }

    public static void setPaddingForStatusBar(@NonNull Activity activity, View view) {
        int statusBarHeight = getStatusBarHeight(activity);
        // Replaces all four paddings, so any left, right or bottom padding on the view becomes 0.
        view.setPadding(0, statusBarHeight, 0, 0);
    }

    public static void applyStatusBarTopMargin(@Nullable View view, int originTopMaring) {
        if (view != null) {
            // The view's layout params must be MarginLayoutParams, or the cast fails.
            ViewGroup.MarginLayoutParams layoutParams = ((ViewGroup.MarginLayoutParams) view.getLayoutParams());
            int statusBarHeight = DisplayUtil.getStatusBarHeight(view.getContext());
            // Adds the height to the given base; for example, a base of 16 and a height of 72 give
            // 88. Repeating the call with the same base gives the same margin.
            layoutParams.topMargin = originTopMaring + statusBarHeight;
            view.setLayoutParams(layoutParams);
        }
    }

    //设置view的顶部marin
    public static void setViewTopMargin(@Nullable View view, int topMargin) {
        if (view != null) {
            ViewGroup.MarginLayoutParams layoutParams = ((ViewGroup.MarginLayoutParams) view.getLayoutParams());
            layoutParams.topMargin = topMargin;
            view.setLayoutParams(layoutParams);
        }
    }

    public static int getStatusBarHeight(@NonNull Context context) {
        // Only the first call's context is read; later contexts get the cached value.
        if (statusBarHeight == 0) {
            int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resId > 0) {
                statusBarHeight = context.getResources().getDimensionPixelSize(resId);
            } else {
                // When the system dimen is not found, 50 is used and cached.
                statusBarHeight = 50;
            }
        }
        return statusBarHeight;
    }

    /**
     * 判断当前布局是否全屏显示
     */
    public static boolean isFullScreen(@NonNull Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        int activityType = decorView.getSystemUiVisibility();
        // Reads the LAYOUT_FULLSCREEN visibility flag, which setTransparentStatusBar sets. So this
        // returns true after that call even when the FLAG_FULLSCREEN window flag checked in
        // setStatusBarStyle is off.
        return ((activityType & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) == View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

}
