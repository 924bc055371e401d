/*
 * A static logging facade that sends tagged messages at four levels to one LogCenter instance
 * writing to logcat and to a log file. init builds that instance. Until then isLoggable returns
 * false, so every log call is dropped silently instead of failing. Each call is filtered against
 * the file log level and tagged with the current thread's name. Two helpers derive a dot-prefixed
 * .txt log file name, one from the package name and one from the running process name.
 */
package com.baidu.hi.push.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.baidu.hi.plugin.logcenter.ILogCenter;
import com.baidu.hi.plugin.logcenter.LogCenter;
import com.baidu.hi.plugin.logcenter.LogCenterConfiguration;
import com.baidu.hi.plugin.logcenter.LogCenterLevel;
import com.baidu.hi.plugin.logcenter.log.FileLog;
import com.baidu.hi.plugin.logcenter.log.LogcatLog;

import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * 日志工具
 */
public class LogUtil2 {

    @SuppressLint("StaticFieldLeak")
    public static LogCenter logCenter;

    public static void debug(String tag, String msg) {
        if (isLoggable(LogCenterLevel.DEBUG)) {
            // The message goes to LogCenter twice, once under the "thread:tag" form and once under
            // the plain tag; the other level methods do the same.
            String putTag = Thread.currentThread().getName() + ":" + tag;
            logCenter.d(putTag, msg, tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        if (isLoggable(LogCenterLevel.INFO)) {
            String putTag = Thread.currentThread().getName() + ":" + tag;
            logCenter.i(putTag, msg, tag, msg);
        }
    }

    public static void warn(String tag, String msg) {
        if (isLoggable(LogCenterLevel.WARN)) {
            String putTag = Thread.currentThread().getName() + ":" + tag;
            logCenter.w(putTag, msg, tag, msg, null);
        }
    }

    public static void warnWithThrowable(String tag, String msg, Throwable throwable) {
        if (isLoggable(LogCenterLevel.WARN)) {
            String putTag = Thread.currentThread().getName() + ":" + tag;
            logCenter.w(putTag, msg, tag, msg, throwable);
        }
    }

    public static void error(String tag, String msg) {
        if (isLoggable(LogCenterLevel.ERROR)) {
            String putTag = Thread.currentThread().getName() + ":" + tag;
            logCenter.e(putTag, msg, tag, msg, null);
        }
    }

    public static void errorWithThrowable(String tag, String msg, Throwable throwable) {
        if (isLoggable(LogCenterLevel.ERROR)) {
            String putTag = Thread.currentThread().getName() + ":" + tag;
            logCenter.e(putTag, msg, tag, msg, throwable);
        }
    }

    /**
     * Calling init again builds and installs a new LogCenter, replacing the earlier one.
     */
    public static void init(boolean consoleLogOpen, @NonNull Context context) {
        LogCenterConfiguration configuration = new LogCenterConfiguration();
        // Log files go to a primary/logs folder under the app's external files directory.
        configuration.logFilePath = context.getExternalFilesDir(null) + "/primary/logs/";
        configuration.logName = getLogFileName("push", context);
        EmptyLogCenter emptyLogCenter = new EmptyLogCenter();
        configuration.logClearTime = 240;
        configuration.logNeedFormat = true;
        // One level drives both logcat and the file: DEBUG when console logging is on, INFO
        // otherwise. With INFO, debug calls are filtered out by isLoggable.
        LogCenterLevel level = consoleLogOpen ? LogCenterLevel.DEBUG : LogCenterLevel.INFO;
        configuration.defaultLogcatLevel = level;
        configuration.defaultFileLogLevel = level;
        configuration.logNeedDailyClean = false;

        logCenter = new LogCenter(configuration, emptyLogCenter);
        logCenter.initialize(context.getApplicationContext(), LogUtil2.class);
        logCenter.setConsoleLogOpen(consoleLogOpen);
        logCenter.enableSpecificUpload(false, "");
        warn("PushLog", "logName:" + configuration.logName + " logLevel:" + level);
    }

    @NonNull
    public static String getLogFileName(String name, Context context) {
        String packageName = context.getPackageName();
        // With name "push" and a package ending in ".debug" that contains neither listed
        // substring, the result is ".push.beta.txt". If the package contains the first substring,
        // the result is ".yd.push.beta.txt". An empty name or package name falls back to
        // ".push.txt".
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(packageName)) {
            if (packageName.contains("yunduo")) {
                name = "yd" + "." + name;
            } else if (packageName.contains("duenergy")) {
                name = "de" + "." + name;
            }
            if (packageName.endsWith(".debug")) {
                name = name + "." + "beta";
            }
            return String.format(Locale.getDefault(), ".%s.txt", name);
        }
        return ".push.txt";
    }

    @NonNull
    public static String getProcessLogFileName(@NonNull Context context) {
        String packageName = context.getPackageName();
        String processName = null;
        // The current process is found by matching its pid among running app processes. If none
        // matches or the list is empty, the package name stands in, which later reduces to the
        // main-process name.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null && !processes.isEmpty()) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == android.os.Process.myPid()) {
                    processName = process.processName;
                    if (processName != null) {
                        break;
                    }
                }
            }
        }
        if (processName == null) {
            processName = packageName;
        }
        if (!TextUtils.isEmpty(processName) && !TextUtils.isEmpty(packageName)) {
            // Stripping the package name and colons leaves only the process suffix.
            // "com.a.app:push" becomes "push". The main process "com.a.app" becomes empty and is
            // renamed to "ydlog", "delog" or "hilog" depending on the package substrings.
            processName = processName.replace(packageName, "");
            processName = processName.replace(":", "");
            if (TextUtils.isEmpty(processName)) {
                if (packageName.contains("yunduo")) {
                    processName = "yd" + "log";
                } else if (packageName.contains("duenergy")) {
                    processName = "de" + "log";
                } else {
                    processName = "hi" + "log";
                }
            } else {
                if (packageName.contains("yunduo")) {
                    processName = "yd" + "." + processName;
                } else if (packageName.contains("duenergy")) {
                    processName = "de" + "." + processName;
                }
            }
            if (packageName.endsWith(".debug")) {
                processName = processName + "." + "beta";
            }
            // For example, "com.a.app:push" gives ".push.txt", and a ".debug" package gives
            // ".push.beta.txt".
            return String.format(Locale.getDefault(), ".%s.txt", processName);
        }
        // Reached only when the package name or the resolved process name is empty; the random
        // 0..99 suffix can differ between calls.
        return ".hilog" + "-" + new Random().nextInt(100) + ".txt";
    }

    public static int getMinLogLevel() {
        // Capped at INFO's number, so a more restrictive file level still reports INFO. Like
        // getLogcatLevel, it needs init to have run, because logCenter is used without a null
        // check.
        return Math.min(logCenter.getFileLogLevel().getLevel(), LogCenterLevel.INFO.getLevel());
    }

    public static int getLogcatLevel() {
        return logCenter.getLogcatLevel().getLevel();
    }

    public static boolean isLoggable(@NonNull LogCenterLevel level) {
        // A message passes when the configured file level's number is at or below the message
        // level's number; the logcat level is not consulted here.
        return logCenter != null && logCenter.getFileLogLevel().getLevel() <= level.getLevel();
    }

    /**
     * Passed to LogCenter at init; both of its methods return null.
     */
    public static class EmptyLogCenter implements ILogCenter {

        @Override
        public List<FileLog> addFileLogs(String file1, int size, boolean enableCrypt) {
            return null;
        }

        @Override
        public List<LogcatLog> addLogcats() {
            return null;
        }
    }
}
