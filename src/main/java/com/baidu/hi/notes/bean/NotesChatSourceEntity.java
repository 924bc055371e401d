/*
 * Serializable record of where a note came from. It holds the chat's id, type and name, the
 * message and its sender, and the ids of the images in that message. Getters and setters only,
 * with no checks.
 */
package com.baidu.hi.notes.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 笔记的消息来源：会话、消息及其中的图片
 */
public class NotesChatSourceEntity implements Serializable {

    private long chatId;
    /** 1 单聊，2 群聊，3 讨论组，4 其他 */
    private int chatType;
    private String chatName;
    private long chatMsgId;
    private long fromId;
    private long sMsgid2;
    /**
     * Null until set, and stored as given with no copy.
     */
    private List<Long> imgIds;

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

    public String getChatName() {
        return chatName;
    }

    public void setChatName(String chatName) {
        this.chatName = chatName;
    }

    public long getChatMsgId() {
        return chatMsgId;
    }

    public void setChatMsgId(long chatMsgId) {
        this.chatMsgId = chatMsgId;
    }

    public long getFromId() {
        return fromId;
    }

    public void setFromId(long fromId) {
        this.fromId = fromId;
    }

    public long getsMsgid2() {
        return sMsgid2;
    }

    public void setsMsgid2(long sMsgid2) {
        this.sMsgid2 = sMsgid2;
    }

    public List<Long> getImgIds() {
        return imgIds;
    }

    public void setImgIds(List<Long> imgIds) {
        this.imgIds = imgIds;
    }
}
