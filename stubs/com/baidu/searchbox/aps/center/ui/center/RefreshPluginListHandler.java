// Stand-in for com.baidu.searchbox.aps.center.ui.center.RefreshPluginListHandler (plugin centre: told
// that the plugin list changed, the page reads it again).
package com.baidu.searchbox.aps.center.ui.center;

public class RefreshPluginListHandler extends android.os.Handler {
    private final PluginCenterActivity activity;

    public RefreshPluginListHandler(PluginCenterActivity activity, android.os.Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(android.os.Message msg) {
        activity.refreshPluginListAsync();
    }
}
