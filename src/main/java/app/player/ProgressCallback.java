/*
 * Prepare callback that also takes MediaPlayer timing from AudioPlayer: a start offset in
 * milliseconds to seek to after start, the duration once prepared, and position with duration
 * every 200 ms. Both hooks do nothing by default.
 */
package app.player;

import androidx.annotation.UiThread;

public abstract class ProgressCallback implements Callback {

    public final int startPosition;

    public ProgressCallback() {
        this(0);
    }

    public ProgressCallback(int startPosition) {
        this.startPosition = startPosition;
    }

    public int getStartPosition() {
        return startPosition;
    }

    @UiThread
    public void onProgress(int duration) {
    }

    @UiThread
    public void onLayoutChanged(float currentPosition, float layout) {
    }

}
