// Stand-in for com.baidu.searchbox.aps.center.ui.IconRefreshManager (plugin framework): refreshes plugin
// icons and tells the page's handler (message 1) when done.
package com.baidu.searchbox.aps.center.ui;

import android.content.Context;
import android.os.Handler;

public class IconRefreshManager {
    private static final IconRefreshManager INSTANCE = new IconRefreshManager();
    private Handler handler;

    public static IconRefreshManager getInstance(Context context) {
        return INSTANCE;
    }

    public synchronized void setHandler(Handler h) { handler = h; }
    public void init() { }

    public synchronized void start() {
        if (handler != null) {
            handler.sendEmptyMessage(1);
        }
    }
}
