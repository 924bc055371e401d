package com.baidu.hi.logic;

import android.database.Cursor;
import android.text.TextUtils;

import com.baidu.hi.HiApplication;
import com.baidu.hi.cache.ConversationCache;
import com.baidu.hi.entity.Group;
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
    /** The list's own rows keep their kind in msg_type: 1 the system messages, 1001 and 1002 the folders (type 10). */
    public static final int SYSTEM_MESSAGES_KIND = 1;
    public static final int GROUP_ASSISTANT_KIND = 1001;
    public static final int PA_BOX_KIND = 1002;
    public static final int FOLDER_TYPE = 10;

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
        List<String> written = new ArrayList<>();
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
            // the chat's row (a chat without one gets it) with its unread count, raised by the received messages:
            // type is the chat type; a group or topic keeps its id in gid and the sender in opposite_uid
            int chatType = newest.getMsgType();
            ConversationValueBuilder builder = ConversationValueBuilder.create();
            dao.fillConversationBuilder(newest.getPeerId(), chatType, new String[]{"unread_count", "pa_box_status"}, builder);
            builder.getValue().setType(chatType);
            builder.putType();
            if (chatType == 2 || chatType == 6) {
                builder.setGid(newest.getPeerId());
                // a group whose messages go to the group assistant (scheme 5) is listed there
                Group group = GroupLogic.getInstance().getGroup(newest.getPeerId());
                builder.getValue().updateMsgTypeFlags(group == null ? 0 : group.scheme);
                builder.putGroupAssistantStatus();
            }
            if (incoming > 0) {
                builder.setUnreadCount(builder.getValue().getUnreadCount() + incoming);
            }
            dao.insertOrUpdateBuilder(setLastMessage(builder.setOppositeUid(newest.getOppositeUid()).setEffective(true), newest));
            written.add(ConversationCache.buildKey(newest.getPeerId(), chatType));
            // a chat in a folder also raises the folder's row on the main list
            int folder = builder.getValue().getGroupAssistantStatus() == 1 ? GROUP_ASSISTANT_KIND
                    : builder.getValue().getPaBoxStatus() == 1 ? PA_BOX_KIND : 0;
            if (folder != 0) {
                ConversationValueBuilder folderRow = folderBuilder(dao, folder);
                if (newest.getMsgKeyOne() >= folderRow.getValue().getMsgKeyOne()) {
                    setLastMessage(folderRow.setOppositeUid(newest.getPeerId()), newest);
                }
                // a group assistant turned off in the settings (status -1) stays hidden
                dao.insertOrUpdateBuilder(folderRow.setEffective(folderRow.getValue().getGroupAssistantStatus() != -1)
                        .setUnreadCount(folderRow.getValue().getUnreadCount() + incoming));
                written.add(ConversationCache.buildKey(folder, FOLDER_TYPE));
            }
        }
        if (written.isEmpty()) {
            return;
        }
        ConversationCache cache = ConversationCache.getInstance();
        for (String key : written) {
            cache.entries.remove(key);
        }
        ConversationLogic.getInstance().refreshAtTips();
        updateBadgeAsync();
    }

    /** The message as the row's last one. */
    public static ConversationValueBuilder setLastMessage(ConversationValueBuilder builder, MessageChat message) {
        return builder.setKeyOne(message.getMsgKeyOne()).setSentStatus(message.getSentStatus())
                .setDisplayMsgType(message.getMsgAType())
                // the list shows the message's display text (the body is its XML)
                .setMsgBody(TextUtils.isEmpty(message.getContent()) ? message.getMsgBody() : message.getContent());
    }

    /**
     * The folder row (group assistant 1001 or public account box 1002, keyed by its kind; its
     * opposite_uid is the chat its last message came from) on the main list, read from the table
     * when it is there. A new one holds no message yet (sent status -1, as received ones).
     */
    public static ConversationValueBuilder folderBuilder(ConversationDBUtil dao, int kind) {
        ConversationValueBuilder builder = ConversationValueBuilder.create();
        builder.getValue().setSendOrReceiveStatus(-1);
        dao.fillConversationBuilder(kind, FOLDER_TYPE, new String[]{"unread_count", "msg_key_one", "group_assistant_status"}, builder);
        builder.getValue().setType(FOLDER_TYPE);
        builder.putType();
        return builder.setMsgType(kind);
    }

    /**
     * The verify box (row of chat 1, type 0, kind 1) shows the newest system message and its
     * unread count.
     */
    public void processSysMessage(SysMessage message, int unreadCount) {
        ConversationDBUtil dao = ConversationDBUtil.getInstance();
        if (dao == null || message == null) {
            return;
        }
        ConversationValueBuilder builder = ConversationValueBuilder.create();
        dao.fillConversationBuilder(VERIFY_BOX_ID, VERIFY_BOX_TYPE, new String[]{"_id"}, builder);
        builder.getValue().setType(VERIFY_BOX_TYPE);
        builder.putType();
        // sent status -1, as a received message's
        builder.setOppositeUid(VERIFY_BOX_ID).setMsgType(SYSTEM_MESSAGES_KIND).setUnreadCount(unreadCount)
                .setKeyOne(message.getBaseMsgId()).setEffective(true).setSentStatus(-1);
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
            // a folder's count repeats its chats'
            cursor = dao.getDatabase().rawQuery("SELECT SUM(" + ConversationTable.unreadCountColumn + ") FROM "
                    + dao.getTableName() + " WHERE " + ConversationTable.effectiveColumn + "=? AND "
                    + ConversationTable.typeColumn + "<>?", new String[]{"1", String.valueOf(FOLDER_TYPE)});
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
