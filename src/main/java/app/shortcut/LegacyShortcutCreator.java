package app.shortcut;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.os.Build;

import androidx.core.content.pm.ShortcutInfoCompat;

import com.baidu.hi.utils.LogUtil;

import java.util.Collections;

/**
 * Asks the launcher for a home-screen shortcut with the install-shortcut broadcast.
 */
public class LegacyShortcutCreator {
    public static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";

    public void create(Context context, ShortcutInfoCompat shortcutInfo, boolean directLaunchIfPossible, ShortcutAction action) {
        Intent install = new Intent(ACTION_INSTALL_SHORTCUT);
        install.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutInfo.getIntent());
        install.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutInfo.getShortLabel().toString());
        if (shortcutInfo.getIcon() != null) {
            shortcutInfo.getIcon().addToShortcutIntent(install, null, context);
        }
        install.putExtra("duplicate", false);
        LogUtil.i(ShortcutManager.TAG, "legacy shortcut: " + shortcutInfo.getId());
        context.sendBroadcast(install);
        action.onCreateAction(context, false);
    }

    /**
     * The app's pinned or dynamic shortcut with this id as the launcher holds it; null when there
     * is none (or before Android 7.1, which keeps no shortcut list).
     */
    public ShortcutInfo getShortcutInfo(Context context, String id) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            return null;
        }
        android.content.pm.ShortcutManager manager = context.getSystemService(android.content.pm.ShortcutManager.class);
        if (manager == null) {
            return null;
        }
        for (ShortcutInfo info : manager.getPinnedShortcuts()) {
            if (info.getId().equals(id)) {
                return info;
            }
        }
        for (ShortcutInfo info : manager.getDynamicShortcuts()) {
            if (info.getId().equals(id)) {
                return info;
            }
        }
        return null;
    }

    /** Hands the changed shortcut back to the launcher; false when it was refused (rate limit). */
    public boolean updatePinShortcut(Context context, ShortcutInfo info) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            return false;
        }
        android.content.pm.ShortcutManager manager = context.getSystemService(android.content.pm.ShortcutManager.class);
        return manager != null && manager.updateShortcuts(Collections.singletonList(info));
    }
}
