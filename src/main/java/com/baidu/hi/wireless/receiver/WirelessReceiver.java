/*
 * Turns incoming broadcasts into in-app events. Each of the three location-refresh actions
 * forwards the "locations" string array to EventCenter as a Message whose what is 1004, 1006 or
 * 1007; the array is null when the extra is absent. The kick-off action calls stopScreen2 on
 * WirelessScreenModule and finishes WirelessMainActivity when it is the top activity.
 */
package com.baidu.hi.wireless.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.baidu.hi.wireless.ui.WirelessMainActivity;

import app.wireless3.WirelessScreenModule;

import com.baidu.hi.ActivityStackManager;

import util.AppLogger;
import util.EventCenter;

public class WirelessReceiver extends BroadcastReceiver {

    public static final String TAG = "WirelessReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        AppLogger.e(TAG, "---onReceive--" + intent.getAction());
        // A null action becomes "" because a switch on a null String throws NullPointerException.
        // "" matches no case, so such an intent is ignored.
        String action = intent.getAction() == null ? "" : intent.getAction();
        switch (action) {
            case "com.baidu.hi.wireless.event.REFRESH_LOCATION":
                String[] arr = intent.getStringArrayExtra("locations");
                // Message.obtain takes a message from the shared pool. The array reference is set
                // as obj exactly as received, null included.
                Message eventCenterRefreshOk = Message.obtain();
                eventCenterRefreshOk.what = 1004;
                eventCenterRefreshOk.obj = arr;
                EventCenter.getInstance().sendMessage(eventCenterRefreshOk);
                break;

            case "com.baidu.hi.wireless.event.REFRESH_LOCATION_BACK":
                String[] arrBack = intent.getStringArrayExtra("locations");
                Message eventCenterRefreshBack = Message.obtain();
                eventCenterRefreshBack.what = 1006;
                eventCenterRefreshBack.obj = arrBack;
                EventCenter.getInstance().sendMessage(eventCenterRefreshBack);
                break;
            case "com.baidu.hi.wireless.event.REFRESH_LOCATION_STOP":
                String[] arrStop = intent.getStringArrayExtra("locations");
                Message eventCenterRefreshStop = Message.obtain();
                eventCenterRefreshStop.what = 1007;
                eventCenterRefreshStop.obj = arrStop;
                EventCenter.getInstance().sendMessage(eventCenterRefreshStop);
                break;
            case "com.baidu.hi.wireless.event.KICK_OFF":
                WirelessScreenModule.getInstance().stopScreen2();
                // Any other top activity is left open; only the stopScreen2 call takes effect.
                Context currentActivity = ActivityStackManager.getTopActivity();
                if (currentActivity instanceof WirelessMainActivity) {
                    ((WirelessMainActivity) currentActivity).finish();
                }
                break;
        }

    }
}
