// Stand-in for com.baidu.searchbox.aps.center.ui.detail.PluginStatusHelper (plugin centre: builds the controller of a plugin detail page).
package com.baidu.searchbox.aps.center.ui.detail;

public class PluginStatusHelper {
    private PluginStatusHelper() {
    }

    /** No plugin has a detail page: plugins never install in this build. */
    public static boolean hasPluginDetail(android.content.Context context, String packageName) {
        return false;
    }

    /** With no detail to show, the page closes. */
    public static boolean shouldFinishDetail(android.content.Context context, String packageName) {
        return true;
    }

    public static PluginController createController(android.content.Context context, String packageName) {
        return new PluginController(context, packageName);
    }
}
