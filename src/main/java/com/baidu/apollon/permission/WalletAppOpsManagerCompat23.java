/*
 * Calls the API 23 `AppOpsManager` directly, and is reached only through the SDK check in
 * `WalletAppOpsManagerCompat`.
 */
package com.baidu.apollon.permission;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;

@TargetApi(23)
class WalletAppOpsManagerCompat23 {

    public WalletAppOpsManagerCompat23() {
    }

    /**
     * Fetches the system service on every call, and passes its result straight back.
     */
    public static int noteOp(Context context, String op, int uid, String packageName) {
        return context.getSystemService(AppOpsManager.class).noteOp(op, uid, packageName);
    }

    public static int noteProxyOp(Context context, String op, String packageName) {
        return context.getSystemService(AppOpsManager.class).noteProxyOp(op, packageName);
    }

    public static String permissionToOp(String permission) {
        return AppOpsManager.permissionToOp(permission);
    }

}
