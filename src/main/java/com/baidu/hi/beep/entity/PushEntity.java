/*
 * Serializable holder for a push verification request: request time, third-party name and auth id,
 * each with a plain getter and setter and no validation.
 */
package com.baidu.hi.beep.entity;

import java.io.Serializable;

public class PushEntity implements Serializable {
    private long requestTime;
    private String thirdName;
    private String authId;

    public String getAuthId() {
        return authId;
    }

    public long getRequestTime() {
        return requestTime;
    }

    public String getThirdName() {
        return thirdName;
    }

    public void setAuthId(String authId) {
        this.authId = authId;
    }

    public void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }

    public void setThirdName(String thirdName) {
        this.thirdName = thirdName;
    }
}
