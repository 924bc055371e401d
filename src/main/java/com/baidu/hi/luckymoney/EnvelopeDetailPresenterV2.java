/*
 * Chooses which detail layout the view shows for a lucky-money envelope and composes its one-line
 * summary. All of it happens in attachView, right after the base attach. The view hands over its
 * detail event, the chat type splits one-getter from multi-getter screens, the sender flag splits
 * the two viewpoints, and the status picks which string resource is formatted. The scroll
 * callbacks pause loading while the list is busy and resume it when idle, gated through isEnabled
 * by the loaded flag. The context must be set before attach because every formatted summary reads
 * its template from it.
 */
package com.baidu.hi.luckymoney;

import android.content.Context;

import com.baidu.hi.R;
import com.baidu.hi.luckymoney.channel.model.LmChatType;
import com.baidu.hi.luckymoney.logic.LuckyMoneyDetailsEvent;
import com.baidu.hi.utils.DateUtil2;
import com.baidu.hi.utils.LogUtil;

public class EnvelopeDetailPresenterV2
        extends BasePresenter<EnvelopeDetailPresenterV2.EnvelopeDetailViewV2>
        implements ScrollLoadListener.ScrollCallback {

    /**
     * Used as the log tag when attachView records the parsed chat type.
     */
    public static final String TAG = "EnvelopeDetailPresenter";

    /**
     * isEnabled returns this flag; it starts false and no method here assigns it.
     */
    public boolean loaded = false;
    /**
     * attachView calls getString on it for each summary it formats, so a context left unset fails
     * there.
     */
    public Context context;

    @Override
    public void attachView(EnvelopeDetailViewV2 view) {
        super.attachView(view);

        // The detail event is used without a null check, so the view must have it ready before
        // being attached.
        LuckyMoneyDetailsEvent detailResponse = view.getLuckyMoneyDetail();
        LmChatType chatType = LmChatType.parse(detailResponse.getChatType());
        LogUtil.i(TAG, "chatType: " + chatType.getCode());
        // DOUBLE chats get the one-getter screens; any other chat type gets the multi-getter
        // screens.
        if (chatType == LmChatType.DOUBLE) {
            // A status outside 2 to 4 formats nothing, and the sender screen then receives an
            // empty summary.
            String desc = "";
            if (detailResponse.isSender()) {
                // 发送者视角
                if (detailResponse.getStatus() == 2) {
                    desc = String.format(context
                            .getString(R.string.onegetter_sender_ongoing_desc),
                            detailResponse.getSendTotalMoney());
                } else if (detailResponse.getStatus() == 3) {
                    desc = String.format(context
                            .getString(R.string.onegetter_sender_over_desc),
                            detailResponse.getSendTotalMoney());
                } else if (detailResponse.getStatus() == 4) {
                    desc = String.format(context
                            .getString(R.string.onegetter_sender_expired_desc),
                            detailResponse.getSendTotalMoney());
                }

                view.showOneGetterDetailForSender(detailResponse, desc);
            } else {
                // The getter side of a DOUBLE chat is shown without any summary text.
                view.showOneGetterDetailForGetter(detailResponse);
            }
        } else {
            // 群聊页面
            String desc = "";
            // Only the status 3 branch keeps this true; status 2 clears it explicitly, and the
            // final else clears it for 4 and any other status.
            boolean needShowProcess = true;
            if (detailResponse.isSender()) {
                // 发送者视角
                if (detailResponse.getStatus() == 2) {
                    desc = String.format(context
                                    .getString(R.string.multigetter_sender_ongoing_desc),
                            detailResponse.getOpenedTotalMoneyNum(),
                            detailResponse.getSendTotalMoneyNum(),
                            detailResponse.getOpenedTotalMoney(),
                            detailResponse.getSendTotalMoney());
                    needShowProcess = false;
                } else if (detailResponse.getStatus() == 3) {
                    DateUtil2.formatCountdown(detailResponse.getOverDuration());
                    // Takes the sent count, the sent total and the over duration formatted by
                    // DateUtil2.formatCountdown.
                    desc = String.format(context
                                    .getString(R.string.multigetter_sender_over_desc),
                            detailResponse.getSendTotalMoneyNum(),
                            detailResponse.getSendTotalMoney(),
                            DateUtil2.formatCountdown(detailResponse.getOverDuration()));
                } else {
                    // Reached for every status but 2 and 3; statuses other than 4 end with an
                    // empty summary and no progress.
                    if (detailResponse.getStatus() == 4) {
                        desc = String.format(context
                                        .getString(R.string.multigetter_sender_expired_desc),
                                detailResponse.getOpenedTotalMoneyNum(),
                                detailResponse.getSendTotalMoneyNum(),
                                detailResponse.getOpenedTotalMoney(),
                                detailResponse.getSendTotalMoney());
                    }
                    needShowProcess = false;
                }
                view.showMultiGetterDetailForSender(detailResponse, desc, needShowProcess);
            } else {
                // 接收者视角
                if (detailResponse.getStatus() == 2) {
                    // Getter summaries use counts only; any status besides 2 and 3 passes an empty
                    // string.
                    desc = String.format(context
                                    .getString(R.string.multigetter_getter_ongoing_desc),
                            detailResponse.getOpenedTotalMoneyNum(),
                            detailResponse.getSendTotalMoneyNum());
                } else if (detailResponse.getStatus() == 3) {
                    desc = String.format(context
                                    .getString(R.string.multigetter_getter_over_desc),
                            detailResponse.getSendTotalMoneyNum(),
                            DateUtil2.formatCountdown(detailResponse.getOverDuration()));
                }

                view.showMultiGetterDetailForGetter(detailResponse, desc);
            }
        }
    }

    @Override
    public void detachView(EnvelopeDetailViewV2 view) {
        super.detachView(view);
    }

    /**
     * No action; reaching the bottom loads nothing more through this presenter.
     */
    @Override
    public void onScrollNearBottom() {
    }

    @Override
    public void onScrollIdle() {
        // Scroll events arriving without an attached view are ignored by the null check.
        EnvelopeDetailViewV2 detailView = getView();
        if (detailView != null) {
            detailView.notifyLoadResume();
        }
    }

    @Override
    public void onScrollBusy() {
        // A busy list pauses the view's loading; the idle callback resumes it.
        EnvelopeDetailViewV2 detailView = getView();
        if (detailView != null) {
            detailView.notifyLoadPause();
        }
    }

    @Override
    public boolean isEnabled() {
        return loaded;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Each attach triggers exactly one of the four show methods, chosen by chat type and sender
     * flag.
     */
    public interface EnvelopeDetailViewV2 extends LuckyMoneyBaseView {
        public void showOneGetterDetailForSender(LuckyMoneyDetailsEvent response, String summary);
        public void showMultiGetterDetailForSender(LuckyMoneyDetailsEvent response, String summary, boolean needShowProgress);
        public void showOneGetterDetailForGetter(LuckyMoneyDetailsEvent response);
        public void showMultiGetterDetailForGetter(LuckyMoneyDetailsEvent response, String desc);
        public LuckyMoneyDetailsEvent getLuckyMoneyDetail();
        public void notifyLoadResume();
        public void notifyLoadPause();
    }
}
