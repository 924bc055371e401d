/*
 * Picks the vendor's floating-window permission page and starts it in a new task. Xiaomi uses the
 * MIUI security center's editor, whose activity class is different on V6 and V7. Huawei uses the
 * system manager's add-view monitor. Meizu uses the security app's per-app page. Where the page
 * takes the package name, it goes along as an extra. Any other vendor, or a start that fails, ends
 * in OverlayPermissionException, which the caller must handle.
 */
package device;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.baidu.hi.utils.SysUtils;
import com.baidu.hi.utils.overlaypermission.OverlayPermissionException;

/**
 * Opens the ROM's own floating-window permission page (Xiaomi, Huawei, Meizu before Android 6).
 */
public final class OverlaySettingsHelper {
    private OverlaySettingsHelper() {}

    public static void openSettings(Context context) throws OverlayPermissionException {
        Intent intent = new Intent();
        if (SysUtils.isXiaomi()) {
            String romVersion = SysUtils.getMiuiVersionName();
            intent.setAction("miui.intent.action.APP_PERM_EDITOR");
            intent.setClassName("com.miui.securitycenter", "V6".equals(romVersion) || "V7".equals(romVersion)
                    ? "com.miui.permcenter.permissions.AppPermissionsEditorActivity"
                    : "com.miui.permcenter.permissions.PermissionsEditorActivity");
            intent.putExtra("extra_pkgname", context.getPackageName());
        } else if (SysUtils.isHuawei()) {
            intent.setClassName("com.huawei.systemmanager", "com.huawei.systemmanager.addviewmonitor.AddViewMonitorActivity");
        } else if (SysUtils.isMeizu()) {
            intent.setAction("com.meizu.safe.security.SHOW_APPSEC");
            intent.setClassName("com.meizu.safe", "com.meizu.safe.security.AppSecActivity");
            intent.putExtra("packageName", context.getPackageName());
        } else {
            throw new OverlayPermissionException("no overlay settings page on " + Build.MANUFACTURER);
        }
        // NEW_TASK lets the page start from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            throw new OverlayPermissionException(e.getMessage());
        }
    }
}
