/*
 * Logging front end that writes each message to a logcat sink and a main file log, and changes
 * levels, upload settings and schedules by sending broadcasts. The constructor builds the
 * LogClient with its sinks and starting levels. initialize must then be called with a context and
 * implementing class, because it creates the ActionConfiguration, registers the receiver and sets
 * up alarms. Until then the broadcast-based methods send nothing, since context and action
 * configuration are still null. If construction stopped on a null argument, the null checks turn
 * most calls into no-ops.
 */
package com.baidu.hi.plugin.logcenter;

import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.baidu.hi.plugin.logcenter.log.FileLog;
import com.baidu.hi.plugin.logcenter.log.HiLog;
import com.baidu.hi.plugin.logcenter.log.ILog;
import com.baidu.hi.plugin.logcenter.log.LogClient;
import com.baidu.hi.plugin.logcenter.log.LogConstant;
import com.baidu.hi.plugin.logcenter.log.LogcatLog;
import com.baidu.hi.plugin.logcenter.transaction.TransactionFlow;
import com.baidu.hi.plugin.logcenter.utils.BroadcastSendUtil;
import com.baidu.hi.plugin.logcenter.utils.DateUtil;

import java.util.Objects;

/**
 * LogCenter(日志中心)
 *
 */
public class LogCenter {
    /**
     * Stored even when null; every other field is set only after the constructor's null checks
     * pass.
     */
    private final LogCenterConfiguration configuration;
    private LogCenterPreference preference;

    private LogClient logClient;
    private Context context;
    private LogCenterBroadcastReceiver receiver;
    private TransactionFlow transactionFlow;
    private ActionConfiguration actionConfiguration;
    private FileLog fileLog;
    private LogcatLog logcatLog;

    /**
     * 构造日志中心
     *
     * @param configuration LogCenterConfiguration
     * @param logCenter     ILogCenter
     */
    public LogCenter(LogCenterConfiguration configuration,
                     ILogCenter logCenter) {
        this.configuration = configuration;
        // A null configuration or ILogCenter only logs an error and returns early, leaving sinks,
        // preference, receiver and transaction flow unset rather than throwing.
        if (configuration == null) {
            DebugLogUtil.e("new LogCenter", new NullPointerException("LogCenterConfiguration is null."));
            return;
        }
        if (logCenter == null) {
            DebugLogUtil.e("new LogCenter", new NullPointerException("ILogCenter is null."));
            return;
        }
        DebugLogUtil.i("LogCenter new a logCenter object. " + logCenter.getClass().getSimpleName() + Process.myPid());
        this.preference = new LogCenterPreference();
        this.logClient = new LogClient();
        this.logClient.initialize();
        // The logcat sink kept in the field is added first; extra logcat sinks supplied by the
        // ILogCenter join the same client list.
        this.logcatLog = new LogcatLog(configuration.logNeedFormat);
        this.logClient.addLogcat(logcatLog);
        this.logClient.addLogcats(logCenter.addLogcats());
        //默认主进程
        this.fileLog = new HiLog(configuration.logFilePath,
            configuration.logName == null ? ".mainprocess.txt" : configuration.logName,
            configuration.logClearTime, 0,
            configuration.logNeedFormat, configuration.logNeedDailyClean);
        // The HiLog, named .mainprocess.txt when no log name is configured, is the file log this
        // class's logging methods write to; file logs from the ILogCenter are only registered in
        // the client.
        this.logClient.addFileLog(fileLog);
        this.logClient.addFileLogs(logCenter.addFileLogs(configuration.logFilePath,
            configuration.logClearTime, configuration.logNeedFormat));

        LogCenterConfiguration logCenterConfiguration = getLogConfiguration();
        // Starting levels come from the configuration defaults, and any value of zero or below
        // falls back to 16; for example, a default level of 0 becomes 16 for that sink.
        int logcatLevel = 0;
        int flogLevel = 0;
        if (logCenterConfiguration != null) {
            logcatLevel = getLogConfiguration().defaultLogcatLevel.getLevel();
            flogLevel = getLogConfiguration().defaultFileLogLevel.getLevel();
        }
        if (logcatLevel <= 0) {
            logcatLevel = 16;
        }
        if (flogLevel <= 0) {
            flogLevel = 16;
        }
        if (getLogClient() != null) {
            this.logClient.setLogLevel(logcatLevel, flogLevel);
        }
        this.logClient.rescheduleFileLog();
        this.transactionFlow = new TransactionFlow(this);
        // The receiver is created here but registered only in initialize, once a context exists.
        this.receiver = new LogCenterBroadcastReceiver(this);
    }

