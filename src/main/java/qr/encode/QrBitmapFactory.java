/*
 * Renders text as a barcode bitmap with ZXing's MultiFormatWriter, painting set modules opaque
 * black and the rest opaque white. The static encodeBitmap takes every input as an argument,
 * scales the requested margin and can overlay a logo at the center. render instead reads the
 * instance's text, format and size and uses a margin of 1. Both call chooseCharset to request
 * UTF-8 only when the text needs it, return null for null text or when the writer rejects its
 * arguments, and let WriterException reach the caller.
 */
package qr.encode;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.MultiFormatWriter;

/**
 * 二维码图片工厂类
 */
public final class QrBitmapFactory {

    public static final String TAG = "b";
    public static final int WHITE = 0xFFFFFFFF;
    public static final int BLACK = 0xFF000000;
    public final int size;
    /**
     * render encodes text in format, and both must be assigned after construction because the
     * constructor sets only size and enabled.
     */
    public String text;
    public String caption;
    public String note;
    public BarcodeFormat format;
    public final boolean enabled;

    public QrBitmapFactory(Context context, Intent intent, int size, boolean enabled) throws WriterException {
        this.size = size;
        this.enabled = enabled;
    }

    /***
     * 将字符串生成指定格式和宽度的二维码
     * @param contents 需要生成的内容
     * @param format 二维码的格式
     * @param size 生成图片的尺寸
     * @param logo 居中绘制的图片，可为空
     * @param margin 生成图片的边线
     * @return 返回位图
     */
    public static Bitmap encodeBitmap(String contents, BarcodeFormat format, int size, Bitmap logo, float margin) throws WriterException {
        if (contents == null) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
        String encoding = chooseCharset(contents);
        if (encoding != null) {
            hints.put(EncodeHintType.CHARACTER_SET, encoding);
        }
        // The hint is truncated to a whole number: margin 4 gives (int)4.4 = 4, margin 2.5 gives
        // (int)4.5 = 4, and margin 1.5 gives 3.
        if (margin >= 3.0f) {//当margin大于等于3的时候，認為margin要放大1.1倍
            hints.put(EncodeHintType.MARGIN, (int)(1.1f * margin));
        } else if (margin < 3.0f && margin >= 2.0f) {//当margin值在2.0到3.0之间的时候，認為margin要放大1.8倍
            hints.put(EncodeHintType.MARGIN, (int)(1.8f * margin));
        } else {
            hints.put(EncodeHintType.MARGIN, (int)(2 * margin));
        }
        // Level L is the lowest ZXing error correction level and leaves the most room for data.
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.L);

        BitMatrix result;
        try {
            result = new MultiFormatWriter().encode(contents, format, size, size, hints);
        } catch (IllegalArgumentException iae) {
            return null;
        }
        if (logo != null) {
            int logoWidth = logo.getWidth();
            int logoHeight = logo.getHeight();
            int width = result.getWidth();
            int height = result.getHeight();
            // The logo is centered: rows start at (height - logoHeight) / 2 and columns at (width
            // - logoWidth) / 2, so a 300 by 300 matrix with a 60 by 60 logo gives the logo rows
            // and columns 120 to 179.
            int leftPadding = (height - logoHeight) / 2;
            int rightPadding = leftPadding + logoHeight;
            int topPadding = (width - logoWidth) / 2;
            int bottomPadding = topPadding + logoWidth;

            // Pixels are stored row by row at y * width + x, matching the stride of width passed
            // to setPixels.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                int offset = y * width;
                for (int x = 0; x < width; x++) {
                    if (y >= leftPadding && y < rightPadding && x >= topPadding && x < bottomPadding) {
                        // Logo pixels are copied with their own alpha and replace the modules
                        // beneath instead of blending over them.
                        pixels[offset + x] = logo.getPixel(x - topPadding, y - leftPadding);
                    } else {
                        pixels[offset + x] = result.get(x, y) ? BLACK : WHITE;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } else {
            int width = result.getWidth();
            int height = result.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                int offset = y * width;
                for (int x = 0; x < width; x++) {
                    pixels[offset + x] = result.get(x, y) ? BLACK : WHITE;
                }
            }

            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        }
    }

    public static String chooseCharset(CharSequence contents) {
        for (int i = 0; i < contents.length(); ++i) {
            // A char above 0xFF cannot be encoded in ISO-8859-1, so UTF-8 is requested; otherwise
            // null leaves the character set hint unset and the writer's default applies.
            if (contents.charAt(i) > 0xFF) {
                return "UTF-8";
            }
        }
        return null;
    }

    public Bitmap render() throws WriterException {
        if (text == null) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
        String encoding = chooseCharset(text);
        if (encoding != null) {
            hints.put(EncodeHintType.CHARACTER_SET, encoding);
        }

        // Uses a fixed margin of 1 in place of encodeBitmap's scaled value, and draws no logo.
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix result;
        try {
            result = new MultiFormatWriter().encode(text, format, size, size, hints);
        } catch (IllegalArgumentException iae) {
            return null;
        }
        int width = result.getWidth();
        int height = result.getHeight();
        int[] pixels = new int[width * height];

        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offset + x] = result.get(x, y) ? BLACK : WHITE;
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    public String getText() {
        return text;
    }

    public String getCaption() {
        return caption;
    }

    public String getNote() {
        return note;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
