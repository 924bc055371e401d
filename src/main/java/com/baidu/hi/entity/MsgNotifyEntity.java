/*
 * Mutable holder pairing an int notify id with a chat message string. It is either built empty and
 * filled through setters, or built in one step with the two-argument constructor.
 */
package com.baidu.hi.entity;

import com.baidu.hi.ArHolderA;

public class MsgNotifyEntity extends ArHolderA {
    private int msgNotifyId;
    private String messageChat;

    public MsgNotifyEntity() {
    }

    public MsgNotifyEntity(int msgNotifyId, String messageChat) {
        this.msgNotifyId = msgNotifyId;
        this.messageChat = messageChat;
    }

    public String getMessageChat() {
        return messageChat;
    }

    public int getMsgNotifyId() {
        return msgNotifyId;
    }

    public void setMessageChat(String messageChat) {
        this.messageChat = messageChat;
    }

    public void setMsgNotifyId(int msgNotifyId) {
        this.msgNotifyId = msgNotifyId;
    }

    @Override
    public String toString() {
        // Prints both fields without quotes, e.g. id 3 and message hi give
        // MsgNotifyEntity{msgNotifyId=3, messageChat=hi}.
        return "MsgNotifyEntity{" +
                "msgNotifyId=" + msgNotifyId +
                ", messageChat=" + messageChat +
                '}';
    }
}
