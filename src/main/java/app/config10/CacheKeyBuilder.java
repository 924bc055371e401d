package app.config10;

import android.text.TextUtils;

import app.image5.ImageTask;

/**
 * Local path of an image task's file: an upload's own path, or for a download its key
 * ("md5.ext") under the directory of its type (0 thumbnail, 2 original, 4 avatar, else image).
 */
public final class CacheKeyBuilder {

    private CacheKeyBuilder() {
    }

    public static String buildKey(ImageTask task) {
        String name = task.fileName;
        if (!TextUtils.isEmpty(name) && name.startsWith("/")) {
            return name;
        }
        if (TextUtils.isEmpty(name)) {
            name = task.md5 + "." + task.imageType;
        }
        String dir;
        switch (task.type) {
            case 0:
                dir = StoragePaths.thumbnailDir;
                break;
            case 2:
                dir = StoragePaths.fullImageDir;
                break;
            case 4:
                dir = StoragePaths.headDir;
                break;
            default:
                dir = StoragePaths.imageDir;
                break;
        }
        return dir + name;
    }
}
