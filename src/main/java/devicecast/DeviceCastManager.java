/*
 * Holds the TV-mode flag and a floating button, drawn over other apps, that reopens the TV control
 * page. showFloatWindow adds the button at most once and records it only after the add succeeds.
 * hideFloatWindow removes the button and forgets it. release hides the button and clears the flag
 * that notifyUiDisplayed sets.
 */
package devicecast;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.hitvlink.activity.HiTvControlActivity;
import com.baidu.hi.utils.LogUtil;

/**
 * TV mode: the phone drives a meeting on a linked TV. While the control page is away a small
 * floating button leads back to it.
 */
public final class DeviceCastManager {

    public static final String TAG = "DeviceCastManager";

    /** Set once the smart-device page is shown, cleared when the TV meeting is released. */
    public static volatile boolean isTvMode = false;

    private static volatile DeviceCastManager instance;

    /**
     * Set only after a successful addView and cleared on hide; show and hide both decide from it
     * whether the button is up.
     */
    public ImageView floatButton;

    private DeviceCastManager() {
    }

    public static DeviceCastManager getInstance() {
        if (instance == null) {
            synchronized (DeviceCastManager.class) {
                if (instance == null) {
                    instance = new DeviceCastManager();
                }
            }
        }
        return instance;
    }

    public void notifyUiDisplayed() {
        isTvMode = true;
    }

    public void showFloatWindow() {
        if (floatButton != null) {
            return;
        }
        // The application context keeps the button and its click from holding an activity;
        // starting an activity from it needs NEW_TASK.
        final Context context = HiApplication.context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        ImageView button = new ImageView(context);
        button.setImageResource(R.drawable.hitv_meeting);
        button.setOnClickListener(v -> {
            Intent intent = new Intent(context, HiTvControlActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        });
        // Android 8 and later reject TYPE_PHONE for app overlays, so TYPE_APPLICATION_OVERLAY is
        // used there.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        // NOT_FOCUSABLE leaves key input to the windows below; TRANSLUCENT lets the icon's
        // transparent parts show through.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // The button sits at the vertical middle of the screen's end edge.
        params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        try {
            // addView throws when overlay permission is missing. floatButton then stays null, so a
            // later call tries again.
            windowManager.addView(button, params);
            floatButton = button;
        } catch (Exception e) {
            LogUtil.e(TAG, "showFloatWindow", e);
        }
    }

    public void hideFloatWindow() {
        if (floatButton == null) {
            return;
        }
        WindowManager windowManager = (WindowManager) HiApplication.context.getSystemService(Context.WINDOW_SERVICE);
        try {
            windowManager.removeView(floatButton);
        } catch (Exception e) {
            LogUtil.e(TAG, "hideFloatWindow", e);
        }
        // Cleared even when removeView threw, so the next showFloatWindow adds a new button
        // instead of returning early.
        floatButton = null;
    }

    public void release() {
        // Hides first so the button goes away in the same step that leaves TV mode.
        hideFloatWindow();
        isTvMode = false;
    }
}
