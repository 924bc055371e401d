// Stand-in for com.baidu.searchbox.aps.center.init.manager.PresetPluginLoader (plugin centre: reads the plugins shipped inside the app).
package com.baidu.searchbox.aps.center.init.manager;

public class PresetPluginLoader {
    private static PresetPluginLoader instance;

    private PresetPluginLoader() {
    }

    public static synchronized PresetPluginLoader getInstance(android.content.Context context) {
        if (instance == null) {
            instance = new PresetPluginLoader();
        }
        return instance;
    }

    /** The plugins shipped inside the app: none, this build carries no plugin packages. */
    public java.util.Map<String, com.baidu.searchbox.aps.center.init.manager.preset.PresetPluginInfo> loadPresetPlugins() {
        return new java.util.HashMap<>();
    }
}
