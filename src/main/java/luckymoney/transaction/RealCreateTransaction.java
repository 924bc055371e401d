/*
 * Finishes creating a lucky money after the local wallet reports its pay status, checking that
 * status against the pay notify event collected by a LuckyMoneyTcpPayNotifyProcessor. execute
 * first tells the listener the money was sent and then branches on the wallet status. For a
 * successful or in-progress payment it takes the event already received or waits for one. It then
 * either confirms the money ID or falls back to asking the server for the creation status. Cancel
 * and any other status are reported as local failures, and every exit path removes the event
 * processor from the LuckyMoneyChannelClient singleton.
 */
package luckymoney.transaction;

import android.content.Context;
import android.text.TextUtils;

import app.luckymoney.LuckyMoneyChannelClient;
import app.luckymoney.LuckyMoneyTask;
import request.QueryCreateStatusRequest;
import app.luckymoney.response2.QueryCreateStatusResponse;

import com.baidu.hi.luckymoney.channel.LmChannelCode;
import com.baidu.hi.luckymoney.channel.model.LmChannelType;
import com.baidu.hi.luckymoney.channel.model.LmMoneyStatus;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.wallet.WalletPayStatus;

import luckymoney.LuckyMoneyPayNotify;
import luckymoney.callback.LuckyMoneyCallback;
import luckymoney.callback.LuckyMoneyStatusCallback;

import processor.LuckyMoneyQueryCreateStatusProcessor;
import processor.LuckyMoneyTcpPayNotifyProcessor;

public class RealCreateTransaction extends LuckyMoneyTask {
    public static final String TAG = "LuckyMoneyRealCreateTransaction";
    public final long createTime;
    public final LuckyMoneyStatusCallback listener;
    public final String luckyMoneyId;
    public final WalletPayStatus walletPayStatus;
    public final LmChannelType channelType;
    public final LuckyMoneyTcpPayNotifyProcessor eventListener;
    public final String token;
    public final Context context;

    /**
     * Cached once in the constructor, so getTaskId returns the same value in every callback of
     * this transaction.
     */
    public final int transactionId;

    public RealCreateTransaction(String luckyMoneyId, WalletPayStatus walletPayStatus, LmChannelType channelType,
                                 LuckyMoneyTcpPayNotifyProcessor eventListener, String token, Context context,
                                 LuckyMoneyStatusCallback listener) {
        this.luckyMoneyId = luckyMoneyId;
        this.listener = listener;
        this.walletPayStatus = walletPayStatus;
        this.channelType = channelType;
        this.eventListener = eventListener;
        this.token = token;
        this.context = context;
        createTime = System.currentTimeMillis();

        transactionId = this.hashCode();
    }

