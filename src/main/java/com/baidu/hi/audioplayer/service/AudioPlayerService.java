/*
 * Plays an AudioItem as audio only through a BDCloudVideoView inside an Android service, and
 * mirrors each change into the AudioPlayerManager singleton, a MediaSessionCompat and an ongoing
 * media notification. Commands come from bound callers through LocalBinder, from notification
 * action intents through onStartCommand, and from media session callbacks; while isTtsPlayback is
 * true, play and pause go to ReadFullTextManager instead of the player. Player events are posted
 * to the main-thread handler and handled in handlePlayerStateChanged, which moves the manager
 * between LOADING, PLAYING, PAUSED, COMPLETED and ERROR. Positions kept in the manager are global:
 * the player's local position plus ReadFullTextManager's base offset. Flags such as prepareOnly,
 * refreshingAudio, reopening, isStopping and pendingSeekPos carry what a command asked for until
 * the player's later callback.
 */
package com.baidu.hi.audioplayer.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.baidu.hi.R;
import com.baidu.hi.audioplayer.model.AudioItem;
import com.baidu.hi.audioplayer.model.AudioPlaybackState;
import com.baidu.hi.audioplayer.report.AudioPlayerReport;
import com.baidu.hi.audioplayer.ui.AudioPlayerActivity;
import com.baidu.hi.readfulltext.ReadFullTextManager;
import com.baidu.hi.utils.LogUtil;
import com.baidu.videorender.widget.BDCloudVideoView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import newhome.AudioPlayerManager;
import newhome.CloudPlayerConfig;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.drawee.backends.pipeline.Fresco;

public class AudioPlayerService extends Service {

    public static final String TAG = "AudioPlayerService";

    /**
     * startForeground and updateNotification both use this id, so notify replaces the foreground
     * notification instead of adding a second one.
     */
    public static final int NOTIFICATION_ID = 20001;
    public static final String CHANNEL_ID = "audio_player";

    /**
     * These strings serve both as intent actions for onStartCommand and, for backward and forward,
     * as custom action ids that onCustomAction matches.
     */
    public static final String ACTION_PLAY = "com.baidu.hi.audioplayer.ACTION_PLAY";
    public static final String ACTION_PAUSE = "com.baidu.hi.audioplayer.ACTION_PAUSE";
    public static final String ACTION_FORWARD = "com.baidu.hi.audioplayer.ACTION_FORWARD";
    public static final String ACTION_BACKWARD = "com.baidu.hi.audioplayer.ACTION_BACKWARD";

    /**
     * The progress runnable re-posts itself at this interval, so the manager's position trails the
     * player by up to about half a second.
     */
    public static final long PROGRESS_INTERVAL_MS = 500;
    /**
     * onSeekComplete accepts a completion only if the player lands within this many ms of the
     * requested global target.
     */
    public static final long SEEK_TOLERANCE_MS = 1000;
    /**
     * Focus losses within this many ms of playAudio or prepareAudio are ignored by
     * shouldIgnoreFocusLoss.
     */
    public static final long STARTUP_FOCUS_WINDOW_MS = 300;
    /**
     * Backward steps 15 s and forward steps 30 s, matching the 15 and 30 icons used for those
     * actions.
     */
    public static final long REWIND_STEP_MS = 15000;
    public static final long FORWARD_STEP_MS = 30000;

    public BDCloudVideoView videoView;
    public MediaSessionCompat mediaSession;
    public AudioManager audioManager;
    public AudioFocusRequest focusRequest;

    public AudioItem currentItem;
    /**
     * Set only by a transient focus loss that paused real playback; consumed and cleared by
     * AUDIOFOCUS_GAIN, and cleared by playAudio, stopAudio and onDestroy.
     */
    public boolean shouldResumeOnFocusGain;
    /**
     * Set by stopAudio so later player callbacks and notification updates are dropped; playAudio
     * and prepareAudio clear it again.
     */
    public boolean isStopping;
    /**
     * When true, the first STATE_PLAYING pauses the muted player, restores volume and leaves the
     * manager PAUSED instead of PLAYING.
     */
    public boolean prepareOnly;
    /**
     * Set when a completion interceptor reopens the file; until the next STATE_PLAYING, the
     * player's zero position is not allowed to overwrite the manager's progress.
     */
    public boolean reopening;
    /**
     * Set by refreshAudioAt until STATE_PLAYING or STATE_ERROR; while set, pauseAudio does nothing
     * and STATE_PLAYING reports pendingRefreshPos.
     */
    public boolean refreshingAudio;
    public float playbackVolume = 1.0f;
    /**
     * Global target of the refresh in progress, or -1 when none.
     */
    public long pendingRefreshPos = -1;
    /**
     * Global target of the last player seek awaiting onSeekComplete, or -1 when none.
     */
    public long pendingSeekPos = -1;
    /**
     * Elapsed-realtime stamp of the last playAudio or prepareAudio; while it is 0 no focus loss is
     * ignored.
     */
    public long startTimeMs = 0;

