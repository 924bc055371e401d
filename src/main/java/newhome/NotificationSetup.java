/*
 * Makes sure the channel that push notifications are posted to exists, named with the system
 * default channel string and given default importance, creating it only when the system has no
 * channel with that id.
 */
package newhome;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;

/**
 * 通知初始化：应用创建自己的通知渠道之前，先确保推送通知使用的系统默认渠道已经存在（API 26 起）。
 */
public class NotificationSetup {

    /** The channel push notifications are posted to (see PushNotificationHelper). */
    public static final String DEFAULT_CHANNEL_ID = "Heytap PUSH";

    @TargetApi(Build.VERSION_CODES.O)
    public static void init() {
        Context context = HiApplication.context;
        NotificationManager nm = context.getSystemService(NotificationManager.class);
        // Checking first leaves an existing channel and its user settings untouched, so repeated
        // init calls do nothing; TargetApi only silences lint, so callers below API 26 must not
        // reach this.
        if (nm != null && nm.getNotificationChannel(DEFAULT_CHANNEL_ID) == null) {
            nm.createNotificationChannel(new NotificationChannel(DEFAULT_CHANNEL_ID,
                    context.getString(R.string.system_default_channel), NotificationManager.IMPORTANCE_DEFAULT));
        }
    }
}
