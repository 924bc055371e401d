package newhome;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.text.TextUtils;

import com.baidu.hi.HiApplication;
import com.baidu.hi.audioplayer.model.AudioItem;
import com.baidu.hi.audioplayer.model.AudioPlaybackState;
import com.baidu.hi.audioplayer.model.AudioPlayerEvent;
import com.baidu.hi.audioplayer.service.AudioPlayerService;

import java.util.ArrayList;
import java.util.List;

import app.util3.OttoBusUtil;

/**
 * The audio player's state: the playlist and its current item, the playback state, position,
 * duration and speed. It drives AudioPlayerService (bound on first use) and posts an
 * AudioPlayerEvent on the bus whenever state or progress is announced. Positions are "global"
 * positions over the whole item, in ms.
 */
public final class AudioPlayerManager {

    /**
     * Asked when playback reaches the end; returning true means the interceptor keeps playback
     * going (e.g. more read-aloud audio is being made) and the item is not complete.
     */
    public interface CompletionInterceptor {
        boolean intercept(long positionMs);
    }

    private static final String PREFS = "audio_player_progress";
    private static final AudioPlayerManager INSTANCE = new AudioPlayerManager();

    private final List<AudioItem> playlist = new ArrayList<>();
    private int currentIndex = -1;
    private AudioItem currentItem;
    private AudioPlaybackState state = AudioPlaybackState.IDLE;
    private long positionMs;
    private long durationMs;
    private float speed = 1.0f;
    private boolean autoPlayNext;
    private long pendingSeekMs = -1;
    private boolean pendingRefresh;
    private CompletionInterceptor interceptor;