    /**
     * Player events, seek completions and cover results are all posted here, so they run on the
     * main thread one after another.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    // Syncs the playback position periodically while playing.
    public final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            syncPlaybackPosition();
            // The runnable keeps re-posting itself until removeCallbacks is called, which every
            // pause, stop, refresh, completion and error path does.
            handler.postDelayed(this, PROGRESS_INTERVAL_MS);
        }
    };

    public Bitmap defaultCover;
    public Bitmap coverBitmap;
    /**
     * Last cover source logged per target, so updateCoverSource logs only when the source actually
     * changes.
     */
    public String notificationCoverSource = "";
    public String mediaSessionCoverSource = "";

    public final IBinder binder = new LocalBinder();
    /**
     * LOSS pauses with no auto-resume; LOSS_TRANSIENT pauses only if the player is playing and
     * marks a resume; CAN_DUCK lowers the player to 0.2 volume; GAIN restores full volume and
     * resumes if a resume was marked.
     */
    public final AudioManager.OnAudioFocusChangeListener focusChangeListener = focusChange -> {
        LogUtil.d(TAG, "audioFocusChange: focusChange=" + focusChange
            + ", shouldResumeOnFocusGain=" + shouldResumeOnFocusGain
            + ", isStopping=" + isStopping);
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS:
                if (shouldIgnoreFocusLoss(focusChange)) {
                    return;
                }
                shouldResumeOnFocusGain = false;
                if (isTtsPlayback()) {
                    ReadFullTextManager.getInstance().pausePlayback();
                } else {
                    pauseAudio();
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                // Only real playback is paused and marked, so an item already paused is not
                // started again when focus returns.
                if (videoView != null && videoView.isPlaying()) {
                    if (shouldIgnoreFocusLoss(focusChange)) {
                        return;
                    }
                    shouldResumeOnFocusGain = true;
                    if (isTtsPlayback()) {
                        ReadFullTextManager.getInstance().pausePlayback();
                    } else {
                        pauseAudio();
                    }
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                // Lower the volume while another app briefly holds focus.
                if (videoView != null) {
                    playbackVolume = 1.0f;
                    videoView.setVolume(0.2f, 0.2f);
                }
                break;
            case AudioManager.AUDIOFOCUS_GAIN:
                if (videoView != null) {
                    videoView.setVolume(1.0f, 1.0f);
                }
                if (shouldResumeOnFocusGain) {
                    shouldResumeOnFocusGain = false;
                    if (isTtsPlayback()) {
                        ReadFullTextManager.getInstance().resumePlayback();
                    } else {
                        resumeAudio();
                    }
                }
                break;
            default:
                break;
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.d(TAG, "onCreate");
        // The audio manager and default cover are set before the view and session are built, and
        // the channel exists before any startForeground call.
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        defaultCover = BitmapFactory.decodeResource(getResources(),
            R.drawable.ic_audio_player_notification_cover);
        initVideoView();
        initMediaSession();
        createNotificationChannel();
    }

    @Override
    public void onDestroy() {
        LogUtil.d(TAG, "onDestroy");
        shouldResumeOnFocusGain = false;
        handler.removeCallbacks(progressRunnable);
        // Progress ticks are removed and focus is abandoned before the player stops, so no tick or
        // focus callback touches a released player.
        abandonAudioFocus();

        if (videoView != null) {
            videoView.stopPlayback();
            videoView = null;
        }

        // stopAudio may already have released and cleared the session, hence the null check.
        if (mediaSession != null) {
            mediaSession.setActive(false);
            mediaSession.release();
            mediaSession = null;
        }

        defaultCover = null;
        coverBitmap = null;

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Intents without an action are ignored, and START_NOT_STICKY means the system does not
        // recreate the service with a null intent after killing it.
        if (intent != null && intent.getAction() != null) {
            AudioPlayerManager manager = AudioPlayerManager.getInstance();
            switch (intent.getAction()) {
                case ACTION_PLAY:
                    if (isTtsPlayback()) {
                        ReadFullTextManager.getInstance().resumePlayback();
                    } else {
                        resumeAudio();
                    }
                    break;
                case ACTION_PAUSE:
                    if (isTtsPlayback()) {
                        ReadFullTextManager.getInstance().pausePlayback();
                    } else {
                        pauseAudio();
                    }
                    break;
                case ACTION_FORWARD:
                    // Seeks from the notification run only in PLAYING, PAUSED or COMPLETED; in
                    // LOADING, ERROR or other states the press is dropped.
                    if (manager.getState() == AudioPlaybackState.PLAYING
                        || manager.getState() == AudioPlaybackState.PAUSED
                        || manager.getState() == AudioPlaybackState.COMPLETED) {
                        seekForward();
                    }
                    break;
                case ACTION_BACKWARD:
                    if (manager.getState() == AudioPlaybackState.PLAYING
                        || manager.getState() == AudioPlaybackState.PAUSED
                        || manager.getState() == AudioPlaybackState.COMPLETED) {
                        seekBackward();
                    }
                    break;
                default:
                    break;
            }
        }
        return START_NOT_STICKY;
    }

    /**
     * Resets the per-item flags, drops the old cover and progress ticks, asks for focus (a refusal
     * is only logged and playback goes on), marks LOADING, starts the player, then publishes
     * session data, goes foreground and begins the cover load.
     */
    public void playAudio(@NonNull AudioItem item) {
        LogUtil.d(TAG, "playAudio: " + item.getTitle());
        AudioPlayerReport.reportPlay(item);
        prepareOnly = false;
        isStopping = false;
        shouldResumeOnFocusGain = false;
        startTimeMs = SystemClock.elapsedRealtime();
        currentItem = item;

        recycleCoverBitmap();
        handler.removeCallbacks(progressRunnable);

        if (!requestAudioFocus()) {
            LogUtil.w(TAG, "Failed to gain audio focus");
        }

        AudioPlayerManager.getInstance().setState(AudioPlaybackState.LOADING);

        // With no URL the player is left untouched and the manager is marked PLAYING at once; no
        // progress ticks are started on this path.
        if (item.getUrl() == null) {
            AudioPlayerManager.getInstance().setState(AudioPlaybackState.PLAYING);
            updateMediaSession();
            updatePlaybackState();
            startForeground(NOTIFICATION_ID, buildNotification());
            loadCoverBitmap(item.getArtist());
            return;
        }

        // The previous source is stopped before the new path is set, and the manager's speed is
        // applied before start so the new item plays at the chosen rate.
        videoView.stopPlayback();
        videoView.setSpeed(AudioPlayerManager.getInstance().getSpeed());
        videoView.setVideoPath(item.getUrl(), false);
        videoView.start();

        updateMediaSession();
        updatePlaybackState();
        startForeground(NOTIFICATION_ID, buildNotification());
        loadCoverBitmap(item.getArtist());
    }

    /**
     * Starts the item muted; handlePlayerStateChanged ends the preparation on the first
     * STATE_PLAYING by pausing, restoring volume and setting PAUSED. Unlike playAudio it requests
     * no focus and does not push a playback state here.
     */
    public void prepareAudio(@NonNull AudioItem item) {
        LogUtil.d(TAG, "prepareAudio: " + item.getTitle());
        prepareOnly = true;
        isStopping = false;
        startTimeMs = SystemClock.elapsedRealtime();
        currentItem = item;

        recycleCoverBitmap();
        handler.removeCallbacks(progressRunnable);
        AudioPlayerManager.getInstance().setState(AudioPlaybackState.LOADING);

        videoView.stopPlayback();
        videoView.setSpeed(AudioPlayerManager.getInstance().getSpeed());
        videoView.setVolume(0f, 0f);
        videoView.setVideoPath(item.getUrl(), false);
        videoView.start();

        updateMediaSession();
        startForeground(NOTIFICATION_ID, buildNotification());
        loadCoverBitmap(item.getArtist());
    }

    public void pauseAudio() {
        LogUtil.d(TAG, "pauseAudio: refreshingAudio=" + refreshingAudio
            + ", videoView=" + (videoView != null ? "ok" : "null")
            + ", videoView.isPlaying=" + (videoView != null && videoView.isPlaying()));
        // Progress ticks stop even when the pause itself is then ignored during a refresh.
        handler.removeCallbacks(progressRunnable);
        if (refreshingAudio) {
            LogUtil.d(TAG, "pauseAudio ignored during refresh: pendingPos=" + pendingRefreshPos);
            return;
        }
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
        }
        if (videoView != null) {
            long localPos = videoView.getCurrentPosition();
            long duration = videoView.getDuration();
            // Progress is written only once the player knows its duration. Example: local 30000
            // with offset 60000 gives 90000; player 120000, manager 300000 and ReadFullText total
            // 0 give an effective duration of 300000.
            if (duration > 0) {
                long effectiveDur = Math.max(Math.max(duration, AudioPlayerManager.getInstance().getDurationMs()),
                    ReadFullTextManager.getInstance().getTotalDurationMs());
                long offset = ReadFullTextManager.getInstance().getBaseMs();
                AudioPlayerManager.getInstance().updateProgress(localPos + offset, effectiveDur);
            }
        }
        AudioPlayerManager.getInstance().setState(AudioPlaybackState.PAUSED);
        updateNotification();
        updatePlaybackState();
    }

    /**
     * Asks for focus, reapplies the manager's speed and starts the player, then marks PLAYING and
     * starts progress ticks at once rather than waiting for the player's callback.
     */
    public void resumeAudio() {
        LogUtil.d(TAG, "resumeAudio: videoView=" + (videoView != null ? "ok" : "null")
            + ", managerState=" + AudioPlayerManager.getInstance().getState());
        if (!requestAudioFocus()) {
            LogUtil.w(TAG, "Failed to regain audio focus");
        }
        AudioPlayerManager manager = AudioPlayerManager.getInstance();
        if (videoView != null) {
            videoView.setSpeed(manager.getSpeed());
            if (manager.getState() == AudioPlaybackState.COMPLETED) {
                long globalPos = manager.getPosition();
                long duration = manager.getDurationMs();
                // A completed item at or past its end restarts from 0. Example: duration 300000
                // and position 300000 become 0; a position of 120000 with offset 60000 restarts
                // locally at 60000.
                if (duration > 0 && globalPos >= duration) {
                    globalPos = 0L;
                }
                long localPos = toLocalPosition(globalPos);
                LogUtil.d(TAG, "resumeAudio COMPLETED: globalPos=" + globalPos
                    + ", localPos=" + localPos + ", offset=" + getTtsOffset()
                    + ", dur=" + duration);
                manager.setPosition(globalPos);
                // The start position must be set before start so the player opens at the target
                // instead of 0.
                videoView.setInitPlayPosition(localPos);
                videoView.start();
                manager.updateProgress(globalPos, duration);
            } else {
                videoView.start();
            }
        }
        startProgressUpdates();
        manager.setState(AudioPlaybackState.PLAYING);
        updateNotification();
        updatePlaybackState();
    }

    /**
     * Reopens the current URL at a global position. Progress is written and persisted before the
     * reopen so the target survives, and refreshingAudio makes the next STATE_PLAYING report this
     * target rather than the fresh player's position.
     */
    public void refreshAudioAt(long globalPos) {
        if (videoView == null || currentItem == null) {
            return;
        }
        long localPos = toLocalPosition(globalPos);
        LogUtil.d(TAG, "refreshAudioAt: globalPos=" + globalPos + ", localPos=" + localPos + ", offset=" + getTtsOffset());
        AudioPlayerManager.getInstance().clearPendingRefresh();
        refreshingAudio = true;
        pendingRefreshPos = globalPos;
        handler.removeCallbacks(progressRunnable);
        AudioPlayerManager.getInstance().updateProgress(globalPos,
            AudioPlayerManager.getInstance().getDurationMs());
        AudioPlayerManager.getInstance().persistProgress();
        videoView.stopPlayback();
        videoView.setSpeed(AudioPlayerManager.getInstance().getSpeed());
        videoView.setInitPlayPosition(localPos);
        videoView.setVideoPath(currentItem.getUrl(), false);
        videoView.start();
        updatePlaybackState();
    }

    public void seekTo(long globalPos) {
        AudioPlayerManager manager = AudioPlayerManager.getInstance();
        if (videoView != null) {
            if (manager.getState() != AudioPlaybackState.COMPLETED) {
                long localPos = toLocalPosition(globalPos);
                // The target is remembered so onSeekComplete can tell this seek's completion from
                // a stale one; the int cast caps the local position at Integer.MAX_VALUE.
                pendingSeekPos = globalPos;
                videoView.seekTo((int) Math.min(localPos, Integer.MAX_VALUE));
            } else {
                // A completed player is not moved; the target is stored as the manager's pending
                // seek instead.
                manager.setPendingSeek(globalPos);
            }
        }
        // Progress is updated before the player confirms the seek, so the UI moves at once.
        manager.updateProgress(globalPos, manager.getDurationMs());
        if (videoView == null) {
            manager.setPendingSeek(globalPos);
        }
        manager.persistProgress();
        updatePlaybackState();
        updateNotification();
    }

    public void setSpeed(float speed) {
        LogUtil.d(TAG, "setSpeed: " + speed + ", hasVideoView=" + (videoView != null));
        // Only a live player is changed; every later start reapplies the manager's speed anyway.
        if (videoView != null) {
            videoView.setSpeed(speed);
        }
    }

    public void stopProgressUpdates() {
        handler.removeCallbacks(progressRunnable);
    }

    public void refreshPlaybackUi() {
        updateMediaSession();
        updatePlaybackState();
        updateNotification();
    }

    public void stopAudio() {
        LogUtil.d(TAG, "stopAudio");
        // isStopping is set first so the callbacks that stopPlayback triggers are dropped in
        // handlePlayerStateChanged and updateNotification.
        isStopping = true;
        prepareOnly = false;
        shouldResumeOnFocusGain = false;
        refreshingAudio = false;
        pendingRefreshPos = -1;
        pendingSeekPos = -1;
        handler.removeCallbacks(progressRunnable);
        abandonAudioFocus();

        if (videoView != null) {
            videoView.stopPlayback();
        }

        if (mediaSession != null) {
            // The callback is cleared before release so no media button can reach the service
            // after the session is gone.
            mediaSession.setCallback(null);
            mediaSession.setActive(false);
            mediaSession.release();
            mediaSession = null;
        }

        // Removes the notification and leaves the foreground state before asking the service to
        // stop.
        stopForeground(STOP_FOREGROUND_REMOVE);
        stopSelf();
    }

    public final void initVideoView() {
        BDCloudVideoView.setAppId("YOUR_BD_CLOUD_APP_ID");
        // The app id and access key are set on the class before the view is created.
        BDCloudVideoView.setAK(CloudPlayerConfig.ACCESS_KEY);
        videoView = new BDCloudVideoView(this);
        videoView.setAudioOnlyMode(true);
        // Seek completions are posted to the main handler, like state changes through
        // PlayerListener.
        videoView.setOnSeekCompleteListener(mp -> handler.post(this::onSeekComplete));
        videoView.setOnPlayerStateListener(new PlayerListener(this));
    }

    public final void initMediaSession() {
        mediaSession = new MediaSessionCompat(this, TAG);
        // Each callback takes the same route as the matching notification action, so both controls
        // behave alike.
        mediaSession.setCallback(new MediaSessionCompat.Callback() {
            @Override
            public void onPlay() {
                if (isTtsPlayback()) {
                    ReadFullTextManager.getInstance().resumePlayback();
                } else {
                    resumeAudio();
                }
            }

            @Override
            public void onPause() {
                if (isTtsPlayback()) {
                    ReadFullTextManager.getInstance().pausePlayback();
                } else {
                    pauseAudio();
                }
            }

            @Override
            public void onStop() {
                // Stop goes through the manager rather than calling stopAudio directly.
                AudioPlayerManager.getInstance().stop();
            }

            @Override
            public void onSeekTo(long pos) {
                seekTo(pos);
            }

            @Override
            public void onRewind() {
                seekBackward();
            }

            @Override
            public void onFastForward() {
                seekForward();
            }

            @Override
            public void onCustomAction(String action, Bundle extras) {
                if (ACTION_BACKWARD.equals(action)) {
                    seekBackward();
                } else if (ACTION_FORWARD.equals(action)) {
                    seekForward();
                }
            }
        });
        mediaSession.setActive(true);
    }

    public final void handlePlayerStateChanged(BDCloudVideoView.PlayerState state) {
        LogUtil.d(TAG, "handlePlayerStateChanged: " + state);
        // After stopAudio every player event is dropped, including the notification and state
        // refresh at the end of this method.
        if (isStopping) {
            return;
        }

        AudioPlayerManager manager = AudioPlayerManager.getInstance();
        switch (state) {
            case STATE_PREPARING:
                manager.setState(AudioPlaybackState.LOADING);
                break;
            case STATE_PLAYING:
                if (videoView != null) {
                    long dur = videoView.getDuration();
                    long viewPos = videoView.getCurrentPosition();
                    if (dur > 0) {
                        long offset = getTtsOffset();
                        long pos;
                        // Reported position: a refresh target if one is pending; the manager's
                        // position while reopening; the manager's position raised to at least the
                        // offset if the player reads 0; otherwise player plus offset. Example:
                        // offset 60000, player 0, manager 20000 gives 60000.
                        if (refreshingAudio && pendingRefreshPos >= 0) {
                            pos = pendingRefreshPos;
                        } else if (reopening) {
                            pos = manager.getPosition();
                        } else if (viewPos <= 0) {
                            pos = manager.getPosition();
                            if (pos <= offset) {
                                pos = offset;
                            }
                        } else {
                            pos = viewPos + offset;
                        }
                        long effectiveDur = Math.max(Math.max(dur, manager.getDurationMs()),
                            ReadFullTextManager.getInstance().getTotalDurationMs());
                        LogUtil.d(TAG, "STATE_PLAYING: viewPos=" + viewPos + ", pos=" + pos
                            + ", dur=" + dur + ", effectiveDur=" + effectiveDur
                            + ", reopening=" + reopening + ", refreshing=" + refreshingAudio
                            + ", offset=" + offset);
                        AudioPlayerManager.getInstance().updateProgress(pos, effectiveDur);
                        // After a refresh the reported position is also handed to the manager as a
                        // pending seek.
                        if (refreshingAudio) {
                            manager.setPendingSeek(pos);
                        }
                    }
                    // The refresh and reopen flags clear on any STATE_PLAYING, even when the
                    // duration is still unknown.
                    refreshingAudio = false;
                    pendingRefreshPos = -1;
                    reopening = false;
                    // The global position is always set from the raw player reading plus offset,
                    // whichever branch chose the reported position.
                    manager.setGlobalPosition(viewPos + getTtsOffset());
                    videoView.setSpeed(manager.getSpeed());
                }
                // The break skips PLAYING, the metadata update and progress ticks, but the
                // notification and playback state are still refreshed below the switch.
                if (prepareOnly) {
                    prepareOnly = false;
                    if (videoView != null) {
                        videoView.pause();
                        videoView.setVolume(1.0f, 1.0f);
                    }
                    LogUtil.d(TAG, "STATE_PLAYING: prepareOnly done, transitioning to PAUSED");
                    manager.setState(AudioPlaybackState.PAUSED);
                    break;
                }
                manager.setState(AudioPlaybackState.PLAYING);
                updateMediaSession();
                startProgressUpdates();
                break;
            case STATE_PAUSED:
                manager.setState(AudioPlaybackState.PAUSED);
                break;
            case STATE_PLAYBACK_COMPLETED:
                // An interceptor may continue playback by reopening the file at the reached position.
                AudioPlayerManager.CompletionInterceptor interceptor = manager.getInterceptor();
                if (interceptor != null) {
                    long offset = getTtsOffset();
                    long vPos = videoView == null ? 0 : videoView.getCurrentPosition();
                    long vDur = videoView == null ? 0 : videoView.getDuration();
                    // End position comes from the larger of the player's position and duration.
                    // Example: offset 60000, position 119500, duration 120000 give 180000; the
                    // manager's position is used if it is larger.
                    long endPos = offset + Math.max(vPos, vDur);
                    long pos = Math.max(manager.getPosition(), endPos);
                    boolean intercepted = interceptor.intercept(pos);
                    LogUtil.d(TAG, "handlePlayerStateChanged COMPLETED: intercepted=" + intercepted
                        + ", pos=" + pos + ", viewPos=" + vPos + ", dur=" + vDur + ", offset=" + offset);
                    // On interception the position is advanced and persisted, the file is reopened
                    // at the local position, and reopening keeps the fresh player's zero reading
                    // from being written; the break skips COMPLETED.
                    if (intercepted && videoView != null) {
                        long effectiveDur = Math.max(manager.getDurationMs(), endPos);
                        manager.setPosition(pos);
                        manager.updateProgress(pos, effectiveDur);
                        manager.persistProgress();
                        // Clamped at 0 so a position below the offset never gives a negative
                        // start.
                        long localPos = Math.max(0, pos - offset);
                        reopening = true;
                        videoView.reStart((int) localPos);
                        LogUtil.d(TAG, "handlePlayerStateChanged COMPLETED: reopen file from localPos="
                            + localPos + ", offset=" + offset);
                        break;
                    }
                }
                handler.removeCallbacks(progressRunnable);
                pendingSeekPos = -1;
                // Position and duration are both set to the manager's duration, so the UI shows
                // the item at its end.
                manager.setStateAndDuration(AudioPlaybackState.COMPLETED,
                    manager.getDurationMs(), manager.getDurationMs());
                break;
            case STATE_ERROR:
                handler.removeCallbacks(progressRunnable);
                // Refresh and seek state are cleared so a later STATE_PLAYING or seek completion
                // does not reuse a stale target.
                refreshingAudio = false;
                pendingRefreshPos = -1;
                pendingSeekPos = -1;
                manager.setState(AudioPlaybackState.ERROR);
                break;
            default:
                break;
        }
        updateNotification();
        updatePlaybackState();
    }

    public final void startProgressUpdates() {
        // Removing before posting keeps one chain of ticks; the first tick runs on the next loop
        // turn, not after the interval.
        handler.removeCallbacks(progressRunnable);
        handler.post(progressRunnable);
    }

    public final void syncPlaybackPosition() {
        if (videoView == null) {
            return;
        }
        long pos = videoView.getCurrentPosition();
        long dur = videoView.getDuration();
        // Nothing is written until the player reports a duration.
        if (dur <= 0) {
            return;
        }
        AudioPlayerManager manager = AudioPlayerManager.getInstance();
        long offset = getTtsOffset();
        long globalPos = pos + offset;
        long effectiveDur = Math.max(Math.max(dur, manager.getDurationMs()),
            ReadFullTextManager.getInstance().getTotalDurationMs());
        // While reopening, a zero reading from the restarted player is not written, so the
        // progress stored on completion stays until real playback advances.
        if (pos > 0 || !reopening) {
            manager.updateProgress(globalPos, effectiveDur);
            manager.persistProgress();
        }
        manager.setGlobalPosition(globalPos);
        updatePlaybackState();
    }

    public final long getTtsOffset() {
        return ReadFullTextManager.getInstance().getBaseMs();
    }

    public final long toLocalPosition(long globalPos) {
        // Converts a global position to the player's. Example: offset 60000 maps 75000 to 15000
        // and 40000 to 0.
        return Math.max(0, globalPos - getTtsOffset());
    }

    public final void seekBackward() {
        // Clamped at 0, so 10000 minus 15000 gives 0.
        long pos = Math.max(0, AudioPlayerManager.getInstance().getPosition() - REWIND_STEP_MS);
        seekByButton(pos);
    }

    public final void seekForward() {
        AudioPlayerManager manager = AudioPlayerManager.getInstance();
        long dur = manager.getDurationMs();
        long pos = manager.getPosition() + FORWARD_STEP_MS;
        // Clamped to the duration only when it is known. Example: 290000 plus 30000 with duration
        // 300000 gives 300000; with duration 0 it stays 320000.
        if (dur > 0) {
            pos = Math.min(pos, dur);
        }
        seekByButton(pos);
    }

    public final void seekByButton(long pos) {
        // In tts playback the seek goes to ReadFullTextManager, and the session and notification
        // are refreshed here because seekTo is not called.
        if (isTtsPlayback()) {
            LogUtil.i(TAG, "seekByButton TTS: pos=" + pos + ", updating notification and MediaSession");
            ReadFullTextManager.getInstance().seekTo(pos);
            updatePlaybackState();
            updateNotification();
        } else {
            seekTo(pos);
        }
    }

    public final void onSeekComplete() {
        if (pendingSeekPos < 0) {
            return;
        }

        long expectedPos = pendingSeekPos;
        // The player's reading is made global to compare with the target; with no player the
        // target counts as reached.
        long actualPos = videoView == null ? expectedPos : videoView.getCurrentPosition() + getTtsOffset();
        // Example: target 90000 and actual 30500 differ by more than 1000, so this completion
        // belongs to an earlier seek and pendingSeekPos waits for the matching one.
        if (Math.abs(actualPos - expectedPos) > SEEK_TOLERANCE_MS) {
            LogUtil.d(TAG, "ignore stale seek complete: target=" + expectedPos + ", actual=" + actualPos);
            return;
        }

        pendingSeekPos = -1;
        AudioPlayerManager manager = AudioPlayerManager.getInstance();
        manager.updateProgress(expectedPos, manager.getDurationMs());
        manager.setPendingSeek(expectedPos);
        manager.persistProgress();
        updatePlaybackState();
        updateNotification();
    }

    public final void updateMediaSession() {
        if (mediaSession == null || currentItem == null) {
            return;
        }
        MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder()
            .putString(MediaMetadataCompat.METADATA_KEY_TITLE, currentItem.getTitle())
            .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, currentItem.getLyric());

        // The loaded cover is used when present, otherwise the default one.
        Bitmap cover = coverBitmap != null ? coverBitmap : defaultCover;
        if (cover != null) {
            updateCoverSource("mediaSession", coverSourceOf(cover), cover);
            builder.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, cover);
        }

