// Stand-in for com.baidu.apollon.utils.LogUtil (wallet base SDK): logs to android.util.Log.
package com.baidu.apollon.utils;

import android.util.Log;

public class LogUtil {
    public static boolean DEBUG = false;
    private static final String TAG = "apollon";

    public static void v(String tag, String msg) { Log.v(tag, String.valueOf(msg)); }
    public static void d(String msg) { Log.d(TAG, String.valueOf(msg)); }
    public static void d(String tag, String msg) { Log.d(tag, String.valueOf(msg)); }
    public static void i(String tag, String msg) { Log.i(tag, String.valueOf(msg)); }
    public static void w(String tag, String msg) { Log.w(tag, String.valueOf(msg)); }
    public static void e(String tag, String msg, Throwable t) { Log.e(tag, String.valueOf(msg), t); }
}
