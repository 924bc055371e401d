/*
 * Reads an image from a file path for region decoding, giving both a region decoder and the
 * image's width and height.
 */
package graphics.region;

import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;

import java.io.File;
import java.io.IOException;

public class FileImageSource implements RegionImageSource {
    public String path;

    public FileImageSource(String path) {
        this.path = path;
    }

    public FileImageSource(File file) {
        // The absolute path is stored, so later decoding does not depend on the current working
        // directory.
        path = file.getAbsolutePath();
    }

    @Override
    public BitmapRegionDecoder newRegionDecoder() throws IOException {
        return BitmapRegionDecoder.newInstance(path, false);
    }

    @Override
    public int[] readImageSize() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile fills only outWidth and outHeight and allocates
        // no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // If the file cannot be decoded, both values are -1.
        return new int[]{options.outWidth, options.outHeight};
    }
}
