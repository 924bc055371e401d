/*
 * Keeps a call notification in the foreground while a Flutter video call is active. The static
 * start and stop methods share the serviceRunning flag and start or stop this service through the
 * application context. After a start, onStartCommand makes sure the voip channel exists on Android
 * O and later, enters the foreground with the notification from buildNotification, and stops
 * itself when no call context is present. Tapping the notification opens FVideoActivity with
 * extras marking a notification launch. A stop does nothing unless a start set the flag.
 */
package com.baidu.hi.voice.flutter.logic;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;
import androidx.core.app.NotificationCompat;

import com.baidu.hi.R;
import com.baidu.hi.voice.flutter.activity.FVideoActivity;
import com.baidu.hi.voip.VoipContext;
import com.baidu.hi.widget.MessageNotifier;

import app.messaging.VoipFacade;

import conference.video.FlutterCallLogic;

public class FCallNotificationService extends Service {

    public static final String TAG = "FCallNotificationService";

    /**
     * Records that a start was requested, not that the service is alive: the stopSelf paths in
     * onCreate and onStartCommand leave it set.
     */
    public static boolean serviceRunning = false;

    public static void startNotificationService() {
        if (serviceRunning){
            return ;
        }
        // The flag is set before starting, so repeated calls do nothing until
        // stopNotificationService clears it, or a failed start does.
        serviceRunning = true;
        VoipFacade.logCallNotice(TAG,"startNotificationService");
        Intent serviceIntent = new Intent(VoipContext.application, FCallNotificationService.class);
        try {
            // On Android O and later this start obliges the service to call startForeground soon
            // after, which onStartCommand does.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                VoipContext.application.startForegroundService(serviceIntent);
            } else {
                VoipContext.application.startService(serviceIntent);
            }
        }catch (Exception exception){
            // Clearing the flag after a failed start lets a later call try again.
            serviceRunning = false;
            VoipFacade.logCallError(TAG,"",exception);
        }
    }

    @UiThread
    public static void stopNotificationService() {
        // With no start recorded the method returns early, so repeated stops send only one
        // stopService.
        if (!serviceRunning){
            return ;
        }
        serviceRunning = false;
        VoipFacade.logCallNotice(TAG,"stopNotificationService");
        Intent serviceIntent = new Intent(VoipContext.application, FCallNotificationService.class);
        VoipContext.application.stopService(serviceIntent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        VoipFacade.logCallNotice(TAG,"onCreate");
        // onCreate runs once per instance, before onStartCommand, so a missing call context asks
        // the service to stop before any notification is shown.
        if (FlutterCallLogic.getInstance().getCallContext() == null) {
            VoipFacade.logCallNotice(TAG,"onCreate stop FCallNotificationService because current flutter call is null");
            stopSelf();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VoipFacade.logCallNotice(TAG,"onDestroy");
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
        VoipFacade.logCallNotice(TAG,"onRebind");
    }



    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final NotificationManager notificationManager =
                (NotificationManager) VoipContext.application.getSystemService(NOTIFICATION_SERVICE);
        // Without a notification manager nothing can be posted, so the service stops and returns
        // the superclass's default start mode.
        if (notificationManager == null) {
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id comes from a string resource, and buildNotification passes the same
            // id to the builder, so the channel must exist before startForeground posts the
            // notification.
            NotificationChannel channel =
                    notificationManager.getNotificationChannel(VoipContext.application.getString(R.string.hi_voip_channel_id));
            if(channel == null){
                VoipFacade.logCallNotice(TAG,"show F Notification with create channel");
                Application application = VoipContext.application;
                MessageNotifier.createChannel(application,application.getString(R.string.hi_voip_channel_id));
            }
        }
        VoipFacade.logCallNotice(TAG,"show F Notification");
        // The title's resource id doubles as the notification id, so each start command replaces
        // the same notification instead of adding another.
        startForeground(R.string.f_video_meeting_title, buildNotification(notificationManager));
        // With no active call there is nothing to show, so the service stops itself once it has
        // entered the foreground, as a foreground start requires.
        if (FlutterCallLogic.getInstance().getCallContext() == null) {
            VoipFacade.logCallNotice(TAG,"onStartCommand stop FCallNotificationService because current flutter call is null");
            stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    public final Notification buildNotification(@NonNull NotificationManager notificationManager) {
        Intent intent = new Intent(VoipContext.application,FVideoActivity.class);
        intent.putExtra("f_video_from", "from_na_notify");
        intent.putExtra("page", "main");
        // Request code 0 with FLAG_UPDATE_CURRENT makes repeated builds share one PendingIntent
        // with refreshed extras, and FLAG_IMMUTABLE stops the receiving side from changing its
        // intent.
        PendingIntent pendingIntent = PendingIntent.getActivities(VoipContext.application, 0, new Intent[]{intent}, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        String title = VoipContext.application.getResources().getString(R.string.f_video_meeting_title);
        String content =  VoipContext.application.getResources().getString(R.string.f_meeting_notify_content);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(VoipContext.application,
                VoipContext.application.getResources().getString(R.string.hi_voip_channel_id))
                .setContentTitle(title)
                .setContentText(content)
                .setContentIntent(pendingIntent)
                .setCategory(Notification.CATEGORY_CALL)
                .setOngoing(true);
        MessageNotifier.applySmallIcon(builder);
        return builder.build();
    }
}
