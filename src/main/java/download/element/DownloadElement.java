/*
 * Base for one step of a video transfer. Subclasses implement prepare, start, pause, resume and
 * getName, and report progress through the shared listener, passing their current state as the
 * listener's method argument. The STATE_ constants also serve as return codes of start.
 */
package download.element;

import app.async.ThreadExecutor;

public abstract class DownloadElement {
    public static final int STATE_SUCCESS = 1;
    public static final int STATE_FAILURE = -1;
    public static final int STATE_DUPLICATE = 2;
    public static final int STATE_WAITING = 3;
    public static final int STATE_PAUSED = 4;

    public final DownloadElementListener listener;
    public int state;

    public DownloadElement(int state, DownloadElementListener listener) {
        this.state = state;
        this.listener = listener;
    }

    public abstract int prepare(ThreadExecutor executor);

    public abstract int start(ThreadExecutor executor);

    public abstract String getName();

    public abstract void pause();

    public abstract void resume();

    public DownloadElementListener getListener() {
        return listener;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
