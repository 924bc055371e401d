/*
 * Sends one message through a MsgSendRequest and turns the outcomes that RetryControl reports
 * later into MsgSenderListener calls. The constructor registers this object as the request's send
 * callback. When execute calls getLeftRetryTimes, the command goes to RetryControl with this
 * object as the receiver. onMsgDelivered handles the verify step of a temporary session. onSuccess
 * and onFailure write the outcome into the command's ChatInformation and copy it onto the
 * request's chat session before notifying the listener.
 */
package com.baidu.hi.common.msg;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.chat.message.BaseMessage;
import app.command.MessageRequestCommand;
import app.command.ProtocolRequest;
import app.command.VerifyCommand;
import app.request.RetryRequest;
import app.response.SendMsgResponse;
import app.response.VerifyResponse;

import com.baidu.hi.bean.command.VerifyCodeType;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.logic.ChatLogic;
import com.baidu.hi.logic.GroupLogic;
import com.baidu.hi.logic.LoginLogic;
import com.baidu.hi.net.RetryControl;
import com.baidu.hi.utils.AnalyticsEvents;
import com.baidu.hi.utils.LocaleUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StringCheckUtils;

import chat.msg.transfer.MsgSenderListener;

import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 消息请求类，用于发送请求至消息服务
 */
public class MsgSendProcessor extends RetryRequest<MsgSendResponse> implements RetryControl.SendCallback, MsgFetchCallback {

    public static final String TAG = "MsgSendProcessor";

    public final MsgSendRequest request;
    public final MsgSenderListener sendCallback;
    public int msgType;

    /**
     * 初始化请求
     *
     * @param request      请求
     * @param sendCallback 回调方法
     */
    public MsgSendProcessor(final MsgSendRequest request, final MsgSenderListener sendCallback) {
        this.request = request;
        // This must happen before execute, because getLeftRetryTimes passes this field to
        // RetryControl.sendMessage.
        this.request.setRetryControl(this);
        this.sendCallback = sendCallback;
        setPolicy(new MsgSendPolicy());
    }

    @Override
    public MsgSendResponse execute() {
        msgType = request.getTimeout().sequenceNo;
        // 发送消息，结果通过回调返回
        request.getLeftRetryTimes();
        // Always returns null: getLeftRetryTimes hands the command to the retry control, and the
        // outcome arrives later through onMsgDelivered, onSuccess or onFailure.
        return null;
    }

    /**
     * 当前TCP返回后，将进一步进行VerifyCode的获取
     * 如果返回验证码，将向服务器请求验证码对应的图形图像
     *
     * @param response     请求的Response
     * @param verifyCommand 验证Code
     */
    @Override
    public void onMsgDelivered(@NonNull final VerifyResponse response, final VerifyCommand verifyCommand) {
        LogUtil.d(TAG, "VerifyResponse: " + response);
        // A missing verify command counts as a failed send: status 0 with no message and no
        // response.
        if (null == verifyCommand) {
            //本次发送事实上是失败的
            LogUtil.e(TAG, "VerifyCommand is null.");
            if (null != sendCallback) {
                sendCallback.onTaskStatus(null, null, 0);
            }
            return;
        }
        LogUtil.d(TAG, "VerifyCommand: " + verifyCommand);
        // 判断验证码的类型，只处理临时会话
        final VerifyCodeType verifyType = verifyCommand.type;
        // Other verify types return without any listener call.
        if (verifyType != VerifyCodeType.VerifyCodeTmpSession) {
            return;
        }
        // 如果已经返回了code信息，直接进行业务过程
        if (!TextUtils.isEmpty(response.verifyCode)) {
            LogUtil.d(TAG, "start send tmsg_request to server...");
            final BaseMessage message = request.getChatSession();
            if (null != sendCallback) {
                sendCallback.onTaskStatus(message, response, 1);
            }
        } else if (!StringCheckUtils.isNullOrBlankText(response.verifyUrl)) {
            // 需要下载图像
            LogUtil.d(TAG, "start download vr...");
            final ChatInformation ci = request.getChatSession().getChatInfo();
            if (ci == null) {
                LogUtil.e(TAG, "ChatInformation is null.");

                if (null != sendCallback) {
                    sendCallback.onTaskStatus(null, null, 0);
                }
                return;
            }
            final LinkedBlockingQueue<ChatInformation> chatInfoQueue = ChatLogic.getInstance().getVerifyMsgQueue();
            // put waits only if the queue is full. If interrupted, the chat info is not queued,
            // and the error is logged and not re-raised. The code request below still runs.
            try {
                chatInfoQueue.put(ci);
            } catch (InterruptedException e) {
                LogUtil.e(TAG, "", e);
            }
            // request download vr (url)
            ChatLogic.getInstance().putVerifyResponse(response);
            LoginLogic.getInstance().requestVerifyCode(response.verifyUrl, false);
            if (null != sendCallback) {
                sendCallback.onTaskStatus(null, response, 4);
            }
        } else {
            // 失败
            LogUtil.w(TAG, "v_url missing!");
            if (null != sendCallback) {
                sendCallback.onTaskStatus(null, null, 0);
            }
        }
    }

