/*
 * Holds one result record with two separate id fields, app_agent_id and agentId, plus order and
 * class_id, each with a getter and setter and all four printed by toString.
 */
package com.baidu.hi.eapp.entity;

import com.baidu.hi.ArHolderA;

public class EappEditedResult extends ArHolderA {

    /**
     * app_agent_id and agentId are distinct fields set on their own, and neither setter touches
     * the other.
     */
    private long app_agent_id;
    private int order;
    private int class_id;
    private long agentId;

    public long getAgentId() {
        return agentId;
    }

    public long getApp_agent_id() {
        return app_agent_id;
    }

    public int getClass_id() {
        return class_id;
    }

    public int getOrder() {
        return order;
    }

    public void setAgentId(long agentId) {
        this.agentId = agentId;
    }

    public void setApp_agent_id(long app_agent_id) {
        this.app_agent_id = app_agent_id;
    }

    public void setClass_id(int class_id) {
        this.class_id = class_id;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    @Override
    public String toString() {
        return "EappEditedResult{" +
                "app_agent_id=" + app_agent_id +
                ", order=" + order +
                ", class_id=" + class_id +
                ", agentId=" + agentId +
                '}';
    }
}