    public void appenderFlush() {
        if (getLogClient() != null) {
            // Asks the client to flush its HiLog output; does nothing if construction stopped
            // early.
            getLogClient().flushHiLog();
        }
    }

    /**
     * @param level 日志级别
     */
    public void changeFileLogLevel(final LogCenterLevel level,
                                   final int days,
                                   final String packageName) {
        // The level is not changed directly. An intent is broadcast on the file-log reschedule
        // action, carrying the level under fln, the day count under dn and an optional package
        // name under un. level must not be null, and nothing is sent before initialize has set the
        // context and actions.
        if (getContext() != null
            && getActionConfiguration() != null) {
            Intent intent = new Intent(getActionConfiguration().ACTION_FILELOG_RESCHEDULE_LEVEL);
            intent.putExtra("fln", level.getLevel());
            intent.putExtra("dn", days);
            if (packageName != null && packageName.length() > 0) {
                intent.putExtra("un", packageName);
            }
            BroadcastSendUtil.sendBroadcast(getContext(), intent);
        }
    }

    /**
     * @param llevel 日志级别
     * @param flevel 日志级别
     */
    public void changeLogLevel(final LogCenterLevel llevel,
                               final LogCenterLevel flevel,
                               final int days) {
        if (getContext() != null
            && getActionConfiguration() != null) {
            // Carries both levels, lln for logcat and fln for file, plus the day count dn, on the
            // combined reschedule action.
            Intent intent = new Intent(getActionConfiguration().ACTION_LOG_RESCHEDULE_LEVEL);
            intent.putExtra("lln", llevel.getLevel());
            intent.putExtra("fln", flevel.getLevel());
            intent.putExtra("dn", days);
            BroadcastSendUtil.sendBroadcast(getContext(), intent);
        }
    }

    /**
     * @param level 日志级别
     */
    public void changeLogcatLevel(final LogCenterLevel level,
                                  final int days) {
        if (getContext() != null
            && getActionConfiguration() != null) {
            // Logcat-only variant: lln and dn on the logcat reschedule action.
            Intent intent = new Intent(getActionConfiguration().ACTION_LOGCAT_RESCHEDULE_LEVEL);
            intent.putExtra("lln", level.getLevel());
            intent.putExtra("dn", days);
            BroadcastSendUtil.sendBroadcast(getContext(), intent);
        }
    }

    public void changeTime() {
        if (getContext() != null
            && getActionConfiguration() != null) {
            // Broadcasts the twice-a-day alarm action with no extras.
            Intent intent = new Intent(getActionConfiguration().actionTwiceADayAlarm);
            BroadcastSendUtil.sendBroadcast(getContext(), intent);
        }
    }

    /**
     * Each logging method writes to the logcat sink first and then to the main file log, skipping
     * whichever is null.
     */
    public void d(String tag, String msg, Throwable tr) {
        if (getLogcatLog() != null) {
            getLogcatLog().d(tag, msg, tr);
        }
        if (getFileLog() != null) {
            getFileLog().d(tag, msg, tr);
        }
    }

    public void e(String tag, String msg, Throwable tr) {
        if (getLogcatLog() != null) {
            getLogcatLog().e(tag, msg, tr);
        }
        if (getFileLog() != null) {
            getFileLog().e(tag, msg, tr);
        }
    }

    public void i(String tag, String msg, Throwable tr) {
        if (getLogcatLog() != null) {
            getLogcatLog().i(tag, msg, tr);
        }
        if (getFileLog() != null) {
            getFileLog().i(tag, msg, tr);
        }
    }

    public void v(String tag, String msg, Throwable tr) {
        if (getLogcatLog() != null) {
            getLogcatLog().v(tag, msg, tr);
        }
        if (getFileLog() != null) {
            getFileLog().v(tag, msg, tr);
        }
    }

    public void w(String tag, String msg, Throwable tr) {
        if (getLogcatLog() != null) {
            getLogcatLog().w(tag, msg, tr);
        }
        if (getFileLog() != null) {
            getFileLog().w(tag, msg, tr);
        }
    }

    public void wtf(String tag, String msg, Throwable tr) {
        if (getLogcatLog() != null) {
            getLogcatLog().wtf(tag, msg, tr);
        }
        if (getFileLog() != null) {
            getFileLog().wtf(tag, msg, tr);
        }
    }

