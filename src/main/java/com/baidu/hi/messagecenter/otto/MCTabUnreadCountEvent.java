package com.baidu.hi.messagecenter.otto;

import com.baidu.hi.OttoEvent;

/**
 * 未读数更新通知
 */

public class MCTabUnreadCountEvent extends OttoEvent {
    private final int unreadCount;
    private final int fragmentType;

    /**
     * type is stored as fragmentType. The count is kept as given, with no range check.
     */
    public MCTabUnreadCountEvent(int tempUnreadCount, int type) {
        this.unreadCount = tempUnreadCount;
        this.fragmentType = type;
    }

    public int getFragmentType() {
        return fragmentType;
    }

    public int getUnreadCount() {
        return unreadCount;
    }
}
