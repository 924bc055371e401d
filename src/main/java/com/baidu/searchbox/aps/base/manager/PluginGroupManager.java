/*
 * Groups the plugin records stored in PluginDatabase by package name, so each package gets one
 * holder with a slot for each of the three record types. getAllPluginGroup builds a holder for
 * every package in the database. getPluginGroup builds a holder for one package, and
 * getPluginByType reads a single slot from that holder. Every method is static and reads the
 * database fresh on each call.
 */
package com.baidu.searchbox.aps.base.manager;

import android.content.Context;

import com.baidu.searchbox.aps.base.Plugin;
import com.baidu.searchbox.aps.base.db.PluginDatabase;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Composite all the different kinds of Plugin (Installed, downloading and updating) together as a group.
 */
public class PluginGroupManager {

    /**
     * Only static methods are offered, so the class is never instantiated.
     */
    private PluginGroupManager() {
    }

    /**
     * Each slot keeps one plugin. If the database holds two records of the same type for a
     * package, the one met later in the list overwrites the earlier one.
     */
    public static class PluginGroup {
        public Plugin installPlugin;
        public Plugin downloadPlugin;
        public Plugin updatePlugin;
    }

    private static final String TAG = "PluginGroupManager";

    /**
     * Returns null, not an empty map, when the database returns a null list. Null entries are
     * skipped. A record whose type is not 1, 2 or 3 still creates a group for its package but
     * fills no slot, so a map value can have all three slots null.
     */
    public static Map<String, PluginGroup> getAllPluginGroup(Context context) {
        List<Plugin> plugins = PluginDatabase.getInstance(context).getAllPlugins();
        if (plugins == null) {
            return null;
        }

        Map<String, PluginGroup> pluginMap = new HashMap<String, PluginGroup>();
        PluginGroup item;
        for (Plugin plugin : plugins) {
            if (plugin == null) {
                continue;
            }
            String pluginName = plugin.getPackageName();
            // HashMap accepts a null key, so records without a package name are grouped together
            // under null.
            if (pluginMap.containsKey(pluginName)) {
                item = pluginMap.get(pluginName);
            } else {
                item = new PluginGroup();
                pluginMap.put(pluginName, item);
            }

            // Plugin types: 1 installed, 2 downloaded, 3 update
            if (plugin.type == 1) {
                item.installPlugin = plugin;
            } else if (plugin.type == 2) {
                item.downloadPlugin = plugin;
            } else if (plugin.type == 3) {
                item.updatePlugin = plugin;
            }
        }
        return pluginMap;
    }

    /**
     * getPluginGroup never returns null, so no null check is needed here. The result is null when
     * the slot is empty or when type is anything other than 1, 2 or 3.
     */
    public static Plugin getPluginByType(Context context, String packageName, int type) {
        PluginGroup pluginGroup = PluginGroupManager.getPluginGroup(context, packageName);
        Plugin plugin = null;
        if (type == 1) {
            plugin = pluginGroup.installPlugin;
        } else if (type == 2) {
            plugin = pluginGroup.downloadPlugin;
        } else if (type == 3) {
            plugin = pluginGroup.updatePlugin;
        }
        return plugin;
    }

    /**
     * Always returns a new holder. When the database returns null or no matching records, all
     * three slots are null.
     */
    public static PluginGroup getPluginGroup(Context context, String packageName) {
        List<Plugin> plugins = PluginDatabase.getInstance(context).getPluginsByPackage(packageName);
        PluginGroup item = new PluginGroup();
        if (plugins != null) {
            for (Plugin plugin : plugins) {
                if (plugin == null) {
                    continue;
                }

                if (plugin.type == 1) {
                    item.installPlugin = plugin;
                } else if (plugin.type == 2) {
                    item.downloadPlugin = plugin;
                } else if (plugin.type == 3) {
                    item.updatePlugin = plugin;
                }
            }
        }
        return item;
    }
}
