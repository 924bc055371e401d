/*
 * Defines the logging contract the app implements: abstract methods for crash and Flutter
 * exception records, per-level logs carrying method, tag, message and parameter with an optional
 * throwable, separate fe, lm, voip and voip SDK channels, and file-log level control and log
 * upload. LogLevel wraps the plugin's LogCenterLevel, copying its level, name and tag at
 * construction so callers can use either form. Its parse method turns a stored integer back into a
 * LogLevel.
 */
package com.baidu.hi.utils;

import com.baidu.hi.plugin.logcenter.LogCenterLevel;
import com.baidu.hi.plugin.logcenter.log.ILog;

/**
 * 日志模块
 */
public abstract class BaseLogCenter {
    public static final String PACKAGE_NAME = "com.baidu.hi";
    public static final String UPLOAD_LOG_BASE_NAME = ".uploadfile.";
    public static final String LOG_RESCHEDULE_BASE_NAME = ".reschedulelog.";
    public static final String FILELOG_RESCHEDULE_BASE_NAME = ".reschedulefilelog.";
    public static final String LOGCAT_RESCHEDULE_BASE_NAME = ".reschedulelogcat.";
    public static final String CLASS_NAME = "HiLogCenter";

    public enum LogLevel {

        /**
         * Declaration order matters to parse, which returns the first constant whose level
         * matches, so if two plugin levels shared a number the earlier one here would win.
         */
        ERROR(LogCenterLevel.ERROR), WARN(LogCenterLevel.WARN), INFO(
                LogCenterLevel.INFO), DEBUG(LogCenterLevel.DEBUG);

        private final int level;
        private final String name;
        private final String tag;
        private final LogCenterLevel logCenterLevel;

        /**
         * Fields are read from the plugin level once, during enum initialization; the getters
         * return these copies rather than querying lcl again.
         */
        LogLevel(LogCenterLevel lcl) {
            this.level = lcl.getLevel();
            this.name = lcl.getName();
            this.tag = lcl.getTag();
            this.logCenterLevel = lcl;
        }

        public int getLevel() {
            return level;
        }

        /**
         * Returns the plugin level's name, which need not equal the enum constant's own name(),
         * such as "ERROR".
         */
        public String getName() {
            return name;
        }

        public String getTag() {
            return tag;
        }

        public LogCenterLevel getLogCenterLevel() {
            return logCenterLevel;
        }

        /**
         * 根据级别数值查找对应的 LogLevel，找不到时返回 ERROR
         *
         * @param lev 级别数值
         */
        public static LogLevel parse(int lev) {
            // Linear scan over the four constants in declaration order; an unmatched number never
            // throws, so a corrupted stored level silently becomes ERROR.
            for (LogLevel level : LogLevel.values()) {
                if (level.getLevel() == lev) {
                    return level;
                }
            }
            return ERROR;
        }
    }

    public abstract void crash(String ts, String crashLog);

    public abstract void flutterException(String stack);

    public abstract String getCrashLogPath();

    public abstract void feError(String tag, String errMsg, Throwable throwable);

    public abstract void feInfo(String tag, String info);

    public abstract void feWarning(String tag, String warning);

    public abstract void lm(String tag, String info);

    public abstract void lme(String tag, String errMsg, Throwable throwable);

    /**
     * Each of v, d, i, w, e and wtf comes as a pair taking the same method, tag, log and param
     * arguments, with the second overload adding a Throwable.
     */
    public abstract void v(String method, String tag, String log, String param);

    public abstract void v(String method, String tag, String log, String param, Throwable e);

    public abstract void d(String method, String tag, String log, String param);

    public abstract void d(String method, String tag, String log, String param, Throwable e);

    public abstract void i(String method, String tag, String log, String param);

    public abstract void i(String method, String tag, String log, String param, Throwable e);

    public abstract void w(String method, String tag, String log, String param);

    public abstract void w(String method, String tag, String log, String param, Throwable e);

    public abstract void e(String method, String tag, String log, String param);

    public abstract void e(String method, String tag, String log, String param, Throwable e);

    public abstract void wtf(String method, String tag, String log, String param);

    public abstract void wtf(String method, String tag, String log, String param, Throwable e);

    public abstract void voipDebug(String tag, String info);

    public abstract void voipInfo(String tag, String info);

    public abstract void voipWarning(String tag, String warning);

    public abstract void voipError(String tag, String errMsg, Throwable throwable);

    public abstract void voipSdkDebug(String tag, String info);

    public abstract void voipSdkInfo(String tag, String info);

    public abstract void voipSdkWarning(String tag, String warning);

    public abstract void voipSdkError(String tag, String errMsg, Throwable throwable);

    /**
     * Takes a LogLevel together with a day count and a file path, whereas setFileLogLevel below
     * takes only the level.
     */
    public abstract void changeFileLogLevel(LogLevel level, int days, String filePath);

    public abstract ILog getLogcatLog();

    public abstract void setFileLogLevel(LogLevel level);

    public abstract void uploadSpecificLog(boolean needRespBack, int day, int logSize, String extraLast, String extraCurrent);
}
