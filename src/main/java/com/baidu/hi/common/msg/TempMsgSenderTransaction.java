/*
 * Sends a file message that may already carry a verify response. A resendable message that has one
 * is sent at once through a new MsgSendRequest and MsgSendProcessor; any other goes through the
 * inherited sendMessage.
 */
package com.baidu.hi.common.msg;

import com.baidu.hi.utils.LogUtil;

import app.chat.message.FileMessage;
import app.response.VerifyResponse;

/**
 * 短暂消息发送事务类
 */
public class TempMsgSenderTransaction extends MsgSenderTransaction {
    public static final String TAG24 = "TempMsgSenderTransaction";

    @Override
    public int doWork() {
        LogUtil.d(TAG24, "=== 启动T消息发送流程 ===");
        // 先完成消息发送前的预备任务
        getMessage().markStartTime();
        // The cast throws ClassCastException if the transaction was given a message that is not a
        // FileMessage.
        FileMessage fileMessage = (FileMessage) getMessage();
        long selfUid = fileMessage.getSenderId();
        boolean resendable = fileMessage.isResendable();
        VerifyResponse response = fileMessage.getFileTransfer();

        // 可重发且已有验证信息时，带验证码发送tmsg_request命令
        if (resendable && response != null) {
            LogUtil.d(TAG24, "make tmsg_request command with verify code.");
            MsgSendRequest request = new MsgSendRequest(selfUid, fileMessage, response);
            MsgSendProcessor processor = new MsgSendProcessor(request, this);
            processor.start();
        } else {
            sendMessage(fileMessage);
        }
        getMessage().computeDuration();
        return 200;
    }
}
