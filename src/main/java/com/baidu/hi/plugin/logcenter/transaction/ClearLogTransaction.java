package com.baidu.hi.plugin.logcenter.transaction;

import com.baidu.hi.plugin.logcenter.LogCenterPreference;
import com.baidu.hi.plugin.logcenter.log.LogClient;

/**
 * The type Clear log transaction.
 */
public class ClearLogTransaction extends BaseTransaction implements Runnable{

    private static final String TAG="ClearLogTransaction";

    private LogCenterPreference logPreference;
    private LogClient logClient;


    /**
     * Instantiates a new Clear log transaction.
     *
     * @param logPreference the log preference
     * @param logClient     the log client
     */
    public ClearLogTransaction(LogCenterPreference logPreference, LogClient logClient) {
        // No context is needed, so getContext() returns null for this transaction.
        super(null);
        this.logPreference = logPreference;
        this.logClient = logClient;
    }

    @Override
    public void run() {
        // 清除文件Log
        if(logClient != null) {
            logClient.clearFileLog();
            writeTaskDoneLog(TAG,"Log clear done.");
        }
        // 清除Preference上关于Alarm的记录
        if (logPreference != null) {
            // The alarm count is reset even when there is no client to clear.
            logPreference.save(LogCenterPreference.PreferenceKey.FILELOG_CLEAR_ALARM_COUNT, 0);
        }
    }

    @Override
    public void clear() {
    }
}
