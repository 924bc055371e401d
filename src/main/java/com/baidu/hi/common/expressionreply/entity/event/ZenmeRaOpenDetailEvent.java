/*
 * Event that opens or closes the expression reply detail. The no-argument constructor builds a
 * close request with every other field at its default. The full constructor carries the reply
 * entity, the expression id and type, and the chat and message keys that say which message's
 * replies to show.
 */
package com.baidu.hi.common.expressionreply.entity.event;

import androidx.annotation.Nullable;

import com.baidu.hi.OttoEvent;
import com.baidu.hi.common.expressionreply.entity.bean.MsgReplyEntity;

public class ZenmeRaOpenDetailEvent extends OttoEvent {
    private final boolean isShow;
    private String expId;
    private int expType;
    private long chatId;
    private int chatType;
    private long msgKeyOne;
    private long msgId2;
    private MsgReplyEntity msgReplyEntity;

    /**
     * Close request: isShow is false and the reply entity stays null.
     */
    public ZenmeRaOpenDetailEvent() {
        this.isShow = false;
    }

    public ZenmeRaOpenDetailEvent(@Nullable MsgReplyEntity msgReplyEntity, String expId, int expType,
                                   long chatId, int chatType, long msgKeyOne, long msgId2) {
        // Show is derived from the entity alone, so a null entity turns even a full-argument event
        // into a close request.
        this.isShow = msgReplyEntity != null;
        this.msgReplyEntity = msgReplyEntity;
        this.expId = expId;
        this.expType = expType;
        this.chatId = chatId;
        this.chatType = chatType;
        this.msgKeyOne = msgKeyOne;
        this.msgId2 = msgId2;
    }

    public long getChatId() {
        return chatId;
    }

    public int getChatType() {
        return chatType;
    }

    public String getExpId() {
        return expId;
    }

    public int getExpType() {
        return expType;
    }

    public long getMsgId2() {
        return msgId2;
    }

    public boolean isShow() {
        return isShow;
    }

    public long getMsgKeyOne() {
        return msgKeyOne;
    }

    @Nullable
    public MsgReplyEntity getMsgReplyEntity() {
        return msgReplyEntity;
    }
}
