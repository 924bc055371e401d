package com.baidu.hi.cache;

import androidx.annotation.Nullable;

import android.database.Cursor;

import com.baidu.hi.entity.Conversation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.db.ConversationDBUtil;
import app.db.ConversationTable;
import chatpage.ChatFragmentBase;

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

    public static final String EFFECTIVE = ConversationTable.effectiveColumn + "=1";
    /** Chats folded into the group assistant (status 1) or the public account box (status 1) stay off the main list. */
    public static final String MAIN_SELECTION = ConversationTable.groupAssistantStatusColumn + "<>1 AND "
            + ConversationTable.paBoxStatusColumn + "<>1";
    public static final String SECONDARY_SELECTION = ConversationTable.groupAssistantStatusColumn + "=1";
    public static final String PUBLIC_SELECTION = ConversationTable.paBoxStatusColumn + "=1";
    /** Newest last message first: its key (msg_key_one) carries its server time above the low 20 bits. */
    public static final String TIME_ORDER = ConversationTable.msgKeyOneColumn + " DESC";
    public static final String TOP_FIRST_ORDER = ConversationTable.isTopColumn + " DESC, "
            + ConversationTable.topOrderColumn + " ASC, " + TIME_ORDER;

    /**
     * Reads the rows the selection picks, newest first (pinned first with topFirst), caches each and
     * returns them; empty when no user store is open.
     */
    public List<Conversation> load(String selection, boolean topFirst, boolean effectiveOnly, int limit) {
        ConversationDBUtil dao = ConversationDBUtil.getInstance();
        if (dao == null) {
            return new ArrayList<>();
        }
        String where = effectiveOnly ? "(" + selection + ") AND " + EFFECTIVE : selection;
        String order = topFirst ? TOP_FIRST_ORDER : TIME_ORDER;
        List<Conversation> list = limit > 0 ? dao.listWhereLimit(where, null, order, String.valueOf(limit))
                : dao.listWhere(where, null, order);
        List<Conversation> result = new ArrayList<>(list);
        for (Conversation conversation : result) {
            entries.put(conversation.getConversationKey(), conversation);
        }
        return result;
    }

    /** The main list on the first load: every shown conversation, pinned first. */
    public List<Conversation> getInitMainList() {
        return load(MAIN_SELECTION, true, true, 0);
    }

    public List<Conversation> getMainList(int limit, boolean topFirst, boolean effectiveOnly) {
        return load(MAIN_SELECTION, topFirst, effectiveOnly, limit);
    }

    /** The group assistant's chats. */
    public List<Conversation> getInitSecondaryList() {
        return load(SECONDARY_SELECTION, true, true, 0);
    }

    public List<Conversation> getSecondaryList() {
        return load(SECONDARY_SELECTION, false, true, 0);
    }

    /** The public account box's chats. */
    public List<Conversation> getInitPublicList() {
        return load(PUBLIC_SELECTION, true, true, 0);
    }

    public List<Conversation> getPublicList() {
        return load(PUBLIC_SELECTION, false, true, 0);
    }

    /**
     * Every conversation a share may target (hidden ones with withHidden), pinned first with
     * topFirst; the caller filters by its flags and by withSelf.
     */
    public List<Conversation> getFilteredConversations(int flags, boolean withSelf, boolean withHidden, boolean topFirst) {
        return load("1=1", topFirst, !withHidden, 0);
    }

    /** The conversation of each chat page, in the pages' order (null where a chat has none). */
    public List<Conversation> getConversationsForRefs(List<ChatFragmentBase> fragments) {
        List<Conversation> result = new ArrayList<>(fragments.size());
        for (ChatFragmentBase fragment : fragments) {
            result.add(fragment == null ? null : getConversation(fragment.getChatId(), fragment.getChatType(), true));
        }
        return result;
    }

    /** Unread messages of all shown conversations, those of excluded (when given) left out. */
    public int getUnreadCount(@Nullable Conversation excluded) {
        ConversationDBUtil dao = ConversationDBUtil.getInstance();
        int total = 0;
        if (dao != null) {
            // a folder's (type 10) count repeats its chats'
            Cursor cursor = dao.rawQuery2("SELECT SUM(" + ConversationTable.unreadCountColumn + ") FROM "
                    + ConversationDBUtil.TABLE_NAME + " WHERE " + EFFECTIVE + " AND " + ConversationTable.typeColumn + "<>?",
                    new String[]{"10"});
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    total = cursor.getInt(0);
                }
                cursor.close();
            }
        }
        if (excluded != null) {
            total -= Math.max(excluded.getUnreadCount(), 0);
        }
        return Math.max(total, 0);
    }

    /**
     * Mirrors SettingDao's change of the group assistant entry (chat type 1001) on the cached
     * conversations: shown with status 0, or hidden with status -1.
     */
    public void setGroupAssistantEnabled(boolean enabled) {
        for (Conversation conversation : entries.values()) {
            if (conversation.getMsgType() == 1001) {
                conversation.setEffective(enabled);
                conversation.setGroupAssistantStatus(enabled ? 0 : -1);
            }
        }
    }

    public void clearCache() {
        entries.clear();
    }
}
