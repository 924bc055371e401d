/*
 * Drives the like-to-open flow for one envelope: it sends a like request, handles the reply, shows
 * the resulting details, pages through the getter list and counts down to expiry. Every request
 * sent through LuckyMoneyLogic stores its id in transactionId, and the @Subscribe handlers drop
 * replies whose id differs, so only the latest request is acted on. The opening flag blocks new
 * like, finish and detail requests while an attempt is in flight, and openCompleted records that
 * an attempt has ended. setContext and attachView must come first: attachView reads the chat and
 * money ids from the view, and most replies format resource strings through context.
 */
package com.baidu.hi.luckymoney;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

import com.baidu.hi.R;
import com.baidu.hi.logic.ServerTimeSync;
import com.baidu.hi.luckymoney.channel.LmChannelCode;
import com.baidu.hi.luckymoney.logic.LuckyMoneyDetailsEvent;
import com.baidu.hi.luckymoney.logic.LuckyMoneyDetailsItem;
import com.baidu.hi.luckymoney.logic.LuckyMoneyFinishEvent;
import com.baidu.hi.luckymoney.logic.LuckyMoneyLikeEvent;
import com.baidu.hi.luckymoney.logic.LuckyMoneyLikeFinishedEvent;
import com.baidu.hi.luckymoney.logic.LuckyMoneyRelayEvent;
import com.baidu.hi.luckymoney.logic.LuckyMoneyTryOpenEvent;
import com.baidu.hi.utils.DateUtil2;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.UIEvent;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.wallet.WalletManager;
import com.squareup.otto.Subscribe;

import app.luckymoney3.LuckyMoneyLogic;
import app.messaging.RepeatingTimer;

public class OpenEnvelopeLikePresenter extends BasePresenter<OpenEnvelopeLikePresenter.OpenEnvelopeView> implements ScrollLoadListener.ScrollCallback {
    public static final String LOG_TAG = "OpenEnvelopeLikePresenter";

    /**
     * Everything the presenter draws on. showLoading, hiddenLoading and showToast, which are used
     * below, are inherited through LuckyMoneyBaseView.
     */
    public interface OpenEnvelopeView extends LuckyMoneyBaseView {
        void startOpenEnvelopeAnimation(boolean liked);

        void stopOpenEnvelopeAnimation(boolean liked);

        void openEnvelopeSuccessAnimation(boolean liked);

        void changeFragment(int targetFragment, Parcelable details);

        void resetOpen(boolean liked);

        void alert(String message);

        void setOriginDetails(LuckyMoneyDetailsEvent details);

        LuckyMoneyTryOpenEvent getOriginTryOpenEvent();

        void showGetterDetailForSender(LuckyMoneyDetailsEvent detailsEvent, String statusDesc, boolean showCreateNew);

        void showGetterDetailForGetter(LuckyMoneyDetailsEvent detailsEvent, String statusDesc);

        void refreshExceptHeader(LuckyMoneyDetailsEvent details);

        void setRemainTime(long remainTime);

        boolean updateRemainTime();

        void updateUiCannotLikeMore();

        void clearGetters();

        void showNextPageLoading(boolean enable);

        void notifyLoadResume();

        void notifyLoadPause();

        void authFail();

        void notifyShareFailed(LuckyMoneyRelayEvent event);

        void notifyShareSuccess(LuckyMoneyRelayEvent event);
        void onLikeFinished(String moneyId);
        void onLikeFinish(String moneyId);
    }

    /**
     * While opening is set, likeEnvelope, tryOpenEnvelope and queryDetail send nothing. It is
     * cleared by a like response (except a duplicated one), by showOpenedDetail, by a failed
     * detail answer or by handleAuthFail.
     */
    public boolean opening = false;
    /**
     * Set when an attempt ends, by showOpenedDetail or handleAuthFail. likeEnvelope clears it
     * again when a new attempt starts.
     */
    public boolean openCompleted = false;
    /**
     * The chat and envelope the current screen belongs to. attachView and likeEnvelope fill them,
     * and every query sends them.
     */
    public int chatType;
    public long chatId;
    public String moneyId = "";
    /**
     * Passed to every animation and reset call on the view. showOpenedDetail sets it back to false
     * once no more likes are possible.
     */
    public boolean liked = false;
    /**
     * Id of the most recent request of any kind. A newer request overwrites it, so the handlers
     * ignore a late reply to an older request.
     */
    public int transactionId;
    /**
     * While true, the next matching detail reply goes to handleDetailResult instead of
     * handlePageResult. It is set before the duplicate-like query and cleared after that query's
     * reply.
     */
    public boolean queryingDetail = false;

