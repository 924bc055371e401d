/*
 * Keeps a foreground notification in step with ReadFullTextManager's play and pause state, and
 * turns audio-focus and call-state changes into pause and resume calls on that manager. Incoming
 * PLAY, PAUSE and STOP intents drive it. The notification's own buttons send those same intents
 * back here with EXTRA_FROM_NOTIFICATION set, and only those taps change playback; other senders
 * just redraw the notification. The focus listener, the phone listener and ACTION_PLAY share
 * pausedForFocus, so an automatic resume follows only a pause that one of the listeners made.
 * onCreate fetches the audio manager, creates the channel and starts call listening; onDestroy
 * stops call listening.
 */
package com.baidu.hi.readfulltext;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.audioplayer.ui.AudioPlayerActivity;

import newhome.AudioFocusRequestFactory;
import newhome.NotificationSetup;
import newhome.NotificationChannelFactory;

/**
 * 阅读全文前台服务。
 * <p>
 * 负责展示常驻通知，并监听音频焦点与通话状态以暂停或恢复播放。
 * 播放控制交由 {@link ReadFullTextManager} 处理。
 */
public class ReadFullTextService extends Service {

    public static final String TAG = "ReadFullTextService";
    /**
     * The same id is used by startForeground and notify, so each update replaces the one
     * notification instead of adding another.
     */
    public static final int NOTIFICATION_ID = 20002;
    public static final String CHANNEL_ID = "read_full_text";

    public static final String ACTION_PLAY = "com.baidu.hi.readfulltext.ACTION_PLAY";
    public static final String ACTION_PAUSE = "com.baidu.hi.readfulltext.ACTION_PAUSE";
    public static final String ACTION_STOP = "com.baidu.hi.readfulltext.ACTION_STOP";
    public static final String EXTRA_TITLE = "extra_title";
    public static final String EXTRA_FROM_NOTIFICATION = "extra_from_notification";

