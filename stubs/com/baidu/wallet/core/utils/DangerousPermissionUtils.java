// Stand-in for com.baidu.wallet.core.utils.DangerousPermissionUtils (wallet SDK: what a dangerous permission is for, told to the user before it is asked).
package com.baidu.wallet.core.utils;

public class DangerousPermissionUtils {
    /** A permission and the words shown for it. */
    public static class DangerousPermission {
        public String permission;
        public String title;
        public String description;
    }

    /** The dialog that explains a permission. */
    public static class DangerousPermissionDialog {
    }

    private static final DangerousPermissionUtils INSTANCE = new DangerousPermissionUtils();

    public static DangerousPermissionUtils getInstance() {
        return INSTANCE;
    }

    /** The permission's own label from the system, or its name when the system has none. */
    public String getPermissionDialogDescription(android.content.Context context, String permission) {
        try {
            android.content.pm.PermissionInfo info = context.getPackageManager().getPermissionInfo(permission, 0);
            CharSequence label = info.loadLabel(context.getPackageManager());
            return label == null ? permission : label.toString();
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return permission;
        }
    }
}
