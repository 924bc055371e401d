/*
 * Groups the scanner's code-type names into one-dimensional and two-dimensional sets, and forwards
 * decode requests to ScanCodeInterface.INSTANCE. A request can name an image file by path or pass
 * a camera YUV frame held by an AsyncLoader. Both decode methods are thin pass-throughs that
 * return the scanner's CodeResult unchanged.
 */
package com.baidu.hi.utils;

import android.content.Context;
import android.net.Uri;

import com.baidu.searchbox.services.scancode.CodeResult;
import com.baidu.searchbox.services.scancode.ScanCodeInterface;

import java.util.HashSet;
import java.util.Set;

/**
 * 扫码辅助解码器类
 */
public class BDScanCodeDecoder {
    public static final String TAG = "SCAN_DEV::BDScanCodeDecoder";
    /**
     * 调试开关
     */
    public static final boolean SCAN_DEBUG = false;

    /**
     * 码类型定义 @{
     */
    public static final String EAN8_TYPE = "BAR_EAN8";
    public static final String UPCE_TYPE = "BAR_UPCE";
    public static final String ISBN10_TYPE = "BAR_ISBN10";
    public static final String UPCA_TYPE = "BAR_UPCA";
    public static final String EAN13_TYPE = "BAR_EAN13";
    public static final String ISBN13_TYPE = "BAR_ISBN13";
    public static final String I25_TYPE = "BAR_I25";
    public static final String CODE39_TYPE = "BAR_CODE39";
    public static final String CODE128_TYPE = "BAR_CODE128";
    public static final String QRCODE_TYPE = "BAR_QRCODE";
    public static final String MATRIXCODE_TYPE = "BAR_MATRIXCODE";
    public static final String AZTECCODE_TYPE = "BAR_AZTECCODE";
    /**
     * @}
     */

    /**
     * 二维码类型
     */
    public static final Set<String> TWO_D_CODE_TYPES = new HashSet<String>();
    /**
     * 一维码类型
     */
    public static final Set<String> ONE_D_CODE_TYPES = new HashSet<String>();

    static {
        // The sets are filled once in this static block, before any caller can read them. They
        // remain mutable HashSets, so a later add from anywhere would change membership for every
        // caller.
        TWO_D_CODE_TYPES.add(QRCODE_TYPE);
        TWO_D_CODE_TYPES.add(MATRIXCODE_TYPE);
        TWO_D_CODE_TYPES.add(AZTECCODE_TYPE);

        ONE_D_CODE_TYPES.add(EAN8_TYPE);
        ONE_D_CODE_TYPES.add(UPCE_TYPE);
        ONE_D_CODE_TYPES.add(ISBN10_TYPE);
        ONE_D_CODE_TYPES.add(UPCA_TYPE);
        ONE_D_CODE_TYPES.add(EAN13_TYPE);
        ONE_D_CODE_TYPES.add(I25_TYPE);
        ONE_D_CODE_TYPES.add(CODE39_TYPE);
        ONE_D_CODE_TYPES.add(CODE128_TYPE);
    }

    /**
     * 直接调用扫码方法获得本地扫码结果
     * @param context 上下文
     * @param path  图片地址
     * @return 扫码结果
     */
    public static CodeResult decodeLocalFile(Context context, final String path) {
        final Uri uri = Uri.parse("file://" + path);
        if (uri != null) {
            LogUtil.w(TAG, "decodeLocalByBDScan::uri=" + uri + ", path=" + path);
        }
        return ScanCodeInterface.INSTANCE.decodeLocal(context, uri);
    }

    /**
     * 直接调用扫码方法获得yuv摄像头扫码结果
     * @param loader 摄像头video的数据提供方
     * @return 扫码结果
     */
    public static CodeResult decodeYuvFrame(AsyncLoader loader) {
        // Passes the loader's frame buffer, width, height, crop offsets and orientation in that
        // order, without checking them.
        return ScanCodeInterface.INSTANCE.decodeYuv(loader.yuvData, loader.width, loader.height,
                loader.cropLeft, loader.cropTop, loader.orientation);
    }
}
