package com.baidu.speech.spil.sdk.comm;

import java.io.Serializable;

/**
 * A serializable holder for a user's name and phone number. Both fields are public and also have
 * plain getters and setters. The no-argument constructor leaves both fields null.
 */
public class UserInfo implements Serializable {
    public String userName;
    public String userPhoneNum;

    public UserInfo() {
    }

    public UserInfo(String userName, String userPhoneNum) {
        this.userName = userName;
        this.userPhoneNum = userPhoneNum;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPhoneNum() {
        return userPhoneNum;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserPhoneNum(String userPhoneNum) {
        this.userPhoneNum = userPhoneNum;
    }

    /**
     * Wraps each value in single quotes, so an empty string shows as '' and a null shows as
     * 'null'.
     */
    @Override
    public String toString() {
        return "UserInfo{" +
                "userName='" + userName + '\'' +
                ", userPhoneNum='" + userPhoneNum + '\'' +
                '}';
    }
}
