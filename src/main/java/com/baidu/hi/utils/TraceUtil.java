package com.baidu.hi.utils;

/**
 * Marks trace points: logs the calling method and line with a label.
 */
public final class TraceUtil {
    private static final String TAG = "TraceUtil";

    private TraceUtil() {
    }

    public static void mark(String label) {
        // [0] getStackTrace, [1] mark, [2] the caller
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        String where = stack.length > 2 ? stack[2].toString() : "";
        LogUtil.d(TAG, where + " " + label);
    }
}
