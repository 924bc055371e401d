/*
 * Callbacks an element fires when it starts, succeeds or fails.
 */
package download.element;

public interface DownloadElementListener {
    void onSuccess(int method);

    void onStart(int method);

    void onError(int method, int reason);
}
