/*
 * Reacts to the log center's own broadcasts: a recurring alarm, requests that raise log levels for
 * a while, and requests for a log upload. Each intent's action is matched against the strings in
 * the LogCenter's ActionConfiguration, and the work goes to its log client, preference store and
 * transaction flow. Level changes apply in every process that registered the receiver, but only
 * the main process writes counters and times to the preferences, re-arms the alarm and starts
 * uploads. Timed overrides are measured in alarm firings: each alarm bumps a stored count, and
 * once the count reaches the stored duration the level returns to its saved default.
 */
package com.baidu.hi.plugin.logcenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.baidu.hi.plugin.logcenter.utils.DateUtil;
import com.baidu.hi.plugin.logcenter.utils.Utils;

public class LogCenterBroadcastReceiver extends BroadcastReceiver {
    /**
     * Supplies configuration, log client, preferences and transaction flow; if it is null,
     * onReceive ignores every broadcast and registerReceiver registers nothing.
     */
    private LogCenter logCenter;

    public LogCenterBroadcastReceiver(LogCenter logCenter) {
        this.logCenter = logCenter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Computed once per broadcast; it decides whether this process may persist state, re-arm
        // the alarm and start uploads.
        boolean isMainProcess = Utils.isMainProcess(context);
        if (intent == null || logCenter == null || logCenter.getActionConfiguration() == null) {
            return;
        }
        DebugLogUtil.i("Receiver receive intent:" + intent.getAction() + " className:" +
                logCenter.getActionConfiguration().className + ", pid=" + android.os.Process.myPid());
        if (logCenter.getActionConfiguration().actionTwiceADayAlarm.equals(intent.getAction())) {
            if (isMainProcess) {
                // The alarm is one-shot, so without this the chain stops after a single firing; it
                // is limited to the main process so that other processes do not schedule their
                // own.
                LogCenterAlarmer.startNextAlarm(context, logCenter.getActionConfiguration());
            }
            if (logCenter.getLogClient() != null) {
                DebugLogUtil.i("Receiver: Receive alarm to reschedule FileLogs ------- " +
                        logCenter.getActionConfiguration().className);
                logCenter.getLogClient().rescheduleFileLog();
            }
            if (logCenter.getLogPreference() != null) {
                DebugLogUtil.i("Receiver: Receive alarm to try to reschedule Logcat Level ------- " +
                        logCenter.getActionConfiguration().className);
                // A duration of 0, which is also the default when the key is absent, means no
                // logcat override is active and the branch is skipped.
                int logcatDuration = logCenter.getLogPreference()
                        .getInt(LogCenterPreference.PreferenceKey.LOGCAT_LEVEL_RESCHEDULE_ALARM_DURATION, 0);
                if (logcatDuration > 0) {
                    // Example with a duration of 3: the first alarm saves count 1, the second
                    // saves 2, and the third reaches 3 >= 3 and restores the default level.
                    int logcatAlarmCount = logCenter.getLogPreference()
                            .getInt(LogCenterPreference.PreferenceKey.LOGCAT_LEVEL_RESCHEDULE_ALARM_COUNT) + 1;
                    if (logcatAlarmCount >= logcatDuration) {
                        DebugLogUtil.i("Receiver: Receive alarm to reset logcatLevel.");
                        // The restored level comes from the stored default, falling back to 16,
                        // which LogCenterLevel.parse maps to ERROR.
                        int logcatLevelEnd = logCenter.getLogPreference()
                                .getInt(LogCenterPreference.PreferenceKey.DEFAULT_LOGCAT_LEVEL,
                                LogCenterConstant.DEFAULT_LOGCAT_LEVEL);
                        logCenter.getLogClient().setLogcatLevel(logcatLevelEnd);
                        if (isMainProcess) {
                            // Removing both keys ends the override, so later alarms read a
                            // duration of 0 and skip this branch.
                            logCenter.getLogPreference()
                                    .remove(LogCenterPreference.PreferenceKey.LOGCAT_LEVEL_RESCHEDULE_ALARM_COUNT);
                            logCenter.getLogPreference()
                                    .remove(LogCenterPreference.PreferenceKey.LOGCAT_LEVEL_RESCHEDULE_ALARM_DURATION);
                        }
                    } else {
                        DebugLogUtil.i("Receiver: Count alarm for current logcatLevel.");
                        if (isMainProcess) {
                            logCenter.getLogPreference()
                                    .save(LogCenterPreference.PreferenceKey.LOGCAT_LEVEL_RESCHEDULE_ALARM_COUNT,
                                            logcatAlarmCount);
                        }
                    }
                }
            }

            if (logCenter.getLogPreference() != null && logCenter.getTransactionFlow() != null) {
                DebugLogUtil.i("Receiver: Receive alarm to try to upload periodic FileLogs ------- "
                        + logCenter.getActionConfiguration().className);
                // Periodic upload uses the same count-versus-duration scheme, but a duration of 0
                // turns it off.
                int fileLogAlarmSetDuration = logCenter.getLogPreference()
                        .getInt(LogCenterPreference.PreferenceKey.FILELOG_PERIODIC_UPLOAD_DURATION, 0);
                if (fileLogAlarmSetDuration > 0) {
                    int fileLogAlarmCount = logCenter.getLogPreference()
                            .getInt(LogCenterPreference.PreferenceKey.FILELOG_PERIODIC_UPLOAD_ALARM_COUNT) + 1;
                    // When the count reaches the duration, the main process starts the periodic
                    // upload; the incremented count is saved only on the path that has not yet
                    // reached it.
                    if (fileLogAlarmCount >= fileLogAlarmSetDuration) {
                        if (isMainProcess) {
                            DebugLogUtil.i("Receiver: Receive alarm to upload periodic FileLogs.");
                            logCenter.getTransactionFlow().periodicLogUpload(context);
                        }
                    } else {
                        DebugLogUtil.i("Receiver: Count alarm for peroidic FileLogs.");
                        if (isMainProcess) {
                            logCenter.getLogPreference()
                                    .save(LogCenterPreference.PreferenceKey.FILELOG_PERIODIC_UPLOAD_ALARM_COUNT,
                                            fileLogAlarmCount);
                        }
                    }
                }

                DebugLogUtil.i("Receiver: Receive alarm to try to upload rescheduled FileLogs ------- "
                + logCenter.getActionConfiguration().className);
                // Despite its name, this holds the file-level override duration saved by the
                // reschedule broadcasts, not a count.
                int rescheduleCount = logCenter.getLogPreference()
                        .getInt(LogCenterPreference.PreferenceKey.FILELOG_LEVEL_RESCHEDULE_ALARM_DURATION, 0);
                if (rescheduleCount > 0) {
                    int fileLogLevelRescheduleAlarmCount = logCenter.getLogPreference()
                            .getInt(LogCenterPreference.PreferenceKey.FILELOG_LEVEL_RESCHEDULE_ALARM_COUNT) + 1;
                    if (fileLogLevelRescheduleAlarmCount >= rescheduleCount) {
                        DebugLogUtil.i("Receiver: Receive alarm to reset fileLogLevel and upload rescheduled FileLogs.");
                        int fileLogLevelEnd = logCenter.getLogPreference()
                                .getInt(LogCenterPreference.PreferenceKey.DEFAULT_FILELOG_LEVEL,
                                        LogCenterConstant.DEFAULT_FILE_LOG_LEVEL);
                        // The file level is reset in every process, while the END time and the
                        // upload happen only in the main one.
                        logCenter.getLogClient().setFileLogLevel(fileLogLevelEnd);
                        if (isMainProcess) {
                            // The end time is stored before the upload call and pairs with the
                            // START time saved when the override began.
                            logCenter.getLogPreference()
                                    .save(LogCenterPreference.PreferenceKey.FILELOG_LEVEL_RESCHEDULE_ALARM_END,
                                            DateUtil.getNowDateTime());
                            logCenter.getTransactionFlow().rescheduledLogUpload(context);
                        }
                    } else {
                        if (isMainProcess) {
                            DebugLogUtil.i("Receiver: Count alarm for rescheduled FileLogs.");
                            logCenter.getLogPreference()
                                    .save(LogCenterPreference.PreferenceKey.FILELOG_LEVEL_RESCHEDULE_ALARM_COUNT,
                                            fileLogLevelRescheduleAlarmCount);
                        }
                    }
                }
                // All remaining alarm work is upload-related and runs only in the main process.
                if (!isMainProcess) {
                    return;
                }
                DebugLogUtil.i("Receiver: Receive alarm to try to upload specific FileLogs ------- "
                + logCenter.getActionConfiguration().className);
                int specificStart = logCenter.getLogPreference().getInt(LogCenterPreference.PreferenceKey.FILELOG_SPECIFIC_UPLOAD_START, 0);
                int specificEnd = logCenter.getLogPreference().getInt(LogCenterPreference.PreferenceKey.FILELOG_SPECIFIC_UPLOAD_END, 0);
                // Both bounds are written by the ACTION_UPLOAD_FILE branch, so while they remain
                // positive in the preferences, each alarm tries the specific upload again.
                if (specificStart <= 0 || specificEnd <= 0) {
                    return;
                }
                DebugLogUtil.i("Receiver: Receive alarm to upload specific FileLogs.");
                logCenter.getTransactionFlow().specificLogUpload(context);
            }

        } else if (logCenter.getActionConfiguration().ACTION_FILELOG_RESCHEDULE_LEVEL.equals(intent.getAction())) {
            // The duration is counted in alarm firings; a missing or zero duration ignores the
            // request entirely.
            int fileLogLevelDuration = intent.getIntExtra(LogCenterConstant.EXTRA_DURATION_NAME, 0);
            if (fileLogLevelDuration > 0) {
                int fileLevelStart = intent.getIntExtra(LogCenterConstant.EXTRA_FILELOG_LEVEL_NAME, LogCenterConstant.DEFAULT_FILE_LOG_LEVEL);
                if (logCenter.getLogClient() != null && logCenter.getLogPreference() != null) {
                    // The new level takes effect at once in this process, even if it is not the
                    // main one.
                    logCenter.getLogClient().setFileLogLevel(fileLevelStart);
                    if (!isMainProcess) {
                        return;
                    }
                    DebugLogUtil.i("Receiver: Receive broadcast to reschedule fileLogLevel.");
                    // Saving the duration and removing the old count restarts the countdown, so a
                    // new request gets its full duration. For example, with a duration of 2, the
                    // next alarm saves count 1 and the one after restores the default.
                    logCenter.getLogPreference().save(LogCenterPreference.PreferenceKey.FILELOG_LEVEL_RESCHEDULE_ALARM_DURATION,
                            fileLogLevelDuration);
                    String url = intent.getStringExtra(LogCenterConstant.EXTRA_URL_NAME);
                    logCenter.getLogPreference().save(LogCenterPreference.PreferenceKey.FILELOG_LEVEL_RESCHEDULE_ALARM_URL, url);
                    // The start time is kept with the upload URL for use when the override ends
                    // and the rescheduled upload runs.
                    logCenter.getLogPreference().save(LogCenterPreference.PreferenceKey.FILELOG_LEVEL_RESCHEDULE_ALARM_START, DateUtil.getNowDateTime());
                    logCenter.getLogPreference().remove(LogCenterPreference.PreferenceKey.FILELOG_LEVEL_RESCHEDULE_ALARM_COUNT);
                }
            }
        } else if (logCenter.getActionConfiguration().ACTION_LOGCAT_RESCHEDULE_LEVEL.equals(intent.getAction())) {
            // Works like the file-level branch but touches only the logcat level and its two keys.
            int logcatLevelDuration = intent.getIntExtra(LogCenterConstant.EXTRA_DURATION_NAME, 0);
            if (logcatLevelDuration > 0) {
                int logcatLevelStart = intent.getIntExtra(LogCenterConstant.EXTRA_LOGCAT_LEVEL_NAME, LogCenterConstant.DEFAULT_LOGCAT_LEVEL);
                if (logCenter.getLogClient() != null && logCenter.getLogPreference() != null) {
                    logCenter.getLogClient().setLogcatLevel(logcatLevelStart);
                    if (!isMainProcess) {
                        return;
                    }
                    DebugLogUtil.i("Receiver: Receive broadcast to reschedule logcatLevel.");
                    logCenter.getLogPreference().save(LogCenterPreference.PreferenceKey.LOGCAT_LEVEL_RESCHEDULE_ALARM_DURATION,
                            logcatLevelDuration);
                    logCenter.getLogPreference().remove(LogCenterPreference.PreferenceKey.LOGCAT_LEVEL_RESCHEDULE_ALARM_COUNT);
                }
            }
        } else if (logCenter.getActionConfiguration().ACTION_LOG_RESCHEDULE_LEVEL.endsWith(intent.getAction())) {
            // One duration drives both overrides: it is saved under both the logcat and the
            // file-level keys, and both counts are cleared.
            int logLevelDuration = intent.getIntExtra(LogCenterConstant.EXTRA_DURATION_NAME, 0);
            if (logLevelDuration > 0) {
                int logcatLevelStart = intent.getIntExtra(LogCenterConstant.EXTRA_LOGCAT_LEVEL_NAME, LogCenterConstant.DEFAULT_LOGCAT_LEVEL);
                int fileLevelStart = intent.getIntExtra(LogCenterConstant.EXTRA_FILELOG_LEVEL_NAME, LogCenterConstant.DEFAULT_FILE_LOG_LEVEL);
                if (logCenter.getLogClient() != null && logCenter.getLogPreference() != null) {
                    logCenter.getLogClient().setFileLogLevel(fileLevelStart);
                    logCenter.getLogClient().setLogcatLevel(logcatLevelStart);
                    if (!isMainProcess) {
                        return;
                    }
                    DebugLogUtil.i("Receiver: Receive broadcast to reschedule logLevel.");
                    logCenter.getLogPreference().save(LogCenterPreference.PreferenceKey.LOGCAT_LEVEL_RESCHEDULE_ALARM_DURATION,
                            logLevelDuration);
                    logCenter.getLogPreference().remove(LogCenterPreference.PreferenceKey.LOGCAT_LEVEL_RESCHEDULE_ALARM_COUNT);
                    logCenter.getLogPreference().save(LogCenterPreference.PreferenceKey.FILELOG_LEVEL_RESCHEDULE_ALARM_DURATION,
                            logLevelDuration);
                    String url = intent.getStringExtra(LogCenterConstant.EXTRA_URL_NAME);
                    logCenter.getLogPreference().save(LogCenterPreference.PreferenceKey.FILELOG_LEVEL_RESCHEDULE_ALARM_URL, url);
                    logCenter.getLogPreference().save(LogCenterPreference.PreferenceKey.FILELOG_LEVEL_RESCHEDULE_ALARM_START, DateUtil.getNowDateTime());
                    logCenter.getLogPreference().remove(LogCenterPreference.PreferenceKey.FILELOG_LEVEL_RESCHEDULE_ALARM_COUNT);
                }
            }
        }  else if (logCenter.getActionConfiguration().ACTION_UPLOAD_FILE.equals(intent.getAction())) {
            // Flushing happens in every process, so buffered lines reach the files before the main
            // process uploads them.
            logCenter.appenderFlush();
            if (!isMainProcess) {
                return;
            }
            boolean isForce = intent.getBooleanExtra(LogCenterConstant.EXTRA_IS_FORCE, false);
            int start = intent.getIntExtra(LogCenterConstant.EXTRA_START_NAME, 0);
            int end = intent.getIntExtra(LogCenterConstant.EXTRA_END_NAME, 0);
            // A missing start or end (0) drops the request after the flush, and nothing is saved.
            if (start == 0 || end == 0) {
                return;
            }
            String url = intent.getStringExtra(LogCenterConstant.EXTRA_URL_NAME);
            String key = intent.getStringExtra(LogCenterConstant.EXTRA_KEY_NAME);
            if (logCenter.getLogPreference() != null && logCenter.getTransactionFlow() != null) {
                DebugLogUtil.i("Receiver: Receive broadcast to upload specific FileLogs.");
                // The request is persisted before the upload starts, so the alarm branch can retry
                // it from the same stored values.
                logCenter.getLogPreference().save(LogCenterPreference.PreferenceKey.FILELOG_SPECIFIC_UPLOAD_IS_FORCE, isForce);
                logCenter.getLogPreference().save(LogCenterPreference.PreferenceKey.FILELOG_SPECIFIC_UPLOAD_START, start);
                logCenter.getLogPreference().save(LogCenterPreference.PreferenceKey.FILELOG_SPECIFIC_UPLOAD_END, end);
                logCenter.getLogPreference().save(LogCenterPreference.PreferenceKey.FILELOG_SPECIFIC_UPLOAD_URL, url);
                logCenter.getLogPreference().save(LogCenterPreference.PreferenceKey.FILELOG_SPECIFIC_UPLOAD_KEY, key);
                logCenter.getTransactionFlow().specificLogUpload(context);
            }
        } else {
            DebugLogUtil.i("unexpected intent:" + intent.getAction());
        }
    }


