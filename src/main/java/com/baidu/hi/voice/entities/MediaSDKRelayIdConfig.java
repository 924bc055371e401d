/*
 * Carries one integer relay id, serialized by fastjson under the key relay_id, as a standalone
 * config object.
 */
package com.baidu.hi.voice.entities;

import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.BaseEntity;

public class MediaSDKRelayIdConfig extends BaseEntity {

    @JSONField(name = "relay_id")
    private int relayId;

    public int getRelayId() {
        return relayId;
    }

    public void setRelayId(int relayId) {
        this.relayId = relayId;
    }
}
