/*
 * Sends the try-open request for a packet through LuckyMoneyLikeProcessor and reports the packet
 * detail. checkParams demands a prior SUCCESS try-open result, a non-zero amount and non-empty
 * ids. execute packs chatType, amount and packetId into LuckyMoneyLikeParams, wraps them in
 * TryOpenParams, and retries on the same five transient codes as OpenTransaction, with one
 * processor per attempt. The last response goes to onDetail on success, to onRequest for like
 * true-name-auth codes, or to onFailure, with an ONLINE-channel pause before any failure callback.
 */
package luckymoney.transaction;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.hi.luckymoney.channel.LmChannelCode;
import com.baidu.hi.luckymoney.channel.model.LmChannelType;
import com.baidu.hi.luckymoney.channel.model.LmChatType;
import com.baidu.hi.luckymoney.channel.model.LmTryOpenResult;
import com.baidu.hi.luckymoney.channel.model.LmUserType;
import com.baidu.hi.utils.LogUtil;

import luckymoney.callback.LuckyMoneyCallback;
import luckymoney.callback.LuckyMoneyDetailCallback;
import app.luckymoney.LuckyMoneyTask;
import app.luckymoney2.LuckyMoneyLikeParams;
import processor.LuckyMoneyLikeProcessor;
import app.luckymoney.request.TryOpenParams;
import app.luckymoney.response2.LuckyMoneyLikeResponse;

/**
 * Luckymoney try open Transaction.
 */
public class TryOpenTransaction extends LuckyMoneyTask {
    /**
     * Same string as LikeTransaction's TAG, so log lines and getTag values from both transactions
     * share this prefix.
     */
    public static final String TAG = "LuckyMoneyLikeTransaction";

    /**
     * Taken from hashCode() at construction; returned by getTaskId.
     */
    public final int hashId;
    public final LmTryOpenResult tryOpenResult;
    public final LmUserType userType;
    public final String chatId;
    public final String receiverId;
    public final LmChatType chatType;
    public final long amount;
    public final String packetId;
    public final LmChannelType channelType;
    public final String orderId;
    public final Context context;
    public final LuckyMoneyDetailCallback callback;
    public final long createTime;

    /**
     * A TryOpenTransaction's construction function.
     * @param tryOpenResult the try open result
     * @param userType the user type of luckymoney
     * @param chatId the luckymoney's chatId or groupId
     * @param receiverId the receiver user's id
     * @param chatType group chat or single chat
     * @param amount the luckymoney total amount
     * @param packetId the luckymoney create packetId
     * @param channelType the channel type of luckymoney
     * @param orderId the luckymoney create orderId
     * @param context the context object
     * @param callback the callback of TryOpenTransaction process
     */
    public TryOpenTransaction(LmTryOpenResult tryOpenResult, LmUserType userType, String chatId,
                              String receiverId, LmChatType chatType, long amount,
                              String packetId, LmChannelType channelType, String orderId,
                              Context context, LuckyMoneyDetailCallback callback) {
        this.tryOpenResult = tryOpenResult;
        this.userType = userType;
        this.chatId = chatId;
        this.receiverId = receiverId;
        this.chatType = chatType;
        this.amount = amount;
        this.packetId = packetId;
        this.channelType = channelType;
        this.orderId = orderId;
        this.context = context;
        this.callback = callback;
        this.createTime = System.currentTimeMillis();
        hashId = hashCode();
    }

    @Override
    public boolean checkParams() {
        // amount only has to be non-zero, so negative values pass; tryOpenResult must already be
        // SUCCESS.
        return tryOpenResult != null
                && tryOpenResult == LmTryOpenResult.SUCCESS
                && userType != null
                && !TextUtils.isEmpty(chatId)
                && !TextUtils.isEmpty(receiverId)
                && chatType != null
                && amount != 0
                && channelType != null
                && !TextUtils.isEmpty(orderId)
                && context != null;
    }

