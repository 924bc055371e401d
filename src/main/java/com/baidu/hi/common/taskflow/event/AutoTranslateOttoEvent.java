/*
 * An event that carries the chat id and chat type for auto translation. Both values are fixed at
 * construction and are read back through getters.
 */
package com.baidu.hi.common.taskflow.event;

import com.baidu.hi.BaseOttoEvent;

/**
 * Auto Translate
 */
public class AutoTranslateOttoEvent extends BaseOttoEvent {

    private int eventType;

    private final long chatId;
    /**
     * 会话类型
     */
    private final int chatType;

    public AutoTranslateOttoEvent(final long chatId, final int chatType) {
        this.chatId = chatId;
        this.chatType = chatType;
    }

    public long getChatId() {
        return chatId;
    }

    public int getChatType() {
        return chatType;
    }
}
