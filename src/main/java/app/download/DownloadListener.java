package app.download;

/**
 * Hears the steps of a {@link DownloadTask} whose owner is identified by a key of type T.
 */
public interface DownloadListener<T> {
    void downloadStarted(T key, String tag, boolean resumed);

    void progressUpdated(String url, String tag, int progress);

    void downloadFailure(T key, String url, int errorCode);

    /** status 2: downloading, 3: the file is complete (body is the url). */
    void downloadStatusChanged(T key, String body, int status);

    /** msg is the reply body of a request that fetches text. */
    void downloadSuccess(T key, String url, String msg);
}
