// Stand-in for com.baidu.searchbox.aps.base.db.PluginDatabase (plugin framework): the plugin records,
// kept in memory. No plugin server feeds it here, so it holds only what the app adds.
package com.baidu.searchbox.aps.base.db;

import android.content.Context;

import com.baidu.searchbox.aps.base.Plugin;

import java.util.ArrayList;
import java.util.List;

public class PluginDatabase {
    private static final PluginDatabase INSTANCE = new PluginDatabase();
    private final List<Plugin> plugins = new ArrayList<>();

    public static PluginDatabase getInstance(Context context) {
        return INSTANCE;
    }

    public synchronized void addPlugin(Plugin plugin) {
        plugins.add(plugin);
    }

    public synchronized List<Plugin> getAllPlugins() {
        return new ArrayList<>(plugins);
    }

    public synchronized List<Plugin> getPluginsByPackage(String packageName) {
        List<Plugin> out = new ArrayList<>();
        for (Plugin p : plugins) {
            if (packageName != null && packageName.equals(p.getPackageName())) {
                out.add(p);
            }
        }
        return out;
    }
}
