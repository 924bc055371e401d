// Stand-in for com.baidu.searchbox.aps.center.db.manager.PluginDBManager (plugin framework): writes
// preset and network plugin entries to the plugin records.
package com.baidu.searchbox.aps.center.db.manager;

import android.content.Context;

import com.baidu.searchbox.aps.base.Plugin;
import com.baidu.searchbox.aps.base.db.PluginDatabase;
import com.baidu.searchbox.aps.center.init.manager.preset.PresetPluginInfo;

public class PluginDBManager {
    private final Context context;

    private PluginDBManager(Context context) {
        this.context = context;
    }

    public static PluginDBManager getInstance(Context context) {
        return new PluginDBManager(context);
    }

    public void handlePreset(boolean installed, PresetPluginInfo info) {
        Plugin p = new Plugin();
        p.packageName = info.getPackageName();
        p.version = info.version;
        p.type = installed ? 1 : 2;
        PluginDatabase.getInstance(context).addPlugin(p);
    }

    public void handleNet(Plugin plugin) {
        PluginDatabase.getInstance(context).addPlugin(plugin);
    }
}
