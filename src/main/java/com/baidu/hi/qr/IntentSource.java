package com.baidu.hi.qr;

/** Where the scan was started from; the capture screen starts it as NONE. */
enum IntentSource {
    NATIVE_APP_INTENT,
    PRODUCT_SEARCH_LINK,
    ZXING_LINK,
    NONE
}
