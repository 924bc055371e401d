// Stand-in for com.baidu.searchbox.aps.center.ui.center.PluginUpdateListener (plugin centre: told when
// the plugin list was refreshed from the net): asks the centre page to redraw its list.
package com.baidu.searchbox.aps.center.ui.center;

public class PluginUpdateListener implements com.baidu.searchbox.aps.center.net.manager.PluginNetManager.UpdateListener {
    private final android.content.Context context;

    public PluginUpdateListener(android.app.Activity activity) {
        context = activity;
    }

    @Override
    public void onUpdated() {
        PluginCenterDataManager.getInstance(context).sendMsgToPluginCenter();
    }
}
