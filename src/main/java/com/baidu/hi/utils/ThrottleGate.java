package com.baidu.hi.utils;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 节流控制器，时间内多次放行，只放行一次
 */
public class ThrottleGate {

    /**
     * 对象实例
     */
    public final static ConcurrentHashMap<Object, ThrottleGate> instances =
            new ConcurrentHashMap<>();

    public final long intervalMillis;
    public long lastTime;

    /**
     * 为 key 获取默认间隔的 instance
     *
     * @param key 键
     * @return 节流器
     */
    public static ThrottleGate forKey(@NonNull Object key) {
        return ThrottleGate.getOrCreate(key, 0);
    }

    /**
     * 为 key 获取 instance
     *
     * @param key 键
     * @param interval 最小间隔（毫秒）
     * @return 节流器
     */
    public static ThrottleGate getOrCreate(@NonNull Object key, long interval) {
        if (ThrottleGate.instances.get(key) == null) {
            ThrottleGate.instances.put(key, new ThrottleGate(interval));
        }
        return ThrottleGate.instances.get(key);
    }

    /**
     * 默认节流器，1秒内如果有多次放行，只放行1次
     */
    public ThrottleGate() {
        this(0);
    }

    /**
     * 创建具有最小请求间隔的节流器
     *
     * @param intervalMillis 最小间隔（毫秒），不大于0时为1秒
     */
    public ThrottleGate(long intervalMillis) {
        this.intervalMillis = intervalMillis > 0 ? intervalMillis : 1000L;
    }

    /**
     * @return true if the request is allowed to execute
     */
    public boolean allow() {
        return !isThrottled();
    }

    @CheckResult
    public synchronized boolean isThrottled() {
        long now = System.currentTimeMillis();
        if (now - lastTime < intervalMillis) {
            return true;
        } else {
            lastTime = now;
            return false;
        }
    }
}
