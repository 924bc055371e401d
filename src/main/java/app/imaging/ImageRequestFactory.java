package app.imaging;

import android.graphics.Bitmap;

import app.config10.ImageCompressedResult;

public interface ImageRequestFactory {

    void submitRequest(String imageUri, String playKey, int width, Bitmap.Config config, int quality, boolean progressive,
                       boolean roundUp, String referrer, boolean cacheable);

    /**
     * Returns an ImageCompressedResult directly, whereas submitRequest returns nothing to its
     * caller.
     */
    ImageCompressedResult openSource(String imageUri, String playKey, boolean roundUp, long cookie);

}
