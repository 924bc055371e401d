package app.config10;

import android.graphics.Bitmap;

/**
 * Pixel operations on bitmaps: a box blur and a colour swap.
 */
public final class BitmapUtils {

    private BitmapUtils() {
    }

    /**
     * Blurs with a box of the given radius, run horizontally then vertically. With canReuse a
     * mutable source is blurred in place, else a copy is. Null for a null source or a radius
     * below 1.
     */
    public static Bitmap blur(Bitmap source, int radius, boolean canReuse) {
        if (source == null || radius < 1) {
            return null;
        }
        Bitmap bitmap = canReuse && source.isMutable() ? source : source.copy(Bitmap.Config.ARGB_8888, true);
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        boxPass(pixels, tmp, w, h, radius, true);
        boxPass(tmp, pixels, w, h, radius, false);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * One blur pass along rows (horizontal) or columns, averaging each channel over 2r+1 pixels
     * clamped at the edges.
     */
    public static void boxPass(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < len; i++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                    int p = horizontal ? in[line * w + k] : in[k * w + line];
                    a += p >>> 24;
                    red += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    n++;
                }
                int value = ((a / n) << 24) | ((red / n) << 16) | ((g / n) << 8) | (b / n);
                out[horizontal ? line * w + i : i * w + line] = value;
            }
        }
    }

    /**
     * Replaces every pixel of colour from with colour to. With ignoreAlpha only the RGB parts are
     * compared; with canReuse a mutable source is changed in place.
     */
    public static Bitmap replaceColor(Bitmap source, int from, int to, boolean ignoreAlpha, boolean canReuse) {
        if (source == null) {
            return null;
        }
        Bitmap bitmap = canReuse && source.isMutable() ? source : source.copy(Bitmap.Config.ARGB_8888, true);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int mask = ignoreAlpha ? 0x00ffffff : 0xffffffff;
        for (int i = 0; i < pixels.length; i++) {
            if ((pixels[i] & mask) == (from & mask)) {
                pixels[i] = to;
            }
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }
}
