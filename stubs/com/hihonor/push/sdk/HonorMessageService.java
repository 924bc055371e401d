// Stand-in for com.hihonor.push.sdk.HonorMessageService of the Honor push SDK (not served): the
// service an app extends for data messages and new tokens. Without the Honor push service nothing
// binds to it; a start intent with the stand-in's own extras is handed to the callbacks.
package com.hihonor.push.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class HonorMessageService extends Service {
    public static final String EXTRA_DATA = "honor_push_data";
    public static final String EXTRA_TOKEN = "honor_push_token";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            if (intent.hasExtra(EXTRA_TOKEN)) {
                onNewToken(intent.getStringExtra(EXTRA_TOKEN));
            }
            if (intent.hasExtra(EXTRA_DATA)) {
                onMessageReceived(new HonorPushDataMsg(intent.getStringExtra(EXTRA_DATA)));
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(HonorPushDataMsg msg) {
    }

    public void onNewToken(String token) {
    }
}
