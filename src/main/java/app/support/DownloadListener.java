/*
 * Callback for a download from a source to a destination, with progress updates.
 */
package app.support;

public interface DownloadListener {
    void onDownloadStart(String from, String to);
    void onDownloadFinish(String from, String to);
    void onProgress(float progress);
}
