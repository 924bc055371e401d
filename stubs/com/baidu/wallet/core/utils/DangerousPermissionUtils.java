// Stand-in for com.baidu.wallet.core.utils.DangerousPermissionUtils (wallet SDK: what a dangerous
// permission is for, told to the user before the system asks). The words come from the system's own
// label and description of each dangerous permission the app declares.
package com.baidu.wallet.core.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DangerousPermissionUtils {
    /** A permission and the words shown for it. */
    public static class DangerousPermission {
        public String permission;
        public String title;
        public String description;
        public String positiveText;
        public String negativeText;

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getPositiveText() {
            return positiveText;
        }

        public String getNegativeText() {
            return negativeText;
        }
    }

    /** The dialog that explains a permission. */
    public static class DangerousPermissionDialog extends com.baidu.wallet.base.widget.dialog.PromptDialog {
        public DangerousPermissionDialog(Context context) {
            super(context);
        }
    }

    private static final DangerousPermissionUtils INSTANCE = new DangerousPermissionUtils();
    private final Map<String, DangerousPermission> permissions = new HashMap<>();

    public static DangerousPermissionUtils getInstance() {
        return INSTANCE;
    }

    /** Reads the dangerous permissions the app declares and the system's words for them. */
    public synchronized void init(Context context) {
        permissions.clear();
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (pi.requestedPermissions == null) {
                return;
            }
            for (String name : pi.requestedPermissions) {
                try {
                    PermissionInfo info = pm.getPermissionInfo(name, 0);
                    if ((info.getProtection() & PermissionInfo.PROTECTION_DANGEROUS) == 0) {
                        continue;
                    }
                    DangerousPermission p = new DangerousPermission();
                    p.permission = name;
                    CharSequence label = info.loadLabel(pm);
                    CharSequence desc = info.loadDescription(pm);
                    p.title = label == null ? name : label.toString();
                    p.description = desc == null ? p.title : desc.toString();
                    p.positiveText = context.getString(android.R.string.ok);
                    p.negativeText = context.getString(android.R.string.cancel);
                    permissions.put(name, p);
                } catch (PackageManager.NameNotFoundException e) {
                    // a permission the system does not know
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // the app's own package is always there
        }
    }

    public synchronized Map<String, DangerousPermission> getPermissionsMap() {
        return new HashMap<>(permissions);
    }

    /** The statistics values of a choice: the permission, where it was asked from, and the choice. */
    public List<String> getPermissionCoreStatValues(DangerousPermission permission, boolean fromLangbridge, String choice) {
        List<String> l = new ArrayList<>();
        l.add(permission == null ? "" : permission.permission);
        l.add(fromLangbridge ? "langbridge" : "native");
        l.add(choice);
        return l;
    }

    /** The permission's own label from the system, or its name when the system has none. */
    public String getPermissionDialogDescription(Context context, String permission) {
        try {
            PermissionInfo info = context.getPackageManager().getPermissionInfo(permission, 0);
            CharSequence label = info.loadLabel(context.getPackageManager());
            return label == null ? permission : label.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return permission;
        }
    }
}
