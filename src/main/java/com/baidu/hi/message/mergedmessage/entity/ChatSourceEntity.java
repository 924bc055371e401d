package com.baidu.hi.message.mergedmessage.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The chat the messages of a merged message come from, with the ids of those messages and of
 * their senders, in the order of the messages.
 */
public class ChatSourceEntity implements Serializable {

    private long chatId;
    private int chatType;
    private String name;
    private List<Long> msgIds = new ArrayList<>();
    private List<Long> smsgId2s = new ArrayList<>();
    private List<Long> fromUids = new ArrayList<>();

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Long> getMsgIds() {
        return msgIds;
    }

    public List<Long> getSmsgId2s() {
        return smsgId2s;
    }

    public List<Long> getFromUids() {
        return fromUids;
    }
}
