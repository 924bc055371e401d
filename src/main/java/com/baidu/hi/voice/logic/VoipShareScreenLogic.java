/*
 * Runs screen sharing for the active call. startShareScreen asks the system for screen-capture
 * permission through ActivityResultFragment and passes the shared singleton as the callback.
 * onActivityResult then gives the granted intent to ContextUtils, starts content video through
 * SpilVoiceModule, marks sharing active on InCallPresenter, and shows an ongoing recording
 * notification. notificationManager is set only on the pre-Q branch, so stopNotification can
 * cancel only a notification posted there.
 */
package com.baidu.hi.voice.logic;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Build;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.core.app.NotificationCompat;
import androidx.fragment.app.FragmentActivity;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.voice.persenter.InCallPresenter;
import com.baidu.hi.voice.view.ActivityResultFragment;
import com.baidu.hi.widget.MessageNotifier;
import com.baidu.speech.spil.sdk.comm.SpilVoiceModule;

import app.messaging.VoipFacade;

import org.webrtc.ContextUtils;

public class VoipShareScreenLogic implements ActivityResultCallback<ActivityResult> {
    public static final String TAG = "VoipShareScreenLogic";
    public static final int REQUEST_SCREEN_SHARE = 10001;
    public static final String FOREGROUND_CHANNEL_ID = "foreground_service";
    /**
     * The same id is used to post and to cancel, so a later share replaces the earlier
     * notification instead of adding a second one.
     */
    public final int shareNotificationId = 291;
    public NotificationManager notificationManager;

    public final void showRecordingNotification(Context context) {
        // On Android O and later a notification is shown only on an existing channel, so the
        // channel is created before the builder uses its id.
        MessageNotifier.createChannel(context, FOREGROUND_CHANNEL_ID);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, FOREGROUND_CHANNEL_ID);
        // Marked ongoing so the user cannot swipe it away while capture runs.
        builder.setTicker(context.getString(R.string.share_screen_start_record))
            .setContentText(context.getString(R.string.share_screen_recording))
            .setContentTitle(context.getString(R.string.share_screen_record))
            .setDefaults(NotificationCompat.DEFAULT_SOUND)
            .setOngoing(true);
        MessageNotifier.applySmallIcon(builder);
        builder.setCategory(NotificationCompat.CATEGORY_PROGRESS);

        Notification notification = builder.build();

        // From Android Q on the notification is handed to the capture side instead of posted directly
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContextUtils.setShareContentNotify(shareNotificationId, notification);
        } else {
            // Kept in the field so that stopNotification can later cancel the same id.
            notificationManager = (NotificationManager) HiApplication.context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(shareNotificationId, notification);
        }

    }

    public void startShareScreen(FragmentActivity fragmentActivity) {
        Context context = HiApplication.getInstance().getApplicationContext();
        // ContextUtils receives the application context before capture starts, and
        // showRecordingNotification later reads it back from there.
        ContextUtils.setApplicationContext(context);
        MediaProjectionManager mediaProjectionManager =
            (MediaProjectionManager) context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        Intent intent = mediaProjectionManager.createScreenCaptureIntent();
        // The user's answer comes back to onActivityResult on this object.
        ActivityResultFragment.launchActivityResult(fragmentActivity.getSupportFragmentManager(), this, intent);
    }

    public void stopNotification() {
        if (notificationManager != null) {
            notificationManager.cancel(shareNotificationId);
        }
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        Intent intent = result.getData();
        // A result without data, e.g. when the capture request is declined, starts nothing and is
        // only logged.
        if (intent != null) {
            ContextUtils.setProjectionIntent(intent);
            // Content video is started with the current call's video quality.
            SpilVoiceModule.sdkVideoStartContent(InCallPresenter.getInstance().getCall().getVideoQuality(), 0, 0, 0, 0);
            InCallPresenter.getInstance().setScreenShareActive(true);
            // The notification is shown only after the presenter has been marked as sharing.
            showRecordingNotification(ContextUtils.getApplicationContext());
        } else {
            VoipFacade.logCallNotice(TAG, "onActivityResult: there is no data");
        }
    }


    public static class InstanceHolder {

        /**
         * Built when InstanceHolder is first initialised, which happens on the first getInstance
         * call. Class initialisation ensures a single instance even across threads.
         */
        public static final VoipShareScreenLogic INSTANCE = new VoipShareScreenLogic();
    }

    public static VoipShareScreenLogic getInstance() {
        return InstanceHolder.INSTANCE;
    }
}
