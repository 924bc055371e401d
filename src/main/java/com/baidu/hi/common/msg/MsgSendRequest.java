/*
 * Wraps one outgoing message: the chat id, the BaseMessage and a ProtocolRequest built in the
 * constructor and registered through setTimeout. The first constructor builds a security verify
 * command. The second builds a TmsgRequest that carries a VerifyResponse. The third chooses a
 * command from msgType through createCommand. getLeftRetryTimes is overridden to do the send
 * itself: it records the message's diff key in MessageCache and hands the command to the network
 * RetryControl with the registered callback.
 */
package com.baidu.hi.common.msg;

import androidx.annotation.Nullable;

import app.chat.cache.MessageCache;
import app.chat.message.BaseMessage;
import app.command.MsgRequestCommand;
import app.command.ProtocolRequest;
import app.command.TmsgRequest;
import app.command.VerifyCommand;
import app.request.TimeoutHolder;
import app.response.VerifyResponse;

import account2.AccountManager2;

import com.baidu.hi.bean.command.VerifyCodeType;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.User;
import com.baidu.hi.net.NetManager;
import com.baidu.hi.net.RetryControl;
import com.baidu.hi.utils.LogUtil;

public class MsgSendRequest extends TimeoutHolder {

    public static final String TAG = "MsgSendRequest";
    public RetryControl.SendCallback retryControl;
    public final BaseMessage chatSession;
    public final ProtocolRequest command;
    public final long chatId;
    public long msgId;
    public int msgType;
    public final boolean useTmsg;

    public MsgSendRequest(final long chatId, final long msgId, final int msgType, final BaseMessage chatSession) {
        this.chatId = chatId;
        this.msgId = msgId;
        this.msgType = msgType;
        this.chatSession = chatSession;
        this.useTmsg = true;
        // createVerifyCommand returns null when no user is logged in, and command is then null.
        command = createVerifyCommand(); // 需要首先进行请求
        setTimeout(command);
    }

    /**
     * msgId and msgType keep their default 0 here. Only the chat info and the verify response
     * shape the command.
     */
    public MsgSendRequest(final long chatId, final BaseMessage chatSession, final VerifyResponse verifyCode) {
        this.chatId = chatId;
        this.chatSession = chatSession;
        this.useTmsg = true;
        LogUtil.d(TAG, "make tmsg_request command with verify code.");
        final ChatInformation chatInformation = chatSession.getChatInfo();
        command = new TmsgRequest(chatId + "", chatInformation, verifyCode);
        setTimeout(command);
    }

    public MsgSendRequest(final long chatId, final long msgId, final int msgType, final BaseMessage chatSession, boolean useTmsg) {
        this.chatId = chatId;
        this.msgId = msgId;
        this.msgType = msgType;
        this.chatSession = chatSession;
        this.useTmsg = useTmsg;
        command = createCommand();
        setTimeout(command);
    }

    @Override
    public String getTag() {
        return TAG;
    }

    /**
     * 创建query command
     *
     * @return command
     */
    public final ProtocolRequest createCommand() {
        ProtocolRequest msgCommand;
        final ChatInformation chatInformation = chatSession.getChatInfo();
        // Types 2 and 6 get a MsgRequestCommand, and type 7 the same plus prepare(). Any other
        // type gets a TmsgRequest when useTmsg is set, else a MsgRequestCommand. For example,
        // msgType 1 with useTmsg false gives MsgRequestCommand.
        switch (msgType) {
            case 2:
                msgCommand = new MsgRequestCommand(chatId + "", chatInformation);
                break;
            case 6:
                msgCommand = new MsgRequestCommand(chatId + "", chatInformation);
                break;

            case 7:
                msgCommand = new MsgRequestCommand(chatId + "", chatInformation);
                msgCommand.prepare();
                break;
            default:
                if (useTmsg) {
                    LogUtil.d(TAG, "make tmsg_request command.");
                    msgCommand = new TmsgRequest(chatId + "", chatInformation);
                } else {
                    msgCommand = new MsgRequestCommand(chatId + "", chatInformation);
                }
                break;
        }
        return msgCommand;
    }

    public BaseMessage getChatSession() {
        return chatSession;
    }


    /**
     * 创建验证命令
     *
     * @return ProtocolRequest 验证code的request请求 TMsg
     */
    @Nullable
    public final ProtocolRequest createVerifyCommand() {
        LogUtil.d(TAG, "make security::verify command.");

        ProtocolRequest protocolRequest;
        final User nowUser = AccountManager2.getInstance().getNowUser();
        if (nowUser == null) {
            protocolRequest = null;
        } else {
            // msgId fills both id arguments of the verify command, and the current user's imid and
            // account identify the sender.
            protocolRequest = new VerifyCommand(VerifyCodeType.VerifyCodeTmpSession,
                    nowUser.imid, nowUser.account, msgId, msgId);
        }
        return protocolRequest;
    }

    @Override
    public int getLeftRetryTimes(){
        final ChatInformation chatInfo = chatSession.getChatInfo();
        // The diff key is recorded before sending. This needs chatSession.getChatInfo() to be
        // non-null.
        MessageCache.getInstance().addId(chatInfo.getDiffKey());

        NetManager.getInstance().getRetryControl().sendMessage(command, retryControl);
        // The return value is always 0. The send result comes back only through the callback
        // passed above.
        return 0;
    }

    /**
     * This must be set before getLeftRetryTimes, since it is the callback handed to RetryControl.
     */
    public void setRetryControl(final RetryControl.SendCallback callback) {
        retryControl = callback;
    }
}
