/*
 * Runs one attempt to open a red packet and reports the outcome. The constructor fixes every
 * input, plus a creation time and a task id. `execute` builds a request from the packet id,
 * channel type, chat id and context, and runs it through a processor. It then logs the exchange
 * and passes the response code to the optional callback, either as a result or as a failure with
 * an error message. Last, it counts a click for normal or random packets and returns the same
 * code.
 */
package luckymoney.transaction;

import android.content.Context;
import android.text.TextUtils;

import app.luckymoney.LuckyMoneyTask;
import app.luckymoney.request.TryopenRequest;
import app.luckymoney.response2.TryopenResponse;

import com.baidu.hi.luckymoney.channel.LmChannelCode;
import com.baidu.hi.luckymoney.channel.model.LmChannelType;
import com.baidu.hi.luckymoney.channel.model.LmPacketType;
import com.baidu.hi.utils.AnalyticsEvents;
import com.baidu.hi.utils.LogUtil;

import luckymoney.callback.LuckyMoneyCallback;
import luckymoney.callback.LuckyMoneyResultCallback;

import processor.LuckyMoneyTryopenProcessor;

/**
 * @Description 尝试拆红包
 */
public class TryopenTransaction extends LuckyMoneyTask {
    public static final String TAG = "LuckyMoneyTryopenTransaction";
    public final String packetId;
    public final LmPacketType packetType;
    public final LmChannelType channelType;
    public final String chatId;
    public final Context context;
    public final LuckyMoneyResultCallback listener;
    public final long createTime;
    public final int transactionId;

    public TryopenTransaction(String packetId, LmPacketType packetType, LmChannelType channelType, String chatId, Context context, LuckyMoneyResultCallback listener) {
        this.packetId = packetId;
        this.packetType = packetType;
        this.channelType = channelType;
        this.chatId = chatId;
        this.context = context;
        this.listener = listener;

        // The creation time makes `getTag` differ between transactions, but two created in the
        // same millisecond get the same tag.
        createTime = System.currentTimeMillis();
        // The identity hash code serves as the task id. It is not guaranteed to be unique across
        // instances.
        transactionId = this.hashCode();
    }

    @Override
    public LmChannelCode execute() {
        TryopenRequest mRequest = new TryopenRequest(packetId, channelType, chatId, context);

        LuckyMoneyTryopenProcessor mProcessor = new LuckyMoneyTryopenProcessor(mRequest);
        // The request is logged only after the processor returns.
        TryopenResponse mResponse = (TryopenResponse) mProcessor.process();

        LogUtil.lm(TAG, mRequest.toString());
        LogUtil.lm(TAG, mResponse.toString());

        // Only `RESULT_SUCCESS` counts as success; every other code takes the failure branch.
        if (mResponse.getCode() == LmChannelCode.RESULT_SUCCESS) {
            if (listener != null) {
                // On success the listener receives only the code.
                listener.onResult(getTaskId(), mResponse.getCode());
            }
        } else {
            if (listener != null) {
                // The failure path also passes the response's error message alongside the code.
                listener.onFailure(getTaskId(), mResponse.getCode(), mResponse.getErrorMsg());
            }
        }

        // The click is counted whatever the result, failures included. A null packetType and types
        // other than NORMAL and RANDOM count nothing.
        if (packetType != null) {
            LogUtil.lm(TAG, "countLuckyMoneyClick " + packetType);
            switch (packetType) {
                case NORMAL:
                    AnalyticsEvents.onEvent(AnalyticsEvents.NORMAL_LUCKY_MONEY_CLICK, null);
                    break;
                case RANDOM:
                    AnalyticsEvents.onEvent(AnalyticsEvents.RANDOM_LUCKY_MONEY_CLICK, null);
                    break;
                default:
                    break;
            }
        }

        // The caller gets the same code the listener saw, so the outcome can still be checked when
        // no listener was given.
        return mResponse.getCode();
    }

    @Override
    public String getTag() {
        // For a `createTime` of 1000 the tag is `"LuckyMoneyTryopenTransaction1000"`.
        return TAG + createTime;
    }

    @Override
    public LuckyMoneyCallback getListener() {
        return listener;
    }

    @Override
    public int getTaskId() {
        // This returns the id fixed in the constructor, so both callback paths in `execute` report
        // the same id.
        return transactionId;
    }

    @Override
    public boolean checkParams() {
        // packetType is not required, because it only drives the click counters.
        return !TextUtils.isEmpty(packetId)
                && channelType != null
                && !TextUtils.isEmpty(chatId)
                && context != null;
    }
}
