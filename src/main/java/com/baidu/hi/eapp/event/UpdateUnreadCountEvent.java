package com.baidu.hi.eapp.event;

import com.baidu.hi.BaseEvent;

/**
 * The unread count of an eapp (agentId, or appAgentId for the app it belongs to) changed.
 */
public class UpdateUnreadCountEvent extends BaseEvent {
    public long agentId;
    public long appAgentId;
    public int unreadCount;

    public UpdateUnreadCountEvent(long agentId, long appAgentId, int unreadCount) {
        this.agentId = agentId;
        this.appAgentId = appAgentId;
        this.unreadCount = unreadCount;
    }
}
