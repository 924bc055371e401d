// Stand-in for com.baidu.videorender.widget.BDCloudVideoView (cloud video player): a view that plays a
// URL or URI with android.media.MediaPlayer on a SurfaceView and reports its state to a listener.
// The listener kinds are the app's: OnPlayerStateListener and its extensions m, m_2 (shortened names)
// and PlayerEventListener.
package com.baidu.videorender.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class BDCloudVideoView extends FrameLayout {
    public enum PlayerState {
        STATE_ERROR, STATE_IDLE, STATE_PREPARING, STATE_PREPARED, STATE_VIDEOSIZE_CHANGED,
        STATE_PLAYING, STATE_PAUSED, STATE_PLAYBACK_COMPLETED
    }

    public interface OnPlayerStateListener {
        void onPlayerStateChanged(PlayerState state);

        void onPlayerError(int what, int extra);
    }

    /** A state listener that also hears about loading and the first frame (d). */
    public interface m extends OnPlayerStateListener {
        void d(boolean firstFrameShown);

        void onLoadingStateChanged(boolean isLoading);
    }

    /**
     * A state listener that also hears about loading, buffering, completion, player info (what in
     * msg.what, extra in msg.arg1) and the preparing span (true when preparing starts, false when
     * the stream is prepared).
     */
    public interface m_2 extends OnPlayerStateListener {
        default void onCompletion() {
        }

        default void onBufferingUpdate(int percent) {
        }

        void onLoadingStateChanged(boolean isLoading);

        void trackPlayTime(boolean hasStarted);

        void onMediaInfoChanged(android.os.Message msg);
    }

    public interface PlayerEventListener extends OnPlayerStateListener {
        void onCompletion();

        void onBufferingUpdate(int percent);

        void onLoadingStateChanged(boolean isLoading);

        void onMediaInfoChanged(android.os.Message msg);
    }

    private static String appId;
    private static String accessKey;

    public boolean inCache;

    private final SurfaceView surface;
    private MediaPlayer player;
    private PlayerState state = PlayerState.STATE_IDLE;
    private OnPlayerStateListener listener;
    private MediaPlayer.OnSeekCompleteListener seekListener;
    private Map<String, String> headers = new HashMap<>();
    private String url;
    private Uri uri;
    private long initPosition;
    private float volumeLeft = 1f;
    private float volumeRight = 1f;
    private float speed = 1f;
    private boolean audioOnly;
    private int bufferMs;
    private int maxCacheBytes;
    private boolean frameChasing;
    private int scalingMode;
    private int videoWidth;
    private int videoHeight;
    private boolean surfaceReady;
    private boolean logEnabled;
    /** A start asked for before the stream is prepared plays it once it is. */
    private boolean startWhenPrepared;

    public BDCloudVideoView(Context context) {
        this(context, null);
    }

    public BDCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surface = new SurfaceView(context);
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        surface.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                surfaceReady = true;
                if (player != null && !audioOnly) {
                    player.setDisplay(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                surfaceReady = false;
                if (player != null) {
                    player.setDisplay(null);
                }
            }
        });
    }

    public static void setAppId(String id) { appId = id; }
    public static void setAK(String ak) { accessKey = ak; }

    /** A readable text for a player error. */
    public static String getPlayerErrorMsg(int what, int extra) {
        String kind;
        switch (what) {
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED: kind = "media server died"; break;
            case MediaPlayer.MEDIA_ERROR_IO: kind = "io error"; break;
            case MediaPlayer.MEDIA_ERROR_TIMED_OUT: kind = "timed out"; break;
            case MediaPlayer.MEDIA_ERROR_UNSUPPORTED: kind = "unsupported media"; break;
            case MediaPlayer.MEDIA_ERROR_MALFORMED: kind = "malformed media"; break;
            default: kind = "unknown error";
        }
        return kind + " (" + what + "," + extra + ")";
    }

    public void setOnPlayerStateListener(OnPlayerStateListener l) { listener = l; }
    public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener l) { seekListener = l; }
    /** With the log on, each player state change is written to the log. */
    public void setLogEnabled(boolean on) { logEnabled = on; }
    public void setHeaders(Map<String, String> h) { headers = h == null ? new HashMap<>() : h; }
    public void setInitPlayPosition(long ms) { initPosition = ms; }
    public void setAudioOnlyMode(boolean on) { audioOnly = on; }
    /**
     * The buffer time, cache size and frame chasing flag set here and on the next two lines are
     * only stored and never passed to MediaPlayer, so in this stub they change nothing, while the
     * SDK's own player uses them.
     */
    public void setBufferTimeInMs(int ms) { bufferMs = ms; }
    public void setMaxCacheSizeInBytes(int bytes) { maxCacheBytes = bytes; }
    public void toggleFrameChasing(boolean on) { frameChasing = on; }
    public void setVideoScalingMode(int mode) { scalingMode = mode; if (player != null) player.setVideoScalingMode(mode == 1 ? MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING : MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT); }
    public void reSetRender() { surface.requestLayout(); }

    public void setVideoPath(String path) { setVideoPath(path, false); }

    public void setVideoPath(String path, boolean fromCache) {
        url = path;
        uri = null;
        inCache = fromCache;
        open();
    }

    public void setVideoURI(Uri u) {
        uri = u;
        url = u == null ? null : u.toString();
        open();
    }

    public String getCurrentPlayingUrl() { return url; }
    public PlayerState getCurrentPlayerState() { return state; }

    private void setState(PlayerState s) {
        state = s;
        if (logEnabled) {
            android.util.Log.d("BDCloudVideoView", "state " + s + " url " + url);
        }
        if (listener != null) {
            listener.onPlayerStateChanged(s);
        }
    }

    private void loading(boolean on) {
        if (listener instanceof m) {
            ((m) listener).onLoadingStateChanged(on);
        } else if (listener instanceof m_2) {
            ((m_2) listener).onLoadingStateChanged(on);
        } else if (listener instanceof PlayerEventListener) {
            ((PlayerEventListener) listener).onLoadingStateChanged(on);
        }
    }

    private void open() {
        releasePlayer();
        if (url == null) {
            return;
        }
        player = new MediaPlayer();
        try {
            if (uri != null) {
                player.setDataSource(getContext(), uri, headers);
            } else {
                player.setDataSource(getContext(), Uri.parse(url), headers);
            }
        } catch (IOException | RuntimeException e) {
            setState(PlayerState.STATE_ERROR);
            if (listener != null) {
                listener.onPlayerError(MediaPlayer.MEDIA_ERROR_IO, 0);
            }
            return;
        }
        player.setVolume(volumeLeft, volumeRight);
        if (surfaceReady && !audioOnly) {
            player.setDisplay(surface.getHolder());
        }
        player.setOnPreparedListener(mp -> {
            setState(PlayerState.STATE_PREPARED);
            loading(false);
            if (initPosition > 0) {
                mp.seekTo((int) Math.min(initPosition, Integer.MAX_VALUE));
            }
            if (startWhenPrepared) {
                start();
            }
            if (listener instanceof m) {
                ((m) listener).d(true);
            } else if (listener instanceof m_2) {
                ((m_2) listener).trackPlayTime(false);
            }
        });
        player.setOnInfoListener((mp, what, extra) -> {
            if (listener instanceof m_2) {
                ((m_2) listener).onMediaInfoChanged(android.os.Message.obtain(null, what, extra, 0));
            } else if (listener instanceof PlayerEventListener) {
                ((PlayerEventListener) listener).onMediaInfoChanged(android.os.Message.obtain(null, what, extra, 0));
            }
            return false;
        });
        player.setOnVideoSizeChangedListener((mp, w, h) -> {
            videoWidth = w;
            videoHeight = h;
            setState(PlayerState.STATE_VIDEOSIZE_CHANGED);
        });
        player.setOnCompletionListener(mp -> {
            setState(PlayerState.STATE_PLAYBACK_COMPLETED);
            if (listener instanceof m_2) {
                ((m_2) listener).onCompletion();
            } else if (listener instanceof PlayerEventListener) {
                ((PlayerEventListener) listener).onCompletion();
            }
        });
        player.setOnBufferingUpdateListener((mp, percent) -> {
            if (listener instanceof m_2) {
                ((m_2) listener).onBufferingUpdate(percent);
            } else if (listener instanceof PlayerEventListener) {
                ((PlayerEventListener) listener).onBufferingUpdate(percent);
            }
        });
        player.setOnSeekCompleteListener(mp -> {
            if (seekListener != null) {
                seekListener.onSeekComplete(mp);
            }
        });
        player.setOnErrorListener((mp, what, extra) -> {
            setState(PlayerState.STATE_ERROR);
            if (listener != null) {
                listener.onPlayerError(what, extra);
            }
            return true;
        });
        setState(PlayerState.STATE_PREPARING);
        loading(true);
        if (listener instanceof m_2) {
            ((m_2) listener).trackPlayTime(true);
        }
        player.prepareAsync();
    }

    private boolean ready() {
        return player != null && state != PlayerState.STATE_IDLE && state != PlayerState.STATE_ERROR
                && state != PlayerState.STATE_PREPARING;
    }

    public void start() {
        startWhenPrepared = !ready();
        if (!startWhenPrepared) {
            player.start();
            setState(PlayerState.STATE_PLAYING);
        }
    }

    public void pause() {
        startWhenPrepared = false;
        if (ready() && player.isPlaying()) {
            player.pause();
            setState(PlayerState.STATE_PAUSED);
        }
    }

    public void reStart(int positionMs) {
        if (ready()) {
            player.seekTo(positionMs);
            start();
        } else {
            initPosition = positionMs;
            open();
        }
    }

    public void seekTo(int positionMs) {
        if (ready()) {
            player.seekTo(positionMs);
        } else {
            initPosition = positionMs;
        }
    }

    public boolean isPlaying() { return ready() && player.isPlaying(); }
    public int getDuration() { return ready() ? player.getDuration() : 0; }
    public int getCurrentPosition() { return ready() ? player.getCurrentPosition() : 0; }
    public int getVideoWidth() { return videoWidth; }
    public int getVideoHeight() { return videoHeight; }

    /** The system player does not report these; 0 when unknown. */
    public float getVideoOutputFramesPerSecond() { return 0f; }
    public long getBitRate() { return 0L; }
    public long getDownloadSpeed() { return 0L; }

    public void setVolume(float left, float right) {
        volumeLeft = left;
        volumeRight = right;
        if (player != null) {
            player.setVolume(left, right);
        }
    }

    public void setSpeed(float s) {
        speed = s;
        if (ready()) {
            player.setPlaybackParams(new PlaybackParams().setSpeed(s));
        }
    }

    public void enterBackground() {
        pause();
    }

    public void enterForeground() {
        if (state == PlayerState.STATE_PAUSED) {
            start();
        }
    }

    public void stopPlayback() {
        if (player != null && ready()) {
            player.stop();
        }
        releasePlayer();
        setState(PlayerState.STATE_IDLE);
    }

    public void release() {
        releasePlayer();
        state = PlayerState.STATE_IDLE;
    }

    private void releasePlayer() {
        startWhenPrepared = false;
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
