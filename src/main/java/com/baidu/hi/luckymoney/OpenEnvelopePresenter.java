/*
 * Drives the screen where a user opens a lucky money packet. openEnvelope sends the request
 * through LuckyMoneyLogic, keeps its transaction id and sets requestPending. The result comes back
 * on the otto bus as a LuckyMoneyOpenEvent. A failure is filled with sender data from the view's
 * try-open result and becomes a reset, toast, alert, fragment change or certification dialog. A
 * duplicated open is resolved by a details query, and while requestPending is still set its answer
 * is rebuilt into an open event and shown as a success. requestPending blocks repeat requests, and
 * envelopeOpened reports whether the attempt ended opened.
 */
package com.baidu.hi.luckymoney;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

import com.baidu.hi.R;
import com.baidu.hi.luckymoney.channel.LmChannelCode;
import com.baidu.hi.luckymoney.logic.LuckyMoneyDetailsEvent;
import com.baidu.hi.luckymoney.logic.LuckyMoneyOpenEvent;
import com.baidu.hi.luckymoney.logic.LuckyMoneyTryOpenEvent;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.UIEvent;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.wallet.WalletManager;
import com.squareup.otto.Subscribe;

import app.luckymoney3.LuckyMoneyLogic;

/**
 * 正在开红包的双皮奶
 *
 * @ClassName: OpenEnvelopePresenter
 * @Description: 正在开红包的双皮奶
 */
