/*
 * Mutable Otto event holding a chatId and a chatType; the constructor sets both, and plain getters
 * and setters read and replace them without any checks.
 */
package com.baidu.hi.group.otto;

import com.baidu.hi.OttoEvent;

/**
 * App消息列表消息体
 */
public class GroupAppContactsEvent extends OttoEvent {

    private long chatId;

    private int chatType;

    public GroupAppContactsEvent(long chatId, int chatType) {
        this.chatId = chatId;
        this.chatType = chatType;
    }

    public long getChatId() {
        return chatId;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatId(long chatId) {
        this.chatId = chatId;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }
}
