package com.baidu.hi.debug;

import com.baidu.hi.utils.LogUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Keeps timed log lines by type, so the time between a request and its reply can be read back.
 * Each subclass hands in its own table; under a type, entries are kept by key (a sequence or a
 * session id), each with the times and lines logged for it.
 */
public class LogTimeCostBase {

    public static final String TAG = "LogTimeCost";

    /**
     * Adds msg with the current time under type and key (the message itself when key is null),
     * and writes it to the log with the time since the first line of that key.
     */
    @SuppressWarnings("unchecked")
    protected static void log(String type, String msg, String key, Hashtable<String, Hashtable<String, Object>> logs) {
        long now = System.currentTimeMillis();
        Hashtable<String, Object> entries;
        synchronized (logs) {
            entries = logs.get(type);
            if (entries == null) {
                entries = new Hashtable<>();
                logs.put(type, entries);
            }
        }
        String entryKey = key != null ? key : msg;
        List<String> lines;
        synchronized (entries) {
            Object stored = entries.get(entryKey);
            if (stored instanceof List) {
                lines = (List<String>) stored;
            } else {
                lines = new ArrayList<>();
                lines.add(String.valueOf(now));
                entries.put(entryKey, lines);
            }
            lines.add(now + "\t" + msg);
        }
        long first = Long.parseLong(lines.get(0));
        LogUtil.d(TAG, type + "\t" + msg + "\tcost:" + (now - first) + "ms");
    }
}
