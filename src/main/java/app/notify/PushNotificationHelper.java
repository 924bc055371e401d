/*
 * Builds a grouped Android summary notification whose small icon comes from a push notification
 * builder, and checks whether a notification id is currently showing. buildNotification returns
 * null when the builder has no usable icon, so callers must check the result.
 * getNotificationManager returns null for a null context or a failed lookup.
 * fetchActiveNotifications asks the manager for its active notifications.
 */
package app.notify;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.service.notification.StatusBarNotification;

import com.heytap.msp.push.notification.PushNotification;

public class PushNotificationHelper {
    
    public static Notification buildNotification(Context ctx, String group, PushNotification.Builder notification) {
        Notification.Builder builder = new Notification.Builder(ctx);
        // Notification channels exist from API 26, so older systems skip the channel id.
        if (Build.VERSION.SDK_INT >= 26) {
            builder.setChannelId("Heytap PUSH");
        }
        builder.setGroup(group);
        builder.setGroupSummary(true);
        // The icon is applied last, and its result decides whether a notification is built at all.
        boolean apply = applySmallIcon(builder, notification);
        
        return apply ? builder.build() : null;
    }
    
    public static boolean hasNotificationWithId(NotificationManager manager, String group, int id) {
        StatusBarNotification[] active = fetchActiveNotifications(manager, group);
        // A null or empty list yields false.
        if ((active != null) && (active.length > 0)) {
            for (StatusBarNotification statusBarNotification : active) {
                if (statusBarNotification.getId() == id) {
                    return true;
                }
            }
        }
        return false;
    }
    
    public static boolean applySmallIcon(Notification.Builder builder, PushNotification.Builder notification) {
        int smallIcon = notification.getIconRes();
        int smallIconLevel = notification.getIconLevel();
        Icon icon = notification.getIcon();
        // Preference order is an Icon object, then a resource with level, then a bare resource;
        // e.g. a nonzero resource with level 0 takes the third branch.
        if (icon != null) {
            builder.setSmallIcon(icon);
            return true;
        } else if (smallIcon != 0 && (smallIconLevel != 0)) {
            builder.setSmallIcon(smallIcon, smallIconLevel);
            return true;
        } else if (smallIcon != 0) {
            builder.setSmallIcon(smallIcon);
            return true;
        }
        return false;
    }
    
    public static NotificationManager getNotificationManager(Context context) {
        NotificationManager notificationManager = null;
        try {
            if (context != null) {
                notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            }
        } catch (Throwable t) {
            notificationManager = null;
        }
        return notificationManager;
    }
    
    public static StatusBarNotification[] fetchActiveNotifications(NotificationManager manager, String group) {
        return manager.getActiveNotifications();
    }
    
}
