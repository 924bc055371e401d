/*
 * Process-wide cache of host-matching rules: global suffixes, a top list, and http, white and
 * black lists, each a map of keyed sets. The shared instance is created lazily with double-checked
 * locking, and the constructor is still public. Concurrent collections let different threads read
 * and write. Getters return the live collections, so callers change the cache through them
 * directly.
 */
package com.baidu.hi.proxy.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import newhome.BaseEntity;

import org.apache.mina.util.ConcurrentHashSet;

/**
 * 优选白名单缓存
 */
public class WhiteListCache extends BaseEntity implements Serializable {

    /**
     * volatile is needed for the double-checked locking in getInstance, so other threads never see
     * a partly built instance.
     */
    private volatile static WhiteListCache instance;
    private static final String TAG = "WhiteListCache";

    /**
     * 为空的时候 使用默认后缀
     */
    private final Set<String> globalSuffix;

    private final Map<String, Set<Integer>> topList;

    private final Map<String, Set<String>> httpList;

    private final Map<String, Set<String>> whiteList;

    private final Map<String, Set<String>> blackList;

    public static WhiteListCache getInstance() {
        if (instance == null) {
            synchronized (WhiteListCache.class) {
                if (instance == null) {
                    instance = new WhiteListCache();
                }
            }
        }
        return instance;
    }

    public WhiteListCache() {
        this.globalSuffix = new ConcurrentHashSet<>();
        this.topList = new ConcurrentHashMap<>();
        this.httpList = new ConcurrentHashMap<>();
        this.whiteList = new ConcurrentHashMap<>();
        this.blackList = new ConcurrentHashMap<>();
    }

    public void addGlobalSuffix(List<String> addSuffix) {
        globalSuffix.addAll(addSuffix);
    }

    /**
     * topList survives unless isClearTop is true, so a routine refresh keeps it.
     */
    public void clear(boolean isClearTop) {
        globalSuffix.clear();
        httpList.clear();
        whiteList.clear();
        blackList.clear();
        if (isClearTop) {
            topList.clear();
        }
    }

    public Map<String, Set<String>> getBlackList() {
        return blackList;
    }

    public Set<String> getGlobalSuffix() {
        // The defaults are written into the cache itself. After clear(false), the next call
        // returns the two default suffixes, and they stay until the next clear.
        if (globalSuffix.isEmpty()) {
            globalSuffix.add(".company.example");
            globalSuffix.add(".company-intranet.example");
        }
        return globalSuffix;
    }

    /**
     * 为空的时候 默认按后缀启用优选
     */
    public Map<String, Set<String>> getHttpList() {

        if (httpList.isEmpty()) {
            Set<String> suffixList = new ConcurrentHashSet<>();
            suffixList.add(".company.example");
            suffixList.add(".company-intranet.example");
            // The default suffixes are stored under the key "suffix" as the only entry.
            httpList.put("suffix", suffixList);
        }
        return httpList;
    }

    public Map<String, Set<Integer>> getTopList() {
        return topList;
    }

    public Map<String, Set<String>> getWhiteList() {
        return whiteList;
    }

    /**
     * True when white and black lists are both empty, or when topList is empty. For example, one
     * whiteList entry with an empty topList still yields true.
     */
    public boolean isEmpty() {
        if (whiteList.isEmpty() && blackList.isEmpty()) {
            return true;
        }
        if (topList.isEmpty()) {
            return true;
        }
        return false;
    }
}
