/*
 * Fragment for the expanded member list of a video conference inside a sliding panel, with a
 * member search mode, bulk mute controls and a conference-settings page built on first use.
 * onViewCreated runs initView, then initListener, then registers on the Otto bus, and
 * onDestroyView undoes those registrations. Member-change callbacks from InCallPresenter replace
 * the adapter's list and schedule one throttled refresh of search-result status. Typed queries
 * wait 200 ms before searching and have a 3.1 s timeout, all posted through ThreadDispatcher as
 * main-thread messages keyed by the MSG_ constants. Collapsing the panel leaves search and asks
 * the hosting VideoActivity to close the member list.
 */
package com.baidu.hi.voice.view.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hi.R;
import com.baidu.hi.bubbleview.BubbleRelativeLayout;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.logic.PopWindowLogic;
import com.baidu.hi.logic.anonymous.AnonymousJoinConfLogic;
import com.baidu.hi.utils.TipsUtils;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.report.SoBigDataReport;
import com.baidu.hi.voip.VoipContext;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.entities.ConferenceMember;
import com.baidu.hi.voice.otto.VideoManageEvent;
import com.baidu.hi.voice.persenter.CallEventHandlers;
import com.baidu.hi.voice.persenter.ConferenceListeners;
import com.baidu.hi.voice.persenter.InCallPresenter;
import com.baidu.hi.voice.persenter.VideoMemberPresenter;
import com.baidu.hi.voice.persenter.VideoPresenter;
import com.baidu.hi.voice.persenter.VoipConfSettingDelegate;
import com.baidu.hi.voice.view.BaseFragment;
import com.baidu.hi.voice.widget.SlidingUpPanelLayout;
import com.squareup.otto.Subscribe;

import meeting2.ConfSettingLogic;
import meeting2.VideoMemberManageLogic;

import app.util3.OttoBusUtil;

import app.voip.search.SearchItem;

import app.messaging.AudioModeProvider;
import app.messaging.ThreadDispatcher;
import app.messaging.VoiceReportHelper;
import app.messaging.VoipFacade;

import voip.search.VoipSearchLogic;

import java.util.List;

/**
 * 视频会议展开成员界面Fragment
 *
 */
