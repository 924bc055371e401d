/*
 * Writes a bitmap through the given compressor to the stream, in the chosen format at quality 90.
 */
package image3;

import android.graphics.Bitmap;

import image.BitmapCompressor;

import java.io.FileOutputStream;

public class BitmapSaver {

    public static void saveBitmap(BitmapCompressor bitmapCompressor, Bitmap.CompressFormat compressFormat, FileOutputStream fileOutputStream) {
        bitmapCompressor.compress(compressFormat, 90, fileOutputStream);
    }
}
