/*
 * Singleton that plays recorded audio by id through one of three engines: a MediaPlayer for
 * standard formats, a native module for WAV files, or an AudioTrack that streams raw 16 kHz mono
 * PCM. Callers register a PlayItem with a path and callbacks, then start playback. beginPlay
 * claims currentPlayId and fires the prepare callback, and finishPlay ends the session, firing end
 * and stop callbacks before dropping the item. Starting the id that is already playing stops it
 * instead. A 200 ms timer feeds position to a ProgressCallback on the UI thread, and pause,
 * resume, seek and stream changes apply only to the MediaPlayer.
 */
package app.player;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.AnyThread;
import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;

import com.baidu.hi.HiApplication;
import com.baidu.hi.audio.AudioMessage;
import com.baidu.hi.logic.AudioLogic;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.TaskExecutor;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import account2.AccountManager2;

/**
 * 录音播放封装
 */
public class AudioPlayer {
    public static final int PROGRESS_INTERVAL_MS = 200;
    public static final int MODE_MEDIA_PLAYER = 0;
    public static final int MODE_JNI = 1;
    public static final String TAG = "HiPlayer";
    public static final int STREAM_NORMAL = 0;
    public static final int STREAM_COMMUNICATION = 1;

    /**
     * Created lazily by getInstance, whose synchronized body guards the creation.
     */
    public static volatile AudioPlayer instance;

    /**
     * MODE_MEDIA_PLAYER or MODE_JNI; set by play and read by playInternal.
     */
    public int playMode = MODE_MEDIA_PLAYER;

    /**
     * Stream type requested for the next MediaPlayer. tryRestart compares it with playStreamType
     * to decide whether a paused player can simply resume.
     */
    public int audioStream;

    /**
     * Registered items keyed by id. An entry lives from register until finishPlay or reset removes
     * it, and every callback is looked up here, so an unregistered id gets no callbacks.
     */
    public final HashMap<String, PlayItem> items = new HashMap<>();

    /**
     * Stream type the current MediaPlayer was actually built with.
     */
    public int playStreamType;

    /**
     * Gates only the stop callback; prepare and end callbacks fire regardless of it.
     */
    public boolean callbackEnabled;

    /**
     * Speakerphone state captured by saveAudioState and put back by restoreAudio; false until
     * saved.
     */
    public boolean speakerphoneOn;

    public Timer progressTimer;

    /**
     * Id of the session in progress. Null or empty means none, as tested by hasCurrentPlay.
     */
    public String currentPlayId;

    public ProgressCallback progressCallback;

    /**
     * True from a successful native WAV start until the native teardown; counts toward isPlaying.
     */
    public boolean jniPlaying = false;

    /**
     * Id passed to the latest beginPlay; notifyStop fires only for this id.
     */
    public String lastPlayId = "";

