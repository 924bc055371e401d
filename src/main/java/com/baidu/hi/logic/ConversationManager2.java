package com.baidu.hi.logic;

/**
 * Older name of ContactLogic: the callers that still use it reach the same single instance.
 */
public final class ConversationManager2 {

    private ConversationManager2() {
    }

    public static ContactLogic getInstance() {
        return ContactLogic.getInstance();
    }

    public static boolean isBlocked(long imid) {
        return ContactLogic.isBlocked(imid);
    }
}
