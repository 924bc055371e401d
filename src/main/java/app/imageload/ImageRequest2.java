package app.imageload;

import androidx.annotation.NonNull;

/**
 * A request to the image channel: key is the file name ("md5.ext"), targetId and targetType name
 * the chat the image belongs to, and for a chat image width, height, quality and flags carry the
 * message's base id, id, sub id and cut count. requestType tells thumbnails, originals, stickers
 * and so on apart.
 */
public class ImageRequest2 {
    public final String key;
    public final boolean needRetry;
    public final int targetType;
    public final long targetId;
    public final long width;
    public final long height;
    public final int quality;
    public final int flags;
    public final int requestType;

    public ImageRequest2(String key, boolean needRetry, int targetType, long targetId) {
        this(key, needRetry, targetType, targetId, 0L, 0L, 0, 0, 0);
    }

    public ImageRequest2(String key, boolean needRetry, int targetType, long targetId, long width, long height,
                         int quality, int flags, int requestType) {
        this.key = key;
        this.needRetry = needRetry;
        this.targetType = targetType;
        this.targetId = targetId;
        this.width = width;
        this.height = height;
        this.quality = quality;
        this.flags = flags;
        this.requestType = requestType;
    }

    @NonNull
    @Override
    public String toString() {
        return "ImageRequest2{key=" + key + ", targetType=" + targetType + ", targetId=" + targetId
                + ", requestType=" + requestType + '}';
    }
}
