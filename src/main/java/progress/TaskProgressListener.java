package progress;

/**
 * Told by TaskProgressPoller how a server-side task goes: each progress poll, then one of
 * complete, fail or error.
 */
public interface TaskProgressListener {

    void onProgress(int progress, int nextProgress, int interval);

    void onComplete();

    void onFail();

    void onError(int code);
}
