/*
 * Decodes QR codes and barcodes from images with the HMS Scan Kit, and adjusts the legacy camera
 * zoom using the kit's hints. decodeFromPath loads and downsizes an image file, hands the bitmap
 * to decodeWithHms, and returns only the first usable result. decodeWithHms runs the kit with the
 * shared scanOptions, recycles the bitmap, and keeps only results that have a non-empty decoded
 * value. applyZoomLevel takes the zoom factor suggested for a result that has no decoded value and
 * maps it to an index in the camera's list of zoom ratios.
 */
package com.baidu.hi.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.huawei.hms.ml.scan.HmsScanBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class HmsScanDecoder {

    public static final String TAG = "DecodeHandler:HMSDecoder";

    public static final boolean DEBUG_ENABLED = false;

    /**
     * Groups of two-dimensional and linear code formats, filled once by the static block at the
     * end of the class.
     */
    public static final Set<Integer> qrScanTypes = new HashSet<>();
    public static final Set<Integer> barcodeScanTypes = new HashSet<>();

    /**
     * One options instance shared by every decodeWithHms call, with photo mode turned off.
     */
    public static final HmsScanAnalyzerOptions scanOptions = new HmsScanAnalyzerOptions
            .Creator()
            .setHmsScanTypes(0)
            .setPhotoMode(false)
            .create();

    public static HmsScan decodeFromPath(Context ctx, String path, boolean isSysAPIUsed) {
        HmsScan[] hmsScanResult = null;
        try {
            Bitmap bm;
            // The Android 10 specific compression path is used only when the device runs above API
            // 28, the app targets above API 28 and the caller asks for it. In every other case the
            // generic loader is used.
            if (Build.VERSION.SDK_INT > 28 && ctx.getApplicationInfo() != null
                    && ctx.getApplicationInfo().targetSdkVersion > 28 && isSysAPIUsed) {
                bm = ScanUtil.compressBitmapForAndroid29(ctx, path);
            } else {
                bm = ScanUtil.compressBitmap(ctx, path);
            }

            hmsScanResult = decodeWithHms(ctx, bm);
        } catch (Exception e) {
            // Any failure while loading or decoding is logged and leaves the result null, so the
            // method returns null instead of throwing.
            e.printStackTrace();
            LogUtil.e(TAG, "getResultFromPath::decodeImageFile::error");
        }

        // When an image holds several codes, only the first filtered result is returned.
        if (hmsScanResult != null && hmsScanResult.length > 0) {
            return hmsScanResult[0];
        }
        return null;
    }

    public static HmsScan[] decodeWithHms(@NonNull Context context, @NonNull Bitmap bitmap) {
        HmsScan[] hmsScanResult = null;

        ApplicationInfo applicationInfo = context.getApplicationInfo();
        // Apps that target below KITKAT skip decoding entirely and get an empty array back.
        if (applicationInfo != null
                && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.KITKAT) {
            try {
                hmsScanResult = ScanUtil.decodeWithBitmap(context, bitmap, scanOptions);
            } catch (Exception e) {
                LogUtil.e(TAG, "", e);
            }
        }

        // The bitmap is recycled on every path, so callers must not draw or reuse it after this
        // call.
        bitmap.recycle();

        List<HmsScan> resultList = new ArrayList<>();
        if (hmsScanResult != null && hmsScanResult.length > 0) {
            int len = hmsScanResult.length;
            for (int i = 0; i < len; i++) {
                // Entries that are null or carry an empty original value are dropped. An image
                // with no readable code therefore yields an empty array, not null.
                if (hmsScanResult[i] != null && !TextUtils.isEmpty(hmsScanResult[i].getOriginalValue())) {
                    resultList.add(hmsScanResult[i]);
                }
            }
        }

        HmsScan[] finalResult = resultList.toArray(new HmsScan[]{});
        LogUtil.e(TAG, "decodeByHms result:"
                + (finalResult != null && finalResult.length > 0 && finalResult[0] != null
                ? (finalResult[0].getOriginalValue() + " scanType:" + finalResult[0].getScanType()
                + " rect:" + finalResult[0].getBorderRect()
                + " showResult:" + finalResult[0].getShowResult())
                : ""));

        return finalResult;
    }

    public static void applyZoomLevel(HmsScan[] hmsScanResult, @Nullable Camera camera) {
        // Nothing changes when there is no camera or no result, when the first result already
        // holds a decoded value, or when the suggested zoom is exactly 1.
        if (camera == null || hmsScanResult == null || hmsScanResult.length <= 0
                || !TextUtils.isEmpty(hmsScanResult[0].getOriginalValue()) || hmsScanResult[0].getZoomValue() == 1) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        // Camera zoom ratios are given in hundredths, so a factor of 2.5 becomes 250 for the
        // comparisons below.
        int zoomValue = (int) (hmsScanResult[0].getZoomValue() * 100);
        int zoomLevel = -1;
        List<Integer> allZoomRatios = parameters.getZoomRatios();
        LogUtil.e(TAG, "zoomValue:" + zoomValue + " allZoomRatios size:" + allZoomRatios.size() + " "
                + (allZoomRatios.size() > 2 ?
                "min:" + allZoomRatios.get(0) + " max:" + allZoomRatios.get(allZoomRatios.size() - 1)
                : Arrays.toString(allZoomRatios.toArray())));

        //1.先判断zoomValue 是否为allZoomRatios数组中的最大值，如果大于最大值则直接返回allZoomRatios中的最大值
        if (zoomValue >= Math.round(allZoomRatios.get(allZoomRatios.size() - 1))) {
            LogUtil.e(TAG, "current zoomValue is greater than " + allZoomRatios.get(allZoomRatios.size() - 1));
            zoomLevel = allZoomRatios.size() - 1;
        } else {
            // Otherwise the first index whose ratio is at or above zoomValue, with its predecessor
            // at or below it, is chosen. Example: with ratios [100, 150, 200, 250, 300], zoomValue
            // 250 gives index 3, while zoomValue 400 takes the branch above and gives index 4.
            for (int i = 1; i < allZoomRatios.size(); i++) {
                if (allZoomRatios.get(i) >= zoomValue && allZoomRatios.get(i - 1) <= zoomValue) {
                    LogUtil.e(TAG, "current zoomValue is between " + allZoomRatios.get(i - 1) + " and " + allZoomRatios.get(i));
                    zoomLevel = i;
                    break;
                }
            }
        }

        LogUtil.e(TAG, "final zoomLevel " + zoomLevel);

        // setZoom takes an index into the ratio list, not a ratio. The change takes effect only
        // once setParameters writes the parameters back to the camera.
        parameters.setZoom(zoomLevel);
        camera.setParameters(parameters);
    }

    static {
        qrScanTypes.add(HmsScanBase.QRCODE_SCAN_TYPE);
        qrScanTypes.add(HmsScanBase.AZTEC_SCAN_TYPE);
        qrScanTypes.add(HmsScanBase.DATAMATRIX_SCAN_TYPE);
        qrScanTypes.add(HmsScanBase.PDF417_SCAN_TYPE);
        barcodeScanTypes.add(HmsScanBase.CODE39_SCAN_TYPE);
        barcodeScanTypes.add(HmsScanBase.CODE93_SCAN_TYPE);
        barcodeScanTypes.add(HmsScanBase.CODE128_SCAN_TYPE);
        barcodeScanTypes.add(HmsScanBase.EAN13_SCAN_TYPE);
        barcodeScanTypes.add(HmsScanBase.EAN8_SCAN_TYPE);
        barcodeScanTypes.add(HmsScanBase.ITF14_SCAN_TYPE);
        barcodeScanTypes.add(HmsScanBase.UPCCODE_A_SCAN_TYPE);
        barcodeScanTypes.add(HmsScanBase.UPCCODE_E_SCAN_TYPE);
        barcodeScanTypes.add(HmsScanBase.CODABAR_SCAN_TYPE);
    }
}
