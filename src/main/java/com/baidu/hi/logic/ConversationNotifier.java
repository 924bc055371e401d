package com.baidu.hi.logic;

/**
 * Older name of ConversationLogic: the callers that still use it reach the same single instance.
 */
public final class ConversationNotifier {

    private ConversationNotifier() {
    }

    public static ConversationLogic getInstance() {
        return ConversationLogic.getInstance();
    }
}
