/*
 * Mutable record of one download: its id, the bytes received so far and how many retries were
 * made. The values are exposed through public fields plus getters and setters, and nothing here
 * changes them on its own.
 */
package app.entity;

public class DownloadRecord {
    public long downloadId;
    public long downloadedBytes;
    public int retryCount;

    public long getDownloadedBytes() {
        return downloadedBytes;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public long getDownloadId() {
        return downloadId;
    }

    public void setDownloadedBytes(long downloadedBytes) {
        this.downloadedBytes = downloadedBytes;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setDownloadId(long downloadId) {
        this.downloadId = downloadId;
    }
}
