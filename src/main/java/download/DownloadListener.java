/*
 * Callbacks a DownloadItem fires on start, percentage change, completion and error.
 */
package download;

public interface DownloadListener {
    void onStart(final DownloadItem item);
    void onProgress(final DownloadItem item, final int progress);
    void onComplete(final DownloadItem item);
    void onError(final DownloadItem item);
}
