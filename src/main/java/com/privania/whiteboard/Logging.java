package com.privania.whiteboard;

import androidx.annotation.Nullable;

public class Logging {

    /**
     * Order matters: filtering compares ordinals. LS_NONE is highest, so it suppresses every
     * message.
     */
    public enum Severity {
        LS_DEBUG,
        LS_INFO,
        LS_WARNING,
        LS_ERROR,
        LS_NONE,
    }

    @Nullable
    private static Loggable loggable;

    private static Severity loggableSeverity;

    /**
     * 注入日志实现接口
     *
     * @param loggable 日志实现接口
     * @param level    日志记录等级
     */
    public static void injectLoggable(Loggable loggable, Logging.Severity level) {
        // Null is ignored, so once a sink is installed it cannot be removed through this method.
        if ((loggable == null)) {
            return;
        }
        Logging.loggable = loggable;
        loggableSeverity = level;
    }

    /**
     * 输出日志
     *
     * @param severity 输出级别
     * @param tag      日志标签
     * @param message  日志消息
     */
    public static void log(Severity severity, String tag, String message) {
        // The null check runs even when no sink is installed.
        if ((tag == null) || (message == null)) {
            throw new IllegalArgumentException("Logging tag or message may not be null.");
        }

        // With no sink, messages are silently discarded.
        if (loggable != null) {
            if (severity.ordinal() < loggableSeverity.ordinal()) {
                return;
            }
            loggable.onLogMessage(message, severity, tag);
        }
    }

    /**
     * 记录调试信息
     *
     * @param tag     日志标签
     * @param message 调试消息
     */
    public static void d(String tag, String message) {
        log(Severity.LS_DEBUG, tag, message);
    }

    /**
     * 记录错误信息
     *
     * @param tag     日志标签
     * @param message 错误消息
     */
    public static void e(String tag, String message) {
        log(Severity.LS_ERROR, tag, message);
    }

    /**
     * 记录消息信息
     *
     * @param tag     日志标签
     * @param message 消息
     */
    public static void i(String tag, String message) {
        log(Severity.LS_INFO, tag, message);
    }

    /**
     * 记录警告信息
     *
     * @param tag     日志标签
     * @param message 警告信息
     */
    public static void w(String tag, String message) {
        log(Severity.LS_WARNING, tag, message);
    }

    /**
     * 记录错误及异常信息
     *
     * @param tag       日志标签
     * @param message   错误消息
     * @param throwable 异常对象
     */
    public static void e(String tag, String message, Throwable throwable) {
        log(Severity.LS_ERROR, tag, message);
        // Writes a second, separate entry. A null throwable throws NullPointerException after the
        // first entry is logged.
        log(Severity.LS_ERROR, tag, throwable.toString());
    }

}
