/*
 * Tells chat listeners that chain-finger content changed for one chat. The event carries the chat
 * id and type, a delay flag, and a list of message-id and attachment pairs that grows through
 * addStruct.
 */
package com.baidu.hi.common.chainfinger;

import androidx.annotation.NonNull;

import com.baidu.hi.common.chat.itemrequest.entity.ChainFinger;
import com.baidu.hi.OttoEvent;

import java.util.ArrayList;
import java.util.List;

public class StarLinkContentChangedOttoEvent extends OttoEvent {
        //支持多个场景（发消息，解析返回）
    private final List<ChaterStruct> chaterStructs = new ArrayList<>();
    private final long chatId;
    private final int chatType;
    private final boolean refreshChatDelay; //是否应该延迟刷新,链接要显示动画，不可时机太早

    public StarLinkContentChangedOttoEvent(long chatId, int chatType, boolean refreshChatDelay) {
        this.chatId = chatId;
        this.chatType = chatType;
        this.refreshChatDelay = refreshChatDelay;
    }

    /**
     * Appends in call order; the attachment list is stored as given, without copying.
     */
    public void addStruct(long sBaseMsgId, List<ChainFinger> attachment) {
        chaterStructs.add(new ChaterStruct(sBaseMsgId, attachment));
    }

    public long getChatId() {
        return chatId;
    }

    public int getChatType() {
        return chatType;
    }

    /**
     * Returns the event's own mutable list, so a receiver's additions are seen by every other
     * holder of the event.
     */
    public List<ChaterStruct> getChaterStructs() {
        return chaterStructs;
    }

    public boolean isRefreshChatDelay() {
        return refreshChatDelay;
    }

    /**
     * Pairs a base message id with its chain-finger attachments; toString prints both.
     */
    public static class ChaterStruct {
        public final long baseMsgId;
        public final List<ChainFinger> attachment;

        public ChaterStruct(long baseMsgId, List<ChainFinger> attachment) {
            this.baseMsgId = baseMsgId;
            this.attachment = attachment;
        }

        public List<ChainFinger> getAttachment() {
            return attachment;
        }

        public long getBaseMsgId() {
            return baseMsgId;
        }

        @Override
        @NonNull
        public String toString() {
            return "Struct{" +
                    "sBaseMsgId=" + baseMsgId +
                    ", attachment=" + attachment +
                    '}';
        }
    }
}
