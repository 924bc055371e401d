/*
 * Holds one chat message prepared for mixed image-and-text display: chat id and type, the raw body
 * and message type, the card image entries it contains, and a buffer for the text to show. The
 * buffer is final and handed out by getDisplayBuilder so callers append to it in place.
 * getDisplayMsg returns a fresh string of whatever has been appended so far.
 */
package com.baidu.hi.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 聊天页图文混排实体
 */
public class ImgTextEntity implements Serializable {

    /* 会话id */
    private long chatId;

    /* 会话类型 */
    private int chatType;

    //原始消息body
    private String msgBody;

    //消息的类型
    private int msgType;

    //消息中包含的卡片信息列表
    private List<CIImgInfo> ciImgInfoList = new ArrayList<>();

    //消息的展示文本
    private final StringBuilder displayBuilder = new StringBuilder();

    public long getChatId() {
        return chatId;
    }

    public int getChatType() {
        return chatType;
    }

    /**
     * Returns the live list, which starts empty, so callers can add entries directly.
     */
    public List<CIImgInfo> getCiImgInfoList() {
        return ciImgInfoList;
    }

    /**
     * Returns the same builder every time; anything appended changes later getDisplayMsg results.
     */
    public StringBuilder getDisplayBuilder() {
        return displayBuilder;
    }

    public String getDisplayMsg() {
        return displayBuilder.toString();
    }

    public String getMsgBody() {
        return msgBody;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setChatId(long chatId) {
        this.chatId = chatId;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    /**
     * Replaces the list reference, so the entity then shares the caller's list, and passing null
     * makes getCiImgInfoList return null.
     */
    public void setCiImgInfoList(List<CIImgInfo> ciImgInfoList) {
        this.ciImgInfoList = ciImgInfoList;
    }

    public void setMsgBody(String msgBody) {
        this.msgBody = msgBody;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }
}
