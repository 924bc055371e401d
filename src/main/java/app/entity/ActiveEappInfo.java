/*
 * Mutable record of one eapp activation: an agent id, an action type and that action's state.
 * ActiveEappManager keeps one per agent id and changes type and state in place; state stays -1
 * until set.
 */
package app.entity;

/**
 * 激活eapp信息
 */
public class ActiveEappInfo {
    /**
     * agent id
     */
    public long agentId;
    /**
     * 动作
     */
    public int type;
    /**
     * 动作的状态
     */
    public int state = -1;

    public ActiveEappInfo() {
    }

    public ActiveEappInfo(long agentId, int type, int state) {
        this.agentId = agentId;
        this.type = type;
        this.state = state;
    }

    public long getAgentId() {
        return agentId;
    }

    public int getState() {
        return state;
    }

    public int getType() {
        return type;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setType(int type) {
        this.type = type;
    }
}
