/*
 * Holds two lists of control-channel URLs, read from quic_url and wss_url. Either list stays null
 * when its key is absent. toString serialises the object with fastjson, so logging it prints JSON
 * with those keys.
 */
package com.baidu.hi.voice.entities;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.BaseEntity;

import java.util.List;

public class SdkControlUrlEntity extends BaseEntity {

    @JSONField(name = "quic_url")
    private List<String> quicUrl;
    @JSONField(name = "wss_url")
    private List<String> webSocketUrl;

    public SdkControlUrlEntity() {
    }

    public List<String> getQuicUrl() {
        return quicUrl;
    }

    public List<String> getWebSocketUrl() {
        return webSocketUrl;
    }

    public void setQuicUrl(List<String> quicUrl) {
        this.quicUrl = quicUrl;
    }

    public void setWebSocketUrl(List<String> webSocketUrl) {
        this.webSocketUrl = webSocketUrl;
    }

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
