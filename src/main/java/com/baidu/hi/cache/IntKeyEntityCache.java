/*
 * Holds up to 2000 MessageChat objects keyed by int in one shared CacheEntity. put keeps the first
 * value stored for a key, and getEntries exposes the underlying cache so callers can read it or
 * write to it directly.
 */
package com.baidu.hi.cache;

import com.baidu.hi.entity.MessageChat;

/**
 * 以int为key缓存MessageChat
 */
public class IntKeyEntityCache {

    public static final int MAX_SIZE = 2000;

    public static volatile IntKeyEntityCache instance = null;

    public final CacheEntity<Integer, MessageChat> entries = new CacheEntity<>(MAX_SIZE);

    public static IntKeyEntityCache getInstance() {
        if (instance == null) {
            synchronized (IntKeyEntityCache.class) {
                if (instance == null) {
                    instance = new IntKeyEntityCache();
                }
            }
        }
        return instance;
    }

    public void put(int key, MessageChat value) {
        // Later puts for an existing key are ignored even with a different value; to replace an
        // entry, write through getEntries or clear first.
        if (!entries.containsKey(key)) {
            entries.put(key, value);
        }
    }

    public void clear() {
        if (entries.size() > 0) {
            entries.clear();
        }
    }

    /**
     * 获取缓存实体.
     *
     * @return msgentity cache
     */
    public CacheEntity<Integer, MessageChat> getEntries() {
        return entries;
    }

}