    @Override
    public LmChannelCode execute() {
        LogUtil.lm(TAG, "Wallet notify pay finished.");
        if (listener != null) {
            // onSent fires before the wallet status is examined, so the listener receives it even
            // when the wallet was cancelled or failed.
            listener.onSent(getTaskId(), luckyMoneyId);
        }

        // checkParams rejects a null walletPayStatus, which this switch would otherwise meet with
        // a NullPointerException.
        switch (walletPayStatus) {
            case SUCCESS:
            // PAYING falls through to the SUCCESS handling, so an unfinished wallet payment is
            // still settled by the pay notify event or by the server query.
            case PAYING:
                LogUtil.lm(TAG, "Wallet Pay Success.");
                try {
                    LuckyMoneyPayNotify mPayNotify = eventListener.getResponse();
                    if (null == mPayNotify) {
                        //本地钱包状态为支付成功，但还未收到支付事件的情况
                        //此时应该继续接收事件，直到收到事件的回调
                        //而收到事件的状态，以此为依据。
                        LogUtil.lm(TAG, "Try to waiting for PayNotify.");
                        mPayNotify = eventListener.process();
                    } else {
                        LogUtil.lm(TAG, "Already got PayNotify.");
                    }

                    LogUtil.lm(TAG, "Remove Event Message Listener for PayNotify.");
                    // Removed as soon as a notify is in hand and before it is checked, so the
                    // fallback query below runs with no event listener registered.
                    LuckyMoneyChannelClient.getInstance().removeListener(eventListener);

                    // Accepted only when the notify code is RESULT_SUCCESS and its money ID is
                    // non-empty and equal to luckyMoneyId. For example, a successful notify
                    // carrying a different ID takes the fallback branch.
                    if (mPayNotify.getCode() == LmChannelCode.RESULT_SUCCESS
                            && !TextUtils.isEmpty(mPayNotify.getMoneyId())
                            && mPayNotify.getMoneyId().equals(luckyMoneyId)) {

                        LogUtil.lm(TAG, "Get the right PayNotify, notify user the luckyMoney ID.");
                        if (listener != null) {
                            // The status is reported as UNFINISHED, and execute then reaches the
                            // final RESULT_SUCCESS return through the break.
                            listener.onStatusChanged(getTaskId(), mPayNotify.getMoneyId(), LmMoneyStatus.UNFINISHED);
                        }
                    } else {
                        LogUtil.lm(TAG, "Get the wrong PayNotify. " + mPayNotify.getCode());
                        // The fallback asks the server for the creation status of luckyMoneyId,
                        // and the server's code, not the notify's, becomes the result of execute.
                        QueryCreateStatusRequest mRequest = new QueryCreateStatusRequest(luckyMoneyId, channelType, token, context);
                        LogUtil.lm(TAG, mRequest.toString());

                        LuckyMoneyQueryCreateStatusProcessor mProcessor = new LuckyMoneyQueryCreateStatusProcessor(mRequest);
                        QueryCreateStatusResponse mResponse = (QueryCreateStatusResponse) mProcessor.process();

                        LogUtil.lm(TAG, mResponse.toString());
                        if (mResponse.getCode() == LmChannelCode.RESULT_SUCCESS) {
                            if (listener != null) {
                                listener.onStatusChanged(getTaskId(), luckyMoneyId, mResponse.getMoneyStatus());
                            }
                        } else {
                            if (listener != null) {
                                listener.onFailure(getTaskId(), mResponse.getCode(), mResponse.getErrorMsg());
                            }
                        }
                        return mResponse.getCode();
                    }

                } catch (Exception e) {
                    LogUtil.lme(TAG, "Pay Result Error.", e);
                    if (listener != null) {
                        listener.onFailure(this.getTaskId(), LmChannelCode.LOCAL_EXCEPTION_ERROR, LmChannelCode.LOCAL_EXCEPTION_ERROR.getName());
                    }
                    LogUtil.lm(TAG, "Remove Event Message Listener for PayNotify.");
                    LuckyMoneyChannelClient.getInstance().removeListener(eventListener);
                    return LmChannelCode.LOCAL_EXCEPTION_ERROR;
                }
                break;
            case CANCEL:
                LogUtil.lm(TAG, "Local Wallet Cancelled. " + walletPayStatus);
                if (listener != null) {
                    // The listener gets the wallet status's own message, while the returned code
                    // is always LOCAL_WALLET_CANCELLED.
                    listener.onFailure(this.getTaskId(), LmChannelCode.LOCAL_WALLET_CANCELLED, walletPayStatus.getMsg());
                }
                LogUtil.lm(TAG, "Remove Event Message Listener for PayNotify.");
                LuckyMoneyChannelClient.getInstance().removeListener(eventListener);
                return LmChannelCode.LOCAL_WALLET_CANCELLED;
            // Any status other than SUCCESS, PAYING and CANCEL ends here as LOCAL_WALLET_ERROR.
            default:
                LogUtil.lm(TAG, "Local Wallet Error. " + walletPayStatus);
                if (listener != null) {
                    listener.onFailure(this.getTaskId(), LmChannelCode.LOCAL_WALLET_ERROR, walletPayStatus.getMsg());
                }
                LogUtil.lm(TAG, "Remove Event Message Listener for PayNotify.");
                LuckyMoneyChannelClient.getInstance().removeListener(eventListener);
                return LmChannelCode.LOCAL_WALLET_ERROR;
        }

        // Reached only through the break that follows a matching pay notify.
        return LmChannelCode.RESULT_SUCCESS;
    }

    @Override
    public boolean checkParams() {
        // The listener is not required, which is why execute null-checks it before every callback.
        return !TextUtils.isEmpty(luckyMoneyId)
                && walletPayStatus != null
                && eventListener != null
                && channelType != null
                && !TextUtils.isEmpty(token)
                && context != null;
    }

    @Override
    public String getTag() {
        // There is no separator, so a createTime of 123 gives the tag
        // "LuckyMoneyRealCreateTransaction123".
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