    /**
     * When false, a page reply only refreshes the list below the header. When true, the reply
     * replaces the details and redraws the header through refreshGetters. onScrollNearBottom sets
     * it to false.
     */
    public boolean useHeaderRefresh;
    public Context context;

    /**
     * Paging cursor sent with each page query. updateCursor moves it to the last item received.
     */
    public long pageTimestamp;
    public long pageOffset;
    /**
     * noMoreItems stops further page queries once a reply reports no more items. pageLoading
     * blocks a second page query while one is still out.
     */
    public boolean noMoreItems = false;
    public boolean pageLoading = false;

    public OpenEnvelopeLikePresenter() {
        // Each tick calls onTimerTick. Only showOpenedDetail and refreshGetters start the timer;
        // it stops on detach or when the view stops updating.
        refreshTimer = new RepeatingTimer(this::onTimerTick);
    }

    private void onTimerTick() {
        OpenEnvelopeView ui = getView();
        // The view reports through updateRemainTime whether the countdown should continue. A false
        // result or a detached view stops the timer, so ticks do not keep running without a
        // screen.
        if (ui == null || !ui.updateRemainTime()) {
            refreshTimer.stop();
        }
    }

    /**
     * Example: if the last item has amount 5200 and item id 17, the next query starts at timestamp
     * 5200, offset 17. With no items, the cursor resets to the current server time and offset 0,
     * the same start that attachView uses.
     */
    public final void updateCursor(LuckyMoneyDetailsEvent details) {
        LuckyMoneyDetailsItem[] items = details.getDetailItems();
        if (items.length > 0) {
            LuckyMoneyDetailsItem item = items[items.length - 1];
            moneyId = details.getMoneyId();
            pageTimestamp = item.getAmount();
            pageOffset = item.getItemId();
        } else {
            moneyId = details.getMoneyId();
            pageTimestamp = ServerTimeSync.getInstance().getServerTime();
            pageOffset = 0;
        }
    }

    @Override
    public void onScrollBusy() {
        OpenEnvelopeView ui = getView();
        if (ui != null) {
            ui.notifyLoadPause();
        }
    }

    @Override
    public void onScrollIdle() {
        OpenEnvelopeView ui = getView();
        if (ui != null) {
            ui.notifyLoadResume();
        }
    }

    @Override
    public void onScrollNearBottom() {
        // Each guard prevents a duplicate or pointless query: a page query is already out, the
        // list is complete, or an open attempt is holding the transaction id.
        if (!pageLoading && !noMoreItems && !opening) {
            setUseHeaderRefresh(false);
            // Asks for 15 items starting at the cursor. Storing the id makes onQueryDetailFinished
            // accept the reply, which then goes to handlePageResult unless queryingDetail is set.
            transactionId = LuckyMoneyLogic.getInstance().queryLuckyMoneyDetails(chatType, chatId, moneyId, pageTimestamp, pageOffset, 15);
            pageLoading = true;
            OpenEnvelopeView ui = getView();
            if (ui != null) {
                ui.showNextPageLoading(true);
            }
        }
    }

    public RepeatingTimer refreshTimer;

    /**
     * Both the tick period of the countdown and the minimum remaining time needed to start it, so
     * 1000 ms or less left shows no countdown.
     */
    public final static long REFRESH_INTERVAL_MS = 1000;

    @Override
    public void attachView(OpenEnvelopeView uiBaseView) {
        super.attachView(uiBaseView);
        // The origin try-open event fixes which chat and envelope later queries target.
        chatType = uiBaseView.getOriginTryOpenEvent().getFromChatType();
        chatId = uiBaseView.getOriginTryOpenEvent().getFromChatId();
        moneyId = uiBaseView.getOriginTryOpenEvent().getMoneyId();
        // The cursor starts at server time with offset 0. With noMoreItems cleared, onScrollNearBottom
        // may send a page query.
        pageTimestamp = ServerTimeSync.getInstance().getServerTime();
        pageOffset = 0;
        noMoreItems = false;
        pageLoading = false;
    }

