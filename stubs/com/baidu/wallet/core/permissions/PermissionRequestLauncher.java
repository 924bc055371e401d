// Stand-in for com.baidu.wallet.core.permissions.PermissionRequestLauncher (wallet SDK: asks for permissions; what is already granted is reported at once, the rest are asked of the system).
package com.baidu.wallet.core.permissions;

public class PermissionRequestLauncher {
    public static void launch(android.app.Activity activity, java.util.List<String> permissions, Object interceptor, OnPermissionCallback callback) {
        java.util.List<String> granted = new java.util.ArrayList<>();
        java.util.List<String> missing = new java.util.ArrayList<>();
        for (String p : permissions) {
            if (activity.checkSelfPermission(p) == android.content.pm.PackageManager.PERMISSION_GRANTED) {
                granted.add(p);
            } else {
                missing.add(p);
            }
        }
        if (missing.isEmpty()) {
            if (callback != null) {
                callback.onGranted(granted, true);
            }
            return;
        }
        activity.requestPermissions(missing.toArray(new String[0]), 0x5A11);
    }
}
