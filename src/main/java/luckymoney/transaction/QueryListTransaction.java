/*
 * Requests one page of a lucky-money list and reports totals and items. checkParams requires a
 * list type, a positive page index and size, a channel type, a receiver id and a context. execute
 * builds a QueryListRequest and runs LuckyMoneyQueryListProcessor once. On success it calls onPage
 * with the total count, best count, total money and items, otherwise onFailure, and returns the
 * response code either way.
 */
package luckymoney.transaction;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.hi.luckymoney.channel.LmChannelCode;
import com.baidu.hi.luckymoney.channel.model.LmChannelType;
import com.baidu.hi.luckymoney.channel.model.LmQueryListType;
import com.baidu.hi.utils.LogUtil;

import luckymoney.callback.LuckyMoneyCallback;
import luckymoney.callback.LuckyMoneyPageCallback;
import app.luckymoney.LuckyMoneyTask;
import processor.LuckyMoneyQueryListProcessor;
import app.luckymoney.request.QueryListRequest;
import app.luckymoney.response2.QueryListResponse;

/**
 * Luckymoney querylist Transaction.
 */
public class QueryListTransaction extends LuckyMoneyTask {

    public static final String TAG = "LuckyMoneyQueryListTransaction";

    /**
     * Taken from hashCode() at construction; getTaskId returns it for every callback.
     */
    public final int hashId;
    public final LmQueryListType listType;
    public final int pageIndex;
    public final int pageSize;
    /**
     * A plain int, unlike the LmChatType enum used by other transactions, and checkParams does not
     * check it.
     */
    public final int chatType;
    public final LmChannelType channelType;
    public final String receiverId;
    public final Context context;
    public final LuckyMoneyPageCallback callback;
    public final long createTime;

    /**
     * A QueryListTransaction's construction function.
     * @param listType querylist luckymoney query's type
     * @param pageIndex the query list luckymoney pageIndex
     * @param pageSize the query list luckymoney pageSize
     * @param chatType the query list luckymoney chatType
     * @param channelType the query list luckymoney channelType
     * @param receiverId the query list luckymoney's sender's id
     * @param context the context object
     * @param callback the callback of querylist luckymoney result
     */
    public QueryListTransaction(LmQueryListType listType, int pageIndex, int pageSize, int chatType,
                                LmChannelType channelType, String receiverId, Context context,
                                LuckyMoneyPageCallback callback) {
        this.listType = listType;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        this.chatType = chatType;
        this.channelType = channelType;
        this.receiverId = receiverId;
        this.context = context;
        this.callback = callback;
        this.createTime = System.currentTimeMillis();
        hashId = hashCode();
    }

    @Override
    public boolean checkParams() {
        // pageIndex must be above zero, so page 0 is rejected: pageIndex 0 with pageSize 20
        // returns false, while 1 with 20 passes.
        return listType != null
                && pageIndex > 0
                && pageSize > 0
                && channelType != null
                && !TextUtils.isEmpty(receiverId)
                && context != null;
    }

    @Override
    public LmChannelCode execute() {
        QueryListRequest queryListRequest = new QueryListRequest(listType, pageIndex,
                pageSize, chatType, channelType, receiverId, context);
        LuckyMoneyQueryListProcessor queryListProcess = new LuckyMoneyQueryListProcessor(queryListRequest);
        // The request is logged before sending, and the response after.
        LogUtil.lm(TAG, queryListRequest.toString());
        QueryListResponse queryListResponse = (QueryListResponse) queryListProcess.execute();
        LogUtil.lm(TAG, queryListResponse.toString());
        // Only RESULT_SUCCESS reaches onPage; other codes go to onFailure with the error message,
        // and with a null callback the code is only returned.
        if (queryListResponse.getCode() == LmChannelCode.RESULT_SUCCESS) {
            if (callback != null) {
                callback.onPage(getTaskId(), queryListResponse.getTotalCount(),
                        queryListResponse.getBestCount(), queryListResponse.getTotalMoney(),
                        queryListResponse.getItems());
            }
        } else {
            if (callback != null) {
                callback.onFailure(getTaskId(), queryListResponse.getCode(),
                        queryListResponse.getErrorMsg());
            }

        }
        return queryListResponse.getCode();
    }

    @Override
    public String getTag() {
        // For example, createTime 9 gives "LuckyMoneyQueryListTransaction9".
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
