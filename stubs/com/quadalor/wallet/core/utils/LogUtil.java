// Stand-in for com.quadalor.wallet.core.utils.LogUtil (wallet SDK): logs to android.util.Log.
package com.quadalor.wallet.core.utils;

import android.util.Log;

public class LogUtil {
    public static void d(String tag, String msg) { Log.d(tag, String.valueOf(msg)); }
    public static void i(String tag, String msg) { Log.i(tag, String.valueOf(msg)); }
    public static void e(String tag, String msg, Throwable t) { Log.e(tag, String.valueOf(msg), t); }
}
