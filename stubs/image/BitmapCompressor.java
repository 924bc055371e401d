// Stand-in for the image buffer (the BufferedImage) of the Android AWT port used with the ported
// POI slide code: an android Bitmap that a DrawingCanvas paints and that compresses to a stream.
package image;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import graphics.DrawingCanvas;

import java.io.OutputStream;

public class BitmapCompressor {
    /** The AWT image types: 1 RGB, 2 ARGB. */
    public static final int TYPE_INT_RGB = 1;
    public static final int TYPE_INT_ARGB = 2;

    private final Bitmap bitmap;

    public BitmapCompressor(int width, int height, int imageType) {
        bitmap = Bitmap.createBitmap(width, height,
                imageType == TYPE_INT_RGB ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888);
    }

    public DrawingCanvas createCanvas() {
        return new DrawingCanvas(new Canvas(bitmap));
    }

    public boolean compress(Bitmap.CompressFormat format, int quality, OutputStream out) {
        return bitmap.compress(format, quality, out);
    }
}
