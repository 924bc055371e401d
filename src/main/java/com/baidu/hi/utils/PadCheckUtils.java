/*
 * Static heuristics about the device form factor, used to choose the screen orientation.
 * isPadDevice counts three signals: a tablet build property, a physical diagonal of at least 7
 * inches, and a large screen-layout bucket. applyOrientation locks non-pads to portrait and gives
 * pads a user-controlled orientation, or landscape on the listed brands when configuration and
 * display rotation disagree. isFoldDevice is a separate chain of vendor probes, mostly by
 * reflection, each falling back to false when its class, method or feature is absent.
 */
package com.baidu.hi.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import java.lang.reflect.Method;

public class PadCheckUtils {

    public static final String TAG = "PadCheckUtils";

    /**
     * 检测是否为折叠屏设备
     */
    public static boolean isFoldDevice(Context context) {
        // 0. 检测双屏设备
        if (isDualScreenDevice()) {
            return true;
        }

        if (isFtFoldable()) {
            return true;
        }
        if (isOplusFoldable()) {
            return true;
        }
        if (isHuaweiPosture(context)) {
            return true;
        }
        if (isHonorPosture(context)) {
            return true;
        }
        // 3. 系统 Resources 配置
        try {
            int resId = context.getResources().getIdentifier("config_lidControlsDisplayFold", "bool", "android");
            if (resId > 0) {
                return context.getResources().getBoolean(resId);
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * Two of the three signals are needed. For example, a large phone with a 7.2-inch diagonal but
     * a normal layout bucket and no tablet property scores 1 and is not a pad.
     */
    public static boolean isPadDevice(Context context) {
        int padScore = 0;
        if (PadCheckUtils.isTabletProperty()) {
            padScore++;
        }

        boolean isScreenLarge = PadCheckUtils.isLargeScreen(context);
        boolean isLargeLayout = PadCheckUtils.isLargeLayout(context);

        if (isScreenLarge) {
            padScore++;
        }

        if (isLargeLayout) {
            padScore++;
        }

        LogUtil.d(TAG, "isPad:" + padScore);

        // 至少满足两项判断才视为平板
        return padScore >= 2;
    }

    /**
     * Returns landscape only for the listed brands, and only while the current configuration
     * contradicts the rotation. Every other case returns the user orientation.
     */
    public static int getTargetOrientation(Activity activity) {
        if (isOppoBrand()) {
            if (isOrientationMismatch(activity)) {
                return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            }
        }
        return ActivityInfo.SCREEN_ORIENTATION_USER;
    }

    // 应用横竖屏锁定
    public static void applyOrientation(Activity activity) {

        // This re-evaluates the pad heuristics, including the display metrics, on every call.
        if (isPadDevice(activity)) {
            activity.setRequestedOrientation(PadCheckUtils.getTargetOrientation(activity));
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public static boolean isOppoBrand() {
        String brand = Build.BRAND;
        // Compares Build.BRAND case-insensitively against three fixed strings.
        return brand.equalsIgnoreCase("OPPO") || brand.equalsIgnoreCase("OnePlus") || brand.equalsIgnoreCase("realme");
    }

    // 是否处于错误转向状态
    public static boolean isOrientationMismatch(Activity activity) {
        if (activity == null) {
            return false;
        }
        // 配置中的屏幕方向
        int configOrientation = activity.getResources().getConfiguration().orientation;

        // 当前屏幕方向
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_0:   // 普通竖屏 (Portrait)
            case Surface.ROTATION_180: // 反向竖屏 (Reverse Portrait)
                // 默认认为竖屏对应的常规配置应为 PORTRAIT
                return configOrientation != Configuration.ORIENTATION_PORTRAIT;
            case Surface.ROTATION_90:  // 逆时针旋转 90 度 → 横屏 (Landscape)
            case Surface.ROTATION_270: // 顺时针旋转 90 度 → 反向横屏 (Reverse Landscape)
                // 默认认为横屏对应的常规配置应为 LANDSCAPE
                return configOrientation != Configuration.ORIENTATION_LANDSCAPE;
            default:
                return false;
        }
    }

    // 通过屏幕尺寸
    public static boolean isLargeScreen(Context context) {
        // Uses the real metrics, so system bars are counted in the pixel size. Pixels divided by
        // dpi gives inches per axis, in float division. For example, 1600x2560 at 320 dpi gives 5
        // and 8 inches, and sqrt(25 + 64) is about 9.43, so the check passes.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getRealMetrics(displayMetrics);

        double x = Math.pow(displayMetrics.widthPixels / displayMetrics.xdpi, 2);
        double y = Math.pow(displayMetrics.heightPixels / displayMetrics.ydpi, 2);
        // 屏幕尺寸
        double screenInches = Math.sqrt(x + y);
        boolean is7InchOrLarger = screenInches >= 7;
        LogUtil.d(TAG, "screen x:" + x);
        LogUtil.d(TAG, "screen y:" + y);
        LogUtil.d(TAG, "screenInches:" + screenInches);

        return is7InchOrLarger;
    }

    // 判断是否为大屏布局
    public static boolean isLargeLayout(Context context) {
        Configuration config = context.getResources().getConfiguration();
        // Masking keeps only the size bits of screenLayout. Because the comparison is >=, the
        // bucket above LARGE also counts.
        int screenLayout = config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        // SCREENLAYOUT_SIZE_LARGE = 3
        return screenLayout >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    // 属性判断是否平板
    public static boolean isTabletProperty() {
        // The value is compared case-insensitively to "tablet", and the default or a null result
        // counts as not a tablet.
        String deviceType = SystemPropertiesUtil.getProperty("ro.build.characteristics", "default");
        boolean isPad = false;
        if (deviceType != null && deviceType.equalsIgnoreCase("tablet")) {
            isPad = true;
        }
        LogUtil.d(TAG, "isPad:" + isPad);

        return isPad;
    }

    /**
     * 判断是否为三星设备
     */
    public static boolean isSamsung() {
        String manufacturer = android.os.Build.MANUFACTURER;
        // Lower-cases Build.MANUFACTURER and looks for a substring, so any manufacturer string
        // containing the name matches.
        return manufacturer.toLowerCase().contains("samsung");
    }

    /**
     * 判断是否为双屏设备
     * 基于 persist.sys.muiltdisplay_type 判断
     */
    public static boolean isDualScreenDevice() {
        // Reads the property through the hidden SystemProperties class. Any reflection failure is
        // swallowed and yields false.
        try {
            @SuppressLint("PrivateApi") Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("getInt", String.class, int.class);
            Integer result = (Integer) get.invoke(null, "persist.sys.muiltdisplay_type", 0);
            return result == 2;
        } catch (Exception ignored) {
        }
        return false;
    }

    public static boolean isOplusFoldable() {
        // hasFeature is looked up as a declared method and invoked on the singleton returned by
        // getInstance. Any missing class, method or cast failure yields false.
        try {
            Class<?> configManager = Class.forName("com.oplus.content.OplusFeatureConfigManager");
            Object instance = configManager.getMethod("getInstance").invoke(null);
            Method hasFeature = configManager.getDeclaredMethod("hasFeature", String.class);
            boolean hasFold = (boolean) hasFeature.invoke(instance, "oplus.hardware.type.fold");
            return hasFold;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Checks a package-manager system feature, with no manufacturer filter.
     */
    public static boolean isHuaweiPosture(Context context) {
        PackageManager pm = context.getPackageManager();
        return pm.hasSystemFeature("com.huawei.hardware.sensor.posture");
    }

    public static boolean isFtFoldable() {
        try {
            Class<?> ftDeviceInfoClass = Class.forName("android.util.FtDeviceInfo");
            // getDeviceType is invoked as a static method; the class object passed as receiver is
            // ignored. Only an exact "foldable" result counts, and a null result is false.
            Object type = ftDeviceInfoClass.getMethod("getDeviceType").invoke(ftDeviceInfoClass);
            LogUtil.d("fold", "getDeviceType=" + type);
            return "foldable".equals(type);
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isHonorPosture(Context context) {
        // Requires both the manufacturer match and the system feature. The short-circuit means the
        // package manager is queried only on matching devices.
        return Build.MANUFACTURER.equalsIgnoreCase("HONOR") && context.getPackageManager() != null && context.getPackageManager().hasSystemFeature("com.hihonor.hardware.sensor.posture");
    }
}
