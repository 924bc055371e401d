// Stand-in for com.huawei.hms.ml.scan.HmsScan of Huawei Scan Kit (vendor repository only): one
// decoded code: its text, format, position in the image and the zoom the scanner suggests.
package com.huawei.hms.ml.scan;

import android.graphics.Rect;

public class HmsScan extends HmsScanBase {
    private final String originalValue;
    private final int scanType;
    private final Rect borderRect;
    private final double zoomValue;

    public HmsScan(String originalValue, int scanType, Rect borderRect, double zoomValue) {
        this.originalValue = originalValue;
        this.scanType = scanType;
        this.borderRect = borderRect;
        this.zoomValue = zoomValue;
    }

    public String getOriginalValue() {
        return originalValue;
    }

    /** The text shown to the user; the same as the decoded text. */
    public String getShowResult() {
        return originalValue;
    }

    public int getScanType() {
        return scanType;
    }

    public Rect getBorderRect() {
        return borderRect;
    }

    /** 1 when the code was large enough; above 1 suggests zooming in by that factor. */
    public double getZoomValue() {
        return zoomValue;
    }
}
