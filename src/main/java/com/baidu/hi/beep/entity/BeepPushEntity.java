/*
 * Holds an authentication request brought by a push or a QR code: its id, the app that asked, and
 * the request time. It has getters and setters, and a toString that lists all three fields.
 */
package com.baidu.hi.beep.entity;

import java.io.Serializable;

/**
 * 推送或二维码带来的认证请求：认证 id、发起应用与请求时间
 */
public class BeepPushEntity implements Serializable {

    private String authId;
    private String appName;
    private long time;

    public String getAuthId() {
        return authId;
    }

    public void setAuthId(String authId) {
        this.authId = authId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return "BeepPushEntity{authId=" + authId + ", appName=" + appName + ", time=" + time + "}";
    }
}
