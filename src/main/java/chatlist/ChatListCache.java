package chatlist;

import androidx.collection.LruCache;

/**
 * In-memory cache of the chat list rows, keyed by chat id; emptied on logout.
 */
public final class ChatListCache {

    private static final LruCache<Long, Object> CACHE = new LruCache<>(500);

    private ChatListCache() {
    }

    public static LruCache<Long, Object> getCache() {
        return CACHE;
    }
}
