package com.baidu.hi.utils;

import android.graphics.Rect;

/**
 * One camera preview frame for BDScanCodeDecoder.decodeYuvFrame, in the order ScanCodeInterface.decodeYuv
 * takes it: the YUV bytes and preview size, the scan box in view pixels (cropLeft), and the width
 * (cropTop) and height (orientation) of the view the box is measured in.
 */
public class AsyncLoader {
    public final byte[] yuvData;
    public final int width;
    public final int height;
    public final Rect cropLeft;
    public final int cropTop;
    public final int orientation;

    public AsyncLoader(byte[] yuvData, int width, int height, Rect cropLeft, int cropTop, int orientation) {
        this.yuvData = yuvData;
        this.width = width;
        this.height = height;
        this.cropLeft = cropLeft;
        this.cropTop = cropTop;
        this.orientation = orientation;
    }
}
