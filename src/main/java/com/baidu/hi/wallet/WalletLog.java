/*
 * Sends wallet messages to LogUtil at debug, error or warning level, all under the tag "wallet".
 */
package com.baidu.hi.wallet;

import com.baidu.hi.utils.LogUtil;

public class WalletLog {
    public static final String TAG = "wallet";

    public static void logInfo(String msg) {
        LogUtil.d(TAG, msg);
    }

    public static void logError(String msg, Exception e) {
        LogUtil.e(TAG, msg, e);
    }

    public static void logWarn(String msg) {
        LogUtil.w(TAG, msg);
    }
}
