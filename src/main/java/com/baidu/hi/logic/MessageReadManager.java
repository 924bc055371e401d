package com.baidu.hi.logic;

import android.content.ContentValues;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.cache.ConversationCache;
import com.baidu.hi.entity.ChatIdentity;
import com.baidu.hi.entity.Conversation;
import com.baidu.hi.net.CommandReceiver;
import com.baidu.hi.net.NetManager;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.TaskExecutor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.command.MessageReadAckCommand;
import app.command.ProtocolRequest;
import app.db.ConversationDBUtil;
import app.db.ConversationTable;
import app.response.BaseResponse2;

/**
 * How far each chat has been read on this device (the key of the last read message), and the
 * read acks (msg_read_ack) that tell the server and the user's other devices.
 */
public class MessageReadManager implements CommandReceiver {
    public static final String TAG = "MessageReadManager";

    public static volatile MessageReadManager instance;

    /** "chatId_chatType" -> msg key one of the last message read */
    public final Map<String, Long> readPositions = new ConcurrentHashMap<>();

    public static MessageReadManager getInstance() {
        if (instance == null) {
            synchronized (MessageReadManager.class) {
                if (instance == null) {
                    instance = new MessageReadManager();
                }
            }
        }
        return instance;
    }

    /** The read position recorded here, else the one the conversation stores; 0 when nothing was read. */
    public long getLocalReadMsgId(long chatId, int chatType) {
        Long position = readPositions.get(ConversationCache.buildKey(chatId, chatType));
        if (position != null) {
            return position;
        }
        Conversation conversation = ConversationCache.getInstance().getConversation(chatId, chatType, false);
        return conversation == null ? 0L : conversation.getMsgReadId2();
    }

    public void setLocalReadMsgId(long chatId, int chatType, long msgKeyOne) {
        String key = ConversationCache.buildKey(chatId, chatType);
        Long old = readPositions.get(key);
        if (old == null || old < msgKeyOne) {
            readPositions.put(key, msgKeyOne);
        }
    }

    /** A public account (chat type 7) read on another device up to messageId. */
    public void setPublicReadMessageId(long userId, long accountId, long messageId) {
        LogUtil.d(TAG, "public account read " + accountId + " by " + userId + " up to " + messageId);
        setLocalReadMsgId(accountId, 7, messageId);
    }

    /**
     * Marks the whole chat read off the UI thread: the position moves to the latest message, the
     * conversation's unread count is cleared and the server gets the ack.
     */
    public void setAllReadAsync(final long chatId, final int chatType) {
        TaskExecutor.getInstance().execute(() -> setAllRead(chatId, chatType));
    }

    public void setAllRead(long chatId, int chatType) {
        Conversation conversation = ConversationCache.getInstance().getConversation(chatId, chatType, true);
        if (conversation == null) {
            return;
        }
        setLocalReadMsgId(chatId, chatType, conversation.getMsgKeyOne());
        conversation.setUnreadCount(0);
        ConversationDBUtil dao = ConversationDBUtil.getInstance();
        if (dao != null) {
            ContentValues values = new ContentValues();
            values.put(ConversationTable.unreadCountColumn, 0);
            dao.updateByChat(chatId, chatType, values);
        }
        ChatIdentity ack = new ChatIdentity();
        ack.cutCount = chatType;
        if (chatType == 1) {
            ack.basementId = chatId;
        } else {
            ack.subId = chatId;
        }
        ack.cutIndex = conversation.getMsgKeyTwo();
        ack.msgId = conversation.getMsgKeyOne();
        List<ChatIdentity> acks = new ArrayList<>(1);
        acks.add(ack);
        NetManager.getInstance().sendCommand(new MessageReadAckCommand(acks), this);
    }

    @Override
    public List<String> getExpectedCommandKeys() {
        List<String> keys = new ArrayList<>(2);
        keys.add(MessageReadAckCommand.getCommandKeyForAck());
        keys.add(MessageReadAckCommand.getAckNotifyKey());
        return keys;
    }

    @Override
    public void onReceivedMessage(@NonNull BaseResponse2 response, @Nullable ProtocolRequest originCommand) {
        LogUtil.d(TAG, "read ack reply " + response.code);
    }

    @Override
    public void onTimeout(@NonNull ProtocolRequest command) {
        LogUtil.w(TAG, "read ack timed out");
    }
}
