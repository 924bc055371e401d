/*
 * Starts a request for the permission to draw over other apps and reports the outcome as one of
 * the int codes below. getPermissionResult picks a route. When AppRuntime2.needsOverlayHelper() is
 * true, it delegates to OverlaySettingsHelper. Otherwise it launches the system overlay-settings
 * screen for this package. Each route returns false only when launching fails. That flag and two
 * AppRuntime2 checks then pick the code. canDrawOverlays reads the current grant directly, apart
 * from the request flow.
 */
package com.baidu.hi.utils.overlaypermission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import runtime.AppRuntime2;
import device.OverlaySettingsHelper;

import com.baidu.hi.utils.LogUtil;

public class OverlayPermissionManager {

    public static final String TAG = "PermissionManager";
    public static final int RESULT_GRANTED = 0;
    public static final int RESULT_NEED_SETTINGS = 1;
    public static final int RESULT_UNSUPPORTED = 2;
    public static final int RESULT_DENIED = 3;

    public @interface OverlayPermissionResult {
    }

    @OverlayPermissionResult
    public static int applyPermission(Context context) {
        LogUtil.w("PermissionManager", "applyOverlayPermission");
        return getPermissionResult(context);
    }

    @OverlayPermissionResult
    public static int getPermissionResult(Context context) {
        boolean success;
        if (AppRuntime2.needsOverlayHelper()){
            success=tryGrantViaHelper(context);
        }else {
            success = openOverlaySettings(context);
        }
        // A launch that succeeded on the helper route always yields RESULT_GRANTED, because
        // needsOverlayHelper() is true there. On the settings route, the launch gives
        // RESULT_GRANTED only when isOverlayGrantedAfterRequest() holds, and RESULT_NEED_SETTINGS
        // otherwise.
        if (success && (AppRuntime2.isOverlayGrantedAfterRequest() || AppRuntime2.needsOverlayHelper()))
            return RESULT_GRANTED;
        else if (success)
            return RESULT_NEED_SETTINGS;
        else
            return RESULT_DENIED;

    }

    public static boolean openOverlaySettings(Context context) {
        // Any exception, for example when no activity handles the intent, is logged and turned
        // into false, which maps to RESULT_DENIED.
        try {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            LogUtil.e("PermissionManager", e.getMessage(), e);
            return false;
        }
    }

    /**
     * Only OverlayPermissionException is caught here, and it becomes false; any other exception
     * reaches the caller.
     */
    public static boolean tryGrantViaHelper(Context context) {
        try {
            OverlaySettingsHelper.openSettings(context);
            return true;
        } catch (OverlayPermissionException e) {
            LogUtil.e("PermissionManager", e.getMessage(), e);
            e.printStackTrace();
            return false;
        }
    }

    public static boolean hasOverlayPermission(Context context) {
        return canDrawOverlays(context);
    }

    public static boolean canDrawOverlays(Context context) {
        return Settings.canDrawOverlays(context);
    }

}
