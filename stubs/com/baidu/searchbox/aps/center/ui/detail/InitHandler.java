// Stand-in for com.baidu.searchbox.aps.center.ui.detail.InitHandler (plugin centre internal helper).
package com.baidu.searchbox.aps.center.ui.detail;

public class InitHandler extends android.os.Handler {
    public InitHandler(android.app.Activity a0) {
        super(android.os.Looper.getMainLooper());
    }
}
