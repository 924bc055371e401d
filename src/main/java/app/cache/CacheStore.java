/*
 * Defines a store that maps string keys to byte blobs; Blob is the mutable holder that put and get
 * exchange.
 */
package app.cache;

public interface CacheStore {
    void evict(String key, boolean remove);

    void initialize();

    void put(String key, Blob blob);

    Blob get(String key);

    void remove(String key);

    void clear();

    long size();

    class Blob {
        public byte[] bytes;
    }
}
