package com.baidu.hi.logic;

import com.baidu.hi.cache.ConversationCache;
import com.baidu.hi.entity.Conversation;
import com.baidu.hi.utils.TaskExecutor;

import app.db.ConversationDBUtil;
import app.values.ConversationValueBuilder;

/**
 * Marks a chat unread by hand: its conversation keeps a user unread count until it is read again.
 */
public final class MessageReadHelper {

    private MessageReadHelper() {
    }

    public static void sendUnread(final long chatId, final int chatType) {
        TaskExecutor.getInstance().execute(() -> {
            Conversation conversation = ConversationCache.getInstance().getConversation(chatId, chatType, true);
            if (conversation == null) {
                return;
            }
            ConversationValueBuilder builder = new ConversationValueBuilder(conversation)
                    .setUserUnreadCount(1).setUserUnreadTime(System.currentTimeMillis());
            ConversationDBUtil dao = ConversationDBUtil.getInstance();
            if (dao != null) {
                dao.updateByChat(chatId, chatType, builder.getContentValues());
            }
        });
    }
}
