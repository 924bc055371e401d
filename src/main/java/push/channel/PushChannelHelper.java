/*
 * Registers a notification channel on Android 8.0 (API 26) and later. createDefaultChannel hands
 * the work to AsyncLoader, reads and updates a created-flag kept on the AudioPlayManager
 * singleton, and calls createChannel with the fixed channel id and a localized name.
 */
package push.channel;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.pushsdk.R;

import util.AudioPlayManager;
import util.AsyncLoader;

public class PushChannelHelper {

    public static final String CHANNEL_ID = "Heytap PUSH";

    public static final String CHANNEL_NAME = "System Default Channel";

    public static final int IMPORTANCE = NotificationManager.IMPORTANCE_DEFAULT;

    /**
     * Returns false without creating anything when the context or the NotificationManager is null.
     * Callers must check the SDK level first, because NotificationChannel exists only from API 26.
     */
    @TargetApi(Build.VERSION_CODES.O)
    public final boolean createChannel(Context context, String channelId, String channelName, int importance) {
        if (context == null) {
            return false;
        }

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return false;
        }

        NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
        notificationManager.createNotificationChannel(notificationChannel);
        return true;
    }

    public void createDefaultChannel(final Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }

        AsyncLoader.execute(new Runnable() {
            @Override
            public void run() {
                // Skip if the default channel has already been created
                if (AudioPlayManager.getInstance().isDefaultChannelCreated()) {
                    return;
                }

                // An empty localized string falls back to CHANNEL_NAME, so the channel never gets
                // a blank name.
                String channelName = context.getString(R.string.system_default_channel);
                if(TextUtils.isEmpty(channelName)) {
                    channelName = CHANNEL_NAME;
                }

                boolean result = createChannel(context, CHANNEL_ID, channelName, IMPORTANCE);
                // Storing the result means a failed attempt leaves the flag false, so a later call
                // tries again.
                AudioPlayManager.getInstance().setDefaultChannelCreated(result);
            }
        });

    }
}
