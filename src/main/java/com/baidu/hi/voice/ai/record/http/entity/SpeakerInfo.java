/*
 * Maps a speaker's "uid" from a smart-record reply with fastjson; the id stays 0 when the key is
 * missing.
 */
package com.baidu.hi.voice.ai.record.http.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.ArHolderA;

/**
 * 发言人信息
 */
public class SpeakerInfo extends ArHolderA {

    @JSONField(name = "uid")
    private long uid;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
