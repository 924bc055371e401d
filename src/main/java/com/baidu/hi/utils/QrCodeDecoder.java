package com.baidu.hi.utils;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.client.android.DecodeFormatManager;

import binarize.HistogramBinarizer;
import binarize.LocalThresholdBinarizer;
import image.BitmapLoader;
import scan.BinaryImage;
import scan.CodeReader;
import scan.ScanResult;
import scan.YuvSource;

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
     * One shared reader is configured once and reset after every decode; calls are not
     * synchronized.
     */
    public static final CodeReader decoder;

    static {
        Map<DecodeHintType, Object> hintMap = new HashMap<DecodeHintType, Object>();
        hintMap.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        Vector<Object> decodeFormats = new Vector<Object>();
        // Both format lists are merged into a single POSSIBLE_FORMATS hint.
        decodeFormats.addAll(DecodeFormatManager.QR_CODE_FORMATS);
        decodeFormats.addAll(DecodeFormatManager.ONE_D_FORMATS);
        hintMap.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        decoder = new CodeReader();
        decoder.setHints(hintMap);
    }

    /**
     * Returns null when no code is found. reset runs in finally so the next decode starts clean;
     * other exceptions still propagate.
     */
    public static ScanResult decodeWithReset(BinaryImage bitmap) {
        ScanResult result = null;
        try {
            result = decoder.decode(bitmap);
        } catch (NotFoundException nfe) {
            // 未识别到码时返回 null
        } finally {
            decoder.reset();
        }
        return result;
    }

    public static ScanResult decodeBitmap(Bitmap bitmap) {
        long timeStart = System.currentTimeMillis();
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // One int and one byte per pixel. For example, 1080x1920 gives 2,073,600 of each, about 8
        // MB of ints.
        int len = w * h;
        int[] pixels = new int[len];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);//将bitmap转成pixels
        byte[] data = new byte[len];
        for (int i = 0; i < len; i++) {
            // The cast keeps the low 8 bits of each ARGB int, which is the blue channel; for
            // example 0xFF336699 becomes 0x99.
            data[i] = (byte) pixels[i];   //int 转byte
        }
        YuvSource source = new YuvSource(data, w, h, 0, 0, w, h, true);
        // Tried in order: local threshold, inverted (light code on dark), then global histogram.
        // Decoding stops at the first result.
        ScanResult result = decodeByZxingHybridBinarizer(source);
        LogUtil.e(TAG, "getResultFromBitmap:decodeByZxingHybridBinarizer cost:" + (System.currentTimeMillis() - timeStart));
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

    public static ScanResult decodeByZxingGlobalHistogramBinarizer(@NonNull YuvSource source) {
        ScanResult result = decodeWithReset(new BinaryImage(new HistogramBinarizer(source)));
        LogUtil.e(TAG, "decodeByZxingGlobalHistogramBinarizer result:"
                + (result != null ? (result.getText() + " " + result.getFormat()) : ""));
        return result;
    }

    public static ScanResult decodeByZxingHybridBinarizer(@NonNull YuvSource source) {
        ScanResult result = decodeWithReset(new BinaryImage(new LocalThresholdBinarizer(source)));
        LogUtil.e(TAG, "decodeByZxingHybridBinarizer result:"
                + (result != null ? (result.getText() + " " + result.getFormat()) : ""));
        return result;
    }

    public static ScanResult decodeByZxingInvertedHybridBinarizer(@NonNull YuvSource source) {
        ScanResult result = decodeWithReset(new BinaryImage(new LocalThresholdBinarizer(source.invert())));
        LogUtil.e(TAG, "decodeByZxingInvertedHybridBinarizer result:"
                + (result != null ? (result.getText() + " " + result.getFormat()) : ""));
        return result;
    }

    public static ScanResult decodeFile(String filePath) {
        BitmapInfo bitmapInfo = BitmapLoader.loadBitmap(filePath, 1136, Bitmap.Config.RGB_565);
        if (null == bitmapInfo) {
            // Returns null when the file cannot be loaded.
            return null;
        }
        Bitmap bitmap = BitmapLoader.normalizeBitmap(bitmapInfo.bitmap);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int len = w * h;
        int[] pixels = new int[len];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        byte[] data = new byte[len];
        for (int i = 0; i < len; i++) {
            data[i] = (byte) pixels[i];
        }
        // Pixels are already copied into data, so both bitmaps can be recycled before decoding;
        // the isRecycled checks avoid recycling the same bitmap twice.
        if (!bitmapInfo.bitmap.isRecycled()) {
            bitmapInfo.bitmap.recycle();
            bitmapInfo.bitmap = null;
        }
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
        YuvSource source = new YuvSource(data, w, h, 0, 0, w, h, true);
        ScanResult result = decodeByZxingHybridBinarizer(source);
        if (result == null) {
            result = decodeByZxingInvertedHybridBinarizer(source);
            if (result == null) {
                result = decodeByZxingGlobalHistogramBinarizer(source);
            }
        }
        return result;
    }
}
