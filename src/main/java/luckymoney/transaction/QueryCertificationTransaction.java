/*
 * Asks the server for a user's certification result on one channel and reports it through a
 * CertificationCallback. execute builds a QueryCertificationRequest from the constructor fields
 * and runs it through a QueryCertificationProcessor. It then hands the response to one of three
 * listener callbacks, testing isAuthFailed first, then isSuccess, and otherwise calling onFailure.
 * The response code is returned in every case, and each callback carries getTaskId so the caller
 * can tell which instance answered.
 */
package luckymoney.transaction;

import android.content.Context;
import android.text.TextUtils;

import app.luckymoney.LuckyMoneyTask;
import app.luckymoney.request.QueryCertificationRequest;
import app.luckymoney.response2.QueryCertificationResponse;

import com.baidu.hi.luckymoney.channel.LmChannelCode;
import com.baidu.hi.luckymoney.channel.model.LmChannelType;
import com.baidu.hi.utils.LogUtil;

import luckymoney.callback.CertificationCallback;
import luckymoney.callback.LuckyMoneyCallback;

import processor.QueryCertificationProcessor;

/**
 * @Description 查询认证结果
 */
public class QueryCertificationTransaction extends LuckyMoneyTask {
    public static final String TAG = "LuckyMoneyQueryCertificationTransaction";
    public final long createTime;
    public final long userId;
    public final Context context;
    public final LmChannelType channelType;
    public final CertificationCallback listener;
    public final String token;

    public QueryCertificationTransaction(Context context, long userId, LmChannelType channelType, CertificationCallback listener, String token) {
        this.userId = userId;
        this.context = context;
        this.channelType = channelType;
        this.listener = listener;
        this.token = token;
        // Used only to build the tag, so two instances created in the same millisecond share a
        // tag.
        createTime = System.currentTimeMillis();
    }

    @Override
    public LmChannelCode execute() {
        QueryCertificationRequest mRequest = new QueryCertificationRequest(context, userId, channelType, token);
        LogUtil.lm(TAG, mRequest.toString());
        QueryCertificationProcessor mProcessor = new QueryCertificationProcessor(mRequest);
        // The cast assumes the processor returns a QueryCertificationResponse; any other type
        // throws ClassCastException here, before any callback fires.
        QueryCertificationResponse mResponse =
                (QueryCertificationResponse) mProcessor.process();
        LogUtil.lm(TAG, mResponse.toString());

        if (mResponse.isAuthFailed()) {
            if (listener != null) {
                listener.onCertificationResult(getTaskId(), mResponse.getCode(), mResponse.getCertificationResult());
            }
        } else if (mResponse.isSuccess()) {
            if (listener != null) {
                listener.onCertificationFailed(getTaskId(), mResponse.getCode());
            }
        } else {
            if (listener != null) {
                listener.onFailure(getTaskId(), mResponse.getCode(), mResponse.getErrorMsg());
            }
        }

        return mResponse.getCode();
    }

    @Override
    public String getTag() {
        return TAG + "@" + createTime;
    }

    @Override
    public LuckyMoneyCallback getListener() {
        return listener;
    }

    @Override
    public int getTaskId() {
        // Computed on each call from this instance's hashCode, so the ID in every callback matches
        // what getTaskId returns to the caller.
        return hashCode();
    }

    @Override
    public boolean checkParams() {
        // The listener is required here, unlike in the sibling transactions. A userId of 0, or a
        // null or empty token, fails the check.
        return context != null
                && listener != null
                && userId != 0
                && channelType != null
                && !TextUtils.isEmpty(token);
    }
}
