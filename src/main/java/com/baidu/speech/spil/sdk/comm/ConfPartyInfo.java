/*
 * Records a participant's user name together with audio and video state flags, reachable through
 * public fields or accessors.
 */
package com.baidu.speech.spil.sdk.comm;

public class ConfPartyInfo {

    /**
     * Leaves userName null and both flags at 0, which the field comments define as the closed
     * state. The class declares no toString, so logging it prints the default class name and hash.
     */
    public ConfPartyInfo(){}

    public ConfPartyInfo(String userName, int audioFlag, int videoFlag){
        this.userName = userName;
        this.audioFlag = audioFlag;
        this.videoFlag = videoFlag;
    }
    /**
     * 用户ID
     */
    public String userName;

    /**
     * 音频标志位 0:audio关闭状态 1:audio打开状态 2:audio异常状态
     */
    public int audioFlag;

    /**
     * 视频标志位 0:video关闭状态 1:video打开状态 2:video异常状态
     */
    public int videoFlag;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getAudioFlag() {
        return audioFlag;
    }

    public void setAudioFlag(int audioFlag) {
        this.audioFlag = audioFlag;
    }

    public int getVideoFlag() {
        return videoFlag;
    }

    public void setVideoFlag(int videoFlag) {
        this.videoFlag = videoFlag;
    }
}
