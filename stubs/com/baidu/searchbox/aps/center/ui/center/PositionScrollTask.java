// Stand-in for com.baidu.searchbox.aps.center.ui.center.PositionScrollTask (plugin centre internal helper).
package com.baidu.searchbox.aps.center.ui.center;

public class PositionScrollTask implements Runnable {
    public PositionScrollTask(android.app.Activity a0, int a1) {
    }

    @Override
    public void run() {
    }
}
