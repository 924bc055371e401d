package com.baidu.hi.logic;

import android.database.Cursor;
import android.text.TextUtils;

import com.baidu.hi.HiApplication;
import com.baidu.hi.cache.ConversationCache;
import com.baidu.hi.entity.MessageChat;
import com.baidu.hi.entity.SysMessage;
import com.baidu.hi.utils.BadgeManager;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.TaskExecutor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.db.ConversationDBUtil;
import app.db.ConversationTable;
import app.values.ConversationValueBuilder;

/**
 * The recent conversations: keeps each chat's row in step with its newest message, reloads a chat
 * into the conversation cache, and redraws the list and the launcher badge.
 */
public class RecentConversationLogic {
    public static final String TAG = "RecentConversationLogic";

    public static final long VERIFY_BOX_ID = 1L;
    public static final int VERIFY_BOX_TYPE = 0;

    public static volatile RecentConversationLogic instance;

    public static RecentConversationLogic getInstance() {
        if (instance == null) {
            synchronized (RecentConversationLogic.class) {
                if (instance == null) {
                    instance = new RecentConversationLogic();
                }
            }
        }
        return instance;
    }

    /**
     * Rereads the chat's row into the cache, then redraws the list and the badge.
     */
    public void refresh(long chatId, int chatType) {
        ConversationCache cache = ConversationCache.getInstance();
        cache.entries.remove(ConversationCache.buildKey(chatId, chatType));
        cache.getConversation(chatId, chatType, true);
        ConversationLogic.getInstance().refreshAtTips();
        updateBadgeAsync();
    }

    /**
     * Messages by conversation key: each chat's row takes the newest one (highest msg key) as its
     * last message.
     */
    public void updateLastMessages(Map<String, List<MessageChat>> messagesByConversation) {
        ConversationDBUtil dao = ConversationDBUtil.getInstance();
        if (dao == null || messagesByConversation == null) {
            return;
        }
        List<ConversationValueBuilder> builders = new ArrayList<>();
        List<MessageChat> newestChats = new ArrayList<>();
        for (List<MessageChat> chats : messagesByConversation.values()) {
            MessageChat newest = null;
            int incoming = 0;
            for (MessageChat chat : chats) {
                if (chat != null && (newest == null || chat.getMsgKeyOne() > newest.getMsgKeyOne())) {
                    newest = chat;
                }
                if (chat != null && !chat.isInOut()) {
                    incoming++;
                }
            }
            if (newest == null) {
                continue;
            }
            newestChats.add(newest);
            // the chat's row (a chat without one gets it) with its unread count, raised by the received messages
            ConversationValueBuilder builder = ConversationValueBuilder.create();
            dao.fillConversationBuilder(newest.getPeerId(), newest.getMsgType(), new String[]{"unread_count"}, builder);
            builder.setOppositeUid(newest.getPeerId()).setMsgType(newest.getMsgType())
                    .setKeyOne(newest.getMsgKeyOne()).setEffective(true)
                    .setSentStatus(newest.getSentStatus()).setDisplayMsgType(newest.getMsgAType())
                    // the list shows the message's display text (the body is its XML)
                    .setMsgBody(TextUtils.isEmpty(newest.getContent()) ? newest.getMsgBody() : newest.getContent());
            if (incoming > 0) {
                builder.setUnreadCount(builder.getValue().getUnreadCount() + incoming);
            }
            builders.add(builder);
        }
        if (builders.isEmpty()) {
            return;
        }
        for (ConversationValueBuilder builder : builders) {
            dao.insertOrUpdateBuilder(builder);
        }
        ConversationCache cache = ConversationCache.getInstance();
        for (MessageChat chat : newestChats) {
            cache.entries.remove(ConversationCache.buildKey(chat.getPeerId(), chat.getMsgType()));
        }
        ConversationLogic.getInstance().refreshAtTips();
        updateBadgeAsync();
    }

    /**
     * The verify box (row of chat 1, type 0) shows the newest system message and its unread count.
     */
    public void processSysMessage(SysMessage message, int unreadCount) {
        ConversationDBUtil dao = ConversationDBUtil.getInstance();
        if (dao == null || message == null) {
            return;
        }
        ConversationValueBuilder builder = ConversationValueBuilder.create();
        dao.fillConversationBuilder(VERIFY_BOX_ID, VERIFY_BOX_TYPE, new String[]{"_id"}, builder);
        builder.setOppositeUid(VERIFY_BOX_ID).setMsgType(VERIFY_BOX_TYPE).setUnreadCount(unreadCount)
                .setKeyOne(message.getBaseMsgId()).setEffective(true);
        dao.insertOrUpdateBuilder(builder);
        refresh(VERIFY_BOX_ID, VERIFY_BOX_TYPE);
    }

    /**
     * Sums the unread counts of the listed conversations off the main thread and sets the badge.
     */
    public void updateBadgeAsync() {
        TaskExecutor.getInstance().runInBackground(new Runnable() {
            @Override
            public void run() {
                BadgeManager.getInstance().setBadgeNum(HiApplication.context, getTotalUnread());
            }
        });
    }

    public int getTotalUnread() {
        ConversationDBUtil dao = ConversationDBUtil.getInstance();
        if (dao == null) {
            return 0;
        }
        Cursor cursor = null;
        try {
            cursor = dao.getDatabase().rawQuery("SELECT SUM(" + ConversationTable.unreadCountColumn + ") FROM "
                    + dao.getTableName() + " WHERE " + ConversationTable.effectiveColumn + "=?", new String[]{"1"});
            return cursor != null && cursor.moveToFirst() ? Math.max(cursor.getInt(0), 0) : 0;
        } catch (Exception e) {
            LogUtil.e(TAG, "getTotalUnread", e);
            return 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
