package com.baidu.hi.logic;

import com.baidu.hi.cache.GroupCache;

/**
 * Older name of GroupLogic: the callers that still use it reach the same single instance.
 */
public final class GroupManager {
    /**
     * Groups the group table hands out at once: as many as the group cache can hold.
     */
    public static final int MAX_GROUP_CACHE = GroupCache.MAX_SIZE;

    private GroupManager() {
    }

    public static GroupLogic getInstance() {
        return GroupLogic.getInstance();
    }
}