    /**
     * Registers this receiver at runtime for all five actions; it must be called before any of
     * these broadcasts can be handled, and unregisterReceiver is its counterpart.
     */
    public void registerReceiver(Context context) {
        if (context == null) {
            DebugLogUtil.e("Can not schedule hourly alarm because Context is null.");
            return;
        }
        DebugLogUtil.e("LogCenterBroadcastReceiver::registerReceiver, pid=" + android.os.Process.myPid());
        if (logCenter == null || logCenter.getActionConfiguration() == null) {
            DebugLogUtil.e("Can not schedule hourly alarm because actionConfiguration is null.");
            return;
        }
        DebugLogUtil.i("Receiver: Start to register receiver. Package Name " + logCenter.getActionConfiguration().packageName);
        IntentFilter intentFilterReschedule = new IntentFilter();
        intentFilterReschedule.addAction(logCenter.getActionConfiguration().ACTION_FILELOG_RESCHEDULE_LEVEL);
        intentFilterReschedule.addAction(logCenter.getActionConfiguration().ACTION_LOGCAT_RESCHEDULE_LEVEL);
        intentFilterReschedule.addAction(logCenter.getActionConfiguration().ACTION_LOG_RESCHEDULE_LEVEL);
        intentFilterReschedule.addAction(logCenter.getActionConfiguration().actionTwiceADayAlarm);
        intentFilterReschedule.addAction(logCenter.getActionConfiguration().ACTION_UPLOAD_FILE);
        // On API 33 and above, the receiver is registered as not exported, so broadcasts sent by
        // other apps are not delivered to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(this, intentFilterReschedule, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(this, intentFilterReschedule);
        }
        DebugLogUtil.i("Receiver: Register receiver. Action " +
                logCenter.getActionConfiguration().ACTION_FILELOG_RESCHEDULE_LEVEL);
        DebugLogUtil.i("Receiver: Register receiver. Action " +
                logCenter.getActionConfiguration().ACTION_LOGCAT_RESCHEDULE_LEVEL);
        DebugLogUtil.i("Receiver: Register receiver. Action " +
                logCenter.getActionConfiguration().ACTION_LOG_RESCHEDULE_LEVEL);
        DebugLogUtil.i("Receiver: Rregister receiver. Action " +
                logCenter.getActionConfiguration().actionTwiceADayAlarm);
        DebugLogUtil.i("Receiver: Register receiver. Action " +
                logCenter.getActionConfiguration().ACTION_UPLOAD_FILE);
    }

    /**
     * Context.unregisterReceiver throws IllegalArgumentException if this receiver is not currently
     * registered with that context.
     */
    public void unregisterReceiver(Context context) {
        if (context != null) {
            DebugLogUtil.i("Receiver: Start to unregister receiver.");
            context.unregisterReceiver(this);
        }
    }
}
