/*
 * One log sink offering the six Android-style levels, each with and without a Throwable, plus
 * getStackTraceString. An implementation must supply all thirteen methods, and callers can hold
 * any sink behind this type.
 */
package com.baidu.hi.plugin.logcenter.log;

/**
 * 日志输出端：logcat 或文件
 */
public interface ILog {

    void d(String tag, String msg);

    void e(String tag, String msg);

    void i(String tag, String msg);

    void v(String tag, String msg);

    void w(String tag, String msg);

    void wtf(String tag, String msg);

    void d(String tag, String msg, Throwable tr);

    void e(String tag, String msg, Throwable tr);

    void i(String tag, String msg, Throwable tr);

    void v(String tag, String msg, Throwable tr);

    void w(String tag, String msg, Throwable tr);

    void wtf(String tag, String msg, Throwable tr);

    String getStackTraceString(Throwable tr);
}
