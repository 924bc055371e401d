/*
 * Carries one local chat event (chat id and type, sender, action, data and an at-reminder flag) as
 * a BaseEvent whose fields are set once in the constructor and read through getters.
 */
package com.baidu.hi.message.syribex.interactivity.entity.event;

import newhome.BaseEvent;

public class DCLocalEventOttoEvent extends BaseEvent {

    private final long chatId;
    private final int chatType;
    private final String action;
    private final String data;
    private final long from;
    private boolean needAt;

    /**
     * The sender id comes third, before action and data, so callers must follow this argument
     * order.
     */
    public DCLocalEventOttoEvent(long chatId, int chatType, long from, String action, String data, int reminderMask) {
        this.chatId = chatId;
        this.chatType = chatType;
        this.action = action;
        this.data = data;
        this.from = from;
        // Only a reminderMask of exactly 1 sets needAt; 0, 3 or any other value leaves it false.
        this.needAt = reminderMask == 1;
    }

    public String getAction() {
        return action;
    }

    public long getChatId() {
        return chatId;
    }

    public int getChatType() {
        return chatType;
    }

    public String getData() {
        return data;
    }

    public long getFrom() {
        return from;
    }

    public boolean isNeedAt() {
        return needAt;
    }
}
