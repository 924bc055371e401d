// Stand-in for com.baidu.webkit.sdk.Log (web engine SDK): android.util.Log with a minimum level.
package com.baidu.webkit.sdk;

public final class Log {
    public static final String LOG_TAG = "sailor";
    private static int minLevel = android.util.Log.INFO;
    private static boolean debug;

    public static void setMinLogLevel(int level, boolean debuggable) {
        minLevel = level;
        debug = debuggable;
    }

    public static boolean isDebug() {
        return debug;
    }

    private static void print(int level, String tag, String msg) {
        if (level >= minLevel) {
            android.util.Log.println(level, tag, msg == null ? "null" : msg);
        }
    }

    public static void v(String tag, String msg) { print(android.util.Log.VERBOSE, tag, msg); }
    public static void d(String tag, String msg) { print(android.util.Log.DEBUG, tag, msg); }
    public static void i(String tag, String msg) { print(android.util.Log.INFO, tag, msg); }
    public static void w(String tag, String msg) { print(android.util.Log.WARN, tag, msg); }
    public static void e(String tag, String msg) { print(android.util.Log.ERROR, tag, msg); }

    public static void i(String tag, String format, Object... args) {
        print(android.util.Log.INFO, tag, String.format(format, args));
    }
}
