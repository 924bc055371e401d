package com.baidu.searchbox.services.scancode

/**
 * 扫码类型
 */
enum class ScanType {
    /**
     * 所有条码
     */
    ALL,

    /**
     * 二维码
     */
    QR_CODE,

    /**
     * 条形码
     */
    BAR_CODE
}
