/*
 * Estimates server time from one request round trip and advances it locally by elapsed device
 * time. Until setServerTime has produced a non-zero offset, the wall clock is returned instead.
 * The offset and end time are read and written under lock.
 */
package com.baidu.hi.logic;

import android.os.SystemClock;

import com.baidu.hi.utils.LogUtil;

/**
 * 服务器时间同步
 */
public class ServerTimeSync {

    public volatile static ServerTimeSync instance;
    public long serverTimeOffset = 0;
    public final Object lock = new Object();
    public long serverStartTime;
    public long serverEndTime;

    public static ServerTimeSync getInstance() {
        if (instance == null) {
            synchronized (ServerTimeSync.class) {
                if (instance == null) {
                    instance = new ServerTimeSync();
                }
            }
        }
        return instance;
    }

    /**
     * Example: setServerTime(1000, 1200, S) stores S + 100. Reading 500 ms later on
     * elapsedRealtime (end + 500) gives S + 600. This is only meaningful when endTime was taken
     * from SystemClock.elapsedRealtime.
     */
    public long getServerTime() {
        long time;
        synchronized (lock) {
            if (serverTimeOffset == 0) {
                time = System.currentTimeMillis();
            } else {
                // serverTimeOffset加上时间没有干扰的时候才有的本地时间
                long duration = SystemClock.elapsedRealtime() - serverEndTime;
                time = serverTimeOffset + duration;
            }
        }
        return time;
    }

    /**
     * @param startTime 本机开始发起求情的时间
     * @param endTime   本机收到服务器返回的时间
     * @param severTime 服务器时间
     */
    public void setServerTime(long startTime, long endTime, long severTime) {
        synchronized (lock) {
            serverStartTime = startTime;
            serverEndTime = endTime;
            // 用差的一半
            serverTimeOffset = (endTime - startTime) / 2 + severTime;
        }
        LogUtil.i("ServerTime", "server time start = " + startTime);
        LogUtil.i("ServerTime", "server time end = " + endTime);
        LogUtil.i("ServerTime", "server time serverT = " + severTime);
        LogUtil.i("ServerTime", "server time serverTime = " + serverTimeOffset);
    }

    public long getServerStartTime() {
        // Read without the lock, unlike getServerTime.
        return serverStartTime;
    }
}
