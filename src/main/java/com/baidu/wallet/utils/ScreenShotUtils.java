/*
 * Turns screenshot and screen recording on or off per page by setting or clearing FLAG_SECURE on
 * an activity's window, as server-sent configs direct. saveAntiScreenShotPage must run first: it
 * maps each config's location through a fixed table to a class simple name and stores the config
 * under that name. handleAntiScreenShot then looks up the fragment's or activity's simple name and
 * passes any stored config to handlePageScreenShot, which picks the flag. The maps live in one
 * lazily created singleton.
 */
package com.baidu.wallet.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import com.baidu.wallet.paysdk.datamodel.SdkInitResponse;

import java.util.HashMap;
import java.util.Map;

public class ScreenShotUtils {

    public static final String TAG = "ScreenShotUtils";

    /**
     * 页面信息
     */
    public static final String PAGE_LIFE_SERVICE_FRAGMENT_CODE_NAME = "LifeServiceFragment";
    public static final String PAGE_LIFE_SERVICE_FRAGMENT_CONFIG_NAME = "shouye";

    public static final String ALLOW_SCREEN_SHOT_TYPE = "0";
    public static final String DISABLE_SCREEN_SHOT_TYPE = "1";
    public static final String ALLOW_SCREEN_SHOT_BUT_WARN_OF_RISKS_TYPE = "2";

    private static volatile ScreenShotUtils instance = null;
    /**
     * Fixed table from config location to page class simple name; any location not listed here is
     * dropped when configs are saved.
     */
    private final HashMap<String, String> mScreenShotPageMap = new HashMap<String, String>() {
        {
            put(PAGE_LIFE_SERVICE_FRAGMENT_CONFIG_NAME, PAGE_LIFE_SERVICE_FRAGMENT_CODE_NAME);
        }
    };

    private final Map<String, SdkInitResponse.ScreenShotConfig> mAntiScreenShotPageMap = new HashMap<>();

    private ScreenShotUtils() {
    }

    public static ScreenShotUtils getInstance() {
        if (instance == null) {
            // Double-checked locking; because instance is volatile, other threads never see a
            // partly built object.
            synchronized (ScreenShotUtils.class) {
                if (instance == null) {
                    instance = new ScreenShotUtils();
                }
            }
        }
        return instance;
    }

    /**
     * 禁止截屏和录屏
     * @param context
     */
    private void disableScreenshots(Activity context) {
        // Skips a missing, finishing or destroyed activity, so no flag is changed on a window that
        // is going away.
        if (context == null || context.isDestroyed() || context.isFinishing()) {
            return;
        }
        context.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
    }

    /**
     * 允许截屏和录屏
     * @param context
     */
    public void allowScreenshots(Activity context) {
        if (context == null || context.isDestroyed() || context.isFinishing()) {
            return;
        }
        context.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    public void handleAntiScreenShot(Fragment fragment) {
        if (fragment == null) {
            return;
        }

        String fragmentSimpleName = fragment.getClass().getSimpleName();
        Activity activity = fragment.getActivity();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // Only fragments whose simple name was stored by saveAntiScreenShotPage change the window;
        // any other fragment leaves the current flag as it is.
        if (mAntiScreenShotPageMap.containsKey(fragmentSimpleName)) {
            SdkInitResponse.ScreenShotConfig config = mAntiScreenShotPageMap.get(fragmentSimpleName);
            handlePageScreenShot(config, activity);
        }
    }

    public void handleAntiScreenShot(Activity activity) {
        if (activity == null) {
            return;
        }
        String activitySimpleName = activity.getClass().getSimpleName();
        SdkInitResponse.ScreenShotConfig config = mAntiScreenShotPageMap.get(activitySimpleName);
        if (config != null) {
            handlePageScreenShot(config, activity);
        }
    }

    public void handlePageScreenShot(SdkInitResponse.ScreenShotConfig config, Activity activity) {
        if (config == null) {
            return;
        }
        String operationType = config.operation_type;
        // Only operation type "1" sets FLAG_SECURE; "0", "2", empty, null or any other value
        // clears it, so a page configured with "2" can still be captured.
        if (!TextUtils.isEmpty(operationType) && operationType.equals(ScreenShotUtils.DISABLE_SCREEN_SHOT_TYPE)) {
            getInstance().disableScreenshots(activity);
        } else {
            getInstance().allowScreenshots(activity);
        }
    }

    public void saveAntiScreenShotPage(SdkInitResponse.ScreenShotConfig[] configs) {
        if (configs == null) {
            return;
        }

        for (SdkInitResponse.ScreenShotConfig config : configs) {
            if (config != null && !TextUtils.isEmpty(config.screenshot_location)) {
                String screenshotLocaltion = config.screenshot_location;
                // Example: a config with location "shouye" is stored under "LifeServiceFragment";
                // a later config with the same location replaces the earlier one.
                if (mScreenShotPageMap.containsKey(screenshotLocaltion)) {
                    String fragmentSimpleName = mScreenShotPageMap.get(screenshotLocaltion);
                    mAntiScreenShotPageMap.put(fragmentSimpleName, config);
                }
            }
        }
    }
}
