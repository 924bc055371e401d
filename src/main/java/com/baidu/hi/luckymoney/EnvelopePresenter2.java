/*
 * Turns the result of trying or actually opening a lucky-money envelope into envelope text for its
 * view, and fetches the detail page on request. attachView reads both results from the view and
 * parses a channel code from the try-open result if present, or else from the open result. For
 * no-more, expired and not-exist codes it fills in the sender, avatar key, name and a tip, and
 * shows or hides the detail entry. queryDetail shows a loading state and asks LuckyMoneyLogic for
 * details. The answer returns through the Otto-subscribed handler, which either navigates to the
 * detail activity or shows a toast.
 */
package com.baidu.hi.luckymoney;

import android.content.Context;

import com.baidu.hi.R;
import com.baidu.hi.luckymoney.channel.LmChannelCode;
import com.baidu.hi.luckymoney.logic.LuckyMoneyDetailsEvent;
import com.baidu.hi.luckymoney.logic.LuckyMoneyOpenEvent;
import com.baidu.hi.luckymoney.logic.LuckyMoneyTryOpenEvent;
import com.baidu.hi.utils.LogUtil;
import com.squareup.otto.Subscribe;

import app.luckymoney3.LuckyMoneyLogic;

public class EnvelopePresenter2 extends BasePresenter<EnvelopePresenter2.EnvelopeView> {

    public static final String TAG = "EnvelopePresenter";

    /**
     * Returned by isEnabled; no code in this class changes it.
     */
    public boolean loaded = false;
    /**
     * Both attachView and the response handler read tip and toast strings through it, so
     * setContext must come before either.
     */
    public Context context;

    @Override
    public void attachView(EnvelopePresenter2.EnvelopeView view) {
        super.attachView(view);

        LuckyMoneyTryOpenEvent tryOpenEvent = view.getTryOpenResult();
        LuckyMoneyOpenEvent openEvent = view.getOpenResult();

        // Default when the view holds neither result; RESULT_SUCCESS matches no branch below, so
        // attaching then changes nothing on screen.
        LmChannelCode channelCode = LmChannelCode.RESULT_SUCCESS;

        // The try-open result wins when both are present; the open result is consulted only when
        // try-open is null.
        if (tryOpenEvent != null) {
            channelCode = LmChannelCode.parse(tryOpenEvent.getResponseCode());
        } else if (openEvent != null) {
            channelCode = LmChannelCode.parse(openEvent.getResponseCode());
        }

        LogUtil.i(TAG, "channelCode: " + channelCode);
        if (channelCode == LmChannelCode.RESULT_TRY_OPEN_NO_MORE) {
            // Null here only when the open result's code parsed to a try-open value; then only the
            // detail visibility changes.
            if (tryOpenEvent != null) {
                view.updateUi(tryOpenEvent.getSenderUid(), tryOpenEvent.getHeaderMd5(), tryOpenEvent.getDisplayName(),
                        context.getString(R.string.lucky_money_envelope_no_more));
            }
            // No-more keeps the detail entry visible, while expired and not-exist hide it.
            view.hiddenLuckyMoneyDetail(false);
        } else if (channelCode == LmChannelCode.RESULT_TRY_OPEN_EXPIRED) {
            if (tryOpenEvent != null) {
                view.updateUi(tryOpenEvent.getSenderUid(), tryOpenEvent.getHeaderMd5(), tryOpenEvent.getDisplayName(),
                        context.getString(R.string.lucky_money_envelope_expired));
            }
            view.hiddenLuckyMoneyDetail(true);
        } else if (channelCode == LmChannelCode.RESULT_TRY_OPEN_NOT_EXIST) {
            if (tryOpenEvent != null) {
                // Not-exist reuses the expired tip text.
                view.updateUi(tryOpenEvent.getSenderUid(),  tryOpenEvent.getHeaderMd5(), tryOpenEvent.getDisplayName(),
                        context.getString(R.string.lucky_money_envelope_expired));
            }
            view.hiddenLuckyMoneyDetail(true);
        } else if (channelCode == LmChannelCode.RESULT_OPEN_NO_MORE) {
            if (openEvent != null) {
                view.updateUi(openEvent.getSenderUid(), openEvent.getHeaderMd5(),
                        openEvent.getDisplayName(), context.getString(R.string.lucky_money_envelope_no_more));
            }
            view.hiddenLuckyMoneyDetail(false);
        } else if (channelCode == LmChannelCode.RESULT_OPEN_EXPIRED) {
            if (openEvent != null) {
                view.updateUi(openEvent.getSenderUid(), openEvent.getHeaderMd5(),
                        openEvent.getDisplayName(), context.getString(R.string.lucky_money_envelope_expired));
            }
            view.hiddenLuckyMoneyDetail(true);
        } else if (channelCode == LmChannelCode.RESULT_OPEN_NOT_EXIST) {
            if (openEvent != null) {
                view.updateUi(openEvent.getSenderUid(), openEvent.getHeaderMd5(),
                        openEvent.getDisplayName(), context.getString(R.string.lucky_money_envelope_expired));
            }
            view.hiddenLuckyMoneyDetail(true);
        }
    }

    @Override
    public void detachView(EnvelopeView view) {
        super.detachView(view);
    }
    
    @Override
    public boolean isEnabled() {
        return loaded;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void queryDetail(String dataId) {
        // getView is used unchecked, so call this only while a view is attached.
        getView().showLoading();
        LuckyMoneyLogic.getInstance().queryDetailsOf(dataId);
    }

    /**
     * Handles the detail event posted on the bus; when no view is attached the response is
     * dropped, and no loading indicator is hidden.
     */
    @Subscribe
    public void onQueryLuckyMoneyDetailResponse(LuckyMoneyDetailsEvent detailResponse) {
        EnvelopeView view = getView();
        if (view == null) {
            return;
        }
        view.hiddenLoading();

        if (detailResponse.isSuccess()) {
            view.goToLuckyMoneyDetailActivity(detailResponse);
        } else {
            LmChannelCode channelCode = LmChannelCode.parse(detailResponse.getResponseCode());
            LogUtil.i(TAG, "onQueryLuckyMoneyDetailResponse: " + channelCode.getName());
            // Not-exist and not-allow fail silently, local network and send-timeout failures show
            // the network toast, and every other code shows the system-error toast.
            switch (channelCode) {
                case RESULT_QUERY_DETAIL_NOT_EXIST:
                case RESULT_QUERY_DETAIL_NOT_ALLOW:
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
    }

    /**
     * Adds the envelope-specific hooks on top of the shared loading and toast operations.
     */
    public interface EnvelopeView extends LuckyMoneyBaseView {
        LuckyMoneyTryOpenEvent getTryOpenResult();
        LuckyMoneyOpenEvent getOpenResult();
        void updateUi(long senderUid, String header, String displayName, String envelopeTip);
        void hiddenLuckyMoneyDetail(boolean isHidden);
        void goToLuckyMoneyDetailActivity(LuckyMoneyDetailsEvent detailResponse);
    }
}
