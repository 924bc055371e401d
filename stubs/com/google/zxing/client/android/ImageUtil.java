// Stand-in for the YUV helper of the app's modified zxing Android capture module (never
// published; the tree names it i_2): converts a camera2 YUV_420_888 frame to ARGB pixels.
package com.google.zxing.client.android;

import android.media.Image;

import java.nio.ByteBuffer;

public final class ImageUtil {
    private ImageUtil() {
    }

    /**
     * Fills argb (width * height, allocated when too small) from the frame's Y, U and V planes;
     * yuv[0..2] receive the planes' bytes (reused when large enough). Returns the pixels, or null
     * when the frame has fewer than three planes.
     */
    public static int[] convertYuvToArgb(Image image, int[] argb, byte[][] yuv) {
        Image.Plane[] planes = image.getPlanes();
        if (planes == null || planes.length < 3) {
            return null;
        }
        int width = image.getWidth();
        int height = image.getHeight();
        if (argb == null || argb.length < width * height) {
            argb = new int[width * height];
        }
        for (int i = 0; i < 3; i++) {
            ByteBuffer buffer = planes[i].getBuffer();
            buffer.rewind();
            if (yuv[i] == null || yuv[i].length < buffer.remaining()) {
                yuv[i] = new byte[buffer.remaining()];
            }
            buffer.get(yuv[i], 0, buffer.remaining());
        }
        int yRowStride = planes[0].getRowStride();
        int yPixelStride = planes[0].getPixelStride();
        int uvRowStride = planes[1].getRowStride();
        int uvPixelStride = planes[1].getPixelStride();
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                int y = yuv[0][row * yRowStride + col * yPixelStride] & 0xFF;
                int uvIndex = (row / 2) * uvRowStride + (col / 2) * uvPixelStride;
                int u = (yuv[1][uvIndex] & 0xFF) - 128;
                int v = (yuv[2][uvIndex] & 0xFF) - 128;
                int r = clamp(y + (int) (1.402f * v));
                int g = clamp(y - (int) (0.344f * u + 0.714f * v));
                int b = clamp(y + (int) (1.772f * u));
                argb[row * width + col] = 0xFF000000 | (r << 16) | (g << 8) | b;
            }
        }
        return argb;
    }

    private static int clamp(int c) {
        return c < 0 ? 0 : Math.min(c, 255);
    }
}
