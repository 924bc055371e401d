package com.baidu.hi.eapp.event;

import com.baidu.hi.BaseEvent;

/**
 * Asks the chat to put a recalled message back into the input (or into the draft, for rich text).
 */
public class RecallMsgEditAgainEvent extends BaseEvent {
    public long chatId;
    public int chatType;
    public CharSequence recallMsg;
    public boolean isRichText;

    public RecallMsgEditAgainEvent(long chatId, int chatType, CharSequence recallMsg) {
        this(chatId, chatType, recallMsg, false);
    }

    public RecallMsgEditAgainEvent(long chatId, int chatType, CharSequence recallMsg, boolean isRichText) {
        this.chatId = chatId;
        this.chatType = chatType;
        this.recallMsg = recallMsg;
        this.isRichText = isRichText;
    }
}
