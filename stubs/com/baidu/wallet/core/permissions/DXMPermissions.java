// Stand-in for com.baidu.wallet.core.permissions.DXMPermissions (wallet SDK): whether permissions are
// granted.
package com.baidu.wallet.core.permissions;

public class DXMPermissions {
    /** True when every one of the permissions is granted. */
    public static boolean isGranted(android.content.Context context, String[] permissions) {
        for (String p : permissions) {
            if (context.checkSelfPermission(p) != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
