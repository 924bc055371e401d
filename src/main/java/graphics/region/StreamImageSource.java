/*
 * Reads an image from an InputStream for region decoding, giving a region decoder and the image's
 * width and height.
 */
package graphics.region;

import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;

import java.io.IOException;
import java.io.InputStream;

public class StreamImageSource implements RegionImageSource {
    /**
     * Both methods read this same stream and neither resets it, so whichever runs second starts
     * where the first one stopped.
     */
    public InputStream stream;

    public StreamImageSource(InputStream stream) {
        this.stream = stream;
    }

    @Override
    public BitmapRegionDecoder newRegionDecoder() throws IOException {
        return BitmapRegionDecoder.newInstance(stream, false);
    }

    @Override
    public int[] readImageSize() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The Rect receives padding that is thrown away; inJustDecodeBounds keeps this a
        // bounds-only read.
        BitmapFactory.decodeStream(stream, new Rect(), options);
        return new int[]{options.outWidth, options.outHeight};
    }
}
