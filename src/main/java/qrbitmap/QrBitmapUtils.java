package qrbitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * Bitmap conversions around QR scanning: a decode copy for zxing and base64 to and from bitmaps.
 */
public final class QrBitmapUtils {
    private QrBitmapUtils() {
    }

    /**
     * An ARGB_8888 copy of the bitmap, so the caller may recycle the original.
     */
    public static Bitmap prepareForDecode(Bitmap bitmap) {
        return bitmap.copy(Bitmap.Config.ARGB_8888, false);
    }

    /**
     * PNG bytes of the bitmap as base64 without line breaks; empty for a null bitmap.
     */
    public static String toBase64(Bitmap bitmap) {
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
        return Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Decodes a base64 image, with or without a "data:...;base64," prefix; null if it is no image.
     */
    public static Bitmap toBitmap(String base64) {
        if (TextUtils.isEmpty(base64)) {
            return null;
        }
        int comma = base64.indexOf(',');
        String data = base64.startsWith("data:") && comma >= 0 ? base64.substring(comma + 1) : base64;
        try {
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
