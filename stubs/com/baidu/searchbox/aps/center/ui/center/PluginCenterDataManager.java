// Stand-in for com.baidu.searchbox.aps.center.ui.center.PluginCenterDataManager (plugin framework):
// tells the plugin centre page that the plugin list changed.
package com.baidu.searchbox.aps.center.ui.center;

import android.content.Context;
import android.os.Handler;

public class PluginCenterDataManager {
    private static final PluginCenterDataManager INSTANCE = new PluginCenterDataManager();
    private Handler pageHandler;

    public static PluginCenterDataManager getInstance(Context context) {
        return INSTANCE;
    }

    private Handler listHandler;
    private Handler listItemHandler;

    public synchronized void setPageHandler(Handler h) { pageHandler = h; }

    /** The page's handler that redraws the whole list; null to detach it. */
    public synchronized void setRefreshPluginListHandler(Handler h) { listHandler = h; }

    /** The page's handler that redraws one row; null to detach it. */
    public synchronized void setRefreshPluginListItemHandler(Handler h) { listItemHandler = h; }

    public synchronized void sendMsgToPluginCenter() {
        if (pageHandler != null) {
            pageHandler.sendEmptyMessage(0);
        }
        if (listHandler != null) {
            listHandler.sendEmptyMessage(0);
        }
    }
}
