/*
 * Records text snapshots of one thread's stack, keyed by capture time, and returns those taken
 * within a time window. All instances share the static traces map and lock on it; recordStackTrace
 * trims the oldest entries to this instance's maxEntries before adding, and getTracesBetween
 * prefixes each match with its formatted time.
 */
package app.trace2;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import app.tracing.TraceFormats;

/**
 * 方法栈跟踪
 */
public class ThreadStackRecorder extends TraceRecorder {
    public static final int DEFAULT_MAX_ENTRIES = 100;
    /**
     * Static, so every recorder writes to and trims the same map; insertion order makes the first
     * key the oldest entry.
     */
    public static final LinkedHashMap<Long, String> traces = new LinkedHashMap<>();

    public int maxEntries;
    public Thread thread;

    public ThreadStackRecorder(Thread thread, long intervalMillis) {
        this(thread, DEFAULT_MAX_ENTRIES, intervalMillis);
    }

    public ThreadStackRecorder(Thread thread, int maxEntries, long intervalMillis) {
        super(intervalMillis);
        this.thread = thread;
        this.maxEntries = maxEntries;
    }

    @Override
    public void recordStackTrace() {
        StringBuilder builder = new StringBuilder();
        StackTraceElement[] stackTrace = thread.getStackTrace();
        for (StackTraceElement traceElement : stackTrace) {
            builder.append(traceElement.toString());
            builder.append("\r\n");
        }

        synchronized (traces) {
            // 达到上限时移除最早的记录
            while (traces.size() >= maxEntries && maxEntries > 0) {
                traces.remove(traces.keySet().iterator().next());
            }

            // Two snapshots in the same millisecond share a key, so the later replaces the
            // earlier.
            traces.put(System.currentTimeMillis(), builder.toString());
        }
    }

    public ArrayList<String> getTracesBetween(long from, long to) {
        ArrayList<String> logs = new ArrayList<>();
        synchronized (traces) {
            for (long timestamp : traces.keySet()) {
                // Both bounds are exclusive.
                if (from < timestamp && timestamp < to) {
                    String log = TraceFormats.FORMATTER.format(timestamp) + "\r\n\r\n" + traces.get(timestamp);
                    logs.add(log);
                }
            }
        }
        return logs;
    }
}
