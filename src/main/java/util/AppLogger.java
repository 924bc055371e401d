/*
 * Static logging front that hands each call to LogUtil. d, debug and log write at debug level, i
 * and info at info, warn at warning, and e and error at error, passing a Throwable when one is
 * given.
 */
package util;

import com.baidu.hi.utils.LogUtil;

/**
 * Static log calls of the wireless screen module, written to the app log.
 */
public class AppLogger {
    /**
     * Protected rather than private, so the class can be extended; callers use only its static
     * methods.
     */
    protected AppLogger() {
    }

    public static void d(String tag, String msg) {
        LogUtil.d(tag, msg);
    }

    public static void d(String tag, String msg, Throwable tr) {
        LogUtil.d(tag, msg, tr);
    }

    public static void debug(String tag, String msg) {
        LogUtil.d(tag, msg);
    }

    public static void log(String tag, String msg) {
        LogUtil.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        LogUtil.i(tag, msg);
    }

    public static void info(String tag, String msg) {
        LogUtil.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        LogUtil.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        LogUtil.e(tag, msg);
    }

    public static void error(String tag, String msg) {
        LogUtil.e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable tr) {
        LogUtil.e(tag, msg, tr);
    }
}
