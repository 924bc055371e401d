package com.baidu.hi.logic;

import android.content.ContentValues;
import android.text.TextUtils;

import com.baidu.hi.cache.ConversationCache;
import com.baidu.hi.entity.Conversation;
import com.baidu.hi.entity.MessageChat;
import com.baidu.hi.utils.TaskExecutor;

import java.util.Collections;

import app.db.ConversationDBUtil;
import app.db.ConversationTable;

/**
 * Keeps the conversation rows in step with what happens locally: a message sent, a draft saved,
 * a read position taken over from another device.
 */
public class ConversationSyncLogic {
    public static volatile ConversationSyncLogic instance;

    public static ConversationSyncLogic getInstance() {
        if (instance == null) {
            synchronized (ConversationSyncLogic.class) {
                if (instance == null) {
                    instance = new ConversationSyncLogic();
                }
            }
        }
        return instance;
    }

    /** A message just stored for sending becomes its chat's last message. */
    public void processSendMessageSync(MessageChat message) {
        if (message != null) {
            RecentConversationLogic.getInstance().updateLastMessages(
                    Collections.singletonMap(message.getChatKey(), Collections.singletonList(message)));
        }
    }

    /** Stores the chat's draft (an empty draft keeps no edit time); refreshList redraws the list. */
    public void updateConversationAsync(long chatId, int chatType, String rawText, boolean receiptHint,
                                        long lastReadTime, boolean refreshList) {
        TaskExecutor.getInstance().execute(() -> {
            ConversationDBUtil dao = ConversationDBUtil.getInstance();
            if (dao == null) {
                return;
            }
            ContentValues values = new ContentValues();
            values.put(ConversationTable.draftContentColumn, rawText);
            values.put(ConversationTable.draftIsReceiptColumn, receiptHint ? 1 : 0);
            values.put(ConversationTable.draftEditTimeColumn, TextUtils.isEmpty(rawText) ? 0 : lastReadTime);
            dao.updateByChat(chatId, chatType, values);
            if (refreshList) {
                TaskExecutor.getInstance().runOnUi(() -> ConversationLogic.getInstance().refreshAtTips());
            }
        });
    }

    /** The chat counts as read up to msgKeyOne (a time shifted left by 20 bits), as another device reported. */
    public void processTimestampSync(long chatId, int chatType, long msgKeyOne) {
        Conversation conversation = ConversationCache.getInstance().getConversation(chatId, chatType, false);
        if (conversation != null) {
            if (conversation.getMsgReadSbmi() >= msgKeyOne) {
                return;
            }
            conversation.setMsgReadSbmi(msgKeyOne);
        }
        ConversationDBUtil dao = ConversationDBUtil.getInstance();
        if (dao != null) {
            ContentValues values = new ContentValues();
            values.put(ConversationTable.msgReadSbmiColumn, msgKeyOne);
            dao.updateByChat(chatId, chatType, values);
        }
    }
}