    @Override
    public void detachView(OpenEnvelopeView uiBaseView) {
        super.detachView(uiBaseView);
        // Stops the countdown so ticks do not outlive the view.
        refreshTimer.stop();
    }

    /**
     * Sends the like request only when no attempt is in flight, and the reply arrives in
     * onLikeEnvelopeResponse. The chat and money ids from the arguments replace those set by
     * attachView.
     */
    public void likeEnvelope(String uid, String moneyId, int fromChatType, long fromChatId, String screenName) {
        LogUtil.i(LOG_TAG, "baiduId: " + uid + " moneyId: " + moneyId);
        if (!opening) {
            transactionId = LuckyMoneyLogic.getInstance().likeLuckyMoney(uid, moneyId, fromChatType, fromChatId, screenName);
            chatType = fromChatType;
            chatId = fromChatId;
            this.moneyId = moneyId;
            opening = true;
            openCompleted = false;
            // Starts the open animation. It is ended by stopOpenEnvelopeAnimation in
            // showOpenedDetail or handleAuthFail, or by resetOpen on a failure.
            getView().startOpenEnvelopeAnimation(liked);
        }
    }

    /**
     * Final step of a successful open, reached from a successful like reply or from a detail reply
     * while opening. It moves the cursor, plays the success animation, renders the header text,
     * may start the countdown and ends the attempt. With no view it returns early and leaves
     * opening set.
     */
    public final void showOpenedDetail(LuckyMoneyDetailsEvent details) {
        OpenEnvelopeView ui = getView();
        if (ui == null) {
            return;
        }
        updateCursor(details);
        ui.stopOpenEnvelopeAnimation(liked);
        ui.openEnvelopeSuccessAnimation(liked);
        ui.setOriginDetails(details);
        // no further likes possible on this envelope
        if (liked || details.getLikeCount() > 1 || details.getRemainNum() < 1) {
            // Example: remainNum 0 meets the last test, so the like UI is disabled and the getter
            // list is cleared even when likeCount is 1.
            ui.updateUiCannotLikeMore();
            ui.clearGetters();
            setLiked(false);
        }
        if (details.isSender()) {
            // Only status 3 offers the sender a create-new option.
            boolean showCreate = details.getStatus() == 3;
            ui.showGetterDetailForSender(details, buildStatusDesc(details), showCreate);
        } else {
            ui.showGetterDetailForGetter(details, buildStatusDesc(details));
        }
        long remainTime = getRemainTime(details);
        // Example: an expire time 65,000 ms after now gives remainTime 65,000, so at status 2 a
        // one-second countdown starts. With 800 ms left, or after expiry, nothing starts.
        if (remainTime > REFRESH_INTERVAL_MS && details.getStatus() == 2) {
            ui.setRemainTime(remainTime);
            refreshTimer.start(REFRESH_INTERVAL_MS);
        }
        openCompleted = true;
        opening = false;
    }

