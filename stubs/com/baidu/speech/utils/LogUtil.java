// Stand-in for com.baidu.speech.utils.LogUtil (speech SDK: log helper over android.util.Log; the log file is not kept).
package com.baidu.speech.utils;

public class LogUtil {
    private static int logLevel = android.util.Log.INFO;

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static int getLogLevel() {
        return logLevel;
    }

    public static void v(String tag, String msg) {
        if (logLevel <= android.util.Log.VERBOSE) android.util.Log.v(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        if (logLevel <= android.util.Log.DEBUG) android.util.Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (logLevel <= android.util.Log.INFO) android.util.Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        if (logLevel <= android.util.Log.WARN) android.util.Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }

    public static void es(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, Throwable t, String msg) {
        android.util.Log.e(tag, String.valueOf(msg), t);
    }

    public static void printVoiceLog(String tag, Throwable t) {
        android.util.Log.e(tag, String.valueOf(t), t);
    }

    public static void openLogFile(String path, double limit, boolean append) {
    }

    public static void closeLogFile() {
    }

    public static String getLogFileName() {
        return null;
    }

    public static long getLogFileSize() {
        return 0L;
    }

    public static void removeLogFile() {
    }
}
