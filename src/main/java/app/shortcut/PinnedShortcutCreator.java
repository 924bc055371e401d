package app.shortcut;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;

import com.baidu.hi.utils.LogUtil;

import java.util.Collections;

/**
 * Asks the launcher to pin the shortcut; the action hears when it is on the home screen. A
 * shortcut pinned before is updated (or, with directLaunchIfPossible, opened) instead.
 */
public class PinnedShortcutCreator extends LegacyShortcutCreator {
    public static final String ACTION_PINNED = "com.baidu.hi.action.SHORTCUT_PINNED";

    @Override
    public void create(Context context, ShortcutInfoCompat shortcutInfo, boolean directLaunchIfPossible, ShortcutAction action) {
        if (isPinned(context, shortcutInfo.getId())) {
            if (directLaunchIfPossible) {
                context.startActivity(shortcutInfo.getIntent());
            } else if (ShortcutManagerCompat.updateShortcuts(context, Collections.singletonList(shortcutInfo))) {
                action.onUpdateSuccess(context, true);
            } else {
                LogUtil.w(ShortcutManager.TAG, "shortcut update refused: " + shortcutInfo.getId());
            }
            return;
        }
        if (!ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
            action.showPermissionDialog(context);
            return;
        }
        Context app = context.getApplicationContext();
        String callbackAction = ACTION_PINNED + "." + shortcutInfo.getId();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                app.unregisterReceiver(this);
                action.onCreateAction(context, true);
            }
        };
        app.registerReceiver(receiver, new IntentFilter(callbackAction));
        PendingIntent callback = PendingIntent.getBroadcast(app, 0,
                new Intent(callbackAction).setPackage(app.getPackageName()),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        if (!ShortcutManagerCompat.requestPinShortcut(context, shortcutInfo, callback.getIntentSender())) {
            LogUtil.w(ShortcutManager.TAG, "pin shortcut refused: " + shortcutInfo.getId());
            app.unregisterReceiver(receiver);
            action.showPermissionDialog(context);
        }
    }

    private boolean isPinned(Context context, String id) {
        for (ShortcutInfoCompat pinned : ShortcutManagerCompat.getShortcuts(context, ShortcutManagerCompat.FLAG_MATCH_PINNED)) {
            if (pinned.getId().equals(id)) {
                return true;
            }
        }
        return false;
    }
}
