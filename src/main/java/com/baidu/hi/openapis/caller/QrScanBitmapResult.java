/*
 * A callback contract that receives a QR scan result, tagged with the "QrScanBitmap" callback key.
 */
package com.baidu.hi.openapis.caller;

import com.baidu.hi.mdc.annotation.communication.CallbackParam;
import qrscan.PluginInvoker2.QrScanResult;

@CallbackParam("QrScanBitmap")
public interface QrScanBitmapResult {

    /**
     * 二维码扫描结果返回接口
     */
    void onResult(QrScanResult result);
}
