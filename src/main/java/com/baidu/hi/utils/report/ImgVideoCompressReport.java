/*
 * Reports image and video compression results as SoBigDataReport events, each built with
 * builder(id) and sent right away. reportCompressBoth and reportCompressAlt each send four events
 * with one value apiece. Neither sends anything unless both the original and the compressed
 * measurements pass isValidSize.
 */
package com.baidu.hi.utils.report;

public class ImgVideoCompressReport extends SoBigDataReport {
    public static final String TAG = "ImgVideoCompressReport";

    public ImgVideoCompressReport(final String uniqueKey) {
        super(uniqueKey);
    }

    public static void reportCompressDone() {
        builder("10002.6.4").send();
    }

    /**
     * The flag is sent as type "1" for true and "0" for false.
     */
    public static void reportCompressFlag(boolean flag) {
        builder("10002.6.3").putString("type", flag ? "1" : "0").send();
    }

    public static void reportCompressBoth(boolean isImage, final long originSize, final int originWidth,
                                          final int originHeight, final long compressedSize, final int compressedWidth,
                                          final int compressedHeight) {
        // One invalid measurement on either side drops all four events; for example, a compressed
        // height of 0 sends nothing.
        if (!isValidSize(originSize, originWidth, originHeight) || !isValidSize(compressedSize, compressedWidth, compressedHeight)) {
            return;
        }
        // Images use types 1 to 4 and videos 5 to 8, for original size, original dimensions,
        // compressed size and compressed dimensions in that order. The events go out as size,
        // compressed size, dimensions, compressed dimensions, so images send types 1, 3, 2, 4.
        builder("10002.6.1").putString("type", isImage ? "1" : "5")
                .putLong("value", originSize).send();

        builder("10002.6.1").putString("type", isImage ? "3" : "7")
                .putLong("value", compressedSize).send();

        builder("10002.6.1").putString("type", isImage ? "2" : "6")
                .putString("value", formatSize(originWidth, originHeight)).send();

        builder("10002.6.1").putString("type", isImage ? "4" : "8")
                .putString("value", formatSize(compressedWidth, compressedHeight)).send();
    }

    public static void reportCompressAlt(final long originSize, final int originWidth, final int originHeight,
                                         final long compressedSize, final int compressedWidth, final int compressedHeight) {
        if (!isValidSize(originSize, originWidth, originHeight) || !isValidSize(compressedSize, compressedWidth, compressedHeight)) {
            return;
        }
        // Sends the same four values under a separate id, always with types 1 to 4 and in type
        // order, whatever the media.
        builder("10002.6.2").putString("type", "1")
                .putLong("value", originSize).send();

        builder("10002.6.2").putString("type", "2")
                .putString("value", formatSize(originWidth, originHeight)).send();

        builder("10002.6.2").putString("type", "3")
                .putLong("value", compressedSize).send();

        builder("10002.6.2").putString("type", "4")
                .putString("value", formatSize(compressedWidth, compressedHeight)).send();
    }

    public static boolean isValidSize(final long size, final int width, final int height) {
        // All three values must be strictly positive; a size of 0 or a width of -1 fails.
        return size > 0 && width > 0 && height > 0;
    }

    public static String formatSize(final int width, final int height) {
        // For example, 1920 and 1080 become "1920,1080".
        return (width + "," + height);
    }
}
