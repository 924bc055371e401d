/*
 * Sends a single-recipient lucky money of the NORMAL packet type and follows the creation answers
 * through order creation and payment to the final success notice. sendLuckyMoney starts the
 * request and clears readyToSend, which isEnabled returns; onCreateLuckyMoneyResponse and
 * onPayNotifyTimeout set it again once the send has succeeded, failed or timed out. Answers arrive
 * as Otto events and are not matched to a request id, so every LuckyMoneyCreateEvent that reaches
 * this presenter is treated as the answer to the current send.
 */
package com.baidu.hi.luckymoney;

import android.content.Context;

import com.baidu.hi.R;
import com.baidu.hi.entity.User;
import com.baidu.hi.luckymoney.channel.LmChannelCode;
import com.baidu.hi.luckymoney.channel.model.LmPacketType;
import com.baidu.hi.luckymoney.logic.LuckyMoneyCreateEvent;
import com.baidu.hi.utils.LogUtil;
import com.squareup.otto.Subscribe;

import account2.AccountManager2;
import app.luckymoney3.LuckyMoneyLogic;

public class SingleGetterPresenter extends BasePresenter<SingleGetterPresenter.SendView> {
    public static final String TAG = "OneGetterPresenter";

    /**
     * False from a send until success, a failure answer or the pay-notify timeout.
     */
    public boolean readyToSend = true;

    public Context context;

    public SingleGetterPresenter() {
        super();
    }

    /**
     * Ends the pay-notify wait and restores readyToSend even without a view, so that a new send
     * can start.
     */
    public void onPayNotifyTimeout() {
        readyToSend = true;
        SendView sendView = getView();
        if (sendView == null) {
            return;
        }
        sendView.hiddenLoading();
        sendView.alert(context.getString(R.string.lucky_money_send_pay_no_notify));
    }

    public void sendLuckyMoney(int chatType, long chatId, float totalMoney, String message) {
        LogUtil.i(TAG, "chatType: " + chatType + " chatId: " + chatId + " totalMoney: " + totalMoney + " word: " + message);

        // With no current user it returns before sending, leaving readyToSend and the view
        // unchanged.
        User user = AccountManager2.getInstance().getNowUser();
        if (user == null) {
            return;
        }

        String headerMd5 = user.head;
        // The current user's head value is passed as the header md5. getView below is not
        // null-checked, so a view must be attached.
        LuckyMoneyLogic.getInstance().sendSingleLuckyMoney(chatType, chatId, LmPacketType.NORMAL, totalMoney, message,
                headerMd5);

        readyToSend = false;

        getView().showLoading();
    }


    @Subscribe
    public void onCreateLuckyMoneyResponse(final LuckyMoneyCreateEvent event) {
        SendView sendView = getView();
        if (sendView == null) {
            // Without a view, only final outcomes unblock sending: success, or a failure that is
            // neither pay-finished nor order-created. Intermediate stages leave readyToSend false
            // because more answers are expected.
            if (event.isSuccess() || !(event.isPayFinished() || event.isCreateOrderSuccess())) {
                readyToSend = true;
            }
            return;
        }

        if (event.isSuccess()) {
            LogUtil.i(TAG, "onCreateLuckyMoneyResponse all success, pay_notify received");
            sendView.stopWaitingSendSuccessNotify();
            readyToSend = true;
            sendView.hiddenLoading();
            sendView.finishUi();
        } else if (event.isPayFinished()) {
            LogUtil.i(TAG, "onCreateLuckyMoneyResponse pay finished");
            sendView.showLoading(true);
            sendView.updateLoadingHint(context.getString(R.string.lucky_money_loading_pay_wating));

            sendView.startWaitingSendSuccessNotify();
        } else if (event.isCreateOrderSuccess()) {
            LogUtil.i(TAG, "onCreateLuckyMoneyResponse create success");
            sendView.hiddenLoading();
        } else {
            LmChannelCode errorCode = LmChannelCode.parse(event.getResponseCode());
            LogUtil.i(TAG, "onCreateLuckyMoneyResponse: " + errorCode.getName());
            switch (errorCode) {
                case RESULT_CREATE_MSG_INVALID:
                    sendView.showToast(event.getErrorMsg());
                    break;
                case LOCAL_SEND_TIMEOUT:
                case LOCAL_NETWORK_ERROR:
                    sendView.showToast(context.getString(R.string.network_error));
                    break;
                case LOCAL_WALLET_CANCELLED:
                    sendView.stopWaitingSendSuccessNotify();
                    break;
                case RESULT_SERVER_BUSY:
                    sendView.showToast(context.getString(R.string.lucky_money_system_error));
                    break;
                default:
                    sendView.showToast(context.getString(R.string.lucky_money_system_error));
                    break;

            }
            // Every failure code, including a cancelled wallet, ends the send: sending is allowed
            // again and loading is hidden.
            readyToSend = true;
            sendView.hiddenLoading();
        }
    }

    @Override
    public void attachView(SendView view) {
        super.attachView(view);

    }

    @Override
    public void detachView(SendView view) {
        super.detachView(view);
    }

    @Override
    public boolean isEnabled() {
        return readyToSend;
    }


    public interface SendView extends LuckyMoneyBaseView {
        void updateLoadingHint(String text);

        void alert(String msg);

        void startWaitingSendSuccessNotify();

        void stopWaitingSendSuccessNotify();

        void finishUi();
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
