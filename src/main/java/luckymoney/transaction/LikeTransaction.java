/*
 * Sends a single finish-like request and reports its code. checkParams requires chatId,
 * receiverId, channelType and context. execute builds LikeParams, runs
 * LuckyMoneyFinishLikeProcessor once, then calls onCode on success or onFailure otherwise, and
 * returns the response code either way.
 */
package luckymoney.transaction;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.hi.luckymoney.channel.LmChannelCode;
import com.baidu.hi.luckymoney.channel.model.LmChannelType;
import com.baidu.hi.utils.LogUtil;

import luckymoney.callback.LuckyMoneyCallback;
import luckymoney.callback.LuckyMoneyCodeCallback;
import app.luckymoney.LuckyMoneyTask;
import processor.LuckyMoneyFinishLikeProcessor;
import app.luckymoney.request.LikeParams;
import app.luckymoney.response2.LuckyMoneyFinishLikeResponse;

/**
 * Luckymoney like Transaction.
 */

public class LikeTransaction extends LuckyMoneyTask {
    public static final String TAG = "LuckyMoneyLikeTransaction";

    /**
     * Taken from hashCode() at construction and returned by getTaskId, so callbacks carry a stable
     * id.
     */
    public final int hashId;
    public final String chatId;
    public final LmChannelType channelType;
    public final String receiverId;
    public final Context context;
    public final LuckyMoneyCodeCallback callback;
    public final long createTime;

    /**
     * A LikeTransaction's construction function.
     * @param chatId the luckymoney's chatId or groupId
     * @param channelType the luckymoney's channel type
     * @param receiverId the luckymoney's sender's id
     * @param context the context object
     * @param callback the callback of LikeTransaction's process
     */
    public LikeTransaction(String chatId, LmChannelType channelType, String receiverId,
                           Context context, LuckyMoneyCodeCallback callback) {
        this.chatId = chatId;
        this.channelType = channelType;
        this.receiverId = receiverId;
        this.context = context;
        this.callback = callback;
        this.createTime = System.currentTimeMillis();
        hashId = hashCode();
    }


    @Override
    public boolean checkParams() {
        return !TextUtils.isEmpty(chatId)
                && channelType != null
                && !TextUtils.isEmpty(receiverId)
                && context != null;
    }

    @Override
    public LmChannelCode execute() {
        // There is no retry here: the processor runs once and its response decides the result.
        LikeParams likeParams = new LikeParams(chatId, channelType, receiverId, context);
        LuckyMoneyFinishLikeProcessor likeProcess = new LuckyMoneyFinishLikeProcessor(likeParams);
        LuckyMoneyFinishLikeResponse likeResponse = (LuckyMoneyFinishLikeResponse) likeProcess.execute();
        // The params are logged after the request completes, together with the response.
        LogUtil.lm(TAG, likeParams.toString());
        LogUtil.lm(TAG, likeResponse.toString());
        // Only RESULT_SUCCESS goes to onCode; every other code, network errors included, goes to
        // onFailure with the error message.
        if (likeResponse.getCode() == LmChannelCode.RESULT_SUCCESS) {
            if (callback != null) {
                callback.onCode(getTaskId(), likeResponse.getCode());
            }
        } else {
            if (callback != null) {
                callback.onFailure(getTaskId(), likeResponse.getCode(), likeResponse.getErrorMsg());
            }
        }
        return likeResponse.getCode();
    }


    @Override
    public String getTag() {
        // TAG plus the creation milliseconds; for example, createTime 5 gives
        // "LuckyMoneyLikeTransaction5".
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
