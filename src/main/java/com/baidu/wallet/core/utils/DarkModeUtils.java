/*
 * Keeps the app in light appearance in two ways. It sets AppCompat's default night mode to "no"
 * through reflection, so the code also runs when AppCompat is not on the classpath. On API 29 and
 * above it also turns off Force Dark on an Activity's decor view. isDarkModeDisabled reads the
 * AppCompat default back, and isSystemInDarkMode checks the system configuration independently.
 * Failures are logged and swallowed, never thrown to the caller.
 */
package com.baidu.wallet.core.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.view.View;
import android.view.Window;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class DarkModeUtils {

    private static final String LOG_TAG = "DarkModeUtils";
    /**
     * Fallback used when the MODE_NIGHT_NO field can't be read reflectively, and the value that
     * isDarkModeDisabled compares against.
     */
    private static final int MODE_NIGHT_NO = 1;

    /**
     * 禁用 AppCompat 的 Night Mode
     *
     * @note 只有当 AppCompat 存在时才会执行，否则不执行任何操作。
     */
    private static void disableAppCompatNightMode() {
        try {
            // If AppCompat is absent, this lookup throws ClassNotFoundException and the method
            // quietly does nothing.
            Class<?> appCompatDelegateClass = Class.forName("androidx.appcompat.app.AppCompatDelegate");
            int modeNoId;
            try {
                Field modeNoField = appCompatDelegateClass.getField("MODE_NIGHT_NO");
                // The field is static, so getInt takes a null receiver.
                modeNoId = modeNoField.getInt(null);
            } catch (NoSuchFieldException e) {
                // Only a missing field falls back to the local constant; other reflection errors
                // go to the outer catch and are logged.
                modeNoId = MODE_NIGHT_NO;
            }

            Method setDefaultNightMode = appCompatDelegateClass.getMethod("setDefaultNightMode", int.class);
            // A static call with a null receiver sets the process-wide default, not just one
            // Activity's mode.
            setDefaultNightMode.invoke(null, modeNoId);
        } catch (ClassNotFoundException e) {
            // Ignore: Class is optional.
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "Failed to disable AppCompat night mode", e);
        }
    }

    /**
     * 禁用深色模式（同时影响 AppCompat 和系统 Force Dark）。
     *
     * @param context 任意 Context，优先传 Activity。
     */
    public static void disableDarkMode(Context context) {
        if (context == null) {
            return;
        }
        // The AppCompat step ignores the context, so a non-Activity context still changes the
        // AppCompat default; only the Force Dark step needs an Activity.
        disableAppCompatNightMode();
        disableForceDark(context);
    }

    /**
     * 获取当前是否已禁用深色模式
     * @return 已禁用深色模式返回 true，否则返回 false
     */
    public static boolean isDarkModeDisabled() {
        int nightMode;
        try {
            Class<?> appCompatDelegateClass = Class.forName("androidx.appcompat.app.AppCompatDelegate");
            Method getDefaultNightModeMethod = appCompatDelegateClass.getMethod("getDefaultNightMode");
            // The boxed Integer is unboxed here; any failure, including AppCompat being absent,
            // reports false.
            nightMode = (int)getDefaultNightModeMethod.invoke(null);
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "Failed to check dark mode status", e);
            return false;
        }
        // The comparison uses the local constant, not the reflectively read field.
        return nightMode == MODE_NIGHT_NO;
    }

    /**
     * 检查系统是否处于深色模式
     * @param context 上下文对象
     * @return 如果系统处于深色模式返回true，否则返回false
     */
    public static boolean isSystemInDarkMode(Context context) {
        if (context == null) {
            return false;
        }
        Configuration configuration = context.getResources().getConfiguration();
        // Only the night bits of uiMode are compared, so UI_MODE_NIGHT_UNDEFINED and
        // UI_MODE_NIGHT_NO both count as not dark.
        return (configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * 禁用系统 Force Dark
     *
     * @param context 应用上下文
     *
     * @note 只有在Android 10 (API 29)及以上版本，并且context是Activity时才会执行，否则不执行任何操作。
     */
    private static void disableForceDark(Context context) {
        // setForceDarkAllowed exists from API 29, and only an Activity has a window to apply it
        // to.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q // Version 10
                && context instanceof Activity) {
            try {
                Activity activity = (Activity) context;
                Window window = activity.getWindow();
                if (window != null) {
                    View decorView = window.getDecorView();
                    if (decorView != null) {
                        // Setting it on the decor view turns Force Dark off for that window's view
                        // hierarchy.
                        decorView.setForceDarkAllowed(false);
                    }
                }
            } catch (Exception e) {
                LogUtil.e(LOG_TAG, "Failed to disable Force Dark", e);
            }
        }
    }
}
