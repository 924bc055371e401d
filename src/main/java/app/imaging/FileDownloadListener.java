/*
 * Callback for a file download that reports progress, the finished File, or failure.
 */
package app.imaging;

import java.io.File;

public interface FileDownloadListener {

    void onFileReady(File file);
    void onProgress(boolean from, float progress);
    void onFail();

}
