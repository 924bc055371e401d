/*
 * Holds up to maxSize bitmaps in a HashMap of CacheEntry records. When a new key arrives at
 * capacity, a pluggable Evictor chooses one key to drop. Each get lets the evictor update the
 * entry's hit count and access time, which the evictor later uses to pick victims. remove, put,
 * clear, get and exists are synchronized on the cache. The cache owns its bitmaps: removal and
 * clear recycle them, so a bitmap handed out by get becomes unusable once its entry leaves.
 */
package image2;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MemoryImageCache implements ImageCache {
    public Map<String, CacheEntry> entries = new HashMap<String, CacheEntry>();
    public int maxSize;
    public Evictor evictor;

    public MemoryImageCache(int maxSize) {
        this(maxSize, null);
    }

    public MemoryImageCache(int maxSize, Evictor evictor) {
        this.maxSize = maxSize;
        this.evictor = evictor;
        if (evictor == null) {
            // The default policy is LeastUsedEvictor, which evicts the entry with the oldest
            // access time.
            this.evictor = new LeastUsedEvictor();
        }
    }

    @Override
    public synchronized void remove(String key) {
        CacheEntry e = entries.remove(key);
        if (e != null) {
            if ((e.bitmap != null) && (!e.bitmap.isRecycled())) {
                e.bitmap.recycle();
            }
        }
    }

    @Override
    public synchronized void put(String key, Bitmap bitmap) {
        // An existing key keeps its first bitmap; the new one is neither stored nor recycled.
        if (exists(key)) {
            return;
        } else {
            // At most one entry is evicted per put, so 20 entries with maxSize 20 drop one and
            // return to 20. After maxSize is lowered, puts do not shrink the count. On an empty
            // map the victim is null, which removes nothing.
            if (entries.size() >= maxSize) {
                remove(evictor.selectVictim(entries));
            }

            CacheEntry e = new CacheEntry();
            // A new entry starts with one hit and the current time, the same state
            // ExpiringLeastUsedEvictor resets an expired entry to.
            e.hits = 1;
            e.lastAccess = System.currentTimeMillis();
            e.bitmap = bitmap;

            entries.put(key, e);
        }
    }

    @Override
    public synchronized void clear() {
        Iterator<String> iterator = entries.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            CacheEntry e = entries.get(key);
            if (e != null) {
                if ((e.bitmap != null) && (!e.bitmap.isRecycled())) {
                    e.bitmap.recycle();
                }
            }
            // Removing through the iterator avoids a ConcurrentModificationException while walking
            // the key set.
            iterator.remove();
        }
    }

    @Override
    public synchronized Bitmap get(String key) {
        CacheEntry entry = entries.get(key);
        if (entry != null) {
            // Only get records an access; exists and put do not.
            evictor.recordAccess(entry);
            return entry.bitmap;
        } else {
            return null;
        }
    }

    public MemoryImageCache setEvictor(Evictor evictor) {
        this.evictor = evictor;
        return this;
    }

    @Override
    public synchronized boolean exists(String key) {
        CacheEntry entry = entries.get(key);
        return entry != null;
    }

    public MemoryImageCache setMaxSize(int maxSize) {
        this.maxSize = maxSize;
        return this;
    }

    /**
     * recordAccess runs under the cache lock on every get hit; selectVictim receives the live map
     * and returns one of its keys, or null when the map is empty.
     */
    public static interface Evictor {
        int EXPIRED_FLAG = 0;
        int ACTIVE_FLAG = 1;

        void recordAccess(CacheEntry entry);
        String selectVictim(Map<String, CacheEntry> entries);
    }

    public static class LeastUsedEvictor implements Evictor {
        @Override public void recordAccess(CacheEntry entry) {
            entry.hits++;
            entry.lastAccess = System.currentTimeMillis();
        }

        @Override public String selectVictim(Map<String, CacheEntry> entries) {
            String victimKey = null;
            CacheEntry victim = null;
            for (String key: entries.keySet()) {
                CacheEntry entry = entries.get(key);
                // Strict comparison keeps the first of equal timestamps in HashMap order; hits are
                // counted by recordAccess but not used here.
                if ((victim == null) || (entry.lastAccess < victim.lastAccess)) {
                    victim = entry;
                    victimKey = key;
                }
            }
            return victimKey;
        }
    }

    public static class ExpiringLeastUsedEvictor implements Evictor {
        public long expiryMillis;

        /**
         * Takes seconds and stores milliseconds, so 60 becomes 60000.
         */
        public ExpiringLeastUsedEvictor(long expibrySeconds) {
            expiryMillis = expibrySeconds * 1000;
        }

        @Override public void recordAccess(CacheEntry e) {
            long nowtime = System.currentTimeMillis();
            // An entry idle longer than the expiry starts its count again at 1 instead of adding
            // to stale hits.
            if (e.lastAccess + expiryMillis < nowtime) {
                e.hits = 1;
            } else {
                e.hits++;
            }

            e.lastAccess = System.currentTimeMillis();
        }

        @Override public String selectVictim(Map<String, CacheEntry> entries) {
            String victimKey = null;
            CacheEntry victim = null;

            // stays true until an expired entry has been chosen; from then on only expired entries compete
            boolean isActiveFlag = true;

            for (String key: entries.keySet()) {
                CacheEntry entry = entries.get(key);

                // Worked case with a 60 s expiry, visited as A (active, 5 hits), B (active, 2
                // hits), C (idle 90 s). A is taken first and B replaces it with fewer hits. C is
                // expired and older, so it replaces B and clears the flag, and C is returned. With
                // expiry 0 every entry counts as expired, so the oldest wins.
                long nowtime = System.currentTimeMillis();
                if (nowtime - entry.lastAccess < expiryMillis) {
                    if (isActiveFlag && (victim == null || (entry.hits < victim.hits))) {
                        victim = entry;
                        victimKey = key;
                    }
                } else if (victim == null || entry.lastAccess < victim.lastAccess) {
                    isActiveFlag = false;
                    victim = entry;
                    victimKey = key;
                }
            }
            return victimKey;
        }
    }

    /**
     * hits and lastAccess (epoch milliseconds) are kept up by the evictor; the bitmap belongs to
     * the cache.
     */
    public static class CacheEntry {
        public int hits;
        public long lastAccess;
        public Bitmap bitmap;
    }
}
