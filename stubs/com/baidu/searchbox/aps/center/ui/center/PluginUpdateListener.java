// Stand-in for com.baidu.searchbox.aps.center.ui.center.PluginUpdateListener (plugin centre: called when the plugin list was refreshed).
package com.baidu.searchbox.aps.center.ui.center;

public class PluginUpdateListener {
    public PluginUpdateListener(android.app.Activity activity) {
    }

    public void onUpdated() {
    }
}
