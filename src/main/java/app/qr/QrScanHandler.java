/*
 * Declares the entry point that receives a pending scan result, plus shared constants. These are
 * three scan mode values, intent extra keys for type, code type, result display and photo path,
 * and broadcast action names for scan results, cancellation and album picking.
 */
package app.qr;

import scanresult.PendingResult;

// 扫一扫入口
public interface QrScanHandler {
    int SCAN_MODE_0 = 0;
    int SCAN_MODE_1 = 1;
    int SCAN_MODE_2 = 2;

    // 类型入参
    String EXTRA_TYPE = "type";

    String EXTRA_CODE_TYPE = "code_type";

    // 展示扫码结果参数
    String EXTRA_DISPLAY_RESULT = "displayResult";
    //图片路径
    String EXTRA_PHOTO_PATH = "photoPath";

    String ACTION_QR_SCAN_RESULT = "com.baidu.hi.qr.event.QR_SCAN_RESULT";
    String ACTION_QR_SCAN_RESULT_CANCEL = "com.baidu.hi.qr.event.QR_SCAN_RESULT_CANCEL";

    // 相册扫码二维码消息
    String ACTION_QR_ALBUM_PICKER = "com.baidu.hi.qr.event.QR_ALBUM_PICKER";
    String ACTION_QR_ALBUM_PICKER_SUCCESS = "com.baidu.hi.qr.event.QR_ALBUM_PICKER_SUCCESS";
    String ACTION_QR_ALBUM_PICKER_FAIL = "com.baidu.hi.qr.event.QR_ALBUM_PICKER_FAIL";

    /**
     * 扫一扫入口
     */
    void onScanResult(PendingResult i_pendingResult);
}
