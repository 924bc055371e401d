/*
 * Holds blobs in memory within a byte budget. currentSize sums the arrays held in an
 * access-ordered LinkedHashMap, so iteration starts at the least recently used key. put trims
 * before it inserts, and get and every method that changes the map lock the instance.
 */
package app.cache;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class LruMemoryCache implements CacheStore {
    /**
     * One eighth of the maximum heap when that value is positive, otherwise 4 MiB; e.g. a 256 MiB
     * heap gives 32 MiB.
     */
    public static final int DEFAULT_SIZE = (int) Runtime.getRuntime().maxMemory() > 0 ?
            (int) Runtime.getRuntime().maxMemory() / 8 : 1024 * 1024 * 4;
    public static final float TRIM_RATIO = 0.9f;
    public final int maxSize;
    public final Map<String, Entry> map;
    public long currentSize = 0L;

    public LruMemoryCache() {
        this(DEFAULT_SIZE);
    }

    public LruMemoryCache(int maxSize) {
        this.maxSize = maxSize;
        // The true flag selects access order, so get and put move a key to the end of the
        // iteration.
        this.map = new LinkedHashMap<>(16, 0.75f, true);
    }

    @Override
    public void initialize() {
        // empty
    }

    @Override
    public synchronized void put(String key, Blob blob) {
        // Trimming runs first, so if it evicts this same key, the containsKey test below adds the
        // full new length instead of a difference.
        trimToSize(blob.bytes.length);
        Entry entry = new Entry(key, blob);
        if(!map.containsKey(key)) {
            currentSize += entry.bytes.length;
        } else {
            Entry exist = map.get(key);
            currentSize += (entry.bytes.length - exist.bytes.length);
        }
        map.put(key, entry);
    }

    @Override
    public synchronized void clear() {
        map.clear();
        currentSize = 0L;
    }

    @Override
    public long size() {
        return currentSize;
    }

    public final synchronized void trimToSize(int size) {
        // Evicts from the least recently used end until the total plus the incoming size is under
        // 90% of maxSize. E.g. maxSize 100, currentSize 95 and size 10 keep evicting until
        // currentSize drops below 80; this can empty the map.
        if(currentSize + size < maxSize) {
            return;
        }
        Iterator<Map.Entry<String, Entry>> it = map.entrySet().iterator();
        while(it.hasNext()) {
            Map.Entry<String, Entry> item = it.next();
            Entry e = item.getValue();
            currentSize -= e.bytes.length;
            it.remove();
            if (currentSize + size < maxSize * TRIM_RATIO) {
                break;
            }
        }
    }

    @Override
    public synchronized LruMemoryCache.Blob get(String key) {
        LruMemoryCache.Blob blob = null;
        LruMemoryCache.Entry entry = map.get(key);
        if(null != entry) {
            blob = new LruMemoryCache.Blob();
            // The returned Blob shares the stored array instead of copying it.
            blob.bytes = entry.bytes;
        }
        return blob;
    }

    @Override
    public synchronized void remove(String key) {
        Entry entry = map.get(key);
        if (null != entry) {
            currentSize -= entry.bytes.length;
            map.remove(key);
        }
    }

    @Override
    public void evict(String key, boolean removeAll) {
        // The removeAll flag does not change what is removed.
        remove(key);
    }



    public static class Entry {
        public final String key;
        public final byte[] bytes;

        public Entry(String key, LruMemoryCache.Blob blob) {
            this.key = key;
            this.bytes = blob.bytes;
        }
    }

}