    @Subscribe
    public void onLikeEnvelopeResponse(LuckyMoneyLikeEvent event) {
        LogUtil.i(LOG_TAG, "onLikeEnvelopeResponse: " + event.getResponseCode());
        // A reply to an older request is logged and dropped without touching opening.
        if (transactionId != event.getTransactionID()) {
            LogUtil.i(LOG_TAG, "this.moneyId: " + moneyId + " event.moneyId: " + event.getMoneyId());
            return;
        }
        if (!event.isSuccess() && LmChannelCode.parse(event.getResponseCode()) == LmChannelCode.RESULT_LIKE_DUPLICATED) {
            //重复点赞
        } else {
            opening = false;
        }

        OpenEnvelopeView ui = getView();
        if (ui == null) {
            return;
        }
        if (!event.isSuccess()) {
            LmChannelCode code = LmChannelCode.parse(event.getResponseCode());
            LogUtil.i(LOG_TAG, "onOpenEnvelopeResponse: " + code.getName());
            // The failed reply is filled with sender, chat and message data from the origin event
            // before it goes to changeFragment in the no-more, expired and not-exist cases.
            LuckyMoneyTryOpenEvent detail = ui.getOriginTryOpenEvent();
            event.setSenderUid(detail.getSenderUid());
            event.setChatType(detail.getFromChatType());
            event.setChatId(detail.getFromChatId());
            event.setHeaderMd5(detail.getHeaderMd5());
            event.setDisplayName(detail.getDisplayName());
            event.setMessage(detail.getMessage());
            event.setMoneyId(detail.getMoneyId());
            event.setMessage(detail.getMessage());

            switch (code) {
                case RESULT_LIKE_NO_MORE:
                case RESULT_LIKE_EXPIRED:
                case RESULT_LIKE_NOT_EXIST:
                    ui.changeFragment(6, event);
                    break;
                case RESULT_LIKE_DUPLICATED:
                    // 查询抢红包详情
                    setQueryingDetail(true);
                    // With queryingDetail set and opening still true, the detail reply goes
                    // through handleDetailResult to showOpenedDetail, so a repeated like still
                    // ends on the detail view.
                    transactionId = LuckyMoneyLogic.getInstance().queryDetailsWithSize(chatType, chatId, event.getMoneyId(), 15);
                    break;
                case RESULT_LIKE_NOT_ALLOW:
                    ui.resetOpen(liked);
                    Utils.showErrorToastRes(R.string.lucky_money_forbbiden_get);
                    break;
                case LOCAL_NETWORK_ERROR:
                case LOCAL_SEND_TIMEOUT:
                    ui.resetOpen(liked);
                    Utils.showErrorToastRes(R.string.network_error);
                    break;
                case RESULT_LIKE_TRUE_NAME_AUTH_FAIL:
                case RESULT_LIKE_TRUE_NAME_AUTH_ERROR:
                case RESULT_LIKE_TRUE_NAME_AUTH_NOT_EXIST:
                    // Ends the attempt first, then prepares the wallet and asks the UI to show the
                    // certification dialog with the reply's sp number and service type.
                    handleAuthFail();
                    WalletManager.getInstance().initWallet2(context);
                    showCertificationDialog(event.getSpNo(), event.getServiceType());
                    break;
                default:
                    ui.resetOpen(liked);
                    Utils.showErrorToastRes(R.string.lucky_money_system_error);
                    break;
            }
        }
        //点赞成功
        if (event.isSuccess()) {
            // Copies the reply field by field into a new details event. getterContainerMe is
            // always true for a successful like.
            LuckyMoneyDetailsEvent details = new LuckyMoneyDetailsEvent();
            details.setChatType(event.getChatType());
            details.setChatId(event.getChatId());
            details.setUid(event.getSenderUid());
            details.setDisplayName(event.getDisplayName());
            details.setSender(event.isSender());
            details.setDisplayName(event.getDisplayName());
            details.setMoneyId(event.getMoneyId());
            details.setHeaderMd5(event.getHeaderMd5());
            details.setGetterContainerMe(true);
            details.setSendTotalMoneyNum(event.getSendTotalMoneyNum());
            details.setSendTotalMoney(event.getSendTotalMoney());
            details.setOpenedTotalMoneyNum(event.getOpenedTotalMoneyNum());
            details.setOpenedTotalMoney(event.getOpenedTotalMoney());
            details.setOverDuration(event.getOverDuration());
            details.setStatus(event.getStatus());
            details.setLikeStatus(event.getLikeStatus());
            details.setDetailItems(event.getDetailItems());
            details.setMessage(event.getMessage());
            details.setOpenedMoney(event.getOpenedTotalMoney());
            details.setExpireTime(event.getExpireTime());
            details.setDetailItems(event.getDetailItems());
            details.setLikeActive(event.isLikeActive());
            details.setCanLikeMore(event.isCanLikeMore());
            details.setLikeCount(event.getLikeCount());
            details.setExistMoreItems(event.isExistMoreItems());
            details.setRemainNum(event.getRemainNum());
            showOpenedDetail(details);
        }
    }

    @Subscribe
    public void onLikeFinished(LuckyMoneyLikeFinishedEvent event) {
        LogUtil.w(LOG_TAG, "onLikeFinished:: notify->" + event.getNotify());
        OpenEnvelopeView ui = getView();
        if (null == ui) {
            LogUtil.w(LOG_TAG, "onLikeFinished:: null == ui");
            return;
        }

        long chatID = event.getNotify().getChatID();
        String moneyID = event.getNotify().getMoneyID();
        if ((chatId != chatID) || (!moneyId.equals(moneyID))) {
            LogUtil.w(LOG_TAG, "onLikeFinished:: fromChatId->" + chatId + " chatId->" + chatID
                    + " this.moneyId->" + moneyId + " moneyId->" + moneyID);
            return;
        }else{
            ui.onLikeFinished(moneyID);
        }
    }

