// Stand-in for com.baidu.searchbox.aps.center.install.state.InstallStateManager (plugin framework): the
// install state of each plugin key as last set, else as the plugin records tell it: 2 installed (3 with
// an update), 1 not installed, 0 no data.
package com.baidu.searchbox.aps.center.install.state;

import android.content.Context;

import com.baidu.searchbox.aps.base.manager.PluginGroupManager;

import java.util.HashMap;
import java.util.Map;

public class InstallStateManager {
    private static final InstallStateManager INSTANCE = new InstallStateManager();
    private final Map<String, Integer> states = new HashMap<>();
    private Context context;

    public static InstallStateManager getInstance(Context context) {
        if (INSTANCE.context == null && context != null) {
            INSTANCE.context = context.getApplicationContext();
        }
        return INSTANCE;
    }

    public synchronized void setState(String key, int state) { states.put(key, state); }

    public synchronized int getState(String key) {
        Integer s = states.get(key);
        if (s != null) {
            return s;
        }
        PluginGroupManager.PluginGroup group = PluginGroupManager.getPluginGroup(context, key);
        if (group.installPlugin != null && group.installPlugin.enable && !group.installPlugin.needRemove) {
            return group.updatePlugin != null ? 3 : 2;
        }
        return group.downloadPlugin != null || group.updatePlugin != null ? 1 : 0;
    }
}
