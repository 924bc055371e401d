/*
 * Gives app-ops calls one static entry point. At class load it picks an implementation by SDK
 * level. From API 23 on, each call forwards to `WalletAppOpsManagerCompat23`, which uses the
 * system `AppOpsManager`. Below 23, the base implementation answers `MODE_IGNORED` for both note
 * calls and null for `permissionToOp`.
 */
package com.baidu.apollon.permission;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;

public final class WalletAppOpsManagerCompat {

    /**
     * Uses the API 23 implementation from API level 23 on, and the fallback below it.
     */
    private static final AppOpsManagerImpl IMPL =
            Build.VERSION.SDK_INT >= 23 ? new AppOpsManager23() : new AppOpsManagerImpl();
    /**
     * Result from {@link #noteOp}, {@link #noteProxyOp}: the given caller is
     * allowed to perform the given operation.
     */
    public static final int MODE_ALLOWED = 0;
    /**
     * Returned by every note call below API 23; the value matches the platform's
     * `AppOpsManager.MODE_IGNORED`.
     */
    public static final int MODE_IGNORED = 1;
    /**
     * Matches the platform's `AppOpsManager.MODE_DEFAULT` value.
     */
    public static final int MODE_DEFAULT = 3;

    private WalletAppOpsManagerCompat() {
    }

    public static int noteOp(@NonNull final Context context, @NonNull final String op, final int uid, @NonNull final String packageName) {
        return IMPL.noteOp(context, op, uid, packageName);
    }

    public static int noteProxyOp(@NonNull final Context context, @NonNull final String permission, @NonNull final String packageName) {
        return IMPL.noteProxyOp(context, permission, packageName);
    }

    /**
     * Returns null below API 23, so callers must handle a missing op name.
     */
    public static String permissionToOp(@NonNull final String permission) {
        return IMPL.permissionToOp(permission);
    }

    /**
     * The private constructor means only the enclosing class and its nested classes can create or
     * extend it.
     */
    public static class AppOpsManagerImpl {
        private AppOpsManagerImpl() {
        }

        public int noteOp(Context context, String op, int uid, String packageName) {
            return MODE_IGNORED;
        }

        public int noteProxyOp(Context context, String permission, String packageName) {
            return MODE_IGNORED;
        }

        public String permissionToOp(String permission) {
            return null;
        }
    }

    public static class AppOpsManager23 extends AppOpsManagerImpl {
        private AppOpsManager23() {
            super();
        }

        @Override
        public int noteOp(Context context, String op, int uid, String packageName) {
            return WalletAppOpsManagerCompat23.noteOp(context, op, uid, packageName);
        }

        @Override
        public int noteProxyOp(Context context, String permission, String packageName) {
            return WalletAppOpsManagerCompat23.noteProxyOp(context, permission, packageName);
        }

        @Override
        public String permissionToOp(String permission) {
            return WalletAppOpsManagerCompat23.permissionToOp(permission);
        }
    }
}
