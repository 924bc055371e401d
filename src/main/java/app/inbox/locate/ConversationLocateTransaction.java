package app.inbox.locate;

import com.baidu.hi.entity.Conversation;

/**
 * The conversation list stops at conversations with unread messages.
 */
public class ConversationLocateTransaction implements LocateTransaction<Conversation> {

    @Override
    public boolean isLocateTarget(Conversation item) {
        return item != null && item.getUnreadCount() > 0;
    }
}
