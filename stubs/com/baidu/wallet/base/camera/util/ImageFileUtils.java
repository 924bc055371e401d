// Stand-in for com.baidu.wallet.base.camera.util.ImageFileUtils (wallet SDK): reads saved photos.
package com.baidu.wallet.base.camera.util;

public class ImageFileUtils {
    /** The picture in the file, or null when it can't be read. */
    public static android.graphics.Bitmap loadBitmap(String path) {
        return path == null ? null : android.graphics.BitmapFactory.decodeFile(path);
    }
}
