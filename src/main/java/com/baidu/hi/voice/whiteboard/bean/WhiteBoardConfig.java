/*
 * Start-up options for a whiteboard session: a page URL, a user role and a board mode. A new
 * instance starts with a null url, the INITIATOR role and WHITEBOARD mode. Its toString reports
 * only the url and the mode.
 */
package com.baidu.hi.voice.whiteboard.bean;

import androidx.annotation.NonNull;

import com.baidu.hi.voice.whiteboard.IWhiteBoardControl;

public class WhiteBoardConfig {

    // page url
    public String url;

    // user type
    public UserType userType = UserType.INITIATOR;

    // white board mode, whiteboard mode is default.
    public IWhiteBoardControl.WhiteBoardMode whiteBoardMode = IWhiteBoardControl.WhiteBoardMode.WHITEBOARD;

    public String getUrl() {
        return url;
    }

    @NonNull
    public UserType getUserType() {
        return userType;
    }

    @NonNull
    public IWhiteBoardControl.WhiteBoardMode getWhiteBoardMode() {
        return whiteBoardMode;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUserType(UserType userType) {
        this.userType = userType;
    }

    public void setWhiteBoardMode(@NonNull IWhiteBoardControl.WhiteBoardMode mode) {
        whiteBoardMode = mode;
    }

    @Override
    public String toString() {
        return "WhiteBoardConfig{" +
                "url='" + url + '\'' +
                ", mWhiteBoardMode=" + whiteBoardMode +
                '}';
    }

    public enum UserType {
        INITIATOR, RECIPIENT
    }
}
