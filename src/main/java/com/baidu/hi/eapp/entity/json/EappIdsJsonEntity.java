/*
 * Holds a single app's identifiers as listed in the app list (puid, agent id and lm), bound by
 * fastjson, with the key agent_id mapped to agentId.
 */
package com.baidu.hi.eapp.entity.json;

import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.BaseJsonEntity;

public class EappIdsJsonEntity extends BaseJsonEntity {

    private long puid;
    /**
     * Only this field is renamed; puid and lm already match their keys.
     */
    @JSONField(name = "agent_id")
    private long agentId;
    private long lm;

    public long getAgentId() {
        return agentId;
    }

    public long getLm() {
        return lm;
    }

    public long getPuid() {
        return puid;
    }

    public void setAgentId(long agentId) {
        this.agentId = agentId;
    }

    public void setLm(long lm) {
        this.lm = lm;
    }

    public void setPuid(long puid) {
        this.puid = puid;
    }
}
