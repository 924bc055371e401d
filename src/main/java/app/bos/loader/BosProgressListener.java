/*
 * Receives progress as three longs, passed on unchanged from the download callback's onProgress.
 */
package app.bos.loader;

public interface BosProgressListener {

    void onProgress2(long url, long bytesWritten, long duration);
}
