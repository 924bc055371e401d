/*
 * Drives the envelope screen shown when a lucky money packet could not be opened or liked
 * normally. On attach it reads the earlier try-open result, or failing that the like result, from
 * the view. It maps that result's response code to a text and a detail-button state, and keeps the
 * chat type and id. requestDetail later shows loading and asks LuckyMoneyLogic for details. The
 * answer arrives on the otto bus in onQueryLuckyMoneyDetailResponse, which either opens the detail
 * screen or shows a toast.
 */
package com.baidu.hi.luckymoney;

import android.content.Context;

import com.baidu.hi.R;
import com.baidu.hi.luckymoney.channel.LmChannelCode;
import com.baidu.hi.luckymoney.logic.LuckyMoneyDetailsEvent;
import com.baidu.hi.luckymoney.logic.LuckyMoneyLikeEvent;
import com.baidu.hi.luckymoney.logic.LuckyMoneyTryOpenEvent;
import com.baidu.hi.utils.LogUtil;
import com.squareup.otto.Subscribe;

import app.luckymoney3.LuckyMoneyLogic;

/**
 * 红包的双皮奶
 *
 * @ClassName: EnvelopePresenter
 * @Description: 红包的双皮奶
 */
public class EnvelopePresenter extends BasePresenter<EnvelopePresenter.EnvelopeView> {

    public static final String TAG = "EnvelopePresenter";
    /**
     * Not assigned in the shown code, so isEnabled returns false unless a caller sets it.
     */
    public boolean enabled;
    /**
     * Copied from whichever result event attachView used; requestDetail passes both on so the
     * detail query targets the same chat.
     */
    public int chatType;
    public long chatId;
    /**
     * Must be set through setContext before attachView or a detail failure, because those paths
     * read string resources from it.
     */
    public Context context;

    public interface EnvelopeView extends LuckyMoneyBaseView {
        void updateUi(long udid, String hdidenticon, String username, String blessing, String text);

        void goToLuckyMoneyDetailActivity(LuckyMoneyDetailsEvent event);

        void hiddenLuckyMoneyDetail(boolean isAllOpen);

        LuckyMoneyTryOpenEvent getTryOpenResult();

