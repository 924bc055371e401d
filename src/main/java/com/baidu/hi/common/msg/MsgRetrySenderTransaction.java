/*
 * Resends a message that failed before. It reloads the stored row by the chat info's database id,
 * merges the current message fields into it, and writes it back. It then updates conversation
 * state, rebuilds the ChatInformation, tells the UI callback, and starts either the file transfer
 * or the send. sendLatch is counted down on every exit path, and each failing step returns its own
 * numeric code, with 200 once sending has been started.
 */
package com.baidu.hi.common.msg;

import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.MessageChat;
import com.baidu.hi.logic.ConversationSyncLogic;
import com.baidu.hi.utils.LogUtil;

import java.util.concurrent.CountDownLatch;

import app.db.GroupMessageDbUtil;
import app.db.MessageDBUtil;
import app.db.TopicMessageDBUtil;

/**
 * 消息重发事务类
 */
public class MsgRetrySenderTransaction extends MsgSenderTransaction {
    public static final String TAG25 = "MsgRetrySenderTransaction";

    /**
     * Types 2 and 6 read from the group and topic message tables; every other type, including
     * unknown ones, falls back to the single-chat table.
     */
    public final MessageChat loadMessageChat(int msgType, long msgId) {
        LogUtil.d(TAG25, "getMessageChatById: " + msgType + "|" + msgId);
        switch (msgType) {
            case 2:
                return GroupMessageDbUtil.getInstance().getById(msgId);
            case 6:
                return TopicMessageDBUtil.getInstance().getById(msgId);
            default:
                return MessageDBUtil.getInstance().getById(msgId);
        }
    }

    /**
     * Routes by the type stored in the merged object, not by the type passed to loadMessageChat,
     * so the two must agree for the update to reach the row that was read.
     */
    public final boolean updateMessageChat(MessageChat MessageChat, long msgId) {
        LogUtil.d(TAG25, "updateMessageChat: " + msgId + "|" + MessageChat.toString());
        switch (MessageChat.getMsgType()) {
            case 2:
                return GroupMessageDbUtil.getInstance().updateEntityById(MessageChat, msgId);
            case 6:
                return TopicMessageDBUtil.getInstance().updateEntityById(MessageChat, msgId);
            default:
                return MessageDBUtil.getInstance().updateEntityById(MessageChat, msgId);
        }
    }

    @Override
    public String getTag() {
        return TAG25;
    }

    @Override
    public int doWork() {
        LogUtil.d(TAG25, "====== 启动Failure消息发送流程 ======");
        // A fresh latch is created before any early return, so it reaches zero on every path,
        // success or failure.
        sendLatch = new CountDownLatch(1);
        getMessage().markStartTime();

        // 1. 更新消息数据
        ChatInformation item = getMessage().getChatInfo();
        if (item == null) {
            LogUtil.e(TAG25, "fail message obj missing.");
            sendLatch.countDown();
            return 105;
        }

        int chatType = item.getMsgType();
        long msgDbId = item.getMsgDbId();
        MessageChat giveupMsg = loadMessageChat(chatType, msgDbId);
        if (giveupMsg == null) {
            LogUtil.e(TAG25, "fail message not found in DB.");
            sendLatch.countDown();
            return 106;
        }

        MessageChat messageChat = getMessage().fillCommonFields(item, giveupMsg);
        boolean r = updateMessageChat(messageChat, msgDbId);
        if (!r) {
            LogUtil.e(TAG25, "fail message update failure.");
            sendLatch.countDown();
            return 107;
        }

        // 填充基本信息
        getMessage().setPayload(messageChat);

        // 2. 更新本地已读信息，会话信息
        ConversationSyncLogic.getInstance().processSendMessageSync(messageChat);

        // 3. 更新UI显示
        item = getMessage().buildChatInformation(messageChat, msgDbId);
        if (item == null) {
            LogUtil.e(TAG25, "re-create ChatInformation obj fail.");
            sendLatch.countDown();
            return 103;
        }
        getMessage().setChatInfo(item);

        // A missing callback is only logged; the resend still goes on to the transfer or send
        // step.
        if (callback != null) {
            callback.onMessageAdded(getMessage());
        } else {
            LogUtil.e(TAG25, "UI callback missing.");
        }

        // 4. 发送消息和文件处理
        if (getMessage().isNeedWaitingFileTransfer()) {
            startFileTransfer(getMessage());
        } else {
            sendMessage(getMessage());
        }

        getMessage().computeDuration();

        sendLatch.countDown();
        return 200;
    }

    @Override
    public String toString() {
        return TAG25 + " {"
                + getMessage().toString() + "} ";
    }
}
