// Stand-in for com.baidu.mshield.recv.MyReceiver (security SDK: broadcast receiver; nothing is done with the intents).
package com.baidu.mshield.recv;

public class MyReceiver extends android.content.BroadcastReceiver {
    @Override
    public void onReceive(android.content.Context context, android.content.Intent intent) {
    }

    public static void handleReceivedIntent(android.content.Context context, android.content.Intent intent) {
    }
}
