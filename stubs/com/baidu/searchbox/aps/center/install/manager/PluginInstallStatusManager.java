// Stand-in for com.baidu.searchbox.aps.center.install.manager.PluginInstallStatusManager (plugin
// framework): 1 installed, 0 not installed, from the plugin records.
package com.baidu.searchbox.aps.center.install.manager;

import android.content.Context;

import com.baidu.searchbox.aps.base.db.PluginCache;

public class PluginInstallStatusManager {
    private final Context context;

    private PluginInstallStatusManager(Context context) {
        this.context = context;
    }

    public static PluginInstallStatusManager getInstance(Context context) {
        return new PluginInstallStatusManager(context);
    }

    public int getPluginState(String packageName, boolean refresh) {
        return PluginCache.getInstance(packageName).getInstallVersion(context) >= 0 ? 1 : 0;
    }
}
