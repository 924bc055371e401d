package com.baidu.hi.utils;

import androidx.annotation.NonNull;

import com.baidu.hi.plugin.logcenter.LogCenterLevel;

public class LogUtil {
    public static final int VERBOSE = 2;
    /**
     * 打印 DEBUG 日志
     */
    public static final int DEBUG = 3;
    public static final int INFO = 4;
    public static final int WARN = 5;
    public static final int ERROR = 6;
    public static final int ASSERT = 7;

    private static final String TAG = "LogUtil";
    private static LogConfig logParams = null;
    private static boolean isJunitTest = false;
    private static volatile HiLogCenter logCenter;
    private static boolean localPrivacyPolicyAgreed;

    @NonNull
    private static HiLogCenter getHiLogCenter() {
        // Before privacy agreement every call gets a new no-op center, and nothing is cached.
        // Level changes made in that state are lost, and the real center is built on the first
        // call after agreement.
        if (!localPrivacyPolicyAgreed) {
            return new NoopHiLogCenter();
        }
        if (logCenter == null) {
            synchronized (LogUtil.class) {
                if (logCenter == null) {
                    // Reached only after agreement, so initHiLog must have stored params by then.
                    // Agreeing through setLocalPrivacyPolicyAgreed first leaves logParams null
                    // here.
                    final boolean debug = logParams.isConsoleEnabled();
                    // With console enabled the level is always DEBUG and the configured level is
                    // ignored. Otherwise the configured level applies, falling back to WARN when
                    // it is null.
                    BaseLogCenter.LogLevel level = debug ? BaseLogCenter.LogLevel.DEBUG : BaseLogCenter.LogLevel.WARN;
                    BaseLogCenter.LogLevel newLevel = debug ? null : logParams.getLogLevel();
                    if (newLevel != null) {
                        level = newLevel;
                    }
                    logCenter = new HiLogCenter(logParams.getContext(), level, level);
                    logCenter.getLogCenter().setConsoleLogOpen(logParams.isConsoleEnabled());
                    // Logged at WARN so the startup line passes the default WARN level.
                    logCenter.getLogCenter().w(TAG, "LogCenter::initHiLog > " +
                            "debug=" + debug +
                            ", status=" + logParams.getAppStatus() +
                            ", level=" + level.getName());
                }
            }
        }

        return logCenter;
    }


    /**
     * 初始化记录器
     *
     * @param params  日志参数
     * @param isTest  是否JunitTest
     * @param agreed  是否同意隐私政策
     */
    public static void initHiLog(@NonNull final LogConfig params, final boolean isTest, final boolean agreed) {
        // Once the center has been built it is never rebuilt, so calling this again later only
        // changes the tag prefixes and the console checks.
        logParams = params;
        isJunitTest = isTest;
        localPrivacyPolicyAgreed = agreed;
    }

    /**
     * 判断给定级别的日志是否应输出
     */
    public static boolean shouldOutputLog(@NonNull LogCenterLevel level) {
        // A message passes when its level value is at least the current file log level value.
        // Every wrapper checks this before formatting, so a dropped message costs no string
        // building.
        return getHiLogCenter().getLogCenter().getFileLogLevel().getLevel() <= level.getLevel();
    }

    private static String getAppStatus() {
        if (logParams != null) {
            return logParams.getAppStatus();
        }
        // Before initHiLog the prefix becomes "[]: ".
        return "";
    }

    /**
     * Send a {@link #DEBUG} log message.
     *
     * @param tag Used to identify the source of a log message.  It usually identifies
     *            the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static void d(String tag, String msg) {
        // Returning before shouldOutputLog keeps tests from ever building the log center. The fe*,
        // voip*, crash, lm and upload calls have no such guard.
        if (isJunitTest) {
            return;
        }
        if (shouldOutputLog(LogCenterLevel.DEBUG)) {
            // For example, tag "Chat" on thread "main" becomes "main:Chat", and the message
            // becomes "[<status>]: hi". The raw tag and message are passed along as well.
            final String newTag = Thread.currentThread().getName() + ":" + tag;
            final String newMsg = "[" + getAppStatus() + "]: " + msg;
            getHiLogCenter().d(newTag, newMsg, tag, msg);
        }
    }



    /**
     * 卡点显示
     * @param tag tag
     * @param msg 内容
     */
    public static void detectUI(String tag,String msg){
        if(logParams != null && logParams.isConsoleEnabled()){
            final String threadName = Thread.currentThread().getName();
            final String finalMsg ="["+threadName+"]:[" + logParams.getAppStatus() + "] "+ msg;
            // True when the lowercased thread name is a prefix of "main", so "main" and "Main"
            // match. Such threads log as an error and also dump their stack.
            if ("main".startsWith(threadName.toLowerCase())){
                getHiLogCenter().getLogcatLog().e(tag,finalMsg);
                printStackTrace(tag);

            }else{
                // Skips any tag that is a suffix of "SQLHelper", such as "SQLHelper" or "Helper",
                // and only off the main thread.
                if (!"SQLHelper".endsWith(tag)) {
                    getHiLogCenter().getLogcatLog().d(tag, finalMsg);
                }
            }
        }
    }

