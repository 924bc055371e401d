/*
 * Wraps AppOpsManager behind a static implementation chosen once by SDK level. Static toOpName and
 * noteOp delegate to that implementation.
 */
package permission.compat;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;

/**
 * AppOpsManager调用的封装.
 */
public final class OpsFacade {
    /**
     * From API level 23 calls go through AppOpsImpl, which uses AppOpsManager methods that need API
     * level 23 or later; older devices use the OpsBase fallback.
     */
    public static final OpsBase implementation =
            Build.VERSION.SDK_INT >= 23 ? new AppOpsImpl() : new OpsBase();

    public static class OpsBase {
        /**
         * 从权限中获得Operation字符串,可能是null.
         */
        public String toOpName(String permission) {
            // Null tells PermissionChecker2 that no app op applies, so its platform permission
            // check alone decides.
            return null;
        }

        /**
         * 检查Operation.
         */
        public int noteOp(Context ctx, String op, String packageName) {
            // Non-zero means not allowed. PermissionChecker2 never reaches this on the fallback
            // path, because toOpName returns null there first.
            return 1;
        }
    }

    public static class AppOpsImpl extends OpsBase {
        @Override
        public String toOpName(String permission) {
            return AppOpsApi23.permissionToOp(permission);
        }

        @Override
        public int noteOp(Context ctx, String op, String packageName) {
            return AppOpsApi23.noteProxyOp2(ctx, op, packageName);
        }
    }

    public static String toOpName(@NonNull String permission) {
        return implementation.toOpName(permission);
    }

    public static int noteOp(@NonNull Context ctx, @NonNull String op, @NonNull String packageName) {
        return implementation.noteOp(ctx, op, packageName);
    }
}
