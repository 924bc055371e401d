package app.config10;

import java.io.File;

import app.image5.ImageTask;

/**
 * Sizes and limits of the image channel, and file facts of a local image.
 */
public final class ImageUtil2 {

    private ImageUtil2() {
    }

    /**
     * Bytes sent or received in one fragment; originals go in fragments twice as large.
     */
    public static int getBufferSize(boolean original) {
        return original ? 2 * ImageTask.FRAGMENT_BUFFER_BYTES : ImageTask.FRAGMENT_BUFFER_BYTES;
    }

    /**
     * Plain retries before a transfer switches to fragments.
     */
    public static int getMaxRetries() {
        return ImageTask.RETRY_BACKOFF;
    }

    /**
     * @return digest and size of the file, or null when it does not exist
     */
    public static FileInfo getFileInfo(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        FileInfo info = new FileInfo();
        info.md5 = SupportFileUtil.calculateFileDigest(path);
        info.size = SupportFileUtil.getFileSizeByPath(path);
        return info;
    }
}
