/*
 * Relays an existing lucky money from one chat to another and reports the resulting status.
 * execute packs the source and target chat type and ID into LuckyMoneyRelayParams and sends a
 * RelayRequest through a LuckyMoneyRelayProcessor. On success the listener receives the like
 * extension, money status and like status, and otherwise the error code and message. The response
 * code is returned either way.
 */
package luckymoney.transaction;

import android.content.Context;
import android.text.TextUtils;

import app.luckymoney.LuckyMoneyTask;
import app.luckymoney.request.RelayRequest;
import app.luckymoney.response2.RelayResponse;

import com.baidu.hi.luckymoney.channel.LmChannelCode;
import com.baidu.hi.luckymoney.channel.model.LmChannelType;
import com.baidu.hi.luckymoney.channel.model.LmChatType;
import com.baidu.hi.luckymoney.channel.model.LmUserType;
import com.baidu.hi.utils.LogUtil;

import luckymoney.callback.LuckyMoneyCallback;
import luckymoney.callback.LuckyMoneyStatusUpdateCallback;

import app.luckymoney2.LuckyMoneyRelayParams;

import processor.LuckyMoneyRelayProcessor;

public class RelayTransaction extends LuckyMoneyTask {
    public static final String TAG = "LuckyMoneyRelayTransaction";
    public final long createTime;
    public final LuckyMoneyStatusUpdateCallback listener;
    public final LmUserType userType;
    public final String luckyMoneyId;
    public final String channelId;
    public final LmChatType chatType;
    public final long chatId;
    public final LmChatType targetChatType;
    public final long targetChatId;
    public final LmChannelType channelType;
    public final String sessionToken;
    public final Context context;
    /**
     * Cached from hashCode at construction, so every callback carries the same task ID.
     */
    public final int transactionId;

    public RelayTransaction(LmUserType userType, String luckyMoneyId, String channelId, LmChatType chatType,
                            long chatId, LmChatType targetChatType, long targetChatId,
                            LmChannelType channelType, String sessionToken,
                            Context context, LuckyMoneyStatusUpdateCallback listener) {
        this.userType = userType;
        this.luckyMoneyId = luckyMoneyId;
        this.channelId = channelId;
        this.chatType = chatType;
        this.chatId = chatId;
        this.targetChatType = targetChatType;
        this.targetChatId = targetChatId;
        this.channelType = channelType;
        this.sessionToken = sessionToken;
        this.context = context;
        this.listener = listener;
        createTime = System.currentTimeMillis();

        transactionId = this.hashCode();
    }

    @Override
    public LmChannelCode execute() {
        // chatType and chatId fill the from side, and targetChatType and targetChatId fill the
        // target side. checkParams checks none of these four, so null types or zero IDs reach the
        // request unchanged.
        LuckyMoneyRelayParams mRelayParams = new LuckyMoneyRelayParams();
        mRelayParams.setFromType(chatType);
        mRelayParams.setFromID(chatId);
        mRelayParams.setTargetType(targetChatType);
        mRelayParams.setTargetID(targetChatId);

        // createTime, the construction time and not the moment of execution, is passed into the
        // request.
        RelayRequest mRequest = new RelayRequest(luckyMoneyId, channelId, userType, mRelayParams, createTime, channelType, sessionToken, context);
        LogUtil.lm(TAG, mRequest.toString());
        LuckyMoneyRelayProcessor mProcessor = new LuckyMoneyRelayProcessor(mRequest);
        // The cast assumes the processor returns a RelayResponse; any other type throws
        // ClassCastException before the listener hears anything.
        RelayResponse mResponse = (RelayResponse) mProcessor.process();

        LogUtil.lm(TAG, mResponse.toString());
        // Only RESULT_SUCCESS counts as success. Every other code goes to onFailure together with
        // the response's own error message.
        if (mResponse.getCode() == LmChannelCode.RESULT_SUCCESS) {
            if (listener != null) {
                listener.onStatusUpdate(getTaskId(), mResponse.getLikeExtension(), mResponse.getMoneyStatus(), mResponse.getLikeStatus());
            }
        } else {
            if (listener != null) {
                listener.onFailure(getTaskId(), mResponse.getCode(), mResponse.getErrorMsg());
            }
        }
        return mResponse.getCode();
    }

    @Override
    public boolean checkParams() {
        // The listener is optional, which is why execute null-checks it before both callbacks.
        return userType != null
                && !TextUtils.isEmpty(luckyMoneyId)
                && !TextUtils.isEmpty(channelId)
                && channelType != null
                && !TextUtils.isEmpty(sessionToken)
                && context != null;
    }

    @Override
    public String getTag() {
        // There is no separator, so a createTime of 123 gives the tag
        // "LuckyMoneyRelayTransaction123".
        return TAG + createTime;
    }

    @Override
    public LuckyMoneyCallback getListener() {
        return listener;
    }

    @Override
    public int getTaskId() {
        return transactionId;
    }


}
