package progress;

/**
 * Progress of a server-side task as the poller reads it: a running rate with the next expected
 * rate and poll interval (ms), then completion, failure, or an HTTP error code.
 */
public interface TaskProgressListener {

    void onProgress(int progress, int nextProgress, int interval);

    void onComplete();

    void onFail();

    void onError(int code);
}
