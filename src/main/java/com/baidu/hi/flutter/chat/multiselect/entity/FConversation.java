/*
 * Pairs a chat id with a chat type under the JSON keys chat_id and chat_type. Deserialization uses
 * the no-argument constructor and setters, while the two-argument constructor sets both fields
 * directly.
 */
package com.baidu.hi.flutter.chat.multiselect.entity;

import com.alibaba.fastjson.annotation.JSONField;

import newhome.BaseEntity;

/**
 * flutter用Conversation实体类
 */
@SuppressWarnings("WeakerAccess")
public class FConversation extends BaseEntity {

    @JSONField(name = "chat_id")
    private long chatId;

    @JSONField(name = "chat_type")
    private int chatType;

    public FConversation() {}

    public FConversation(long chatId, int chatType) {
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
