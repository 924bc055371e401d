/*
 * Shows a lucky-money envelope's detail page: a header with the sender's avatar, name, message and
 * like or finished state, a paged list of getters, and a footer that is either inside the list or
 * pinned below it. onCreateView reads a LuckyMoneyDetailsEvent from the arguments, inflates the
 * views, attaches the header and footer to the ListView and hands the presenter to the scroll
 * listener. The presenter calls back through the DetailView methods. showGetterDetailForGetter and
 * showGetterDetailForSender set the footer hints and then call renderDetailEvent, and
 * refreshExceptHeader only appends rows. Share and like results toggle the like button and start
 * another likeEnvelope query, as pull-to-refresh does. After each batch of rows, footer placement
 * is recomputed by a post to the list, so it runs once the new rows are laid out.
 */
package com.baidu.hi.luckymoney;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.baidu.hi.R;
import com.baidu.hi.activities.SelectActivity;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.logic.ShareLogic;
import com.baidu.hi.luckymoney.logic.LuckyMoneyDetailsEvent;
import com.baidu.hi.luckymoney.logic.LuckyMoneyRelayEvent;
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
 * Function:联动式-好友领取的详情以及点赞的详情
 */
public class EnvelopeLikeDetailLinkedFragment
        extends BaseFragment<EnvelopeLikeDetailPresenter, EnvelopeLikeDetailPresenter.DetailView>
        implements EnvelopeLikeDetailPresenter.DetailView,
            SwipeRefreshLayout.OnRefreshListener{

    /**
     * Log tag for the animation and toast messages in this fragment.
     */
    public static final String TAG = "EnvelopeLikeDetailLinkedFragment";

    /**
     * Pull-to-refresh wrapper; its listener is this fragment, so a pull runs onRefresh.
     */
    public CustomedSwipeRefreshLayout refreshLayout;

    public View headerView;
    public TextView remainTimeView;
    public LinearLayout remainTimeContainer;
    public TextView shareHintView;
    public LinearLayout finishContainer;
    public Button likeButton;
    public LuckyMoneyDotLoading dotLoading;
    //领取动画
    public FrameLayout openAnimContainer;
    //领取列表
    public ListView detailsList;
    public LinearLayout footerView;
    public TextView footerMoneyHint1;

    public LinearLayout footerContainer;
    public TextView footerAllHint2;
    public TextView footerMoneyHint2;
    public FrameLayout loadingContainer;
    public TextView pageLoadingView;

    public Rotatable envelopeRotatable;
    public LuckyMoneyGettersAdapter detailAdapter;
    /**
     * Countdown in milliseconds; setRemainTime sets it and each updateRemainTime call takes 1000
     * off it.
     */
    public long remainMillis;

    //开启红包来源
    public int openFrom;
    /**
     * Adapter row count after the last append; updateFooterVisibility uses it to find the last
     * getter row.
     */
    public int detailCount;
    //原始详情数据
    public LuckyMoneyDetailsEvent originEvent;

    /**
     * Chat type and id the envelope was opened from; sharing and opening both require each to be
     * greater than zero.
     */
    public int fromChatType;
    public long fromChatId;

    /**
     * Values for openFrom; the two list values make updateFooterForOpenFrom hide both footers.
     */
    public static final int OPEN_FROM_CHAT = 1;
    public static final int OPEN_FROM_GETTED_LIST = 2;
    public static final int OPEN_FROM_SENDED_LIST = 3;

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without arguments or an event no view is returned, and the view fields stay unset.
        if (getArguments() == null) {
            return null;
        }

        // The event is read under this key; every later query and share uses its money id.
        originEvent = getArguments().getParcelable("parcelable_key");
        if (originEvent == null) {
            return null;
        }

        openFrom = originEvent.getOpenFrom();

        fromChatType = originEvent.getFromChatType();
        fromChatId = originEvent.getFromChatId();

        // attachToRoot is false because the fragment's container attaches the returned view
        // itself.
        View view = inflater.inflate(R.layout.lucky_money_like_detail_linked, container, false);
        ImageButton closeBtn = view.findViewById(R.id.btn_close);

        refreshLayout = view.findViewById(R.id.swipe_container);
        refreshLayout.setColorSchemeColors(Color.RED);
        refreshLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);
        refreshLayout.setOnRefreshListener(this);

        // Inflated without a parent because ListView adds it as a header, which is what the
        // InflateParams suppression covers.
        headerView = inflater.inflate(R.layout.lucky_money_like_detail_header, null);
        remainTimeContainer = headerView.findViewById(R.id.container_remain_time);
        remainTimeView = headerView.findViewById(R.id.open_envelope_like_remain_time);
        TextView lookAllGetter = headerView.findViewById(R.id.open_envelope_share_like);
        shareHintView = headerView.findViewById(R.id.txt_share_hint);
        finishContainer = headerView.findViewById(R.id.container_like_finish);

        Button finishLikeBtn = headerView.findViewById(R.id.btn_finish);
        likeButton = headerView.findViewById(R.id.btn_lucky_money_like);
        dotLoading = headerView.findViewById(R.id.dot_loading);
        //领取动画
        openAnimContainer = view.findViewById(R.id.container_open_anim);
        FrameLayout rootAnim = view.findViewById(R.id.root_open_anim);

        detailsList = view.findViewById(R.id.list_details);
        footerView = (LinearLayout) inflater.inflate(R.layout.lucky_money_detail_footer, null);

        TextView haveCheckedAllets1 = footerView.findViewById(R.id.txt_all_luckymoney_hint1);
        footerMoneyHint1 = footerView.findViewById(R.id.txt_money_hint1);
        footerContainer = view.findViewById(R.id.containter_footer);

        footerAllHint2 = view.findViewById(R.id.txt_all_luckymoney_hint2);
        footerMoneyHint2 = view.findViewById(R.id.txt_money_hint2);

        loadingContainer = view.findViewById(R.id.container_loading);
        pageLoadingView = view.findViewById(R.id.page_loading);

        // The header is added as non-selectable, and both header and footer are added before
        // setAdapter, the order older ListView versions require.
        detailsList.addHeaderView(headerView, null, false);
        detailsList.addFooterView(footerView);

        // Both footers start hidden; setFooterVisible or hiddenFooter later picks one or none.
        footerView.setVisibility(View.GONE);
        footerContainer.setVisibility(View.GONE);

        // Flips the envelope between its front and back sides over 500 ms. Touch is disabled so
        // that only startOpenEnvelopeAnimation and the reset methods drive it.
        envelopeRotatable = new Rotatable.RotatableBuilder(rootAnim)
                .setSides(R.id.envelope_open_front, R.id.envelope_open_back)
                .setDuration(500L)
                .build();
        envelopeRotatable.setTouchEnabled(false);

        detailAdapter = new LuckyMoneyGettersAdapter(getActivity());
        detailsList.setAdapter(detailAdapter);

        // The presenter is passed in as the scroll listener's callback target.
        ScrollLoadListener scrollListener = new ScrollLoadListener();
        scrollListener.setListener(getPresenter());
        detailsList.setOnScrollListener(scrollListener);

        closeBtn.setOnClickListener(this::onBackClick);
        haveCheckedAllets1.setOnClickListener(this::onFooterHintClick);
        footerAllHint2.setOnClickListener(this::onAllHintClick);
        finishLikeBtn.setOnClickListener(this::showCancelLikeDialog);
        lookAllGetter.setOnClickListener(this::onShareClick);

        return view;
    }

    /**
     * Closing behaves like the system back key of the host activity.
     */
    private void onBackClick(View view) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.onBackPressed();
        }
    }

    /**
     * Switches the host LuckyMoneyActivity to fragment index 5 and records an analytics event; the
     * cast assumes that host type.
     */
    private void onFooterHintClick(View view) {
        LuckyMoneyActivity activity = (LuckyMoneyActivity) getActivity();
        if (activity == null) {
            return;
        }

        activity.changeFragment(5);
        AnalyticsEvents.reportEventToList();
    }

    /**
     * Same action as the in-list footer hint, bound to the pinned footer's hint text.
     */
    private void onAllHintClick(View view) {
        LuckyMoneyActivity activity = (LuckyMoneyActivity) getActivity();
        if (activity == null) {
            return;
        }

        activity.changeFragment(5);
        AnalyticsEvents.reportEventToList();
    }

    /**
     * 显示取消点赞的对话框
     * @param view 点击的view
     */
    private void showCancelLikeDialog(View view) {
        // Two-button confirm dialog: the left (cancel) button only closes it, and the right
        // (confirm) button asks the presenter to query details again.
        String cancelText = getResources().getString(R.string.button_cancel);
        String confirmText = getResources().getString(R.string.button_confirm);

        DialogLogic.DialogListener listener = new DialogLogic.DialogListener() {
            @Override
            public boolean leftLogic() {
                return true;
            }

            @Override
            public boolean rightLogic() {
                //取消点赞
                getPresenter().queryDetails();
                return true;
            }
        };

        String content = getResources().getString(R.string.lucky_money_like_finish_confirm);

        DialogLogic.getInstance()
                .showResTwoButtonDialog(null, content, cancelText, confirmText, listener);
    }

    /**
     * 分享到聊天界面
     * @param view 点击的view
     */
    private void onShareClick(View view) {
        // Shares the envelope card to the originating chat only when both chat fields are positive
        // and an activity is attached; otherwise it shows a failure toast.
        SelectActivity activity = (SelectActivity) getActivity();
        if (fromChatType > 0 && fromChatId > 0 && activity != null) {
            ShareLogic.getInstance().shareCardToChats(activity, new Handler(), null,
                    originEvent.getMoneyId(), fromChatType, fromChatId);
        } else {
            LuckyMoneyToast.getInstance().showToast(activity, null, R.drawable.toast_img_failed, R.string.lucky_money_like_share_failed);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Status bar padding is applied to the navigation bar once the view tree exists.
        StatusBarUtil.applyStatusBarPadding(getActivity(), R.id.navibar_layout, false);
    }

    /**
     * Flags the presenter to reset its getters before opening. The open request carries the
     * current user's key, the money id, the chat and the event message, and is sent only when the
     * chat fields are positive.
     */
    private void onLikeClick(LuckyMoneyDetailsEvent event, View view) {
        getPresenter().setResetGetters(true);
        String myUid = AccountManager2.getInstance().getUserKey();
        if (fromChatType > 0 && fromChatId > 0) {
            getPresenter().openEnvelope(myUid, event.getMoneyId(), fromChatType, fromChatId, event.getMessage());
        }
    }

    /**
     * 根据open来源更新Footer
     */
    private void updateFooterForOpenFrom() {
        // Opened from either list: no footer at all. Opened from a chat: placement depends on the
        // list's height.
        if (openFrom == OPEN_FROM_GETTED_LIST || openFrom == OPEN_FROM_SENDED_LIST) {
            hiddenFooter();
            return;
        }

        updateFooterVisibility();
    }

    @Override
    public void alert(String msg) {
        DialogLogic.getInstance().showAlertDialog(getActivity(),
                R.string.title_dialog_title, msg, R.string.button_confirm, new DialogLogic.DialogListener() {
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
    public void checkFling(int action) {
        // Only action 4 closes the page, with a slide-out transition; other actions are ignored.
        if (action == 4) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.onBackPressed();
                activity.overridePendingTransition(R.anim.act_finish_in_from_left, R.anim.act_finish_out_to_right);
            }
        }
    }

    @Override
    public void changeFragment(int index, Parcelable parcelable) {
        LuckyMoneyActivity activity = (LuckyMoneyActivity) getActivity();
        if (activity == null) {
            return;
        }

        // Index 8 is only forwarded when the activity's top fragment is 7; every other index
        // passes straight through.
        if (index == 8) {
            if (activity.getTopFragment() != 7) {
                return;
            }
        }

        activity.changeFragment(index, parcelable);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The presenter gets the host activity as context before the base class handles
        // onActivityCreated.
        getPresenter().setContext(getActivity());
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onBackPressed() {
        // The back-key result comes entirely from the presenter's enabled state.
        return getPresenter().isEnabled();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * 更新Footer的显示状态
     */
    public void updateFooterVisibility() {
        // Two rows are counted ahead of the getters, so the last getter sits at 2 + detailCount -
        // 1. For example, 5 getters give footerIndex 6. If the list shows positions 0 to 9,
        // showCount is 9, and since 7 is not greater than 10, the child at 6 is measured.
        int headCount = 2;
        int footerIndex = headCount + detailCount - 1;
        int showCount = detailsList.getLastVisiblePosition() - detailsList.getFirstVisiblePosition();

        //collect last item
        if (footerIndex + 1 > showCount + 1) {
            setFooterVisible(false);
        } else {
            // When the last row is among the shown children, its on-screen position decides the
            // footer.
            View lastItemView = detailsList.getChildAt(footerIndex);
            int[] location = new int[2];
            lastItemView.getLocationOnScreen(location);

            // Bottom edge on screen is the row's top y plus its height, compared against the full
            // screen height.
            int listScreenBottomY = lastItemView.getHeight() + location[1];
            // If the last item's bottom edge goes past the screen height, the in-list
            // footer is used; otherwise the fixed container is used.
            if (listScreenBottomY > MobileUtil.getScreenHeight()) {
                setFooterVisible(false);
            } else {
                setFooterVisible(true);
            }
        }
    }

    @Override
    public void hiddenFooter() {
        footerContainer.setVisibility(View.GONE);
        footerView.setVisibility(View.GONE);
    }

    /**
     * Keeps exactly one footer visible: true pins the container below the list, false shows the
     * footer row inside it.
     */
    public final void setFooterVisible(boolean visible) {
        if (visible) {
            footerContainer.setVisibility(View.VISIBLE);
            footerView.setVisibility(View.GONE);
        } else {
            footerContainer.setVisibility(View.GONE);
            footerView.setVisibility(View.VISIBLE);
        }
    }

    @SuppressLint("SetTextI18n")
    public final void renderDetailEvent(LuckyMoneyDetailsEvent event) {
        // New data ends any pull-to-refresh spinner still running.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }

        SimpleDraweeView header = headerView.findViewById(R.id.header);
        String headerMd5 = event.getHeaderMd5();
        // The avatar is decoded at a square size of px_120 pixels.
        int size = header.getResources().getDimensionPixelSize(R.dimen.px_120);
        ResizeOptions resizeOptions = new ResizeOptions(size, size);
        FrescoImageLoader.getInstance().loadAvatar(headerMd5, event.getUid(), resizeOptions, header);

        // A white border is added only when the image hierarchy already has rounding params.
        RoundingParams roundingParams = header.getHierarchy().getRoundingParams();
        if (roundingParams != null) {
            roundingParams.setBorder(Color.WHITE, header.getResources().getDimension(R.dimen.px_3));
            header.getHierarchy().setRoundingParams(roundingParams);
        }

        TextView nameView = headerView.findViewById(R.id.txt_displayname);
        nameView.setText(event.getDisplayName());

        TextView description = headerView.findViewById(R.id.txt_word);
        description.setText(event.getMessage());
        // Finish container and dot loading are reset to hidden on every render; the branches below
        // show them again when they apply.
        finishContainer.setVisibility(View.GONE);
        dotLoading.setVisibility(View.GONE);
        LinearLayout likeContainer = headerView.findViewById(R.id.container_like_ongoing);
        LinearLayout likeFinishContainer = headerView.findViewById(R.id.container_like_finished);
        // Status 2 shows the ongoing like section; any other status shows the finished section
        // with the opened amount.
        if (event.getStatus() == 2) {
            // The finish button appears only for the sender, while envelopes remain and some money
            // has been opened.
            if (event.isSender() && event.getRemainNum() > 0 && event.getOpenedTotalMoneyNum() > 0) {
                finishContainer.setVisibility(View.VISIBLE);
            }

            // The like controls are shown only when the current user is among the getters.
            if (!event.isGetterContainerMe()) {
                likeContainer.setVisibility(View.GONE);
                likeFinishContainer.setVisibility(View.GONE);
            } else {
                likeContainer.setVisibility(View.VISIBLE);
                likeFinishContainer.setVisibility(View.GONE);

                TextView likeState = headerView.findViewById(R.id.txt_like_status);

                // Like counts 1 and 2 have their own text; any other count leaves the text as it
                // was.
                if (event.getLikeCount() == 1) {
                    likeState.setText(getString(R.string.lucky_money_like_state_time_one));
                } else if (event.getLikeCount() == 2) {
                    likeState.setText(getString(R.string.lucky_money_like_state_time_two));
                }

                // Like status 2 or 4 removes the like button and the remaining time and starts the
                // dot animation. Its status text replaces the like-count text set just above.
                if (event.getLikeStatus() == 2 || event.getLikeStatus() == 4) {
                    updateUiCannotLikeMore();
                    remainTimeContainer.setVisibility(View.GONE);
                    dotLoading.setVisibility(View.VISIBLE);
                    dotLoading.startAnim();

                    if (event.getLikeStatus() == 4) {
                        likeState.setText(getString(R.string.lucky_money_like_state_manually_finished));
                    }

                    if (event.getLikeStatus() == 2) {
                        likeState.setText(getString(R.string.lucky_money_like_state_like_finished));
                    }
                }

                LuckyMoneyProgress progressbar = headerView.findViewById(R.id.progressbar);
                // Progress is drawn from the total money sent against the total opened, then
                // redrawn.
                progressbar.setProgress(event.getSendTotalMoneyNum(), event.getOpenedTotalMoneyNum());
                progressbar.invalidate();
                // The listener captures this render's event, so each render rebinds it to the
                // latest data.
                likeButton.setOnClickListener(v -> onLikeClick(event, v));
                setLikeButtonEnabled(event.isLikeActive());
            }
        } else {
            likeContainer.setVisibility(View.GONE);
            likeFinishContainer.setVisibility(View.VISIBLE);
            LinearLayout openNumContainer = headerView.findViewById(R.id.container_money_num);
            // Amount is shown only to a getter, and not when the opened money string is exactly
            // "0.00".
            if (event.isGetterContainerMe() && !"0.00".equals(event.getOpenedMoney())) {
                openNumContainer.setVisibility(View.VISIBLE);
                TextView openMoney = headerView.findViewById(R.id.open_envelope_money_num);
                openMoney.setText(event.getOpenedMoney());
                TextView openMoneyLike = headerView.findViewById(R.id.open_envelope_money_num_divide);
                int[] likeMoneys = event.getLikeMoneys();
                // Both parts must be positive and are treated as cents: {150, 25} shows
                // "1.50+0.25".
                if (likeMoneys != null && likeMoneys.length == 2 && likeMoneys[0] > 0 && likeMoneys[1] > 0) {
                    openMoneyLike.setVisibility(View.VISIBLE);
                    openMoneyLike.setText(String.format(Locale.getDefault(), "%.2f", likeMoneys[0]/100f)
                            + "+"
                            + String.format(Locale.getDefault(), "%.2f", likeMoneys[1]/100f));
                } else {
                    openMoneyLike.setVisibility(View.GONE);
                }
            } else {
                openNumContainer.setVisibility(View.GONE);
            }
        }
        // Rows are appended, not replaced; clearGetters empties the adapter when a fresh list is
        // needed.
        detailAdapter.addItems(LuckyMoneyUtil.toList(event.getDetailItems()));
        detailCount = detailAdapter.getCount();

        // Deferred until the list has laid out the new rows, so visible positions and children are
        // current.
        detailsList.post(this::updateFooterForOpenFrom);
    }

    @Override
    public void notifyLoadResume() {
        detailAdapter.notifyDataSetChanged();
    }

    @Override
    public void notifyLoadPause() {
    }

    @Override
    public void notifyWindowFocusChanged() {
    }

    @Override
    public void setRemainTime(long milliseconds) {
        remainMillis = milliseconds;
    }

    @Override
    public boolean updateRemainTime() {
        // Below one second the countdown ends: it marks origin details as loaded, queries the
        // first 15 details and returns false. Otherwise it shows the time and subtracts a second.
        // Starting at 2500, calls show 2500, then 1500, then stop at 500.
        if (remainMillis < 1000L) {
            getPresenter().setOriginDetailsLoaded(true);
            LuckyMoneyLogic.getInstance().queryDetailsWithSize(fromChatType, fromChatId, originEvent.getMoneyId(), 15);
            return false;
        }

        remainTimeView.setText(DateUtil2.formatDuration(remainMillis));
        remainMillis -= 1000;
        return true;
    }

    @Override
    public void setOriginDetails(LuckyMoneyDetailsEvent event) {
        originEvent = event;
    }

    @Override
    public LuckyMoneyDetailsEvent getOriginDetailsEvent() {
        return originEvent;
    }

    @Override
    public void notifyShareFailed(LuckyMoneyRelayEvent event) {
        // A failed share disables liking; relay status 4 adds the out-of-date text to the toast.
        setLikeButtonEnabled(false);

        String text = getString(R.string.lucky_money_like_share_failed);
        if (event.getStatus() == 4) {
            text += "," + getString(R.string.lucky_money_out_of_date);
        }
        LuckyMoneyToast.getInstance().showToastText(getActivity(), null, R.drawable.toast_img_failed, text);

    }

    @Override
    public void notifyShareSuccess(LuckyMoneyRelayEvent event) {
        // The money id is read before the branches because only the final path uses it, to query
        // again.
        String moneyId = originEvent.getMoneyId();

        // Target type 1 shows its own toast and leaves the like button unchanged.
        if (event.getTargetType() == 1) { //私聊分享
            LuckyMoneyToast.getInstance().showToast(getActivity(), null, R.drawable.toast_img_success, R.string.lucky_money_like_share_success_double_chat);

            return;
        }

        // If the relay reports liking as active, the button is enabled and the plain success toast
        // is shown.
        if (event.isLikeActive()) { //可直接点赞
            setLikeButtonEnabled(true);
            LuckyMoneyToast.getInstance().showToast(getActivity(), null, R.drawable.toast_img_success, R.string.lucky_money_like_share_success);

            return;
        }

        //不可直接点赞
        setLikeButtonEnabled(false);

        String text = getString(R.string.lucky_money_like_share_success);
        // Like statuses 2 and 4 add the finished text, and 1, 3 and 5 keep the plain text. Any
        // other like status adds the expired text only when the relay status is 4.
        if (event.getLikeStatus() == 1) {
            LogUtil.d(TAG, "default toast");
        } else if (event.getLikeStatus() == 2) { //已点赞完
            String hint = getString(R.string.lucky_money_finish);
            text += "," + hint;
        } else if (event.getLikeStatus() == 3) {
            //不追加提示
        } else if (event.getLikeStatus() == 4) {
            String hint = getString(R.string.lucky_money_finish);
            text += "," + hint;
        } else if (event.getLikeStatus() == 5) {
            //不追加提示
        } else {
            if (event.getStatus() == 4) { //已过期
                text += "," + getString(R.string.lucky_money_out_of_date);
            }
        }
        LuckyMoneyToast.getInstance().showToastText(getActivity(), null, R.drawable.toast_img_success, text);

        //view disable===>need update,可直接点赞等
       onLikeFinished(moneyId);
    }

    @Override
    public void onLikeFinished(String moneyId) {
        // Marks origin details as loaded and requests like details again for this envelope.
        getPresenter().setOriginDetailsLoaded(true);
        getPresenter().likeEnvelope(moneyId);
    }

    @Override
    public void onLikeFinish(String moneyId) {
        // Same query as onLikeFinished, plus a success toast and hiding the finish button.
        LuckyMoneyToast.getInstance().showToast(getActivity(), null, R.drawable.toast_img_success, R.string.lucky_money_action_success);
        finishContainer.setVisibility(View.GONE);
        getPresenter().setOriginDetailsLoaded(true);
        getPresenter().likeEnvelope(moneyId);
    }

    @Override
    public void onRefresh() {
        // Reloads the like details; the spinner is forced off after 5 seconds even if no render
        // arrives.
        getPresenter().setOriginDetailsLoaded(true);
        getPresenter().likeEnvelope(originEvent.getMoneyId());
        refreshLayout.postDelayed(this::stopRefreshing, 5000);
    }

    private void stopRefreshing() {
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void setLoading(boolean isLoading) {
        // Toggles the full-page loading overlay.
        if (isLoading) {
            loadingContainer.setVisibility(View.VISIBLE);
        } else {
            loadingContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void authFail() {
        // An authentication failure closes the whole activity.
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }


    @Override
    public void showGetterDetailForGetter(LuckyMoneyDetailsEvent event, String title) {
        // Getter view: shows the title, the pinned footer hint and the use hint in both footers.
        // Status 4 also shows a dialog whose left button closes the activity. The header is
        // rendered either way.
        TextView description = headerView.findViewById(R.id.txt_desc);
        description.setVisibility(View.VISIBLE);
        description.setText(title);
        footerAllHint2.setVisibility(View.VISIBLE);
        footerMoneyHint1.setText(getString(R.string.lucky_money_use_hint));
        footerMoneyHint2.setText(getString(R.string.lucky_money_use_hint));

        if (event.getStatus() == 4) {
            DialogLogic.getInstance()
                    .showNullableTopDialog(null, getString(R.string.lucky_money_like_expired_hint_content), getString(R.string.lucky_money_like_expired_hint_btn), new DialogLogic.DialogListener() {
                        @Override
                        public boolean leftLogic() {
                            Activity activity = getActivity();
                            if (activity != null) {
                                activity.finish();
                            }
                            return true;
                        }

                        @Override
                        public boolean rightLogic() {
                            return true;
                        }
                    });
        }

        renderDetailEvent(event);
    }

    @Override
    public void showGetterDetailForSender(LuckyMoneyDetailsEvent event, String title, boolean isAccountMoney) {
        TextView description = headerView.findViewById(R.id.txt_desc);
        description.setVisibility(View.VISIBLE);
        description.setText(title);
        footerAllHint2.setVisibility(View.VISIBLE);
        if (isAccountMoney) {
            footerMoneyHint1.setText(getString(R.string.lucky_money_use_hint));
            footerMoneyHint2.setText(getString(R.string.lucky_money_use_hint));
        } else {
            footerMoneyHint1.setText(getString(R.string.lucky_money_send_money_hint));
            footerMoneyHint2.setText(getString(R.string.lucky_money_send_money_hint));
        }
        renderDetailEvent(event);
    }

    @Override
    public void showNextPageLoading(boolean isShow) {
        // INVISIBLE keeps the indicator's space, so hiding it does not shift the layout.
        if (isShow) {
            pageLoadingView.setVisibility(View.VISIBLE);
        } else {
            pageLoadingView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void startOpenEnvelopeAnimation() {
        LogUtil.i(TAG, "startOpenEnvelopeAnimation");
        // The container is shown before rotation starts so the flip is visible.
        openAnimContainer.setVisibility(View.VISIBLE);
        envelopeRotatable.startRotation();
    }

    @Override
    public void stopOpenEnvelopeAnimation() {
        LogUtil.i(TAG, "stopOpenEnvelopeAnimation");
        // Rotation is reset before hiding, leaving the envelope on its starting side for the next
        // open; resetOpen does the same.
        envelopeRotatable.resetRotation();
        openAnimContainer.setVisibility(View.GONE);
    }

    @Override
    public void resetOpen() {
        LogUtil.i(TAG, "resetOpen");
        envelopeRotatable.resetRotation();
        openAnimContainer.setVisibility(View.GONE);
    }

    @Override
    public void openEnvelopeSuccessAnimation() {
        // Only logs; no animation is run here.
        LogUtil.i(TAG, "openEnvelopeSuccessAnimation");
    }

    @Override
    public void refreshExceptHeader(LuckyMoneyDetailsEvent detailsData) {
        //原始详情状态为2时沿用该状态
        if (originEvent.getStatus() == 2) {
            detailsData.setStatus(2);
        }

        detailAdapter.addItems(LuckyMoneyUtil.toList(detailsData.getDetailItems()));
        detailCount = detailAdapter.getCount();

        detailsList.post(this::updateFooterForOpenFrom);
    }

    @Override
    public void clearGetters() {
        // Empties the getter rows; renderDetailEvent and refreshExceptHeader append to whatever
        // remains.
        detailAdapter.clear();
    }

    @Override
    public EnvelopeLikeDetailPresenter createPresenter() {
        // BaseFragment creates its presenter through this factory, and getUi hands back this
        // fragment as the view.
        return new EnvelopeLikeDetailPresenter();
    }

    @Override
    public EnvelopeLikeDetailPresenter.DetailView getUi() {
        return this;
    }

    @Override
    public void updateUiCannotLikeMore() {
        // Swaps the share hint and removes the like button; the null check covers calls made
        // before the view exists.
        shareHintView.setText(getString(R.string.lucky_money_share_hint_2));
        if (likeButton != null) {
            likeButton.setVisibility(View.GONE);
        }
    }

    /**
     * Returns without action when the button is not yet inflated.
     */
    public final void setLikeButtonEnabled(boolean enabled) {
        if (likeButton == null) {
            return;
        }

        if (enabled) {
            likeButton.setEnabled(true);

            Drawable drawable = DrawableUtils.getDrawable(getActivity(), R.drawable.lucky_money_like_left_drawable_normal);
            // setCompoundDrawables uses the drawable's own bounds, so they are set to its minimum
            // size first or it would not be drawn.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            likeButton.setCompoundDrawables(drawable, null, null, null);
        } else {
            likeButton.setEnabled(false);

            Drawable drawable = DrawableUtils.getDrawable(getActivity(), R.drawable.lucky_money_like_left_drawable_disable);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            likeButton.setCompoundDrawables(drawable, null, null, null);
        }
    }
}
