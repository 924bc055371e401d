package app.chat.overlay;

/**
 * The chat screen as seen by the presenters of its message list: which chat it shows, whether it
 * is in front, and how to move the list.
 */
public interface ChatHost {
    long getChatImid();

    int getChatType();

    boolean isChatActive();

    boolean isChatResumed();

    /**
     * @param chatMode the list mode (live, history, ...) the presenter found the list in
     */
    void setChatMode(int chatMode);

    void refreshChat();

    /**
     * Scrolls the list to a message; locateType 1 goes to the newest message.
     */
    void jumpToMessage(int locateType, long baseMsgId, long msgId2);
}