    /**
     * Empty means the notification falls back to the read_full_text string resource.
     */
    public String title = "";
    /**
     * Chooses whether the first notification button is pause (true) or play (false).
     */
    public boolean playing = true;
    /**
     * Makes sure stopAsync is called at most once per service instance, even if STOP arrives
     * repeatedly.
     */
    public boolean stopped = false;
    /**
     * Set only when a focus loss or an incoming call paused playback, and cleared when that pause
     * is undone, so a pause the user made is never resumed automatically.
     */
    public boolean pausedForFocus;
    public AudioManager audioManager;
    public AudioFocusRequest focusRequest;
    /**
     * Both transient and permanent loss pause only while the manager is PLAYING, and gain resumes
     * only when the flag shows a listener paused it. Other values, such as transient loss with
     * ducking, fall to default and are ignored.
     */
    public final AudioManager.OnAudioFocusChangeListener focusListener = focusChange -> {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS:
                if (ReadFullTextManager.getInstance().getState() == ReadFullTextManager.State.PLAYING) {
                    pausedForFocus = true;
                    ReadFullTextManager.getInstance().pausePlayback();
                }
                break;
            case AudioManager.AUDIOFOCUS_GAIN:
                if (pausedForFocus) {
                    pausedForFocus = false;
                    ReadFullTextManager.getInstance().resumePlayback();
                }
                break;
            default:
                break;
        }
    };
    public TelephonyManager telephonyManager;
    public PhoneStateListener phoneStateListener;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // If this is null, requestAudioFocus returns false and abandonAudioFocus does nothing.
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        createNotificationChannel();
        registerPhoneListener();
    }

    @Override
    public void onDestroy() {
        unregisterPhoneListener();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A restart with a null intent, or an intent without an action, does nothing;
        // START_NOT_STICKY keeps the system from recreating the service after it is killed.
        if (intent == null || intent.getAction() == null) {
            return START_NOT_STICKY;
        }
        switch (intent.getAction()) {
            case ACTION_STOP:
                if (!stopped) {
                    stopped = true;
                    ReadFullTextManager.getInstance().stopAsync();
                }
                // The notification is removed before stopSelf, so it does not outlive the service.
                stopForeground(STOP_FOREGROUND_REMOVE);
                stopSelf();
                return START_NOT_STICKY;
            case ACTION_PAUSE:
                // Redraws the notification with the play button; a tap on the notification button
                // also pauses playback.
                if (intent.getBooleanExtra(EXTRA_FROM_NOTIFICATION, false)
                        && ReadFullTextManager.getInstance().getState() == ReadFullTextManager.State.PLAYING) {
                    ReadFullTextManager.getInstance().pausePlayback();
                }
                // This runs for every sender; a PAUSE that did not come from the notification only
                // redraws the button.
                playing = false;
                updateNotification();
                break;
            case ACTION_PLAY:
                String newTitle = intent.getStringExtra(EXTRA_TITLE);
                // An empty or missing title keeps the previous one, so a play tap from the
                // notification, which carries no title, keeps the shown title.
                if (!TextUtils.isEmpty(newTitle)) {
                    title = newTitle;
                }
                if (intent.getBooleanExtra(EXTRA_FROM_NOTIFICATION, false)
                        && ReadFullTextManager.getInstance().getState() != ReadFullTextManager.State.PLAYING) {
                    // The flag is cleared because the user resumed explicitly, so a later focus
                    // gain or call end must not resume again.
                    pausedForFocus = false;
                    ReadFullTextManager.getInstance().resumePlayback();
                }
                playing = true;
                // startForeground is called on every PLAY; besides keeping the service in the
                // foreground, this reposts the notification with the pause button.
                startForeground(NOTIFICATION_ID, buildNotification());
                break;
            default:
                break;
        }
        return START_NOT_STICKY;
    }

    public final void createNotificationChannel() {
        // Channels exist only from Android O. The lookup by CHANNEL_ID means the channel is
        // created once, and later settings the user changed are not overwritten.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = getSystemService(NotificationManager.class);
            if (nm != null && nm.getNotificationChannel(CHANNEL_ID) == null) {
                NotificationSetup.init();
                NotificationChannel channel = NotificationChannelFactory.create(
                        CHANNEL_ID, getString(R.string.read_full_text),
                        NotificationManager.IMPORTANCE_LOW);
                channel.setShowBadge(false);
                nm.createNotificationChannel(channel);
            }
        }
    }

    public final void updateNotification() {
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (nm != null) {
            // Only the notification is refreshed; startForeground is not called again here.
            nm.notify(NOTIFICATION_ID, buildNotification());
        }
    }

    public final Notification buildNotification() {
        // Tapping the notification body opens AudioPlayerActivity. The buttons below use service
        // intents instead.
        Intent openIntent = new Intent(this, AudioPlayerActivity.class);
        PendingIntent openPi = PendingIntent.getActivity(this, 0, openIntent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        String displayTitle = TextUtils.isEmpty(title) ? getString(R.string.read_full_text) : title;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_audio_player_notification)
                .setContentTitle(displayTitle)
                .setContentIntent(openPi)
                .setOngoing(true)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC);

        // Only one of play or pause is shown at a time, and both use request code 1; stop uses 2.
        if (playing) {
            builder.addAction(R.drawable.ic_audio_player_pause, getString(R.string.audio_player_pause),
                    createActionIntent(1, ACTION_PAUSE));
        } else {
            builder.addAction(R.drawable.ic_audio_player_play, getString(R.string.audio_player_play),
                    createActionIntent(1, ACTION_PLAY));
        }
        builder.addAction(R.drawable.ic_audio_player_float_stop, getString(R.string.audio_player_stop),
                createActionIntent(2, ACTION_STOP));
        return builder.build();
    }

    public final PendingIntent createActionIntent(int requestCode, String action) {
        Intent intent = new Intent(this, ReadFullTextService.class);
        intent.setAction(action);
        // This flag is what lets onStartCommand tell a notification tap from other callers and act
        // on playback.
        intent.putExtra(EXTRA_FROM_NOTIFICATION, true);
        return PendingIntent.getService(this, requestCode, intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * On O and later, the built request is kept in focusRequest so abandonAudioFocus can release
     * that same request. Older versions use the stream-based call with the shared listener. Any
     * result other than granted returns false.
     */
    public final boolean requestAudioFocus() {
        if (audioManager == null) {
            return false;
        }
        int result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AudioFocusRequest.Builder builder = AudioFocusRequestFactory.create(
                    AudioManager.AUDIOFOCUS_GAIN)
                    .setAudioAttributes(new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_MEDIA)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                            .build())
                    .setOnAudioFocusChangeListener(focusListener);
            focusRequest = builder.build();
            result = audioManager.requestAudioFocus(focusRequest);
        } else {
            result = audioManager.requestAudioFocus(focusListener,
                    AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    public final void abandonAudioFocus() {
        if (audioManager == null) {
            return;
        }
        // If no request was ever built, even on O or later, this falls back to the listener-based
        // abandon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && focusRequest != null) {
            audioManager.abandonAudioFocusRequest(focusRequest);
        } else {
            audioManager.abandonAudioFocus(focusListener);
        }
    }

    /**
     * The listener is created before the permission check. On S and later, without
     * READ_PHONE_STATE, it is never passed to listen, yet it stays assigned.
     */
    public final void registerPhoneListener() {
        telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            return;
        }
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String phoneNumber) {
                switch (state) {
                    case TelephonyManager.CALL_STATE_RINGING:
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        // Ringing or off-hook pauses only a PLAYING session; idle resumes only if
                        // the flag is set. The flag is shared with the focus listener, so a focus
                        // gain can also resume a pause that a call started, and the reverse.
                        if (ReadFullTextManager.getInstance().getState() == ReadFullTextManager.State.PLAYING) {
                            pausedForFocus = true;
                            ReadFullTextManager.getInstance().pausePlayback();
                        }
                        break;
                    case TelephonyManager.CALL_STATE_IDLE:
                        if (pausedForFocus) {
                            pausedForFocus = false;
                            ReadFullTextManager.getInstance().resumePlayback();
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(HiApplication.context,
                    Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    public final void unregisterPhoneListener() {
        if (telephonyManager == null || phoneStateListener == null) {
            return;
        }
        // Without the permission on S and later, unregistering is skipped, just as registering
        // was.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(HiApplication.context,
                    Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        // LISTEN_NONE stops all callbacks to this listener.
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
    }
}
