package startup;

import com.baidu.hi.cache.RecentContactCache;

/**
 * Reloads the recent-message cache, so messages received while signing in are in it.
 */
public final class MessagePreloader {

    private MessagePreloader() {
    }

    public static void preload() {
        RecentContactCache.getInstance().refreshMessages();
    }
}
