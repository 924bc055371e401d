/*
 * Event carrying text meant for the input box of one chat, identified by chat id and chat type.
 * The constructor sets all three fields, and the setters let a holder change them afterwards.
 */
package com.baidu.hi.common.bot;

import com.baidu.hi.BaseEvent;

/**
 * @description: 发送文本到聊天输入框
 **/
public class SendToChatInputEvent extends BaseEvent {
    //chatId
    private long chatId;
    //chatType
    private int chatType;
    //内容
    private String content;

    public SendToChatInputEvent(long cId, int cType, String c) {
        this.chatId = cId;
        this.chatType = cType;
        this.content = c;
    }

    public long getChatId() {
        return chatId;
    }

    public int getChatType() {
        return chatType;
    }

    public String getContent() {
        return content;
    }

    public void setChatId(long chatId) {
        this.chatId = chatId;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
