/*
 * Holds a cast code's agent id, URL and code, serialized under the JSON keys set by @JSONField.
 */
package com.baidu.hi.flutter.smartdevice.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.ArHolderA;

/**
 * CastCodeData
 *
 */
public class CastCodeData extends ArHolderA {
    @JSONField(name = "agent_id")
    private long agentId;

    @JSONField(name = "url")
    private String url;

    @JSONField(name = "cast_code")
    private String castCode;

    public long getAgentId() {
        return agentId;
    }

    public String getCastCode() {
        return castCode;
    }

    public String getUrl() {
        return url;
    }

    public void setAgentId(long agentId) {
        this.agentId = agentId;
    }

    public void setCastCode(String castCode) {
        this.castCode = castCode;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        // Leaves castCode out of the text and quotes agentId even though it is a number.
        return "CastCodeData{" +
                "agentId='" + agentId + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