    /**
     * Send a {@link #DEBUG} log message and log the exception.
     *
     * @param tag Used to identify the source of a log message.  It usually identifies
     *            the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static void d(String tag, String msg, Throwable tr) {
        if (isJunitTest) {
            return;
        }
        if (shouldOutputLog(LogCenterLevel.DEBUG)) {
            final String newTag = Thread.currentThread().getName() + ":" + tag;
            final String newMsg = "[" + getAppStatus() + "]: " + msg;
            getHiLogCenter().d(newTag, newMsg, tag, msg, tr);
        }
    }

    /**
     * Send a {@link #ERROR} log message.
     *
     * @param tag Used to identify the source of a log message.  It usually identifies
     *            the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static void e(String tag, String msg) {
        if (isJunitTest){
            return;
        }
        if (shouldOutputLog(LogCenterLevel.ERROR)) {
            final String newTag = Thread.currentThread().getName() + ":" + tag;
            final String newMsg = "[" + getAppStatus() + "]: " + msg;
            getHiLogCenter().e(newTag, newMsg, tag, msg);
        }
    }

    public static void apse(String tag, String message) {
        // For example, tag "Net" becomes "Net:APS_DEV", and e() then adds the thread prefix ahead
        // of it.
        e(tag + ":" + "APS_DEV", message);
    }

    public static void apsd(String tag, String message) {
        d(tag + ":" + "APS_DEV", message);
    }

    public static void feError(String tag, String message) {
        if (shouldOutputLog(LogCenterLevel.ERROR)) {
            getHiLogCenter().feError(tag, message, null);
        }
    }

    public static void feInfo(String tag, String message) {
        // Info is gated at WARN, so it is dropped at an INFO file level.
        if (shouldOutputLog(LogCenterLevel.WARN)) {
            getHiLogCenter().feInfo(tag, message);
        }
    }

    public static void feWarning(String tag, String message) {
        if (shouldOutputLog(LogCenterLevel.WARN)) {
            getHiLogCenter().feWarning(tag, message);
        }
    }

    /**
     * Send a {@link #ERROR} log message and log the exception.
     *
     * @param tag Used to identify the source of a log message.  It usually identifies
     *            the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static void e(String tag, String msg, Throwable tr) {
        if (isJunitTest) {
            return;
        }
        if (shouldOutputLog(LogCenterLevel.ERROR)) {
            final String newTag = Thread.currentThread().getName() + ":" + tag;
            final String newMsg = "[" + getAppStatus() + "]: " + msg;
            getHiLogCenter().e(newTag, newMsg, tag, msg, tr);
        }
    }

    /**
     * Send a {@link #INFO} log message.
     *
     * @param tag Used to identify the source of a log message.
     * @param msg The message you would like logged.
     */
    public static void i(String tag, String msg) {
        if (isJunitTest) {
            return;
        }
        if (shouldOutputLog(LogCenterLevel.INFO)) {
            final String newTag = Thread.currentThread().getName() + ":" + tag;
            final String newMsg = "[" + getAppStatus() + "]: " + msg;
            getHiLogCenter().i(newTag, newMsg, tag, msg);
        }
    }

    /**
     * Send an {@link #INFO} log message.
     *
     * @param tag Used to identify the source of a log message.
     * @param msg The message you would like logged.
     */
    public static void i(String tag, String realClassName, String msg) {
        if (isJunitTest) {
            return;
        }
        if (shouldOutputLog(LogCenterLevel.INFO)) {
            final String newMsg = "[" + getAppStatus() + "]: " + msg;
            getHiLogCenter().i(tag, newMsg, realClassName, msg);
        }
    }

