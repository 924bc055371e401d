/*
 * Carries a chat's id, name and type together with a list of FChatInformation messages, all mapped
 * to snake_case JSON keys. Each listed item can be turned back into a ChatInformation through its
 * own conversion methods.
 */
package com.baidu.hi.flutter.chat.multiselect.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

import newhome.BaseEntity;

/**
 * 多选接收参数
 */
public class MultiSelectReceiverParams extends BaseEntity {

    @JSONField(name = "chat_id")
    private long chatId;

    /**
     * Has no initializer, so it stays null when msg_list is absent or never set. Callers must
     * check it before iterating.
     */
    @JSONField(name = "msg_list")
    private List<FChatInformation> chatInformationList;

    @JSONField(name = "chat_name")
    private String chatName;

    /**
     * A plain int, so a missing chat_type reads as 0 rather than null.
     */
    @JSONField(name = "chat_type")
    private int chatType;

    public long getChatId() {
        return chatId;
    }

    public List<FChatInformation> getChatInformationList() {
        return chatInformationList;
    }

    public String getChatName() {
        return chatName;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatId(long chatId) {
        this.chatId = chatId;
    }

    public void setChatInformationList(List<FChatInformation> chatInformationList) {
        this.chatInformationList = chatInformationList;
    }

    public void setChatName(String chatName) {
        this.chatName = chatName;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }
}
