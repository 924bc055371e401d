package app.imaging;

import android.graphics.Bitmap;

import app.config10.ImageCompressedResult;

public interface ImageRequestFactory {

    void writeImageCache(String imageUri, String playKey, int width, Bitmap.Config config, int quality, boolean progressive,
                       boolean roundUp, String referrer, boolean cacheable);

    /**
     * Returns an ImageCompressedResult directly, whereas writeImageCache returns nothing to its
     * caller.
     */
    ImageCompressedResult compressImage(String playKey, String imageUri, boolean roundUp, long cookie);

}
