package com.baidu.hi.eapp.event;

import com.baidu.hi.BaseEvent;

/**
 * A hidden eapp was shown again (show) or hidden; success tells whether the change was stored.
 */
public class EappShowHidedEvent extends BaseEvent {
    private long agentId;
    private boolean show;
    private boolean success;

    public long getAgentId() {
        return agentId;
    }

    public void setAgentId(long agentId) {
        this.agentId = agentId;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    @Override
    public String toString() {
        return "EappShowHidedEvent{agentId=" + agentId + ", show=" + show + ", success=" + success + "}";
    }
}
