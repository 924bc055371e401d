/*
 * Keeps one process-wide login IP and port and copies them into a LocalLoginInfo.
 * resetCacheStatus(true) switches caching off and clears the values. While caching is off,
 * setCache clears instead of storing, and the next applyCache hands out empty values and switches
 * caching back on.
 */
package com.baidu.hi.utils;

import com.baidu.hi.push.elveren.local.LocalLoginInfo;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 登录IP缓存模块
 *
 */

public class LoginIpCache {

    public static final String TAG = "HiLoginOpt";

    public static String cachedIp = "";
    public static int cachedPort = 0;

    /**
     * 为 true 时允许写入和使用缓存的IP地址和端口；
     * 为 false 时缓存关闭，下一次使用缓存时返回空值并重新开启缓存。
     */
    public static final AtomicBoolean cachingFlag = new AtomicBoolean(true);

    public static void setCache(String ip, int port) {
        if (cachingFlag.get()) {
            cachedIp = ip;
            cachedPort = port;
            LogUtil.d(TAG, "Allow to set cacheIP and port since status is caching.");
        } else {
            clearCache();
            LogUtil.d(TAG, "Don't allow to set cacheIP and port since status is pending.");
        }
    }

    public static void resetCacheStatus(boolean enableCache) {
        // 关闭缓存并清空已缓存的IP地址和端口
        if (enableCache) {
            // Passing false does nothing; caching is switched back on only by applyCache.
            cachingFlag.set(false);
            clearCache();
        }
    }

    public static void clearCache() {
        cachedIp = "";
        cachedPort = 0;
    }

    public static void applyCache(LocalLoginInfo localLoginInfo) {
        if (localLoginInfo == null) {
            return;
        }
        // The flag is flipped from off to on atomically, so after a reset only one caller gets the
        // empty values. For example, after a reset the first applyCache gets "" and 0, and a later
        // one gets whatever setCache has stored since.
        if (cachingFlag.compareAndSet(false, true)) {
            localLoginInfo.cacheIp = "";
            localLoginInfo.cachePort = 0;
            LogUtil.d(TAG, "Don't allow to use cache IP and port since status is pending; and set status as caching.");
        } else {
            localLoginInfo.cacheIp = cachedIp;
            localLoginInfo.cachePort = cachedPort;
            LogUtil.d(TAG, "Allow to use cache IP and port since status is caching.");
        }
    }

}
