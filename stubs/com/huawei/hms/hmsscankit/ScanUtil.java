// Stand-in for com.huawei.hms.hmsscankit.ScanUtil of Huawei Scan Kit (vendor repository only):
// loads a photo scaled down for decoding and decodes the codes in a bitmap. Decoding hands on to
// zxing core (com.google.zxing:core).
package com.huawei.hms.hmsscankit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.huawei.hms.ml.scan.HmsScanBase;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public final class ScanUtil {
    /** Longest side a photo is scaled down to before decoding. */
    private static final int MAX_SIDE = 1920;

    private ScanUtil() {
    }

    /** Decodes the image file at path, sampled down so its longest side is near MAX_SIDE. */
    public static Bitmap compressBitmap(Context context, String path) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight);
        return BitmapFactory.decodeFile(path, options);
    }

    /** As compressBitmap, but also reads content:// uris through the content resolver (scoped storage). */
    public static Bitmap compressBitmapForAndroid29(Context context, String path) {
        if (path == null || !path.startsWith("content://")) {
            return compressBitmap(context, path);
        }
        Uri uri = Uri.parse(path);
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight);
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (IOException e) {
            return null;
        }
    }

    private static int sampleSize(int width, int height) {
        int sample = 1;
        while (Math.max(width, height) / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        return sample;
    }

    /** Every code of the asked-for formats found in the bitmap (empty when none). */
    public static HmsScan[] decodeWithBitmap(Context context, Bitmap bitmap, HmsScanAnalyzerOptions options) {
        if (bitmap == null) {
            return new HmsScan[0];
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));

        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        List<BarcodeFormat> formats = new ArrayList<>();
        for (BarcodeFormat format : BarcodeFormat.values()) {
            int type = scanType(format);
            if (type != 0 && (options == null || options.accepts(type))) {
                formats.add(format);
            }
        }
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);

        List<HmsScan> found = new ArrayList<>();
        try {
            Result[] results = new GenericMultipleBarcodeReader(new MultiFormatReader()).decodeMultiple(binary, hints);
            for (Result r : results) {
                // Each result gets a fixed zoom value of 1.0 in this stub, and the options'
                // photoMode is never read; Scan Kit's own engine works out the suggested zoom and
                // uses photo mode to treat the bitmap as a photo rather than a camera frame.
                found.add(new HmsScan(r.getText(), scanType(r.getBarcodeFormat()), bounds(r.getResultPoints()), 1.0));
            }
        } catch (NotFoundException e) {
            // no code in the image
        }
        return found.toArray(new HmsScan[0]);
    }

    private static Rect bounds(ResultPoint[] points) {
        if (points == null || points.length == 0) {
            return new Rect();
        }
        float left = Float.MAX_VALUE;
        float top = Float.MAX_VALUE;
        float right = -Float.MAX_VALUE;
        float bottom = -Float.MAX_VALUE;
        for (ResultPoint p : points) {
            if (p == null) {
                continue;
            }
            left = Math.min(left, p.getX());
            top = Math.min(top, p.getY());
            right = Math.max(right, p.getX());
            bottom = Math.max(bottom, p.getY());
        }
        return left > right ? new Rect() : new Rect((int) left, (int) top, (int) Math.ceil(right), (int) Math.ceil(bottom));
    }

    private static int scanType(BarcodeFormat format) {
        switch (format) {
            case QR_CODE: return HmsScanBase.QRCODE_SCAN_TYPE;
            case AZTEC: return HmsScanBase.AZTEC_SCAN_TYPE;
            case DATA_MATRIX: return HmsScanBase.DATAMATRIX_SCAN_TYPE;
            case PDF_417: return HmsScanBase.PDF417_SCAN_TYPE;
            case CODE_39: return HmsScanBase.CODE39_SCAN_TYPE;
            case CODE_93: return HmsScanBase.CODE93_SCAN_TYPE;
            case CODE_128: return HmsScanBase.CODE128_SCAN_TYPE;
            case EAN_13: return HmsScanBase.EAN13_SCAN_TYPE;
            case EAN_8: return HmsScanBase.EAN8_SCAN_TYPE;
            case ITF: return HmsScanBase.ITF14_SCAN_TYPE;
            case UPC_A: return HmsScanBase.UPCCODE_A_SCAN_TYPE;
            case UPC_E: return HmsScanBase.UPCCODE_E_SCAN_TYPE;
            case CODABAR: return HmsScanBase.CODABAR_SCAN_TYPE;
            default: return 0;
        }
    }
}