    @Override
    public LmChannelCode execute() {
        // The fields map as coded: chatType into fromType, amount into fromID and packetId into
        // likeToken.
        LuckyMoneyLikeParams params = new LuckyMoneyLikeParams();
        params.setFromType(chatType);
        params.setFromID(amount);
        params.setLikeToken(packetId);

        TryOpenParams tryOpenParams = new TryOpenParams(chatId, receiverId,
                userType, params, channelType, orderId, context);
        // Kept outside the loop so the last processor and response can be used afterwards; the
        // loop always runs once, so likeProcessor is set.
        LuckyMoneyLikeProcessor likeProcessor = null;
        LuckyMoneyLikeResponse likeResponse = null;
        for (int i = 0; i < 5; i++) {
            // A fresh processor is built for each attempt, with one retry, an await value of 6000
            // and no timeout callback; the loop itself provides up to five attempts.
            likeProcessor = new LuckyMoneyLikeProcessor(tryOpenParams);
            likeProcessor.getTimeout().setRetryTimes(1);
            likeProcessor.getTimeout().setAwaitValue(6000L);
            likeProcessor.getTimeout().setCallback(null);
            likeResponse = (LuckyMoneyLikeResponse) likeProcessor.execute();
            // The params and response are logged on every attempt, so a fully retried request logs
            // both five times.
            LogUtil.lm(TAG, tryOpenParams.toString());
            LogUtil.lm(TAG, likeResponse.toString());
            // Example: RESULT_WALLET_SERVER_ERROR followed by RESULT_SUCCESS ends the loop after
            // two attempts; a non-transient failure code ends it after the first.
            if (likeResponse.getCode() == LmChannelCode.RESULT_HI_SERVER_ERROR
                    || likeResponse.getCode() == LmChannelCode.RESULT_WALLET_SERVER_ERROR
                    || likeResponse.getCode() == LmChannelCode.LOCAL_NETWORK_ERROR
                    || likeResponse.getCode() == LmChannelCode.LOCAL_SEND_TIMEOUT
                    || likeResponse.getCode() == LmChannelCode.SERVER_UNKNOWN_ERROR) {
                // if the result error code is 500 or 501 or other network error, the request
                // is sent again, at most five attempts in total
                LogUtil.lm(TAG, "OpenResponse is 500, 501 or other network error"
                        + ". nowRetryTime is " + i);
            } else {
                LogUtil.lm(TAG, "OpenResponse is not 500, 501 or other"
                        + " network error. nowTetryTime is " + i);
                break;
            }
        }
        // Decided by the last attempt only, including a transient code left after the fifth
        // attempt.
        if (likeResponse.getCode() == LmChannelCode.RESULT_SUCCESS) {

            if (callback != null) {
                callback.onDetail(getTaskId(), likeResponse.getMoney(), likeResponse.getMoneyStatus(),
                        likeResponse.getDetail(), likeResponse.getLikeExtension(),
                        likeResponse.isExistMoreOpenItems(), likeResponse.getLikeStatus(),
                        likeResponse.getOpenItemList());
            }

        } else {
            // on failure, wait 1000ms before reporting the result
            if (channelType == LmChannelType.ONLINE) {
                LogUtil.lm(TAG, "Start to waiting of 1000ms since of failure.");
                // Re-arms the last processor with one retry and an await value of 1000 before
                // waitForStopNotify; non-ONLINE channels skip the pause.
                likeProcessor.getTimeout().setRetryTimes(1);
                likeProcessor.getTimeout().setAwaitValue(1000L);
                likeProcessor.getTimeout().setCallback(null);
                likeProcessor.waitForStopNotify();
            }

            if (callback != null) {
                // The three like true-name-auth codes go to onRequest together with the service
                // type and sp number; all other codes go to onFailure.
                switch (likeResponse.getCode()) {
                    case RESULT_LIKE_TRUE_NAME_AUTH_FAIL:
                    case RESULT_LIKE_TRUE_NAME_AUTH_ERROR:
                    case RESULT_LIKE_TRUE_NAME_AUTH_NOT_EXIST:
                        callback.onRequest(getTaskId(), likeResponse.getCode(), likeResponse.getErrorMsg(),
                                likeResponse.getServiceType(), likeResponse.getSpNo());
                        break;
                    default:
                        callback.onFailure(getTaskId(), likeResponse.getCode(),
                                likeResponse.getErrorMsg());
                        break;
                }

            }
        }

        // Returned whether or not a callback was set.
        return likeResponse.getCode();
    }

    @Override
    public String getTag() {
        return TAG + createTime;
    }

    @Override
    public LuckyMoneyCallback getListener() {
        return callback;
    }

    @Override
    public int getTaskId() {
        return hashId;
    }
}
