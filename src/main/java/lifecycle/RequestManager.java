package lifecycle;

import app.events.LifecycleListener;

/**
 * Item requests of one page: they may run while the page is started and wait while it is stopped.
 */
public class RequestManager implements LifecycleListener {
    private volatile boolean paused = true;

    @Override
    public void onStart() {
        paused = false;
    }

    @Override
    public void onStop() {
        paused = true;
    }

    public boolean isPaused() {
        return paused;
    }
}
