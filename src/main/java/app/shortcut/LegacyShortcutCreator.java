package app.shortcut;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.pm.ShortcutInfoCompat;

import com.baidu.hi.utils.LogUtil;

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
}