    /**
     * Sends the finish request for the current moneyId unless an attempt is in flight. The reply
     * is handled by onLikeFinish, which hides the loading shown here.
     */
    public void tryOpenEnvelope() {
        if (!opening) {
            getView().showLoading();
            transactionId = LuckyMoneyLogic.getInstance().finishLuckyMoney(moneyId);
        }
    }

    @Subscribe
    public void onLikeFinish(LuckyMoneyFinishEvent event) {
        OpenEnvelopeView ui = getView();
        if (ui == null) {
            return;
        }

        if (transactionId != event.getTransactionID()) {
            return;
        }
        ui.hiddenLoading();
        if (event.isSuccess()) {
            ui.onLikeFinish(moneyId);
        } else {
            // On failure, the code's ordinal picks one of three toasts: action failed, network
            // error or system error. Any ordinal not listed gives the system error text.
            LmChannelCode code = LmChannelCode.parse(event.getResponseCode());
            // result codes matched by their position in LmChannelCode
            switch (code.ordinal()) {
                case 35:
                case 36:
                case 41:
                case 42:
                case 43:
                case 44:
                    ui.showToast(context.getString(R.string.lucky_money_action_failed));
                    break;
                case 49:
                case 51:
                    ui.showToast(context.getString(R.string.network_error));
                    break;
                default:
                    ui.showToast(context.getString(R.string.lucky_money_system_error));
                    break;
            }
        }

    }

    /**
     * Loads the first 15 items of an envelope's details while no attempt is in flight.
     * queryingDetail is not set here, so the reply goes to handlePageResult unless that flag is
     * already set.
     */
    public void queryDetail(String moneyId) {
        if (!opening) {
            getView().showLoading();
            transactionId = LuckyMoneyLogic.getInstance().queryDetailsWithSize(chatType, chatId, moneyId, 15);
        }
    }

    public void setUseHeaderRefresh(boolean useHeaderRefresh) {
        this.useHeaderRefresh = useHeaderRefresh;
    }

    /**
     * Receives every detail reply: from page queries, from queryDetail and from the duplicate-like
     * query. pageLoading is cleared first, before the view and transaction checks, so any such
     * reply lets a new page query go out.
     */
    @Subscribe
    public void onQueryDetailFinished(LuckyMoneyDetailsEvent event) {
        pageLoading = false;
        OpenEnvelopeView ui = getView();
        if (ui == null) {
            return;
        }
        if (transactionId != event.getTransactionID()) {
            return;
        }
        ui.hiddenLoading();
        // The flag picks the handler. Clearing it after handleDetailResult means later replies are
        // treated as pages.
        if (queryingDetail) {
            handleDetailResult(ui, event);
            setQueryingDetail(false);
        } else {
            handlePageResult(ui, event);
        }
    }

    /**
     * Relay events are not filtered by transaction id. A start event shows loading, and an end
     * event hides it and reports success or failure.
     */
    @Subscribe
    public void onRelayFinished(LuckyMoneyRelayEvent event) {
        OpenEnvelopeView ui = getView();
        if (ui == null) {
            return;
        }

        if (event.isStartRelay()) {
            getView().showLoading();
        } else {
            getView().hiddenLoading();
            if (event.isSuccess()) {
                ui.notifyShareSuccess(event);
            } else {
                ui.notifyShareFailed(event);
            }
        }
    }

    /**
     * Applies a page reply. On success the cursor moves only when more items exist; otherwise
     * noMoreItems stops further paging. On failure the cursor is kept, so the next near-bottom
     * scroll asks for the same page again.
     */
    public final void handlePageResult(OpenEnvelopeView ui, LuckyMoneyDetailsEvent event) {
        LmChannelCode code = null;
        if (event.isSuccess()) {
            if (!useHeaderRefresh) {
                ui.refreshExceptHeader(event);
            } else {
                ui.setOriginDetails(event);
                refreshGetters(ui, event);
            }
        } else {
            code = LmChannelCode.parse(event.getResponseCode());
            switch (code) {
                case LOCAL_NETWORK_ERROR:
                case LOCAL_SEND_TIMEOUT:
                    ui.showToast(context.getString(R.string.network_error));
                    break;
                case RESULT_CLIENT_AUTH_FAIL:
                    ui.showToast(context.getString(R.string.lucky_money_system_error));
                    break;
                default:
                    ui.showToast(context.getString(R.string.lucky_money_system_error));
                    break;
            }
        }
        // Hidden after both success and failure.
        ui.showNextPageLoading(false);

        if (event.isSuccess()) {
            if (!event.isExistMoreItems()) {
                noMoreItems = true;
            } else {
                updateCursor(event);
            }
        } else {
            LogUtil.i(LOG_TAG, "onQueryAllLuckyMoneySuccess: " + (code == null ? "" : code.getName()));
        }
    }