        LuckyMoneyLikeEvent getOpenResult();
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void attachView(EnvelopeView view) {
        super.attachView(view);
        LuckyMoneyTryOpenEvent tryOpenEvent = view.getTryOpenResult();
        LuckyMoneyLikeEvent likeEvent = view.getOpenResult();

        // Defaults to success so that, when the view holds neither event, no branch below matches
        // and the UI is left as it was.
        LmChannelCode channelCode = LmChannelCode.RESULT_SUCCESS;
        boolean isSender = false;
        // The try-open result takes priority: when both events exist, the like event is ignored.
        if (tryOpenEvent != null) {
            channelCode = LmChannelCode.parse(tryOpenEvent.getResponseCode());
            chatType = tryOpenEvent.getFromChatType();
            chatId = tryOpenEvent.getFromChatId();
            isSender = tryOpenEvent.isSender();
        } else if (likeEvent != null) {
            channelCode = LmChannelCode.parse(likeEvent.getResponseCode());
            chatType = likeEvent.getFromChatType();
            chatId = likeEvent.getFromChatId();
            isSender = likeEvent.isSender();
        }
        LogUtil.i(TAG, "channelCode: " + channelCode);
        if (channelCode == LmChannelCode.RESULT_TRY_OPEN_NO_MORE) {
            //手慢了
            if (tryOpenEvent != null) {
                // The null check matters when the code came from the like event; the detail button
                // state below is set either way.
                view.updateUi(tryOpenEvent.getSenderUid(), tryOpenEvent.getHeaderMd5(),
                        tryOpenEvent.getDisplayName(),
                        tryOpenEvent.getMessage(),
                        context.getString(R.string.like_lucky_money_finish));
            }
            view.hiddenLuckyMoneyDetail(false);
        } else if (channelCode == LmChannelCode.RESULT_TRY_OPEN_EXPIRED) {
            //已过期
            if (tryOpenEvent != null) {
                view.updateUi(tryOpenEvent.getSenderUid(), tryOpenEvent.getHeaderMd5(),
                        tryOpenEvent.getDisplayName(),
                        tryOpenEvent.getMessage(),
                        context.getString(R.string.lucky_money_envelope_expired));
            }
            //仅发送者显示详情按钮
            view.hiddenLuckyMoneyDetail(!isSender);
        } else if (channelCode == LmChannelCode.RESULT_TRY_OPEN_NOT_EXIST) {
            //已被删除
            if (tryOpenEvent != null) {
                view.updateUi(tryOpenEvent.getSenderUid(), tryOpenEvent.getHeaderMd5(),
                        tryOpenEvent.getDisplayName(),
                        tryOpenEvent.getMessage(),
                        context.getString(R.string.lucky_money_envelope_expired));
            }
            //隐藏详情按钮
            view.hiddenLuckyMoneyDetail(true);
        } else if (channelCode == LmChannelCode.RESULT_LIKE_NO_MORE) {
            //手慢了
            if (likeEvent != null) {
                // Like statuses 4 and 5 get the explode-finished text; every other status gets the
                // ordinary finished text.
                if (likeEvent.getLikeStatus() != 4
                        && likeEvent.getLikeStatus() != 5) {
                    view.updateUi(likeEvent.getSenderUid(), likeEvent.getHeaderMd5(),
                            likeEvent.getDisplayName(),
                            likeEvent.getMessage(),
                            context.getString(R.string.like_lucky_money_finish));
                } else {
                    view.updateUi(likeEvent.getSenderUid(), likeEvent.getHeaderMd5(),
                            likeEvent.getDisplayName(),
                            likeEvent.getMessage(),
                            context.getString(R.string.like_lucky_money_explode_finish));
                }
            }
            view.hiddenLuckyMoneyDetail(false);
        } else if (channelCode == LmChannelCode.RESULT_LIKE_EXPIRED) {
            //已过期
            if (likeEvent != null) {
                view.updateUi(likeEvent.getSenderUid(), likeEvent.getHeaderMd5(),
                        likeEvent.getDisplayName(),
                        likeEvent.getMessage(),
                        context.getString(R.string.lucky_money_envelope_expired));
            }
            //仅发送者显示详情按钮
            view.hiddenLuckyMoneyDetail(!isSender);
        } else if (channelCode == LmChannelCode.RESULT_LIKE_NOT_EXIST) {
            //已被删除
            if (likeEvent != null) {
                view.updateUi(likeEvent.getSenderUid(), likeEvent.getHeaderMd5(),
                        likeEvent.getDisplayName(),
                        likeEvent.getMessage(),
                        context.getString(R.string.lucky_money_envelope_expired));
            }
            //隐藏详情按钮
            view.hiddenLuckyMoneyDetail(true);
        }

    }

    /**
     * Needs an attached view, since getView() is dereferenced. It asks for a page size of 15,
     * using the chat kept by attachView.
     */
    public void requestDetail(String moneyId) {
        getView().showLoading();
        LuckyMoneyLogic.getInstance().queryDetailsWithSize(chatType, chatId, moneyId, 15);
    }


    @Subscribe
    public void onQueryLuckyMoneyDetailResponse(LuckyMoneyDetailsEvent event) {
        // The response can arrive after detachView; a null view means the event is dropped.
        EnvelopeView view = getView();
        if (view == null) {
            return;
        }

        // Loading is hidden before branching so both the success and the failure path clear it.
        view.hiddenLoading();
        if (event.isSuccess()) {
            view.goToLuckyMoneyDetailActivity(event);
            return;
        }

        // 请求失败
        LmChannelCode channelCode = LmChannelCode.parse(event.getResponseCode());
        LogUtil.i(TAG, "onQueryLuckyMoneyDetailResponse: " + channelCode.getName());
        // Not-allowed and not-exist failures end silently, network errors and send timeouts show
        // the network toast, and any other code shows the system error toast.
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

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void unregisterEvents(EnvelopeView view) {
        // Only delegates to the base, which unregisters this presenter from the bus.
        super.unregisterEvents(view);
    }
}
