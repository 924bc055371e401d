package com.baidu.hi.eapp.event;

import com.baidu.hi.BaseEvent;

/**
 * An eapp was removed from the list, or (setCommonOperation) moved out of the common eapps.
 */
public class DeleteEappEvent extends BaseEvent {
    private long agentId;
    private boolean common;
    private boolean setCommonOperation;

    public long getAgentId() {
        return agentId;
    }

    public void setAgentId(long agentId) {
        this.agentId = agentId;
    }

    public boolean isCommon() {
        return common;
    }

    public void setCommon(boolean common) {
        this.common = common;
    }

    public boolean isSetCommonOperation() {
        return setCommonOperation;
    }

    public void setSetCommonOperation(boolean setCommonOperation) {
        this.setCommonOperation = setCommonOperation;
    }

    @Override
    public String toString() {
        return "DeleteEappEvent{agentId=" + agentId + ", common=" + common + ", setCommonOperation=" + setCommonOperation + "}";
    }
}
