// Stand-in for com.baidu.searchbox.aps.center.ui.center.RefreshListAsyncTask (plugin centre internal helper).
package com.baidu.searchbox.aps.center.ui.center;

public class RefreshListAsyncTask implements Runnable {
    public RefreshListAsyncTask(android.app.Activity a0) {
    }

    @Override
    public void run() {
    }
}
