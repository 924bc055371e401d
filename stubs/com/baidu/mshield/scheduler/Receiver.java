// Stand-in for com.baidu.mshield.scheduler.Receiver (security SDK: the alarm receiver of the update schedule).
package com.baidu.mshield.scheduler;

public class Receiver extends android.content.BroadcastReceiver {
    @Override
    public void onReceive(android.content.Context context, android.content.Intent intent) {
    }
}