public class VideoMemberFragment extends BaseFragment<VideoMemberPresenter, VideoMemberPresenter.VideoMemberView>
        implements VideoMemberPresenter.VideoMemberView, ConferenceListeners.AddMemberListener,
        ConferenceListeners.MemberRejectListener,
        ConferenceListeners.MemberPresenceListener, ConferenceListeners.MemberJoinListener,
        VideoMemberExpandedAdapter.MemberActionListener,
        ConferenceListeners.MemberRemoveListener, SlidingUpPanelLayout.PanelSlideListener,
        ConferenceListeners.MemberRefreshListener, ConfSettingLogic.ConfSettingListener {

    public static final String TAG = "VideoMemberFragment";

    /**
     * Argument key read in initListener: true opens the panel to a 0.75 anchor after 1000 ms,
     * false or absent fully expands it after 200 ms.
     */
    public static final String USE_ANCHOR_KEY = "use_anchor";

    public View rootView;

    public SlidingUpPanelLayout slidingPanel;

    public View muteAllButton;

    public View unmuteAllButton;

    public View moreSettingButton;

    public View addButton;

    public View clearSearchButton;

    public View cancelSearchButton;

    public EditText searchInput;

    public RecyclerView membersList;

    public VideoMemberExpandedAdapter membersAdapter;

    public RecyclerView searchList;

    public View noResultView;
    public View loadingView;
    public Animation loadingAnimation;

    public VideoSearchAdapter searchAdapter;

    /**
     * Set from the current call in initView and given to the adapter; later member callbacks pass
     * call.getMembers() to the adapter directly instead of updating this field.
     */
    public List<ConferenceMember> members;

    public static boolean sTryToggleMemberList;

    /**
     * Kept in a field so the same listener instance stays attached to membersList; dragging the
     * list dismisses the multi-task tips.
     */
    public RecyclerView.OnScrollListener scrollListener;

    /**
     * hideGuideTips checks it for null before hiding it.
     */
    public BubbleRelativeLayout guideTipsLayout;

    public VideoMemberFragment() {
        super(R.layout.fragment_video_member);
    }

    /**
     * 会议管理
     */
    public View manageGroup;

    /**
     * Binds views and builds both lists; it must run before initListener, which attaches listeners
     * to the fields assigned here.
     */
    @SuppressLint("ClickableViewAccessibility")
    public final void initView(View view) {
        rootView = view;
        slidingPanel = view.findViewById(R.id.video_member_list_root);
        slidingPanel.setOnClickListener(VideoMemberFragment::onVideoListClicked);
        muteAllButton = view.findViewById(R.id.mute_all);
        unmuteAllButton = view.findViewById(R.id.unmute_all);
        moreSettingButton = view.findViewById(R.id.member_more_setting);

        manageGroup = view.findViewById(R.id.conference_manage_group);
        searchInput = view.findViewById(R.id.et_member_search);
        addButton = view.findViewById(R.id.btn_add);
        cancelSearchButton = view.findViewById(R.id.btn_cancel_search);
        clearSearchButton = view.findViewById(R.id.search_delete);

        // Passing true still hides the add button while AnonymousJoinConfLogic reports the user as
        // authorized (see setAddButtonVisible).
        setAddButtonVisible(true);

        // With no call, members stays null and the adapter receives null.
        Call call = InCallPresenter.getInstance().getCall();
        if (call != null) {
            members = call.getMembers();
            ConferenceMember self = call.getSelfMember();
            if (self != null) {
                // Syncs the self entry with the device: the camera-mute mode and audio-mute state
                // are 2 when muted and 0 otherwise.
                self.setMuteMode(VideoPresenter.getInstance().isCameraMuted() ? 2 : 0);
                self.setMuteState(AudioModeProvider.getInstance().isMuted() ? 2 : 0);
            }
        }

        // Needs manageGroup, so it must come after that field is bound above.
        refreshAdminButtonView();
        membersList = view.findViewById(R.id.members);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        membersList.setLayoutManager(layoutManager);
        membersAdapter = new VideoMemberExpandedAdapter(getContext());
        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    TipsUtils.getInstance().dismissMultiTaskTips();
                }
            }
        };
        membersList.addOnScrollListener(scrollListener);
        membersList.setAdapter(membersAdapter);
        // Zero change duration means updateMember and notifyDataSetChanged rebind rows without a
        // change animation; the null check covers a list with no item animator.
        RecyclerView.ItemAnimator animator = membersList.getItemAnimator();
        if (animator != null) {
            animator.setChangeDuration(0);
        }
        membersAdapter.setMembers(members);
        membersAdapter.setOnClickItemListener(this);

        noResultView = view.findViewById(R.id.search_no_result);
        loadingView = view.findViewById(R.id.search_loading);

        searchList = view.findViewById(R.id.rv_search);
        // 搜索后的搜索结果列表
        searchList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        searchAdapter = new VideoSearchAdapter(createSearchListener());
        searchList.setAdapter(searchAdapter);

        view.findViewById(R.id.img_video_member_manage_close).setOnClickListener(this::onManageCloseClicked);

        // Clearing these makes openConfSettingPage inflate the settings stub again for this newly
        // created view.
        confSettingRoot = null;
        confSettingPage = null;
    }

    @SuppressLint({"ClickableViewAccessibility", "NotifyDataSetChanged"})
    public final void initListener() {
        slidingPanel.addPanelSlideListener(this);
        slidingPanel.setFadeOnClickListener(this::onPanelFadeClicked);

        muteAllButton.setOnClickListener(this::onMuteAllClicked);

        unmuteAllButton.setOnClickListener(this::onUnmuteAllClicked);

        moreSettingButton.setOnClickListener(this::onMoreSettingClicked);

        addButton.setOnClickListener(this::onAddClicked);

        clearSearchButton.setOnClickListener(this::onClearSearchClicked);

        cancelSearchButton.setOnClickListener(this::onCancelSearchClicked);

        // On touch-down the results list hides the keyboard and, if the query is empty, leaves
        // search mode; returning false lets the list still scroll and handle clicks.
        searchList.setOnTouchListener(this::onSearchTouch);

        searchList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    hideKeyboard(searchList);
                }
            }
        });

        searchInput.setOnFocusChangeListener(this::onSearchFocusChanged);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit wipes the current results and the no-result and loading views before
                // deciding whether to search again.
                setNoResultVisible(false);
                setLoadingVisible(false);
                String query = s.toString();
                searchAdapter.clearData();
                // Cancelling the pending refresh, timeout and start messages keeps a timer from an
                // earlier query from acting on the new one.
                ThreadDispatcher.getInstance().cancelMainMessages(MSG_REFRESH_MEMBER_STATUS);
                ThreadDispatcher.getInstance().cancelMainMessages(MSG_TIMEOUT_SEARCH);
                ThreadDispatcher.getInstance().cancelMainMessages(MSG_START_SEARCH);
                if (TextUtils.isEmpty(query)) {
                    clearSearchButton.setVisibility(View.GONE);
                } else {
                    clearSearchButton.setVisibility(View.VISIBLE);
                    // post一次，防止连续发消息
                    ThreadDispatcher.getInstance().postMainDelayedWhat(() -> {
                        // 用户输入暂停后开始查询
                        startSearch();
                    }, MSG_START_SEARCH, 200);
                }
            }
        });

        // Each registration here has a matching removal in onDestroyView.
        InCallPresenter.getInstance().addAddMemberListener(this);
        InCallPresenter.getInstance().addMemberJoinListener(this);
        InCallPresenter.getInstance().addMemberPresenceListener(this);
        InCallPresenter.getInstance().addMemberRejectListener(this);
        InCallPresenter.getInstance().addMemberRemoveListener(this);

        ConfSettingLogic.getInstance().addListener(this);

        boolean anchor = false;
        Bundle args = getArguments();
        if (args != null) {
            anchor = args.getBoolean(USE_ANCHOR_KEY);
        }
        boolean finalAnchor = anchor;
        // The delay is 1000 ms when anchoring and 200 ms for a full expand.
        slidingPanel.postDelayed(() -> {
            setPanelAnchored(finalAnchor);
        }, finalAnchor ? 1000 : 200);
    }


    private void onPanelFadeClicked(View v) {
        slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
    }

    private void onMuteAllClicked(View v) {
        getPresenter().muteAll();

        VoiceReportHelper.reportSubSelect(4);
    }

    private void onUnmuteAllClicked(View v) {
        getPresenter().unmuteAll();

        VoiceReportHelper.reportSubSelect(5);
    }

    private void onMoreSettingClicked(View v) {
        openConfSettingPage();
    }

    private void onAddClicked(View v) {
        addMember();
    }

    private void onClearSearchClicked(View v) {
        searchInput.setText("");
    }

    private void onCancelSearchClicked(View v) {
        closeSearch();
    }

    /**
     * Touch handler for the results list; consumes nothing.
     */
    private boolean onSearchTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            hideKeyboard(v);
            if (TextUtils.isEmpty(searchInput.getText().toString())) {
                setSearchMode(false);
            }
        }
        return false;
    }

    /**
     * Gaining focus enters search mode; losing focus leaves it only when the query is empty, so
     * typed results stay on screen.
     */
    private void onSearchFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) {
            setSearchMode(true);
        } else {
            if (TextUtils.isEmpty(searchInput.getText().toString())) {
                setSearchMode(false);
            }
        }
    }

    private void onManageCloseClicked(View v) {
        closeWithAnim();
    }


    /**
     * Anchored stops the panel at 0.75 of its travel; onPanelStateChanged resets the anchor point
     * to 1 once the panel reaches EXPANDED.
     */
    private void setPanelAnchored(boolean isAnchored) {
        if (isAnchored) {
            slidingPanel.setAnchorPoint(0.75F);
            slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED);
        } else {
            slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        }
    }

    private void collapsePanel() {
        slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
    }

    /**
     * Message codes given to ThreadDispatcher so pending posts can be checked for or cancelled by
     * kind.
     */
    private static final int MSG_START_SEARCH = 84;
    private static final int MSG_REFRESH_MEMBER_STATUS = 85;
    private static final int MSG_TIMEOUT_SEARCH = 86;

    private void refreshSearchStatus() {
        searchAdapter.updateMemberStatus();
    }

    /**
     * Empty handler; registering any click listener marks the panel clickable.
     */
    public static void onVideoListClicked(View v) {
    }

    /**
     * A party-sequence change is routed to CallEventHandlers.onCallDetached with this fragment,
     * while onGetMemberFinished routes to onCallAttached.
     */
    @Override
    public void onSdkPartySequenceChange() {
        CallEventHandlers.onCallDetached(this);
    }

    @Override
    public void onGetMemberFinished() {
        CallEventHandlers.onCallAttached(this);
    }

    /**
     * Reports the control code with the current call id; does nothing when there is no call.
     */
    public void sendMemberControl(int control) {
        Call call = InCallPresenter.getInstance().getCall();
        if (call == null) {
            return;
        }
        VoiceReportHelper.reportManage(call.getCallId(), control, 0);
    }

    /**
     * Backs out one layer per call: an open settings page is hidden first, then search is closed
     * and an open panel collapses; only a panel already collapsed closes the list directly. The
     * COLLAPSED state change also closes the list through onPanelStateChanged.
     */
    @Override
    public void closeWithAnim() {
        if (confSettingPage != null && confSettingPage.isShowing()) {
            confSettingPage.hideAnimated();
            return;
        }
        closeSearch();
        if (slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED) {
            FragmentActivity activity = getActivity();
            if (activity instanceof VideoActivity) {
                ((VideoActivity) activity).closeMemberList();
            }
        } else {
            slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        }
    }

    /**
     * Clearing the text fires afterTextChanged, which cancels any pending search, timeout and
     * refresh messages before the list is restored.
     */
    @Override
    public void closeSearch() {
        searchInput.setText("");
        setSearchMode(false);
        hideKeyboard(searchInput);
    }

    /**
     * Swaps the member list and results list; entering search hides the manage group, and leaving
     * it re-evaluates that group via refreshAdminButtonView and clears both status views.
     */
    public final void setSearchMode(boolean isSearchMode) {
        membersList.setVisibility(isSearchMode ? View.GONE : View.VISIBLE);
        searchList.setVisibility(isSearchMode ? View.VISIBLE : View.GONE);
        cancelSearchButton.setVisibility(isSearchMode ? View.VISIBLE : View.GONE);
        setAddButtonVisible(!isSearchMode);
        if (!isSearchMode) {
            refreshAdminButtonView();
            setNoResultVisible(false);
            setLoadingVisible(false);
        } else {
            manageGroup.setVisibility(View.GONE);
        }
    }

    /**
     * The rotation is created on first use and reused: one full turn per second around the view's
     * centre, repeating without end; hiding clears it so it stops.
     */
    public void setLoadingVisible(boolean isVisible) {
        if (isVisible) {
            if (loadingAnimation == null) {
                loadingAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                loadingAnimation.setDuration(1000);
                loadingAnimation.setRepeatMode(Animation.RESTART);
                loadingAnimation.setInterpolator(new LinearInterpolator());
                loadingAnimation.setRepeatCount(Animation.INFINITE);
            }

            loadingView.setVisibility(View.VISIBLE);
            loadingView.setAnimation(loadingAnimation);
        } else {
            loadingView.clearAnimation();
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * A show request only takes effect when the query is non-empty, the results list is visible
     * and the adapter is empty; otherwise the view keeps its current visibility.
     */
    public void setNoResultVisible(boolean isVisible) {
        if (!isVisible) {
            noResultView.setVisibility(View.GONE);
            return;
        }
        if (!TextUtils.isEmpty(searchInput.getText())
                && searchList.getVisibility() == View.VISIBLE
                && searchAdapter.getItemCount() == 0) {
            noResultView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * An empty query returns without a spinner or timeout; otherwise the spinner starts and the
     * search result is passed to onSearchResult.
     */
    public void startSearch() {
        String query = searchInput.getText().toString();
        if (TextUtils.isEmpty(query)) {
            return;
        }
        VoiceReportHelper.reportSearch();
        setLoadingVisible(true);
        // 搜索超时后结束加载状态
        ThreadDispatcher.getInstance().postMainDelayedWhat(this::onSearchTimeout, MSG_TIMEOUT_SEARCH, 3100);
        new VoipSearchLogic().searchMembers(query,
                (keyword, result, incompleteSearchCount) -> onSearchResult(keyword, result, incompleteSearchCount));
    }

    private void onSearchTimeout() {
        setNoResultVisible(true);
        setLoadingVisible(false);
    }

    /**
     * Callbacks for a keyword that no longer matches the input are dropped, so late results for
     * "ab" never overwrite results for "abc".
     */
    private void onSearchResult(String keyword, List result, int incompleteSearchCount) {
        VoipFacade.logCallNotice(TAG, "voip searchMembers onSuccess result.size() = " + result.size()
                + ", incompleteSearchCount=" + incompleteSearchCount);
        // 只处理与当前输入一致的搜索结果
        if (searchInput.getText().toString().equals(keyword)) {
            // Empty with no incomplete sources is final: the timeout is cancelled and no-result is
            // shown. Empty with, say, incompleteSearchCount = 2 leaves the spinner and the timeout
            // running.
            if (result.isEmpty() && incompleteSearchCount == 0) {
                ThreadDispatcher.getInstance().cancelMainMessages(MSG_TIMEOUT_SEARCH);
                setLoadingVisible(false);
                setNoResultVisible(true);
            }
            if (!result.isEmpty()) {
                ThreadDispatcher.getInstance().cancelMainMessages(MSG_TIMEOUT_SEARCH);
                setLoadingVisible(false);
                setNoResultVisible(false);
            }
            // Runs for every matching callback, including empty ones.
            searchAdapter.refreshData(result);
        }
    }

    /**
     * Built on first use by initConfSettingView; stays null if the stub or context was missing.
     */
    public VoipConfSettingDelegate confSettingPage;

    @Nullable
    public View confSettingRoot;

    /**
     * Inflates the settings stub; it returns without building the page when there is no context or
     * no stub.
     */
    public final void initConfSettingView() {
        ViewStub stub = rootView.findViewById(R.id.more_setting_view);
        Context context = getContext();
        if (context == null || stub == null) {
            return;
        }

        // After inflation the stub leaves the hierarchy, so a later lookup by its id returns null
        // and no second inflate happens.
        stub.inflate();
        confSettingRoot = rootView.findViewById(R.id.conf_setting_root);
        confSettingPage = new VoipConfSettingDelegate(context, confSettingRoot, false);
        // Closing the settings page collapses the panel, which through onPanelStateChanged also
        // closes the member list.
        confSettingPage.setCloseListener(this::collapsePanel);
    }

    public final void openConfSettingPage() {
        hideGuideTips();
        if (confSettingRoot == null) {
            initConfSettingView();
        }

        // Still null here means inflation was skipped, so the failure is logged and nothing opens.
        if (confSettingPage == null) {
            VoipFacade.logCallNotice(TAG, "openConfSettingPage:: load more setting page error");
            return;
        }

        confSettingPage.showAnimated();
    }

    @Override
    public void onConfSettingChanged() {
        if (confSettingPage != null) {
            confSettingPage.refreshState();
        }
    }

    /**
     * The add button shows only when requested and the user is not an authorized anonymous joiner.
     */
    public final void setAddButtonVisible(boolean isVisible) {
        boolean buttonVisibility = isVisible && !AnonymousJoinConfLogic.getInstance().isAuthorized();
        addButton.setVisibility(buttonVisibility ? View.VISIBLE : View.GONE);
    }

    /**
     * 实现AddMemberListener接口
     * 添加成员完成后更新参会者列表。
     */

    @Override
    public void onAddMemberFinished(Call call) {
        membersAdapter.setMembers(call.getMembers());
        // Each member-change callback below follows the same pattern: replace the adapter's list,
        // then schedule one status refresh for search results.
        scheduleMemberRefresh();
    }

    /**
     * 实现MemberRejectListener接口
     * 成员拒绝会议更新成员列表
     */
    @Override
    public void onMemberRejected(Call call, ConferenceMember member) {
        membersAdapter.setMembers(call.getMembers());
        scheduleMemberRefresh();
    }

    /**
     * Keep-alive updates do not touch the list.
     */
    @Override
    public void onMemberKeepAlive(Call call, ConferenceMember member) {
    }

    /**
     * 实现memberPresenceListener接口
     * 成员变更后更新成员列表
     */
    @Override
    public void onMemberLeaved(Call call, ConferenceMember member) {
        membersAdapter.setMembers(call.getMembers());
        scheduleMemberRefresh();
    }

    /**
     * 实现memberJoinListener接口
     * 成员变更后更新成员列表。
     */
    @Override
    public void onMemberJoined(Call call, ConferenceMember member) {
        membersAdapter.setMembers(call.getMembers());
        scheduleMemberRefresh();
    }

    /**
     * 实现接口MemberRemoveListener
     * 移除成员更新成员列表
     */

    @Override
    public void onMemberRemoved(Call call, ConferenceMember member) {
        membersAdapter.setMembers(call.getMembers());
        scheduleMemberRefresh();
    }

    @Override
    public void onMembersRefreshed(Call call) {
        membersAdapter.setMembers(call.getMembers());
        scheduleMemberRefresh();
    }

    @Override
    @SuppressLint("NotifyDataSetChanged")
    public void refreshMembers() {
        membersAdapter.notifyDataSetChanged();
    }

    /**
     * Removes every listener added in initListener plus the bus registration from onViewCreated,
     * so the singletons stop calling into this fragment once its views are gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        OttoBusUtil.unregisterAsync(this);
        InCallPresenter.getInstance().removeAddMemberListener(this);
        InCallPresenter.getInstance().removeMemberJoinListener(this);
        InCallPresenter.getInstance().removeMemberPresenceListener(this);
        InCallPresenter.getInstance().removeMemberRejectListener(this);
        InCallPresenter.getInstance().removeMemberRemoveListener(this);

        ConfSettingLogic.getInstance().removeListener(this);
    }

    /**
     * Order matters: views must be bound before listeners attach, and the bus is registered last
     * so onVideoManageEvent runs only on a built view.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        initView(view);
        initListener();
        OttoBusUtil.registerAsync(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Hiding only logs; showing again always opens the panel fully expanded.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        VoipFacade.logCallNotice(TAG, hidden ? "收起了成员列表" : "打开了成员列表");
        if (hidden) {
            return;
        }
        slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
    }

    @Override
    public VideoMemberPresenter.VideoMemberView getUi() {
        return this;
    }

    @Override
    public VideoMemberPresenter createPresenter() {
        return new VideoMemberPresenter(false);
    }

    /**
     * Member-list taps open the member menu with source 0; search-result taps use -1.
     */
    @Override
    public void onClickItemListener(ConferenceMember member) {
        VideoMemberManageLogic.getInstance().showMemberMenu(member, 0);
    }

    /**
     * Rebinds only the rows whose uid is listed instead of the whole list.
     */
    @Override
    public void updateMembers(List<Long> members) {
        for (long uid : members) {
            membersAdapter.updateMember(uid);
        }
    }

    /**
     * Admin-role changes refresh the manage buttons, force a full adapter refresh with the true
     * flag and schedule a search-status refresh; any other action only notifies the adapter.
     */
    @Subscribe
    @SuppressLint("NotifyDataSetChanged")
    public void onVideoManageEvent(VideoManageEvent event) {
        if ("trans_admin".equals(event.getAction())
                || "set_co_admin".equals(event.getAction())
                || "remove_co_admin".equals(event.getAction())) {
            refreshAdminButtonView();
            membersAdapter.notifyDataSetChanged(true);
            scheduleMemberRefresh();
        } else {
            membersAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPanelSlide(View panel, float slideOffset) {
    }

    /**
     * Repeated states are ignored; reaching COLLAPSED closes search and the member list, and
     * reaching EXPANDED resets the anchor point to 1.
     */
    @Override
    public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState,
                                    SlidingUpPanelLayout.PanelState newState) {
        if (newState == previousState) {
            return;
        }
        // Dragging down from fully expanded dismisses any open pop window first.
        if (previousState == SlidingUpPanelLayout.PanelState.EXPANDED
                && newState == SlidingUpPanelLayout.PanelState.DRAGGING) {
            PopWindowLogic.getInstance().dismissCurrentPopWindow();
        }
        if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
            closeSearch();
            FragmentActivity activity = getActivity();
            if (activity instanceof VideoActivity) {
                ((VideoActivity) activity).closeMemberList();
            }
        } else if (newState == SlidingUpPanelLayout.PanelState.EXPANDED) {
            // 如果是打开，设置锚点位全屏打开
            slidingPanel.setAnchorPoint(1);
        }
    }

    /**
     * Throttles refreshes: while one is pending, later calls are dropped, so five member joins
     * within 500 ms produce a single updateMemberStatus.
     */
    public final void scheduleMemberRefresh() {
        if (ThreadDispatcher.getInstance().hasMainMessages(MSG_REFRESH_MEMBER_STATUS)) {
            return;
        }
        ThreadDispatcher.getInstance().postMainDelayedWhat(() -> {
            refreshSearchStatus();
        }, MSG_REFRESH_MEMBER_STATUS, 500);
    }

    /**
     * The input method manager comes from the application context; any exception is logged, not
     * thrown.
     */
    public void hideKeyboard(View view) {
        try {
            // Clearing focus fires onSearchFocusChanged(false), which leaves search mode when the
            // query is empty.
            searchInput.clearFocus();
            InputMethodManager inputMethodManager = (InputMethodManager) VoipContext.getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Exception e) {
            VoipFacade.logCallError(TAG, "Hide Keyboard error", e);
        }
    }

    /**
     * Checks are ordered: no call does nothing, a locked meeting shows a toast, and a full meeting
     * shows another toast before anything is reported.
     */
    @Override
    public void addMember() {
        Call call = InCallPresenter.getInstance().getCall();
        if (call == null) {
            return;
        }
        // A connected host with the call not in progress is treated as a locked meeting.
        if (call.isHostConnected() && !call.isCallInProgress()) {
            Utils.postToastResShort(R.string.meeting_locked);
            return;
        }
        // The count excludes self, so the limit is reached when other users reach
        // Call.maxMultiConfMembers.
        if (call.countOtherUsers() >= Call.maxMultiConfMembers) {
            Utils.postToastText(VoipContext.application.getResources().getString(R.string.multi_conf_over_max_tips));
            return;
        }

        // getUi returns this fragment, so the cast always holds.
        FragmentActivity activity = ((VideoMemberFragment) getUi()).getActivity();
        if (activity instanceof VideoActivity) {
            ((VideoActivity) activity).setWillShowFloatingWindow(false);
        }
        InCallPresenter.getInstance().refreshMemberList();
        VoiceReportHelper.reportSubSelect(3);
    }

    /**
     * Ends the presenter's member search even when there is no call; only the report needs the
     * call id.
     */
    @Override
    public void callAllNotInCallMember() {
        getPresenter().endMemberSearch();
        Call call = InCallPresenter.getInstance().getCall();
        if (call == null) {
            return;
        }
        SoBigDataReport.builder("20003.6.1")
                .addParam("id", call.getCallId())
                .report();
    }

    public void showMoreMenuGuideTips() {
    }

    public void onGuideTipsShown() {
    }

    /**
     * Safe to call before the tips layout exists, because of the null check.
     */
    public final void hideGuideTips() {
        if (guideTipsLayout != null) {
            guideTipsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The manage group is visible only while the call is in progress; hosts go to the guide-tips
     * hook, and everyone else has the tips hidden.
     */
    @Override
    public void refreshAdminButtonView() {
        if (InCallPresenter.getInstance().getCall() == null) {
            return;
        }
        Call call = InCallPresenter.getInstance().getCall();
        manageGroup.setVisibility(call.isCallInProgress() ? View.VISIBLE : View.GONE);
        if (call.isSelfHostCall()) {
            showMoreMenuGuideTips();
        } else {
            hideGuideTips();
        }
    }

    /**
     * Item clicks open the member menu only for entries that are members, looking them up in the
     * current call by uid.
     */
    public final VideoSearchAdapter.SearchItemListener createSearchListener() {
        return new VideoSearchAdapter.SearchItemListener() {
            @Override
            public void onItemClick(SearchItem item) {
                if (item.isMember()) {
                    Call call = InCallPresenter.getInstance().getCall();
                    if (call != null) {
                        VideoMemberManageLogic.getInstance().showMemberMenu(call.getMemberById(item.getUid()), -1);
                    }
                }
            }

            @Override
            public void onCallClick(SearchItem item) {
                // Two entries: start call at index 0 and cancel at index 1.
                String[] menuItems = new String[2];
                menuItems[0] = VoipContext.application.getString(R.string.voip_search_start_call);
                menuItems[1] = VoipContext.application.getString(R.string.common_cancel);
                DialogLogic.getInstance().showTopListDialog(
                        item.getTitleText().toString(),
                        menuItems,
                        (adapterView, itemView, index, id) -> {
                            // Only start call acts: it recalls the chosen entry and leaves search;
                            // cancel just closes the dialog.
                            if (index == 0) {
                                getPresenter().recallSelectedMembers(item);
                                closeSearch();
                            }
                        });
            }
        };
    }

    @Override
    public void recall(ConferenceMember member) {
        getPresenter().recallMemberImid(member);
    }
}
