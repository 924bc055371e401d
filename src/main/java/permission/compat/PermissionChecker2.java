/*
 * Checks a permission in two stages: the platform grant for the pid and uid, then the app op tied
 * to that permission.
 */
package permission.compat;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Helper 帮助类在运行时检查权限.
 *
 * @see #checkPermission(Context, String)
 * @see #checkPermissionForUid(Context, String, int, int, String)
 *
 */
public final class PermissionChecker2 {

    /**
     * 检查当前权限
     */
    public static int checkPermission(@NonNull Context ctx, @NonNull String permission) {
        // Checks the calling process itself, using its own pid, uid and package.
        final int pid = android.os.Process.myPid();
        final int uid = android.os.Process.myUid();
        final String packageName = ctx.getPackageName();
        return checkPermissionForUid(ctx, permission, pid, uid, packageName);
    }

    /**
     * 当前pid权限检查.
     */
    public static int checkPermissionForUid(@NonNull Context ctx, @NonNull String permission,
                                            int pid, int uid, String packageName) {
        // Returns 0 when granted, -1 when the platform check fails, and -2 when the permission is
        // granted but its app op is refused.
        if (ctx.checkPermission(permission, pid, uid) == -1) {
            return -1;
        }

        // 检查是否授权
        String op = OpsFacade.toOpName(permission);
        // Permissions without an app op are granted on the platform check alone.
        if (op == null) {
            return 0;
        }

        // A null package resolves to the first package for the uid; a uid with no packages counts
        // as denied.
        if (packageName == null) {
            String[] packages = ctx.getPackageManager().getPackagesForUid(uid);
            if (packages == null || packages.length <= 0) {
                return -1;
            }
            packageName = packages[0];
        }
        // 权限由于app操作而拒绝
        if (OpsFacade.noteOp(ctx, op, packageName) != 0) {
            return -2;
        }

        return 0;
    }
}
