package app.config10;

import android.graphics.Bitmap;

/**
 * Outcome of compressing an image for sending: result is 1 on success (the default; a failing
 * step overwrites it with its error code), path/md5/size describe the compressed file, and with
 * fullImage set the xlarge fields describe the full-size copy sent beside it.
 */
public class ImageCompressedResult {
    public int result = 1;
    public String path;
    public String md5;
    public long size;
    public int imageWidth;
    public int imageHeight;
    public int originImageWidth;
    public int originImageHeight;
    public String originalPath;
    public boolean fullImage;
    public String xlargeMd5;
    public long xlargeSize;
    public Bitmap bitmap;
}
