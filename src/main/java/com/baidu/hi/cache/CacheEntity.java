package com.baidu.hi.cache;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A size-bounded cache: entries are kept in access order and the least recently used one is
 * dropped once more than maxSize are stored. All methods are synchronized on the backing map;
 * getHotMap hands out that map itself, so changes through it change the cache.
 */
public class CacheEntity<K, V> {
    public final int maxSize;
    public final Map<K, V> hotMap;

    public CacheEntity(final int maxSize) {
        this.maxSize = maxSize;
        this.hotMap = Collections.synchronizedMap(new LinkedHashMap<K, V>(16, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
                return size() > CacheEntity.this.maxSize;
            }
        });
    }

    public V get(K key) {
        return hotMap.get(key);
    }

    public V put(K key, V value) {
        return hotMap.put(key, value);
    }

    public void putAll(Map<? extends K, ? extends V> values) {
        hotMap.putAll(values);
    }

    public V remove(K key) {
        return hotMap.remove(key);
    }

    public boolean containsKey(K key) {
        return hotMap.containsKey(key);
    }

    public int size() {
        return hotMap.size();
    }

    public boolean isEmpty() {
        return hotMap.isEmpty();
    }

    public void clear() {
        hotMap.clear();
    }

    public Map<K, V> getHotMap() {
        return hotMap;
    }
}
