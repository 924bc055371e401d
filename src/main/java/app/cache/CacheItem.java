/*
 * Holds one cache entry, built through the nested Builder. The Builder's constructor takes the id,
 * key, time, size and etag; the chained with-methods set tags, level and hits; build() copies
 * every value into a new CacheItem.
 */
package app.cache;

import java.util.ArrayList;

public class CacheItem {
    public static final int DEFAULT_LEVEL = 0;
    public final long itemId;
    public final String key;
    public final long size;
    public final String etag;
    public final ArrayList<String> tags; // optional
    public final int priority;
    public final int kind;
    /**
     * The only non-final field, so the access time can be updated after construction; it starts
     * from the builder's time.
     */
    public long lastAccess;

    public CacheItem(CacheItem.Builder holder) {
        itemId = holder.itemId;
        key = holder.key;
        lastAccess = holder.time;
        size = holder.size;
        etag = holder.etag;
        tags = holder.tags;
        // kind is filled from the builder's hits count, and priority from its level.
        kind = holder.hits;
        priority = holder.level;
    }

    public static class Builder {
        public final long itemId;
        public final String key;
        public final long time;
        public final long size;
        public final String etag;
        public ArrayList<String> tags;
        public int hits;
        public int level;

        public Builder(long ident, String key, long time, long bytes, String eTag) {
            this.itemId = ident;
            this.key = key;
            this.time = time;
            this.size = bytes;
            this.etag = eTag;
            // Defaults are no tags, zero hits and DEFAULT_LEVEL, so build() called without any
            // with-method yields these values.
            this.tags = null;
            this.hits = 0;
            this.level = CacheItem.DEFAULT_LEVEL;
        }

        public CacheItem build() {
            return new CacheItem(this);
        }

        public Builder withTags(ArrayList<String> tags) {
            this.tags = tags;
            return this;
        }

        public Builder withLevel(int priority) {
            this.level = priority;
            return this;
        }

        public Builder withHits(int hits) {
            this.hits = hits;
            return this;
        }

    }
}
