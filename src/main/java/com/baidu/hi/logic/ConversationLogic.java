package com.baidu.hi.logic;

import com.baidu.hi.cache.ConversationCache;
import com.baidu.hi.entity.Conversation;

import app.messaging.ConversationNotifier;

/**
 * The conversation list's logic: a chat's display name (the group's or the contact's), and
 * taking a chat off the list.
 */
public class ConversationLogic {
    public static final String TAG = "ConversationLogic";

    public static volatile ConversationLogic instance;

    public static ConversationLogic getInstance() {
        if (instance == null) {
            synchronized (ConversationLogic.class) {
                if (instance == null) {
                    instance = new ConversationLogic();
                }
            }
        }
        return instance;
    }

    /**
     * The group's name for group and topic chats (types 2 and 6), the contact's otherwise; the id
     * when the chat is not known locally.
     */
    public String getConversationName(int chatType, long chatId) {
        return ConversationNotifier.getInstance().getConversationName(chatType, chatId);
    }

    public String getConversationDisplayName(Conversation conversation) {
        return getConversationName(conversation.getType(), conversation.getPeerId());
    }

    /**
     * Takes the chat off the list: it leaves the cache and is hidden in the conversation table.
     */
    public void deleteConversation(int chatType, long chatId) {
        ConversationCache.getInstance().markConversationDeleted(chatId, chatType);
    }

    public void removeConversationById(int chatType, long chatId) {
        deleteConversation(chatType, chatId);
    }

    /**
     * False for a null conversation; true once the chat is off the list.
     */
    public boolean removeConversation(Conversation conversation) {
        if (conversation == null) {
            return false;
        }
        deleteConversation(conversation.getType(), conversation.getPeerId());
        return true;
    }
}
