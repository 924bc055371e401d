/*
 * Decodes QR and one-dimensional barcodes from a Bitmap or an image file with ZXing. Both entry
 * points reduce the image to a byte array of luminance values, then try up to three binarizations
 * in a fixed order: hybrid, hybrid on the inverted image, then global histogram. Each later
 * attempt runs only when the earlier ones found nothing. Every attempt goes through
 * decodeWithReset on the one static MultiFormatReader.
 */
package com.baidu.hi.utils;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.client.android.DecodeFormatManager;

import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.Result;
import com.google.zxing.PlanarYUVLuminanceSource;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * 解码器
 */
public class QrCodeDecoder {

    public static final String TAG = "DecodeHandler:ZxingDecoder";

    public static final boolean DEBUG = false;

    /**
     * Shared by every decode call. setHints is applied once here, so decodeWithState reuses the
     * UTF-8 character set and the QR plus 1D format list without re-reading hints.
     */
    public static final MultiFormatReader decoder;

    static {
        Map<DecodeHintType, Object> hintMap = new HashMap<DecodeHintType, Object>();
        hintMap.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        Vector<Object> decodeFormats = new Vector<Object>();
        decodeFormats.addAll(DecodeFormatManager.QR_CODE_FORMATS);
        decodeFormats.addAll(DecodeFormatManager.ONE_D_FORMATS);
        hintMap.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        decoder = new MultiFormatReader();
        decoder.setHints(hintMap);
    }

    /**
     * NotFoundException becomes null so callers can chain fallbacks. reset runs in finally so
     * reader state from one attempt does not carry into the next.
     */
    public static Result decodeWithReset(BinaryBitmap bitmap) {
        Result result = null;
        try {
            result = decoder.decodeWithState(bitmap);
        } catch (NotFoundException nfe) {
            // 未识别到码时返回 null
        } finally {
            decoder.reset();
        }
        return result;
    }

    public static Result decodeBitmap(Bitmap bitmap) {
        long timeStart = System.currentTimeMillis();
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int len = w * h;
        int[] pixels = new int[len];
        // The grey copy has equal red, green and blue, so the low 8 bits of each pixel are its
        // luminance. The caller's bitmap is left as it is.
        Bitmap gray = ImageUtil.toGrayBitmap(bitmap);
        gray.getPixels(pixels, 0, w, 0, 0, w, h);//将bitmap转成pixels
        gray.recycle();
        byte[] data = new byte[len];
        for (int i = 0; i < len; i++) {
            // The narrowing cast keeps the low 8 bits, giving one luminance byte per pixel, and
            // the array matches the Y-only layout PlanarYUVLuminanceSource expects. For example,
            // grey 0xFF7F7F7F becomes 0x7F.
            data[i] = (byte) pixels[i];   //int 转byte
        }
        // The crop spans the full image, and the last argument asks ZXing to mirror it
        // horizontally before decoding.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, w, h, 0, 0, w, h, true);
        Result result = decodeByZxingHybridBinarizer(source);
        LogUtil.e(TAG, "getResultFromBitmap:decodeByZxingHybridBinarizer cost:" + (System.currentTimeMillis() - timeStart));
        // Barcodes printed light-on-dark are only found by the inverted pass, which is why it
        // comes second. The global-histogram pass is the last resort.
        if (result == null) {
            timeStart = System.currentTimeMillis();
            result = decodeByZxingInvertedHybridBinarizer(source);
            LogUtil.e(TAG, "getResultFromBitmap:decodeByZxingInvertedHybridBinarizer cost:" + (System.currentTimeMillis() - timeStart));
            if (result == null) {
                timeStart = System.currentTimeMillis();
                result = decodeByZxingGlobalHistogramBinarizer(source);
                LogUtil.e(TAG, "getResultFromBitmap:decodeByZxingGlobalHistogramBinarizer cost:" + (System.currentTimeMillis() - timeStart));
            }
        }
        return result;
    }

    public static Result decodeByZxingGlobalHistogramBinarizer(@NonNull PlanarYUVLuminanceSource source) {
        Result result = decodeWithReset(new BinaryBitmap(new GlobalHistogramBinarizer(source)));
        LogUtil.e(TAG, "decodeByZxingGlobalHistogramBinarizer result:"
                + (result != null ? (result.getText() + " " + result.getBarcodeFormat()) : ""));
        return result;
    }

    public static Result decodeByZxingHybridBinarizer(@NonNull PlanarYUVLuminanceSource source) {
        Result result = decodeWithReset(new BinaryBitmap(new HybridBinarizer(source)));
        LogUtil.e(TAG, "decodeByZxingHybridBinarizer result:"
                + (result != null ? (result.getText() + " " + result.getBarcodeFormat()) : ""));
        return result;
    }

    public static Result decodeByZxingInvertedHybridBinarizer(@NonNull PlanarYUVLuminanceSource source) {
        Result result = decodeWithReset(new BinaryBitmap(new HybridBinarizer(source.invert())));
        LogUtil.e(TAG, "decodeByZxingInvertedHybridBinarizer result:"
                + (result != null ? (result.getText() + " " + result.getBarcodeFormat()) : ""));
        return result;
    }

    /**
     * Returns null when the image cannot be loaded. Unlike decodeBitmap, it owns both bitmaps, so
     * it recycles the loaded one and the grey copy before decoding. That is possible because the
     * byte array already holds everything the decoder needs.
     */
    public static Result decodeFile(String filePath) {
        BitmapInfo bitmapInfo = ImageUtil.loadBitmapInfo(filePath, 1136, Bitmap.Config.RGB_565);
        if (null == bitmapInfo) {
            return null;
        }
        Bitmap bitmap = ImageUtil.toGrayBitmap(bitmapInfo.bitmap);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int len = w * h;
        int[] pixels = new int[len];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        byte[] data = new byte[len];
        for (int i = 0; i < len; i++) {
            data[i] = (byte) pixels[i];
        }
        if (!bitmapInfo.bitmap.isRecycled()) {
            bitmapInfo.bitmap.recycle();
            bitmapInfo.bitmap = null;
        }
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, w, h, 0, 0, w, h, true);
        Result result = decodeByZxingHybridBinarizer(source);
        if (result == null) {
            result = decodeByZxingInvertedHybridBinarizer(source);
            if (result == null) {
                result = decodeByZxingGlobalHistogramBinarizer(source);
            }
        }
        return result;
    }
}
