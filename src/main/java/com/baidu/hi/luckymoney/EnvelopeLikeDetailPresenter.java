/*
 * Drives the detail screen of a liked lucky-money envelope. It sends like, finish and paged detail
 * requests through LuckyMoneyLogic, receives the answers as Otto events in its @Subscribe methods,
 * and pushes the results into the attached DetailView. Each request overwrites transactionId, so
 * only the answer to the latest request is acted on. attachView seeds the paging cursor, the chat
 * ids and the first render from the view's origin details, and scrolling near the bottom then
 * fetches 15 items at a time after that cursor. isOpening and pageLoading keep a second open or
 * page request from starting while one is outstanding, and a RepeatingTimer refreshes the
 * remaining time while the status is 2.
 */
package com.baidu.hi.luckymoney;

import android.content.Context;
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
import com.baidu.hi.utils.DateUtil2;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.wallet.WalletManager;
import com.squareup.otto.Subscribe;

import app.messaging.RepeatingTimer;
import app.luckymoney3.LuckyMoneyLogic;

/**
 * Implements ScrollCallback so that the list's scroll state can pause or resume loading and can
 * trigger the next page request.
 */
public class EnvelopeLikeDetailPresenter extends BasePresenter<EnvelopeLikeDetailPresenter.DetailView>
        implements ScrollLoadListener.ScrollCallback {
    /**
     * Serves both as the interval passed to countdownTimer.start and as the threshold for starting
     * a countdown: with 1000 ms or less remaining, no countdown starts.
     */
    public static final long MIN_REMAIN_TIME_MS = 1000L;
    public static final String TAG = "EnvelopeLikeDetailLinkedPresenter";
    /**
     * Set through setContext. Every status description and toast string is looked up from it, so
     * it must be set before a description is built or an answer arrives.
     */
    public Context context;

    // 倒计时定时器
    public RepeatingTimer countdownTimer = new RepeatingTimer(this::tickCountdown);

    /**
     * Runs on each timer tick. The timer stops itself once the view is detached or
     * updateRemainTime reports false, so it does not keep firing after the countdown ends.
     */
    private void tickCountdown() {
        DetailView detailView = getView();
        if (detailView == null || !detailView.updateRemainTime()) {
            countdownTimer.stop();
        }
    }


    /**
     * The idle and busy scroll callbacks only forward the scroll state to the view so it can
     * resume or pause loading; they keep no state here.
     */
    @Override
    public void onScrollIdle() {
        DetailView detailView = getView();
        if (detailView != null) {
            detailView.notifyLoadResume();
        }
    }

    @Override
    public void onScrollNearBottom() {
        // Skips the request while a page or an open is outstanding, or after a page reported no
        // more items. pageLoading stays true until the next details event reaches
        // onQueryDetailFinished.
        if (pageLoading || noMoreItems || isOpening) {
            return;
        }

        // Clearing this flag sends the answer in onQueryDetailFinished to refreshExceptHeader,
        // instead of replacing the origin details and redrawing the header.
        originDetailsLoaded = false;
        // Requests the 15 items after the cursor left by updatePagingState. The returned id
        // replaces transactionId, so the answer to any earlier request is ignored from now on.
        transactionId = LuckyMoneyLogic.getInstance().queryLuckyMoneyDetails(fromChatType, fromChatId, moneyId,
                pageCursorTime, pageCursorId, 15);
        pageLoading = true;

        DetailView detailView = getView();
        if (detailView != null) {
            detailView.showNextPageLoading(true);
        }
    }

    @Override
    public void onScrollBusy() {
        DetailView detailView = getView();
        if (detailView != null) {
            detailView.notifyLoadPause();
        }
    }

    /**
     * Screen-side contract. getOriginDetailsEvent must return details with an item array whenever
     * attachView or a failed like answer reads it.
     */
    public interface DetailView extends LuckyMoneyBaseView {

        LuckyMoneyDetailsEvent getOriginDetailsEvent();

        void setOriginDetails(LuckyMoneyDetailsEvent details);

        void refreshExceptHeader(LuckyMoneyDetailsEvent details);

        void showGetterDetailForSender(LuckyMoneyDetailsEvent details, String description, boolean finished);

        void showGetterDetailForGetter(LuckyMoneyDetailsEvent details, String description);

        void setRemainTime(long remainTime);

        boolean updateRemainTime();

        void resetOpen();

        void startOpenEnvelopeAnimation();

        void stopOpenEnvelopeAnimation();

        void openEnvelopeSuccessAnimation();

        void alert(String msg);

        void hiddenFooter();

        void authFail();

        void onLikeFinish(String moneyId);

        void onLikeFinished(String moneyId);

        void changeFragment(int destFragment, Parcelable args);

        void notifyShareSuccess(LuckyMoneyRelayEvent event);

        void notifyShareFailed(LuckyMoneyRelayEvent event);

        void updateUiCannotLikeMore();

        void clearGetters();

        void showNextPageLoading(boolean isLoading);

        void notifyLoadResume();

        void notifyLoadPause();
    }

    // 翻页信息拉取
    public long pageCursorId;
    /**
     * Paging cursor pair, sent with each next-page request: the last loaded item's amount and item
     * id, or the server time and 0 when a page came back empty.
     */
    public long pageCursorTime;
    public long fromChatId;
    public int fromChatType;
    public String moneyId = "";
    public boolean pageLoading = false;
    public boolean noMoreItems = false;
    public boolean isOpening = false;
    /**
     * Id of the latest request from queryDetails, likeEnvelope, openEnvelope, onScrollNearBottom
     * or a duplicate-like retry. The like, finish and details handlers compare each event's id to
     * it and ignore any event that does not match.
     */
    public int transactionId;
    /**
     * When true, the next matching details answer replaces the origin details and redraws the
     * whole view; when false, the answer goes to refreshExceptHeader. Set by
     * setOriginDetailsLoaded and cleared by onScrollNearBottom.
     */
    public boolean originDetailsLoaded;

    /**
     * One-shot flag consumed by showOpenResult, which hides the like button and clears the getter
     * list once and then resets the flag.
     */
    public boolean resetGettersPending = false;

    public EnvelopeLikeDetailPresenter() {
        super();
    }

    /**
     * Sends a finish request, not a details query; onLikeFinish handles the LuckyMoneyFinishEvent
     * carrying the returned transactionId. getView is not null-checked here, so a view must be
     * attached.
     */
    public void queryDetails() {
        if (isOpening) {
            return;
        }

        getView().showLoading();
        transactionId = LuckyMoneyLogic.getInstance().finishLuckyMoney(moneyId);
    }

    /**
     * Picks a string resource by sender or getter role, by status and, for status 3, by like
     * status 5, then fills it with counts and amounts. The manually-finished texts use the sent
     * count minus the remaining count: 10 sent with 3 remaining gives 7. A getter with status 4,
     * or any role with another status, gets an empty string.
     */
    public final String getStatusDescription(LuckyMoneyDetailsEvent details) {
        String status = "";
        if (details.isSender()) {
            if (details.getStatus() == 2) {
                status = String.format(context.getString(R.string.like_sender_ongoing_desc), details.getOpenedTotalMoneyNum(), details.getSendTotalMoneyNum(), details.getSendTotalMoney());
            } else if (details.getStatus() == 3) {
                if (details.getLikeStatus() == 5) {
                    status = String.format(context.getString(R.string.like_sender_manually_finished_desc), details.getSendTotalMoneyNum() - details.getRemainNum(), details.getSendTotalMoneyNum(),
                            details.getOpenedTotalMoney(), details.getSendTotalMoney(), DateUtil2.formatCountdown(details.getOverDuration()));
                } else {
                    status = String.format(context.getString(R.string.like_sender_over_desc), details.getSendTotalMoneyNum(), details.getSendTotalMoney(), DateUtil2.formatCountdown(details.getOverDuration()));
                }
            } else if (details.getStatus() == 4) {
                status = String.format(context.getString(R.string.like_sender_expired_desc), details.getOpenedTotalMoneyNum(), details.getSendTotalMoneyNum(), details.getSendTotalMoney());
            }
        } else {
            if (details.getStatus() == 2) {
                status = String.format(context.getString(R.string.like_getter_ongoing_desc), details.getOpenedTotalMoneyNum(), details.getSendTotalMoneyNum());
            } else if (details.getStatus() == 3) {
                if (details.getLikeStatus() == 5) {
                    status = String.format(context.getString(R.string.like_getter_manually_finished_desc), details.getSendTotalMoneyNum() - details.getRemainNum(), details.getSendTotalMoneyNum(),
                            DateUtil2.formatCountdown(details.getOverDuration()));
                } else {
                    status = String.format(context.getString(R.string.like_getter_over_desc), details.getSendTotalMoneyNum(), DateUtil2.formatCountdown(details.getOverDuration()));
                }
            }
        }
        return status;
    }

    /**
     * Clamps at zero. With expire time 10,000 and server time 7,500 it returns 2,500; once the
     * server time passes the expire time it returns 0, never a negative value.
     */
    public final long getRemainTime(LuckyMoneyDetailsEvent details) {
        long serverTime = ServerTimeSync.getInstance().getServerTime();
        long expireTime = details.getExpireTime();
        long delta = expireTime > serverTime ? (expireTime - serverTime) : 0;
        return delta;
    }

    @Subscribe
    public void onLikeEnvelopeResponse(LuckyMoneyLikeEvent likeEvent) {
        LogUtil.i(TAG, "onLikeEnvelopeResponse: " + likeEvent.getResponseCode());

        // Answers to older requests are logged and dropped before isOpening or the view is
        // touched.
        if (transactionId != likeEvent.getTransactionID()) {
            LogUtil.i(TAG, "this.moneyId: " + moneyId + " likeEvent.moneyId: " + likeEvent.getMoneyId());
            return;
        }

        // isOpening stays set only after a duplicate-like failure, because that case sends a
        // details query at once, and the matching answer clears the flag in onQueryDetailFinished.
        if (likeEvent.isSuccess() || LmChannelCode.parse(likeEvent.getResponseCode()) != LmChannelCode.RESULT_LIKE_DUPLICATED) {
            isOpening = false;
        }

        // If no view is attached the answer is dropped here; isOpening has already been updated
        // above.
        DetailView detailView = getView();
        if (detailView == null) {
            return;
        }

        if (!likeEvent.isSuccess()) {
            LmChannelCode resultCode = LmChannelCode.parse(likeEvent.getResponseCode());
            LogUtil.i(TAG, "onOpenEnvelopeResponse: " + resultCode.getName());

            // The failure event is filled with the origin envelope's sender, chat, header, name,
            // message and money id, so that changeFragment can pass it on as the next screen's
            // arguments.
            LuckyMoneyDetailsEvent details = detailView.getOriginDetailsEvent();

            likeEvent.setSenderUid(details.getUid());
            likeEvent.setChatId(details.getChatId());
            likeEvent.setChatType(details.getChatType());
            likeEvent.setHeaderMd5(details.getHeaderMd5());
            likeEvent.setDisplayName(details.getDisplayName());
            likeEvent.setMessage(details.getMessage());
            likeEvent.setMoneyId(details.getMoneyId());

            switch (resultCode) {
                case RESULT_LIKE_DUPLICATED:
                    // Retries as a 15-item details query using the stored chat and the event's
                    // money id. The new transactionId makes onQueryDetailFinished handle its
                    // answer.
                    transactionId = LuckyMoneyLogic.getInstance().queryDetailsWithSize(fromChatType, fromChatId, likeEvent.getMoneyId(), 15);
                    break;
                case RESULT_LIKE_NO_MORE:
                case RESULT_LIKE_EXPIRED:
                case RESULT_LIKE_NOT_EXIST:
                    // Passes the filled failure event to the view as the arguments for the
                    // fragment change.
                    detailView.changeFragment(6, likeEvent);
                    break;
                case RESULT_LIKE_NOT_ALLOW:
                    detailView.resetOpen();
                    Utils.showErrorToastRes(R.string.lucky_money_forbbiden_get);
                    break;
                case LOCAL_SEND_TIMEOUT:
                case LOCAL_NETWORK_ERROR:
                    detailView.resetOpen();
                    Utils.showErrorToastRes(R.string.network_error);
                    break;
                case RESULT_LIKE_TRUE_NAME_AUTH_ERROR:
                case RESULT_LIKE_TRUE_NAME_AUTH_NOT_EXIST:
                case RESULT_LIKE_TRUE_NAME_AUTH_FAIL:
                    // handleAuthFail stops the animation, reports the auth failure and clears
                    // isOpening; the wallet is then initialised with the presenter's context.
                    handleAuthFail();
                    WalletManager.getInstance().initWallet2(context);
                    break;
                default:
                    detailView.resetOpen();
                    Utils.showErrorToastRes(R.string.lucky_money_system_error);
                    break;
            }
        }

        // Builds a details event from the like answer, marks the current user as one of the
        // getters, and renders it through showOpenResult, which also clears isOpening.
        if (likeEvent.isSuccess()) {
            LuckyMoneyDetailsEvent details = new LuckyMoneyDetailsEvent();
            details.setChatType(likeEvent.getChatType());
            details.setChatId(likeEvent.getChatId());
            details.setUid(likeEvent.getSenderUid());
            details.setDisplayName(likeEvent.getDisplayName());
            details.setSender(likeEvent.isSender());
            details.setDisplayName(likeEvent.getDisplayName());
            details.setMoneyId(likeEvent.getMoneyId());
            details.setHeaderMd5(likeEvent.getHeaderMd5());
            details.setGetterContainerMe(true);
            details.setSendTotalMoneyNum(likeEvent.getSendTotalMoneyNum());
            details.setSendTotalMoney(likeEvent.getSendTotalMoney());
            details.setOpenedTotalMoneyNum(likeEvent.getOpenedTotalMoneyNum());
            details.setOpenedTotalMoney(likeEvent.getOpenedTotalMoney());
            details.setOverDuration(likeEvent.getOverDuration());
            details.setStatus(likeEvent.getStatus());
            details.setLikeStatus(likeEvent.getLikeStatus());
            details.setDetailItems(likeEvent.getDetailItems());
            details.setMessage(likeEvent.getMessage());
            details.setOpenedMoney(likeEvent.getOpenedTotalMoney());
            details.setExpireTime(likeEvent.getExpireTime());
            details.setDetailItems(likeEvent.getDetailItems());
            details.setRemainNum(likeEvent.getRemainNum());
            details.setLikeActive(likeEvent.isLikeActive());
            details.setCanLikeMore(likeEvent.isCanLikeMore());
            details.setLikeCount(likeEvent.getLikeCount());
            details.setExistMoreItems(likeEvent.isExistMoreItems());
            showOpenResult(details);
        }
    }

    @Subscribe
    public void onLikeFinish(LuckyMoneyFinishEvent finishEvent) {
        // Unlike the like handler, this checks the view before the transaction, so with no view
        // attached the answer is dropped whatever its id.
        DetailView detailView = getView();
        if (detailView == null) {
            return;
        }

        if (transactionId != finishEvent.getTransactionID()) {
            return;
        }

        detailView.hiddenLoading();
        if (finishEvent.isSuccess()) {
            detailView.onLikeFinish(moneyId);
        } else {
            LmChannelCode resultCode = LmChannelCode.parse(finishEvent.getResponseCode());
            // switch on LmChannelCode ordinals
            switch (resultCode.ordinal()) {
                case 35:
                case 36:
                case 41:
                case 42:
                case 43:
                case 44:
                    detailView.showToast(context.getString(R.string.lucky_money_action_failed));
                    break;
                case 49:
                case 51:
                    detailView.showToast(context.getString(R.string.network_error));
                    break;
                case 5:
                default:
                    detailView.showToast(context.getString(R.string.lucky_money_system_error));
                    break;
            }
        }
    }

    @Subscribe
    public void onLikeFinished(LuckyMoneyLikeFinishedEvent event) {
        LogUtil.w(TAG, "onLikeFinished:: notify->" + event.getNotify());
        DetailView detailView = getView();
        if (detailView == null) {
            LogUtil.w(TAG, "onLikeFinished:: null == ui");
            return;
        }

        // Matched by chat id and money id rather than by transactionId, so any finish notice for
        // the envelope on screen is forwarded, whatever request caused it.
        long chatId = event.getNotify().getChatID();
        // This local shadows the field; the check below compares it with this.moneyId.
        String moneyId = event.getNotify().getMoneyID();

        if (fromChatId != chatId || !this.moneyId.equals(moneyId)) {
            LogUtil.w(TAG, "onLikeFinished:: fromChatId->" + fromChatId + " chatId->"  + chatId + " this.moneyId->" + this.moneyId + " moneyId->" + moneyId);
            return;
        }

        detailView.onLikeFinished(moneyId);
    }

    // 分页信息拉取 响应
    @Subscribe
    public void onQueryDetailFinished(LuckyMoneyDetailsEvent details) {
        // pageLoading is cleared for every details event, matching or not, while isOpening is
        // cleared only by the answer to the current request.
        this.pageLoading = false;
        if (transactionId == details.getTransactionID()) {
            isOpening = false;
        }

        DetailView detailView = getView();
        if (detailView == null) {
            return;
        }

        if (transactionId != details.getTransactionID()) {
            return;
        }

        detailView.hiddenLoading();

        LmChannelCode resultCode = null;
        if (details.isSuccess()) {
            // A next-page answer, whose flag was cleared by onScrollNearBottom, refreshes
            // everything except the header. Any other answer becomes the new origin details and
            // the whole view is redrawn.
            if (!originDetailsLoaded) {
                detailView.refreshExceptHeader(details);//刷新
            } else {
                detailView.setOriginDetails(details);
                refreshDetailView(detailView, details);
            }
        } else {
            resultCode = LmChannelCode.parse(details.getResponseCode());

            switch (resultCode) {
                case RESULT_CLIENT_AUTH_FAIL:
                    detailView.showToast(context.getString(R.string.lucky_money_system_error));
                    break;
                case LOCAL_NETWORK_ERROR:
                case LOCAL_SEND_TIMEOUT:
                    detailView.showToast(context.getString(R.string.network_error));
                    break;
                default:
                    detailView.showToast(context.getString(R.string.lucky_money_system_error));

            }
        }

        // The footer spinner is hidden after both success and failure. The cursor advances only
        // when more items exist; otherwise noMoreItems blocks any further scroll loads.
        detailView.showNextPageLoading(false);
        if (details.isSuccess()) {
            if (!details.isExistMoreItems()) {
                noMoreItems = true;
            } else {
                updatePagingState(details);
            }

        } else {
            LogUtil.i(TAG, "onQueryAllLuckyMoneySuccess: " + (resultCode == null ? "" : resultCode.getName()));
        }
    }

    /**
     * Not matched by transactionId: a start event shows loading, and an end event hides it and
     * reports success or failure to the view.
     */
    @Subscribe
    public void onRelayFinished(LuckyMoneyRelayEvent shareEvent) {
        DetailView detailView = getView();
        if (detailView == null) {
            return;
        }
        if (shareEvent.isStartRelay()) {
            getView().showLoading();
        } else {
            getView().hiddenLoading();
            if (shareEvent.isSuccess()) {
                detailView.notifyShareSuccess(shareEvent);
            } else {
                detailView.notifyShareFailed(shareEvent);
            }
        }
    }

    /**
     * With no view attached it returns before clearing isOpening, so that flag stays set.
     */
    public final void handleAuthFail() {
        DetailView detailView = getView();
        if (detailView == null) {
            return;
        }
        detailView.stopOpenEnvelopeAnimation();
        detailView.authFail();
        isOpening = false;
    }

    @Override
    public void attachView(DetailView view) {
        super.attachView(view);
        // Paging and chat state are seeded from the view's origin details before the first render,
        // so those details must be ready when the view is attached.
        LuckyMoneyDetailsEvent details = view.getOriginDetailsEvent();

        updatePagingState(details);

        // noMoreItems follows the origin details, so if the first page reports no more items,
        // scrolling never loads another page.
        noMoreItems = !details.isExistMoreItems();
        pageLoading = false;

        this.fromChatType = details.getFromChatType();
        this.fromChatId = details.getFromChatId();

        refreshDetailView(view, details);

    }

    /**
     * Takes the cursor from the page's last item: for items a, b, c it stores c's amount and id.
     * An empty page gives the current server time and id 0. Both branches set moneyId, which
     * onLikeFinished later compares against.
     */
    public final void updatePagingState(LuckyMoneyDetailsEvent details) {
        LuckyMoneyDetailsItem[] items = details.getDetailItems();

        if (items.length > 0) {
            LuckyMoneyDetailsItem item = items[items.length - 1];
            moneyId = details.getMoneyId();
            pageCursorTime = item.getAmount();
            pageCursorId = item.getItemId();
        } else {
            // 服务器返回空，没有翻页数据 赋值
            moneyId = details.getMoneyId();
            pageCursorTime = ServerTimeSync.getInstance().getServerTime();
            pageCursorId = 0;
        }
    }

    @Override
    public void detachView(DetailView view) {
        // Stopping the timer here keeps ticks from reaching a detached view.
        super.detachView(view);
        countdownTimer.stop();
    }

    /**
     * The fields are updated after the request is sent. isOpening then blocks repeat opens until
     * showOpenResult, handleAuthFail, a non-duplicate like answer or the matching detail answer
     * clears it.
     */
    public void openEnvelope(String palantirId, String moneyId, int fromChatType, long fromChatId, String version) {
        LogUtil.i(TAG, "baiduId: " + palantirId + " moneyId: " + moneyId);

        if (isOpening) {
            return;
        }

        transactionId = LuckyMoneyLogic.getInstance().likeLuckyMoney(palantirId, moneyId, fromChatType, fromChatId, version);
        this.fromChatType = fromChatType;
        this.fromChatId = fromChatId;
        this.moneyId = moneyId;

        isOpening = true;

        // getView is not null-checked, so openEnvelope must only be called while a view is
        // attached.
        getView().startOpenEnvelopeAnimation();
    }

    /**
     * Swaps the opening animation for the success one, applies a pending getter reset once, and
     * shows the detail for the user's role. clearGetters is not called unless a reset is pending.
     */
    public final void showOpenResult(LuckyMoneyDetailsEvent details) {
        DetailView detailView = getView();
        if (detailView == null) {
            return;
        }

        detailView.stopOpenEnvelopeAnimation();
        detailView.openEnvelopeSuccessAnimation();

        if (resetGettersPending) {
            detailView.updateUiCannotLikeMore(); // 点点我拆按钮消失
            detailView.clearGetters();
            setResetGetters(false);
        }
        if (details.isSender()) {
            boolean finished = details.getStatus() == 3;
            detailView.showGetterDetailForSender(details, getStatusDescription(details), finished);
        } else {
            detailView.showGetterDetailForGetter(details, getStatusDescription(details));
        }

        long remainTime = getRemainTime(details);
        // Example: 5,000 remaining with status 2 sets 5,000 and starts the timer with
        // MIN_REMAIN_TIME_MS. With 800 remaining, or any status other than 2, the timer does not
        // start.
        if (remainTime > MIN_REMAIN_TIME_MS && details.getStatus() == 2) {
            detailView.setRemainTime(remainTime);
            countdownTimer.start(MIN_REMAIN_TIME_MS);
        }

        isOpening = false;
    }

    /**
     * Sends only a 15-item details query for the given money id, with the stored chat type and
     * chat id; onQueryDetailFinished renders the answer. The view is used without a null check.
     */
    public void likeEnvelope(String moneyId) {
        if (isOpening) {
            return;
        }

        DetailView detailView = getView();
        detailView.showLoading();
        transactionId = LuckyMoneyLogic.getInstance().queryDetailsWithSize(fromChatType, fromChatId, moneyId, 15);
    }

    /**
     * Redraws the getter list from scratch, then applies the same countdown rule as
     * showOpenResult.
     */
    public final void refreshDetailView(DetailView detailView, LuckyMoneyDetailsEvent details) {
        detailView.clearGetters();
        if (details.isSender()) {
            boolean finished = details.getStatus() == 3;
            detailView.showGetterDetailForSender(details, getStatusDescription(details), finished);
        } else {
            detailView.showGetterDetailForGetter(details, getStatusDescription(details));
        }

        // likeCount 2 hides the like button, and so does remainNum 0. likeCount 1 with remainNum 4
        // and status 2 keeps it.
        if (details.getStatus() == 3 || details.getLikeCount() > 1 || details.getRemainNum() < 1) {
            detailView.updateUiCannotLikeMore(); // 点点我拆按钮消失
        }

        long remainTime = getRemainTime(details);
        if (remainTime > MIN_REMAIN_TIME_MS && details.getStatus() == 2) {
            detailView.setRemainTime(remainTime);
            countdownTimer.start(MIN_REMAIN_TIME_MS);
        }
    }

    /**
     * Always reports enabled; no request state gates it.
     */
    @Override
    public boolean isEnabled() {
        return true;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setResetGetters(boolean reset) {
        this.resetGettersPending = reset;
    }

    public void setOriginDetailsLoaded(boolean loaded) {
        this.originDetailsLoaded = loaded;
    }
}