    private AudioPlayerService service;
    private boolean binding;
    private Runnable onServiceReady;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = ((AudioPlayerService.LocalBinder) binder).getService();
            binding = false;
            Runnable ready = onServiceReady;
            onServiceReady = null;
            if (ready != null) {
                ready.run();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
            binding = false;
        }
    };

    private AudioPlayerManager() {
    }

    public static AudioPlayerManager getInstance() {
        return INSTANCE;
    }

    /**
     * mode "replace" makes list the playlist; any other mode appends it. With autoPlay the item
     * at startIndex starts at once, otherwise it is only loaded.
     */
    public void setPlaylist(List<AudioItem> list, int startIndex, String mode, boolean autoPlay) {
        if ("replace".equals(mode)) {
            playlist.clear();
        }
        int base = playlist.size();
        if (list != null) {
            playlist.addAll(list);
        }
        int index = base + Math.max(0, startIndex);
        if (index >= playlist.size()) {
            return;
        }
        currentIndex = index;
        final AudioItem item = playlist.get(index);
        if (autoPlay) {
            play(item);
        } else {
            selectItem(item);
            withService(() -> service.prepareAudio(item));
        }
    }

    public void setAutoPlayNext(boolean autoPlayNext) {
        this.autoPlayNext = autoPlayNext;
    }

    /**
     * Starts the item from the progress saved for it.
     */
    public void play(final AudioItem item) {
        if (item == null) {
            return;
        }
        selectItem(item);
        final long saved = savedProgress(item);
        withService(() -> {
            service.playAudio(item);
            if (saved > 0) {
                service.seekTo(saved);
            }
        });
    }

    public void playFrom(final AudioItem item, final long startMs) {
        if (item == null) {
            return;
        }
        selectItem(item);
        positionMs = startMs;
        withService(() -> {
            service.playAudio(item);
            if (startMs > 0) {
                service.seekTo(startMs);
            }
        });
    }

    /**
     * Reopens the current item at the position, e.g. after more of it became available.
     */
    public void playAt(final long positionMs) {
        this.positionMs = positionMs;
        pendingRefresh = true;
        withService(() -> service.refreshAudioAt(positionMs));
    }

    public void clearPendingRefresh() {
        pendingRefresh = false;
    }

    public void pause() {
        if (service != null) {
            service.pauseAudio();
        }
    }

    public void resume() {
        withService(() -> service.resumeAudio());
    }

    public void seekTo(long positionMs) {
        this.positionMs = positionMs;
        if (service != null) {
            service.seekTo(positionMs);
        }
    }

    public void setSpeed(float speed) {
        this.speed = speed;
        if (service != null) {
            service.setSpeed(speed);
        }
    }

    public float getSpeed() {
        return speed;
    }

    public void stop() {
        persistProgress();
        if (service != null) {
            service.stopAudio();
        }
        setState(AudioPlaybackState.IDLE);
    }

    /**
     * Stops playback, lets go of the service and forgets the playlist.
     */
    public void release() {
        stop();
        if (service != null || binding) {
            context().unbindService(connection);
            service = null;
            binding = false;
        }
        playlist.clear();
        currentIndex = -1;
        currentItem = null;
        interceptor = null;
        pendingSeekMs = -1;
    }

    public AudioItem getCurrentItem() {
        return currentItem;
    }

    public AudioPlaybackState getState() {
        return state;
    }

    public AudioPlaybackState getPlaybackState() {
        return state;
    }

    public boolean isPlaying() {
        return state == AudioPlaybackState.PLAYING;
    }

    /**
     * Sets the state and announces it; reaching COMPLETED moves on to the next item when
     * auto-play-next is on.
     */
    public void setState(AudioPlaybackState newState) {
        setPlaybackState(newState);
        notifyStateChanged();
        if (newState == AudioPlaybackState.COMPLETED && autoPlayNext
                && currentIndex >= 0 && currentIndex + 1 < playlist.size()) {
            currentIndex++;
            play(playlist.get(currentIndex));
        }
    }

    /**
     * Sets the state without announcing it.
     */
    public void setPlaybackState(AudioPlaybackState newState) {
        state = newState == null ? AudioPlaybackState.IDLE : newState;
    }

    public void setPlaybackStateWithProgress(AudioPlaybackState newState, long positionMs, long durationMs) {
        updateProgress(positionMs, durationMs);
        setPlaybackState(newState);
    }

    public void setStateAndDuration(AudioPlaybackState newState, long positionMs, long durationMs) {
        updateProgress(positionMs, durationMs);
        setState(newState);
    }

    public void updateProgress(long positionMs, long durationMs) {
        this.positionMs = Math.max(0, positionMs);
        this.durationMs = Math.max(0, durationMs);
    }

    public long getCurrentPosition() {
        return positionMs;
    }

    public long getPosition() {
        return positionMs;
    }

    public void setPosition(long positionMs) {
        this.positionMs = positionMs;
    }

    public void setGlobalPosition(long positionMs) {
        this.positionMs = positionMs;
    }

    public long getDuration() {
        return durationMs;
    }

    public long getDurationMs() {
        return durationMs;
    }

    /**
     * Remembers a position to seek to once the item can take it.
     */
    public void setPendingSeek(long positionMs) {
        pendingSeekMs = positionMs;
    }

    public long getPendingSeek() {
        return pendingSeekMs;
    }

    public void setCompletionInterceptor(CompletionInterceptor interceptor) {
        this.interceptor = interceptor;
    }

    public CompletionInterceptor getInterceptor() {
        return interceptor;
    }

    public void notifyStateChanged() {
        post();
    }

    public void notifyProgress() {
        post();
    }

    /**
     * Saves the current position for the current item, so playing it again starts there; a
     * completed item starts over.
     */
    public void persistProgress() {
        if (currentItem == null || TextUtils.isEmpty(currentItem.getAudioId())) {
            return;
        }
        long saved = state == AudioPlaybackState.COMPLETED ? 0 : positionMs;
        prefs().edit().putLong(currentItem.getAudioId(), saved).apply();
    }

    /**
     * Hands playback over to the floating player when the player page goes away.
     */
    public void showFloatingPlayer() {
        AudioSessionManager.getInstance().showMiniPlayer();
    }

    private void selectItem(AudioItem item) {
        if (currentItem != null && currentItem != item) {
            persistProgress();
        }
        currentItem = item;
        int index = playlist.indexOf(item);
        if (index >= 0) {
            currentIndex = index;
        }
        positionMs = 0;
        durationMs = item.getDuration();
        pendingSeekMs = -1;
    }

    private long savedProgress(AudioItem item) {
        if (TextUtils.isEmpty(item.getAudioId())) {
            return 0;
        }
        return prefs().getLong(item.getAudioId(), 0);
    }

    private void post() {
        OttoBusUtil.postAsync(new AudioPlayerEvent(state, currentItem, positionMs, durationMs, speed));
    }

    private void withService(Runnable action) {
        if (service != null) {
            action.run();
            return;
        }
        onServiceReady = action;
        if (!binding) {
            binding = true;
            Context context = context();
            Intent intent = new Intent(context, AudioPlayerService.class);
            context.startService(intent);
            context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        }
    }

    private SharedPreferences prefs() {
        return context().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static Context context() {
        return HiApplication.context;
    }
}
