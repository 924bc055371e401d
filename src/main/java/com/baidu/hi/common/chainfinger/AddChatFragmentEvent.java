/*
 * Carries a chat id and a chat type as an OttoEvent payload; the constructor sets both, the
 * setters can change them later, and neither value is checked.
 */
package com.baidu.hi.common.chainfinger;

import com.baidu.hi.OttoEvent;

public class AddChatFragmentEvent extends OttoEvent {
    private long chatId;
    private int chatType;

    public AddChatFragmentEvent(long chatId, int chatType) {
        this.chatId = chatId;
        this.chatType = chatType;
    }

    public long getChatId() {
        return chatId;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatId(long chatId) {
        this.chatId = chatId;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

}
