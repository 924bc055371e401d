package com.baidu.hi.eapp.event;

import com.baidu.hi.BaseEvent;

/**
 * Asks the eapp tab to redraw, dropping the "new" mark of agentId.
 */
public class UpdateEappViewEvent extends BaseEvent {
    private long agentId;

    public long getAgentId() {
        return agentId;
    }

    public void setAgentId(long agentId) {
        this.agentId = agentId;
    }
}
