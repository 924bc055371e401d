/*
 * Pages through the list of received red packets fifteen at a time and turns list and detail
 * responses into view updates. A scroll near the bottom, or refresh, asks LuckyMoneyLogic for page
 * pageNo; the matching AllLuckyMoneyGettedEvent arrives in the Otto @Subscribe handler, which
 * clears loading and then either advances pageNo or sets allLoaded. The loading flag stops the
 * scroll path from sending a second request while one is pending. resetQuery restarts at page one
 * for a new filter and uses staleResponses to drop the reply to a request it abandoned.
 * queryDetail and its handler open the detail screen, tagged with the chat given to setChat.
 */
package com.baidu.hi.luckymoney;

import android.content.Context;

import com.baidu.hi.R;
import com.baidu.hi.luckymoney.channel.LmChannelCode;
import com.baidu.hi.luckymoney.channel.model.LmQueryListType;
import com.baidu.hi.luckymoney.logic.AllLuckyMoneyGettedEvent;
import com.baidu.hi.luckymoney.logic.LuckyMoneyDetailsEvent;
import com.baidu.hi.utils.LogUtil;
import com.squareup.otto.Subscribe;

import app.luckymoney3.LuckyMoneyLogic;

public class AllGettedPresenter extends BasePresenter<AllGettedPresenter.AllGettedView>
    implements ScrollLoadListener.ScrollCallback {

    public static final String LOG_TAG = "AllGettedPresenter";
    public static final boolean DEBUG = false;
    /**
     * Page size sent with every query and used to count loaded items: after page n returns k
     * items, (n - 1) * 15 + k items are loaded.
     */
    private static final int PAGE_SIZE = 15;
    /**
     * The error branches read strings from this, so setContext must run before any failed response
     * is handled.
     */
    public Context context;

    /**
     * One-based number of the next page to request; it advances only after a successful page that
     * leaves items unloaded.
     */
    public int pageNo = 1;
    /**
     * Filter value passed to queryLuckyMoneyList; set by resetQuery.
     */
    public int filterId;
    /**
     * chatType and chatId are copied onto each successful detail event before it reaches the view;
     * both are zero until setChat runs.
     */
    public int chatType;
    public long chatId;
    /**
     * Set once the loaded count reaches the server total; blocks further scroll loads until
     * resetQuery or attachView clears it.
     */
    public boolean allLoaded = false;
    /**
     * True from sending a list query until its response is handled.
     */
    public boolean loading = false;
    // Responses still owed to requests made before the last resetQuery; they are dropped.
    private int staleResponses = 0;

    public interface AllGettedView extends LuckyMoneyBaseView {

        void updateUi(AllLuckyMoneyGettedEvent event);

        void showNextPageLoading(boolean show);

        void openEnvelopeDetailFragment(LuckyMoneyDetailsEvent event);
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void onScrollIdle() {
    }

    @Override
    public void onScrollBusy() {
    }

    @Override
    public void onScrollNearBottom() {
        // Repeated near-bottom callbacks during one request, or after the last page, send nothing.
        if (loading || allLoaded) {
            return;
        }

        // pageNo is not changed here; the response handler advances it on success.
        LuckyMoneyLogic.getInstance().queryLuckyMoneyList(LmQueryListType.RECEIVED, pageNo, PAGE_SIZE, filterId);
        loading = true;
        AllGettedView mvpView = getView();
        if (mvpView != null) {
            mvpView.showNextPageLoading(true);
        }
    }

    /**
     * If a request is pending, its reply is counted as stale so it cannot fill the list for the
     * new filter. Clearing loading lets the next refresh or scroll send at once. The counter drops
     * the next replies in arrival order: scroll sends page 3, resetQuery makes staleResponses 1,
     * refresh sends page 1, and the first reply back is discarded.
     */
    public void resetQuery(int filterValue) {
        if (loading) {
            staleResponses++;
        }
        filterId = filterValue;
        pageNo = 1;
        allLoaded = false;
        loading = false;
    }

    /**
     * Shows the full-screen loading, not the next-page footer. Unlike the scroll path it checks
     * neither loading nor allLoaded, and it requests whatever pageNo holds.
     */
    public void refresh() {
        LuckyMoneyLogic.getInstance().queryLuckyMoneyList(LmQueryListType.RECEIVED, pageNo, PAGE_SIZE, filterId);
        loading = true;
        AllGettedView mvpView = getView();
        if (mvpView != null) {
            mvpView.showLoading();
        }
    }

    @Override
    public void attachView(AllGettedView mvpView) {
        super.attachView(mvpView);
        // Reattaching rebuilds paging from page one; staleResponses is kept as it was.
        pageNo = 1;
        allLoaded = false;
        loading = false;
    }

    public void queryDetail(String itemId) {
        // getView must return a view here; the answer comes back in
        // onQueryLuckyMoneyDetailResponse.
        getView().showLoading();
        LuckyMoneyLogic.getInstance().queryDetailsOf(itemId);
    }


    @Subscribe
    public void onQueryAllLuckyMoneySuccess(AllLuckyMoneyGettedEvent event) {

        // A stale reply only hides the footer. loading, pageNo and allLoaded are left untouched
        // because they now describe the request made after resetQuery.
        if (staleResponses > 0) {
            staleResponses--;
            AllGettedView staleView = getView();
            if (staleView != null) {
                staleView.showNextPageLoading(false);
            }
            return;
        }
        // loading is cleared before the view check, so paging can resume even if the reply lands
        // while no view is attached.
        loading = false;
        AllGettedView mvpView = getView();
        if (mvpView == null) {
            return;
        }
        LmChannelCode lmChannelCode = null;
        if (event.isSuccess()) {
            mvpView.updateUi(event);
        } else {
            lmChannelCode = LmChannelCode.parse(event.getResponseCode());
            // Network and timeout codes show the network message; every other failure code shows
            // the generic error message.
            switch (lmChannelCode) {
                case LOCAL_NETWORK_ERROR:
                case LOCAL_SEND_TIMEOUT:
                    mvpView.showToast(context.getString(R.string.network_error));
                    break;
                default:
                    if (lmChannelCode == LmChannelCode.RESULT_CLIENT_AUTH_FAIL) {
                        mvpView.showToast(context.getString(R.string.lucky_money_system_error));
                    } else {
                        mvpView.showToast(context.getString(R.string.lucky_money_system_error));
                    }
                    break;
            }
        }
        // pageNo still holds the requested page here. Page one closes the full-screen loading from
        // refresh, and later pages close the footer from onScrollNearBottom.
        if (pageNo == 1) {
            mvpView.hiddenLoading();
        } else {
            mvpView.showNextPageLoading(false);
        }
        if (event.isSuccess()) {
            // Example: page 2 returns 15 items, so 15 + 15 = 30 are loaded; with a server total of
            // 30 paging stops, and with 40 pageNo becomes 3.
            int currentGetted = (pageNo - 1) * PAGE_SIZE + event.getOpenedLuckyMoneyItems().size();
            int allGetted = event.getAllGettedMoneyNum();
            if (currentGetted >= allGetted) {
                allLoaded = true;
            } else {
                pageNo++;
            }
        } else {
            LogUtil.i(LOG_TAG, "onQueryAllLuckyMoneySuccess: " + (lmChannelCode == null ? "" : lmChannelCode.getName()));
        }
    }

    @Subscribe
    public void onQueryLuckyMoneyDetailResponse(LuckyMoneyDetailsEvent event) {
        AllGettedView mvpView = getView();
        if (mvpView == null) {
            return;
        }
        // Loading is hidden whatever the outcome, because queryDetail showed it.
        mvpView.hiddenLoading();
        if (event.isSuccess()) {
            // Tags the event with open-from value 2 and the chat from setChat; the sent list uses
            // 3.
            event.setOpenFrom(2);
            event.setFromChatType(chatType);
            event.setFromChatId(chatId);
            mvpView.openEnvelopeDetailFragment(event);
        } else {
            LmChannelCode lmChannelCode = LmChannelCode.parse(event.getResponseCode());
            LogUtil.i(LOG_TAG, "onQueryLuckyMoneyDetailResponse: " + lmChannelCode.getName());
            switch (lmChannelCode) {
                case LOCAL_NETWORK_ERROR:
                case LOCAL_SEND_TIMEOUT:
                    mvpView.showToast(context.getString(R.string.network_error));
                    break;
                // A missing or disallowed detail just closes the loading, with no toast.
                case RESULT_QUERY_DETAIL_NOT_EXIST:
                case RESULT_QUERY_DETAIL_NOT_ALLOW:
                    break;
                default:

                    mvpView.showToast(context.getString(R.string.lucky_money_system_error));

                    break;
            }
        }
    }

    public void setChat(int chatType, long chatId) {
        this.chatType = chatType;
        this.chatId = chatId;
    }

    @Override
    public void detachView(AllGettedView mvpView) {
        super.detachView(mvpView);
    }
}