    public void enablePeriodicUpload(final boolean enable, final int duration, final String url, FileLog targetLog) {
        // Settings are stored only through the preference; nothing happens when construction
        // stopped before creating it.
        LogCenterPreference preference = getLogPreference();
        if (preference != null) {
            // Enabling needs a positive duration and a non-empty url. For example, duration 0 with
            // a valid url falls into the disable branch and clears the stored settings.
            if (enable && duration > 0 && url != null && url.length() > 0) {
                preference.save(LogCenterPreference.PreferenceKey.FILELOG_PERIODIC_UPLOAD_DURATION, duration);
                preference.save(LogCenterPreference.PreferenceKey.FILELOG_PERIODIC_UPLOAD_URL, url);
                // The start time is recorded only when none is stored yet, so enabling again keeps
                // the first start.
                if ("".equals(preference.getString(LogCenterPreference.PreferenceKey.FILELOG_PERIODIC_UPLOAD_START))) {
                    preference.save(LogCenterPreference.PreferenceKey.FILELOG_PERIODIC_UPLOAD_START, DateUtil.getNowDateTime());
                }
                if(targetLog != null){
                    targetLog.setUploadType(LogConstant.UPLOAD_TYPE.PERIODIC);
                }
            } else {
                // Disabling resets duration, url and start together and puts the target log back
                // to normal uploads.
                preference.save(LogCenterPreference.PreferenceKey.FILELOG_PERIODIC_UPLOAD_DURATION, 0);
                preference.save(LogCenterPreference.PreferenceKey.FILELOG_PERIODIC_UPLOAD_URL, null);
                preference.save(LogCenterPreference.PreferenceKey.FILELOG_PERIODIC_UPLOAD_START, 0);
                if(targetLog != null){
                    targetLog.setUploadType(LogConstant.UPLOAD_TYPE.NORMAL);
                }
            }
        }
    }

    public void enableSpecificUpload(final boolean enable, final String url) {
        LogCenterPreference preference = getLogPreference();
        if (preference != null) {
            // Enabling with a null or empty url leaves any stored url in place; only disabling
            // clears it.
            if (enable) {
                if (url != null && url.length() > 0) {
                    preference.save(LogCenterPreference.PreferenceKey.FILELOG_SPECIFIC_UPLOAD_URL, url);
                }
            } else {
                preference.save(LogCenterPreference.PreferenceKey.FILELOG_SPECIFIC_UPLOAD_URL, null);
            }
        }
    }

    @Override
    public void finalize() throws Throwable {
        // Unregisters the receiver when this object is finalized, provided a context was supplied.
        if (getLogReceiver() != null
            && getContext() != null) {
            getLogReceiver().unregisterReceiver(getContext());
        }
        super.finalize();
    }

    public LogCenterLevel getFileLogLevel() {
        if (getLogClient() != null) {
            // The client's integer level is parsed back into a LogCenterLevel; without a client
            // the result is whatever parse returns for 0.
            return LogCenterLevel.parse(getLogClient().getFileLogLevel());
        }
        return LogCenterLevel.parse(0);
    }

    public LogCenterLevel getLogcatLevel() {
        if (getLogClient() != null) {
            return LogCenterLevel.parse(getLogClient().getLogcatLevel());
        }
        return LogCenterLevel.parse(0);
    }

    /**
     * 初始化日志中心，LogCenter构造函数之后调用
     *
     * @param context
     * @param clazz
     */
    public void initialize(Context context,
                           Class<?> clazz) {
        //下面变量必须在初始化中赋值，不能在构造函数中赋值
        setContext(context);
        // setContext has already run before these checks. A null context is stored first and then
        // throws NullPointerException here, and a null class throws as well.
        Objects.requireNonNull(context, "Context is null.");
        Objects.requireNonNull(clazz, "ImplClass is null.");
        DebugLogUtil.i("LogCenter start to initialize... " + clazz.getName() + Process.myPid());
        LogCenterConfiguration logCenterConfiguration = getLogConfiguration();
        // Same level defaults as the constructor, with zero or below becoming 16; they are written
        // to the preference as the default levels.
        int logcatLevel = 0;
        int flogLevel = 0;
        if (logCenterConfiguration != null) {
            logcatLevel = getLogConfiguration().defaultLogcatLevel.getLevel();
            flogLevel = getLogConfiguration().defaultFileLogLevel.getLevel();
        }
        if (logcatLevel <= 0) {
            logcatLevel = 16;
        }
        if (flogLevel <= 0) {
            flogLevel = 16;
        }
        if (this.preference != null) {
            // Preferences are scoped by the implementing class's full name.
            this.preference.initialize(getContext(), clazz.getName());
            this.preference.save(LogCenterPreference.PreferenceKey.DEFAULT_LOGCAT_LEVEL, logcatLevel);
            this.preference.save(LogCenterPreference.PreferenceKey.DEFAULT_FILELOG_LEVEL, flogLevel);
        }
        // Built from the context's package and the class's simple name, this object supplies every
        // action the broadcast methods use, so those methods only start sending after this line.
        this.actionConfiguration = new ActionConfiguration(getContext(), clazz);
        if (receiver != null) {
            // Skipped when construction stopped early and no receiver was created.
            receiver.registerReceiver(getContext());
        }

        // Alarm setup failures are logged and swallowed, so initialize still finishes.
        try {
            LogCenterAlarmer.initAlarm(getContext(), getActionConfiguration());
        } catch (Exception e) {
            DebugLogUtil.e("", e);
        }
    }

