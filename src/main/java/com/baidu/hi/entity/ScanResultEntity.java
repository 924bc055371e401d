/*
 * Adapts an HmsScan result to BaseScanResult, telling the superclass whether a scan is present and
 * classifying it through HmsScanDecoder's type sets.
 */
package com.baidu.hi.entity;

import androidx.annotation.NonNull;

import com.baidu.hi.utils.HmsScanDecoder;
import com.huawei.hms.ml.scan.HmsScan;

public class ScanResultEntity extends BaseScanResult {
    public final HmsScan hmsScan;

    public ScanResultEntity(HmsScan hmsScan) {
        super(hmsScan != null);
        this.hmsScan = hmsScan;
    }

    @Override
    public int getResultType() {
        // Returns 0 for no scan or an unlisted type, 1 if the scan type is in qrScanTypes, and
        // otherwise 2 if it is in barcodeScanTypes. The QR set is checked first, so a type in both
        // sets gives 1.
        if (hmsScan == null) {
            return 0;
        }
        if (HmsScanDecoder.qrScanTypes.contains(hmsScan.getScanType())) {
            return 1;
        } else if (HmsScanDecoder.barcodeScanTypes.contains(hmsScan.getScanType())) {
            return 2;
        } else {
            return 0;
        }
    }

    @Override
    public String getResultText() {
        // Returns an empty string, never null, when no scan was wrapped.
        return hmsScan != null ? hmsScan.getOriginalValue() : "";
    }

    @NonNull
    @Override
    public String toString() {
        return super.toString();
    }
}
