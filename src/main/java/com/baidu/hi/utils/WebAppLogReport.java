/*
 * Keeps web app report parameters per key in a concurrent map and submits reports to
 * ReportManager. Callers fill an entry through the put methods, which create it on first use.
 * reportCastSync then sends that entry together with a table of log sessions, at most once while
 * its upload flag stays set. reportMsg sends a given ReportParams directly without touching the
 * map.
 */
package com.baidu.hi.utils;

import com.baidu.hi.entity.LocalLog;
import com.baidu.hi.utils.report.WebLogReport;

import app.log.ReportParams;
import log.model.LogSession;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Web日志上报、缓存管理类。
 */
public class WebAppLogReport extends LocalLog {
    public final static String TAG = "WebAppLogReport";
    /**
     * Keyed by a caller-chosen report key. ConcurrentHashMap lets isReportEnabled and removeEntry
     * run without the instance lock, while the put methods lock to make create-then-set atomic.
     */
    public final Map<String, ReportParams> reports;
    public final static int MODE_NONE = 0;
    public final static int MODE_BASIC = 1;

    /**
     * Volatile for the double-checked locking in getInstance; the public constructor still allows
     * other instances, each with its own map.
     */
    public static volatile WebAppLogReport instance;
    public WebAppLogReport() {
        setLogType(4);
        reports = new ConcurrentHashMap<>();
    }

    public static WebAppLogReport getInstance() {
        if (instance == null) {
            synchronized (WebAppLogReport.class) {
                if (instance == null) {
                    instance = new WebAppLogReport();
                }
            }
        }
        return instance;
    }

    /**
     * False both for unknown keys and for entries that reportCastSync has not yet sent.
     */
    public boolean isReportEnabled(String key) {
        ReportParams params = reports.get(key);
        if (params != null) {
            return params.isUploadEnabled();
        }
        return false;
    }

    /**
     * Needs a non-empty session table and an existing entry. The upload flag is set before
     * reporting, so a second call for the same key returns without reporting again. For example,
     * putText("a", ...) followed by two reportCastSync("a", table) calls produces one
     * WebLogReport.
     */
    public synchronized void reportCastSync(String key, Hashtable<String, LogSession> param) {
        LogUtil.d(TAG, "====== reportWebAppCastSync ======");
        if (param == null || param.isEmpty()) {
            LogUtil.w(TAG, "sub log table unavailable.");
            return;
        }
        ReportParams report = reports.get(key);
        if (report != null && !report.isUploadEnabled()) {
            report.setUploadEnabled(true);
            ReportManager.getInstance().reportLog(new WebLogReport(report, param));
        }
    }

    public synchronized void reportMsg(ReportParams param) {
        LogUtil.d(TAG, "====== reportWebAppMsg ======");
        if (param == null) {
            LogUtil.w(TAG, "reportWebAppMsg::entity is null");
            return;
        }
        ReportManager.getInstance().reportLog(new WebLogReport(param));
    }

    /**
     * Creates the entry on first use; the put methods for one key all share the same ReportParams,
     * and each sets a single field.
     */
    public synchronized void putText(String key, String text) {
        ReportParams report = reports.get(key);
        if (report == null) {
            report = new ReportParams();
            reports.put(key, report);
        }
        report.setContentText(text);
    }

    public synchronized void putTag(String key, String tag) {
        ReportParams report = reports.get(key);
        if (report == null) {
            report = new ReportParams();
            reports.put(key, report);
        }
        report.setRemoteUrl(tag);
    }

    public synchronized void putCode(String key, int code) {
        ReportParams report = reports.get(key);
        if (report == null) {
            report = new ReportParams();
            reports.put(key, report);
        }
        report.setStatusCode(code);
    }

    public synchronized void putLabel(String key, String label) {
        ReportParams report = reports.get(key);
        if (report == null) {
            report = new ReportParams();
            reports.put(key, report);
        }
        report.setAppName(label);
    }

    public synchronized void putDetail(String key, String value) {
        ReportParams report = reports.get(key);
        if (report == null) {
            report = new ReportParams();
            reports.put(key, report);
        }
        report.setAppVersion(value);
    }

    /**
     * The event map is keyed by value and stores count, so a repeated value replaces its earlier
     * count instead of adding to it.
     */
    public synchronized void putMapEntry(String key, int count, String value) {
        ReportParams report = reports.get(key);
        if (report == null) {
            report = new ReportParams();
            reports.put(key, report);
        }
        Map<String, Integer> map = report.getEventCounts();
        if (map == null) {
            map = new HashMap<>();
            report.setEventCounts(map);
        }
        map.put(value, count);
    }

    /**
     * Removing the entry also drops its upload flag, so a later reportCastSync for a re-created
     * key can report again.
     */
    public void removeEntry(String key) {
        reports.remove(key);
    }
}
