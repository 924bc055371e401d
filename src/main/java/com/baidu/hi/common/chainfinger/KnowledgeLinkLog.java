/*
 * Collects start and end timestamps for each message and timing type in a shared static two-level
 * map, and sends them as big-data reports. Callers build a key from a link URL with buildKey, mark
 * stages with recordStart and recordEnd, and later call a report method that reads the finished
 * entries for that key. The map is created lazily on the first record, so every report and removal
 * method returns early until something has been recorded.
 */
package com.baidu.hi.common.chainfinger;

import android.net.Uri;

import androidx.annotation.StringDef;

import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.utils.report.SoBigDataReport;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class KnowledgeLinkLog {
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({CREATE_TIME, PARSE_TIME, LOADURL_TIME, CHANGESIZE_TIME, CLICK_TOTAL_TIME, TOTAL_SHOW_TIME})
    public @interface Type {
    }

    public static final String CREATE_TIME = "createTime";
    public static final String PARSE_TIME = "parseTime";
    public static final String LOADURL_TIME = "loadurlTime";
    public static final String CHANGESIZE_TIME = "changesizeTime";
    public static final String CLICK_TOTAL_TIME = "clickTotalTime";
    public static final String TOTAL_SHOW_TIME = "totalShowTime";

    /**
     * The outer key is a message key from buildKey, or CLICK_TOTAL_TIME. The inner key is a timing
     * type. Both levels become ConcurrentHashMaps once created.
     */
    public static Map<String, Map<String, TimingEntry>> timings;

    public static void clearAll() {
        if (timings != null) {
            timings.clear();
        }
    }

    public static void removeTiming(String key) {
        if (timings != null) {
            timings.remove(key);
        }
    }

    public static class TimingEntry {
        public long startTime;
        public long endTime;

        public void markStart(long startTime) {
            // Only the first start counts: markStart is ignored once startTime is positive, while
            // setEndTime overwrites the end on every call.
            if (this.startTime <= 0) {
                this.startTime = startTime;
            }
        }

        public long getElapsed() {
            // For example, start 1000 and end 1350 give 350 ms; the result is meaningful only when
            // isComplete is true.
            return endTime - startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public long getStartTime() {
            return startTime;
        }

        public boolean isComplete() {
            return startTime > 0 && endTime > 0;
        }

        public void setEndTime(long time) {
            endTime = time;
        }
    }

    public static String buildKey(String url) {
        Uri uri = Uri.parse(url);
        // For a URL with uid=12, chatType=2 and msgId=99 this yields "12_2_99"; a missing
        // parameter is concatenated as the text null.
        return uri.getQueryParameter("uid") + "_" + uri.getQueryParameter("chatType") + "_"
                + uri.getQueryParameter("msgId");
    }

    public static void recordTime(String key, String type, long time, boolean isStart) {
        if (timings == null) {
            timings = new ConcurrentHashMap<>();
        }
        // Each missing level is created on demand, so the first call for a new key and type
        // creates both the inner map and the entry.
        Map<String, TimingEntry> perKeyTimings = timings.get(key);
        if (perKeyTimings == null) {
            perKeyTimings = new ConcurrentHashMap<>();
            timings.put(key, perKeyTimings);
        }
        TimingEntry entry = perKeyTimings.get(type);
        if (entry == null) {
            entry = new TimingEntry();
            perKeyTimings.put(type, entry);
        }
        if (isStart) {
            entry.markStart(time);
        } else {
            entry.setEndTime(time);
        }

    }

    public static void recordEnd(String key, String type) {
        recordTime(key, type, System.currentTimeMillis(), false);
    }

    public static void recordStart(String key, String type) {
        recordTime(key, type, System.currentTimeMillis(), true);
    }

    public static void reportShow(String key, long chatId, int chatType, long msgId) {
        if (timings == null) {
            return;
        }
        Map<String, TimingEntry> perKeyTimings = timings.get(key);
        if (perKeyTimings == null) {
            return;
        }
        TimingEntry timingEntry = perKeyTimings.get(TOTAL_SHOW_TIME);
        // Sends when there is no total-show entry or when that entry is finished, and skips while
        // that timing is still open; the key's timings are kept afterwards.
        if (timingEntry == null || timingEntry.isComplete()) {
            JSONObject extension = new JSONObject();
            extension.put("chatId", String.valueOf(chatId));
            extension.put("chatType", String.valueOf(chatType));
            extension.put("msgid", String.valueOf(msgId));
            TimingEntry entry;
            for (String type : perKeyTimings.keySet()) {
                entry = perKeyTimings.get(type);
                // Only finished entries under 10000 ms are added; for example, an elapsed time of
                // 12000 ms leaves that type out of the report.
                if (entry != null && entry.isComplete() && entry.getElapsed() < 10000) {
                    extension.put(type, String.valueOf(entry.getElapsed()));
                }
            }
            new SoBigDataReport("30002.1.17", extension, "show").send();
        }
    }

    public static void reportLinkShow(String url) {
        if (timings == null) {
            return;
        }
        Uri uri = Uri.parse(url);
        JSONObject extension = new JSONObject();
        extension.put("chatId", uri.getQueryParameter("uid"));
        extension.put("chatType", uri.getQueryParameter("chatType"));
        extension.put("msgid", uri.getQueryParameter("msgId"));
        extension.put("entityId", uri.getQueryParameter("entityId"));
        String key = KnowledgeLinkLog.buildKey(url);
        Map<String, TimingEntry> perKeyTimings = timings.get(key);
        // Needs at least three recorded types. Any unfinished entry aborts the report without
        // sending and leaves the timings in place for a later call.
        if (perKeyTimings != null && perKeyTimings.size() >= 3) {
            TimingEntry entry;
            for (String type : perKeyTimings.keySet()) {
                entry = perKeyTimings.get(type);
                if (entry != null) {
                    if (!entry.isComplete()) {
                        return;
                    }
                    // Elapsed times of 5000 ms or more are left out of the report but do not block
                    // it.
                    if (entry.getElapsed() < 5000) {
                        extension.put(type, String.valueOf(entry.getElapsed()));
                    }
                } else {
                    return;
                }
            }
            new SoBigDataReport("30002.1.20", extension, "show").send();
            // The key is removed only after the report is sent, so a link whose timings are all
            // finished is reported once.
            KnowledgeLinkLog.removeTiming(key);
        }
    }

    public static void reportClickTotal(String url) {
        if (timings == null) {
            return;
        }
        // Click totals are stored under CLICK_TOTAL_TIME as both the outer key and the type, so
        // they must be recorded with that key; the URL only supplies the reported ids.
        Map<String, TimingEntry> perKeyTimings = timings.get(CLICK_TOTAL_TIME);
        if (perKeyTimings == null) {
            return;
        }
        TimingEntry extra = perKeyTimings.get(CLICK_TOTAL_TIME);
        if (extra == null || !extra.isComplete()) {
            return;
        }
        Uri uri = Uri.parse(url);
        JSONObject extension = new JSONObject();
        extension.put("chatId", uri.getQueryParameter("uid"));
        extension.put("chatType", uri.getQueryParameter("chatType"));
        extension.put("msgid", uri.getQueryParameter("msgId"));
        extension.put(CLICK_TOTAL_TIME, String.valueOf(extra.getElapsed()));
        new SoBigDataReport("30002.1.18", extension, "show").send();
        // Removing the entry after sending means the next recordStart creates a fresh entry
        // instead of keeping the old start.
        KnowledgeLinkLog.removeTiming(CLICK_TOTAL_TIME);
    }
}
