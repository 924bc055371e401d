/*
 * Sends the messages in pendingItems in two passes. Every message is stamped and added to
 * MsgSenderQueue first, then each one is sent or has its file transfer started, so the queue holds
 * the whole batch before any send begins.
 */
package com.baidu.hi.common.msg;

import app.chat.message.BaseMessage;

import com.baidu.hi.utils.LogUtil;

/**
 * 消息批量发送事务类，先将所有消息入队，再逐条发送
 */
public class MultiAutoMsgSenderTransaction extends MultiMsgSenderTransaction {
    public static final String TAG23 = "MultiAutoMsgSenderTransaction";

    @Override
    public int doWork() {
        LogUtil.i(TAG23, "====== 启动Multi Auto消息发送流程 ======");

        // 1. 入队
        for (BaseMessage msg : pendingItems) {
            msg.markStartTime();
            MsgSenderQueue.getInstance().enqueue(msg);
        }

        // 2. 文件上传以及发送
        for (BaseMessage msg : pendingItems) {
            if (msg.isNeedWaitingFileTransfer()) {
                startFileTransfer(msg);
            } else {
                sendMessage(msg);
            }
            // Duration is taken for each message right after its send step is started.
            msg.computeDuration();
        }
        return 200;
    }

    @Override
    public String getTag() {
        return TAG23;
    }

    @Override
    public String toString() {
        return TAG23 + " {size=" + pendingItems.size() + "} " + super.toString();
    }
}
