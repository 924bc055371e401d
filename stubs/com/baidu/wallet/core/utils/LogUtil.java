// Stand-in for com.baidu.wallet.core.utils.LogUtil (wallet SDK): logs to android.util.Log.
package com.baidu.wallet.core.utils;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "wallet";

    public static void d(String msg) { Log.d(TAG, String.valueOf(msg)); }
    public static void d(String tag, String msg) { Log.d(tag, String.valueOf(msg)); }
    public static void i(String tag, String msg) { Log.i(tag, String.valueOf(msg)); }
    public static void logd(String tag, String msg) { Log.d(tag, String.valueOf(msg)); }
    public static void errord(String tag, String msg) { Log.e(tag, String.valueOf(msg)); }
    public static void e(String tag, String msg, Throwable t) { Log.e(tag, String.valueOf(msg), t); }
}
