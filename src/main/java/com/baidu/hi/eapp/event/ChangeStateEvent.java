package com.baidu.hi.eapp.event;

import com.baidu.hi.BaseEvent;

/**
 * The install/download state of an eapp changed. -1 for either value means "unknown".
 */
public class ChangeStateEvent extends BaseEvent {
    private long agentId;
    private int state;

    public ChangeStateEvent(long agentId, int state) {
        this.agentId = agentId;
        this.state = state;
    }

    public int getState() {
        return state;
    }

    public long getAngentId() {
        return agentId;
    }
}
