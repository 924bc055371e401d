/*
 * Sends a multi-recipient red packet of type RANDOM and tracks it from order creation through
 * payment to the final confirmation. sendLuckyMoney passes the chat, count, amount, words and the
 * current user's avatar to LuckyMoneyLogic and clears canSend. The response comes back as a
 * LuckyMoneyCreateEvent through the Otto handler, which drives the view's loading, payment-wait,
 * finish and error toasts. isEnabled returns canSend, which is false from the send until a final
 * success, a failure code, or onPayNoNotify.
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

public class MultiGetterRandomPresenter extends BasePresenter<MultiGetterRandomPresenter.MultiGetterRandomView> {

    public static final String LOG_TAG = "MultiGetterPresenter";
    /**
     * Read by onPayNoNotify and the create handler for message strings; setContext must have run.
     */
    public Context context;
    public boolean canSend = true;

    public interface MultiGetterRandomView extends LuckyMoneyBaseView {
        public void alert(String msg);

        public void startWaitingSendSuccessNotify();

        public void stopWaitingSendSuccessNotify();

        public void finishUi();

        public void updateLoadingHint(String hint);
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public boolean isEnabled() {
        return canSend;
    }

    @Override
    public void attachView(MultiGetterRandomView mvpView) {
        super.attachView(mvpView);
    }

    public void onPayNoNotify() {
        // Sending is unlocked before the view check, so it happens with or without a view; then
        // the loading closes and the pay-no-notify message shows.
        canSend = true;
        MultiGetterRandomView mvpView = getView();
        if (mvpView == null) {
            return;
        }
        mvpView.hiddenLoading();
        mvpView.alert(context.getString(R.string.lucky_money_send_pay_no_notify));
    }

    public void sendLuckyMoney(int chatType, long chatId, int number, float amount, String words) {
        LogUtil.i(LOG_TAG, "chatType: " + chatType + " chatId: " + chatId + " getterNum: " + number + " totalMoney: " + amount + " word: " + words);
        User user = AccountManager2.getInstance().getNowUser();
        // Without a current user the request is skipped and canSend is left unchanged.
        if (user == null) {
            LogUtil.e(LOG_TAG, "sendLuckyMoney user is null");
            return;
        }
        String avatarUrl = user.head;

        // Asynchronous; the outcome is delivered later to onCreateLuckyMoneyResponse, and canSend
        // is cleared once the request is issued.
        LuckyMoneyLogic.getInstance().sendLuckyMoney(chatType, chatId, LmPacketType.RANDOM, number, amount, words, avatarUrl);
        canSend = false;
        MultiGetterRandomView mvpView = getView();
        if (mvpView != null) {
            mvpView.showLoading();
        }
    }

    @Subscribe
    public void onCreateLuckyMoneyResponse(LuckyMoneyCreateEvent event) {
        LogUtil.i(LOG_TAG, "onCreateLuckyMoneyResponse: " + event.isSuccess());
        MultiGetterRandomView mvpView = getView();
        if (mvpView == null) {
            // No view attached: only a final success or an outright failure unlocks sending;
            // pay-finished and order-created events keep it locked.
            if (event.isSuccess() || (!event.isPayFinished() && !event.isCreateOrderSuccess())) {
                canSend = true;
            }
            return;
        }

        if (event.isSuccess()) {
            LogUtil.i(LOG_TAG, "onCreateLuckyMoneyResponse all success, pay_notify received");
            // Confirmed success ends the wait for the notice, unlocks sending, hides the loading
            // and finishes the screen.
            mvpView.stopWaitingSendSuccessNotify();
            canSend = true;
            mvpView.hiddenLoading();
            mvpView.finishUi();
            return;
        }

        if (event.isPayFinished()) {
            LogUtil.i(LOG_TAG, "onCreateLuckyMoneyResponse pay success");
            // Paid but not yet confirmed: keeps a loading shown with the waiting hint and starts
            // the wait for the notice; canSend stays false.
            mvpView.showLoading(true);
            mvpView.updateLoadingHint(context.getString(R.string.lucky_money_loading_pay_wating));
            mvpView.startWaitingSendSuccessNotify();
            return;
        }

        if (event.isCreateOrderSuccess()) {
            LogUtil.i(LOG_TAG, "onCreateLuckyMoneyResponse create success");
            // Order created and payment still pending: the loading closes, and sending stays
            // locked.
            mvpView.hiddenLoading();
            return;
        }

        LmChannelCode lmChannelCode = LmChannelCode.parse(event.getResponseCode());
        LogUtil.i(LOG_TAG, "onCreateLuckyMoneyResponse: " + lmChannelCode.getName());
        // Reached only on failure. Invalid-message codes show the event's error text, network and
        // timeout codes the network message, a wallet cancel only stops the wait, and every other
        // code the generic error. Afterwards sending is unlocked and the loading hidden.
        switch (lmChannelCode) {
            case RESULT_CREATE_MSG_INVALID:
                mvpView.showToast(event.getErrorMsg());
                break;
            case LOCAL_NETWORK_ERROR:
            case LOCAL_SEND_TIMEOUT:
                mvpView.showToast(context.getString(R.string.network_error));
                break;
            case LOCAL_WALLET_CANCELLED:
                mvpView.stopWaitingSendSuccessNotify();
                break;
            case RESULT_SERVER_BUSY:
                mvpView.showToast(context.getString(R.string.lucky_money_system_error));
                break;
            default:
                mvpView.showToast(context.getString(R.string.lucky_money_system_error));
                break;
        }
        canSend = true;
        mvpView.hiddenLoading();
    }


    @Override
    public void detachView(MultiGetterRandomView mvpView) {
        super.detachView(mvpView);
    }
}
