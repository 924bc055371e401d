/*
 * Routes every log call through LeLog, which returns the text it produced, and then hands that
 * text to the shared printer with a numeric priority: 2 for verbose, 3 debug, 4 info, 5 warn and 6
 * error, the same values as the android.util.Log constants. Each lower-case method calls the
 * lower-case LeLog method and each Upper variant calls the upper-case one, at the same priority.
 */
package com.hpplay.sdk.source.log;

import com.hpplay.common.utils.LeLog;

public class LogUtil2 {
    /**
     * Every method reads this field at call time, so assigning a new instance redirects all later
     * output; it is public and not final, so any caller can replace it.
     */
    public static FileDownloadCallback printer = new FileDownloadCallback();

    /**
     * The two-argument forms pass only tag and message; the priority given to print is fixed per
     * method and is not taken from LeLog.
     */
    public static void logVerbose(String tag, String msg) {
        String log = LeLog.v(tag, msg);
        printer.print(2, log);
    }

    public static void logVerboseUpper(String tag, String msg) {
        String log = LeLog.V(tag, msg);
        printer.print(2, log);
    }

    public static void logDebug(String tag, String msg) {
        String log = LeLog.d(tag, msg);
        printer.print(3, log);
    }

    public static void logDebugUpper(String tag, String msg) {
        String log = LeLog.D(tag, msg);
        printer.print(3, log);
    }

    public static void logInfo(String tag, String msg) {
        String log = LeLog.i(tag, msg);
        printer.print(4, log);
    }

    public static void logInfoUpper(String tag, String msg) {
        String log = LeLog.I(tag, msg);
        printer.print(4, log);
    }

    public static void logWarn(String tag, String msg) {
        String log = LeLog.w(tag, msg);
        printer.print(5, log);
    }

    public static void logWarnUpper(String tag, String msg) {
        String log = LeLog.W(tag, msg);
        printer.print(5, log);
    }

    public static void logError(String tag, String msg) {
        String log = LeLog.e(tag, msg);
        printer.print(6, log);
    }

    public static void logErrorUpper(String tag, String msg) {
        String log = LeLog.E(tag, msg);
        printer.print(6, log);
    }

    /**
     * The Throwable overloads forward the exception to LeLog along with the message; the priority
     * passed on matches the two-argument form of the same level.
     */
    public static void logVerbose(String tag, String msg, Throwable tr) {
        String log = LeLog.v(tag, msg, tr);
        printer.print(2, log);
    }

    public static void logVerboseUpper(String tag, String msg, Throwable tr) {
        String log = LeLog.V(tag, msg, tr);
        printer.print(2, log);
    }

    public static void logDebug(String tag, String msg, Throwable tr) {
        String log = LeLog.d(tag, msg, tr);
        printer.print(3, log);
    }

    public static void logDebugUpper(String tag, String msg, Throwable tr) {
        String log = LeLog.D(tag, msg, tr);
        printer.print(3, log);
    }

    public static void logInfo(String tag, String msg, Throwable tr) {
        String log = LeLog.i(tag, msg, tr);
        printer.print(4, log);
    }

    public static void logInfoUpper(String tag, String msg, Throwable tr) {
        String log = LeLog.I(tag, msg, tr);
        printer.print(4, log);
    }

    public static void logWarn(String tag, String msg, Throwable tr) {
        String log = LeLog.w(tag, msg, tr);
        printer.print(5, log);
    }

    public static void logWarnUpper(String tag, String msg, Throwable tr) {
        String log = LeLog.W(tag, msg, tr);
        printer.print(5, log);
    }

    public static void logError(String tag, String msg, Throwable tr) {
        String log = LeLog.e(tag, msg, tr);
        printer.print(6, log);
    }

    public static void logErrorUpper(String tag, String msg, Throwable tr) {
        String log = LeLog.E(tag, msg, tr);
        printer.print(6, log);
    }

    /**
     * Only warn has a form that takes a tag and a Throwable with no message; it prints at priority
     * 5.
     */
    public static void logWarn(String tag, Throwable tr) {
        String log = LeLog.w(tag, tr);
        printer.print(5, log);
    }

    public static void logWarnUpper(String tag, Throwable tr) {
        String log = LeLog.W(tag, tr);
        printer.print(5, log);
    }
}
