package oc;

/**
 * Bitmap sampling helper of the image editor.
 */
public final class ImageUtils {
    private ImageUtils() {
    }

    /** The largest power of two not above the raw sample size, at least 1 (a decoder uses powers of two). */
    public static int calculateSampleSize(int rawSampleSize) {
        int size = 1;
        while (size * 2 <= rawSampleSize) {
            size *= 2;
        }
        return size;
    }
}
