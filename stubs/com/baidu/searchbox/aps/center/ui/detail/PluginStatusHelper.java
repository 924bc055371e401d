// Stand-in for com.baidu.searchbox.aps.center.ui.detail.PluginStatusHelper (plugin centre: builds the controller of a plugin detail page).
package com.baidu.searchbox.aps.center.ui.detail;

public class PluginStatusHelper {
    private PluginStatusHelper() {
    }

    public static PluginController createController(android.content.Context context, String packageName) {
        return new PluginController(context, packageName);
    }
}
