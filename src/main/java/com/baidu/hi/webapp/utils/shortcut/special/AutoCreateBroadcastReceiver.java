/*
 * Handles the auto-create shortcut broadcast. When the intent carries both an id and a label, it
 * looks up that shortcut's ShortcutInfo through LegacyShortcutCreator. It then overwrites the
 * info's title with the label and asks the creator to update the pinned shortcut. A missing extra
 * or a missing info ends the call quietly.
 */
package com.baidu.hi.webapp.utils.shortcut.special;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;

import com.baidu.hi.utils.LogUtil;

import java.lang.reflect.Field;

import app.shortcut.LegacyShortcutCreator;

public class AutoCreateBroadcastReceiver extends BroadcastReceiver {

    public static final String TAG = "AutoCreateBroadcastReceiver";

    public static final String AUTO_CREATE_ACTION  = "com.shortcut.core.auto_create";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        LogUtil.i(TAG, "onReceive: " + action);
        if (AUTO_CREATE_ACTION.equals(action)) {
            String id = intent.getStringExtra("extra_id");
            String label = intent.getStringExtra("extra_label");
            LogUtil.i(TAG, "Shortcut auto create callback, id = " + id + ", label = " + label);
            // Both extras are required, and if either one is null nothing is updated.
            if (id != null && label != null) {
                ShortcutInfo info = new LegacyShortcutCreator().getShortcutInfo(context, id);
                if (info != null) {
                    try {
                        // ShortcutInfo has no public setter for the title, so set it reflectively
                        Field f = info.getClass().getDeclaredField("mTitle");
                        // setAccessible lets the reflective write succeed even when the field is
                        // not public.
                        f.setAccessible(true);
                        f.set(info, label);
                        // A fresh creator instance performs the update, and its result is only
                        // logged at debug level.
                        LogUtil.d(TAG,"updatePinShortcut: "+new LegacyShortcutCreator().updatePinShortcut(context,info));
                    } catch (Exception e) {
                        LogUtil.e(TAG, "receive error, ", e);
                    }
                }
            }
        }
    }
}
