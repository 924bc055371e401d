/*
 * Builds the summary line of a lucky-money detail screen and tells its view which layout to show.
 * attachView does all the work once. It reads the detail event from the view, picks the one-getter
 * or multi-getter path from the chat type, then formats a status-specific string resource from the
 * counts and amounts. The scroll callbacks pause and resume the view's loading while the list
 * moves, and isEnabled gates them on the loaded flag. setContext has to run before attachView,
 * because the formatting reads string resources through that context.
 */
package com.baidu.hi.luckymoney;

import android.content.Context;

import com.baidu.hi.R;
import com.baidu.hi.luckymoney.channel.model.LmChatType;
import com.baidu.hi.luckymoney.logic.LuckyMoneyDetailsEvent;
import com.baidu.hi.utils.DateUtil2;
import com.baidu.hi.utils.LogUtil;

public class EnvelopeDetailPresenter
        extends BasePresenter<EnvelopeDetailPresenter.EnvelopeDetailView>
        implements ScrollLoadListener.ScrollCallback {

    public static final String TAG = "EnvelopeDetailPresenter";

    /**
     * Reported by isEnabled; nothing in this class sets it, so it stays false until a caller
     * assigns it.
     */
    public boolean loaded = false;
    /**
     * attachView reads it whenever a status has a matching description string, so it must be set
     * before then or getString fails with a NullPointerException.
     */
    public Context context;

    @Override
    public void attachView(EnvelopeDetailView view) {
        super.attachView(view);

        // The view must already hold its detail event at attach time, since the event is
        // dereferenced at once.
        LuckyMoneyDetailsEvent detailResponse = view.getLuckyMoneyDetail();
        LmChatType chatType = LmChatType.parse(detailResponse.getChatType());
        LogUtil.i(TAG, "chatType: " + chatType.getCode());
        // Only DOUBLE takes the one-getter layout; every other parsed chat type falls to the
        // multi-getter branch.
        if (chatType == LmChatType.DOUBLE) {
            // Stays empty for any status other than 2, 3 or 4, and the empty text is still passed
            // to the view.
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
                // A getter in a DOUBLE chat gets no summary, so context is not read on this path.
                view.showOneGetterDetailForGetter(detailResponse);
            }
        } else {
            // 群聊页面
            String desc = "";
            // Tracing the branches below, only status 3 leaves this true; status 2, status 4 and
            // any other status set it false.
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
                    // Arguments are the sent count, the sent total and the over duration run
                    // through DateUtil2.formatCountdown.
                    desc = String.format(context
                                    .getString(R.string.multigetter_sender_over_desc),
                            detailResponse.getSendTotalMoneyNum(),
                            detailResponse.getSendTotalMoney(),
                            DateUtil2.formatCountdown(detailResponse.getOverDuration()));
                } else {
                    // Any status other than 2 or 3 lands here; only 4 gets text, the rest keep an
                    // empty summary, and all of them hide progress.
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
                    // The getter wording takes only the opened and sent counts, no amounts;
                    // statuses other than 2 and 3 leave the summary empty.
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
    public void detachView(EnvelopeDetailView view) {
        super.detachView(view);
    }

    /**
     * Left empty: reaching the bottom starts no paging here.
     */
    @Override
    public void onScrollNearBottom() {
    }

    @Override
    public void onScrollIdle() {
        // The null check drops scroll events that arrive while no view is attached.
        EnvelopeDetailView detailView = getView();
        if (detailView != null) {
            detailView.notifyLoadResume();
        }
    }

    @Override
    public void onScrollBusy() {
        // Busy scrolling pauses the view's loading; idle scrolling resumes it.
        EnvelopeDetailView detailView = getView();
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
     * The view supplies the detail event and receives exactly one of the four show calls per
     * attach.
     */
    public interface EnvelopeDetailView extends LuckyMoneyBaseView {
        public void showOneGetterDetailForSender(LuckyMoneyDetailsEvent response, String summary);
        public void showMultiGetterDetailForSender(LuckyMoneyDetailsEvent response, String summary, boolean needShowProgress);
        public void showOneGetterDetailForGetter(LuckyMoneyDetailsEvent response);
        public void showMultiGetterDetailForGetter(LuckyMoneyDetailsEvent response, String desc);
        public LuckyMoneyDetailsEvent getLuckyMoneyDetail();
        public void notifyLoadResume();
        public void notifyLoadPause();
    }
}
