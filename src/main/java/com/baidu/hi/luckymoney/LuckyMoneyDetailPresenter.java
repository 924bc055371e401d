/*
 * Presents the details of a sent or received envelope and forwards list-scroll state to its view.
 * When a view attaches, the presenter reads the details from that view, picks a localized status
 * text by sender flag and status code, and passes both to one of two view methods. Scroll busy and
 * idle callbacks pause and resume loading in the view, and a near-bottom scroll does nothing.
 * setContext must run before attachView, because the status text is read from context string
 * resources.
 */
package com.baidu.hi.luckymoney;

import android.content.Context;

import com.baidu.hi.R;
import com.baidu.hi.luckymoney.logic.LuckyMoneyDetailsEvent;
import com.baidu.hi.utils.DateUtil2;

public class LuckyMoneyDetailPresenter extends BasePresenter<LuckyMoneyDetailPresenter.LuckyMoneyDetailView> implements ScrollLoadListener.ScrollCallback {
    public Context context;
    /**
     * Returned by isEnabled. It defaults to false, so the scroll listener sees loading as disabled
     * until this flag is set.
     */
    public boolean loadEnabled;

    /**
     * Callbacks the presenter drives. getLuckyMoneyDetail supplies the data that attachView
     * formats, and each attach then calls exactly one of the two show methods.
     */
    public interface LuckyMoneyDetailView extends LuckyMoneyBaseView {
        void showGetterDetailForSender(LuckyMoneyDetailsEvent detailsEvent, String statusDesc, boolean showCreateNew);

        void showGetterDetailForGetter(LuckyMoneyDetailsEvent detailsEvent, String statusDesc);

        LuckyMoneyDetailsEvent getLuckyMoneyDetail();

        void notifyLoadResume();

        void notifyLoadPause();
    }

    @Override
    public void onScrollIdle() {
        // After detach the view can be null, so each scroll callback checks it before forwarding.
        LuckyMoneyDetailView ui = getView();
        if (ui != null) {
            ui.notifyLoadResume();
        }
    }

    /**
     * Near-bottom scrolling is ignored here, so no further page is ever requested by this
     * presenter.
     */
    @Override
    public void onScrollNearBottom() {
    }


    @Override
    public void onScrollBusy() {
        LuckyMoneyDetailView ui = getView();
        if (ui != null) {
            ui.notifyLoadPause();
        }
    }

    @Override
    public boolean isEnabled() {
        return loadEnabled;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void attachView(LuckyMoneyDetailView uiBaseView) {
        super.attachView(uiBaseView);
        // The text stays empty for any status without a matching branch, for example a getter at
        // status 4. The empty text is still passed to the view.
        String desc = "";
        final LuckyMoneyDetailsEvent detailsEvent = uiBaseView.getLuckyMoneyDetail();
        if (detailsEvent.isSender()) {
            //发送者
            boolean showCreate = false;
            // Only the status 3 branch sets showCreate, so the create-new option appears just for
            // a sender at that status. The format arguments follow the resource's placeholder
            // order: opened count, sent count, opened amount, sent amount.
            if (detailsEvent.getStatus() == 2) {
                //未完成的红包
                desc = String.format(context.getString(R.string.multigetter_sender_ongoing_desc), detailsEvent.getOpenedTotalMoneyNum(), detailsEvent.getSendTotalMoneyNum(), detailsEvent.getOpenedTotalMoney(), detailsEvent.getSendTotalMoney());
            } else if (detailsEvent.getStatus() == 3) {
                //已领完
                desc = String.format(context.getString(R.string.multigetter_sender_over_desc), detailsEvent.getSendTotalMoneyNum(), detailsEvent.getSendTotalMoney(), DateUtil2.formatCountdown(detailsEvent.getOverDuration()));
                showCreate = true;
            } else if (detailsEvent.getStatus() == 4) {
                desc = String.format(context.getString(R.string.multigetter_sender_expired_desc), detailsEvent.getOpenedTotalMoneyNum(), detailsEvent.getSendTotalMoneyNum(), detailsEvent.getOpenedTotalMoney(), detailsEvent.getSendTotalMoney());
            }
            uiBaseView.showGetterDetailForSender(detailsEvent, desc, showCreate);
        } else {
            //领取者
            if (detailsEvent.getStatus() == 2) {
                //未完成的红包
                desc = String.format(context.getString(R.string.multigetter_getter_ongoing_desc), detailsEvent.getOpenedTotalMoneyNum(), detailsEvent.getSendTotalMoneyNum());
            } else if (detailsEvent.getStatus() == 3) {
                //已领完
                desc = String.format(context.getString(R.string.multigetter_getter_over_desc), detailsEvent.getSendTotalMoneyNum(), DateUtil2.formatCountdown(detailsEvent.getOverDuration()));
            }

            // Getters never get the create option, and their text uses counts only, without
            // amounts.
            uiBaseView.showGetterDetailForGetter(detailsEvent, desc);
        }
    }

    @Override
    public void detachView(LuckyMoneyDetailView uiBaseView) {
        super.detachView(uiBaseView);
    }
}
