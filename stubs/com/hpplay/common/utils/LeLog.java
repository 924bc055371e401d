// Stand-in for com.hpplay.common.utils.LeLog of the screen-cast SDK (not served):
// formats an SDK log line ("[tag] message", with the stack trace when given), writes it to the
// Android log and returns it. Upper-case variants are the same at the same priority.
package com.hpplay.common.utils;

import android.util.Log;

public final class LeLog {
    private LeLog() {
    }

    private static String line(int priority, String tag, String msg, Throwable tr) {
        String text = "[" + tag + "] " + (msg == null ? "" : msg) + (tr == null ? "" : "\n" + Log.getStackTraceString(tr));
        Log.println(priority, "LeLog", text);
        return text;
    }

    public static String v(String tag, String msg) {
        return line(Log.VERBOSE, tag, msg, null);
    }

    public static String V(String tag, String msg) {
        return v(tag, msg);
    }

    public static String d(String tag, String msg) {
        return line(Log.DEBUG, tag, msg, null);
    }

    public static String D(String tag, String msg) {
        return d(tag, msg);
    }

    public static String i(String tag, String msg) {
        return line(Log.INFO, tag, msg, null);
    }

    public static String I(String tag, String msg) {
        return i(tag, msg);
    }

    public static String w(String tag, String msg) {
        return line(Log.WARN, tag, msg, null);
    }

    public static String W(String tag, String msg) {
        return w(tag, msg);
    }

    public static String e(String tag, String msg) {
        return line(Log.ERROR, tag, msg, null);
    }

    public static String E(String tag, String msg) {
        return e(tag, msg);
    }

    public static String v(String tag, String msg, Throwable tr) {
        return line(Log.VERBOSE, tag, msg, tr);
    }

    public static String V(String tag, String msg, Throwable tr) {
        return v(tag, msg, tr);
    }

    public static String d(String tag, String msg, Throwable tr) {
        return line(Log.DEBUG, tag, msg, tr);
    }

    public static String D(String tag, String msg, Throwable tr) {
        return d(tag, msg, tr);
    }

    public static String i(String tag, String msg, Throwable tr) {
        return line(Log.INFO, tag, msg, tr);
    }

    public static String I(String tag, String msg, Throwable tr) {
        return i(tag, msg, tr);
    }

    public static String w(String tag, String msg, Throwable tr) {
        return line(Log.WARN, tag, msg, tr);
    }

    public static String W(String tag, String msg, Throwable tr) {
        return w(tag, msg, tr);
    }

    public static String e(String tag, String msg, Throwable tr) {
        return line(Log.ERROR, tag, msg, tr);
    }

    public static String E(String tag, String msg, Throwable tr) {
        return e(tag, msg, tr);
    }

    public static String w(String tag, Throwable tr) {
        return line(Log.WARN, tag, null, tr);
    }

    public static String W(String tag, Throwable tr) {
        return w(tag, tr);
    }
}
