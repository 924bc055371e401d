/*
 * Sends a batch of messages one after another. For each pending item it builds the payload,
 * inserts it into the database, updates the conversation, builds the ChatInformation shown in the
 * chat view, enqueues it, and then starts the file transfer or the send. Resendable messages are
 * verified first, and onTaskStatus continues them: a verify code sends the message, while a
 * missing response marks it failed and removes it from the queue. A failure at any build step
 * skips only that item. Timing is logged through static fields shared by all instances.
 */
package com.baidu.hi.common.msg;

import android.text.TextUtils;

import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.MessageChat;
import com.baidu.hi.logic.ConversationSyncLogic;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.UIEvent;
import com.baidu.hi.widget.textlink.LinkRegLogic;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import app.chat.message.BaseMessage;
import app.response.VerifyResponse;

/**
 * 多条消息串行发送事务类
 */
public class MultiMsgSenderTransaction extends MsgSenderTransaction {
    public static final String TAG22 = "MultiMsgSenderTransaction";

    /**
     * Filled through addMessages before doWork runs; checkParams and doWork both walk it in
     * insertion order, which is the order in which messages appear.
     */
    public final List<BaseMessage> pendingItems = new ArrayList<>();
    public static long startTime;
    /**
     * These fields are static, so step timings from concurrent transactions interleave, and each
     * logStep measures from the previous logStep call of any instance.
     */
    public static long lastStepTime = startTime;

    public static void logStep(String step) {
        long current = System.currentTimeMillis();
        LogUtil.d(TAG22, step + "->" + (current - lastStepTime));
        lastStepTime = current;
    }

    public static void logTotalTime() {
        LogUtil.d(TAG22, "总耗时 ->" + (System.currentTimeMillis() - startTime));
    }

    @Override
    public String getTag() {
        return TAG22;
    }

    /**
     * 发送一个已经创建的消息
     */
    @Override
    public void sendMessage(BaseMessage message) {
        logStep("4. 上传文件");

        // A cancelled transaction returns before markSendStart, so the message is neither verified
        // nor sent.
        if(isCancelled2()) {
            LogUtil.i(TAG22,
                    "[warning]sendMessage cancelled. " + message.getChatInfo().toString());
            return;
        }

        message.markSendStart();

        LogUtil.d(TAG22, "3. sendMessage " + message.getChatInfo().toString());
        // Resendable messages wait for verification and are sent later from onTaskStatus; others
        // go straight to the queue's immediate send.
        if (message.isResendable()) {
            // 支持重发的消息需要验证安全性
            verifySecurity(message);
        } else {
            MsgSenderQueue.getInstance().sendNowMsg(message, this);
        }
    }

    public void addMessages(List<BaseMessage> messages) {
        // Null or empty input is ignored. Duplicates are not filtered, so a message added twice is
        // processed twice by doWork.
        if (messages == null || messages.size() == 0) {
            return;
        }

        pendingItems.addAll(messages);
    }

    @Override
    public void onTaskStatus(final BaseMessage task, VerifyResponse verify, int verifyStatus) {
        ChatInformation item = task.getChatInfo();
        LogUtil.d(TAG22, "receivedVerifyResponse: " + verifyStatus + "|" + (item != null ?
                item.toString() : "null"));
        if (verify != null) {
            // A response with an empty verify code is only logged; the message is neither sent nor
            // failed here.
            if (!TextUtils.isEmpty(verify.verifyCode)) {
                LogUtil.d(TAG22, "start send tmsg_request...");
                // 请求成功，发送tmsg_request命令
                task.setFileTransfer(verify);
                try {
                    MsgSenderQueue.getInstance().sendNowMsg(task, this);
                } catch (Exception e) {
                    LogUtil.e(TAG22, "", e);
                }
            } else {
                LogUtil.w(TAG22, "waiting for download verify code.");
            }
        } else {
            LogUtil.e(TAG22, "msg send fail and waiting for retry.");
            // With no response, the message is marked failed with sequence -1 and a placeholder
            // key, then removed from the send queue.
            task.setSequence(-1);
            task.setMsgKey("verify code fail and waiting for retry.");
            updateMsgStatusFailure(task, 0);
            try {
                MsgSenderQueue.getInstance().removeMsg(task, this);
            } catch (Exception e) {
                LogUtil.e(TAG22, "", e);
            }
        }
    }

    @Override
    public boolean checkParams() {
        for (BaseMessage object : pendingItems) {
            // One null item, or any item with a non-positive receiver id or chat type, rejects the
            // whole batch.
            if (object == null || object.getReceiverId() <= 0 || object.getChatType() <= 0) {
                return false;

            }
        }
        return true;
    }

    @Override
    public int doWork() {
        LogUtil.d(TAG22, "====== WAITFINISH::启动Multi消息发送流程 ======");
        logStep("0. 点击到启动消息发送流程");

        sendLatch = new CountDownLatch(1);
        // 1.默认首先创建所有消息的本地显示，以便保证消息之间的顺序
        for (BaseMessage item : pendingItems) {
            item.markStartTime();

            LogUtil.d(TAG22, "1. create and show message: " + item);

            MessageChat payload = item.buildPayload();
            if (payload == null) {
                LogUtil.e(TAG22, "create MessageChat obj fail.");
                continue;
            }
            // -1 signals a failed insert; any other returned value becomes the message id passed
            // on to buildChatInformation.
            long rc = insertNewMessage(payload);
            if (rc == -1) {
                LogUtil.e(TAG22, "insert MessageChat to database fail. " + rc);
                continue;
            }
            payload.setMsgId(rc);
            item.setPayload(payload);
            logStep("1. 消息生成和入库");

            // 只有创建成功的消息才会进入本地会话更新流程
            ConversationSyncLogic.getInstance().processSendMessageSync(payload);
            logStep("2. 更新会话");

            ChatInformation chatInfo = item.buildChatInformation(payload, rc);
            if (chatInfo == null) {
                LogUtil.e(TAG22, "create ChatInformation obj fail.");
                continue;
            }
            LogUtil.d(TAG22, "new message : " + chatInfo.getMsgCtime()
                    + "|" + chatInfo.getMsgKeyOne() + "|"
                    + chatInfo.getBasemsgid() + "|" + chatInfo.getMsgid());

            item.setChatInfo(chatInfo);
            // 启动正则匹配
            if (chatInfo.getRegUrlList().size() != 0) {
                LinkRegLogic.getInstance().startLinkReg(chatInfo.getRegUrlList(), 3,
                        chatInfo.getChatId(), true);
            }

            // Without a callback, the new ChatInformation is posted through UIEvent instead.
            if (callback != null) {
                callback.onMessageAdded(item);
            } else {
                UIEvent.getInstance().sendObject(54, chatInfo);
            }
            logStep("3. 转为ChatInformation实体并展示到AIO");

            // 2. 入队
            MsgSenderQueue.getInstance().enqueue(item);

            // 3. 文件上传以及发送
            if (item.isNeedWaitingFileTransfer()) {
                startFileTransfer(item);
            } else {
                sendMessage(item);
            }
            item.computeDuration();
        }

        // The latch is counted down only after every item has been started, not as each send
        // completes.
        sendLatch.countDown();

        LogUtil.d(TAG22, "====== WAITFINISH::结束Multi消息发送流程 ======");
        return 200;
    }

    @Override
    public void onComplete() {
        LogUtil.d(TAG22, "terminateWorkFlow");
    }

    @Override
    public String toString() {
        return TAG22 + " {size=" + pendingItems.size() + "} " + super.toString();
    }
}