    /**
     * Native teardown: stops and releases the native audio module, then finishes the session for
     * the id in msg.obj. Callers invoke handleMessage directly rather than posting, so it runs
     * synchronously on the calling thread. A null or empty id only tears down native state.
     */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull final Message msg) {
            String id = (String) msg.obj;
            try {
                AudioMessage.StopPlayWavFileAudioTerm();
                AudioMessage.CloseAudioOutAudioTerm();
                AudioMessage.CloseDeviceAudioTerm();
                AudioMessage.ReleaseAudioTerm();
            } catch (Throwable throwable) {
                LogUtil.e(TAG, "", throwable);
            }
            jniPlaying = false;
            if (id != null && id.length() != 0) {
                finishPlay(id, true);
            }
        }
    };

    public MediaPlayer mediaPlayer = null;

    public AudioTrack audioTrack = null;

    /**
     * Id whose MediaPlayer is paused. The progress timer skips reports for it, and seek and
     * tryRestart accept it while it is not playing.
     */
    public String pausedId = null;

    public static synchronized AudioPlayer getInstance() {
        if (instance == null) {
            instance = new AudioPlayer();
        }
        return instance;
    }

    /**
     * Runs the native teardown for the given id immediately on the current thread.
     */
    private void postEnd(String id) {
        Message msg = handler.obtainMessage();
        msg.what = 0;
        msg.obj = id;
        handler.handleMessage(msg);
    }

    private void onCompletion(String id, MediaPlayer mp) {
        finishPlay(id, true);
    }

    /**
     * 播放pcm格式文件
     */
    private void playPcmFile(final String id, @NonNull File file) {
        // beginPlay returns false when this id was already playing and has just been stopped, so
        // nothing new starts.
        if (!beginPlay(id)) {
            return;
        }
        // Number of 16-bit samples in the file, which for mono equals the frame count. A
        // 32000-byte file gives 16000 frames, one second at 16 kHz. The value serves both as the
        // end marker in frames and as the track buffer size.
        int length = (int) (file.length() / 2);
        try {
            final int sampleRate = 16000;
            int minBufferSize = AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);

            int streamType = AudioManager.STREAM_VOICE_CALL;
            audioTrack = new AudioTrack(streamType, sampleRate,
                    AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, length, AudioTrack.MODE_STREAM);

            audioTrack.setNotificationMarkerPosition(length);//设置播完全部数据后的监听
            audioTrack.setPlaybackPositionUpdateListener(new AudioTrack.OnPlaybackPositionUpdateListener() {
                @Override
                public void onMarkerReached(final AudioTrack track) {
                    //播放结束
                    finishPlay(id, true);
                    LogUtil.d(TAG, "播放PCM结束, id=" + id);
                }

                @Override
                public void onPeriodicNotification(final AudioTrack track) {
                }
            });
            // The track is started before any data is written. In stream mode write blocks until
            // the data fits, so the loop below lasts about as long as playback and runs on the
            // executor thread.
            audioTrack.play();

            try (InputStream fis = new FileInputStream(file);
                 BufferedInputStream bis = new BufferedInputStream(fis);
                 DataInputStream dis = new DataInputStream(bis)) {
                byte[] buffer = new byte[minBufferSize];
                // Reads chunks of the minimum buffer size until the stream reports nothing left,
                // and writes each read count as it is, short or not.
                while (dis.available() > 0) {
                    int i = dis.read(buffer, 0, buffer.length);
                    audioTrack.write(buffer, 0, i);
                }
            }
        } catch (Exception e) {
            // Any failure stops the current session, which finishes it with end and stop
            // callbacks.
            LogUtil.e(TAG, e.getMessage(), e);
            stop();
        }
    }

    /**
     * 播放音频/语音
     *
     * @param id             item id
     * @param filePath       文件路径
     * @param prepareCb      播放准备回调
     * @param endCb          播放结束回调
     * @param stopCallback   播放停止回调
     * @param playMode       播放模式
     * @param enableCallback 是否允许回调
     */
    public void play(
            String id,
            String filePath,
            Callback prepareCb,
            Callback endCb,
            Callback stopCallback,
            int playMode,
            boolean enableCallback) {
        // Callback, mode and stream settings are stored before the item is registered and playback
        // starts, because playInternal reads them.
        setCallbackEnabled(enableCallback);
        setPlayMode(playMode);
        setStreamType(computeStreamType());
        register(id, filePath, prepareCb, endCb, stopCallback);
        startPlayWithoutCallback(id);
    }

    /**
     * 开始播放音频或语音,播放失败通过回调通知
     */
    public final synchronized void startPlayWithoutCallback(String id) {
        playInternal(false, id, getStreamType());
    }

    /**
     * Builds a fresh player for id. With continuePlay, the old MediaPlayer position is captured
     * first and restored after start, and beginPlay is skipped so the current session continues.
     * Without it, beginPlay decides between a new play and stopping the same id.
     */
    public final synchronized void playInternal(boolean continuePlay, String id, int streamType) {
        int currPos = 0;
        if (continuePlay) {
            if (mediaPlayer != null) {
                currPos = mediaPlayer.getCurrentPosition();
            }
        }
        // Existing players are released before the early returns, so even a call with an unknown
        // id silences the old MediaPlayer or AudioTrack.
        releasePlayers();

        try {
            if (id == null || id.length() == 0) {
                return;
            }

            // 播放本地文件
            pausedId = null;

            PlayItem item = getItem(id);
            if (item == null || item.getPath() == null || item.getPath().length() == 0) {
                return;
            }
            File file = new File(item.getPath());
            // A missing file ends the session without the end callback; only the stop callback may
            // fire.
            if (!file.exists()) {
                finishPlay(id, false);
                return;
            }

            if (!continuePlay) {
                if (!beginPlay(id)) {
                    return;
                }
            }

            // The prepare callback doubles as the progress listener when it is a ProgressCallback;
            // otherwise no duration or progress is reported.
            if (getPlayMode() == MODE_MEDIA_PLAYER) {
                // 播放Android 标准音频格式

                if (item != null && item.getPrepareCallback() != null && item.getPrepareCallback() instanceof ProgressCallback) {
                    progressCallback = (ProgressCallback) item.getPrepareCallback();
                } else {
                    progressCallback = null;
                }
                mediaPlayer = new MediaPlayer();
                playStreamType = streamType;
                mediaPlayer.setAudioStreamType(streamType);
                mediaPlayer.reset();

                // Only one progress timer runs at a time; it fires immediately and then every 200
                // ms.
                if (progressTimer != null) {
                    progressTimer.cancel();
                }
                progressTimer = new Timer();
                progressTimer.schedule(new TimerTask() {

                    private void reportProgress() {
                        ProgressCallback cb = progressCallback;
                        MediaPlayer mp = mediaPlayer;
                        if (mp != null && cb != null) {
                            cb.onLayoutChanged(mp.getCurrentPosition(), mp.getDuration());
                        }
                    }

                    @Override
                    public void run() {
                        // While this id is paused, the timer keeps running but reports nothing.
                        if (id.equals(pausedId)) {
                            return;
                        }
                        if (progressCallback != null) {
                            // The fields are read again on the UI thread, so a player released in
                            // between produces no report.
                            HiApplication.getInstance().runOnUIThread(this::reportProgress);
                        }
                    }
                }, 0, PROGRESS_INTERVAL_MS);
                // Natural completion finishes the session with the end callback.
                mediaPlayer.setOnCompletionListener(mp -> onCompletion(id, mp));
                try {
                    mediaPlayer.setDataSource(item.getPath());
                    // prepare is synchronous, so the duration is known before onPrepared is
                    // scheduled.
                    mediaPlayer.prepare();

                    if (progressCallback != null) {
                        HiApplication.getInstance().runOnUIThread(this::onPrepared);
                    }
                    mediaPlayer.start();
                    // seekTo follows start. A resumed play returns to the captured position, for
                    // example 5300 ms; otherwise a positive start position from the
                    // ProgressCallback is used.
                    if (continuePlay && currPos > 0) {
                        mediaPlayer.seekTo(currPos);
                    } else if (progressCallback != null && progressCallback.getStartPosition() > 0) {
                        mediaPlayer.seekTo(progressCallback.getStartPosition());
                    }
                } catch (IllegalArgumentException
                        | IOException
                        | IllegalStateException
                        | SecurityException e) {
                    // Failures here release the player and end the session without the end
                    // callback.
                    LogUtil.e(TAG, "mediaPlayer error", e);
                    releasePlayers();
                    finishPlay(id, false);
                }
            } else if (getPlayMode() == MODE_JNI) {//使用jni方式播放
                AudioMessage audioMessage = AudioMessage.getInstance();
                audioMessage.SetJniEnvForCallBack();
                AudioMessage.CreateAudioTerm();
                AudioMessage.OpenDeviceAudioTerm(0, 0);
                // The native end event runs the teardown handler for this id, which finishes the
                // session with the end callback.
                AudioMessage.setAudioPlayHandler(() -> {
                    postEnd(id);
                });
                if (AudioMessage.StartPlayWavFileAudioTerm(item.getPath(), 1)) {
                    jniPlaying = true;
                } else {
                    // On start failure, the native module is torn down without finishing anything
                    // (null id), and then the session ends without the end callback.
                    postEnd(null);
                    finishPlay(id, false);
                }
            }
        } catch (Exception e) {
            // Any other error stops whatever session is current.
            LogUtil.e(TAG, e.getMessage());
            stop();
        }
    }

    /**
     * 播放pcm文件，文件不存在时通过回调通知
     */
    @AnyThread
    public final synchronized void playPcm(@NonNull File file, @NonNull String id) {
        // Releases the current players and checks the file on the caller's thread. Decoding and
        // writing then run on the shared executor, where playPcmFile calls beginPlay.
        LogUtil.d(TAG, "播放PCM文件:" + file + ", id=" + id);
        releasePlayers();
        if (!file.exists()) {
            finishPlay(id, false);
            return;
        }
        TaskExecutor.getInstance().execute(() -> playPcmFile(id, file));
    }

    /**
     * Drops every registered item and all session state without firing any callback, then releases
     * the players; native playback is left as it is.
     */
    public synchronized void reset() {
        items.clear();
        currentPlayId = null;
        pausedId = null;
        callbackEnabled = false;
        progressCallback = null;
        releasePlayers();
    }

    public final synchronized void removeItem(String id) {
        items.remove(id);
    }

    /**
     * Replaces the end callback of an item that is already registered; unknown or empty ids are
     * ignored.
     */
    public synchronized void setCompletionCallback(String id, Callback callback) {
        if (id == null || id.length() == 0) {
            return;
        }
        PlayItem item = items.get(id);
        if (item != null) {
            item.setEndCallback(callback);
        }
    }

    public final synchronized void setCallbackEnabled(boolean callbackEnabled) {
        this.callbackEnabled = callbackEnabled;
    }

    public final synchronized int getPlayMode() {
        return playMode;
    }

    public final synchronized void setPlayMode(int playMode) {
        this.playMode = playMode;
    }

    /**
     * 播放开始
     *
     * @return 是否开始新的播放，同一个录音将会停止播放
     */
    public synchronized boolean beginPlay(String id) {
        // lastPlayId is set before any stop, so when stop() below finishes the previous item,
        // notifyStop skips that item's stop callback.
        lastPlayId = id;
        LogUtil.i(TAG, "-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-= start id = " + id + ",currentPlayId=" + currentPlayId);
        // Same id again: callbacks are disabled so notifyStop stays silent. The teardown handler
        // then finishes the session, which still fires the end callback and removes the item, and
        // false tells the caller not to start.
        if (hasCurrentPlay() && currentPlayId.equals(id)) {
            setCallbackEnabled(false);
            Message msg = handler.obtainMessage();
            msg.what = 0;
            msg.obj = id;
            handler.handleMessage(msg);
            releasePlayers();
            return false;
        } else {
            // Different id: the previous session is stopped and finished before this id becomes
            // current and its prepare callback fires.
            stop();
            currentPlayId = id;
            if (hasCurrentPlay()) {
                notifyPrepare(currentPlayId);
            }
            return true;
        }
    }

    public final synchronized void notifyPrepare(String id) {
        PlayItem item = getItem(id);
        if (item != null && item.getPrepareCallback() != null) {
            item.getPrepareCallback().callback(id);
        }
    }

    public synchronized void stop() {
        stopInternal(true);
    }

    /**
     * Stops only when id is the current session.
     */
    public synchronized void stopIfPlaying(String id) {
        boolean curPlaying = hasCurrentPlay() && currentPlayId.equals(id);
        if (curPlaying) {
            stopInternal(true);
        }
    }

    /**
     * 停止音频或语音
     *
     * @param enableCallback 是否允许回调， 否则在完成回调会忽略
     */
    public synchronized void stopInternal(boolean enableCallback) {
        // Returns early when nothing is playing and no session is current, so repeated stops do
        // nothing.
        if (!isPlaying() && !hasCurrentPlay()) {
            return;
        }
        // The flag stays as set here, so it also governs stop callbacks of later sessions until
        // something changes it.
        setCallbackEnabled(enableCallback);
        releasePlayers();
        try {
            AudioMessage.StopPlayWavFileAudioTerm();
            AudioMessage.CloseAudioOutAudioTerm();
            AudioMessage.CloseDeviceAudioTerm();
            AudioMessage.ReleaseAudioTerm();
        } catch (Throwable throwable) {
            LogUtil.e(TAG, "", throwable);
        }
        // Finishing with isFinished set to true means every stop also fires the end callback.
        if (currentPlayId != null && currentPlayId.length() != 0) {
            finishPlay(currentPlayId, true);
        }
    }

    /**
     * Not synchronized. It cancels the progress timer only when a MediaPlayer exists, and it nulls
     * both player fields so later calls find nothing to release.
     */
    public final void releasePlayers() {
        if (mediaPlayer != null) {
            if (progressTimer != null) {
                progressTimer.cancel();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }

        if (audioTrack != null) {
            audioTrack.release();
            audioTrack = null;
        }
    }

    /**
     * Seeks only when id is both the current key in AudioLogic and the item this player is playing
     * or has paused; otherwise the call is ignored.
     */
    @AnyThread
    public void seek(@NonNull String id, int positionMs) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        if (!id.equals(AudioLogic.getInstance().getCurrentKey())) {
            return;
        }
        if (mediaPlayer == null) {
            return;
        }
        if (!mediaPlayer.isPlaying() && !id.equals(pausedId)) {
            return;
        }
        mediaPlayer.seekTo(positionMs);
    }

    /**
     * Registering an id again replaces its earlier item; empty ids are not stored.
     */
    public final synchronized void register(String id, String path, Callback startCb, Callback endCb, Callback stopCb) {
        if (id == null || id.length() == 0) {
            return;
        }

        PlayItem item = new PlayItem(id, path, startCb, endCb, stopCb);
        items.put(id, item);
    }

    public final synchronized PlayItem getItem(String id) {
        return items.get(id);
    }

    public void setStreamType(int type) {
        this.audioStream = type;
    }

    public int getStreamType() {
        return audioStream;
    }

    /**
     * Audio mode 0 selects STREAM_MUSIC and any other mode selects STREAM_VOICE_CALL; either Utils
     * check forces STREAM_VOICE_CALL whatever the mode.
     */
    public final int computeStreamType() {
        boolean isReceiverMode = AccountManager2.getInstance().getAudioMode() == 0;
        if (Utils.forcesVoiceCallStream(HiApplication.context) || Utils.isVoiceCallStreamForced()) {
            isReceiverMode = false;
        }
        return isReceiverMode ? AudioManager.STREAM_MUSIC : AudioManager.STREAM_VOICE_CALL;
    }

    /**
     * If the MediaPlayer is playing on a different stream than requested, it is rebuilt on the new
     * stream at its current position. If it exists but is not playing, only the requested stream
     * is recorded, and tryRestart acts on it later. With no player, nothing changes.
     */
    public void changeStreamType(boolean newIsReceiverMode) {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            if (newIsReceiverMode && playStreamType == AudioManager.STREAM_MUSIC) {
                return;
            }
            if (!newIsReceiverMode && playStreamType == AudioManager.STREAM_VOICE_CALL) {
                return;
            }

            setStreamType(newIsReceiverMode ? AudioManager.STREAM_MUSIC : AudioManager.STREAM_VOICE_CALL);
            playInternal(true, currentPlayId, getStreamType());

        } else if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            setStreamType(newIsReceiverMode ? AudioManager.STREAM_MUSIC : AudioManager.STREAM_VOICE_CALL);
        }
    }

    /**
     * 录音或音频播放完成或停止后，释放缓存，调用停止回调
     *
     * @param id         item id
     * @param isFinished 是否结束回调
     */
    public synchronized void finishPlay(String id, boolean isFinished) {
        LogUtil.i(TAG, "-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-= end id = " + id + ", currentPlayId=" + currentPlayId);
        // Only a matching id clears the current session; finishing a stale id still fires its
        // callbacks and drops its item.
        if (hasCurrentPlay()) {
            boolean curPlaying = currentPlayId.equals(id);
            if (curPlaying) {
                currentPlayId = null;
            }
        }
        // The progress timer is cancelled even when id is not the current session.
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        // Callbacks run before removeItem because they look the item up by id.
        if (isFinished) {
            notifyEnd(id);
        }
        notifyStop(id);
        removeItem(id);
    }

    public final synchronized boolean hasCurrentPlay() {
        return (currentPlayId != null && currentPlayId.length() > 0);
    }

    public final synchronized void notifyStop(String id) {
        // The stop callback needs callbacks enabled and id equal to the id of the latest
        // beginPlay.
        if (!isCallbackEnabled()) {
            return;
        }
        if (lastPlayId == null || !lastPlayId.equals(id)) {
            return;
        }

        PlayItem item = getItem(id);
        if (item != null && item.getStopCallback() != null) {
            item.getStopCallback().callback(id);
        }
    }

    public final synchronized void notifyEnd(String id) {
        PlayItem item = getItem(id);
        if (item != null && item.getEndCallback() != null) {
            item.getEndCallback().callback(id);
        }
    }

    public final synchronized boolean isCallbackEnabled() {
        return callbackEnabled;
    }

    /**
     * True when any of the three engines reports playing.
     */
    public synchronized boolean isPlaying() {
        boolean isMediaPlaying = mediaPlayer != null && mediaPlayer.isPlaying();
        boolean isJniPlaying = jniPlaying;
        boolean isTrackPlaying = false;
        if (audioTrack != null) {
            isTrackPlaying = audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING;
        }
        LogUtil.d(TAG, "isMediaPlaying=" + isMediaPlaying + ", isJniPlaying="
                + isJniPlaying + ", isTrackPlaying=" + isTrackPlaying);
        return isMediaPlaying || isJniPlaying || isTrackPlaying;
    }

    /**
     * Runs on the UI thread after prepare and reports the duration in milliseconds.
     */
    private void onPrepared() {
        ProgressCallback cb = progressCallback;
        MediaPlayer mp = mediaPlayer;
        if (cb != null && mp != null) {
            cb.onProgress(mp.getDuration());
        }
    }

    /**
     * Path of the current item, or an empty string when there is no current session or its item is
     * gone.
     */
    public synchronized String getCurrentPath() {
        if (hasCurrentPlay()) {
            PlayItem item = getItem(currentPlayId);
            if (item != null) {
                return item.getPath();
            }
        }

        return "";
    }

    /**
     * 保存音频模式
     */
    public void saveAudioState(Context context) {
        // Call before restoreAudio. It records the speakerphone state and requests transient focus
        // on the voice call stream without a listener.
        if (context != null) {
            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (am != null) {
                speakerphoneOn = am.isSpeakerphoneOn();
                //焦点处理
                am.requestAudioFocus(null, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            }
        }
    }

    /**
     * 恢复音频模式
     */
    public void restoreAudio(Context context) {
        // Resets the audio mode to normal, puts back the saved speakerphone state and gives up the
        // focus taken by saveAudioState.
        if (context != null) {
            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (am != null) {
                am.setMode(AudioManager.MODE_NORMAL);
                am.setSpeakerphoneOn(speakerphoneOn);
                am.abandonAudioFocus(null);//焦点处理
                Utils.onAudioModeRestored(context);
            }
        }
    }

    /**
     * Pauses only the MediaPlayer of the item that AudioLogic marks current, and only while it is
     * playing. Setting pausedId silences progress reports and lets seek and tryRestart act on this
     * id.
     */
    @AnyThread
    public boolean pause(@NonNull String id) {
        LogUtil.w(TAG, "pausePlay:" + id);
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        if (!id.equals(AudioLogic.getInstance().getCurrentKey())) {
            return false;
        }
        if (mediaPlayer == null || !mediaPlayer.isPlaying()) {
            return false;
        }
        pausedId = id;
        mediaPlayer.pause();
        return true;
    }

    /**
     * Resumes a paused item. The same player restarts if the requested stream still matches;
     * otherwise playback is rebuilt at the current position on the new stream. pausedId is cleared
     * whether or not anything resumed.
     */
    @AnyThread
    public boolean tryRestart(@NonNull String id) {
        final boolean result;
        if (!TextUtils.isEmpty(id)
                && id.equals(AudioLogic.getInstance().getCurrentKey())
                && mediaPlayer != null && isPausedId(id)) {
            if (audioStream == playStreamType) {
                //如果播放模式相同 设置播放状态为开始播放
                mediaPlayer.start();
            } else {
                //如果播放模式出现变化 重新走播放逻辑
                playInternal(true, id, getStreamType());
            }
            result = true;
        } else {
            result = false;
        }
        pausedId = null;
        LogUtil.w(TAG, "restartPlay:" + id + ", result:" + result);
        return result;
    }

    @CheckResult
    public boolean isPausedId(@NonNull String id) {
        return id.equals(pausedId);
    }
}
