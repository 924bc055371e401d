/*
 * Logging entry points for the log center whose info and error methods discard their arguments, so
 * calls have no effect.
 */
package com.baidu.hi.plugin.logcenter;

/**
 * 日志输出已关闭，各方法为空实现
 */
public class DebugLogUtil {

    /**
     * Builds a prefix naming the current thread.
     */
    private static String getTag() {
        return "LOGCENTER " +
                "[" + Thread.currentThread().getName() + "]";
    }

    public static void i(String msg) {
    }


    public static void e(String msg) {
    }


    public static void i(String msg, Throwable e) {
    }


    public static void e(String msg, Throwable e) {
    }


}