    public void setConsoleLogOpen(boolean isConsoleLogOpen) {
        if (logClient == null) {
            return;
        }
        // Applies to every logcat sink in the client list, including those added by the
        // ILogCenter, not just the field's sink.
        for (LogcatLog logcatLog : logClient.logcatLogList) {
            logcatLog.setConsoleLogOpen(isConsoleLogOpen);
        }
    }

    public void setContext(Context context) {
        // Context reaches the file logs only when the main file log exists; each log in the
        // client's file-log list then receives the same context.
        this.context = context;
        if (fileLog != null) {
            fileLog.setContext(context);
            if (logClient != null && logClient.fileLogList != null) {
                for (FileLog fileLog : logClient.fileLogList) {
                    fileLog.setContext(context);
                }
            }
        }
    }

    /**
     * flevel must not be null, since its level is read before the client call; the other level
     * setters below follow the same rule.
     */
    public void setFileLogLevel(final LogCenterLevel flevel) {
        if (getLogClient() != null) {
            getLogClient().setFileLogLevel(flevel.getLevel());
        }
    }

    public void setLogLevel(final LogCenterLevel llevel,
                            final LogCenterLevel flevel) {
        if (getLogClient() != null) {
            getLogClient().setLogLevel(llevel.getLevel(), flevel.getLevel());
        }
    }

    public void setLogcatLevel(final LogCenterLevel level) {
        if (getLogClient() != null) {
            getLogClient().setLogcatLevel(level.getLevel());
        }
    }

    //upload file
    public void uploadFileLog(final boolean isForceUpload,
                              final int startYmd,
                              final int endYmd,
                              final String url,
                              final String key) {
        if (getContext() != null
            && getActionConfiguration() != null) {
            // Non-positive start or end values abort the upload, so startYmd 0 sends nothing.
            // Other values pass through unchecked with the force flag, url and key.
            if (startYmd <= 0 || endYmd <= 0) {
                return;
            }
            Intent intent = new Intent(getActionConfiguration().ACTION_UPLOAD_FILE);
            intent.putExtra("is_force", isForceUpload);
            intent.putExtra("sn", startYmd);
            intent.putExtra("en", endYmd);
            intent.putExtra("un", url);
            intent.putExtra("kn", key);
            BroadcastSendUtil.sendBroadcast(getContext(), intent);
        }
    }

