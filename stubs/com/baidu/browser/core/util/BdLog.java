// Stand-in for com.baidu.browser.core.util.BdLog (browser kit: log helper over android.util.Log).
package com.baidu.browser.core.util;

public class BdLog {
    private static final String TAG = "BdLog";

    public static void v(String msg) {
        android.util.Log.v(TAG, String.valueOf(msg));
    }

    public static void d(String msg) {
        android.util.Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }

    public static void printStackTrace(Throwable t) {
        android.util.Log.w(TAG, t);
    }
}
