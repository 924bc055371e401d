// Stand-in for com.baidu.searchbox.aps.center.ui.detail.PluginLoadManager (plugin centre: loads a plugin for its detail page; plugins never load, so the handler hears nothing).
package com.baidu.searchbox.aps.center.ui.detail;

public class PluginLoadManager {
    private static PluginLoadManager instance;
    private android.os.Handler handler;

    public static synchronized PluginLoadManager getInstance(android.content.Context context) {
        if (instance == null) {
            instance = new PluginLoadManager();
        }
        return instance;
    }

    public void setHandler(android.os.Handler handler) {
        this.handler = handler;
    }

    public void loadPlugin(String packageName) {
    }
}
