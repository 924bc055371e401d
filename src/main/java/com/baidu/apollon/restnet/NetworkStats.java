/*
 * A single process-wide instance, created lazily by the holder class, forwards timing and JSON
 * records to a settable tracker. Records are dropped while no tracker is set.
 */
package com.baidu.apollon.restnet;

import org.json.JSONObject;

public class NetworkStats {

    private Tracker tracker;

    public static NetworkStats getInstance() {
        return Holder.INSTANCE;
    }

    public void record(PerformanceTiming performanceTiming) {
        // Reads the field once into a local, so a concurrent `setTracker(null)` cannot take effect
        // between the check and the call.
        Tracker tracker = this.tracker;
        if (tracker != null && performanceTiming != null) {
            tracker.send(performanceTiming);
        }
    }

    public void setTracker(Tracker tracker) {
        this.tracker = tracker;
    }

    private NetworkStats() {
    }

    public void record(JSONObject jsonObject) {
        Tracker tracker = this.tracker;
        if (tracker != null) {
            tracker.send(jsonObject);
        }
    }

    public static class Holder {
        private static final NetworkStats INSTANCE = new NetworkStats();

        private Holder() {
        }
    }

    public interface Tracker {
        void send(PerformanceTiming performanceTiming);

        void send(JSONObject jsonObject);
    }
}