public class OpenEnvelopePresenter
        extends BasePresenter<OpenEnvelopePresenter.OpenEnvelopeView>
        implements ScrollLoadListener.ScrollCallback {

    public static final String TAG = "OpenEnvelopePresenter";
    /**
     * Last money id passed to openEnvelope; read only by the log line for an ignored response.
     */
    public String moneyId = "";
    /**
     * Id returned by openLuckyMoney; responses carrying any other id are ignored.
     */
    public int transactionId;
    /**
     * True from openEnvelope until a response settles the attempt; while set, openEnvelope and
     * queryDetail return at once.
     */
    public boolean requestPending = false;
    /**
     * Set by a shown success or an auth failure, and cleared when a new open starts.
     */
    public boolean envelopeOpened = false;
    public Context context;

    public interface OpenEnvelopeView extends LuckyMoneyBaseView {

        /**
         * 改变UI为拆红包成功的UI
         *
         * @param event event信息
         */
        void updateOpenSuccessUi(LuckyMoneyOpenEvent event);

        /**
         * 获取试拆红包的结果
         *
         * @return 试拆红包的结果
         */
        LuckyMoneyTryOpenEvent getTryOpenResult();

        void startOpenEnvelopeAnimation();

        void stopOpenEnvelopeAnimation();

        void openEnvelopeSuccessAnimation();

        void hiddenLuckyMoneyDetail(boolean isAllOpen);

        void notifyLoadResume();

        void notifyLoadPause();

        /**
         * 授权失败
         */
        void authFail();

        /**
         * 切换fragment
         *
         * @param jumpFlag jumpFlag
         * @param event    event
         */
        void changeFragment(int jumpFlag, Parcelable event);

        /**
         * 重置开红包状态
         */
        void resetOpen();

        @SuppressWarnings("all")
        void alert(final String msg);
    }

    /**
     * The scroll callbacks only forward to the view to resume or pause loading; near-bottom does
     * nothing here.
     */
    @Override
    public void onScrollIdle() {
        OpenEnvelopeView view = getView();
        if (view != null) {
            view.notifyLoadResume();
        }
    }

    @Override
    public void onScrollBusy() {
        OpenEnvelopeView view = getView();
        if (view != null) {
            view.notifyLoadPause();
        }
    }

    @Override
    public void onScrollNearBottom() {
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    /**
     * 开启创建鉴权对话框事件
     *
     * @param spNo
     * @param serviceType
     */
    public final void showCertificationDialog(String spNo, String serviceType) {
        LogUtil.i(TAG, "RNAUTH::createCertificationDialog:: spNo->" + spNo + " serviceType->" + serviceType);
        Bundle bundle = new Bundle();
        bundle.putString("sp_no", spNo);
        bundle.putString("service_type", serviceType);
        // The wallet's sp_no and service_type travel as a bundle under UI event 76 for a listener
        // elsewhere.
        UIEvent.getInstance().sendBundle(76, bundle);
    }

    /**
     * 授权失败逻辑处理
     */
    public final void handleAuthFail() {
        OpenEnvelopeView view = getView();
        if (view == null) {
            return;
        }

        view.stopOpenEnvelopeAnimation();
        view.authFail();

        // Ends the attempt, so a later openEnvelope is allowed again.
        envelopeOpened = true;
        requestPending = false;
    }

    @Override
    public void attachView(OpenEnvelopeView view) {
        super.attachView(view);
        LogUtil.i(TAG, "OpenEnvelopePresenter onResume");
    }

    @Subscribe
    public void onOpenEnvelopeResponse(LuckyMoneyOpenEvent event) {

        LogUtil.i(TAG, "onOpenEnvelopeResponse: " + event.getResponseCode());
        // Responses to an earlier or different request carry another transaction id and are
        // dropped before any state changes.
        if (transactionId != event.getTransactionID()) {
            LogUtil.i(TAG, "this.moneyId: " + moneyId + " event.moneyId: " + event.getMoneyId());
            return;
        }

        // 不重复操作
        if (event.isSuccess() || LmChannelCode.parse(event.getResponseCode()) != LmChannelCode.RESULT_OPEN_DUPLICATED) {
            this.requestPending = false;
        }

        OpenEnvelopeView view = getView();
        if (view == null) {
            return;
        }

        if (!event.isSuccess()) {
            LmChannelCode channelCode = LmChannelCode.parse(event.getResponseCode());
            String msg;
            LogUtil.i(TAG, "onOpenEnvelopeResponse: " + channelCode.getName());

            // The failure event lacks sender and chat data, so it is filled from the try-open
            // result before it is handed to changeFragment. This needs getTryOpenResult to be
            // non-null.
            LuckyMoneyTryOpenEvent openEvent = view.getTryOpenResult();
            event.setSenderUid(openEvent.getSenderUid());
            event.setChatType(openEvent.getFromChatType());
            event.setChatId(openEvent.getFromChatId());
            event.setHeaderMd5(openEvent.getHeaderMd5());
            event.setDisplayName(openEvent.getDisplayName());
            event.setMoneyId(openEvent.getMoneyId());
            event.setWord(openEvent.getMessage());
            switch (channelCode) {
                case RESULT_OPEN_NOT_ALLOW:
                    view.resetOpen();
                    Utils.showErrorToastRes(R.string.lucky_money_forbbiden_get);
                    break;
                case RESULT_OPEN_DUPLICATED:
                    // Uses the money id just copied from the try-open result; the answer is
                    // handled in onQueryLuckyMoneyDetailResponse.
                    LuckyMoneyLogic.getInstance().queryDetailsOf(event.getMoneyId());
                    break;
                case RESULT_OPEN_NO_MORE: //手慢了
                case RESULT_OPEN_EXPIRED://已过期
                case RESULT_OPEN_NOT_EXIST://领取的红包不存在(红包被删除)
                    // Hands the filled event on with jump flag 1; this path does not call
                    // resetOpen.
                    view.changeFragment(1, event);
                    break;
                case RESULT_OPEN_RC_REFUSED:// 服务端返回带提示性信息的失败
                    view.resetOpen();
                    msg = event.getErrorMsg();
                    view.alert(msg);
                    break;
                case RESULT_OPEN_TRUE_NAME_AUTH_FAIL:
                case RESULT_OPEN_TRUE_NAME_AUTH_NOT_EXIST:
                case RESULT_OPEN_TRUE_NAME_AUTH_ERROR:
                    // Stops the animation and ends the attempt before the wallet is initialised
                    // and the dialog is requested with the event's sp number and service type.
                    handleAuthFail();

                    WalletManager.getInstance().initWallet2(context);
                    showCertificationDialog(event.getSpNo(), event.getServiceType());
                    break;
                case LOCAL_NETWORK_ERROR:
                case LOCAL_SEND_TIMEOUT:// 网络连接超时
                    view.resetOpen();
                    Utils.showErrorToastRes(R.string.network_error);
                    break;
                case RESULE_OPEN_ACCOUNT_FROZEN:  //账户冻结
                    view.resetOpen();
                    msg = context.getString(R.string.lucky_money_account_frozen);
                    view.alert(msg);
                    break;
                default:
                    view.resetOpen();
                    Utils.showErrorToastRes(R.string.lucky_money_system_error);
                    break;
            }
        }

        if (event.isSuccess()) {
            // requestPending was already cleared above. showOpenSuccess updates the UI and
            // animations and marks the envelope opened.
            showOpenSuccess(event);
        }
    }

    @Subscribe
    public void onQueryLuckyMoneyDetailResponse(LuckyMoneyDetailsEvent event) {
        OpenEnvelopeView view = getView();
        if (view == null) {
            return;
        }

        view.hiddenLoading();
        if (event.isSuccess()) {
            // A pending request here means this answer follows a duplicated open, so the details
            // are copied into a new open event and shown as if the open had just succeeded.
            // Otherwise it was a plain detail request, and flag 3 switches fragment with the
            // details event.
            if (requestPending) {
                LuckyMoneyOpenEvent openEvent = new LuckyMoneyOpenEvent();
                openEvent.setSenderUid(event.getUid());
                openEvent.setDisplayName(event.getDisplayName());

                openEvent.setChatType(event.getChatType());
                openEvent.setChatId(event.getChatId());

                openEvent.setSender(event.isSender());
                openEvent.setDisplayName(event.getDisplayName());
                openEvent.setHeaderMd5(event.getHeaderMd5());

                openEvent.setSendTotalMoneyNum(event.getSendTotalMoneyNum());
                openEvent.setSendTotalMoney(event.getSendTotalMoney());
                openEvent.setOpenedTotalMoneyNum(event.getOpenedTotalMoneyNum());
                openEvent.setOpenedTotalMoney(event.getOpenedTotalMoney());
                openEvent.setOverDuration(event.getOverDuration());

                openEvent.setStatus(event.getStatus());
                openEvent.setDetailItems(event.getDetailItems());
                openEvent.setWord(event.getMessage());
                openEvent.setGetMoney(event.getOpenedMoney());
                showOpenSuccess(openEvent);
                return;
            }
            view.changeFragment(3, event);
            return;
        }

        // 请求失败
        LmChannelCode channelCode = LmChannelCode.parse(event.getResponseCode());
        LogUtil.i(TAG, "onQueryLuckyMoneyDetailResponse: " + channelCode.getName());
        // A failed details query after a duplicated open resets the open state and ends the
        // attempt, so the user can try again.
        if (requestPending) {
            view.resetOpen();
            requestPending = false;
        }
        switch (channelCode) {
            // 不单独提示
            case RESULT_QUERY_DETAIL_NOT_ALLOW:
            case RESULT_QUERY_DETAIL_NOT_EXIST:
                break;
            case LOCAL_NETWORK_ERROR:
            case LOCAL_SEND_TIMEOUT:
                view.showToast(context.getString(R.string.network_error));
                break;
            default:
                view.showToast(context.getString(R.string.lucky_money_system_error));
                break;
        }
    }

    /**
     * Ignored while a request is pending, so repeated taps send one request. Needs an attached
     * view for the animation.
     */
    public void openEnvelope(String senderUid, String moneyId) {
        LogUtil.i(TAG, "baiduId: " + senderUid + " moneyId: " + moneyId);
        //正在拆...
        if (requestPending) {
            return;
        }
        transactionId = LuckyMoneyLogic.getInstance().openLuckyMoney(senderUid, moneyId);
        this.moneyId = moneyId;
        this.requestPending = true;
        this.envelopeOpened = false;
        getView().startOpenEnvelopeAnimation();
    }

    /**
     * The steps run in order: fill the success UI, stop the opening animation, play the success
     * animation, then mark the envelope opened and clear pending. With no view nothing changes, so
     * both flags keep their values.
     */
    public final void showOpenSuccess(LuckyMoneyOpenEvent event) {
        OpenEnvelopeView view = getView();
        if (view == null) {
            return;
        }

        view.updateOpenSuccessUi(event);
        view.stopOpenEnvelopeAnimation();
        view.openEnvelopeSuccessAnimation();

        this.envelopeOpened = true;
        this.requestPending = false;
    }

    public void queryDetail(int fromChatType, long fromChatId, boolean isSender, String moneyId) {
        //正在拆...
        if (requestPending) {
            return;
        }

        getView().showLoading();
        LuckyMoneyLogic.getInstance().queryDetailsOf(moneyId);

    }

    public void setContext(Context context) {
        this.context = context;
    }

    public boolean isEnvelopeOpened() {
        return envelopeOpened;
    }

    @Override
    public void unregisterEvents(OpenEnvelopeView view) {
        super.unregisterEvents(view);
    }

}
