/*
 * Passes a notification and its id straight to WebRTC's ContextUtils through one static call,
 * adding no logic of its own.
 */
package app.jallevan;

import android.app.Notification;

import org.webrtc.ContextUtils;

public class ShareNotifier {

    public static void setShareContentNotification(int id, Notification notification){
        ContextUtils.setShareContentNotify(id, notification);
    }

}
