/*
 * Handles two plain-string commands from Flutter about the draw-over-other-apps permission.
 * gotoDrawOverlaysManagerPage asks OverlayPermissionManager to apply for it, and canDrawOverlays
 * checks it; both use the current top activity.
 */
package com.baidu.hi.flutter.event;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.baidu.hi.ActivityStackManager;
import com.baidu.hi.flutter.base.Pigeon;
import com.baidu.hi.utils.overlaypermission.OverlayPermissionManager;

/**
 * 设置和检测悬浮窗权限
 */
public class DrawOverlaysHandler implements FlutterEventHandler {

    @Nullable
    @Override
    public Object handleSync(@Nullable String params) {
        // Null params, an unknown command, or no top activity all answer false; commands are
        // matched exactly, so "candrawoverlays" also gives false.
        if (params == null) {
            return false;
        } else {
            if (params.equals("gotoDrawOverlaysManagerPage")) {
                Activity activity = ActivityStackManager.getTopActivity();
                if (activity == null) {
                    return false;
                }
                return OverlayPermissionManager.applyPermission(activity);
            }
            if (params.equals("canDrawOverlays")) {
                Activity activity = ActivityStackManager.getTopActivity();
                if (activity == null) {
                    return false;
                }
                return OverlayPermissionManager.hasOverlayPermission(activity);
            }
        }
        return false;
    }

    @Override
    public boolean handleAsync(String params, Pigeon.ApiResult result) {
        // 不需要处理异步情况
        return EventHandlerDefaults.handleAsyncDefault(this, params, result);
    }
}
