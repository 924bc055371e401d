// Stand-in for com.baidu.ufosdk.ui.DelayedThreadStarter (feedback SDK: delayed start of the poll thread; with no server there is nothing to poll).
package com.baidu.ufosdk.ui;

public class DelayedThreadStarter implements Runnable {
    public DelayedThreadStarter(android.app.Service service) {
    }

    @Override
    public void run() {
    }
}
