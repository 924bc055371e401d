/*
 * Per-connection transfer state that ties a session to its image task and its latest header and
 * replies. reset returns it to active and pending, with no header or replies and zero progress,
 * but keeps the task and the transfer timestamps.
 */
package app.image5;

public class ImageSessionState {

    public final ImageTask imageTask;
    public RequestHeader header;
    public boolean pending;

    public ImageInfoResponse imageInfo;
    public ThumbnailInfoResponse thumbnailInfo;

    public int progress;

    public boolean active;
    public long startTransferTime;
    public long finishTransferTime;

    public ImageSessionState(ImageTask task) {
        imageTask = task;
        reset();
    }

    public final void reset() {
        active = true;

        pending = true;

        header = null;

        imageInfo = null;
        thumbnailInfo = null;

        progress = 0;
    }
}
