// Stand-in for com.baidu.searchbox.aps.center.ui.detail.ProcessingDialogTask (plugin centre internal helper).
package com.baidu.searchbox.aps.center.ui.detail;

public class ProcessingDialogTask implements Runnable {
    public ProcessingDialogTask(android.app.Activity a0, boolean a1, String a2) {
    }

    @Override
    public void run() {
    }
}