    /**
     * Handles the reply to the duplicate-like query. A success while opening completes the open. A
     * success with no attempt in flight calls changeFragment(8, ...) with the details.
     */
    public final void handleDetailResult(OpenEnvelopeView ui, LuckyMoneyDetailsEvent event) {
        ui.hiddenLoading();
        if (event.isSuccess()) {
            if (opening) {
                showOpenedDetail(event);
            } else {
                ui.changeFragment(8, event);
            }
        } else {
            LmChannelCode code = LmChannelCode.parse(event.getResponseCode());
            LogUtil.i(LOG_TAG, "onQueryLuckyMoneyDetailResponse: " + code.getName());
            // A failed query ends any attempt and resets the envelope before the toast. Not-exist
            // and not-allow failures show no toast.
            if (opening) {
                ui.resetOpen(liked);
                opening = false;
            }
            switch (code) {
                case RESULT_QUERY_DETAIL_NOT_EXIST:
                case RESULT_QUERY_DETAIL_NOT_ALLOW:
                    break;
                case LOCAL_NETWORK_ERROR:
                case LOCAL_SEND_TIMEOUT:
                    ui.showToast(context.getString(R.string.network_error));
                    break;
                default:
                    ui.showToast(context.getString(R.string.lucky_money_system_error));
                    break;
            }
        }
    }

    /**
     * Redraws the header text and getter list from a full details reply. For status 2 with more
     * than a second left, it also restarts the countdown. The text follows the same rules as
     * buildStatusDesc.
     */
    public final void refreshGetters(OpenEnvelopeView ui, LuckyMoneyDetailsEvent details) {
        String desc = "";
        ui.clearGetters();
        if (details.isSender()) {
            boolean showCreate = false;
            if (details.getStatus() == 2) {
                //未完成的红包
                desc = String.format(context.getString(R.string.like_sender_ongoing_desc), details.getOpenedTotalMoneyNum(), details.getSendTotalMoneyNum(), details.getSendTotalMoney());
            } else if (details.getStatus() == 3) {
                //已领完
                if (details.getLikeStatus() == 5) {
                    // Example: 10 sent with 3 remaining fills the first placeholder with 7.
                    desc = String.format(context.getString(R.string.like_sender_manually_finished_desc), details.getSendTotalMoneyNum() - details.getRemainNum(), details.getSendTotalMoneyNum(), details.getOpenedTotalMoney(), details.getSendTotalMoney(), DateUtil2.formatCountdown(details.getOverDuration()));
                } else {
                    desc = String.format(context.getString(R.string.like_sender_over_desc), details.getSendTotalMoneyNum(), details.getSendTotalMoney(), DateUtil2.formatCountdown(details.getOverDuration()));
                }
                showCreate = true;
            } else if (details.getStatus() == 4) {
                desc = String.format(context.getString(R.string.like_sender_expired_desc), details.getOpenedTotalMoneyNum(), details.getSendTotalMoneyNum(), details.getSendTotalMoney());
            }

            ui.showGetterDetailForSender(details, desc, showCreate);
        } else {
            //领取者
            if (details.getStatus() == 2) {
                //未完成的红包
                desc = String.format(context.getString(R.string.like_getter_ongoing_desc), details.getOpenedTotalMoneyNum(), details.getSendTotalMoneyNum());
            } else if (details.getStatus() == 3) {
                //已领完
                if (details.getLikeStatus() == 5) {
                    desc = String.format(context.getString(R.string.like_getter_manually_finished_desc), details.getSendTotalMoneyNum() - details.getRemainNum(), details.getSendTotalMoneyNum(), DateUtil2.formatCountdown(details.getOverDuration()));
                } else {
                    desc = String.format(context.getString(R.string.like_getter_over_desc), details.getSendTotalMoneyNum(), DateUtil2.formatCountdown(details.getOverDuration()));
                }

            }

            ui.showGetterDetailForGetter(details, desc);
        }

        long remainTime = getRemainTime(details);
        if (remainTime > REFRESH_INTERVAL_MS && details.getStatus() == 2) {
            ui.setRemainTime(remainTime);
            refreshTimer.start(REFRESH_INTERVAL_MS);
        }
    }

