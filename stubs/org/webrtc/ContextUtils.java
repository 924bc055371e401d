// Stand-in for org.webrtc.ContextUtils of the vendor-modified WebRTC (the app's media engine; not served):
// the application context and the screen-share settings the media code reads.
package org.webrtc;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;

public class ContextUtils {
    private static Context applicationContext;
    private static Intent projectionIntent;
    private static int shareContentNotifyId;
    private static Notification shareContentNotification;

    public static synchronized void setApplicationContext(Context context) {
        applicationContext = context == null ? null : context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized Context getApplicationContext() {
        return applicationContext;
    }

    /** The MediaProjection permission result that screen sharing starts from. */
    public static synchronized void setProjectionIntent(Intent intent) {
        projectionIntent = intent;
    }

    public static synchronized Intent getProjectionIntent() {
        return projectionIntent;
    }

    /** The notification shown while screen content is shared. */
    public static synchronized void setShareContentNotify(int id, Notification notification) {
        shareContentNotifyId = id;
        shareContentNotification = notification;
    }

    public static synchronized int getShareContentNotifyId() {
        return shareContentNotifyId;
    }

    public static synchronized Notification getShareContentNotification() {
        return shareContentNotification;
    }
}
