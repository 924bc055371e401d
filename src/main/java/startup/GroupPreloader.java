package startup;

import com.baidu.hi.cache.GroupCache;

/**
 * Loads the stored groups into the group cache; a cache that is already loaded returns at once.
 */
public final class GroupPreloader {

    private GroupPreloader() {
    }

    public static void preload() {
        GroupCache.getInstance().loadAllGroups();
    }
}