    /**
     * Ends the attempt after a real-name check failure. Without a view it returns early, and both
     * flags keep their values.
     */
    public final void handleAuthFail() {
        OpenEnvelopeView ui = getView();
        if (ui == null) {
            return;
        }
        ui.stopOpenEnvelopeAnimation(liked);
        ui.authFail();
        openCompleted = true;
        opening = false;
    }

    /**
     * Picks the status text by sender flag, status and, for status 3, likeStatus 5. Any other
     * combination, such as a getter at status 4, returns an empty string.
     */
    public final String buildStatusDesc(LuckyMoneyDetailsEvent details) {
        String statusDesc = "";
        //区分发送者
        if (details.isSender()) {
            if (details.getStatus() == 2) {
                //未完成的红包
                statusDesc = String.format(context.getString(R.string.like_sender_ongoing_desc), details.getOpenedTotalMoneyNum(), details.getSendTotalMoneyNum(), details.getSendTotalMoney());
            } else if (details.getStatus() == 3) {
                //已领完
                if (details.getLikeStatus() == 5) {
                    statusDesc = String.format(context.getString(R.string.like_sender_manually_finished_desc), details.getSendTotalMoneyNum() - details.getRemainNum(), details.getSendTotalMoneyNum(), details.getOpenedTotalMoney(), details.getSendTotalMoney(), DateUtil2.formatCountdown(details.getOverDuration()));
                } else {
                    statusDesc = String.format(context.getString(R.string.like_sender_over_desc), details.getSendTotalMoneyNum(), details.getSendTotalMoney(), DateUtil2.formatCountdown(details.getOverDuration()));
                }
            } else if (details.getStatus() == 4) {
                statusDesc = String.format(context.getString(R.string.like_sender_expired_desc), details.getOpenedTotalMoneyNum(), details.getSendTotalMoneyNum(), details.getSendTotalMoney());
            }

        } else {
            //领取者
            if (details.getStatus() == 2) {
                //未完成的红包
                statusDesc = String.format(context.getString(R.string.like_getter_ongoing_desc), details.getOpenedTotalMoneyNum(), details.getSendTotalMoneyNum());
            } else if (details.getStatus() == 3) {
                //已领完
                if (details.getLikeStatus() == 5) {
                    statusDesc = String.format(context.getString(R.string.like_getter_manually_finished_desc), details.getSendTotalMoneyNum() - details.getRemainNum(), details.getSendTotalMoneyNum(), DateUtil2.formatCountdown(details.getOverDuration()));
                } else {
                    statusDesc = String.format(context.getString(R.string.like_getter_over_desc), details.getSendTotalMoneyNum(), DateUtil2.formatCountdown(details.getOverDuration()));
                }
            }
        }
        return statusDesc;
    }

    /**
     * Milliseconds from server time to expiry, never negative. Example: expire 10,000 with now
     * 4,000 gives 6,000, and an expiry at or before now gives 0.
     */
    public final long getRemainTime(LuckyMoneyDetailsEvent details) {
        long now = ServerTimeSync.getInstance().getServerTime();
        return details.getExpireTime() > now ? details.getExpireTime() - now : 0;
    }

    /**
     * Sends the two values in a Bundle under the keys sp_no and service_type as UI event 76. The
     * backup argument goes out as service_type.
     */
    public final void showCertificationDialog(String sp_no, String backup) {
        LogUtil.i(LOG_TAG, "RNAUTH::createCertificationDialog:: spNo->" + sp_no + " serviceType->" + backup);
        Bundle bundle = new Bundle();
        bundle.putString("sp_no", sp_no);
        bundle.putString("service_type", backup);
        UIEvent.getInstance().sendBundle(76, bundle);
    }

    public boolean isOpenCompleted() {
        return openCompleted;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public boolean isEnabled() {
        // Page loading is always reported as enabled for this presenter.
        return true;
    }

    public void setQueryingDetail(boolean processing) {
        queryingDetail = processing;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }
}
