/*
 * Holds a user's authentication status code as bound by fastjson from auth_status.
 */
package com.baidu.hi.videolive.channel.http.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.BaseEntity;

/**
 * 根据uid查询用户认证状态
 */
public class UserAuthStatusResponse extends BaseEntity {
    @JSONField(name = "auth_status")
    private int authStatus; 


    public int getAuthStatus() {
        return authStatus;
    }

    /**
     * True only for code 2; an absent key leaves 0, which gives false.
     */
    public boolean isSeniorAuth() {
        return authStatus == 2;
    }

    public void setAuthStatus(int authStatus) {
        this.authStatus = authStatus;
    }
}
