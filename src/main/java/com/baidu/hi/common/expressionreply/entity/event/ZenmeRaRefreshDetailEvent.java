/*
 * Event reporting the outcome of a detail refresh for one expression on one message. A user list
 * page acts on it only when the chat id, chat type, both message keys, expression id and
 * expression type all match its own. It then switches its view by status.
 */
package com.baidu.hi.common.expressionreply.entity.event;

import androidx.annotation.NonNull;

import com.baidu.hi.OttoEvent;
import com.baidu.hi.common.expressionreply.Constant;
import com.baidu.hi.common.expressionreply.entity.bean.MsgReplyExpEntity;

public class ZenmeRaRefreshDetailEvent extends OttoEvent {

    /**
     * Value from Constant.DetailRefresh. The list page answers 1 with a tappable empty view that
     * re-requests the detail, 2 with another empty view, and 3 by showing the list.
     */
    @Constant.DetailRefresh
    public final int status;

    @NonNull
    private final MsgReplyExpEntity expEntity;
    private final int chatType;
    private final long chatId;
    private final long msgKeyOne;
    private final long msgId2;

    public ZenmeRaRefreshDetailEvent(@Constant.DetailRefresh int status, @NonNull MsgReplyExpEntity expEntity,
                                      long chatId, int chatType, long msgKeyOne, long msgId2) {
        this.status = status;
        this.expEntity = expEntity;
        this.chatType = chatType;
        this.chatId = chatId;
        this.msgKeyOne = msgKeyOne;
        this.msgId2 = msgId2;
    }

    @NonNull
    public MsgReplyExpEntity getExpEntity() {
        return expEntity;
    }

    public int getStatus() {
        return status;
    }

    public long getChatId() {
        return chatId;
    }

    public int getChatType() {
        return chatType;
    }

    public long getMsgId2() {
        return msgId2;
    }

    public long getMsgKeyOne() {
        return msgKeyOne;
    }
}
