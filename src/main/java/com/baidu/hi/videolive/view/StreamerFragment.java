/*
 * Drives the streamer side of a live broadcast screen: it binds the views of the
 * live_streamer_fragment layout, wires their click handlers, and redraws them whenever the shared
 * LivePresenter reports a new LiveRoom state, member count, network status or chat message.
 * onCreateView binds the views, builds the chat input delegate and installs listeners, then
 * registers with LivePresenter and renders the current room at once; onDestroyView unregisters.
 * User actions go to the LivePanelPresenter or open screens on the hosting LiveActivity. Chat
 * state is shared between the adapter, the layout manager and the scroll listener's
 * lastPosHasShowed, which together decide when to auto-scroll and how many unread messages to
 * show. While casting, refreshLiveTime reschedules itself every second to update the elapsed time
 * and check the one-time replay tip.
 */
package com.baidu.hi.videolive.view;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.feature.MeetingToggles;

import com.baidu.hi.R;
import com.baidu.hi.bubbleview.BubbleRelativeLayout;
import com.baidu.hi.bubbleview.BubbleStyle;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.utils.StatusBarUtil;
import com.baidu.hi.utils.ThrottleGate;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.report.LiveBusinessReport;
import com.baidu.hi.videolive.adapter.LiveChatAdapter;
import com.baidu.hi.videolive.listener.LiveChatListScrollListener;
import com.baidu.hi.voice.entities.ConferenceMember;
import com.baidu.hi.voice.meetingim.view.MeetingChatExpressGrid;
import com.baidu.hi.voice.view.BaseFragment;
import com.baidu.hi.voip.VoipContext;

import app.messaging.ServerRecordDebug;
import app.messaging.VoipFacade;
import app.messaging.VoiceUtils;

import java.util.ArrayList;

import live.model.LiveRoom;

import app.meeting.callback.ConferenceCallbacks;
import app.meeting.callback.ConferenceDispatcher;

import app.live.logic.LiveFlutterLogic;

import live.presenter.LivePresenter;
import live.presenter.LivePanelPresenter;

/**
 * Acts as the view for its LivePanelPresenter, as a conference event listener, and as the
 * MessageSender that the chat input delegate calls when the user presses send.
 */
