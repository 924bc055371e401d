/*
 * Maps one tag member with fastjson: "uid" and the server's "create_time", stored as timestamp;
 * either stays 0 when its key is missing.
 */
package com.baidu.hi.voice.ai.record.http.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.ArHolderA;

/**
 * 标签所属成员：成员 uid 与打标签的时间
 */
public class TagMember extends ArHolderA {

    @JSONField(name = "uid")
    private long uid;

    @JSONField(name = "create_time")
    private long timestamp;

    public long getUid() {
        return uid;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
