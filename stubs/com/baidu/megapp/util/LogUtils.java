// Stand-in for com.baidu.megapp.util.LogUtils (plugin loader).
package com.baidu.megapp.util;

public class LogUtils {
    public static void log(String tag, String msg) {
        android.util.Log.i(tag, String.valueOf(msg));
    }
}
