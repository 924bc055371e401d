/*
 * Shows a lucky-money envelope that is earned through likes, together with its details list, and
 * acts as the view that OpenEnvelopeLikePresenter drives. onCreateView reads a
 * LuckyMoneyTryOpenEvent from the fragment arguments, fills in the closed envelope, and wires the
 * clicks that hand work to the presenter: liking, querying details and confirming the finish. The
 * presenter calls back through the OpenEnvelopeView methods to run the flip and open animations,
 * to bind a LuckyMoneyDetailsEvent into the list header, to append later pages, and to advance the
 * countdown by one second on each updateRemainTime call. The paths share state through public
 * fields such as tryOpenEvent, detailsEvent, originDetailsEvent, detailItemCount and
 * remainTimeMillis. Most callbacks use views that onCreateView looks up, so that method must run
 * before them.
 */
package com.baidu.hi.luckymoney;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.baidu.hi.R;
import com.baidu.hi.activities.SelectActivity;
import com.baidu.hi.logic.ChatLogic;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.logic.ShareLogic;
import com.baidu.hi.luckymoney.logic.LuckyMoneyDetailsEvent;
import com.baidu.hi.luckymoney.logic.LuckyMoneyRelayEvent;
import com.baidu.hi.luckymoney.logic.LuckyMoneyTryOpenEvent;
import com.baidu.hi.ui.swaprefresh.CustomedSwipeRefreshLayout;
import com.baidu.hi.utils.AnalyticsEvents;
import com.baidu.hi.utils.DateUtil2;
import com.baidu.hi.utils.DrawableUtils;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.MobileUtil;
import com.baidu.hi.utils.StatusBarUtil;
import com.baidu.hi.widget.LuckyMoneyDotLoading;
import com.baidu.hi.widget.LuckyMoneyProgress;
import com.baidu.hi.widget.Rotatable;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;

import java.util.Locale;

import account2.AccountManager2;
import app.luckymoney3.LuckyMoneyLogic;

/**
 * 获赞红包界面
 */
