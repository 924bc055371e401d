/*
 * Wraps a ZXing decode Result for the scan flow. getResultType classifies the barcode format, and
 * getResultText returns the parsed display text. buildScanResult turns the result into a
 * QrScanResult: telephone results go through convertToScanResult, and all others go through
 * parseScanText. A null Result is accepted and yields 0, "" or null.
 */
package com.baidu.hi.entity;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.baidu.hi.utils.LogUtil;
import com.google.zxing.client.result.ParsedResultType;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ResultParser;
import qrscan.PluginInvoker2.QrScanResult;

/**
 * 二维码扫描消息项
 */
public class QrScanItem extends BaseScanResult{

    public final Result barcodeResult;

    public QrScanItem(Result barcodeResult) {
        // Tells the base class whether a decode result exists at all.
        super(barcodeResult != null);
        this.barcodeResult = barcodeResult;
    }

    @Override
    public int getResultType() {
        int resultType = 0;
        if (barcodeResult == null) {
            return resultType;
        }
        // QR formats give 1 and one-dimensional formats give 2; any other format, or a null
        // result, stays 0.
        if (com.google.zxing.client.android.DecodeFormatManager.QR_CODE_FORMATS.contains(barcodeResult.getBarcodeFormat())) {
            resultType = 1;
        } else if (com.google.zxing.client.android.DecodeFormatManager.ONE_D_FORMATS.contains(barcodeResult.getBarcodeFormat())) {
            resultType = 2;
        }
        return resultType;
    }

    @Override
    public String getResultText() {
        ParsedResult parsedResult = null;
        if (barcodeResult != null) {
            parsedResult = ResultParser.parseResult(barcodeResult);
        }
        return  parsedResult != null ? parsedResult.getDisplayResult() : "";
    }

    /**
     * 解析二维码结果信息，转换成普通item
     */
    public QrScanResult buildScanResult() {
        if (barcodeResult == null) {
            return null;
        }

        ParsedResult parsedQrResult = ResultParser.parseResult(barcodeResult);
        if (parsedQrResult == null) {
            return null;
        }

        // 电话号码类型单独转换
        if (parsedQrResult.getType() == ParsedResultType.TEL) {
            return convertToScanResult(parsedQrResult);
        }

        return parseScanText(parsedQrResult.getDisplayResult());
    }

    public static QrScanResult convertToScanResult(@NonNull ParsedResult result) {
        if (TextUtils.isEmpty(result.getDisplayResult())) {
            LogUtil.e("SCAN_DEV::ScanResult",
                    "covertToQrScanResult:: QrScanResult.displayResult is empty");
            // Empty display text is logged and yields null, which buildScanResult passes straight
            // back to its caller.
            return null;
        }

        QrScanResult scanResult = new QrScanResult();
        // 电话号码类型
        scanResult.type = 2;

        // 去掉 "TEL:"/"tel:" 前缀
        if (result.getDisplayResult().startsWith("TEL:") || result.getDisplayResult().startsWith(
                "tel:")) {
            // Strips the four-character prefix only in these two spellings: "tel:12345" becomes
            // "12345", while "Tel:12345" is kept whole.
            scanResult.displayResult = result.getDisplayResult().substring(4);
        } else {
            scanResult.displayResult = result.getDisplayResult();
        }
        return scanResult;
    }
}
