// Stand-in for com.baidu.ufosdk.util.Logger (feedback SDK): logs to android.util.Log.
package com.baidu.ufosdk.util;

import android.util.Log;

public class Logger {
    private static final String TAG = "ufosdk";

    public static void info(String msg) { Log.i(TAG, String.valueOf(msg)); }
    public static void debug(String msg) { Log.d(TAG, String.valueOf(msg)); }
    public static void error(String msg) { Log.e(TAG, String.valueOf(msg)); }
}
