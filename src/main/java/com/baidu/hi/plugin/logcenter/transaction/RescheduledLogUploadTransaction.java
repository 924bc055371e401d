/*
 * Walks the normal-type file logs for files whose leading name digits fall inside a start and end
 * stored in preferences, checking WiFi before each file. run needs a context on WiFi, a client and
 * preferences, and then reads the URL, the window and the log list. A full pass ends in clear,
 * which removes all five reschedule keys. Losing WiFi partway returns before clear and keeps the
 * keys for a later run.
 */
package com.baidu.hi.plugin.logcenter.transaction;

import android.content.Context;

import com.baidu.hi.plugin.logcenter.DebugLogUtil;
import com.baidu.hi.plugin.logcenter.LogCenterPreference;
import com.baidu.hi.plugin.logcenter.log.FileLog;
import com.baidu.hi.plugin.logcenter.log.LogClient;
import com.baidu.hi.plugin.logcenter.utils.NetworkUtil;

import java.io.File;
import java.util.List;

/**
 * The type Rescheduled log upload transaction.
 */
public class RescheduledLogUploadTransaction extends BaseTransaction implements Runnable {

    private static final String TAG = "PeriodicLogUploadTransaction";

    private LogCenterPreference logPreference;

    private LogClient logClient;

    /**
     * Instantiates a new Rescheduled log upload transaction.
     *
     * @param context       the context
     * @param logPreference the log preference
     * @param logClient     the log client
     */
    public RescheduledLogUploadTransaction(Context context, LogCenterPreference logPreference, LogClient logClient) {
        super(context);
        this.logPreference = logPreference;
        this.logClient = logClient;
    }

    @Override
    public void run() {
        try{
            // 请求上传log了,检查网络
            if (getContext() != null && NetworkUtil.isNetworkInWIFI(getContext()) && logClient != null) {
                if (logPreference != null) {
                    String url = logPreference.getString(LogCenterPreference.PreferenceKey.FILELOG_LEVEL_RESCHEDULE_ALARM_URL);
                    if (url != null && url.length() > 0) {
                        List<FileLog> fileLoogList = logClient.getNormalFileLogs();
                        if (fileLoogList != null && fileLoogList.size() > 0) {
                            String dateTime = logPreference.getString(LogCenterPreference.PreferenceKey.FILELOG_LEVEL_RESCHEDULE_ALARM_START);
                            String endTime = logPreference.getString(LogCenterPreference.PreferenceKey.FILELOG_LEVEL_RESCHEDULE_ALARM_END);
                            int start = 0;
                            int end = 0;
                            // start is parsed first, so a failure there leaves both values at 0,
                            // while a failure on end leaves end at 0, below start. Either way,
                            // findLogs returns null and the loop finds no files.
                            try {
                                start = Integer.parseInt(dateTime);
                                end = Integer.parseInt(endTime);
                            } catch (NumberFormatException e) {
                                DebugLogUtil.e("Rescheduled Upload: Failed since of NumberFormatException ", e);
                            } catch (Exception e) {
                                DebugLogUtil.e("Rescheduled Upload: Failed since of NumberFormatException ", e);
                            }
                            for (FileLog fl : fileLoogList) {
                                List<File> files = FileLogFinder.findLogs(fl.getFilePath(), fl.getSuffixType(), start, end);
                                if (files != null) {
                                    for (File file : files) {
                                        // Each file here only triggers a WiFi check and a log
                                        // line. While WiFi holds, the loop moves on to the next
                                        // file.
                                        if (NetworkUtil.isNetworkInWIFI(getContext())) {
                                            DebugLogUtil.i("Rescheduled Upload: success " + file);
                                            continue;
                                        }
                                        DebugLogUtil.e("Rescheduled Upload: Network is not ready.");
                                        writeTaskDoneLog(TAG, "Rescheduled Upload: Network is not ready.");
                                        // Returning here skips clear, so the reschedule keys stay
                                        // stored.
                                        return;
                                    }
                                }
                            }
                        }
                    }
                    // Also reached when the URL is empty or there are no normal logs, so those
                    // cases still delete the stored keys.
                    clear();
                }
            }
        } catch (Throwable th) {
            // Any throwable is logged and not rethrown.
            DebugLogUtil.e("RescheduledLogUploadTransaction", th);
        }
    }

    @Override
    public void clear() {
        writeTaskDoneLog(TAG, "Rescheduled Upload done.");
        if (logPreference != null) {
            DebugLogUtil.i("Rescheduled Upload clear.");
            // Removes the window, count, URL and duration together, ending this reschedule.
            logPreference.remove(LogCenterPreference.PreferenceKey.FILELOG_LEVEL_RESCHEDULE_ALARM_START);
            logPreference.remove(LogCenterPreference.PreferenceKey.FILELOG_LEVEL_RESCHEDULE_ALARM_END);
            logPreference.remove(LogCenterPreference.PreferenceKey.FILELOG_LEVEL_RESCHEDULE_ALARM_COUNT);
            logPreference.remove(LogCenterPreference.PreferenceKey.FILELOG_LEVEL_RESCHEDULE_ALARM_URL);
            logPreference.remove(LogCenterPreference.PreferenceKey.FILELOG_LEVEL_RESCHEDULE_ALARM_DURATION);
        }
    }

}
