package com.baidu.hi.utils;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

/**
 * Puts a home-screen shortcut that opens one of the app's activities. The shortcut id is the
 * activity's class name, so each activity gets at most one.
 */
public class ShortCutUtil {
    private static final String TAG = "ShortCutUtil";

    /**
     * @return true when the launcher was asked to add the shortcut; false when it is already on
     * the home screen (existenceId is then shown as a toast) or the launcher can't add shortcuts.
     */
    public static boolean addShortCut(Context context, Class<?> target, @StringRes int nameId,
                                      @StringRes int existenceId, @DrawableRes int iconId) {
        final String id = target.getName();
        for (ShortcutInfoCompat pinned : ShortcutManagerCompat.getShortcuts(context, ShortcutManagerCompat.FLAG_MATCH_PINNED)) {
            if (id.equals(pinned.getId())) {
                ToastUtils.showShortResToast(context, existenceId);
                return false;
            }
        }
        if (!ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
            LogUtil.w(TAG, "launcher can't pin shortcuts: " + id);
            return false;
        }
        Intent intent = new Intent(context, target);
        intent.setAction(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(context, id)
                .setShortLabel(context.getString(nameId))
                .setIcon(IconCompat.createWithResource(context, iconId))
                .setIntent(intent)
                .build();
        return ShortcutManagerCompat.requestPinShortcut(context, shortcut, null);
    }
}
