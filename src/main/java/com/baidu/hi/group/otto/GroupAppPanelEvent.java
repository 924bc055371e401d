/*
 * Event object carrying a single group id, fixed at construction and read back through getGroupId.
 */
package com.baidu.hi.group.otto;

import newhome.BaseEvent;

public class GroupAppPanelEvent extends BaseEvent{
    private final long groupId;


    public GroupAppPanelEvent(long id) {
        this.groupId = id;
    }

    public long getGroupId() {
        return groupId;
    }
}
