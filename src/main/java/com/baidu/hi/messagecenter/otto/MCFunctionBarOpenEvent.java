package com.baidu.hi.messagecenter.otto;

import android.os.Bundle;

import com.baidu.hi.OttoEvent;

/**
 * 消息中心，功能栏状态事件
 * 收起/弹出
 */

public class MCFunctionBarOpenEvent extends OttoEvent {

    /**
     * Only isShow is final. Fields a constructor does not set stay null, 0 or false.
     */
    public final boolean isShow;
    private Bundle bundle;
    private String openFragmentName;
    private long chatId;
    private int chatType;
    private boolean cleanActivityAnim;
    private String activityHashCode;


    /**
     * Sets only the activity hash code. Bundle and fragment name stay null, and chatId and
     * chatType stay 0.
     */
    public MCFunctionBarOpenEvent(boolean isShow, String activityHashCode) {
        this.isShow = isShow;
        this.activityHashCode = activityHashCode;
    }

    /**
     * activityHashCode and openFragmentName stay null here, and chatId stays 0.
     */
    public MCFunctionBarOpenEvent(boolean isShow, Bundle bundle) {
        this.isShow = isShow;
        this.bundle = bundle;
    }

    public MCFunctionBarOpenEvent(boolean isShow, long chatId, int chatType, Bundle bundle, String openFragmentName) {
        this.isShow = isShow;
        this.chatId = chatId;
        this.chatType = chatType;
        this.bundle = bundle;
        this.openFragmentName = openFragmentName;
    }

    /**
     * Same as the five-argument constructor, plus the cleanActivityAnim flag, which otherwise
     * defaults to false.
     */
    public MCFunctionBarOpenEvent(boolean isShow, long chatId, int chatType, Bundle bundle, String openFragmentName, boolean isCleanActivityAnim) {
        this.isShow = isShow;
        this.chatId = chatId;
        this.chatType = chatType;
        this.bundle = bundle;
        this.openFragmentName = openFragmentName;
        this.cleanActivityAnim = isCleanActivityAnim;
    }

    public String getActivityHashCode() {
        return activityHashCode;
    }

    public boolean isCleanActivityAnim() {
        return cleanActivityAnim;
    }

    public void setCleanActivityAnim(boolean cleanActivityAnim) {
        this.cleanActivityAnim = cleanActivityAnim;
    }

    public boolean isShow() {
        return isShow;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public long getChatId() {
        return chatId;
    }

    public void setChatId(long chatId) {
        this.chatId = chatId;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public String getOpenFragmentName() {
        return openFragmentName;
    }
}
