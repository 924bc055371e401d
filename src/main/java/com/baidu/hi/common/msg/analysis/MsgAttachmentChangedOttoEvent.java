/*
 * Carries updated message attachments for one chat: the chat id and type, whether the list refresh
 * should be delayed, the receive time, and a list of message id and attachment pairs. The
 * constructor fixes the scalar fields, and pairs are appended afterwards with addStruct.
 * MsgAnalysisPresenter matches each pair to a list entry by its msgId.
 */
package com.baidu.hi.common.msg.analysis;

import androidx.annotation.NonNull;

import com.baidu.hi.syribex.engine.bean.MsgAttachment;
import com.baidu.hi.OttoEvent;

import java.util.ArrayList;
import java.util.List;

public class MsgAttachmentChangedOttoEvent extends OttoEvent {
    /**
     * Returned directly by getChaterStructs, so a reader holding the list also sees pairs added
     * later; duplicate ids are kept.
     */
    private final List<ChaterStruct> chaterStructs = new ArrayList<>();
    private final long chatId;
    private final int chatType;
    /**
     * 是否需要延迟刷新
     */
    private final boolean refreshChatDelay;

    /**
     * Consumers report message URLs only when this is above 0.
     */
    private final long receiveTime;

    public MsgAttachmentChangedOttoEvent(long chatId, int chatType, boolean refreshChatDelay, long receiveTime) {
        this.chatId = chatId;
        this.chatType = chatType;
        this.refreshChatDelay = refreshChatDelay;
        this.receiveTime = receiveTime;
    }

    /**
     * Appends the pair; nothing checks msgAttachment for null or msgId for repeats.
     */
    public void addStruct(long msgId, MsgAttachment msgAttachment) {
        chaterStructs.add(new ChaterStruct(msgId, msgAttachment));
    }

    public long getChatId() {
        return chatId;
    }

    public int getChatType() {
        return chatType;
    }

    public List<ChaterStruct> getChaterStructs() {
        return chaterStructs;
    }

    public long getReceiveTime() {
        return receiveTime;
    }

    public boolean isRefreshChatDelay() {
        return refreshChatDelay;
    }

    /**
     * Immutable pair of a message id and its new attachment.
     */
    public static class ChaterStruct {
        /** 消息ID */
        public final long msgId;
        /** 附件实体 */
        public final MsgAttachment attachment;

        public ChaterStruct(long msgId, MsgAttachment attachment) {
            this.msgId = msgId;
            this.attachment = attachment;
        }

        public MsgAttachment getAttachment() {
            return attachment;
        }

        public long getMsgId() {
            return msgId;
        }

        @NonNull
        @Override
        public String toString() {
            return "Struct{" +
                    "sBaseMsgId=" + msgId +
                    ", attachment=" + attachment +
                    '}';
        }
    }
}
