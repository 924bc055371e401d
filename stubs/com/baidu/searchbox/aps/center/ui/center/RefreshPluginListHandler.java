// Stand-in for com.baidu.searchbox.aps.center.ui.center.RefreshPluginListHandler (plugin centre: UI handler of the plugin list; messages are dropped).
package com.baidu.searchbox.aps.center.ui.center;

public class RefreshPluginListHandler extends android.os.Handler {
    public RefreshPluginListHandler(android.app.Activity activity, android.os.Looper looper) {
        super(looper);
    }
}
