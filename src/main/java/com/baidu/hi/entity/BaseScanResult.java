/*
 * Base for scan results: a subclass fixes validity at construction and supplies a type and a text.
 * getScanResultData turns any result into a QrScanResult, either through QrScanItem's own builder
 * or by classifying the text with parseScanText.
 */
package com.baidu.hi.entity;

import android.text.TextUtils;

import com.baidu.hi.utils.LogUtil;
import qrscan.PluginInvoker2;

public abstract class BaseScanResult {

    public static final String TAG = "SCAN_DEV::ScanResult";
    // 文本
    public static final int TYPE_TEXT = 0;
    // URL链接
    public static final int TYPE_URL = 1;
    // 电话号码
    public static final int TYPE_PHONE = 2;

    // 跳转网页
    public static final int ACTION_URL = 1;
    // 拨打电话
    public static final int ACTION_CALL = 2;

    /**
     * Final, so a result's validity cannot change after the subclass constructor passes it in.
     */
    public final boolean valid;


    public BaseScanResult(boolean valid) {
        this.valid = valid;
    }

    /**
     * 获取扫描结果类型
     * @return 扫描结果类型
     */
    public abstract int getResultType();

    /**
     * 获取扫描结果文本
     * @return 扫描结果文本
     */
    public abstract String getResultText();

    public boolean isValid() {
        return valid;
    }

    public static PluginInvoker2.QrScanResult parseScanText(String result) {
        if (TextUtils.isEmpty(result)) {
            LogUtil.e(TAG, "getTypeAndDisplayResult:: scanText is empty");
            return null;
        }


        PluginInvoker2.QrScanResult qrScanResult = new PluginInvoker2.QrScanResult();
        qrScanResult.displayResult = result;
        qrScanResult.type = 0;

        if (result.toLowerCase().startsWith("https://") ||
                result.toLowerCase().startsWith("http://") ||
                result.toLowerCase().startsWith("baidu://")) {
            qrScanResult.type = 1;
        } else if (result.toLowerCase().startsWith("tel:")) {
            qrScanResult.displayResult = result.substring(4);
            qrScanResult.type = 2;
        } else {
            qrScanResult.type = 0;
        }

        return qrScanResult;
    }

    public PluginInvoker2.QrScanResult getScanResultData() {
        if (this instanceof QrScanItem) {
            return ((QrScanItem) this).buildScanResult();
        }

        // 默认处理方式是解析文本
        String scanText = getResultText();
        return parseScanText(scanText);
    }
}
