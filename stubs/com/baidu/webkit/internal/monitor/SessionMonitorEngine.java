// Stand-in for com.baidu.webkit.internal.monitor.SessionMonitorEngine (web engine SDK): keeps the
// records in memory; nothing is uploaded.
package com.baidu.webkit.internal.monitor;

import java.util.ArrayList;
import java.util.List;

public class SessionMonitorEngine {
    private static final SessionMonitorEngine INSTANCE = new SessionMonitorEngine();
    private final List<String> records = new ArrayList<>();

    public static SessionMonitorEngine getInstance() {
        return INSTANCE;
    }

    public synchronized void recordImmediately(String type, String json) {
        records.add(type + ":" + json);
    }

    public synchronized List<String> getRecords() {
        return new ArrayList<>(records);
    }
}
