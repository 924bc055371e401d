package util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;

import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.StatusBarUtil;

/**
 * Sizes and main-thread posting for the wireless screen and call screens.
 */
public class DisplayUtil {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected DisplayUtil() {
    }

    /**
     * Lets the content draw under a transparent status bar; light asks for dark status bar icons.
     */
    public static void setStatusBar(Activity activity, boolean light, boolean sameTitleAndContentColor) {
        StatusBarUtil.setTransparentStatusBar(activity, light, sameTitleAndContentColor);
    }

    /**
     * Pushes the screen's title bar below the status bar drawn over it.
     */
    public static void setNavigationBar(Activity activity, View navigationBar) {
        if (navigationBar != null) {
            StatusBarUtil.setPaddingForStatusBar(activity, navigationBar);
        }
    }

    public static int dpToPx(Context context, float dp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()) + 0.5f);
    }

    public static int dipToPixels(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int getStatusBarHeight(Context context) {
        return StatusBarUtil.getStatusBarHeight(context);
    }

    /**
     * The height taken at the top of the window by the status bar.
     */
    public static int getTopInsetPx(Context context) {
        return getStatusBarHeight(context);
    }

    /**
     * Runs the task on the main thread: at once when already there, else posted.
     */
    public static void postToMain(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            MAIN.post(task);
        }
    }

    public static void post(Runnable task) {
        MAIN.post(task);
    }

    /**
     * Whether the device is on the office Wi-Fi. The tree names no office network, so any Wi-Fi
     * connection counts.
     */
    public static boolean isOfficeWifiConnected() {
        return NetworkUtil2.isWifi();
    }
}
