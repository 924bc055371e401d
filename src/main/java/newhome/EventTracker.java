package newhome;

import android.util.Log;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/** Counts the auto Wi-Fi panel's events by key and logs each with its description. */
public final class EventTracker {
    private static final ConcurrentHashMap<String, AtomicInteger> COUNTS = new ConcurrentHashMap<>();

    private EventTracker() {
    }

    public static void track(String key, String description) {
        AtomicInteger count = COUNTS.get(key);
        if (count == null) {
            COUNTS.putIfAbsent(key, new AtomicInteger());
            count = COUNTS.get(key);
        }
        Log.i("AutoWifi", key + " #" + count.incrementAndGet() + ": " + description);
    }
}
