// Stand-in for com.baidu.ufosdk.ui.FeedbackReceiver (feedback SDK: broadcast receiver of the feedback screen).
package com.baidu.ufosdk.ui;

public class FeedbackReceiver extends android.content.BroadcastReceiver {
    public FeedbackReceiver(android.app.Activity activity) {
    }

    @Override
    public void onReceive(android.content.Context context, android.content.Intent intent) {
    }
}
