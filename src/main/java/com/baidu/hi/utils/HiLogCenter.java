/*
 * Routes the app's logging through one shared LogCenter, set up from the Context: files go under
 * the app's external files directory at primary/logs/, the file name comes from the current
 * process name, and daily cleaning is enabled only in the main process. The inner LogFileProvider
 * is handed to LogCenter and, when its addFileLogs runs, fills the outer crash, Flutter, VoIP,
 * VoIP SDK, lm and fe log fields. General level methods forward to logCenter. Each specialised
 * method writes to the logcat log and then to its own file log, if that log has been created.
 */
package com.baidu.hi.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.plugin.logcenter.ActionConfiguration;
import com.baidu.hi.plugin.logcenter.ILogCenter;
import com.baidu.hi.plugin.logcenter.LogCenter;
import com.baidu.hi.plugin.logcenter.LogCenterConfiguration;
import com.baidu.hi.plugin.logcenter.log.FileLog;
import com.baidu.hi.plugin.logcenter.log.HiLog;
import com.baidu.hi.plugin.logcenter.log.ILog;
import com.baidu.hi.plugin.logcenter.log.LogcatLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * 日志管理中心,统一所有可见形式的日志输出
 */
public class HiLogCenter extends BaseLogCenter {

    public static final String UPLOAD_LOG = "com.baidu.hi.uploadfile.HiLogCenter";

    private static final String TAG = "HiLogCenter";

    /**
     * Two date/time conversions (ISO date, then 24-hour time) followed by three string slots, so a
     * caller must pass the same date value twice before the strings.
     */
    private static final String LOG_ENTRY_FORMAT = "[%tF %tT][%s][%s]%s";

    /**
     * Set only by the Context constructor; the no-argument constructor leaves it and packageName
     * null, so the forwarding methods below need that constructor to have run.
     */
    public LogCenter logCenter;
    public String packageName;
    /**
     * These four are assigned only in LogFileProvider.addFileLogs, and only when VoIP logs are not
     * skipped. In a non-main process they stay null, and the voip, voipSdk, lm and fe methods then
     * reach logcat only.
     */
    private HiLog voipLog;
    private HiLog voipSdkLog;
    private HiLog lmLog;
    private HiLog feLog;
    /**
     * Unlike the four above, this and crashLog are created by addFileLogs in every process.
     */
    private FileLog flutterExceptionLog;
    
    private FileLog crashLog;

    public HiLogCenter() {
    }

    /**
     * With a null context the log path and packageName are both "", the process name comes from
     * the fallback, and initialize is never called. A null level leaves the configuration's
     * default in place.
     */
    public HiLogCenter(@Nullable Context context, @Nullable LogLevel logcatLevel, @Nullable LogLevel fileLogLevel) {

        LogCenterConfiguration configuration = new LogCenterConfiguration();
        // getExternalFilesDir(null) is concatenated as a path string, giving ".../primary/logs/"
        // with a trailing slash.
        configuration.logFilePath = context != null ? context.getExternalFilesDir(null) + "/primary/logs/" : "";

        packageName = context != null ? context.getPackageName() : "";
        configuration.logName = getLogNameByProcess(context);
        // getProcessName never returns an empty string, so with a null context (packageName "")
        // the process always counts as non-main.
        boolean isMainProcess = packageName.equals(getProcessName(context));
        // A non-main process gets a provider that skips the VoIP, lm and fe file logs.
        LogFileProvider logFileProvider = new LogFileProvider(!isMainProcess);
        // 240 is passed to LogCenter unchanged.
        configuration.logClearTime = 240;
        configuration.logNeedFormat = true;
        // Only the main process cleans daily, so several processes sharing the directory do not
        // all run the cleanup.
        configuration.logNeedDailyClean = isMainProcess;

        if (logcatLevel != null)
            configuration.defaultLogcatLevel = logcatLevel.getLogCenterLevel();
        if (fileLogLevel != null)
            configuration.defaultFileLogLevel = fileLogLevel.getLogCenterLevel();
        // logCenter is assigned before initialize runs, because initialize calls into it.
        logCenter = new LogCenter(configuration, logFileProvider);
        // Writes a static field of ActionConfiguration, so the value is global and the last
        // constructor or call to setUploadLogActionName wins for every instance.
        setUploadLogActionName(UPLOAD_LOG);
        if (context != null) {
            initialize(context);
        }
    }

    /**
     * On API 28 and later this reads Application.getProcessName() even when context is null. Older
     * versions need a context: they scan the running processes for this pid, and without a context
     * or a match they end up with "".
     */
    private String getProcessName(@Nullable Context context) {
        String processName = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {//9.0
            processName = Application.getProcessName();
        } else if (context != null) {
            ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processInfos = mActivityManager.getRunningAppProcesses();
            if (processInfos != null && !processInfos.isEmpty()) {
                for (ActivityManager.RunningAppProcessInfo processInfo : processInfos) {
                    if (processInfo.pid == android.os.Process.myPid() && processInfo.processName != null) {
                        processName = processInfo.processName;
                        break;
                    }
                }
            }
        }
        // An empty result is replaced by a random name, so callers always get a non-empty string.
        return TextUtils.isEmpty(processName) ? getRandomProcessName() : processName;
    }

