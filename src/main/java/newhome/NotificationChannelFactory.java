/*
 * Builds a notification channel from its id, name and importance; the channel class exists only
 * from API 26, so callers check the version first.
 */
package newhome;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.os.Build;

/**
 * 通知渠道构造（API 26 起）。
 */
public class NotificationChannelFactory {

    @TargetApi(Build.VERSION_CODES.O)
    public static NotificationChannel create(String channelId, CharSequence name, int importance) {
        return new NotificationChannel(channelId, name, importance);
    }
}
