// Stand-in for com.meizu.cloud.pushsdk.PushManager of the Meizu (Flyme) push SDK (vendor
// repository only): no Flyme push service exists here, so registering records the app's keys
// and no push id ever comes back to the receiver.
package com.meizu.cloud.pushsdk;

import android.app.NotificationManager;
import android.content.Context;

public final class PushManager {
    private static String registeredAppId;
    private static String registeredAppKey;

    private PushManager() {
    }

    public static synchronized void register(Context context, String appId, String appKey) {
        registeredAppId = appId;
        registeredAppKey = appKey;
    }

    public static synchronized void unRegister(Context context, String appId, String appKey) {
        if (appId != null && appId.equals(registeredAppId)) {
            registeredAppId = null;
            registeredAppKey = null;
        }
    }

    /** The app id passed to the last register that was not undone, or null. */
    public static synchronized String getRegisteredAppId() {
        return registeredAppId;
    }

    /** Removes the notifications the app has shown. */
    public static void clearNotification(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancelAll();
        }
    }
}