    /**
     * Send a {@link #INFO} log message and log the exception.
     *
     * @param tag Used to identify the source of a log message.
     * @param msg The message you would like logged.
     */
    public static void i(String tag, String msg, Throwable tr) {
        if (isJunitTest) {
            return;
        }
        if (shouldOutputLog(LogCenterLevel.INFO)) {
            final String newTag = Thread.currentThread().getName() + ":" + tag;
            final String newMsg = "[" + getAppStatus() + "]: " + msg;
            getHiLogCenter().i(newTag, newMsg, tag, msg, tr);
        }
    }

    /**
     * Send a {@link #VERBOSE} log message.
     *
     * @param tag Used to identify the source of a log message.
     * @param msg The message you would like logged.
     */
    public static void v(String tag, String msg) {
        if (isJunitTest) {
            return;
        }
        // Verbose has no level of its own here and is gated as DEBUG.
        if (shouldOutputLog(LogCenterLevel.DEBUG)) {
            final String newTag = Thread.currentThread().getName() + ":" + tag;
            final String newMsg = "[" + getAppStatus() + "]: " + msg;
            getHiLogCenter().v(newTag, newMsg, tag, msg);
        }
    }

    /**
     * Send a {@link #VERBOSE} log message.
     *
     * @param tag Used to identify the source of a log message.
     * @param msg The message you would like logged.
     */
    public static void v(String tag, String msg, Throwable tr) {
        if (isJunitTest) {
            return;
        }
        if (shouldOutputLog(LogCenterLevel.DEBUG)) {
            final String newTag = Thread.currentThread().getName() + ":" + tag;
            final String newMsg = "[" + getAppStatus() + "]: " + msg;
            getHiLogCenter().v(newTag, newMsg, tag, msg, tr);
        }
    }

    /**
     * Send a {@link #WARN} log message.
     *
     * @param tag Used to identify the source of a log message.
     * @param msg The message you would like logged.
     */
    public static void w(String tag, String msg) {
        if (isJunitTest) {
            return;
        }
        if (shouldOutputLog(LogCenterLevel.WARN)) {
            final String newTag = Thread.currentThread().getName() + ":" + tag;
            final String newMsg = "[" + getAppStatus() + "]: " + msg;
            getHiLogCenter().w(newTag, newMsg, tag, msg);
        }
    }

    /**
     * set the log level dynamically
     *
     * @param maxLevel max log level accepted
     * @param duration how long the max log level will be used for
     */
    public static void setLogLevel(int maxLevel, int duration) {
        // Logged at ERROR before the change, so the record passes any file level that is currently
        // set.
        e(TAG, "setLogLevel: new level: " + maxLevel + " duration:" + duration);
        LogCenterLevel level = LogCenterLevel.parse(maxLevel);
        getHiLogCenter().getLogCenter().changeLogLevel(level,level, duration);
    }

    /**
     * Send a {@link #WARN} log message and log the exception.
     *
     * @param tag Used to identify the source of a log message.
     * @param msg The message you would like logged.
     */
    public static void w(String tag, String msg, Throwable tr) {
        if (isJunitTest) {
            return;
        }
        if (shouldOutputLog(LogCenterLevel.WARN)) {
            final String newTag = Thread.currentThread().getName() + ":" + tag;
            final String newMsg = "[" + getAppStatus() + "]: " + msg;
            getHiLogCenter().w(newTag, newMsg, tag, msg, tr);
        }
    }

    /**
     * Handy function to dump the call stack.
     *
     * @param tag Used to identify the source of a log message.
     */
    public static void printStackTrace(String tag) {
        if (isJunitTest) {
            StackTraceElement[] stackTraceElements= Thread.currentThread().getStackTrace();
            StringBuilder stringBuilder = new StringBuilder();
            for (StackTraceElement stackTraceElement:stackTraceElements) {
                stringBuilder.append(stackTraceElement);
                stringBuilder.append("\n");
            }

            String newTag = Thread.currentThread().getName() + ":" + tag;
            return;
        }
        // Output goes to logcat only and only when the console is enabled. The dump starts with
        // the getStackTrace and printStackTrace frames themselves.
        if (logParams != null && logParams.isConsoleEnabled()) {
            StackTraceElement[] stackTraceElements= Thread.currentThread().getStackTrace();
            StringBuilder stringBuilder = new StringBuilder();
            for (StackTraceElement stackTraceElement:stackTraceElements) {
                stringBuilder.append(stackTraceElement);
                stringBuilder.append("\n");
            }

            String newTag = Thread.currentThread().getName() + ":" + tag;
            getHiLogCenter().getLogcatLog().w(newTag, stringBuilder.toString());
        }
    }

