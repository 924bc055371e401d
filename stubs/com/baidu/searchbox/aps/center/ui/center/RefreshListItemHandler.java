// Stand-in for com.baidu.searchbox.aps.center.ui.center.RefreshListItemHandler (plugin centre: UI handler of the plugin list; messages are dropped).
package com.baidu.searchbox.aps.center.ui.center;

public class RefreshListItemHandler extends android.os.Handler {
    public RefreshListItemHandler(android.app.Activity activity, android.os.Looper looper) {
        super(looper);
    }
}
