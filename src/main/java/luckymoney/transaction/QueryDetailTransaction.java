/*
 * Fetches one page of detail for a lucky-money order and passes it to the update callback.
 * checkParams checks only orderId, channelType, receiverId and context. execute builds a
 * QueryDetailRequest and runs LuckyMoneyQueryDetailProcessor once without retry. It then calls
 * onUpdate on success or onFailure otherwise, and returns the response code.
 */
package luckymoney.transaction;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.hi.luckymoney.channel.LmChannelCode;
import com.baidu.hi.luckymoney.channel.model.LmChannelType;
import com.baidu.hi.utils.LogUtil;

import luckymoney.callback.LuckyMoneyCallback;
import luckymoney.callback.LuckyMoneyUpdateCallback;
import app.luckymoney.LuckyMoneyTask;
import processor.LuckyMoneyQueryDetailProcessor;
import app.luckymoney.request.QueryDetailRequest;
import app.luckymoney.response2.QueryDetailResponse;

/**
 * Luckymoney queryDetailTransaction.
 */
public class QueryDetailTransaction extends LuckyMoneyTask {

    public static final String TAG = "LuckyMoneyQueryDetailTransaction";

    /**
     * Fixed at construction from hashCode(); getTaskId returns it so callbacks can be matched to
     * this task.
     */
    public final int hashId;
    public final String orderId;
    /**
     * chatId and packetId are primitive longs here, unlike the String ids of the other
     * transactions.
     */
    public final long chatId;
    public final long packetId;
    public final int pageIndex;
    public final LmChannelType channelType;
    public final String receiverId;
    public final Context context;
    public final LuckyMoneyUpdateCallback callback;
    public final long createTime;

    /**
     * A QueryDetailTransaction's constructor function.
     * @param orderId the luckymoney orderId
     * @param chatId the luckymoney chat id or groupId
     * @param packetId the luckymoney packetId
     * @param pageIndex the pageIndex of request sync
     * @param channelType the luckymoney channelType
     * @param receiverId the polling luckymoney's sender's id
     * @param context the context object
     * @param callback the callback of luckymoney's position luckymoney result to transfer
     */
    public QueryDetailTransaction(String orderId, long chatId, long packetId, int pageIndex,
                                  LmChannelType channelType, String receiverId,
                                  Context context, LuckyMoneyUpdateCallback callback) {
        this.orderId = orderId;
        this.chatId = chatId;
        this.packetId = packetId;
        this.pageIndex = pageIndex;
        this.channelType = channelType;
        this.receiverId = receiverId;
        this.context = context;
        this.callback = callback;
        this.createTime = System.currentTimeMillis();
        hashId = hashCode();
    }

    @Override
    public boolean checkParams() {
        // Only orderId, receiverId, channelType and context are checked; chatId, packetId and
        // pageIndex pass with any value, including zero or negative ones.
        return !TextUtils.isEmpty(orderId)
                && channelType != null
                && !TextUtils.isEmpty(receiverId)
                && context != null;
    }

    @Override
    public LmChannelCode execute() {
        QueryDetailRequest queryDetailRequest = new QueryDetailRequest(orderId, chatId, packetId,
                pageIndex, channelType, receiverId, context);
        LuckyMoneyQueryDetailProcessor queryDetailProcess = new LuckyMoneyQueryDetailProcessor(queryDetailRequest);
        // The request is logged before it is sent, and the response after it returns.
        LogUtil.lm(TAG, queryDetailRequest.toString());
        QueryDetailResponse queryDetailResponse = (QueryDetailResponse) queryDetailProcess.execute();
        LogUtil.lm(TAG, queryDetailResponse.toString());
        // Success passes seven response fields to onUpdate, including like extension and like
        // status; any other code, network errors included, goes to onFailure with the error
        // message.
        if (queryDetailResponse.getCode() == LmChannelCode.RESULT_SUCCESS) {
            if (callback != null) {
                callback.onUpdate(getTaskId(), queryDetailResponse.getMoney(),
                        queryDetailResponse.getMoneyStatus(), queryDetailResponse.getDetail(),
                        queryDetailResponse.getLikeExtension(), queryDetailResponse.isExistMoreItems(),
                        queryDetailResponse.getLikeStatus(), queryDetailResponse.getOpenItems());
            }
        } else {
            if (callback != null) {
                callback.onFailure(getTaskId(), queryDetailResponse.getCode(),
                        queryDetailResponse.getErrorMsg());
            }
        }

        // Returned whether or not a callback was set.
        return queryDetailResponse.getCode();
    }

    @Override
    public String getTag() {
        // TAG plus the creation milliseconds; for example, createTime 7 yields
        // "LuckyMoneyQueryDetailTransaction7".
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
