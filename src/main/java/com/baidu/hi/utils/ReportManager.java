/*
 * Thin front for a separate log-reporting service. Each method packs its arguments into a Bundle
 * and sends it through ProcessManager under a fixed integer message code. The class only adds a
 * lazily created singleton, listeners that see each log before reportLog sends it, and a
 * connectivity gate on reportLog. The log-sending methods are synchronized on the instance, so
 * they also serialize with listener add and remove.
 */
package com.baidu.hi.utils;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.HiApplication;
import com.baidu.hi.activities.ProcessManager;
import com.baidu.hi.entity.LocalLog;
import com.baidu.hi.entity.User;
import com.baidu.hi.logic.SqliteCipherLogic;
import com.baidu.hi.services.LogReporterService;

import account2.AccountManager2;
import app.dns.ServerUrls;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class ReportManager {

    public static final String TAG = "ReportManager";

    public interface LogReportListener {
        void onAboutToReport(LocalLog localLog);
    }

    public static volatile ReportManager instance;

    /**
     * Double-checked locking. The volatile field ensures other threads see a fully constructed
     * instance.
     */
    public static ReportManager getInstance() {
        if (instance == null) {
            synchronized (ReportManager.class) {
                if (instance == null) {
                    instance = new ReportManager();
                }
            }
        }
        return instance;
    }

    /**
     * Created on first addListener. It stays null until then, which is why reportLog checks it.
     */
    public Set<LogReportListener> listeners;

    public synchronized void addListener(LogReportListener listener) {
        if (listeners == null) {
            listeners = new HashSet<>();
        }
        listeners.add(listener);
    }

    public synchronized void removeListener(LogReportListener listener) {
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    /**
     * Does nothing when there is no current user. A failure while adding the user parcelable or
     * sending is logged and swallowed, while the other calls here run outside the try block.
     */
    public void reportLoginInfo() {
        User user = AccountManager2.getInstance().getNowUser();

        LogUtil.w(TAG, "setLoginInfo start, nowUser is:" + ((user == null) ? "null" : "notNull"));
        if (user == null) {
            return;
        }
        Bundle data = new Bundle();
        data.putLong("KEY_USER_IMID", user.imid);
        data.putString("KEY_DATABASE_ENCRYPTED", SqliteCipherLogic.getUserDBEncryptedKey());
        try {
            data.putParcelable("KEY_USER_DATA", user);
            ProcessManager.getInstance(LogReporterService.class)
                    .sendMessage(1, data);
        } catch (Exception e) {
            LogUtil.e(TAG, "setLoginInfo", e);
        }
    }

    public void reportDomainInfo() {
        Bundle data = new Bundle();
        data.putString("key_domain_buried_point", ServerUrls.getInstance().logUrl);
        ProcessManager.getInstance(LogReporterService.class)
                .sendMessage(9, data);
    }

    /**
     * A null or empty list still sends message 4, just with an empty Bundle.
     */
    public synchronized void reportLogs(@Nullable ArrayList<LocalLog> localLogList) {
        Bundle data = new Bundle();
        if (localLogList != null && !localLogList.isEmpty()) {
            data.putParcelableArrayList("KEY_LOCAL_LOG", localLogList);
        }
        ProcessManager.getInstance(LogReporterService.class)
                .sendMessage(4, data);
    }

    public synchronized void flushLogs() {
        ProcessManager.getInstance(LogReporterService.class)
                .sendMessage(5, null);
    }

    public synchronized void clearLogs() {
        ProcessManager.getInstance(LogReporterService.class)
                .sendMessage(8, null);
    }

    /**
     * Logs are dropped silently while the app is not connected. Listeners receive the original
     * object before prepare4Report builds the copy that is sent, and printLog runs only after the
     * send.
     */
    public synchronized void reportLog(@NonNull LocalLog localLog) {
        if (!HiApplication.isAppStatusConnected()) {
            return;
        }

        if (listeners != null) {
            for (LogReportListener listener : listeners) {
                listener.onAboutToReport(localLog);
            }
        }
        LocalLog reportLog = localLog.prepare4Report();

        Bundle data = new Bundle();
        data.putParcelable("KEY_LOCAL_LOG", reportLog);

        ProcessManager.getInstance(LogReporterService.class)
                .sendMessage(2, data);
        localLog.printLog();
    }

    /**
     * Unlike reportLog, this has no connectivity check and does not notify listeners.
     */
    public synchronized void saveLog(@NonNull LocalLog localLog) {
        Bundle data = new Bundle();
        LocalLog reportLog = localLog.prepare4Report();
        data.putParcelable("KEY_LOCAL_LOG", reportLog);
        ProcessManager.getInstance(LogReporterService.class)
                .sendMessage(3, data);
        localLog.printLog();
    }

    /**
     * With an empty list, the immediately and needMerge flags are not written either, so the
     * service receives an empty Bundle under message 10.
     */
    public synchronized void saveAndReportLogs(@NonNull ArrayList<LocalLog> localLogs, boolean immediately, boolean needMerge) {
        Bundle data = new Bundle();
        if (!localLogs.isEmpty()) {
            data.putParcelableArrayList("KEY_LOCAL_LOG", localLogs);
            data.putBoolean("KEY_IMMEDIATELY", immediately);
            data.putBoolean("KEY_SAVE", needMerge);
        }
        ProcessManager.getInstance(LogReporterService.class)
                .sendMessage(10, data);
    }
}
