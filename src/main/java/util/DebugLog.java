package util;

import com.baidu.hi.utils.LogUtil;

/**
 * Log lines of the sign-in SDK, written to the app log under one tag.
 */
public final class DebugLog {

    public static final String TAG = "EAP";

    private DebugLog() {
    }

    public static void d(String msg) {
        LogUtil.d(TAG, msg);
    }

    public static void debug(String msg) {
        LogUtil.d(TAG, msg);
    }

    public static void info(String msg) {
        LogUtil.i(TAG, msg);
    }

    public static void e(String msg) {
        LogUtil.e(TAG, msg);
    }
}
