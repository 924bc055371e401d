/*
 * A foreground service that keeps an ongoing notification up while a live session runs. The static
 * start and stop methods use the app context. onStartCommand builds the notification with
 * createNotification and promotes the service with startForeground. Tapping the notification opens
 * the live activity class chosen by LiveAbManager.
 */
package com.baidu.hi.videolive.logic;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.baidu.hi.R;
import com.baidu.hi.voip.VoipContext;
import com.baidu.hi.widget.MessageNotifier;

import app.messaging.VoipFacade;

import app.live.logic.LiveAbManager;

/**
 * onBind returns null, so the service can only be started, not bound.
 */
public class LiveNotificationService extends Service {
    public static final String TAG = "LiveNotificationService";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static void startNotificationService() {
        VoipFacade.logCallNotice(TAG, "startNotificationService");
        Intent intent = new Intent(VoipContext.appContext, LiveNotificationService.class);
        try {
            // On Android O and later, startForegroundService requires the service to call
            // startForeground soon after; onStartCommand does that. Start failures are only
            // logged, so a caller never sees the exception.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                VoipContext.appContext.startForegroundService(intent);
            } else {
                VoipContext.appContext.startService(intent);
            }
        } catch (Exception e) {
            VoipFacade.logCallError(TAG, "", e);
        }
    }

    /**
     * Stopping destroys the service, which also removes its foreground notification.
     */
    public static void stopNotificationService() {
        VoipFacade.logCallNotice(TAG, "stopNotificationService");
        Intent intent = new Intent(VoipContext.appContext, LiveNotificationService.class);
        VoipContext.appContext.stopService(intent);
    }

    public final Notification createNotification(@NonNull NotificationManager manager) {
        Intent intent = new Intent(VoipContext.appContext, LiveAbManager.getLiveActivityClass());
        // Request code 0 and FLAG_UPDATE_CURRENT make repeated calls reuse and refresh a single
        // PendingIntent. FLAG_IMMUTABLE prevents the intent from being changed after it is
        // created.
        PendingIntent pending = PendingIntent.getActivities(VoipContext.appContext, 0, new Intent[]{intent}, PendingIntent.FLAG_UPDATE_CURRENT
                | PendingIntent.FLAG_IMMUTABLE);
        String title = VoipContext.appContext.getResources().getString(R.string.live_notify_title);
        String content = VoipContext.appContext.getResources().getString(R.string.live_notify_content);
        // The channel id is the localized title text, so the builder and the channel created below
        // must use that same string.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(VoipContext.appContext, title)
                .setContentTitle(title)
                .setContentText(content)
                .setContentIntent(pending)
                .setOngoing(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel name is the package name. Creating a channel whose id already exists
            // does not replace it, so calling this on every build is harmless.
            NotificationChannel channel = new NotificationChannel(title,
                    VoipContext.appContext.getPackageName(), NotificationManager.IMPORTANCE_DEFAULT);
            manager.createNotificationChannel(channel);
        }
        MessageNotifier.applySmallIcon(builder);
        return builder.build();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NotificationManager manager = (NotificationManager) VoipContext.appContext.getSystemService(NOTIFICATION_SERVICE);
        // Without a NotificationManager, the service stops without ever going to the foreground.
        if (manager == null) {
            this.stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }
        VoipFacade.logCallNotice(TAG, "showLiveNotification");
        // The title's resource id is used as the notification id. It is non-zero, as
        // startForeground requires, and reusing it replaces the same notification.
        startForeground(R.string.live_notify_title, createNotification(manager));
        return super.onStartCommand(intent, flags, startId);
    }
}