    public ActionConfiguration getActionConfiguration() {
        return actionConfiguration;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Returns only the main HiLog, not the extra file logs registered from the ILogCenter.
     */
    public ILog getFileLog() {
        return this.fileLog;
    }

    public LogClient getLogClient() {
        return this.logClient;
    }

    public LogCenterConfiguration getLogConfiguration() {
        return configuration;
    }

    public LogCenterPreference getLogPreference() {
        return preference;
    }

    public LogCenterBroadcastReceiver getLogReceiver() {
        return receiver;
    }

    /**
     * The single logcat sink created in the constructor; extra logcat sinks live only in the
     * client list.
     */
    public ILog getLogcatLog() {
        return this.logcatLog;
    }

    public TransactionFlow getTransactionFlow() {
        return transactionFlow;
    }

    /**
     * These overloads let the logcat line and the file line carry different tags and messages, for
     * example a short tag in logcat and a more detailed message in the file.
     */
    public void d(String tag, String msg, String filelogTag, String filelogMsg,
                  Throwable tr) {
        if (getLogcatLog() != null) {
            getLogcatLog().d(tag, msg, tr);
        }
        if (getFileLog() != null) {
            getFileLog().d(filelogTag, filelogMsg, tr);
        }
    }

    public void e(String tag, String msg, String filelogTag, String filelogMsg,
                  Throwable tr) {
        if (getLogcatLog() != null) {
            getLogcatLog().e(tag, msg, tr);
        }
        if (getFileLog() != null) {
            getFileLog().e(filelogTag, filelogMsg, tr);
        }
    }

    public void i(String tag, String msg, String filelogTag, String filelogMsg,
                  Throwable tr) {
        if (getLogcatLog() != null) {
            getLogcatLog().i(tag, msg, tr);
        }
        if (getFileLog() != null) {
            getFileLog().i(filelogTag, filelogMsg, tr);
        }
    }

    public void v(String tag, String msg, String filelogTag, String filelogMsg,
                  Throwable tr) {
        if (getLogcatLog() != null) {
            getLogcatLog().v(tag, msg, tr);
        }
        if (getFileLog() != null) {
            getFileLog().v(filelogTag, filelogMsg, tr);
        }
    }

    public void w(String tag, String msg, String filelogTag, String filelogMsg,
                  Throwable tr) {
        if (getLogcatLog() != null) {
            getLogcatLog().w(tag, msg, tr);
        }
        if (getFileLog() != null) {
            getFileLog().w(filelogTag, filelogMsg, tr);
        }
    }

    public void wtf(String tag, String msg, String filelogTag, String filelogMsg,
                    Throwable tr) {
        if (getLogcatLog() != null) {
            getLogcatLog().wtf(tag, msg, tr);
        }
        if (getFileLog() != null) {
            getFileLog().wtf(filelogTag, filelogMsg, tr);
        }
    }

    /**
     * Same split of tag and message between the two sinks, without a throwable.
     */
    public void d(String tag, String msg, String filelogTag, String filelogMsg) {
        if (getLogcatLog() != null) {
            getLogcatLog().d(tag, msg);
        }
        if (getFileLog() != null) {
            getFileLog().d(filelogTag, filelogMsg);
        }
    }

    public void e(String tag, String msg, String filelogTag, String filelogMsg) {
        if (getLogcatLog() != null) {
            getLogcatLog().e(tag, msg);
        }
        if (getFileLog() != null) {
            getFileLog().e(filelogTag, filelogMsg);
        }
    }

    public void i(String tag, String msg, String filelogTag, String filelogMsg) {
        if (getLogcatLog() != null) {
            getLogcatLog().i(tag, msg);
        }
        if (getFileLog() != null) {
            getFileLog().i(filelogTag, filelogMsg);
        }
    }

    public void v(String tag, String msg, String filelogTag, String filelogMsg) {
        if (getLogcatLog() != null) {
            getLogcatLog().v(tag, msg);
        }
        if (getFileLog() != null) {
            getFileLog().v(filelogTag, filelogMsg);
        }
    }

    public void w(String tag, String msg, String filelogTag, String filelogMsg) {
        if (getLogcatLog() != null) {
            getLogcatLog().w(tag, msg);
        }
        if (getFileLog() != null) {
            getFileLog().w(filelogTag, filelogMsg);
        }
    }

    public void wtf(String tag, String msg, String filelogTag, String filelogMsg) {
        if (getLogcatLog() != null) {
            getLogcatLog().wtf(tag, msg);
        }
        if (getFileLog() != null) {
            getFileLog().wtf(filelogTag, filelogMsg);
        }
    }

    /**
     * Plain form: the same tag and message go to both sinks.
     */
    public void d(String tag, String msg) {
        if (getLogcatLog() != null) {
            getLogcatLog().d(tag, msg);
        }
        if (getFileLog() != null) {
            getFileLog().d(tag, msg);
        }
    }

    public void e(String tag, String msg) {
        if (getLogcatLog() != null) {
            getLogcatLog().e(tag, msg);
        }
        if (getFileLog() != null) {
            getFileLog().e(tag, msg);
        }
    }

    public void i(String tag, String msg) {
        if (getLogcatLog() != null) {
            getLogcatLog().i(tag, msg);
        }
        if (getFileLog() != null) {
            getFileLog().i(tag, msg);
        }
    }

    public void v(String tag, String msg) {
        if (getLogcatLog() != null) {
            getLogcatLog().v(tag, msg);
        }
        if (getFileLog() != null) {
            getFileLog().v(tag, msg);
        }
    }

    public void w(String tag, String msg) {
        if (getLogcatLog() != null) {
            getLogcatLog().w(tag, msg);
        }
        if (getFileLog() != null) {
            getFileLog().w(tag, msg);
        }
    }

    public void wtf(String tag, String msg) {
        if (getLogcatLog() != null) {
            getLogcatLog().wtf(tag, msg);
        }
        if (getFileLog() != null) {
            getFileLog().wtf(tag, msg);
        }
    }
}
