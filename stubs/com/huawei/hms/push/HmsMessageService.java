// Stand-in for com.huawei.hms.push.HmsMessageService of Huawei HMS push (not served): the service
// an app extends for data messages and new tokens. Without HMS Core nothing binds to it; a start
// intent with the stand-in's own extras is handed to the callbacks.
package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class HmsMessageService extends Service {
    public static final String EXTRA_DATA = "hms_push_data";
    public static final String EXTRA_TOKEN = "hms_push_token";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            if (intent.hasExtra(EXTRA_TOKEN)) {
                onNewToken(intent.getStringExtra(EXTRA_TOKEN));
            }
            if (intent.hasExtra(EXTRA_DATA)) {
                onMessageReceived(new RemoteMessage(intent.getStringExtra(EXTRA_DATA)));
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }
}
