/*
 * Immutable event that carries one chat's id and type, a list of MessageChat items and a forward
 * flag, all set once in the constructor.
 */
package com.baidu.hi.flutter.chat;

import java.util.List;

import newhome.BaseEvent;
import com.baidu.hi.entity.MessageChat;

public class GetImageMsgListReplyEvent extends BaseEvent {

    private final boolean isForward;

    private final List<MessageChat> messageChats;

    private final long chatId;

    private final int chatType;

    public GetImageMsgListReplyEvent(long chatId, int chatType, List<MessageChat> messageChats, boolean isForward) {
        this.chatId = chatId;
        this.chatType = chatType;
        // The list reference is stored as passed, not copied, so later changes the sender makes to
        // it are visible to anyone reading the event.
        this.messageChats = messageChats;
        this.isForward = isForward;
    }

    public long getChatId() {
        return chatId;
    }

    public int getChatType() {
        return chatType;
    }

    public List<MessageChat> getMessageChats() {
        return messageChats;
    }

    public boolean isForward() {
        return isForward;
    }
}
