/*
 * Groups one recognition message: start and end times, a user name, an end flag, a text id, and
 * two arrays of AsrInfo entries, one raw and one refined. The fields are public and also reachable
 * through getters and setters. toString expands both arrays element by element.
 */
package com.baidu.speech.spil.sdk.comm;

import java.util.Arrays;

public class AsrResultMsg {

    public AsrResultMsg(){

    }
    /**
     * Stores the array references as passed, so later changes the caller makes to those arrays
     * show through this message. asrInfoSize is taken as given, and nothing compares it with
     * asrInfo.length.
     */
    public AsrResultMsg(long startTime, long endTime, String userName, String endFlag, int textId, int asrInfoSize, AsrInfo[] asrInfo, AsrInfo[] asrRefinedInfo) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.userName = userName;
        this.endFlag = endFlag;
        this.textId = textId;
        this.asrInfoSize = asrInfoSize;
        this.asrInfo = asrInfo;
        this.asrRefinedInfo = asrRefinedInfo;
    }

    public long startTime;
    public long endTime;
    public String userName;
    public String endFlag;
    public int textId;
    public int asrInfoSize;
    public AsrInfo[] asrInfo;
    public AsrInfo[] asrRefinedInfo;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getEndFlag() {
        return endFlag;
    }

    public void setEndFlag(String endFlag) {
        this.endFlag = endFlag;
    }

    public int getTextId() {
        return textId;
    }

    public void setTextId(int textId) {
        this.textId = textId;
    }

    public int getAsrInfoSize() {
        return asrInfoSize;
    }

    public void setAsrInfoSize(int asrInfoSize) {
        this.asrInfoSize = asrInfoSize;
    }

    /**
     * Returns the stored array itself, so writing into it alters this message.
     */
    public AsrInfo[] getAsrInfo() {
        return asrInfo;
    }

    public void setAsrInfo(AsrInfo[] asrInfo) {
        this.asrInfo = asrInfo;
    }

    public AsrInfo[] getAsrRefinedInfo() {
        return asrRefinedInfo;
    }

    public void setAsrRefinedInfo(AsrInfo[] asrRefinedInfo) {
        this.asrRefinedInfo = asrRefinedInfo;
    }

    @Override
    public String toString() {
        // Arrays.toString prints each element through AsrInfo.toString inside brackets. It prints
        // null for a null array or a null element.
        return "AsrResultMsg{" +
                "startTime=" + startTime +
                ", endTime=" + endTime +
                ", userName='" + userName + '\'' +
                ", endFlag='" + endFlag + '\'' +
                ", textId=" + textId +
                ", asrInfoSize=" + asrInfoSize +
                ", asrInfo=" + Arrays.toString(asrInfo) +
                ", asrRefinedInfo=" + Arrays.toString(asrRefinedInfo) +
                '}';
    }
}
