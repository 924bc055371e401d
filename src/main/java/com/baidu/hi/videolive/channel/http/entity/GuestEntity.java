/*
 * Holds one guest entry of a live broadcast as fastjson binds it, with each field filled from the
 * JSON key in its annotation; LiveJoinResult keeps a list of these.
 */
package com.baidu.hi.videolive.channel.http.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.BaseEntity;

public class GuestEntity extends BaseEntity {
    @JSONField(name = "joinFlag")
    private boolean joinFlag;

    @JSONField(name = "plat")
    private String plat; // 平台

    @JSONField(name = "uid")
    private long uid;

    /**
     * The JSON key is uName, not userName, so the annotation must stay when renaming; an absent
     * key leaves getUserName returning null.
     */
    @JSONField(name = "uName")
    private String userName;

    public String getPlat() {
        return plat;
    }

    public long getUid() {
        return uid;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isJoinFlag() {
        return joinFlag;
    }

    public void setJoinFlag(boolean joinFlag) {
        this.joinFlag = joinFlag;
    }

    public void setPlat(String plat) {
        this.plat = plat;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
