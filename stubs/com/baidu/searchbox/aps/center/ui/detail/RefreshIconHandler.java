// Stand-in for com.baidu.searchbox.aps.center.ui.detail.RefreshIconHandler (plugin centre internal helper).
package com.baidu.searchbox.aps.center.ui.detail;

public class RefreshIconHandler extends android.os.Handler {
    public RefreshIconHandler(android.app.Activity a0) {
        super(android.os.Looper.getMainLooper());
    }
}
