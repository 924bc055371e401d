/*
 * Opens a lucky-money packet after a successful try-open and reports the outcome. execute sends
 * the open request through a fresh LuckyMoneyOpenProcessor on each attempt, retrying on five
 * transient error codes and stopping on any other code. The last response decides the callback:
 * success delivers the money and detail list through onDetailList, true-name-auth codes go to
 * onRequestResult, and everything else goes to onFailure. On failure over the ONLINE channel, the
 * last processor is made to wait before the callback fires.
 */
package luckymoney.transaction;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.hi.luckymoney.channel.LmChannelCode;
import com.baidu.hi.luckymoney.channel.model.LmChannelType;
import com.baidu.hi.luckymoney.channel.model.LmTryOpenResult;
import com.baidu.hi.luckymoney.channel.model.LmUserType;
import com.baidu.hi.utils.LogUtil;

import luckymoney.callback.LuckyMoneyCallback;
import luckymoney.callback.LuckyMoneyListCallback;
import app.luckymoney.LuckyMoneyTask;
import processor.LuckyMoneyOpenProcessor;
import app.luckymoney.request.OpenParams;
import app.luckymoney.response2.OpenResponse;

/**
 * Luckymoney openTransaction.
 */
public class OpenTransaction extends LuckyMoneyTask {

    public static final String TAG = "LuckyMoneyOpenTransaction";

    /**
     * Fixed at construction from hashCode() and returned by getTaskId.
     */
    public final int hashId;
    public final LmTryOpenResult tryOpenResult;
    public final LmUserType userType;
    public final String chatId;
    public final String receiverId;
    public final LmChannelType channelType;
    public final String packetId;
    public final Context context;
    public final LuckyMoneyListCallback callback;
    public final long createTime;

    /**
     * A OpenTransaction 's constructor function.
     * @param tryOpenResult the try open result
     * @param userType the luckymoney user type
     * @param chatId the luckymoney chat id or groupId
     * @param receiverId the polling luckymoney sender's id
     * @param channelType the luckymoney channelType
     * @param packetId the luckymoney packetId
     * @param context the context object
     * @param callback the callback of luckymoney receiver's result to transfer
     */
    public OpenTransaction(LmTryOpenResult tryOpenResult, LmUserType userType, String chatId,
                           String receiverId, LmChannelType channelType, String packetId,
                           Context context, LuckyMoneyListCallback callback) {
        this.tryOpenResult = tryOpenResult;
        this.userType = userType;
        this.chatId = chatId;
        this.receiverId = receiverId;
        this.channelType = channelType;
        this.packetId = packetId;
        this.context = context;
        this.callback = callback;
        this.createTime = System.currentTimeMillis();
        hashId = hashCode();
    }

    @Override
    public boolean checkParams() {
        // Rejects the task unless tryOpenResult is exactly LmTryOpenResult.SUCCESS, so an open is
        // only sent after a successful try-open; packetId, chatId and receiverId must also be
        // non-empty.
        return tryOpenResult != null
                && tryOpenResult == LmTryOpenResult.SUCCESS
                && userType != null
                && !TextUtils.isEmpty(chatId)
                && !TextUtils.isEmpty(receiverId)
                && channelType != null
                && !TextUtils.isEmpty(packetId)
                && context != null;
    }

    @Override
    public LmChannelCode execute() {
        OpenParams openParams = new OpenParams(chatId, receiverId, userType,
                channelType, packetId, context);
        // Declared outside the loop so the last processor and response stay available after it;
        // the loop always runs at least once, so openProcessor is set afterwards.
        LuckyMoneyOpenProcessor openProcessor = null;
        OpenResponse openResponse = null;
        for (int i = 0; i < 5; i++) {
            // A new processor is built for each attempt, with one retry, an await value of 6000
            // and no timeout callback; the loop, not the processor, supplies the repeated
            // attempts.
            openProcessor = new LuckyMoneyOpenProcessor(openParams);
            openProcessor.getTimeout().setRetryTimes(1);
            openProcessor.getTimeout().setAwaitValue(6000L);
            openProcessor.getTimeout().setCallback(null);
            openResponse = (OpenResponse) openProcessor.execute();
            LogUtil.lm(TAG, openResponse.toString());
            // Example: LOCAL_SEND_TIMEOUT on attempts 0 and 1, then RESULT_SUCCESS on attempt 2,
            // breaks the loop after three attempts. Five transient codes in a row leave the fifth
            // transient response as the result.
            if (openResponse.getCode() == LmChannelCode.RESULT_HI_SERVER_ERROR
                    || openResponse.getCode() == LmChannelCode.RESULT_WALLET_SERVER_ERROR
                    || openResponse.getCode() == LmChannelCode.LOCAL_NETWORK_ERROR
                    || openResponse.getCode() == LmChannelCode.LOCAL_SEND_TIMEOUT
                    || openResponse.getCode() == LmChannelCode.SERVER_UNKNOWN_ERROR) {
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

        LogUtil.lm(TAG, openParams.toString());

        // The code from the last attempt decides the branch below, including a transient code left
        // after the fifth attempt.
        if (openResponse.getCode() == LmChannelCode.RESULT_SUCCESS) {
            if (callback != null) {
                callback.onDetailList(getTaskId(), openResponse.getMoney(),
                        openResponse.isInProcess(), openResponse.getMoneyStatus(),
                        openResponse.getDetail(), openResponse.isExistMoreItems(),
                        openResponse.getOpenItems());
            }
        } else {
            // The pause reuses the processor that produced the last response, re-armed with an
            // await value of 1000; other channels report the failure without waiting.
            if (channelType == LmChannelType.ONLINE) {
                LogUtil.lm(TAG, "Start to waiting of 1000ms since of failure.");
                openProcessor.getTimeout().setRetryTimes(1);
                openProcessor.getTimeout().setAwaitValue(1000L);
                openProcessor.getTimeout().setCallback(null);
                openProcessor.waitForStopNotify();
            }
            if (callback != null) {
                // The three true-name-auth codes go to onRequestResult together with the service
                // type and sp number; any other code falls through to onFailure.
                switch (openResponse.getCode()) {
                    case RESULT_OPEN_TRUE_NAME_AUTH_FAIL:
                    case RESULT_OPEN_TRUE_NAME_AUTH_NOT_EXIST:
                    case RESULT_OPEN_TRUE_NAME_AUTH_ERROR:
                        callback.onRequestResult(getTaskId(), openResponse.getCode(), openResponse.getErrorMsg(),
                                openResponse.getServiceType(), openResponse.getSpNo());
                        break;
                    default:
                        callback.onFailure(getTaskId(), openResponse.getCode(),
                                openResponse.getErrorMsg());
                        break;
                }

            }
        }
        // Returns the last attempt's code, which callers see even when no callback was given.
        return openResponse.getCode();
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
