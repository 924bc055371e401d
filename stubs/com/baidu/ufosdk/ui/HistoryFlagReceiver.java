// Stand-in for com.baidu.ufosdk.ui.HistoryFlagReceiver (feedback SDK: receiver for the new-reply flag).
package com.baidu.ufosdk.ui;

public class HistoryFlagReceiver extends android.content.BroadcastReceiver {
    public HistoryFlagReceiver(android.app.Service service) {
    }

    @Override
    public void onReceive(android.content.Context context, android.content.Intent intent) {
    }
}
