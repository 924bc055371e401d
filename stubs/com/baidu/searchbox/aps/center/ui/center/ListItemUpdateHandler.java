// Stand-in for com.baidu.searchbox.aps.center.ui.center.ListItemUpdateHandler (plugin centre: UI handler of the plugin list; messages are dropped).
package com.baidu.searchbox.aps.center.ui.center;

public class ListItemUpdateHandler extends android.os.Handler {
    public ListItemUpdateHandler(android.app.Activity activity, android.os.Looper looper) {
        super(looper);
    }
}
