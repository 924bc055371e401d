package com.baidu.hi.logic;

/**
 * Older name of ChatLogic: the callers that still use it reach the same single instance.
 */
public final class ChatSendManager {

    private ChatSendManager() {
    }

    public static ChatLogic getInstance() {
        return ChatLogic.getInstance();
    }
}
