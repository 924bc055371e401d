package com.baidu.hi.eapp.event;

import com.baidu.hi.BaseEvent;

/**
 * Download progress (0-100) of an eapp, with its state.
 */
public class UpdateProgressEvent extends BaseEvent {
    private long agentId;
    private int state;
    private int progress;

    public UpdateProgressEvent(long agentId, int state, int progress) {
        this.agentId = agentId;
        this.state = state;
        this.progress = progress;
    }

    public long getAgentId() {
        return agentId;
    }

    public int getState() {
        return state;
    }

    public int getProgress() {
        return progress;
    }
}
