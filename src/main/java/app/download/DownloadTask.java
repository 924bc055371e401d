/*
 * Runs one GET with 30-second connect and read timeouts and passes a 200 reply's stream and length
 * to the subclass's onResponse. Any other status is reported through fail with the HTTP code. An
 * IOException, including one thrown by onResponse, is reported with -1.
 */
package app.download;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One HTTP GET run by a {@link DownloadManager}; a failed request reports its HTTP code, or -1
 * when no reply came.
 */
public abstract class DownloadTask<T> implements Runnable {
    public static final int TIMEOUT_MS = 30000;

    public final T key;
    public final String url;
    /**
     * Left public and non-final because DownloadManager.cancel sets it to null, so every use
     * checks it for null first.
     */
    public DownloadListener<T> listener;

    public DownloadTask(T key, String url) {
        this.key = key;
        this.url = url;
    }

    public void setListener(DownloadListener<T> listener) {
        this.listener = listener;
    }

    /** Identifies the task in the manager's queue. */
    public String getTaskKey() {
        // DownloadManager runs at most one task per key at a time, so by default the same key and
        // url cannot run twice at once.
        return key + "@" + url;
    }

    @Override
    public void run() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            int code = connection.getResponseCode();
            // A non-200 reply never reaches onResponse.
            if (code != HttpURLConnection.HTTP_OK) {
                fail(code);
                return;
            }
            try (InputStream in = connection.getInputStream()) {
                onResponse(in, connection.getContentLength());
            }
        } catch (IOException e) {
            fail(-1);
        } finally {
            // Disconnects on every path, including the early return after a failure code.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public final void fail(int errorCode) {
        if (listener != null) {
            listener.downloadFailure(key, url, errorCode);
        }
    }

    public abstract void onResponse(InputStream in, int contentLength) throws IOException;
}
