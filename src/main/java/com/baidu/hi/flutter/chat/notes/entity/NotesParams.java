/*
 * Has the same four fields and the same JSON keys as MultiSelectReceiverParams, so one payload can
 * be parsed into either class. The message list holds FChatInformation items that can be converted
 * back to ChatInformation.
 */
package com.baidu.hi.flutter.chat.notes.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.flutter.chat.multiselect.entity.FChatInformation;

import java.util.List;

import newhome.BaseEntity;

/**
 * @ClassName   : NotesParams
 * @Description : 笔记的跳转参数
 */
public class NotesParams extends BaseEntity {

    @JSONField(name = "chat_id")
    private long chatId;

    /**
     * Null unless the msg_list key is present or the setter is called, so any loop over it needs a
     * null check.
     */
    @JSONField(name = "msg_list")
    private List<FChatInformation> chatInformationList;

    @JSONField(name = "chat_name")
    private String chatName;

    /**
     * An int with no initializer, so it reads as 0 when chat_type is missing from the input.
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