    public static int getLogcatLevel() {
        return getHiLogCenter().getLogCenter().getLogcatLevel().getLevel();
    }

    public static int getFileLogLevel() {
        // The result never exceeds INFO's value, so a WARN or ERROR file level is reported as
        // INFO.
        return Math.min(getHiLogCenter().getLogCenter().getFileLogLevel().getLevel(), LogCenterLevel.INFO.getLevel());
    }

    public static void flushLogs() {
        getHiLogCenter().getLogCenter().appenderFlush();
    }

    public static void clearOldLogs() {
        getHiLogCenter().getLogCenter().getTransactionFlow().clearLog();
    }

    public static void voipSdkDebug(String tag,  String msg) {
        if (shouldOutputLog(LogCenterLevel.DEBUG)) {
            getHiLogCenter().voipSdkDebug(tag, msg);
        }
    }

    public static void voipDebug(String tag,  String msg) {
        if (shouldOutputLog(LogCenterLevel.DEBUG)) {
            getHiLogCenter().voipDebug(tag, msg);
        }
    }

    public static void voipSdkError(String tag, String msg, Throwable tr) {
        if (shouldOutputLog(LogCenterLevel.ERROR)) {
            getHiLogCenter().voipSdkError(tag, msg, tr);
        }
    }

    public static void voipError(String tag, String msg, Throwable tr) {
        if (shouldOutputLog(LogCenterLevel.ERROR)) {
            getHiLogCenter().voipError(tag, msg, tr);
        }
    }


    /**
     * Gated at WARN and sent as an SDK warning, not as info.
     */
    public static void voipSdkInfo(String tag, String msg) {
        if (shouldOutputLog(LogCenterLevel.WARN)) {
            getHiLogCenter().voipSdkWarning(tag, msg);
        }
    }

    public static void voip(String tag, String msg) {
        if (shouldOutputLog(LogCenterLevel.INFO)) {
            getHiLogCenter().voipInfo(tag, msg);
        }
    }

    public static void voipSdkWarning(String tag, String msg) {
        if (shouldOutputLog(LogCenterLevel.WARN)) {
            getHiLogCenter().voipSdkWarning(tag, msg);
        }
    }

    public static void voipWarning(String tag, String msg) {
        if (shouldOutputLog(LogCenterLevel.WARN)) {
            getHiLogCenter().voipWarning(tag, msg);
        }
    }

    public static void voipError(String tag,  String msg) {
        if (shouldOutputLog(LogCenterLevel.ERROR)) {
            getHiLogCenter().voipError(tag, msg, null);
        }
    }

    /**
     * Crash info has no level gate and is passed as both arguments.
     */
    public static void crash(String crashInfo) {
        getHiLogCenter().crash(crashInfo, crashInfo);
    }

    /**
     * This only flips the gate. Setting it false makes later calls no-ops while keeping the built
     * center, and setting it true again brings that same center back.
     */
    public static void setLocalPrivacyPolicyAgreed(boolean agreed) {
        localPrivacyPolicyAgreed = agreed;
    }

    /**
     * lm, lme, flutterException and uploadLog have no level or test guard.
     */
    public static void lm(String path, String desc) {
        getHiLogCenter().lm(path, desc);
    }

    public static void lme(String event, String pattern) {
        getHiLogCenter().lme(event, pattern, null);
    }

    public static void lme(String event, String data, Throwable tr) {
        getHiLogCenter().lme(event, data, tr);
    }

    public static void flutterException(String log) {
        getHiLogCenter().flutterException(log);
    }

    public static String getCrashLogPath() {
        return getHiLogCenter().getCrashLogPath();
    }

    public static void uploadLog(boolean isCrash, int logType, int userInfo, String desc, String logPath) {
        getHiLogCenter().uploadSpecificLog(isCrash, logType, userInfo, desc, logPath);
    }

    public static void APSD(String tag, String message) {
        apsd(tag, message);
    }

    public static void APSE(String tag, String message) {
        apse(tag, message);
    }

    public static void D(String tag, String msg) {
        d(tag, msg);
    }

    public static void D(String tag, String msg, Throwable tr) {
        d(tag, msg, tr);
    }

    public static void I(String tag, String msg) {
        i(tag, msg);
    }

    public static void E(String tag, String msg) {
        e(tag, msg);
    }

    public static void E(String tag, String msg, Throwable tr) {
        e(tag, msg, tr);
    }

    public static void voipSdk(String tag, String msg) {
        voipSdkInfo(tag, msg);
    }
}
