/*
 * Otto event carrying the result of a blacklist IMID fetch: an ID list, a success flag and a
 * has-more flag, each set once in the constructor and never changed.
 */
package com.baidu.hi.contact.blacklist;

import com.baidu.hi.OttoEvent;

import java.util.List;

/**
 * 获取黑名单IMID列表的event
 */
public class GetBlacklistIMIDEvent extends OttoEvent {
    private final List<Long> friendsIdList;
    private final boolean success;
    private final boolean hasMore;

    public GetBlacklistIMIDEvent(List<Long> friendsIdList, boolean success, boolean hasMore) {
        this.friendsIdList = friendsIdList;
        this.success = success;
        this.hasMore = hasMore;
    }

    /**
     * Returns the same list reference passed to the constructor, so changes to it are seen by
     * every holder of this event.
     */
    public List<Long> getFriendsList() {
        return friendsIdList;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public boolean isSuccess() {
        return success;
    }
}
