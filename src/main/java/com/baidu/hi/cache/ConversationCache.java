package com.baidu.hi.cache;

import androidx.annotation.Nullable;

import com.baidu.hi.entity.Conversation;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.db.ConversationDBUtil;

/**
 * Conversations by chat, keyed like Conversation.getConversationKey() ("chatId_chatType"). A miss
 * reads the user's conversation table when the caller allows it; deleted conversations leave the
 * cache and are hidden in the table.
 */
public class ConversationCache {
    public static volatile ConversationCache instance;

    public final Map<String, Conversation> entries = new ConcurrentHashMap<>();

    public static ConversationCache getInstance() {
        if (instance == null) {
            synchronized (ConversationCache.class) {
                if (instance == null) {
                    instance = new ConversationCache();
                }
            }
        }
        return instance;
    }

    public static String buildKey(long chatId, int chatType) {
        return chatId + "_" + chatType;
    }

    public String getCacheKey(Conversation conversation) {
        return conversation.getConversationKey();
    }

    /**
     * The cached conversation; with loadFromDb a miss is read from the table (and cached when
     * found). Null when the chat has no conversation (or no user store is open).
     */
    @Nullable
    public Conversation getConversation(long chatId, int chatType, boolean loadFromDb) {
        String key = buildKey(chatId, chatType);
        Conversation conversation = entries.get(key);
        if (conversation == null && loadFromDb) {
            ConversationDBUtil dao = ConversationDBUtil.getInstance();
            conversation = dao == null ? null : dao.getConversation(chatId, chatType);
            if (conversation != null) {
                entries.put(key, conversation);
            }
        }
        return conversation;
    }

    /**
     * Looks the key up in the cache, then in the table when the key has the chatId_chatType form.
     */
    @Nullable
    public Conversation getConversationByKey(String key) {
        if (key == null) {
            return null;
        }
        Conversation conversation = entries.get(key);
        if (conversation != null) {
            return conversation;
        }
        int split = key.lastIndexOf('_');
        if (split <= 0) {
            return null;
        }
        try {
            return getConversation(Long.parseLong(key.substring(0, split)),
                    Integer.parseInt(key.substring(split + 1)), true);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public void markConversationDeleted(long chatId, int chatType) {
        entries.remove(buildKey(chatId, chatType));
        ConversationDBUtil dao = ConversationDBUtil.getInstance();
        if (dao != null) {
            dao.hideConversation(chatId, chatType);
        }
    }

    /**
     * Unread messages of one chat; 0 when it has no conversation.
     */
    public int getUnreadNumber(long chatId, int chatType) {
        Conversation conversation = getConversation(chatId, chatType, true);
        return conversation == null ? 0 : Math.max(conversation.getUnreadCount(), 0);
    }

    /**
     * True until conversations have been cached, so the list does its first full load.
     */
    public boolean needInitLoad() {
        return entries.isEmpty();
    }

    public void clearCache() {
        entries.clear();
    }
}