    @Override
    public void onSuccess(final ProtocolRequest command, final int sequence, final SendMsgResponse.UnreadInfo unreadInfo) {

        // The total time is logged first, even when the command is then rejected.
        MultiMsgSenderTransaction.logTotalTime();
        // A command that is not a MessageRequestCommand, or a null unreadInfo, ends here with no
        // listener call. The message's status stays as it was.
        if (!(command instanceof MessageRequestCommand) || unreadInfo == null) {
            LogUtil.i(TAG, "command is invalid. " + command);
            return;
        }
        long msgid = unreadInfo.getBaseMsgId();
        long msgid2 = unreadInfo.getMsgId2();
        int unreadCount = unreadInfo.getUnreadCount();
        // 统计发送消息成功
        AnalyticsEvents.reportEvent31();
        LogUtil.d(TAG, "message send complete. " + msgid2 + "|" + msgid + "|" + unreadCount);

        ChatInformation chatInformation = ((MessageRequestCommand) command).getChatInformation();
        chatInformation.setSentStatus(1);
        // Ids are written only when positive. For example, msgid2 of 0 keeps the value already on
        // the ChatInformation.
        if (msgid2 > 0) {
            chatInformation.setMsgid2(msgid2);
        }
        if (msgid > 0) {
            chatInformation.setMsgKeyOne(msgid);
        }
        chatInformation.receiptMsgUnreadCount = unreadCount;
        final boolean dynCardFlag = unreadInfo.isDynCardFlag();
        if (dynCardFlag) {
            // The attachment is created through initMsgAttachment only when the dyn-card flag is
            // set.
            chatInformation.initMsgAttachment().setDcRecgFlag(true);
        }
        // send succ
        BaseMessage session = request.getChatSession();// 已经成功发送的session或者chat对象
        // The session gets the command's ChatInformation, so the listener sees the status, ids and
        // unread count set above.
        session.setChatInfo(chatInformation);
        if (null != sendCallback) {
            sendCallback.onStatusChanged(session, 1);
        }
    }

    @Override
    public void onFailure(final ProtocolRequest command, final int responseCode, final String errmsg, String errorDetail) {
        if (!(command instanceof MessageRequestCommand)) {
            LogUtil.i(TAG, "command is invalid. " + command + "|" + responseCode);
            return;
        }

        // 统计发送消息失败
        AnalyticsEvents.reportEvent25();
        LogUtil.d(TAG, "message send failure. " + responseCode);

        ChatInformation chatInformation = ((MessageRequestCommand) command).getChatInformation();
        // Sent status 0 here and 1 in onSuccess. The listener receives the same 0 or 1.
        chatInformation.setSentStatus(0);
        BaseMessage session = request.getChatSession();
        session.setChatInfo(chatInformation);
        // On failure the session's sequence carries the response code and its msgKey the error
        // message, so the listener can read both.
        session.setSequence(responseCode);
        session.setMsgKey(errmsg);

        if (null != sendCallback) {
            sendCallback.onStatusChanged(session, 0);
        }

        // A 419 response also sends a plain message with code 18 to the opposite uid, except for
        // message types 2 and 6.
        if (responseCode == 419) {
            final int msgType = chatInformation.getMsgType();
            if (msgType != 2 && msgType != 6) {
                final long oppositeUid = chatInformation.getOppositeUid();
                final String str = null;
                ChatLogic.getInstance().sendPlainMessage(oppositeUid, msgType, 18, 0L, null, str);
            }
        }

        // A 401 with both texts non-blank posts system message 61 to the group. errmsg is used
        // when the locale equals Locale.CHINESE or Locale.CHINA, otherwise errorDetail. For
        // example, Locale.US or zh_TW, which equals neither, gets errorDetail.
        if (responseCode == 401 && StringCheckUtils.isNotBlank(errmsg) && StringCheckUtils.isNotBlank(errorDetail)) {
            final int msgType = chatInformation.getMsgType();
            final Locale currentLocale = LocaleUtil.getCurrentLocale();
            String errorMsg = errmsg;//zh
            if (!Locale.CHINESE.equals(currentLocale) && !Locale.CHINA.equals(currentLocale)) {
                errorMsg = errorDetail;//en
            }
            //不是zh、CN就用en
            GroupLogic.getInstance().sendSystemMsgToGroup(msgType, chatInformation.getOppositeOwner(),
                    chatInformation.getOppositeUid(), 61, errorMsg);
        }
    }

    @Override
    public int getMsgType() {
        return msgType;
    }

    /**
     * Nothing happens when the command is sent. Outcomes arrive only through the callbacks above.
     */
    @Override
    public void onSent() {

    }

    @Override
    public String getTag() {
        return TAG;
    }
}