public class StreamerFragment extends BaseFragment<LivePanelPresenter, LivePanelPresenter.LivePanelView>
        implements LivePanelPresenter.LivePanelView, ConferenceCallbacks.ConferenceEventListener,
        LiveChatInputDelegate.MessageSender {
    public static final String TAG = "StreamerFragment";

    public View chatPanel;
    public View chatContainer;
    public View countdownContainer;
    public ImageView countdownImage;
    public TextView memberCountText;
    public TextView liveTimeText;
    public TextView subjectText;
    public TextView newMsgCountText;
    public View minimizeButton;
    public View changeCameraButton;
    public View moreButton;
    public View endLiveButton;
    public View guestQuitButton;
    public ImageView liveChatIcon; // 聊天开关图标

    public View shareButton;
    public View liveTimeContainer;
    public TextView netStatusText;
    public View liveExceptionLayout;

    public View prepareTipsLayout;
    public View startLiveButton;
    public View cameraButton;
    public View micButton;
    public View membersButton;
    public BubbleRelativeLayout membersGuideLayout;
    /**
     * Preference key recording whether the members guide bubble was dismissed; membersGuideShown
     * reads it once when the fragment instance is created, and hideMembersGuide writes it.
     */
    private static final String PREF_MEMBERS_GUIDE = "live_streamer_members_guide";
    public boolean membersGuideShown = PreferenceUtil.getBoolean(PREF_MEMBERS_GUIDE, false);

    public View rootLayout;
    public TextView inCallMembersCountText;
    public TextView applyMembersCountText;

    public View chatLine;
    /**
     * Broadcast start time copied from room.startTime on entering CASTING; refreshLiveTime passes
     * it to the presenter's formatElapsedTime on every tick.
     */
    public long liveStartTimeMs;

    public TextView chatTipsText;
    public TextView prepareTipsText;

    public LiveChatAdapter chatAdapter;
    public RecyclerView chatRecyclerView;
    public LiveChatListScrollListener scrollListener;
    public LinearLayoutManager chatLayoutManager;
    /**
     * True while the chat container carries the 95 dp right padding from onMemberCountChange, so
     * the padding and the full adapter refresh only change when the member total crosses 1.
     */
    public boolean chatPaddingApplied = false;
    /**
     * Starts open and flips only in onChatToggleClick; onLiveStateChanged and updateChatControls
     * read it to lay out the chat area.
     */
    public boolean chatOpen = true; // 聊天面板展开/收起状态

    public LiveChatInputDelegate chatInputController;

    public TextView debugInfoText;
    public View debugRecordSetting;
    /**
     * Last state rendered by onLiveStateChanged; it is null until a room arrives, so the first
     * room always renders, and later callbacks carrying the same state are ignored.
     */
    public LiveRoom.LiveState lastLiveState;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.live_streamer_fragment, container, false);
        StatusBarUtil.applyStatusBarTopMargin(rootView.findViewById(R.id.tool_bar), 0);
        rootLayout = rootView.findViewById(R.id.root_layout);
        chatRecyclerView = rootView.findViewById(R.id.rv_live_chat);
        chatLayoutManager = new LinearLayoutManager(inflater.getContext(), LinearLayoutManager.VERTICAL, false);
        chatRecyclerView.setLayoutManager(chatLayoutManager);
        chatAdapter = new LiveChatAdapter();
        chatRecyclerView.setAdapter(chatAdapter);
        liveChatIcon = rootView.findViewById(R.id.live_chat_icon); // 初始化
        shareButton = rootView.findViewById(R.id.iv_share);
        moreButton = rootView.findViewById(R.id.btn_live_more);
        // The overflow button is shown only when at least one of the beauty, Q&A or feedback
        // toggles is on.
        moreButton.setVisibility(MeetingToggles.isVirbgBeautyEnabled() || MeetingToggles.isLiveQaEnabled() || MeetingToggles.isLiveFeedbackEnabled() ? View.VISIBLE : View.GONE);
        liveTimeText = rootView.findViewById(R.id.live_time);
        memberCountText = rootView.findViewById(R.id.live_member_count);
        chatContainer = rootView.findViewById(R.id.live_chat_container);
        changeCameraButton = rootView.findViewById(R.id.iv_change_camera);
        countdownImage = rootView.findViewById(R.id.iv_countdown);
        countdownContainer = rootView.findViewById(R.id.countdown_container);
        minimizeButton = rootView.findViewById(R.id.iv_minimize);
        endLiveButton = rootView.findViewById(R.id.iv_end_live);
        guestQuitButton = rootView.findViewById(R.id.iv_guest_quit);
        liveTimeContainer = rootView.findViewById(R.id.ll_live_time);
        subjectText = rootView.findViewById(R.id.tv_live_subject);
        newMsgCountText = rootView.findViewById(R.id.tv_chat_new_msg_count);
        netStatusText = rootView.findViewById(R.id.live_net_status);
        liveExceptionLayout = rootView.findViewById(R.id.live_exception_layout);
        prepareTipsLayout = rootView.findViewById(R.id.ll_prepare_tips);
        prepareTipsText = rootView.findViewById(R.id.tv_prepare_tips);
        startLiveButton = rootView.findViewById(R.id.btn_start_live);
        // The apply button in this layout is always hidden for the streamer.
        rootView.findViewById(R.id.btn_live_apply).setVisibility(View.GONE);
        cameraButton = rootView.findViewById(R.id.btn_live_camera);
        micButton = rootView.findViewById(R.id.btn_live_mic);
        membersButton = rootView.findViewById(R.id.btn_live_members);
        chatTipsText = rootView.findViewById(R.id.tv_live_chat_tips);
        chatPanel = rootView.findViewById(R.id.live_chat);
        chatLine = rootView.findViewById(R.id.live_chat_line);
        inCallMembersCountText = rootView.findViewById(R.id.tv_live_in_call_members_cnt);
        applyMembersCountText = rootView.findViewById(R.id.tv_live_apply_members_cnt);
        debugInfoText = rootView.findViewById(R.id.tv_debug_info);
        debugRecordSetting = rootView.findViewById(R.id.debug_record_setting);
        // Order matters: initListener creates scrollListener, which onNewMsgReceived uses during
        // the onLiveStateChanged call below, so both must run before the room is rendered.
        initChatInput(rootView);
        initListener();

        // Undone in onDestroyView; rendering the current room right away gives a fresh view the
        // state that was reached before it existed.
        LivePresenter.getInstance().addLiveListener(this);
        onLiveStateChanged(LivePresenter.getInstance().getCurrentLive());
        return rootView;
    }

    /**
     * Gathers the input row views and hands them to a LiveChatInputDelegate that manages the
     * keyboard and emoji grid; registering this fragment as sender routes the send button to
     * sendMsg.
     */
    public final void initChatInput(View rootView) {
        View inputLayout = rootView.findViewById(R.id.rl_input);
        EditText messageInput = rootView.findViewById(R.id.et_input);
        View sendButton = rootView.findViewById(R.id.btn_send);
        ImageView inputTypeSwitch = rootView.findViewById(R.id.img_chat_input_type);
        MeetingChatExpressGrid expressGrid = rootView.findViewById(R.id.live_chat_input_express_grid);

        // Initialize and configure the chat input controller
        this.chatInputController = new LiveChatInputDelegate(
                getActivity(),
                inputLayout,
                messageInput,
                expressGrid,
                inputTypeSwitch,
                sendButton);
        this.chatInputController.setMessageSender(this);
    }


    /**
     * Touch handler on the root layout: a touch while the input panel is open hides it, and
     * returning false in both cases lets the touch continue to the views below.
     */
    private boolean onRootTouch(View v, MotionEvent event) {
        // Check if the input area is open and needs to be closed.
        if (chatInputController.isPanelVisible()) {
            chatInputController.hideInputPanel();
            return false;
        }
        // Otherwise, allow the event to be passed down.
        return false;
    }

    /**
     * Called when the send button is clicked in the input controller.
     * This is the entry point for sending a message from the local user.
     *
     * @param text The text to be sent.
     */
    @Override
    public void sendMsg(String text) {
        LiveRoom liveRoom = LivePresenter.getInstance().getCurrentLive();
        // Comments count as disabled only when a room exists and says so; with no current room the
        // text is sent.
        boolean disable = liveRoom != null && liveRoom.isCommentDisabled();
        if (disable) {
            DialogLogic.getInstance().showCharTitleDialog(getActivity(), null,
                    getString(R.string.live_chat_mute_tips),
                    getString(R.string.common_know), new DialogLogic.DefaultDialogListener()).setCancelable(true);
        } else {
            // After sending, the programmatic click on the unread badge runs onNewMsgClick, which
            // stops any fling, hides the badge and scrolls to the last message.
            getPresenter().sendReceipt(text);
            // Scroll to bottom after sending a message.
            newMsgCountText.performClick();

        }
    }

    @Override
    public LivePanelPresenter createPresenter() {
        return new LivePanelPresenter();
    }

    @Override
    public void onDestroyView() {
        LivePresenter.getInstance().removeLiveListener(this);
        super.onDestroyView();
    }

    @Override
    @SuppressLint("DefaultLocale")
    public void onLiveStateChanged(LiveRoom room) {
        if (room == null) {
            return;
        }
        // Ignores callbacks that repeat the last rendered state, so the per-state setup below (for
        // example starting the timer loop) runs once per state change.
        if (room.getLiveState() == lastLiveState) {
            return;
        }
        lastLiveState = room.getLiveState();
        // Tells the adapter which uid belongs to the streamer, taken from room.myUid.
        chatAdapter.setStreamerUid(room.myUid);
        subjectText.setText(TextUtils.isEmpty(room.getSubject()) ? "" : room.getSubject()); // 更新顶部状态条主题（默认为空）
        // Reloads the chat list from the room's labels before the rest of the panel is updated.
        onNewMsgReceived(room);
        // 根据模型状态加载不同图标
        updateMicState(room.muteState.isAudioMuted());
        updateCameraState(room.muteState.isVideoMuted());
        // In IN_CONF the counters, timer and network text are hidden, and the prepare tips depend
        // on the room: hidden when the room is closed, with a start button for the organizer, and
        // with the guest text and no button for everyone else.
        if (room.getLiveState() == LiveRoom.LiveState.IN_CONF) {
            memberCountText.setVisibility(View.GONE);
            liveTimeContainer.setVisibility(View.GONE);
            netStatusText.setVisibility(View.GONE);
            if (room.closed) {
                prepareTipsLayout.setVisibility(View.GONE);
            } else if (room.isOrganizerSelf()) {
                prepareTipsLayout.setVisibility(View.VISIBLE);
                startLiveButton.setVisibility(View.VISIBLE);
                prepareTipsText.setText(R.string.live_prepare_streamer_tips);
            } else {
                prepareTipsLayout.setVisibility(View.VISIBLE);
                startLiveButton.setVisibility(View.GONE);
                prepareTipsText.setText(R.string.live_prepare_guest_tips);
            }
        } else if (room.getLiveState() == LiveRoom.LiveState.CASTING) {
            setControlsClickable(true);
            prepareTipsLayout.setVisibility(View.GONE);
            memberCountText.setVisibility(View.VISIBLE);
            memberCountText.setText(getString(R.string.live_audience_num, room.getTotalNum()));
            liveTimeContainer.setVisibility(View.VISIBLE);
            countdownContainer.setVisibility(View.GONE);
            netStatusText.setVisibility(View.VISIBLE);
            netStatusText.setText(room.layoutMode == 0 ? R.string.live_good_net : R.string.live_bad_net);
            liveStartTimeMs = room.startTime;
            refreshLiveTime();
        }
        // When voice is unavailable the -100 branch of onNetworkTypeChanged shows the exception
        // layout; otherwise the exception layout and background override are cleared.
        if (!VoiceUtils.isVoiceAvailable()) {
            onNetworkTypeChanged(-100);
        } else {
            rootLayout.setBackground(null);
            liveExceptionLayout.setVisibility(View.GONE);
        }

        // The organizer gets the end-live button, every other participant the guest quit button.
        boolean isOrganizer = room.isOrganizerSelf();
        endLiveButton.setVisibility(isOrganizer ? View.VISIBLE : View.GONE);
        guestQuitButton.setVisibility(isOrganizer ? View.GONE : View.VISIBLE);
        chatContainer.setVisibility(chatOpen ? View.VISIBLE : View.GONE);
        updateChatControls(room);
        // Runs after all views are updated, and only for states that LiveRoom.LiveState.isInConf
        // accepts.
        if (LiveRoom.LiveState.isInConf(room.getLiveState())) {
            LivePresenter.getInstance().onMeetingStarted();
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onMemberCountChange(int newMemberCount, int totalCount) {
        // Applicants take priority: a positive newMemberCount shows the apply badge, otherwise a
        // positive totalCount shows the in-call badge, and zero for both hides both. Counts above
        // 99 show as "99+", e.g. (120, 5) shows "99+" on the apply badge while (0, 7) shows "7" on
        // the in-call badge.
        if (newMemberCount > 0) {
            inCallMembersCountText.setVisibility(View.GONE);
            applyMembersCountText.setVisibility(View.VISIBLE);
            String countText = newMemberCount > 99 ? "99+" : String.valueOf(newMemberCount);
            applyMembersCountText.setText(countText);
        } else if (totalCount > 0) {
            applyMembersCountText.setVisibility(View.GONE);
            inCallMembersCountText.setVisibility(View.VISIBLE);
            String countText = totalCount > 99 ? "99+" : String.valueOf(totalCount);
            inCallMembersCountText.setText(countText);
        } else {
            applyMembersCountText.setVisibility(View.GONE);
            inCallMembersCountText.setVisibility(View.GONE);
        }

        // With more than one member the chat gets 95 dp of right padding, removed when the total
        // drops to 1 or less; chatPaddingApplied makes each change and its full adapter refresh
        // happen once per crossing.
        if (totalCount > 1 && !chatPaddingApplied) {
            chatContainer.setPadding(0, 0, Utils.dpToPx(95.0F), 0);
            chatAdapter.notifyDataSetChanged();
            chatPaddingApplied = true;
        } else if (totalCount <= 1 && chatPaddingApplied) {
            chatContainer.setPadding(0, 0, 0, 0);
            chatAdapter.notifyDataSetChanged();
            chatPaddingApplied = false;
        }
    }

    @Override
    public void onNetworkTypeChanged(int status) {
        // -100 is also what onLiveStateChanged passes when voice is unavailable; it paints the
        // root a solid colour, shows the exception layout and hides the network text, and any
        // other status reverses all three. refreshLiveTime reads the exception layout's visibility
        // to pick its text.
        if (status == -100) {
            rootLayout.setBackground(new ColorDrawable(0xFF1C1C1F));
            liveExceptionLayout.setVisibility(View.VISIBLE);
            netStatusText.setVisibility(View.GONE);
        } else {
            rootLayout.setBackground(null);
            liveExceptionLayout.setVisibility(View.GONE);
            netStatusText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onNewMsgReceived(LiveRoom room) {
        if (room == null) {
            return;
        }
        // Whether the list sits at its end is taken before refreshData, because the refresh
        // changes getItemCount. With 10 items and position 9 visible it counts as at bottom, so
        // after a refresh to 12 items it scrolls to 11; with position 6 last visible it shows the
        // unread count instead. An empty list gives -1 on both sides (RecyclerView.NO_POSITION)
        // and counts as at bottom.
        boolean atBottom = chatAdapter.getItemCount() - 1 == chatLayoutManager.findLastVisibleItemPosition();
        chatAdapter.refreshData(room.getLabels());
        if (atBottom) {
            newMsgCountText.setVisibility(View.GONE);
            scrollListener.scrollToPosition(chatLayoutManager, chatAdapter.getItemCount() - 1);
        } else {
            updateNewMsgCount();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // On every resume, 200 ms later on the list's message queue, jumps to the newest message
        // when there is more than one.
        chatRecyclerView.postDelayed(this::scrollToLatestIfNeeded, 200);
    }

    @Override
    public void onStartLiveFailed(LiveRoom room) {
        // Restores the organizer's prepare tips and start button so starting can be tried again.
        prepareTipsLayout.setVisibility(View.VISIBLE);
        startLiveButton.setVisibility(View.VISIBLE);
        prepareTipsText.setText(R.string.live_prepare_streamer_tips);
    }

    @Override
    public void openSetting() {
        // Only a LiveActivity host can show settings; the report with (2, 2, false) is sent only
        // in that case.
        if (getActivity() instanceof LiveActivity) {
            LiveActivity liveActivity = (LiveActivity) getActivity();
            liveActivity.showSettingFragment();
            LiveBusinessReport.reportLiveSourceType(2, 2, false);
        }
    }

    // 处理聊天开关（展开/收起）并调整控件状态
    private void onChatToggleClick(View v) {
        // The icon and chat layout are recomputed for the current room, and reopening scrolls to
        // the last item.
        chatOpen = !chatOpen;
        chatContainer.setVisibility(chatOpen ? View.VISIBLE : View.GONE);
        updateChatControls(LivePresenter.getInstance().getCurrentLive());
        if (chatOpen) {
            scrollListener.scrollToPosition(chatLayoutManager, chatAdapter.getItemCount() - 1);
        }
    }

    private void onSpeakerMoreClick(View v) {
        if (getActivity() instanceof LiveActivity) {
            LiveActivity liveActivity = (LiveActivity) getActivity();
            // Builds the host menu JSON through LiveFlutterLogic and shows it in the host's
            // Flutter fragment under "speaker_more"; any other host does nothing.
            String menuJson = LiveFlutterLogic.getInstance().buildHostMenu();
            liveActivity.showLiveFlutterFragment("speaker_more", menuJson);
        }
    }

    private void onChatInputClick(View v) {
        chatInputController.showKeyboard();
    }

    private void onNewMsgClick(View v) {
        // Stopping scroll first keeps a fling in progress from carrying the list away from the
        // target position.
        chatRecyclerView.stopScroll();
        newMsgCountText.setVisibility(View.GONE);
        scrollListener.scrollToPosition(chatLayoutManager, chatAdapter.getItemCount() - 1);
    }

    private void onInviteClick(View v) {
        getPresenter().showShareMenu(getActivity());
    }

    private void onChangeCameraClick(View v) {
        getPresenter().releaseCallResources();
    }

    private void onMinimizeClick(View v) {
        if (getActivity() != null) {
            // Minimizing finishes the host activity; the null check covers a click after the
            // fragment was detached.
            getActivity().finish();
        }
    }

    private void onEndLiveClick(View v) {
        getPresenter().handleLiveEnd(getActivity());
    }

    private void onGuestQuitClick(View v) {
        // Without a current room nothing happens. In IN_CONF the click goes to the presenter's
        // setSpeakerOn(false) and stops there; in any other state, if the throttle gate keyed on
        // this class allows it, the encoded conference snapshot opens the "guest_quit" Flutter
        // screen.
        LiveRoom liveRoom = LivePresenter.getInstance().getCurrentLive();
        if (liveRoom == null) {
            return;
        }
        if (liveRoom.getLiveState() == LiveRoom.LiveState.IN_CONF) {
            getPresenter().setSpeakerOn(false);
            return;
        }
        if (ThrottleGate.forKey(StreamerFragment.class).allow()) {
            FragmentActivity activity = getActivity();
            if (activity instanceof LiveActivity) {
                LiveActivity liveActivity = (LiveActivity) activity;
                String params = LiveFlutterLogic.getInstance().getEncodedConfSnapshot();
                liveActivity.showLiveFlutterFragment("guest_quit", params);
            }
        }
    }

    private void onStartLiveClick(View v) {
        showStartLiveDialog();
    }

    private void onDebugRecordClick(View v) {
        ServerRecordDebug.showMeetingRecordDialog(LivePresenter.getInstance().getCurrentLive(),
                debugRecordSetting.getContext());
    }

    // 使用 ThrottleGate 防抖
    private void onMicClick(View v) {
        // Mic and camera clicks go through the gate from ThrottleGate.getOrCreate with key
        // StreamerFragment.class and 500L, the same key that forKey receives in openMembersPanel
        // and onGuestQuitClick.
        if (ThrottleGate.getOrCreate(StreamerFragment.class, 500L).allow()) {
            getPresenter().toggleMic();
        }
    }

    private void onCameraClick(View v) {
        if (ThrottleGate.getOrCreate(StreamerFragment.class, 500L).allow()) {
            getPresenter().toggleCamera();
        }
    }

    private void openMembersPanel(View v) {
        // Any press dismisses the guide bubble first, which also saves the dismissal if the bubble
        // was inflated.
        hideMembersGuide();

        if (ThrottleGate.forKey(StreamerFragment.class).allow()) {
            // The identity report is sent once the gate allows the click, before the host check
            // and before the members JSON is known; an empty members JSON then opens nothing.
            LiveBusinessReport.reportLiveIdentity();
            FragmentActivity activity = getActivity();
            if (activity instanceof LiveActivity) {
                LiveActivity liveActivity = (LiveActivity) activity;
                String membersJson = LiveFlutterLogic.getInstance().getEncodedMembersJson();
                if (TextUtils.isEmpty(membersJson)) {
                    return;
                }
                liveActivity.showLiveFlutterFragment("members", membersJson);
            }
        }


    }

    /**
     * The preference-backed flag stops the bubble after it was dismissed once. The ViewStub is
     * inflated only on the first call; after inflate() the stub replaces itself in the hierarchy,
     * so later calls depend on the cached membersGuideLayout instead of finding the stub again.
     * The arrow points down at the center of the members button.
     */
    public void showMemberMenuGuideTips() {
        if (membersGuideShown) {
            return;
        }

        if (membersGuideLayout == null) {
            ViewStub stub = rootLayout.findViewById(R.id.stub_import);
            if (stub == null) {
                return;
            }
            stub.inflate();
            membersGuideLayout = rootLayout.findViewById(R.id.live_members_guide_root);

        }
        if (membersGuideLayout == null) {
            return;
        }
        membersGuideLayout.setArrowTo(membersButton);
        membersGuideLayout.setArrowPosPolicy(BubbleStyle.ArrowPosPolicy.TargetCenter);
        membersGuideLayout.setArrowDirection(BubbleStyle.ArrowDirection.Down);
        membersGuideLayout.requestUpdateBubble();
        TextView tipsText = membersGuideLayout.findViewById(R.id.new_menu_guide_tips);
        tipsText.setText(R.string.live_streamer_members_guide_tips);

        membersGuideLayout.findViewById(R.id.img_more_menu_tip_close).setOnClickListener(this::onMembersGuideCloseClick);

    }

    private void onMembersGuideCloseClick(View v) {
        hideMembersGuide();
    }

    public final void hideMembersGuide() {
        // The dismissal is saved only when the bubble exists, so a members click before the guide
        // ever appeared leaves the guide pending.
        if (membersGuideLayout != null) {
            membersGuideLayout.setVisibility(View.GONE);
            PreferenceUtil.putBoolean(PREF_MEMBERS_GUIDE, true);
            membersGuideShown = true;
        }
    }

    public final void refreshLiveTime() {
        // While the exception layout is visible the timer shows the no-network text and pause
        // background instead of the elapsed time.
        if (liveExceptionLayout.getVisibility() == View.VISIBLE) {
            liveTimeText.setText(R.string.live_time_no_net);
            liveTimeContainer.setBackgroundResource(R.drawable.live_pause_bg);
        } else {
            liveTimeText.setText(getString(R.string.live_living_time, getPresenter().formatElapsedTime(liveStartTimeMs)));
            liveTimeContainer.setBackgroundResource(R.drawable.live_member_count_bg);
        }
        // Each tick checks the replay tip and posts refreshLiveTimeIfLive one second later on
        // liveTimeText, which calls back here and so forms the loop.
        showLiveTimeoutTip();
        // 每秒刷新直播时间及超时判断
        liveTimeText.postDelayed(() -> refreshLiveTimeIfLive(), 1000);
    }

    private void refreshLiveTimeIfLive() {
        LiveRoom room = LivePresenter.getInstance().getCurrentLive();
        // The loop ends once there is no current room, the room leaves CASTING, or the activity is
        // gone or finishing.
        if (null != room && room.getLiveState() == LiveRoom.LiveState.CASTING) {
            if (getActivity() != null && !getActivity().isFinishing()) {
                refreshLiveTime();
            }
        }
    }

    public final void showLiveTimeoutTip() {
        LiveRoom room = LivePresenter.getInstance().getCurrentLive();
        // Every condition must hold: not yet flagged as recording, joining allowed, casting, a
        // join time, a positive replayTimeMillis and both tip texts. Setting room.recording after
        // the toast keeps later ticks from showing it again. For example, with replayTimeMillis
        // 60000 and joinTime 61 seconds ago the toast fires on that tick, in Chinese or English by
        // locale.
        if (null != room && !room.recording && room.isAllowJoin() && room.getLiveState() == LiveRoom.LiveState.CASTING
                && room.joinTime > 0 && LivePresenter.replayTimeMillis > 0
                && !TextUtils.isEmpty(LivePresenter.replayTips) && !TextUtils.isEmpty(LivePresenter.replayTipsEn)) {
            long timeLive = System.currentTimeMillis() - room.joinTime;
            if (timeLive > LivePresenter.replayTimeMillis) {
                VoipFacade.logCallNotice(TAG, "");
                Utils.postToastTextShort(VoipContext.isChineseLocale() ? LivePresenter.replayTips : LivePresenter.replayTipsEn);
                room.recording = true;
            }
        }
    }

    @Override
    public void updateCameraState(boolean muted) {
        // The mute state picks the icon selector for the camera button.
        int resId = muted ? R.drawable.icon_live_camera_mute_selector : R.drawable.icon_live_camera_unmute_selector;
        cameraButton.setBackgroundResource(resId);

        // 当摄像头打开时，显示切换前后摄按钮
        changeCameraButton.setVisibility(muted ? View.GONE : View.VISIBLE);
    }

    @Override
    public void updateMicState(boolean muted) {
        int resId = muted ? R.drawable.icon_live_mic_mute_selector : R.drawable.icon_live_mic_unmute_selector;
        micButton.setBackgroundResource(resId);
    }

    public final void showStartLiveDialog() {
        // The left (cancel) button only closes the dialog; the right button starts the countdown.
        // Both handlers return true.
        DialogLogic.getInstance().showResTwoButtonDialog("", getString(R.string.start_live_now),
                getString(R.string.common_cancel), getString(R.string.live_begin), new DialogLogic.DialogListener() {
                    @Override
                    public boolean leftLogic() {
                        return true;
                    }

                    @Override
                    public boolean rightLogic() {
                        startCountdown();
                        return true;
                    }
                });
    }

    public void startCountdown() {
        prepareTipsLayout.setVisibility(View.GONE);
        countdownContainer.setVisibility(View.VISIBLE);
        if (getActivity() == null) {
            return;
        }
        countdownImage.setImageResource(R.drawable.live_countdown_3);
        // A one-element array gives the anonymous listener a counter it can change.
        final int[] times = new int[]{3};
        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(1000);
        // Duration 1000 with repeat count 2 plays the fade three times, three seconds in all.
        // onAnimationRepeat fires twice: 3 to 2 swaps in the "2" image, 2 to 1 swaps in "1" and
        // fades out the whole container over the last second. onAnimationEnd follows the third
        // pass, hides the container and hands over to the presenter.
        animation.setRepeatCount(2);
        animation.setRepeatMode(Animation.RESTART);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                countdownContainer.setVisibility(View.GONE);
                getPresenter().hangUpCall();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                times[0] = times[0] - 1;
                if (times[0] == 2) {
                    countdownImage.setImageResource(R.drawable.live_countdown_2);
                } else if (times[0] == 1) {
                    countdownImage.setImageResource(R.drawable.live_countdown_1);
                    AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
                    fadeOut.setDuration(1000);
                    countdownContainer.startAnimation(fadeOut);
                }
            }
        });
        countdownImage.startAnimation(animation);

    }

    public void showNewMsgDot() {
        // When the user scrolls up the badge becomes an empty dot with no drawable padding; a
        // badge already visible, perhaps with a count, is left unchanged.
        if (newMsgCountText.getVisibility() == View.VISIBLE) {
            return;
        }
        newMsgCountText.setVisibility(View.VISIBLE);
        newMsgCountText.setText("");
        newMsgCountText.setCompoundDrawablePadding(0);
    }

    public void updateNewMsgCount() {
        // Unread messages are the last index minus the last position seen. With 20 items and
        // lastPosHasShowed 14 that is 19 − 14 = 5, shown with 4 dp drawable padding; more than 99
        // shows "99+", zero or less hides the badge.
        int unreadCount = (chatAdapter.getItemCount() - 1) - scrollListener.lastPosHasShowed;
        if (unreadCount > 0) {
            newMsgCountText.setVisibility(View.VISIBLE);
            newMsgCountText.setCompoundDrawablePadding(Utils.dpToPx(4.0F));
            newMsgCountText.setText(getString(R.string.live_new_msg_num, unreadCount > 99 ? "99+" : unreadCount));
        } else {
            newMsgCountText.setVisibility(View.GONE);
        }
    }

    /**
     * The CASTING branch of onLiveStateChanged calls this with true.
     */
    public final void setControlsClickable(boolean clickable) {
        minimizeButton.setClickable(clickable);
        changeCameraButton.setClickable(clickable);
        liveChatIcon.setClickable(clickable);
        moreButton.setClickable(clickable);
        shareButton.setClickable(clickable);
    }

    private void scrollToLatestIfNeeded() {
        // At least two items are needed before it scrolls and hides the badge.
        if (chatAdapter.getItemCount() > 1) {
            newMsgCountText.setVisibility(View.GONE);
            scrollListener.scrollToPosition(chatLayoutManager, chatAdapter.getItemCount() - 1);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    public final void initListener() {
        liveChatIcon.setOnClickListener(this::onChatToggleClick);
        moreButton.setOnClickListener(this::onSpeakerMoreClick);
        shareButton.setOnClickListener(this::onInviteClick);
        changeCameraButton.setOnClickListener(this::onChangeCameraClick);
        // A change of the last seen position recomputes the unread count, a downward scroll hides
        // the badge, and an upward scroll shows the dot.
        scrollListener = new LiveChatListScrollListener() {
            @Override
            public void onLastPositionChanged() {
                updateNewMsgCount();
            }

            @Override
            public void onScrollToDown() {
                newMsgCountText.setVisibility(View.GONE);
            }

            @Override
            public void onScrollToUp() {
                showNewMsgDot();
            }
        };
        chatRecyclerView.addOnScrollListener(scrollListener);
        newMsgCountText.setOnClickListener(this::onNewMsgClick);
        endLiveButton.setOnClickListener(this::onEndLiveClick);
        minimizeButton.setOnClickListener(this::onMinimizeClick);
        startLiveButton.setOnClickListener(this::onStartLiveClick);
        membersButton.setOnClickListener(this::openMembersPanel);
        micButton.setOnClickListener(this::onMicClick);
        cameraButton.setOnClickListener(this::onCameraClick); // 摄像头
        chatTipsText.setOnClickListener(this::onChatInputClick);
        // The root touch listener only closes the chat input panel and never consumes the touch.
        rootLayout.setOnTouchListener(this::onRootTouch);

        guestQuitButton.setOnClickListener(this::onGuestQuitClick);
    }

    /**
     * No room or a state other than IN_CONF or CASTING leaves the controls as they are. In IN_CONF
     * the tips show the disabled in-conference text with a 12 dp left margin, and the divider and
     * chat toggle icon are hidden.
     */
    public final void updateChatControls(LiveRoom liveRoom) {
        if (liveRoom == null) {
            return;
        }
        if (liveRoom.getLiveState() == LiveRoom.LiveState.IN_CONF) {
            chatTipsText.setText(getString(R.string.live_chat_tips_in_conf));
            chatTipsText.setTextColor(Color.parseColor("#FFFFFF"));
            chatTipsText.setEnabled(false);
            chatLine.setVisibility(View.GONE);
            liveChatIcon.setVisibility(View.GONE);
            ConstraintLayout.LayoutParams tipsParams = (ConstraintLayout.LayoutParams) chatTipsText.getLayoutParams();
            tipsParams.leftMargin = Utils.dpToPx(12.0F);
        } else if (liveRoom.getLiveState() == LiveRoom.LiveState.CASTING) {
            liveChatIcon.setVisibility(View.VISIBLE);
            liveChatIcon.setImageResource(chatOpen ? R.drawable.icon_live_chat_open : R.drawable.icon_live_chat_close);
            // Closed chat hides the tips, keeps the divider's space with INVISIBLE and clears the
            // panel's endToStart constraint. Open chat shows the mute or unmute text, enabled only
            // when comments are allowed, with a 4 dp margin, and ends the panel at the mic
            // button's start.
            if (!chatOpen) {
                chatTipsText.setVisibility(View.GONE);
                chatLine.setVisibility(View.INVISIBLE);
                ConstraintLayout.LayoutParams showLayoutParams = (ConstraintLayout.LayoutParams) chatPanel.getLayoutParams();
                showLayoutParams.endToStart = View.NO_ID;
                chatPanel.setLayoutParams(showLayoutParams);
            } else {
                chatTipsText.setVisibility(View.VISIBLE);
                chatLine.setVisibility(View.VISIBLE);
                chatTipsText.setText(getString(liveRoom.isCommentDisabled() ? R.string.live_chat_mute : R.string.live_chat_unmute));
                chatTipsText.setTextColor(Color.parseColor("#FFFFFF"));
                chatTipsText.setEnabled(!liveRoom.isCommentDisabled());
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) chatTipsText.getLayoutParams();
                layoutParams.leftMargin = Utils.dpToPx(4.0F);
                chatTipsText.setLayoutParams(layoutParams);
                ConstraintLayout.LayoutParams gone = (ConstraintLayout.LayoutParams) chatPanel.getLayoutParams();
                gone.endToStart = micButton.getId();
                chatPanel.setLayoutParams(gone);
            }
        }

    }

    @Override
    public void onChatMuteChanged(boolean muted) {
        LiveRoom liveRoom = LivePresenter.getInstance().getCurrentLive();
        // Controls refresh on any change. On mute, the list is emptied and lastPosHasShowed is
        // reset to 0, so the unread count works out to (0 − 1) − 0 = −1 and the badge stays
        // hidden. Clearing the room's labels keeps the next onNewMsgReceived from reloading the
        // old messages.
        updateChatControls(liveRoom);
        if (muted) {
            Utils.postTopShortToastRes(R.string.live_close_comment);
            chatAdapter.refreshData(new ArrayList<>());
            scrollListener.lastPosHasShowed = 0;

            if (liveRoom != null) {
                liveRoom.getLabels().clear();
            }
        }
    }

    @Override
    public LivePanelPresenter.LivePanelView getUi() {
        // The presenter's view is this fragment.
        return this;
    }

    @Override
    public LivePanelPresenter getPresenter() {
        return super.getPresenter();
    }


    /**
     * This and most conference callbacks that follow only pass their arguments to a
     * ConferenceDispatcher static method, with this fragment as the first argument, and touch no
     * view here.
     */
    @Override
    public void onRoleChanged(int role) {
        ConferenceDispatcher.notifyNetworkStatusChanged(this, role);
    }

    @Override
    public void onMemberJoined(ConferenceMember conferenceMember) {
        ConferenceDispatcher.notifyMemberUpdated(this, conferenceMember);
    }

    @Override
    public void onMemberLeft(ConferenceMember conferenceMember) {
        ConferenceDispatcher.notifyMemberLeft(this, conferenceMember);
    }

    @Override
    public void onMemberUpdated(ConferenceMember conferenceMember) {
        ConferenceDispatcher.notifyMemberJoined(this, conferenceMember);
    }

    @Override
    public void onLiveStarted(LiveRoom liveRoom) {
        ConferenceDispatcher.notifyLiveStarted(this, liveRoom);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAudienceCountChanged(int totalAudience) {
        // The audience text is set directly, even while hidden outside CASTING.
        memberCountText.setText(getString(R.string.live_audience_num, totalAudience));
    }

    @Override
    public void onAudienceNoPermission() {
        ConferenceDispatcher.notifyAudienceNoPermission(this);
    }

    @Override
    public void onInteractEnableChanged(boolean enabled) {
        ConferenceDispatcher.notifyInteractEnableChanged(this, enabled);
    }

    @Override
    public void onLiveCreateSuccess(LiveRoom liveRoom) {
        ConferenceDispatcher.notifyLiveStateChanged(this, liveRoom);
    }

    @Override
    public void onNetworkStatusChanged(int networkStatus) {
        // A status of 0 shows the good-network text; any other value shows the bad-network text.
        netStatusText.setText(networkStatus == 0 ? R.string.live_good_net : R.string.live_bad_net);
    }

    @Override
    public void onWatchInfoRefresh() {
        ConferenceDispatcher.notifyWatchInfoRefresh(this);
    }
}
