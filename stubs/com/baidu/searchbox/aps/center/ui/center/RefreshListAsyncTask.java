// Stand-in for com.baidu.searchbox.aps.center.ui.center.RefreshListAsyncTask (plugin centre): reads the
// plugin lists off the main thread, then on the page's handler brings each row up to date and lays out
// the list.
package com.baidu.searchbox.aps.center.ui.center;

import com.baidu.searchbox.aps.base.manager.PluginGroupManager;
import com.baidu.searchbox.aps.center.callback.UICallback;

import java.util.List;
import java.util.Map;

public class RefreshListAsyncTask implements Runnable {
    private final PluginCenterActivity activity;

    public RefreshListAsyncTask(PluginCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Map<String, PluginGroupManager.PluginGroup> installed = activity.getInstalledList();
        Map<String, PluginGroupManager.PluginGroup> uninstalled = activity.getUninstalledList();
        List<UICallback.ListItem> extraInstalled = activity.getExtraInstalledList();
        List<UICallback.ListItem> extraUninstalled = activity.getExtraUninstalledList();
        activity.mHandler.post(() -> {
            if (activity.isDestroyed()) {
                return;
            }
            activity.updatePluginListItemView(installed, true);
            activity.updatePluginListItemView(uninstalled, false);
            activity.updatePluginListItemView(extraInstalled, true);
            activity.updatePluginListItemView(extraUninstalled, false);
            activity.refreshPluginList(installed, uninstalled, extraInstalled, extraUninstalled);
            activity.handlePositionIntent();
        });
    }
}
