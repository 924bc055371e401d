// Stand-in for com.baidu.webkit.sdk.performance.ZeusPerformanceTiming (web engine SDK): measures the
// start stages in memory.
package com.baidu.webkit.sdk.performance;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

public class ZeusPerformanceTiming {
    public enum Stage { Start, End }

    private static final Map<String, Long> STARTS = new HashMap<>();
    private static final Map<String, Long> DURATIONS = new HashMap<>();
    private static long appStart;
    private static boolean zeusLoaded;

    public static synchronized void record(Stage stage, String key) {
        long now = SystemClock.uptimeMillis();
        if (stage == Stage.Start) {
            STARTS.put(key, now);
        } else {
            Long start = STARTS.remove(key);
            if (start != null) {
                DURATIONS.put(key, now - start);
            }
        }
    }

    public static synchronized void initOnAppStart() {
        appStart = SystemClock.uptimeMillis();
    }

    public static synchronized void setZeusWebkitInitStatistics(boolean loaded) {
        zeusLoaded = loaded;
    }

    public static synchronized Map<String, Long> getDurations() {
        return new HashMap<>(DURATIONS);
    }
}
