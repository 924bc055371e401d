/*
 * Shows the ongoing-call notification through a foreground service. Callers pass state, title,
 * text, start time and mode to startNotificationService, which packs them into the start intent as
 * extras. onStartCommand makes sure the notification channel exists, then promotes the service to
 * the foreground with a notification that buildNotification derives from those extras. Every new
 * start rebuilds the notification from the latest intent, and clearNotification stops the service,
 * which takes the notification down with it. Both static methods read the application from
 * VoipContext, so it must be set before either is called.
 */
package com.baidu.hi.voice.utils;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.baidu.hi.R;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.view.InCallActivity;
import com.baidu.hi.voice.view.video.VideoActivity;
import com.baidu.hi.voip.VoipContext;
import com.baidu.hi.widget.MessageNotifier;

import app.messaging.VoipFacade;

/**
 * Foreground service holding the notification of the native call in progress: its title and state
 * text, a running clock once the call is active, and a tap back to the call screen (the video
 * screen for a special-mode call).
 */
public class NotificationService extends Service {

    public static final String TAG = "NotificationService";

    private static final String EXTRA_STATE = "call_state";
    private static final String EXTRA_TITLE = "call_title";
    private static final String EXTRA_TEXT = "call_text";
    private static final String EXTRA_START_TIME = "call_start_time";
    private static final String EXTRA_SPECIAL_MODE = "call_special_mode";

    /**
     * A null state is sent as 0, the same default buildNotification uses when the extra is
     * missing.
     */
    public static void startNotificationService(Call.State state, String title, String text, long startTime,
                                                boolean specialMode) {
        Application application = VoipContext.application;
        Intent intent = new Intent(application, NotificationService.class);
        intent.putExtra(EXTRA_STATE, state == null ? 0 : state.value);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_TEXT, text);
        intent.putExtra(EXTRA_START_TIME, startTime);
        intent.putExtra(EXTRA_SPECIAL_MODE, specialMode);
        // From API 26 a background app must use startForegroundService, and the service must then
        // call startForeground soon, which onStartCommand does on its normal path. Any exception
        // from starting the service is logged and not passed to the caller.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                application.startForegroundService(intent);
            } else {
                application.startService(intent);
            }
        } catch (Exception e) {
            VoipFacade.logCallError(TAG, "startNotificationService", e);
        }
    }

    /**
     * Stopping a service that is not running has no effect.
     */
    public static void clearNotification() {
        Application application = VoipContext.application;
        application.stopService(new Intent(application, NotificationService.class));
    }

    /**
     * The service is only started, never bound, so no binder is returned.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Without a manager or an intent there is nothing to build, so the service stops itself.
        if (manager == null || intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        String channelId = getString(R.string.hi_voip_channel_id);
        // Channels exist only from API 26; the channel is created on the first start that finds it
        // missing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(channelId) == null) {
            MessageNotifier.createChannel(getApplication(), channelId);
        }
        // The notification id is the channel-name resource id, so each start replaces the same
        // notification instead of adding another.
        startForeground(R.string.hi_voip_channel_id, buildNotification(intent, channelId));
        return START_NOT_STICKY;
    }

    private Notification buildNotification(Intent intent, String channelId) {
        boolean specialMode = intent.getBooleanExtra(EXTRA_SPECIAL_MODE, false);
        // A tap opens the video screen for a special-mode call and the in-call screen otherwise.
        // NEW_TASK is needed because the activity is started from outside an activity, and request
        // code 0 with FLAG_UPDATE_CURRENT keeps one pending intent per screen class.
        Intent screen = new Intent(this, specialMode ? VideoActivity.class : InCallActivity.class);
        screen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, screen,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        long startTime = intent.getLongExtra(EXTRA_START_TIME, 0L);
        // The clock runs only when the state is ACTIVE and a start time was given. For example,
        // ACTIVE with start time 0 shows the text without a clock, and any other state hides the
        // clock even if a start time was passed; when shown, it counts up from startTime.
        boolean active = intent.getIntExtra(EXTRA_STATE, 0) == Call.State.ACTIVE.value && startTime > 0;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId)
                .setContentTitle(intent.getStringExtra(EXTRA_TITLE))
                .setContentText(intent.getStringExtra(EXTRA_TEXT))
                .setContentIntent(pendingIntent)
                .setCategory(Notification.CATEGORY_CALL)
                .setOngoing(true)
                .setShowWhen(active)
                .setUsesChronometer(active);
        if (active) {
            builder.setWhen(startTime);
        }
        MessageNotifier.applySmallIcon(builder);
        return builder.build();
    }
}