        AudioPlayerManager manager = AudioPlayerManager.getInstance();
        long duration = manager.getDurationMs();
        // The duration is left out until the manager knows it, so no zero length is published.
        if (duration > 0) {
            builder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration);
        }

        mediaSession.setMetadata(builder.build());
    }

    public final void updatePlaybackState() {
        if (mediaSession == null) {
            return;
        }

        AudioPlayerManager manager = AudioPlayerManager.getInstance();
        int state;
        switch (manager.getState()) {
            case PLAYING:
                state = PlaybackStateCompat.STATE_PLAYING;
                break;
            case PAUSED:
                state = PlaybackStateCompat.STATE_PAUSED;
                break;
            case LOADING:
                state = PlaybackStateCompat.STATE_BUFFERING;
                break;
            case ERROR:
                state = PlaybackStateCompat.STATE_ERROR;
                break;
            // A completed item is shown to media controllers as stopped.
            case COMPLETED:
                state = PlaybackStateCompat.STATE_STOPPED;
                break;
            default:
                state = PlaybackStateCompat.STATE_NONE;
                break;
        }

        float speed = manager.getSpeed();

        // The custom actions reuse the ACTION strings, so onCustomAction dispatches them to
        // seekBackward and seekForward.
        PlaybackStateCompat.CustomAction backwardAction = new PlaybackStateCompat.CustomAction.Builder(
            ACTION_BACKWARD, getString(R.string.audio_player_backward),
            R.drawable.ic_audio_player_backward_15).build();
        PlaybackStateCompat.CustomAction forwardAction = new PlaybackStateCompat.CustomAction.Builder(
            ACTION_FORWARD, getString(R.string.audio_player_forward),
            R.drawable.ic_audio_player_forward_30).build();

        PlaybackStateCompat playbackState = new PlaybackStateCompat.Builder()
            .setActions(PlaybackStateCompat.ACTION_PLAY
                | PlaybackStateCompat.ACTION_PAUSE
                | PlaybackStateCompat.ACTION_STOP
                | PlaybackStateCompat.ACTION_SEEK_TO
                | PlaybackStateCompat.ACTION_REWIND
                | PlaybackStateCompat.ACTION_FAST_FORWARD)
            .setState(state, manager.getPosition(), speed)
            .addCustomAction(backwardAction)
            .addCustomAction(forwardAction)
            .build();
        mediaSession.setPlaybackState(playbackState);
    }

    /**
     * The URL comes from the item's artist field. The load is asynchronous, and since playAudio
     * already recycled the old cover, the default cover shows until CoverLoadCallback delivers;
     * exceptions thrown while building or starting the request are logged.
     */
    public final void loadCoverBitmap(String coverUrl) {
        if (TextUtils.isEmpty(coverUrl)) {
            LogUtil.i(TAG, "loadCoverBitmap skipped: empty coverUrl");
            return;
        }
        LogUtil.i(TAG, "loadCoverBitmap start: coverUrl=" + coverUrl);
        try {
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(coverUrl)).build();
            Fresco.getImagePipeline().fetchDecodedImage(request, getApplicationContext())
                .subscribe(new CoverLoadCallback(this), CallerThreadExecutor.getInstance());
        } catch (Exception e) {
            LogUtil.e(TAG, "loadCoverBitmap error", e);
        }
    }

    /**
     * Only feeds logging: for the notification and mediaSession targets, an unchanged source
     * returns early; any other target is always logged.
     */
    public final void updateCoverSource(String target, String source, @Nullable Bitmap bitmap) {
        if ("notification".equals(target)) {
            if (source.equals(notificationCoverSource)) {
                return;
            }
            notificationCoverSource = source;
        } else if ("mediaSession".equals(target)) {
            if (source.equals(mediaSessionCoverSource)) {
                return;
            }
            mediaSessionCoverSource = source;
        }
        LogUtil.i(TAG, "cover source changed: scene=" + target
            + ", source=" + source
            + ", size=" + (bitmap == null ? "null" : bitmap.getWidth() + "x" + bitmap.getHeight()));
    }

    /**
     * Matches by reference, so only the exact fields coverBitmap and defaultCover are recognised.
     */
    public final String coverSourceOf(@Nullable Bitmap bitmap) {
        if (bitmap == null) {
            return "null";
        }
        if (bitmap == coverBitmap) {
            return "cover";
        }
        if (bitmap == defaultCover) {
            return "default";
        }
        return "other";
    }

    public final void recycleCoverBitmap() {
        // The cover is the copy CoverLoadCallback made, so it is recycled here before the
        // reference is dropped.
        if (coverBitmap != null && !coverBitmap.isRecycled()) {
            LogUtil.i(TAG, "recycleCoverBitmap: cover=" + coverBitmap.getWidth() + "x" + coverBitmap.getHeight());
            coverBitmap.recycle();
        }
        coverBitmap = null;
    }

    public final void updateNotification() {
        // A stopped service never re-posts its notification, so one dismissed by stopForeground
        // stays gone.
        if (isStopping) {
            return;
        }
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            try {
                manager.notify(NOTIFICATION_ID, buildNotification());
            } catch (Exception e) {
                LogUtil.e(TAG, "updateNotification error", e);
            }
        }
    }

    public final Notification buildNotification() {
        Intent openIntent = new Intent(this, AudioPlayerActivity.class);
        // SINGLE_TOP reuses the player activity when it is already on top instead of stacking
        // another.
        openIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, openIntent,
            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        AudioPlayerManager manager = AudioPlayerManager.getInstance();
        // The middle action toggles between pause and play based on the manager's state.
        boolean isPlaying = manager.isPlaying();

        String title = currentItem == null ? "" : currentItem.getTitle();
        String lyric = currentItem == null ? "" : currentItem.getLyric();

        String playPauseTitle = isPlaying
            ? getString(R.string.audio_player_pause) : getString(R.string.audio_player_play);

        Bitmap notificationCover = coverBitmap != null ? coverBitmap : defaultCover;
        updateCoverSource("notification", coverSourceOf(notificationCover), notificationCover);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_audio_player_notification)
            .setContentIntent(contentIntent)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setOngoing(true)
            .setLargeIcon(notificationCover)
            .setContentTitle(title)
            .setContentText(lyric)
            .addAction(R.drawable.ic_audio_player_backward_15,
                getString(R.string.audio_player_backward), buildActionIntent(2, ACTION_BACKWARD))
            .addAction(isPlaying ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play,
                playPauseTitle, buildActionIntent(1, isPlaying ? ACTION_PAUSE : ACTION_PLAY))
            .addAction(R.drawable.ic_audio_player_forward_30,
                getString(R.string.audio_player_forward), buildActionIntent(3, ACTION_FORWARD));

        androidx.media.app.NotificationCompat.MediaStyle mediaStyle =
            new androidx.media.app.NotificationCompat.MediaStyle()
            .setShowActionsInCompactView(0, 1, 2);
        // Linking the session token lets the system bind this notification to the media session.
        if (mediaSession != null) {
            mediaStyle.setMediaSession(mediaSession.getSessionToken());
        }
        builder.setStyle(mediaStyle);

        return builder.build();
    }

    public final PendingIntent buildActionIntent(int requestCode, String action) {
        Intent intent = new Intent(this, AudioPlayerService.class);
        intent.setAction(action);
        // FLAG_IMMUTABLE gives the mutability flag that Android 12 and later require for
        // PendingIntents.
        return PendingIntent.getService(this, requestCode, intent,
            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public final boolean requestAudioFocus() {
        if (audioManager == null) {
            return false;
        }
        // On Android O and later a new request is built each call and kept in focusRequest, so
        // abandonAudioFocus releases the same request; older versions use the listener-based call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AudioAttributes attributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build();
            focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                .setAudioAttributes(attributes)
                .setOnAudioFocusChangeListener(focusChangeListener)
                .build();
            return audioManager.requestAudioFocus(focusRequest) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        }
        return audioManager.requestAudioFocus(focusChangeListener, AudioManager.STREAM_MUSIC,
            AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    public final void abandonAudioFocus() {
        if (audioManager == null) {
            return;
        }
        // Falls back to the listener form when no request was ever built.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && focusRequest != null) {
            audioManager.abandonAudioFocusRequest(focusRequest);
        } else {
            audioManager.abandonAudioFocus(focusChangeListener);
        }
    }

    // Focus losses shortly after playback starts are ignored.
    public final boolean shouldIgnoreFocusLoss(int focusChange) {
        // Example: started at 1000 and a loss at 1250 gives 250, within the 300 ms window, so it
        // is ignored. While startTimeMs is 0 nothing is ignored.
        long elapsed = SystemClock.elapsedRealtime() - startTimeMs;
        if (startTimeMs > 0 && elapsed <= STARTUP_FOCUS_WINDOW_MS) {
            LogUtil.d(TAG, "ignore focus loss during startup, focusChange=" + focusChange
                + ", delta=" + elapsed);
            return true;
        }
        return false;
    }

    public final boolean isTtsPlayback() {
        // Both are needed: the item's album must be "tts" and ReadFullTextManager must report
        // active playback.
        return currentItem != null
            && "tts".equals(currentItem.getAlbum())
            && ReadFullTextManager.getInstance().hasActivePlayback();
    }

    public final void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = getSystemService(NotificationManager.class);
            // The channel is created only once; an existing channel is left as it is.
            if (manager == null || manager.getNotificationChannel(CHANNEL_ID) != null) {
                return;
            }
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                getString(R.string.audio_player_notification_channel_name),
                NotificationManager.IMPORTANCE_LOW);
            channel.setDescription(getString(R.string.audio_player_notification_channel_desc));
            channel.setShowBadge(false);
            manager.createNotificationChannel(channel);
        }
    }

    /**
     * Returns the running service instance itself, so bound callers can call its public methods
     * directly.
     */
    public class LocalBinder extends Binder {
        public AudioPlayerService getService() {
            return AudioPlayerService.this;
        }
    }
}
