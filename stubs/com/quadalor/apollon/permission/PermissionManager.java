// Stand-in for com.quadalor.apollon.permission.PermissionManager (wallet base SDK).
package com.quadalor.apollon.permission;

import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionManager {
    public static boolean checkCallingPermission(Context context, String permission) {
        return context != null && context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
