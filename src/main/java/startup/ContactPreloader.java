package startup;

import com.baidu.hi.cache.FriendCache;

/**
 * Loads the stored friends into the friend cache; a cache that is already loaded returns at once.
 */
public final class ContactPreloader {

    private ContactPreloader() {
    }

    public static void preload() {
        FriendCache.getInstance().loadAllFriends();
    }
}
