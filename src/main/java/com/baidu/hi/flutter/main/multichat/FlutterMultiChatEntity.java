/*
 * Data holder for a chat reference: chat id, chat type and two message id values. fastjson maps it
 * to and from JSON using the JSONField key on each field. The accessors only read and write the
 * fields, and any field missing from the JSON keeps the primitive default of 0.
 */
package com.baidu.hi.flutter.main.multichat;

import com.alibaba.fastjson.annotation.JSONField;

import newhome.BaseEntity;

public class FlutterMultiChatEntity extends BaseEntity {
    @JSONField(name = "chat_id")
    private long chatId;

    @JSONField(name = "chat_type")
    private int chatType;

    /**
     * The annotation fixes the JSON key as s_base_msg_id even though the accessors are named
     * getsBaseMsgId and setsBaseMsgId.
     */
    @JSONField(name = "s_base_msg_id")
    private long sBaseMsgId;

    @JSONField(name = "s_msg_id2")
    private long sMsgId2;

    public long getChatId() {
        return chatId;
    }

    public int getChatType() {
        return chatType;
    }

    public long getsBaseMsgId() {
        return sBaseMsgId;
    }

    public long getsMsgId2() {
        return sMsgId2;
    }

    public void setChatId(long chatId) {
        this.chatId = chatId;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public void setsBaseMsgId(long sBaseMsgId) {
        this.sBaseMsgId = sBaseMsgId;
    }

    public void setsMsgId2(long sMsgId2) {
        this.sMsgId2 = sMsgId2;
    }
}
