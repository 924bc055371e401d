// Stand-in for com.baidu.wallet.zxing.CreateCodeUtils (wallet SDK): draws pay codes as bar codes
// (Code 128) and QR codes with zxing core.
package com.baidu.wallet.zxing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.EnumMap;
import java.util.Map;

public class CreateCodeUtils {
    private static final CreateCodeUtils INSTANCE = new CreateCodeUtils();

    public static CreateCodeUtils getInstance() {
        return INSTANCE;
    }

    private static Bitmap toBitmap(BitMatrix m) {
        int w = m.getWidth();
        int h = m.getHeight();
        int[] px = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                px[y * w + x] = m.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888);
    }

    /** A Code 128 bar code of the content; with showText, the content is written under the bars. */
    public Bitmap creatBarcode(Context context, String content, int width, int height, boolean showText) {
        if (content == null || content.isEmpty() || width <= 0 || height <= 0) {
            return null;
        }
        int textHeight = showText ? height / 4 : 0;
        Bitmap bars = toBitmap(new Code128Writer().encode(content, BarcodeFormat.CODE_128, width, height - textHeight));
        if (!showText) {
            return bars;
        }
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(out);
        c.drawColor(Color.WHITE);
        c.drawBitmap(bars, 0, 0, null);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(Color.BLACK);
        p.setTextSize(textHeight * 0.8f);
        p.setTextAlign(Paint.Align.CENTER);
        c.drawText(content, width / 2f, height - textHeight * 0.2f, p);
        return out;
    }

    /** A QR code of the content with the given quiet zone (in modules), the logo drawn in its middle. */
    public Bitmap createQRImage(String content, int width, int height, String margin, Bitmap logo) {
        if (content == null || content.isEmpty() || width <= 0 || height <= 0) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        if (margin != null && !margin.isEmpty()) {
            hints.put(EncodeHintType.MARGIN, margin);
        }
        Bitmap qr;
        try {
            qr = toBitmap(new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints));
        } catch (WriterException e) {
            return null;
        }
        if (logo != null) {
            Bitmap out = qr.copy(Bitmap.Config.ARGB_8888, true);
            int side = Math.min(width, height) / 5;
            int left = (width - side) / 2;
            int top = (height - side) / 2;
            new Canvas(out).drawBitmap(logo, null, new Rect(left, top, left + side, top + side), null);
            return out;
        }
        return qr;
    }

    public Bitmap adjustPhotoRotation(Bitmap bitmap, int degrees) {
        if (bitmap == null) {
            return null;
        }
        Matrix m = new Matrix();
        m.setRotate(degrees, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
    }
}
