/*
 * Creates a lucky-money order and then drives its payment. checkParams gates the call. execute
 * registers a pay-notify listener on the shared LuckyMoneyChannelClient, sends the create request
 * and, on a usable response, stores the order id and starts payment. Online channels pay through
 * the WalletManager SDK, which reports back through onPayResult because this class is the
 * PayCallBack; other channels call onPayResult directly. onPayResult hands the order id, parsed
 * status, listener and callback to sendWalletPay, so execute must set orderId and payListener
 * before a pay result arrives.
 */
package luckymoney.transaction;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.android.pay.PayCallBack;
import com.baidu.hi.luckymoney.channel.LmChannelCode;
import com.baidu.hi.luckymoney.channel.model.LmChannelType;
import com.baidu.hi.luckymoney.channel.model.LmChatType;
import com.baidu.hi.luckymoney.channel.model.LmPacketType;
import com.baidu.hi.luckymoney.channel.model.LmSourceType;
import com.baidu.hi.luckymoney.channel.model.LmUserType;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.wallet.WalletManager;
import com.baidu.hi.wallet.WalletPayStatus;

import luckymoney.callback.LuckyMoneyCallback;
import luckymoney.callback.LuckyMoneyStatusCallback;
import app.luckymoney.LuckyMoneyChannelClient;
import app.luckymoney.LuckyMoneyTask;
import processor.LuckyMoneyCreateProcessor;
import processor.LuckyMoneyTcpPayNotifyProcessor;
import app.luckymoney.request.CreateParams;
import app.luckymoney.response2.LuckyMoneyCreateResponse;

/**
 * Luckymoney create Transaction.
 */

public class CreateTransaction extends LuckyMoneyTask implements PayCallBack {

    public static final String TAG = "LuckyMoneyCreateTransaction";

    /**
     * Fixed at construction from hashCode() and returned by getTaskId, so every callback this task
     * fires carries the same id.
     */
    public final int hashId;
    public final String chatId;
    public final LmChatType chatType;
    public final long amount;
    public final LmPacketType packetType;
    public final int count;
    public final int size;
    public final String message;
    public final LmSourceType sourceType;
    public final LmUserType userType;
    /**
     * Holds the same reference as message; both are passed separately into CreateParams.
     */
    public final String messageCopy;
    public final String extra;
    public final LmChannelType channelType;
    public final String receiverId;
    public final Context context;
    public final LuckyMoneyStatusCallback callback;
    /**
     * Wall-clock milliseconds at construction; sent in CreateParams and appended to TAG in getTag.
     */
    public final long createTime;

    /**
     * Null until execute gets a successful create response; onPayResult forwards it to
     * sendWalletPay.
     */
    public String orderId;
    /**
     * Created in execute before the create request is sent; removed again on failure, otherwise
     * left registered and passed to sendWalletPay.
     */
    public LuckyMoneyTcpPayNotifyProcessor payListener;

    /**
     * A CreateTransaction's construction function.
     * @param chatId the group's id or friend's id
     * @param chatType group chat or single chat
     * @param amount the luckymoney verify amount
     * @param packetType format of luckymoney
     * @param count the luckymoney total count
     * @param size the luckymoney's amount
     * @param message the luckymoney's message
     * @param sourceType source type of luckymoney
     * @param userType the user type of luckymoney sender
     * @param extra the extra message of luckymoney
     * @param channelType the channel type of luckymoney
     * @param receiverId the luckymoney's sender's id
     * @param context the context object
     * @param callback the callback of CreateTransaction's process
     */
    public CreateTransaction(String chatId, LmChatType chatType, long amount, LmPacketType packetType,
                             int count, int size, String message, LmSourceType sourceType,
                             LmUserType userType, String extra, LmChannelType channelType,
                             String receiverId, Context context, LuckyMoneyStatusCallback callback) {
        this.chatId = chatId;
        this.chatType = chatType;
        this.amount = amount;
        this.packetType = packetType;
        this.count = count;
        this.size = size;
        this.message = message;
        this.sourceType = sourceType;
        this.userType = userType;
        this.messageCopy = message;
        this.extra = extra;
        this.channelType = channelType;
        this.receiverId = receiverId;
        this.context = context;
        this.callback = callback;
        this.createTime = System.currentTimeMillis();
        hashId = hashCode();
    }

