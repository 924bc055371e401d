/*
 * Shows and cancels the ongoing status-bar notification that accompanies screen recording. Both
 * methods use the application context and the same NOTIFICATION_ID, so cancelNotification removes
 * what showNotification posted. Before Q the notification is posted directly through
 * NotificationManager. From Q on, it is passed to ContextUtils.setShareContentNotify instead.
 */
package conference.video;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.widget.MessageNotifier;

import org.webrtc.ContextUtils;

/**
 * 屏幕录制通知栏
 */
public class ScreenRecordNotifier {

    public static final String CHANNEL_ID = "foreground_service";

    /**
     * Instance field, yet every instance shares the value; show and cancel must use the same id
     * for cancel to find the posted notification.
     */
    public final int NOTIFICATION_ID = 0x123;

    /**
     * 取消通知
     */
    public void cancelNotification() {
        final Context context = HiApplication.context;
        final NotificationManager notificationManager
                = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancel(NOTIFICATION_ID);
        }
    }

    /**
     * 显示录屏通知，全屏录屏为后台服务，需要显示在通知栏
     */
    public void showNotification() {
        Context context = HiApplication.context;
        // The channel is created before the builder so that CHANNEL_ID refers to an existing
        // channel when the notification is built.
        MessageNotifier.createChannel(context, CHANNEL_ID);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID);
        builder.setTicker(context.getString(R.string.share_screen_start_record))
                .setContentText(context.getString(R.string.share_screen_recording))
                .setContentTitle(context.getString(R.string.share_screen_record))
                .setDefaults(Notification.DEFAULT_SOUND)
                .setOngoing(true);
        MessageNotifier.applySmallIcon(builder);
        builder.setCategory(NotificationCompat.CATEGORY_PROGRESS);
        Notification notification = builder.build();
        // On Q and later the built notification and its id go to ContextUtils rather than being
        // posted here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContextUtils.setShareContentNotify(NOTIFICATION_ID, notification);
        } else {
            NotificationManager notificationManager
                    = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(NOTIFICATION_ID, notification);
        }
    }
}
