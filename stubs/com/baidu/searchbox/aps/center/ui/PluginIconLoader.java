// Stand-in for com.baidu.searchbox.aps.center.ui.PluginIconLoader (plugin framework): a plugin's icon;
// the installed app's icon when the package is installed, else the host's.
package com.baidu.searchbox.aps.center.ui;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

public class PluginIconLoader {
    public static Drawable load(Context context, String iconUrl, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            return pm.getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return context.getApplicationInfo().loadIcon(pm);
        }
    }
}
