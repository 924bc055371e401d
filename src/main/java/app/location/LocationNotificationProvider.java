/*
 * Supplies the notification shown while the location client runs in foreground mode.
 */
package app.location;

import android.app.Notification;

import androidx.annotation.NonNull;

public interface LocationNotificationProvider {

    /**
     * 后台定位时前台服务使用的通知
     */
    @NonNull
    Notification getLocationNotification();
}
