/*
 * Records this app's UID send and receive byte counters and wall-clock time at the start and end
 * of a named operation in a shared map. Keys are funcName plus a suffix. recordTrafficStart must
 * run first with the same name; recordTrafficEnd then stores its snapshot, calls finishTraffic and
 * removes all six keys.
 */
package com.baidu.hi.utils;

import android.net.TrafficStats;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 流量打点集散地
 */
public class TrafficMonitor {

    public static final String TAG = "Traffic";
    /**
     * Read once at class load; these are totals for the whole app UID, not per thread.
     */
    public static final int uid = android.os.Process.myUid();

    /**
     * 缓存记录流量信息
     */
    public static final Map<String, Long> trafficSnapshots = new ConcurrentHashMap<>();

    /**
     * 打印日志
     */
    public static void logTrafficReason(String reason) {
        LogUtil.d(TAG, "reason=" + reason);
        resetTraffic();
    }

    /**
     * 记录流量进入时的数据，流量结束必须清除这块数据
     */
    public static void recordTrafficStart(String funcName) {
        trafficSnapshots.put(funcName + "-tx-start", getTxBytes());
        trafficSnapshots.put(funcName + "-rx-start", getRxBytes());
        trafficSnapshots.put(funcName + "-timestamp-start", System.currentTimeMillis());
    }

    /**
     * 记录流量结束时的数据
     */
    public static void recordTrafficEnd(String funcName) {
        trafficSnapshots.put(funcName + "-tx-end", getTxBytes());
        trafficSnapshots.put(funcName + "-rx-end", getRxBytes());
        trafficSnapshots.put(funcName + "-timestamp-end", System.currentTimeMillis());

        // Called while both the start and end snapshots are still in the map, before the removals
        // below.
        finishTraffic(funcName);

        // 清理该记录的所有数据
        trafficSnapshots.remove(funcName + "-tx-start");
        trafficSnapshots.remove(funcName + "-rx-start");
        trafficSnapshots.remove(funcName + "-timestamp-start");
        trafficSnapshots.remove(funcName + "-tx-end");
        trafficSnapshots.remove(funcName + "-rx-end");
        trafficSnapshots.remove(funcName + "-timestamp-end");

    }

    public static long getRxBytes() {
        // TrafficStats returns counts since boot, or UNSUPPORTED on devices that lack per-UID
        // statistics.
        return TrafficStats.getUidRxBytes(uid);
    }

    public static long getTxBytes() {
        return TrafficStats.getUidTxBytes(uid);
    }

    public static void finishTraffic(String funcName) {

    }

    public static void resetTraffic() {

    }
}