    @Override
    public boolean checkParams() {
        // Requires non-empty chatId and receiverId, positive amount, count and size, non-null
        // enums and a context; message and extra are not checked and may be null or empty.
        // Example: count 0 makes it return false.
        return !TextUtils.isEmpty(chatId)
                && chatType != null
                && amount > 0
                && packetType != null
                && count > 0
                && size > 0
                && sourceType != null
                && channelType != null
                && userType != null
                && !TextUtils.isEmpty(receiverId)
                && context != null;
    }

    @Override
    public LmChannelCode execute() {
        LogUtil.lm(TAG, "Register Event Message Listener for PayNotify.");
        // The listener is added before the create request, so it is already on the client when
        // payment begins.
        payListener = new LuckyMoneyTcpPayNotifyProcessor();
        LuckyMoneyChannelClient.getInstance().addListener(payListener);

        CreateParams createParams = new CreateParams(chatId, chatType, amount, packetType,
                count, size, message, sourceType, createTime, userType,
                messageCopy, extra, channelType, receiverId, context);

        LogUtil.lm(TAG, createParams.toString());
        LuckyMoneyCreateProcessor createProcess = new LuckyMoneyCreateProcessor(createParams);

        LuckyMoneyCreateResponse createResponse = (LuckyMoneyCreateResponse) createProcess.execute();
        LogUtil.lm(TAG, createResponse.toString());
        // Any of three conditions sends control down the failure path: a non-success code, an
        // empty money id or an empty cashdesk param. A success code with an empty money id is
        // still reported through onFailure, carrying that success code.
        if (createResponse.getCode() != LmChannelCode.RESULT_SUCCESS || TextUtils.isEmpty(createResponse.getMoneyId())
                || TextUtils.isEmpty(createResponse.getCashdeskParam())) {
            LogUtil.lm(TAG, "Remove Event Message Listener for PayNotify.");
            // Only the failure path unregisters the listener here, since no payment follows it.
            LuckyMoneyChannelClient.getInstance().removeListener(payListener);
            // If create luckymoney order failed, notify the the failed result immediately.
            LogUtil.lm(TAG, "Create LuckyMoney Order failed. " + createResponse.getCode());
            if (callback != null) {
                callback.onFailure(getTaskId(), createResponse.getCode(), createResponse.getErrorMsg());
            }
        } else {
            // if response result is right, then notify the create orderId to luckymoney UI.
            orderId = createResponse.getMoneyId();
            LogUtil.lm(TAG, "Notify create order success.");
            if (callback != null) {
                // The callback receives the new order id through onCancelled before payment is
                // started.
                callback.onCancelled(getTaskId(), orderId);
            }
            LogUtil.lm(TAG, "Create LuckyMoney Order Success. Try to pay the order.");
            // now call the wallet Sdk to pay the money.
            LogUtil.lm(TAG, "Start to do pay.");
            if (channelType == LmChannelType.ONLINE) {
                // The wallet is initialised with the context before doPay2, which gets the
                // cashdesk parameter from the create response and this object as its result
                // callback.
                WalletManager.getInstance().initWallet2(context);
                WalletManager.getInstance().doPay2(context, createResponse.getCashdeskParam(), this);
            } else {
                // Non-online channels skip the wallet and feed result code 1 with an empty string
                // straight into onPayResult, which runs before execute returns.
                onPayResult(1, "");
            }
        }
        // Returns only the create response code; the payment outcome travels through sendWalletPay
        // and the callback, not through this value.
        return createResponse.getCode();
    }

    @Override
    public void onPayResult(int resultCode, String resultStr) {
        LogUtil.lm(TAG, "Wallet onPayResult " + resultCode + " : " + resultStr);
        // The raw wallet code is mapped to WalletPayStatus before forwarding; the result string is
        // only logged.
        WalletPayStatus status = WalletPayStatus.parse(resultCode);
        LuckyMoneyChannelClient.getInstance().sendWalletPay(orderId, status,
                payListener, receiverId, context, callback);
    }

    @Override
    public String getTag() {
        // Example: createTime 123 gives "LuckyMoneyCreateTransaction123", so tasks created in
        // different milliseconds get different tags.
        return TAG + createTime;
    }

    @Override
    public LuckyMoneyCallback getListener() {
        return callback;
    }

    @Override
    public boolean isHideLoadingDialog() {
        return true;
    }

    @Override
    public int getTaskId() {
        return hashId;
    }

}