    /**
     * Examples: for package "com.example.app" in its main process, the name is "app" + "log",
     * giving ".applog.txt". For process "com.example.app:push" it gives ".push.txt". For the
     * fallback "hilog-42" it gives ".hilog-42.txt".
     */
    private String getLogNameByProcess(@Nullable Context context) {
        String processName = getProcessName(context);
        if (context != null && processName.equals(context.getPackageName())) {
            // Takes the last dot-separated segment of the package name and appends "log".
            processName = processName.substring(processName.lastIndexOf(".") + 1) + "log";
        } else if (processName.contains(":")) {
            processName = processName.substring(processName.lastIndexOf(":") + 1);
        }
        return String.format(Locale.getDefault(), ".%s.txt", processName);
    }

    /**
     * Yields hilog-0 to hilog-99. This runs once for the log name and once for the main-process
     * check, so the two fallback names can differ.
     */
    private String getRandomProcessName() {
        return "hilog-" + (new Random().nextInt(100));
    }

    /**
     * Requires a non-null context; the constructor already checks this before calling, so the
     * exception is reached only by direct misuse.
     */
    private void initialize(Context context) {
        if (context == null) {
            throw new RuntimeException("HiLogCenter Context is null.");
        }
        logCenter.initialize(context, HiLogCenter.class);
        logCenter.enableSpecificUpload(true, "");
    }
    @Override
    public void crash(String ts, String crashLog) {
        if (logCenter.getLogcatLog() != null)
            logCenter.getLogcatLog().e("CrashHandler", ts);
        if(this.crashLog != null){
            this.crashLog .e("CrashHandler", crashLog);
        }
    }

    @Override
    public void d(String method, String tag, String log, String param, Throwable e) {
        logCenter.d(method,tag,log,param,e);
    }

    @Override
    public void e(String method, String tag, String log, String param, Throwable e) {
        logCenter.e(method,tag,log,param,e);
    }

    /**
     * The fe methods write to logcat first, then to the fe file log once LogFileProvider has
     * created it. lm, lme and the voip methods follow the same pattern with their own file logs.
     */
    @Override
    public void feError(String tag, String errMsg, Throwable throwable) {
        if (logCenter.getLogcatLog() != null)
            logCenter.getLogcatLog().e(tag, errMsg, throwable);
        if (feLog != null) {
            feLog.e(tag, errMsg, throwable);
        }
    }

    @Override
    public void feInfo(String tag, String info) {
        if (logCenter.getLogcatLog() != null)
            logCenter.getLogcatLog().i(tag, info);
        if (feLog != null) {
            feLog.i(tag, info);
        }
    }

    @Override
    public void feWarning(String tag, String warning) {
        if (logCenter.getLogcatLog() != null)
            logCenter.getLogcatLog().w(tag, warning);
        if (feLog != null) {
            feLog.w(tag, warning);
        }
    }

    @Override
    public void flutterException(String stack) {
        if (logCenter.getLogcatLog() != null)
            logCenter.getLogcatLog().e("FlutterException", stack);
        if (flutterExceptionLog != null) {
            flutterExceptionLog.e("FlutterException", stack);
        }
    }

    @Override
    public String getCrashLogPath() {
        if (crashLog != null && crashLog.getFilePath() != null && crashLog.getFileName() != null){
            return crashLog.getFilePath() +crashLog.getFileName();
        }
        return null;
    }

    @Override
    public void i(String method, String tag, String log, String param, Throwable e) {
        logCenter.i(method,tag,log,param,e);
    }

    /**
     * Info level; lme below is its error-level counterpart.
     */
    @Override
    public void lm(String tag, String info) {
        if (logCenter.getLogcatLog() != null)
            logCenter.getLogcatLog().i(tag, info);
        if (lmLog != null)
            lmLog.i(tag, info);
    }

    @Override
    public void lme(String tag, String errMsg, Throwable throwable) {
        if (logCenter.getLogcatLog() != null)
            logCenter.getLogcatLog().e(tag, errMsg, throwable);
        if (lmLog != null)
            lmLog.e(tag, errMsg, throwable);
    }

    @Override
    public void v(String method, String tag, String log, String param, Throwable e) {
        logCenter.v(method,tag,log,param, e);
    }

    @Override
    public void voipDebug(String tag, String info) {
        if (logCenter.getLogcatLog() != null)
            logCenter.getLogcatLog().d(tag, info);
        if (voipLog != null)
            voipLog.d(tag, info);
    }

    @Override
    public void voipError(String tag, String errMsg, Throwable throwable) {
        if (logCenter.getLogcatLog() != null)
            logCenter.getLogcatLog().e(tag, errMsg, throwable);
        if (voipLog != null)
            voipLog.e(tag, errMsg, throwable);
    }

    @Override
    public void voipInfo(String tag, String info) {
        if (logCenter.getLogcatLog() != null)
            logCenter.getLogcatLog().i(tag, info);
        if (voipLog != null)
            voipLog.i(tag, info);
    }

