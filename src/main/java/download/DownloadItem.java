/*
 * Holds the state of one download (source URL, target directory, byte counts and a 0 to 100
 * percentage) and relays lifecycle events to an optional DownloadListener. submit wraps the item
 * in a DownloadTask and hands it to an executor. The task then drives start, updateProgress and
 * either finish or fail on this item, and cancel goes back through the task. The fields are public
 * and are also written from the task's thread.
 */
package download;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public class DownloadItem {
    /**
     * The only type constant shown. The download success callback and deleteFile both handle any
     * other type differently.
     */
    public static final int TYPE_FILE = 1;

    public int id;
    public String url;
    public String resourceId;
    // display name of what is downloaded
    public String name;
    public int progress;
    public String directory;
    public long downloadedBytes;
    public long totalBytes;
    public int type;

    /**
     * Set by submit. cancel dereferences it, so calling cancel before submit throws
     * NullPointerException.
     */
    public DownloadTask task;

    public DownloadListener listener;
    public Future<?> future;

    public DownloadItem(final String resourceId, final String url, final String directory) {
        this.resourceId = resourceId;
        this.url = url;
        this.directory = directory;
        progress = 0;
        type = TYPE_FILE;
    }

    public DownloadItem(final int id, final String url, final String directory) {
        this.id = id;
        this.url = url;
        this.directory = directory;
        progress = 0;
        type = TYPE_FILE;
    }

    public DownloadItem(final int id, final String url, final String directory, final int type) {
        this.id = id;
        this.url = url;
        this.directory = directory;
        progress = 0;
        this.type = type;
    }

    /**
     * The listener is copied to a local first, so a setListener(null) between the check and the
     * call cannot cause a NullPointerException.
     */
    public final void notifyProgress(final int progress) {
        final DownloadListener listener = this.listener;
        if (listener != null) {
            listener.onProgress(this, progress);
        }
    }

    /**
     * The listener runs before progress becomes 100, so getProgress inside onComplete still
     * returns the last computed percentage.
     */
    public void finish() {
        final DownloadListener listener = this.listener;
        if (listener != null) {
            listener.onComplete(this);
        }
        this.progress = 100;
    }

    /**
     * onError still sees the progress reached so far; it is reset to 0 only afterwards.
     */
    public void fail() {
        final DownloadListener listener = this.listener;
        if (listener != null) {
            listener.onError(this);
        }
        this.progress = 0;
    }

    public void start() {
        final DownloadListener listener = this.listener;
        if (listener != null) {
            listener.onStart(this);
        }
        this.progress = 0;
    }

    /**
     * Stores the byte count and recomputes the percentage as bytes*100/totalBytes, notifying only
     * when the integer value changes. For example, 500 of 2000 bytes gives 25, and a later 510
     * still gives 25, so no callback fires. A zero total yields 0 rather than dividing by zero.
     */
    public void updateProgress(final long bytes) {
        this.downloadedBytes = bytes;
        final int prevProgress = this.progress;
        this.progress = (this.totalBytes == 0) ? 0 : (int) (bytes * 100 / this.totalBytes);
        if (this.progress != prevProgress) {
            notifyProgress(this.progress);
        }
    }

    public void onPrepare() {

    }

    /**
     * Creates a fresh task on every call, so after a resubmit, cancel only reaches the latest
     * task.
     */
    public void submit(ExecutorService executor) {
        task = new DownloadTask(this);
        future = executor.submit(task);
    }

    public void cancel() {
        task.cancel();
    }

    public void onRelease() {

    }

    public int getId() {
        return this.id;
    }

    public String getUrl() {
        return this.url;
    }

    public String getDirectory() {
        return this.directory;
    }

    public int getProgress() {
        return this.progress;
    }

    public long getTotalBytes() {
        return this.totalBytes;
    }

    public long getDownloadedBytes() {
        return this.downloadedBytes;
    }

    public DownloadTask getTask() {
        return task;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setUrl(String mUrl) {
        this.url = mUrl;
    }


    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public void setDirectory(String directory) {
        this.directory = directory;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setListener(DownloadListener downloadListener) {
        this.listener = downloadListener;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }
}
