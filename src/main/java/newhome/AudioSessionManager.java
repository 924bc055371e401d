package newhome;

/**
 * Where the audio player is shown while audio plays: its full page, the mini player bar, the
 * volume ball, or nowhere. Showing the player in one place takes it out of the others.
 */
public final class AudioSessionManager {

    public static final int MODE_NONE = 0;
    public static final int MODE_PAGE = 1;
    public static final int MODE_MINI = 2;
    public static final int MODE_VOLUME_BALL = 3;

    private static final AudioSessionManager INSTANCE = new AudioSessionManager();

    private volatile int mode = MODE_NONE;

    private AudioSessionManager() {
    }

    public static AudioSessionManager getInstance() {
        return INSTANCE;
    }

    public int getMode() {
        return mode;
    }

    public void attachPlayerPage() {
        mode = MODE_PAGE;
    }

    /**
     * Re-announces the player's state so a newly shown player catches up.
     */
    public void refreshPlayerState() {
        AudioPlayerManager.getInstance().notifyStateChanged();
    }

    public boolean isPlaying() {
        return AudioPlayerManager.getInstance().isPlaying();
    }

    public void showMiniPlayer() {
        mode = MODE_MINI;
        refreshPlayerState();
    }

    public void showVolumeBall() {
        mode = MODE_VOLUME_BALL;
        refreshPlayerState();
    }

    public void hideMiniPlayer() {
        if (mode == MODE_MINI || mode == MODE_VOLUME_BALL) {
            mode = MODE_NONE;
        }
    }
}