    @Override
    public void voipSdkDebug(String tag, String info) {
        if (logCenter.getLogcatLog() != null)
            logCenter.getLogcatLog().d(tag, info);
        if (voipSdkLog != null)
            voipSdkLog.d(tag, info);
    }

    @Override
    public void voipSdkError(String tag, String errMsg, Throwable throwable) {
        if (logCenter.getLogcatLog() != null)
            logCenter.getLogcatLog().e(tag, errMsg, throwable);
        if (voipSdkLog != null)
            voipSdkLog.e(tag, errMsg, throwable);
    }

    @Override
    public void voipSdkInfo(String tag, String info) {
        if (logCenter.getLogcatLog() != null)
            logCenter.getLogcatLog().i(tag, info);
        if (voipSdkLog != null)
            voipSdkLog.i(tag, info);
    }

    @Override
    public void voipSdkWarning(String tag, String warning) {
        if (logCenter.getLogcatLog() != null)
            logCenter.getLogcatLog().w(tag, warning);
        if (voipSdkLog != null)
            voipSdkLog.w(tag, warning);
    }

    @Override
    public void voipWarning(String tag, String warning) {
        if (logCenter.getLogcatLog() != null)
            logCenter.getLogcatLog().w(tag, warning);
        if (voipLog != null)
            voipLog.w(tag, warning);
    }

    @Override
    public void w(String method, String tag, String log, String param, Throwable e) {
        logCenter.w(method,tag,log,param,e);
    }

    @Override
    public void wtf(String method, String tag, String log, String param, Throwable e) {
        logCenter.wtf(method,tag,log,param,e);
    }

    @NonNull
    public LogCenter getLogCenter() {
        return logCenter;
    }

    /**
     * Static assignment that affects every LogCenter user in the process, not just this instance.
     */
    public void setUploadLogActionName(String actionName) {
        ActionConfiguration.DEFAULT_ACTION_UPLOAD_FILE = actionName;
    }

    @Override
    public void d(String method, String tag, String log, String param) {
        logCenter.d(method,tag,log,param);
    }

    @Override
    public void e(String method, String tag, String log, String param) {
        logCenter.e(method,tag,log,param);
    }

    @Override
    public void i(String method, String tag, String log, String param) {
        logCenter.i(method,tag,log,param);
    }

    @Override
    public void v(String method, String tag, String log, String param) {
        logCenter.v(method,tag,log,param);
    }

    @Override
    public void w(String method, String tag, String log, String param) {
        logCenter.w(method,tag,log,param);
    }

    @Override
    public void wtf(String method, String tag, String log, String param) {
        logCenter.wtf(method,tag,log,param);
    }

    @Override
    public void changeFileLogLevel(@NonNull LogLevel level, int days, String filePath) {
        logCenter.changeFileLogLevel(level.getLogCenterLevel(), days, filePath);
    }

    @NonNull
    @Override
    public ILog getLogcatLog() {
        return logCenter.getLogcatLog();
    }

    @Override
    public void setFileLogLevel(@NonNull LogLevel level) {
        logCenter.setFileLogLevel(level.getLogCenterLevel());
    }

    @Override
    public void uploadSpecificLog(boolean needRespBack, int day, int logSize, String extraLast, String extraCurrent) {
        logCenter.uploadFileLog(needRespBack,day,logSize,extraLast, extraCurrent);
    }

    /**
     * A non-static inner class, so it can assign the outer instance's file-log fields directly.
     */
    public class LogFileProvider implements ILogCenter {
        public final boolean skipVoipLogs;

        public LogFileProvider(boolean skipVoipLogs) {
            this.skipVoipLogs = skipVoipLogs;
        }

        @Override
        public List<FileLog> addFileLogs(String filePath, int logFileCount, boolean needSingle) {
            List<FileLog> fileLogs = new ArrayList<>();
            crashLog = new FileLog(filePath, ".crash" + "" + ".txt", logFileCount, false);
            fileLogs.add(crashLog);
            flutterExceptionLog = new FileLog(filePath, ".flutter" + "" + ".txt", logFileCount, false);
            fileLogs.add(flutterExceptionLog);
            // Returning here keeps only the crash and Flutter logs, leaving the other four fields
            // null.
            if (skipVoipLogs) {
                return fileLogs;
            }
            // All four share filePath and logFileCount with the crash log; only their file names
            // and constructor flags differ.
            voipLog = new HiLog(filePath, ".voip" + "" + ".txt", logFileCount, 1, true);
            voipSdkLog = new HiLog(filePath, ".voipSdk" + "" + ".txt", logFileCount, 1, false);
            lmLog = new HiLog(filePath, ".lm" + "" + ".txt", logFileCount, 0, true);
            feLog = new HiLog(filePath, ".fe" + "" + ".txt", logFileCount, 0, true);
            fileLogs.add(voipLog);
            fileLogs.add(voipSdkLog);
            fileLogs.add(lmLog);
            fileLogs.add(feLog);
            return fileLogs;
        }

        @Override
        public List<LogcatLog> addLogcats() {
            return null;
        }
    }
}
