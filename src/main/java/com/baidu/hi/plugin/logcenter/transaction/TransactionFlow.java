package com.baidu.hi.plugin.logcenter.transaction;

import android.content.Context;

import com.baidu.hi.plugin.logcenter.LogCenter;

/**
 * 日志中心的任务入口：每个请求生成对应的Transaction，放到TransactionThreadPool中执行。
 * The preference and log client are read from the log center at each call, so a call made
 * after initialize sees the current ones.
 */
public class TransactionFlow {

    private final LogCenter logCenter;

    public TransactionFlow(LogCenter logCenter) {
        this.logCenter = logCenter;
    }

    /**
     * 定时上传文件Log
     */
    public void periodicLogUpload(Context context) {
        TransactionThreadPool.execute(new PeriodicLogUploadTransaction(context,
                logCenter.getLogPreference(), logCenter.getLogClient()));
    }

    /**
     * 调整级别后到期的文件Log上传
     */
    public void rescheduledLogUpload(Context context) {
        TransactionThreadPool.execute(new RescheduledLogUploadTransaction(context,
                logCenter.getLogPreference(), logCenter.getLogClient()));
    }

    /**
     * 按指定时间段上传文件Log
     */
    public void specificLogUpload(Context context) {
        TransactionThreadPool.execute(new SpecificLogUploadTransaction(context,
                logCenter.getLogPreference(), logCenter.getLogClient()));
    }

    /**
     * 清除过期的文件Log
     */
    public void clearLog() {
        TransactionThreadPool.execute(new ClearLogTransaction(logCenter.getLogPreference(), logCenter.getLogClient()));
    }
}
