/*
 * Static wrappers for AppOpsManager calls that need API 23. OpsFacade calls them only on devices
 * at that level or newer.
 */
package permission.compat;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;

@TargetApi(23)
public class AppOpsApi23 {
    public static String permissionToOp(String permission) {
        return AppOpsManager.permissionToOp(permission);
    }

    public static int noteProxyOp2(Context ctx, String op, String packageName) {
        AppOpsManager appOpsManager = ctx.getSystemService(AppOpsManager.class);
        // A result of 0 is AppOpsManager.MODE_ALLOWED; other modes mean the operation is not
        // allowed.
        return appOpsManager.noteProxyOp(op, packageName);
    }
}
