// Stand-in for com.baidu.mshield.receiver.ReceiverWork (security SDK: receiver whose work runs off the main thread; nothing is done with the intents).
package com.baidu.mshield.receiver;

public class ReceiverWork extends android.content.BroadcastReceiver {
    @Override
    public void onReceive(android.content.Context context, android.content.Intent intent) {
    }

    public static void processIntent(android.content.Context context, android.content.Intent intent) {
    }

    public static void dispatchIntent(android.content.Context context, android.content.Intent intent) {
    }
}
