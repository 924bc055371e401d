package com.baidu.hi.logic;

/**
 * Older name of GroupLogic: the callers that still use it reach the same single instance.
 */
public final class GroupManager {

    private GroupManager() {
    }

    public static GroupLogic getInstance() {
        return GroupLogic.getInstance();
    }
}