public class OpenEnvelopeLikeFragment extends BaseFragment<OpenEnvelopeLikePresenter, OpenEnvelopeLikePresenter.OpenEnvelopeView>
        implements OpenEnvelopeLikePresenter.OpenEnvelopeView,
        SwipeRefreshLayout.OnRefreshListener{
    /**
     * The like-envelope screen. It renders what OpenEnvelopeLikePresenter decides: the closed
     * envelope, the open animations, then the details list with like progress and a countdown.
     */
    public static final String TAG = "OpenEnvelopeLikeFragment";
    /**
     * Backdrop of the closed envelope. A tap on it finishes the activity, it pulses in
     * notifyWindowFocusChanged, and it fades out and becomes GONE once the envelope opens.
     */
    public RelativeLayout envelopeContainer;
    public RelativeLayout envelopeTopContainer;
    public RelativeLayout envelopeBottomContainer;
    public ImageView envelopeOpenButton;
    public FrameLayout openAnimEnvelope;
    /**
     * Flips openAnimEnvelope between its front and back sides over 500 ms while an open runs on
     * the closed envelope. Touch is turned off, so only startRotation and resetRotation move it.
     */
    public Rotatable envelopeFrontRotatable;
    public CustomedSwipeRefreshLayout swipeContainer;
    public RelativeLayout openEnvelopeContainer;
    /**
     * Lives in the list header. It is hidden when the like status is 2 or 4, so the countdown no
     * longer shows.
     */
    public LinearLayout likeRemainTimeContainer;
    public TextView likeRemainTimeText;
    public TextView shareHintText;
    /**
     * Lives in the list header. The null checks in setLikeButtonEnabled and updateUiCannotLikeMore
     * allow calls before onCreateView has looked it up.
     */
    public Button likeButton;
    public LuckyMoneyDotLoading likeDotLoading;
    public LinearLayout likeFinishContainer;

    /**
     * Used instead of the envelope views whenever the presenter passes isGettersCenter as true.
     */
    public FrameLayout openAnimContainer;
    public Rotatable openAnimRotatable;
    public ListView detailList;
    public TextView footerHintText;
    public TextView footerMoneyHintText;
    /**
     * Bar pinned under the list. setFooterVisible shows either this bar or detailFooter, never
     * both.
     */
    public LinearLayout allLuckyMoneyContainer;

    public FrameLayout loadingContainer;
    public TextView pageLoadingText;

    /**
     * Comes from the fragment arguments. It supplies the money id and the origin chat type and
     * chat id for the first like, for refreshes and for the countdown query.
     */
    public LuckyMoneyTryOpenEvent tryOpenEvent;
    /**
     * Last event given to bindDetails. The share action reads its money id, so bindDetails must
     * have run before a share.
     */
    public LuckyMoneyDetailsEvent detailsEvent;

    /**
     * Set by the presenter through setOriginDetails. refreshExceptHeader reads its status on every
     * page, so it must be set before the first page is appended.
     */
    public LuckyMoneyDetailsEvent originDetailsEvent;
    /**
     * Number of detail rows that updateFooterVisibility uses to find the last row. bindDetails
     * sets it to the event's item count and refreshExceptHeader sets it to the adapter's count.
     */
    public int detailItemCount;
    /**
     * Reset to false in onCreateView. Set to true only when the non-getters-center open animation
     * starts.
     */
    public boolean firstOpenSuccess;

    public LuckyMoneyGettersAdapter detailAdapter;
    public View likeDetailHeader;
    public View detailFooter;

    /**
     * Countdown in milliseconds. Each updateRemainTime call that shows a value lowers it by 1000.
     */
    public long remainTimeMillis;

    @Override
    public OpenEnvelopeLikePresenter createPresenter() {
        return new OpenEnvelopeLikePresenter();
    }

    @Override
    public OpenEnvelopeLikePresenter.OpenEnvelopeView getUi() {
        return this;
    }

    @Override
    public void checkFling(int flingState) {
        // Only fling state 4 does anything here, and only after the presenter reports the open as
        // completed. The back press then uses the slide-to-the-right transition pair.
        if (flingState == 4) {
            if (getPresenter().isOpenCompleted()) {
                Activity activity = getActivity();
                if (activity != null) {
                    activity.onBackPressed();
                    activity.overridePendingTransition(R.anim.act_finish_in_from_left,
                            R.anim.act_finish_out_to_right);
                }
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // The result is exactly the presenter's enabled flag.
        return getPresenter().isEnabled();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The presenter gets the activity before the base class's onActivityCreated runs, so it
        // already has a context during that call.
        getPresenter().setContext(getActivity());
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public LuckyMoneyTryOpenEvent getOriginTryOpenEvent() {
        return tryOpenEvent;
    }

    @Override
    public void updateUiCannotLikeMore() {
        // Shows the second share hint and removes the like button from the layout. The hint text
        // is set without a null check, so the header must already be inflated.
        shareHintText.setText(getString(R.string.lucky_money_share_hint_2));
        if (likeButton != null) {
            likeButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Adds status bar padding to the loading overlay once the view hierarchy exists.
        StatusBarUtil.applyStatusBarPadding(getActivity(), R.id.container_loading, false);
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.lucky_money_like_open_envelope, container, false);

        Bundle bundle = getArguments();
        if (bundle == null) {
            // With no arguments the fragment shows no view, and every view field stays unset.
            return null;
        }

        // Reset on each view creation, so a recreated view starts as not opened.
        firstOpenSuccess = false;
        // Everything below reads this event, so the caller must put it in the arguments under this
        // key.
        tryOpenEvent = (LuckyMoneyTryOpenEvent) bundle.getParcelable("parcelable_key");

        envelopeContainer = (RelativeLayout) contentView.findViewById(R.id.container_envelope);
        envelopeTopContainer = (RelativeLayout) contentView.findViewById(R.id.container_envelope_top);
        ImageButton closeButton = (ImageButton) contentView.findViewById(R.id.envelope_close);
        SimpleDraweeView headerView = (SimpleDraweeView) contentView.findViewById(R.id.envelope_sender_header);
        TextView senderName = (TextView) contentView.findViewById(R.id.envelope_sender_name);
        TextView wordOfEnvelope = (TextView) contentView.findViewById(R.id.envelope_word);
        envelopeBottomContainer = (RelativeLayout) contentView.findViewById(R.id.container_envelope_bottom);
        TextView senderMoneyDetailText = (TextView) contentView.findViewById(R.id.envelope_lucky_money_detail);
        envelopeOpenButton = (ImageView) contentView.findViewById(R.id.envelope_open);
        openAnimEnvelope = (FrameLayout) contentView.findViewById(R.id.root_open_anim_envelope);

        String fromId = tryOpenEvent.getHeaderMd5();
        Resources res = headerView.getResources();
        // Loads the sender avatar at a square size of px_120 by px_120. The same sizing is used
        // for the header avatar in bindDetails.
        int defaultImageSize = res.getDimensionPixelSize(R.dimen.px_120);
        ResizeOptions resizeOptions = new ResizeOptions(defaultImageSize, defaultImageSize);
        FrescoImageLoader.getInstance().loadAvatar(fromId, tryOpenEvent.getSenderUid(), resizeOptions, headerView);
        RoundingParams params = headerView.getHierarchy().getRoundingParams();
        // The white border is added only if the drawee hierarchy already has rounding params.
        // Otherwise the avatar keeps its default look.
        if (params != null) {
            params.setBorder(Color.WHITE, headerView.getResources().getDimension(R.dimen.px_3));
            headerView.getHierarchy().setRoundingParams(params);
        }
        senderName.setText(tryOpenEvent.getDisplayName());
        wordOfEnvelope.setText(tryOpenEvent.getMessage());

        envelopeFrontRotatable = new Rotatable.RotatableBuilder(openAnimEnvelope)
                .setSides(R.id.envelope_open_front, R.id.envelope_open_back)
                .setDuration(500)
                .build();
        envelopeFrontRotatable.setTouchEnabled(false);

        swipeContainer = contentView.findViewById(R.id.swipe_container);
        swipeContainer.setColorSchemeColors(Color.RED);
        swipeContainer.setProgressBackgroundColorSchemeColor(Color.WHITE);
        // Pull-to-refresh calls onRefresh on this fragment. The red spinner on a white disc stays
        // until bindDetails or hideRefreshing stops it.
        swipeContainer.setOnRefreshListener(this);

        openEnvelopeContainer = (RelativeLayout) contentView.findViewById(R.id.container_open_envelope);
        ImageButton closeDetailButton = (ImageButton) contentView.findViewById(R.id.open_envelope_close);
        // Inflated without a parent because ListView adds it as a header below. That is why the
        // InflateParams lint warning is suppressed.
        likeDetailHeader = inflater.inflate(R.layout.lucky_money_like_detail_header, null);
        likeRemainTimeContainer = (LinearLayout) likeDetailHeader.findViewById(R.id.container_remain_time);
        likeRemainTimeText = likeDetailHeader.findViewById(R.id.open_envelope_like_remain_time);
        TextView openEnvelopeShareLikeText = likeDetailHeader.findViewById(R.id.open_envelope_share_like);
        shareHintText = likeDetailHeader.findViewById(R.id.txt_share_hint);
        likeFinishContainer = likeDetailHeader.findViewById(R.id.container_like_finish);
        Button buttonFinish = likeDetailHeader.findViewById(R.id.btn_finish);
        likeButton = likeDetailHeader.findViewById(R.id.btn_lucky_money_like);
        likeDotLoading = likeDetailHeader.findViewById(R.id.dot_loading);
        openAnimContainer = (FrameLayout) contentView.findViewById(R.id.container_open_anim);
        FrameLayout openAnimRoot = (FrameLayout) openAnimContainer.findViewById(R.id.root_open_anim);
        detailList = (ListView) contentView.findViewById(R.id.list_details);

        // Footer shown inside the list when the pinned bar is hidden. Its two hint texts are
        // changed by the showGetterDetail methods.
        detailFooter = inflater.inflate(R.layout.lucky_money_detail_footer, null);
        footerHintText = detailFooter.findViewById(R.id.txt_all_luckymoney_hint1);
        footerMoneyHintText = detailFooter.findViewById(R.id.txt_money_hint1);
        allLuckyMoneyContainer = (LinearLayout) contentView.findViewById(R.id.container_open_all_luckymoney);
        TextView openEnvelopeAllMoneyBottom = (TextView)contentView.findViewById(R.id.open_envelope_all_luckymoney_bottom);
        loadingContainer = (FrameLayout) contentView.findViewById(R.id.container_loading);
        pageLoadingText = contentView.findViewById(R.id.page_loading);

        // The header is added as not selectable, and both header and footer are added before
        // setAdapter, which older Android versions require for header views to appear.
        detailList.addHeaderView(likeDetailHeader, null, false);
        detailList.addFooterView(detailFooter);
        // The pinned bar starts hidden until updateFooterVisibility measures the list after the
        // first bind.
        allLuckyMoneyContainer.setVisibility(View.GONE);

        detailAdapter = new LuckyMoneyGettersAdapter(getActivity());
        detailList.setAdapter(detailAdapter);
        // Scroll events go to ScrollLoadListener, which reports to the presenter, so paging is
        // decided there and not in this fragment.
        ScrollLoadListener scrollListener = new ScrollLoadListener();
        scrollListener.setListener(getPresenter());
        detailList.setOnScrollListener(scrollListener);

        if (tryOpenEvent.isSender()) {
            // The money detail link is shown only to the sender. INVISIBLE keeps its space in the
            // layout for everyone else.
            senderMoneyDetailText.setVisibility(View.VISIBLE);
        } else {
            senderMoneyDetailText.setVisibility(View.INVISIBLE);
        }

        // Second flipper with the same sides and duration, used in the getters-center case on the
        // details screen.
        openAnimRotatable = new Rotatable.RotatableBuilder(openAnimRoot)
                .setSides(R.id.envelope_open_front, R.id.envelope_open_back)
                .setDuration(500)
                .build();
        openAnimRotatable.setTouchEnabled(false);

        // Every click handler is bound here, so a view that onCreateView does not reach has no
        // action.
        envelopeContainer.setOnClickListener(this::onFinishClick);
        envelopeTopContainer.setOnClickListener(OpenEnvelopeLikeFragment::onEmptyClickOne);
        envelopeBottomContainer.setOnClickListener(OpenEnvelopeLikeFragment::onEmptyClickTwo);
        envelopeOpenButton.setOnClickListener(this::onOpenEnvelopeClick);
        closeButton.setOnClickListener(this::onCloseClick);
        senderMoneyDetailText.setOnClickListener(this::onSenderMoneyClick);
        closeDetailButton.setOnClickListener(this::onCloseDetailClick);
        footerHintText.setOnClickListener(this::onDetailFooterClick);
        openEnvelopeAllMoneyBottom.setOnClickListener(this::onBottomAllClick);
        buttonFinish.setOnClickListener(this::onLikeFinishClick);
        openEnvelopeShareLikeText.setOnClickListener(this::onShareLikeClick);

        return contentView;
    }

    /**
     * Does nothing. A view with a click listener consumes the tap, so a tap on the envelope top
     * leads to no action.
     */
    public static void onEmptyClickOne(View v) {
        /* ignore empty click */
    }

    /**
     * Does nothing, and consumes taps on the envelope bottom in the same way.
     */
    public static void onEmptyClickTwo(View v) {
        /* ignore empty click */
    }

    /**
     * The backdrop tap and both close buttons share this behaviour: finish the host activity if
     * one is attached.
     */
    private void onFinishClick(View v) {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    private void onOpenEnvelopeClick(View v) {
        // The open button sends a like request, not a plain open. It uses the account, money, chat
        // and message data carried by the argument event.
        getPresenter().likeEnvelope(tryOpenEvent.getBaiduId(),
                tryOpenEvent.getMoneyId(),
                tryOpenEvent.getFromChatType(), tryOpenEvent.getFromChatId(),
                tryOpenEvent.getMessage());
    }

    private void onCloseClick(View v) {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    private void onSenderMoneyClick(View v) {
        // Marks the next query as a detail query before starting it. onLikeFinished clears the
        // same flag before its own query.
        getPresenter().setQueryingDetail(true);
        String moneyId = tryOpenEvent.getMoneyId();
        getPresenter().queryDetail(moneyId);
    }

    private void onCloseDetailClick(View v) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    private void onDetailFooterClick(View v) {
        // The footer hint and the pinned bottom bar behave the same way: switch the host to
        // fragment 5 and report the view-all event.
        LuckyMoneyActivity activity = (LuckyMoneyActivity) getActivity();
        if (activity == null) {
            return;
        }
        activity.changeFragment(5);
        AnalyticsEvents.reportViewAllLuckyMoney();
    }

    private void onBottomAllClick(View v) {
        LuckyMoneyActivity activity = (LuckyMoneyActivity) getActivity();
        if (activity == null) {
            return;
        }
        activity.changeFragment(5);
        AnalyticsEvents.reportViewAllLuckyMoney();
    }

    private void onLikeFinishClick(View v) {
        // Asks for confirmation first. Only the right (confirm) button calls tryOpenEnvelope. Both
        // buttons return true.
        String leftText = getResources().getString(R.string.button_cancel);
        String rightText = getResources().getString(R.string.button_confirm);
        String body = getResources().getString(R.string.lucky_money_like_finish_confirm);
        DialogLogic.DialogListener listener =  new DialogLogic.DialogListener() {
            @Override
            public boolean leftLogic() {
                return true;
            }

            @Override
            public boolean rightLogic() {
                getPresenter().tryOpenEnvelope();
                return true;
            }
        };
        DialogLogic.getInstance().showResTwoButtonDialog(null, body, leftText, rightText, listener);
    }

    /**
     * Switches both the enabled state and the left icon. setCompoundDrawables uses each drawable's
     * bounds as given, so the bounds are set to the minimum size first or the icon would not show.
     */
    public final void setLikeButtonEnabled(boolean enabled) {
        if (likeButton == null) {
            return;
        }
        if (enabled) {
            likeButton.setEnabled(true);
            Drawable drawable = DrawableUtils.getDrawable(getActivity(),
                    R.drawable.lucky_money_like_left_drawable_normal);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

            likeButton.setCompoundDrawables(drawable, null, null, null);
        } else {
            likeButton.setEnabled(false);
            Drawable drawable = DrawableUtils.getDrawable(getActivity(),
                    R.drawable.lucky_money_like_left_drawable_disable);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

            likeButton.setCompoundDrawables(drawable, null, null, null);
        }
    }

    private void onShareLikeClick(View v) {
        // Shares into the chat that ChatLogic reports as current, not the chat stored in the
        // argument event. A toast reports failure if the chat type or id is not positive or there
        // is no host activity.
        int chatType = ChatLogic.getInstance().getCurrentChatType();
        long chatId = ChatLogic.getInstance().getCurrentChatId();
        SelectActivity selectActivity = (SelectActivity) getActivity();
        if (chatType <= 0 || chatId <= 0 || selectActivity == null) {
            LuckyMoneyToast.getInstance().showToast(selectActivity, null, R.drawable.toast_img_failed,
                    R.string.lucky_money_like_share_failed);
            return;
        }
        // The card carries detailsEvent's money id, so this only works after a bind.
        ShareLogic.getInstance().shareCardToChats(selectActivity, new Handler(), null,
                detailsEvent.getMoneyId(), chatType, chatId);
    }

    @Override
    public boolean updateRemainTime() {
        long temp = remainTimeMillis;
        if (temp < 1000L) {
            getPresenter().setUseHeaderRefresh(true);
            // This query goes straight to LuckyMoneyLogic with a page size of 15, not through the
            // presenter's queryDetail.
            LuckyMoneyLogic.getInstance().queryDetailsWithSize(tryOpenEvent.getFromChatType(),
                    tryOpenEvent.getFromChatId(), tryOpenEvent.getMoneyId(), 15);
            return false;
        } else {
            String timer = DateUtil2.formatDuration(temp);
            likeRemainTimeText.setText(timer);
            remainTimeMillis -= 1000L;
            return true;
        }
    }

    @Override
    public void setRemainTime(long remainTimeMillis) {
        // Only stores the value. The next updateRemainTime call formats and shows it.
        this.remainTimeMillis = remainTimeMillis;
    }

    @Override
    public void setOriginDetails(LuckyMoneyDetailsEvent event) {
        originDetailsEvent = event;
    }

    @Override
    public void notifyShareSuccess(LuckyMoneyRelayEvent event) {
        // Three outcomes. Target type 1 only shows a toast. An event whose like is still active
        // enables the button. Any other event disables the button, builds a message from the like
        // status, and then calls onLikeFinished to reload the details.
        String moneyId = tryOpenEvent.getMoneyId();
        if (event.getTargetType() == 1) {
            LuckyMoneyToast.getInstance().showToast(getActivity(), null,
                    R.drawable.toast_img_success, R.string.lucky_money_like_share_success_double_chat);
        } else if (event.isLikeActive()) {
            setLikeButtonEnabled(true);
            LuckyMoneyToast.getInstance().showToast(getActivity(), null,
                    R.drawable.toast_img_success, R.string.lucky_money_like_share_success);
        } else {
            setLikeButtonEnabled(false);
            String msg = getString(R.string.lucky_money_like_share_success);
            if (event.getLikeStatus() == 1) {
                LogUtil.d(TAG, "default toast");
            } else if (event.getLikeStatus() == 2) {
                // Like status 2 or 4 adds the finish text. Status 1 and 3 keep the plain success
                // text.
                msg += "," + getString(R.string.lucky_money_finish);
            } else if (event.getLikeStatus() == 3) {
                // do nothing
            } else if (event.getLikeStatus() == 4) {
                msg += "," + getString(R.string.lucky_money_finish);
            } else {
                // Only a like status outside 1 to 5 can add the out-of-date text, and only when
                // the event status is 4. Example: like status 0 with status 4 gives the success
                // text, a comma, and the out-of-date text.
                if (event.getLikeStatus() != 5) {
                    if (event.getStatus() == 4) {
                        msg += "," + getString(R.string.lucky_money_out_of_date);
                    }
                }
            }
            LuckyMoneyToast.getInstance().showToastText(getActivity(), null,
                    R.drawable.toast_img_success, msg);
            onLikeFinished(moneyId);
        }
    }

    @Override
    public void notifyShareFailed(LuckyMoneyRelayEvent event) {
        // A failed share always leaves the like button disabled.
        setLikeButtonEnabled(false);
        LuckyMoneyToast.getInstance().showToast(getActivity(), null,
                R.drawable.toast_img_failed, R.string.lucky_money_like_share_failed);
    }

    @Override
    public void onLikeFinish(String moneyId) {
        // Unlike onLikeFinished, this shows a success toast and hides the finish container, and it
        // leaves the presenter's querying flag as it is.
        LuckyMoneyToast.getInstance().showToast(getActivity(), null,
                R.drawable.toast_img_success, R.string.lucky_money_action_success);
        likeFinishContainer.setVisibility(View.GONE);
        getPresenter().setUseHeaderRefresh(true);
        getPresenter().queryDetail(moneyId);
    }

    @Override
    public void onLikeFinished(String moneyId) {
        // Clears the detail-query flag that onSenderMoneyClick sets, then reloads the details as a
        // header refresh.
        getPresenter().setQueryingDetail(false);
        getPresenter().setUseHeaderRefresh(true);
        getPresenter().queryDetail(moneyId);
    }

    @Override
    public void showGetterDetailForSender(LuckyMoneyDetailsEvent event, String footerMsg, boolean showFinishedHint) {
        // The sender view puts footerMsg in the header description and always shows the footer
        // hint, then binds the event.
        TextView txtDesc = (TextView) likeDetailHeader.findViewById(R.id.txt_desc);
        txtDesc.setVisibility(View.VISIBLE);
        txtDesc.setText(footerMsg);
        footerHintText.setVisibility(View.VISIBLE);
        // With the finished hint, only the text changes and the money hint keeps its current
        // visibility. Otherwise the money hint is also made visible, with the send hint text.
        if (showFinishedHint) {
            footerMoneyHintText.setText(getString(R.string.lucky_money_use_hint));
        } else {
            footerMoneyHintText.setVisibility(View.VISIBLE);
            footerMoneyHintText.setText(getString(R.string.lucky_money_send_money_hint));
        }
        bindDetails(event);
    }

    @Override
    public void notifyLoadResume() {
        // Only redraws rows the adapter already holds. notifyLoadPause has nothing to undo.
        detailAdapter.notifyDataSetChanged();
    }

    @Override
    public void notifyLoadPause() {
        // do nothing
    }

    @Override
    public void setLoading(boolean visible) {
        if (visible) {
            loadingContainer.setVisibility(View.VISIBLE);
        } else {
            loadingContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void showNextPageLoading(boolean visible) {
        if (visible) {
            pageLoadingText.setVisibility(View.VISIBLE);
        } else {
            pageLoadingText.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void changeFragment(int fragmentId, Parcelable parcelable) {
        LuckyMoneyActivity activity = (LuckyMoneyActivity) getActivity();
        if (activity == null) {
            return;
        }
        if (fragmentId == 8 &&
                activity.getTopFragment() != 7) {
            return;
        }
        activity.changeFragment(fragmentId, parcelable);
    }

    @Override
    public void notifyWindowFocusChanged() {
        // Plays a pulse only while the envelope is unopened. It scales from 0.96 to 1.02 in 200
        // ms, then from 1.02 back to 1.0 starting at 200 ms, for 400 ms in total. The pivot is
        // half the parent's width and height.
        if (!getPresenter().isOpenCompleted()) {
            AnimationSet animationSet = new AnimationSet(true);
            ScaleAnimation scaleAnimationFront = new ScaleAnimation(0.96f, 1.02f, 0.96f, 1.02f,
                    Animation.RELATIVE_TO_PARENT, 0.5f, Animation.RELATIVE_TO_PARENT, 0.5f);
            scaleAnimationFront.setDuration(200);
            ScaleAnimation scaleAnimationBack = new ScaleAnimation(1.02f, 1.0f, 1.02f, 1.0f,
                    Animation.RELATIVE_TO_PARENT, 0.5f, Animation.RELATIVE_TO_PARENT, 0.5f);
            scaleAnimationBack.setDuration(200);
            scaleAnimationBack.setStartOffset(200);
            animationSet.addAnimation(scaleAnimationFront);
            animationSet.addAnimation(scaleAnimationBack);
            envelopeContainer.startAnimation(animationSet);
        }
    }

    public boolean isFirstOpenSuccess() {
        return firstOpenSuccess;
    }

    @Override
    public void openEnvelopeSuccessAnimation(boolean isGettersCenter) {
        LogUtil.i(TAG, "openEnvelopeSuccessAnimation");
        if (isGettersCenter) {
            return;
        }

        // Status bar padding goes on the details bar just before that screen is revealed.
        StatusBarUtil.applyStatusBarPadding(getActivity(), R.id.open_envelope_navibar_multi, false);

        firstOpenSuccess = true;

        Animation topAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.lucky_money_envelope_top);
        // fillAfter keeps the halves at their end positions, because the container is hidden only
        // when the 300 ms fade ends.
        topAnim.setFillAfter(true);

        Animation bottomAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.lucky_money_envelope_bottom);
        bottomAnim.setFillAfter(true);

        AlphaAnimation animGone = new AlphaAnimation(1, 0);
        animGone.setFillAfter(true);
        animGone.setDuration(300);
        animGone.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // After the fade, the container is made GONE and all fill-after states are
                // cleared. This way the restored transforms cannot bring the envelope back into
                // view.
                envelopeContainer.clearAnimation();
                envelopeContainer.setVisibility(View.GONE);
                envelopeTopContainer.clearAnimation();
                envelopeBottomContainer.clearAnimation();
                envelopeContainer.clearAnimation();
                openEnvelopeContainer.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        AlphaAnimation animShow = new AlphaAnimation(0, 1);
        animShow.setDuration(300);
        animShow.setFillAfter(true);

        envelopeTopContainer.startAnimation(topAnim);
        envelopeBottomContainer.startAnimation(bottomAnim);
        envelopeContainer.startAnimation(animGone);
        // The details container is made visible before its 300 ms fade-in starts. The fade-in runs
        // at the same time as the envelope fade-out.
        openEnvelopeContainer.setVisibility(View.VISIBLE);
        openEnvelopeContainer.startAnimation(animShow);
    }

    @Override
    public void startOpenEnvelopeAnimation(boolean isGettersCenter) {
        LogUtil.i(TAG, "startOpenEnvelopeAnimation");
        // Chooses which flipper to run. On the envelope path the open button is hidden and the
        // flipping frame is shown in its place.
        if (isGettersCenter) {
            openAnimContainer.setVisibility(View.VISIBLE);
            openAnimRotatable.startRotation();
        } else {
            envelopeOpenButton.setVisibility(View.GONE);
            openAnimEnvelope.setVisibility(View.VISIBLE);
            envelopeFrontRotatable.startRotation();
        }
    }

    @Override
    public void stopOpenEnvelopeAnimation(boolean isGettersCenter) {
        LogUtil.i(TAG, "stopOpenEnvelopeAnimation");
        // Stops the flipper and hides it. On the envelope path the open button stays hidden;
        // resetOpen is the method that shows it again.
        if (isGettersCenter) {
            openAnimRotatable.resetRotation();
            openAnimContainer.setVisibility(View.GONE);
        } else {
            envelopeFrontRotatable.resetRotation();
            openAnimEnvelope.setVisibility(View.GONE);
        }
    }

    @Override
    public void refreshExceptHeader(LuckyMoneyDetailsEvent event) {
        // If the first details had status 2, every later page is marked as status 2 as well.
        if (originDetailsEvent.getStatus() == 2) {
            event.setStatus(2);
        }
        // The page is appended to the rows already held. The count then comes from the adapter, so
        // it covers every page loaded so far.
        detailAdapter.addItems(LuckyMoneyUtil.toList(event.getDetailItems()));
        detailItemCount = detailAdapter.getCount();
        // Posted so the measurement runs after the list has laid out the new rows.
        detailList.post(this::updateFooterVisibility);
    }

    public void updateFooterVisibility() {
        // Example: first visible 0 and last visible 5 give 5. With 3 details the last position is
        // 5, which is not more than 6, so child index 4 (the last detail row below the header) is
        // measured. With 5 details, 7 is more than 6, so the in-list footer is used.
        int firstItem = detailList.getFirstVisiblePosition();
        int lastItem = detailList.getLastVisiblePosition();
        int totalItemCount = lastItem - firstItem;
        int lastDetailItemPosition = detailItemCount + 2;   // header + detail items + footer

        if (lastDetailItemPosition > totalItemCount + 1) {
            setFooterVisible(false);
        } else {
            View lastDetailItemView = detailList.getChildAt(lastDetailItemPosition - 1);
            int[] location = new int[2];
            lastDetailItemView.getLocationOnScreen(location);
            // The bound is the display height. The pinned bar is shown only when the
            // bottom of that row, its screen Y plus its height, stays within that value.
            boolean itemExceedScreen = (lastDetailItemView.getHeight()+location[1] > MobileUtil.getScreenHeight());
            setFooterVisible(!itemExceedScreen);
        }
    }

    public final void setFooterVisible(boolean visible) {
        // The pinned bar and the in-list footer are mutually exclusive. The bar is used when the
        // last detail row fits on screen.
        if (visible) {
            allLuckyMoneyContainer.setVisibility(View.VISIBLE);
            detailFooter.setVisibility(View.GONE);
        } else {
            allLuckyMoneyContainer.setVisibility(View.GONE);
            detailFooter.setVisibility(View.VISIBLE);
        }
    }

    @SuppressLint("SetTextI18n")
    public final void bindDetails(LuckyMoneyDetailsEvent event) {
        // A bind ends any pull-to-refresh spinner, before hideRefreshing's five-second fallback.
        if (swipeContainer.isRefreshing()) {
            swipeContainer.setRefreshing(false);
        }
        this.detailsEvent = event;
        SimpleDraweeView headerView = (SimpleDraweeView) likeDetailHeader.findViewById(R.id.header);
        String fromId = event.getHeaderMd5();
        Resources res = headerView.getResources();
        int defaultImageSize = res.getDimensionPixelSize(R.dimen.px_120);
        ResizeOptions resizeOptions = new ResizeOptions(defaultImageSize, defaultImageSize);
        FrescoImageLoader.getInstance().loadAvatar(fromId, event.getUid(),
                resizeOptions, headerView);
        RoundingParams params = headerView.getHierarchy().getRoundingParams();
        if (params != null) {
            params.setBorder(Color.WHITE, headerView.getResources().getDimension(R.dimen.px_3));
            headerView.getHierarchy().setRoundingParams(params);
        }
        TextView displayNameView = (TextView) likeDetailHeader.findViewById(R.id.txt_displayname);
        displayNameView.setText(event.getDisplayName());
        TextView messageView = (TextView) likeDetailHeader.findViewById(R.id.txt_word);
        messageView.setText(event.getMessage());
        // Both optional widgets are reset to hidden here. The status branches below show them
        // again only for the state they belong to.
        likeFinishContainer.setVisibility(View.GONE);
        likeDotLoading.setVisibility(View.GONE);

        LinearLayout containerLikeOngoing = likeDetailHeader.findViewById(R.id.container_like_ongoing);
        LinearLayout containerLikeFinished = likeDetailHeader.findViewById(R.id.container_like_finished);

        if (event.getStatus() == 2) {
            // The finish container appears only for the sender while some envelopes remain and
            // some money has already been opened.
            boolean multiMoney = event.isSender() && event.getRemainNum() > 0 && event.getOpenedTotalMoneyNum() > 0;
            if (multiMoney) {
                likeFinishContainer.setVisibility(View.VISIBLE);
            }
            if (event.isGetterContainerMe()) {
                containerLikeOngoing.setVisibility(View.VISIBLE);
                containerLikeFinished.setVisibility(View.GONE);
                TextView likeHintText = likeDetailHeader.findViewById(R.id.txt_like_status);

                // Like counts of 1 or 2 pick a hint. Any other count leaves the hint text as it
                // was.
                if (event.getLikeCount() == 1) {
                    likeHintText.setText(getString(R.string.lucky_money_like_state_time_one));
                } else if (event.getLikeCount() == 2) {
                    likeHintText.setText(getString(R.string.lucky_money_like_state_time_two));
                }

                // Like status 2 or 4 ends liking. The share hint changes, the countdown is hidden,
                // the dot loader runs, and the hint text says which way liking ended.
                if (event.getLikeStatus() == 2
                    || event.getLikeStatus() == 4) {
                    updateUiCannotLikeMore();
                    likeRemainTimeContainer.setVisibility(View.GONE);
                    likeDotLoading.setVisibility(View.VISIBLE);
                    likeDotLoading.startAnim();
                    if (event.getLikeStatus() == 4) {
                        likeHintText.setText(getString(R.string.lucky_money_like_state_manually_finished));
                    }
                    if (event.getLikeStatus() == 2) {
                        likeHintText.setText(getString(R.string.lucky_money_like_state_like_finished));
                    }
                }
                LuckyMoneyProgress luckyMoneyLikeProgress =(LuckyMoneyProgress)likeDetailHeader.findViewById(R.id.progressbar);

                // The progress bar compares the total sent with the total opened, then redraws.
                luckyMoneyLikeProgress.setProgress(event.getSendTotalMoneyNum(), event.getOpenedTotalMoneyNum());
                luckyMoneyLikeProgress.invalidate();

                // The listener is replaced on every bind, so it always uses the latest event. It
                // marks the envelope as liked first, then likes only if ChatLogic reports a
                // current chat with positive type and id.
                likeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getPresenter().setLiked(true);
                        String baiduId = AccountManager2.getInstance().getUserKey();
                        int chatType = ChatLogic.getInstance().getCurrentChatType();
                        long chatId = ChatLogic.getInstance().getCurrentChatId();
                        if (chatType > 0 && chatId > 0) {
                            getPresenter().likeEnvelope(baiduId, event.getMoneyId(),
                                    chatType, chatId, event.getMessage());
                        }
                    }
                });

                setLikeButtonEnabled(event.isLikeActive());
            } else {
                // With status 2 but the current user not among the getters, neither the ongoing
                // nor the finished header section is shown.
                containerLikeOngoing.setVisibility(View.GONE);
                containerLikeFinished.setVisibility(View.GONE);
            }
        } else {
            containerLikeOngoing.setVisibility(View.GONE);
            containerLikeFinished.setVisibility(View.VISIBLE);
            LinearLayout moneyNumContainer = likeDetailHeader.findViewById(R.id.container_money_num);
            // 只有获取者且红包状态不为0元才显示
            if (event.isGetterContainerMe() && !"0.00".equals(event.getOpenedMoney())) {
                moneyNumContainer.setVisibility(View.VISIBLE);
                TextView moneyNum = likeDetailHeader.findViewById(R.id.open_envelope_money_num);
                moneyNum.setText(event.getOpenedMoney());
                TextView moneyDivide = likeDetailHeader.findViewById(R.id.open_envelope_money_num_divide);
                // Two positive like amounts are each divided by 100 and shown with two decimals.
                // Example: {150, 20} gives "1.50+0.20". Locales that use a comma decimal separator
                // give "1,50+0,20".
                int[] moneys = event.getLikeMoneys();
                // 显示为 金额1+金额2
                if (moneys != null && moneys.length == 2
                    && moneys[0] > 0 && moneys[1] > 0) {
                    moneyDivide.setVisibility(View.VISIBLE);
                    float money1 = 1.0f * moneys[0] / 100;
                    float money2 = 1.0f * moneys[1] / 100;
                    String moneyNumStr = String.format(Locale.getDefault(), "%.2f",money1)
                            +"+"+String.format(Locale.getDefault(), "%.2f", money2);
                    moneyDivide.setText(moneyNumStr);
                } else {
                    moneyDivide.setVisibility(View.GONE);
                }
            } else {
                moneyNumContainer.setVisibility(View.GONE);
            }
        }

        // The count is this event's own item count, while the adapter gets these items appended to
        // the rows it already holds.
        detailItemCount = event.getDetailItems().length;
        detailAdapter.addItems(LuckyMoneyUtil.toList(event.getDetailItems()));
        detailAdapter.notifyDataSetChanged();
        detailList.post(this::updateFooterVisibility);
    }

    @Override
    public void showGetterDetailForGetter(LuckyMoneyDetailsEvent event, String footerMsg) {
        TextView txtDesc = (TextView) likeDetailHeader.findViewById(R.id.txt_desc);
        txtDesc.setVisibility(View.VISIBLE);
        txtDesc.setText(footerMsg);
        footerHintText.setVisibility(View.VISIBLE);
        footerMoneyHintText.setText(getString(R.string.lucky_money_use_hint));
        if (event.getStatus() == 4) {
            DialogLogic.getInstance().showNullableTopDialog(null,
                    getString(R.string.lucky_money_like_expired_hint_content),
                    getString(R.string.lucky_money_like_expired_hint_btn), new DialogLogic.DialogListener() {
                        @Override
                        public boolean leftLogic() {
                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                            return true;
                        }

                        @Override
                        public boolean rightLogic() {
                            return true;
                        }
                    });
        }
        bindDetails(event);
    }

    @Override
    public void alert(String message) {
        DialogLogic.getInstance().showMixedContextDialog(getActivity(),
                R.string.title_dialog_title, message, R.string.button_confirm,
                new DialogLogic.DialogListener() {
                    @Override
                    public boolean leftLogic() {
                        return true;
                    }

                    @Override
                    public boolean rightLogic() {
                        return true;
                    }
                });
    }

    @Override
    public void authFail() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void resetOpen(boolean isGettersCenter) {
        LogUtil.i(TAG, "resetOpen");
        if (isGettersCenter) {
            openAnimRotatable.resetRotation();
            openAnimContainer.setVisibility(View.GONE);
        } else {
            envelopeFrontRotatable.resetRotation();
            openAnimEnvelope.setVisibility(View.GONE);
            envelopeOpenButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void clearGetters() {
        // Empties the adapter. The next bind or page then starts from an empty list.
        detailAdapter.clear();
    }

    @Override
    public void onRefresh() {
        // Reloads the details for the argument event's money id as a header refresh. The delayed
        // hideRefreshing turns the spinner off after 5 seconds even if no details arrive.
        getPresenter().setUseHeaderRefresh(true);
        getPresenter().queryDetail(tryOpenEvent.getMoneyId());
        swipeContainer.postDelayed(this::hideRefreshing, 5000L);
    }

    private void hideRefreshing() {
        swipeContainer.setRefreshing(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
