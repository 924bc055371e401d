// Stand-in for com.xiaomi.mipush.sdk.MiPushClient of the Xiaomi push SDK (not served; the tree
// names it p_2): no Mi push service exists here, so registering records the app's keys and no
// register result ever reaches the receiver.
package com.xiaomi.mipush.sdk;

import android.app.NotificationManager;
import android.content.Context;

public final class MiPushClient {
    private static String appId;
    private static String appKey;
    private static int localNotificationType = -1;

    private MiPushClient() {
    }

    public static synchronized void registerPush(Context context, String appId, String appKey) {
        MiPushClient.appId = appId;
        MiPushClient.appKey = appKey;
    }

    public static synchronized void unregisterPush(Context context) {
        appId = null;
        appKey = null;
    }

    /** The app id of the current registration, or null. */
    public static synchronized String getRegisteredAppId() {
        return appId;
    }

    /** Which of sound, vibration and lights (Notification.DEFAULT_* bits) local notifications use. */
    public static synchronized void setLocalNotificationType(Context context, int notifyType) {
        localNotificationType = notifyType;
    }

    public static synchronized int getLocalNotificationType() {
        return localNotificationType;
    }

    /** Removes the notifications the app has shown. */
    public static void clearNotification(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancelAll();
        }
    }
}
