/*
 * Drives the audience side of a live stream: it inflates the layout, wires the buttons, and
 * registers with the LivePresenter singleton for live-room and player callbacks until
 * onDestroyView. Room data flows from LivePresenter.getCurrentLive() into refreshLiveInfo, which
 * fills the title, the audience count, the anchor name and the chat labels. The video view is kept
 * on the LiveRoom and moved into playerContainer by attachPlayer, from onResume or the first
 * onWatchInfoRefresh. Many callbacks are only forwarded to ConferenceDispatcher or
 * VideoPlayerDispatcher. Orientation uses a manual toggle and a sensor listener that hands
 * rotation back to the sensor once the device matches.
 */
package com.baidu.hi.videolive.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hi.R;
import com.baidu.hi.bubbleview.BubbleRelativeLayout;
import com.baidu.hi.bubbleview.BubbleStyle;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.logic.CookieLogic;
import com.baidu.hi.logic.SettingLogic;
import com.baidu.hi.utils.StatusBarUtil;
import com.baidu.hi.utils.ThrottleGate;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.report.LiveBusinessReport;
import com.baidu.hi.videolive.adapter.LiveChatAdapter;
import com.baidu.hi.videolive.listener.LiveChatListScrollListener;
import com.baidu.hi.videolive.utils.LiveOrientationListener;
import com.baidu.hi.voice.entities.ConferenceMember;
import com.baidu.hi.voice.meetingim.view.MeetingChatExpressGrid;
import com.baidu.hi.voice.view.BaseFragment;
import com.baidu.videorender.widget.BDCloudVideoView;

import app.messaging.ThreadDispatcher;
import app.messaging.VoipFacade;
import com.baidu.hi.utils.NetworkUtil2;

import app.live.LiveHttpChannel;
import app.live.logic.LiveFlutterLogic;
import live.model.LiveRoom;
import live.presenter.AudienceFragmentPresenter;
import live.presenter.LivePresenter;

import app.meeting.callback.ConferenceCallbacks;
import app.meeting.callback.ConferenceDispatcher;
import app.meeting.callback.VideoPlayerDispatcher;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * 直播观众端界面 - 视图层
 */
public class AudienceFragment extends BaseFragment<AudienceFragmentPresenter, AudienceFragmentPresenter.AudienceView>
    implements AudienceFragmentPresenter.AudienceView, ConferenceCallbacks.ConferenceEventListener,
    ConferenceCallbacks.VideoPlayerListener, LiveOrientationListener.OrientationChangeListener,
    LiveChatInputDelegate.MessageSender {
    /**
     * Log tag used in every VoipFacade log call here; restoreSensorOrientation uses it as well,
     * which is why it is static.
     */
    public static final String TAG = "AudienceFragment";
    //播放器视图
    public BDCloudVideoView player;
    /**
     * Holds only the player view; attachPlayer adds the player here with MATCH_PARENT in both
     * directions.
     */
    public FrameLayout playerContainer;
    /**
     * loading动画
     */
    public RotateAnimation loadingAnimation;
    /**
     * 等待提示信息
     */
    public ImageView loadingImage;
    /**
     * 工具栏
     */
    public View toolBar;
    /**
     * 关闭按钮
     */
    public View closeButton;
    /**
     * 最小化按钮
     */
    public View minimizeButton;
    /**
     * Hidden or shown together with the tool bar and bottom bar by setControlsHidden.
     */
    public View anchorContainer;
    public View bottomBar;
    /**
     * 刷新按钮
     */
    public View refreshButton;
    /**
     * 当前直播title
     */
    public TextView subjectText;
    /**
     * 主播名称
     */
    public TextView anchorNameText;
    /**
     * 观众人数
     */
    public TextView memberCountText;
    /**
     * 禁言提示
     */
    public TextView chatInputText;
    /**
     * 整个界面布局根节点
     */
    public View rootLayout;
    /**
     * Opens the "audience_more" Flutter page in whichever of the two host activities is present.
     */
    public View moreButton;
    public ImageView chatIcon;
    /**
     * Unread-chat badge: it shows a count, becomes an empty arrow-only hint from showNewMsgHint,
     * or is GONE when the list is at the bottom.
     */
    public TextView newMsgCountText;
    /**
     * Error overlay shared by showLoadFailure and showNoPermission; the icon, text and
     * reload-button visibility tell the two cases apart.
     */
    public View exceptionLayout;
    public ImageView exceptionIcon;
    public TextView exceptionTipText;
    /**
     * 重新加载按钮
     */
    public View reloadButton;
    /**
     * 互动标签列表
     */
    public RecyclerView chatList;
    /**
     * Chat label list; refreshData replaces its whole content with the room's labels each time.
     */
    public LiveChatAdapter chatAdapter;
    public LinearLayoutManager chatLayoutManager;
    /**
     * Tracks lastPosHasShowed, which updateNewMsgCount subtracts from the item count to get the
     * unread count.
     */
    public LiveChatListScrollListener chatScrollListener;
    public View chatContainer;
    public View applyButton;
    public View membersButton;
    public TextView chatTipsText;
    /**
     * Null until showApplyMenuGuideTips inflates its ViewStub for the first time; later calls
     * reuse this reference.
     */
    public BubbleRelativeLayout applyGuideLayout;
    public View chatPanel;
    public View chatLine;
    public TextView inCallMembersCount;
    /**
     * Owns the text input, the emoji grid and the send button; it calls sendMsg on this fragment
     * when a message is sent.
     */
    public LiveChatInputDelegate chatInputController;
    public ImageView orientationButton;
    /**
     * Created in onCreateView and cleared in onDestroyView; it is disabled while a manual
     * orientation is held and enabled again 500 ms after a toggle.
     */
    public LiveOrientationListener orientationDetector;
    /**
     * Starts true, so the chat list is visible and the panel is at full width until the chat icon
     * is tapped.
     */
    public boolean chatOpen = true;
    /**
     * Copied from room.isCommentDisabled() on each refresh and updated by onChatMuteChanged; while
     * true, tapping the tips text or sending does nothing except show mute tips.
     */
    public boolean chatMuted = false;
    public boolean controlsHidden = false;
    /**
     * Set once attachPlayer gets a video view; onWatchInfoRefresh checks it so the player is
     * attached only once from that path.
     */
    public boolean playerAttached;
    /**
     * Once set by showNoPermission it is never cleared, so later player states cannot hide the
     * no-permission overlay.
     */
    public boolean noPermission = false;
    /**
     * Read from preferences when the fragment is constructed; hideApplyGuide(true) writes the same
     * key, so the guide bubble is shown until the user dismisses it once.
     */
    public boolean applyGuideShown =
        PreferenceUtil.getBoolean("live_audience_apply_guide", false);

    /**
     * Used only by the refresh button: taps within 700 ms of one another are ignored.
     */
    public final ThrottleGate clickThrottle = new ThrottleGate(700L);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are looked up before any listener is registered, because the callbacks registered
        // below touch these fields straight away.
        View view = inflater.inflate(R.layout.live_audience_fragment, container, false);
        toolBar = view.findViewById(R.id.tool_bar);
        // Portrait layout adds the status-bar height as top padding; onConfigurationChanged
        // switches between this and a zero top margin.
        StatusBarUtil.addStatusBarPadding(toolBar, 0);
        bottomBar = view.findViewById(R.id.bottom_bar);
        refreshButton = view.findViewById(R.id.iv_refresh);
        anchorContainer = view.findViewById(R.id.ll_anchor_container);
        playerContainer = view.findViewById(R.id.player_container);
        closeButton = view.findViewById(R.id.iv_close);
        minimizeButton = view.findViewById(R.id.iv_minimize);
        subjectText = view.findViewById(R.id.tv_live_subject);
        anchorNameText = view.findViewById(R.id.tv_anchor_name);
        memberCountText = view.findViewById(R.id.live_member_count);
        chatInputText = view.findViewById(R.id.tv_chat_input);
        rootLayout = view.findViewById(R.id.root_layout);
        moreButton = view.findViewById(R.id.btn_live_more);
        chatIcon = view.findViewById(R.id.live_chat_icon);
        newMsgCountText = view.findViewById(R.id.tv_chat_new_msg_count);
        exceptionLayout = view.findViewById(R.id.live_exception_layout);
        exceptionIcon = view.findViewById(R.id.img_live_exception_icon);
        exceptionTipText = view.findViewById(R.id.tv_live_exception_tip);
        reloadButton = view.findViewById(R.id.tv_live_exception_reload);
        chatList = view.findViewById(R.id.rv_live_chat);
        chatContainer = view.findViewById(R.id.live_chat_container);
        chatLayoutManager = new LinearLayoutManager(inflater.getContext(), LinearLayoutManager.VERTICAL, false);
        chatList.setLayoutManager(chatLayoutManager);
        chatAdapter = new LiveChatAdapter();
        chatList.setAdapter(chatAdapter);
        loadingImage = view.findViewById(R.id.img_loading);
        // Spins about the image centre (0.5 of its own width and height), one turn per 1000 ms,
        // restarting with linear speed and repeating without end.
        loadingAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f);
        loadingAnimation.setDuration(1000);
        loadingAnimation.setRepeatMode(Animation.RESTART);
        loadingAnimation.setInterpolator(new LinearInterpolator());
        loadingAnimation.setRepeatCount(Animation.INFINITE);
        // Camera and microphone controls are hidden in the audience layout.
        view.findViewById(R.id.btn_live_camera).setVisibility(View.GONE);
        view.findViewById(R.id.btn_live_mic).setVisibility(View.GONE);
        applyButton = view.findViewById(R.id.btn_live_apply);
        membersButton = view.findViewById(R.id.btn_live_members);
        chatTipsText = view.findViewById(R.id.tv_live_chat_tips);
        chatPanel = view.findViewById(R.id.live_chat);
        chatLine = view.findViewById(R.id.live_chat_line);
        inCallMembersCount = view.findViewById(R.id.tv_live_in_call_members_cnt);
        orientationButton = view.findViewById(R.id.img_orientation_change);
        initChatInput(view);
        //注册直播回调
        LivePresenter.getInstance().addLiveListener(this);
        LivePresenter.getInstance().addPlayerListener(this);
        // Fills the UI from whatever room is current now; later updates come through
        // onWatchInfoRefresh.
        refreshLiveInfo(LivePresenter.getInstance().getCurrentLive());
        initListener();
        // The detector is created but not enabled here; resumeOrientationDetection is the only
        // place shown that enables it.
        orientationDetector = new LiveOrientationListener(getActivity(), 3);
        orientationDetector.setListener(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Unregistering first means the singleton presenter stops calling into views that are
        // being torn down.
        LivePresenter.getInstance().removeLiveListener(this);
        LivePresenter.getInstance().removePlayerListener(this);
        if (orientationDetector != null) {
            orientationDetector.disable();
            orientationDetector = null;
        }
        super.onDestroyView();
    }

    @Override
    public AudienceFragmentPresenter createPresenter() {
        return new AudienceFragmentPresenter();
    }

    @Override
    public AudienceFragmentPresenter.AudienceView getUi() {
        return this;
    }

    /**
     * Builds the chat input delegate from the input row's views and sets this fragment as its
     * message sender.
     */
    public final void initChatInput(@NonNull View view) {
        final View chatInputRl = view.findViewById(R.id.rl_input);
        final EditText input = view.findViewById(R.id.et_input);
        final View send = view.findViewById(R.id.btn_send);
        final ImageView faceButton = view.findViewById(R.id.img_chat_input_type);
        final MeetingChatExpressGrid emotionGrid = view.findViewById(R.id.live_chat_input_express_grid);
        chatInputController = new LiveChatInputDelegate(
            getActivity(), chatInputRl, input, emotionGrid, faceButton, send);
        chatInputController.setMessageSender(this);
    }

    /**
     * The player lives on the LiveRoom, so it outlives this view: an existing one is detached from
     * its old parent and reused, while a new one is created and started only when the room has a
     * relay URL. With an empty URL it shows a toast and returns without setting playerAttached, so
     * a later onWatchInfoRefresh can try again.
     */
    public final void attachPlayer(@NonNull LiveRoom room) {
        player = room.getVideoView();
        if (null == player) {
            if (TextUtils.isEmpty(room.getRelayUrl())) {
                VoipFacade.logCallNotice(TAG, "initPlayer:: url is empty");
                Utils.showToastText(getString(R.string.live_playback_link_empty));
                return;
            }
            BDCloudVideoView.setAppId("YOUR_BDCLOUD_APP_ID");
            BDCloudVideoView.setAK(LiveHttpChannel.liveInfoId);
            player = new BDCloudVideoView(getContext());
            player.setLogEnabled(SettingLogic.getInstance().isLogEnabled());
            // LivePresenter receives player state changes and passes them back through the player
            // listener registered in onCreateView.
            player.setOnPlayerStateListener(LivePresenter.getInstance());
            // Storing the view on the room lets onResume and later fragments reuse the same
            // playing instance instead of reconnecting.
            room.setVideoView(player);
            // Cookie headers are set before the path so the first request to the relay URL carries
            // them.
            player.setHeaders(CookieLogic.getRequestHeaders());
            //配置视频url
            player.setVideoPath(room.getRelayUrl());
            // 配置追帧策略
            player.toggleFrameChasing(true);
            // 配置缓存策略
            player.setBufferTimeInMs(50);
            // 1024 * 1024 = 1,048,576 bytes of cache, paired with the 50 ms buffer set above.
            player.setMaxCacheSizeInBytes(1024 * 1024);
            player.start();
        } else if (player.getParent() != null) {
            ((FrameLayout) player.getParent()).removeAllViews();
        }
        // A View can have only one parent, so the reused player was detached above; the parent is
        // assumed to be a FrameLayout, since the cast would fail otherwise.
        playerAttached = true;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        playerContainer.addView(player, layoutParams);
        // The player may have changed state before this view existed, so its current state and
        // loading flag are replayed to bring the overlay and spinner in line.
        onPlayerStateChanged(room.playerState);
        onLoadingStateChanged(room.isLoading());
    }

    /**
     * Exits when there is no room or the fragment is detached, because getString below needs a
     * context.
     */
    public final void refreshLiveInfo(LiveRoom room) {
        if (room == null || getContext() == null) {
            return;
        }
        chatMuted = room.isCommentDisabled();
        // The adapter needs the streamer uid before refreshData so that it receives the labels
        // with the uid already set.
        chatAdapter.setStreamerUid(room.getStreamerUid());
        String subject = room.getSubject();
        subjectText.setText(TextUtils.isEmpty(subject) ? "" : subject);
        memberCountText.setText(getString(R.string.live_audience_num, room.getTotalNum()));
        chatInputText.setText(chatMuted ? R.string.live_chat_mute : R.string.live_chat_unmute);
        chatAdapter.refreshData(room.getLabels());
        bindAnchorInfo(room);
        updateChatToggleUi(room);
        // Shows or hides the apply button and its guide bubble from the room's audience-speaking
        // flag.
        onInteractEnableChanged(room.isAudienceSpeaking());
        // Called on every refresh, not only the first one.
        LivePresenter.getInstance().onMeetingStarted();
    }

    /**
     * Shows the room's deviceId as a placeholder first, then replaces it once the streamer name
     * lookup answers.
     */
    public final void bindAnchorInfo(LiveRoom room) {
        anchorNameText.setText(getString(R.string.live_anchor_living, room.deviceId));
        LivePresenter.getInstance().getLiveStreamerName(room, anchorName -> postAnchorName(anchorName));
    }

    private void postAnchorName(String anchorName) {
        // The lookup callback is re-posted to the main thread, because the TextView may only be
        // changed from the UI thread.
        ThreadDispatcher.getInstance().postMain(() -> showAnchorName(anchorName));
    }

    private void showAnchorName(String anchorName) {
        VoipFacade.logCallNotice(TAG, "Query Employ name success, name " + anchorName);
        anchorNameText.setText(getString(R.string.live_anchor_living, anchorName));
    }

    /**
     * Wires every click handler and the chat scroll listener; it must run after the views are
     * found and after chatAdapter exists.
     */
    public final void initListener() {
        closeButton.setOnClickListener(this::onCloseClicked);
        refreshButton.setOnClickListener(this::onRefreshClicked);
        chatTipsText.setOnClickListener(this::onChatInputClicked);
        rootLayout.setOnClickListener(this::onRootClicked);
        // Scroll events drive the unread badge: a new last-seen position recounts unread items,
        // scrolling up shows a bare hint, and scrolling down hides the badge.
        chatScrollListener = new LiveChatListScrollListener() {
            @Override
            public void onLastPositionChanged() {
                updateNewMsgCount();
            }

            @Override
            public void onScrollToUp() {
                showNewMsgHint();
            }

            @Override
            public void onScrollToDown() {
                newMsgCountText.setVisibility(View.GONE);
            }
        };
        chatList.addOnScrollListener(chatScrollListener);
        newMsgCountText.setOnClickListener(this::onNewMsgClicked);
        chatIcon.setOnClickListener(this::onChatIconClicked);
        moreButton.setOnClickListener(this::onMoreClicked);
        minimizeButton.setOnClickListener(this::onMinimizeClicked);
        reloadButton.setOnClickListener(this::onReloadClicked);
        applyButton.setOnClickListener(this::onApplyClicked);
        membersButton.setOnClickListener(this::onMembersClicked);
        orientationButton.setOnClickListener(this::onOrientationButtonClicked);
    }

    /**
     * Manual rotate button; the work is done in toggleOrientation.
     */
    private void onOrientationButtonClicked(View view) {
        toggleOrientation();
    }

    /**
     * Forces the opposite of the current orientation and later re-arms the sensor detector.
     * Pending messages with code 97 are the sensor-restore tasks posted by onOrientationChanged;
     * cancelling them first stops an older restore from undoing this manual choice.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    public final void toggleOrientation() {
        VoipFacade.logCallNotice(TAG, "changeOrientation manual");
        // 取消待执行的恢复sensor任务
        ThreadDispatcher.getInstance().cancelMainMessages(97);
        final Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (isLandscape()) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            // Reports 2 when switching to portrait and 1 when switching to landscape.
            LiveBusinessReport.reportLiveButtonOnly(2);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            LiveBusinessReport.reportLiveButtonOnly(1);
        }
        // The detector is re-enabled 500 ms later so the rotation just requested is not read back
        // as a new sensor event.
        ThreadDispatcher.getInstance().postMainDelayed(this::resumeOrientationDetection, 500L);
    }

    /**
     * Only requests portrait when the screen is currently landscape; it does not restore the
     * sensor afterwards.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    public final void forcePortrait(@NonNull Activity activity) {
        if (isLandscape()) {
            VoipFacade.logCallNotice(TAG, "Open members page in landscape");
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Resetting the last orientation before enabling the detector means the next reading is
     * compared fresh rather than against the state before the toggle.
     */
    private void resumeOrientationDetection() {
        orientationDetector.resetLastOrientation();
        orientationDetector.enable();
    }

    @Override
    public void onConfigurationChanged(@NotNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Configuration changes can arrive before onCreateView or after detach, when the views or
        // the activity are missing.
        if (rootLayout == null || getActivity() == null) {
            return;
        }
        VoipFacade.logCallNotice(TAG, "onConfigurationChanged " + newConfig.orientation);
        // The input panel is closed and the scaling recomputed, because both depend on the screen
        // shape.
        chatInputController.hideInputPanel();
        updateVideoScaling();
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                // Portrait uses status-bar padding on the tool bar, while landscape clears its top
                // margin, so the bar sits at the top edge.
                StatusBarUtil.addStatusBarPadding(toolBar, 0);
                orientationButton.setImageResource(R.drawable.icon_live_screen_portrait);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                StatusBarUtil.setViewTopMargin(toolBar, 0);
                orientationButton.setImageResource(R.drawable.icon_live_screen_landscape);
                break;
            default:
                break;
        }
    }

    /**
     * Only finishes the activity; unlike onCloseClicked, it neither releases the player nor tells
     * the presenter, so the player on the LiveRoom can be attached again later.
     */
    private void onMinimizeClicked(View view) {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    private void onMoreClicked(View view) {
        FragmentActivity activity = getActivity();
        if (activity instanceof LiveActivity) {
            ((LiveActivity) activity).showLiveFlutterFragment("audience_more",
                LiveFlutterLogic.getInstance().buildPlayerMenu());
        } else if (activity instanceof LiveFlutterActivity) {
            ((LiveFlutterActivity) activity).showLiveFlutterFragment("audience_more",
                LiveFlutterLogic.getInstance().buildPlayerMenu());
        }
        // The report is sent even when the host is neither activity type and no page opens.
        LiveBusinessReport.reportLiveSourceType(2, 2, true);
    }

    private void onReloadClicked(View view) {
        restartPlayback();
    }

    /**
     * Restarts playback only when a player, a current room and a non-empty relay URL all exist;
     * otherwise the tap is ignored. Headers are set again so the new request carries the current
     * cookies.
     */
    public final void restartPlayback() {
        LiveRoom liveRoom = LivePresenter.getInstance().getCurrentLive();
        if (player != null && liveRoom != null &&
            !TextUtils.isEmpty(liveRoom.getRelayUrl())) {
            player.stopPlayback();
            player.reSetRender();
            player.setHeaders(CookieLogic.getRequestHeaders());
            player.setVideoPath(liveRoom.getRelayUrl());
            player.start();
        }
    }

    /**
     * Live lifecycle, network and member events are handed to ConferenceDispatcher with this
     * fragment as the target instead of being handled inline.
     */
    @Override
    public void onLiveStarted(LiveRoom room) {
        ConferenceDispatcher.notifyLiveStarted(this, room);
    }

    @Override
    public void onStartLiveFailed(LiveRoom room) {
        ConferenceDispatcher.notifyLiveFailed(this, room);
    }

    @Override
    public void onLiveCreateSuccess(LiveRoom room) {
        ConferenceDispatcher.notifyLiveCreated(this, room);
    }

    /**
     * Always refreshes the room info, then attaches the player only the first time a room is
     * available.
     */
    @Override
    public void onWatchInfoRefresh() {
        final LiveRoom liveRoom = LivePresenter.getInstance().getCurrentLive();
        refreshLiveInfo(liveRoom);
        if (playerAttached || liveRoom == null) {
            return;
        }
        attachPlayer(liveRoom);
    }

    @Override
    public void onLiveStateChanged(LiveRoom room) {
        ConferenceDispatcher.notifyLiveStateChanged(this, room);
    }

    @Override
    public void onAudienceCountChanged(int total) {
        // Updates only the audience label; the in-call count is handled by onMemberCountChange.
        memberCountText.setText(getString(R.string.live_audience_num, total));
    }

    /**
     * totalCount is not used. Zero or negative gives an empty label, and anything above 99 is
     * capped: 0 gives "", 42 gives "42", 150 gives "99+".
     */
    @Override
    public void onMemberCountChange(int totalCount, int inCallCount) {
        String inCallCounts;
        if (inCallCount <= 0) {
            inCallCounts = "";
        } else {
            inCallCounts = inCallCount > 99 ? "99+" : String.valueOf(inCallCount);
        }
        inCallMembersCount.setText(inCallCounts);
    }

    /**
     * On mute the chat list is emptied and the room's label list is cleared too, so a later
     * refreshLiveInfo or onNewMsgReceived cannot bring old messages back.
     */
    @Override
    public void onChatMuteChanged(boolean isMute) {
        chatMuted = isMute;
        chatInputText.setText(isMute ? R.string.live_chat_mute : R.string.live_chat_unmute);
        LiveRoom room = LivePresenter.getInstance().getCurrentLive();
        updateChatToggleUi(room);
        if (isMute) {
            chatAdapter.refreshData(new ArrayList<>());
            // Resetting the last-seen position to 0 keeps updateNewMsgCount from computing against
            // positions in the cleared list.
            chatScrollListener.lastPosHasShowed = 0;
            if (room != null) {
                room.getLabels().clear();
            }
        }
    }

    /**
     * Hiding passes persist=false, so losing interact permission does not mark the guide as seen.
     */
    @Override
    public void onInteractEnableChanged(boolean interact) {
        applyButton.setVisibility(interact ? View.VISIBLE : View.GONE);
        if (interact) {
            showApplyMenuGuideTips();
        } else {
            hideApplyGuide(false);
        }
    }

    @Override
    public void onLoadingStateChanged(boolean isLoading) {
        VoipFacade.logCallNotice(TAG, "onLoadingStateChanged" + isLoading);
        // loadingAnimation is set in onCreateView, so calls before the view exists are ignored.
        if (loadingAnimation == null) {
            return;
        }
        if (isLoading) {
            loadingImage.setVisibility(View.VISIBLE);
            loadingImage.setAnimation(loadingAnimation);
        } else {
            loadingImage.setVisibility(View.GONE);
            loadingImage.clearAnimation();
        }
    }

    /**
     * Whether the list was at the bottom is checked before refreshData changes the count. With 5
     * items and last visible position 4 it is at the bottom, so after a refresh to 7 items it
     * scrolls to position 6; otherwise the unread badge is updated.
     */
    @Override
    public void onNewMsgReceived(LiveRoom room) {
        if (room == null) {
            return;
        }
        final boolean atBottom = chatAdapter.getItemCount() - 1 ==
            chatLayoutManager.findLastVisibleItemPosition();
        chatAdapter.refreshData(room.getLabels());
        if (atBottom) {
            newMsgCountText.setVisibility(View.GONE);
            chatScrollListener.scrollToPosition(chatLayoutManager, chatAdapter.getItemCount() - 1);
        } else {
            updateNewMsgCount();
        }
    }

    /**
     * An error shows the failure overlay and makes the player INVISIBLE, keeping its layout. A
     * video size change rescales the player. Any other state clears the overlay, unless the
     * no-permission screen is showing.
     */
    @Override
    public void onPlayerStateChanged(BDCloudVideoView.PlayerState state) {
        VoipFacade.logCallNotice(TAG, "player state = " + state.name());
        if (state == BDCloudVideoView.PlayerState.STATE_ERROR) {
            showLoadFailure();
            setPlayerVisibility(View.INVISIBLE);
        } else if (state == BDCloudVideoView.PlayerState.STATE_VIDEOSIZE_CHANGED) {
            updateVideoScaling();
            setPlayerVisibility(View.VISIBLE);
        } else if (!noPermission) {
            exceptionLayout.setVisibility(View.GONE);
            setPlayerVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onNetworkTypeChanged(int netType) {
        ConferenceDispatcher.notifyNetworkTypeChanged(this, netType);
    }

    @Override
    public void onNetworkStatusChanged(int netStatus) {
        ConferenceDispatcher.notifyNetworkStatusChanged(this, netStatus);
    }

    @Override
    public void onMemberJoined(ConferenceMember member) {
        ConferenceDispatcher.notifyMemberJoined(this, member);
    }

    @Override
    public void onMemberUpdated(ConferenceMember member) {
        ConferenceDispatcher.notifyMemberUpdated(this, member);
    }

    @Override
    public void onRoleChanged(int role) {
        ConferenceDispatcher.notifyPermissionChanged(this, role);
    }

    @Override
    public void onMemberLeft(ConferenceMember member) {
        ConferenceDispatcher.notifyMemberLeft(this, member);
    }

    @Override
    public void onMediaInfoChanged(Message msg) {
        VideoPlayerDispatcher.notifyMediaInfo(this, msg);
    }

    /**
     * Safe to call before attachPlayer, when player is still null.
     */
    public final void setPlayerVisibility(int visibility) {
        if (player != null) {
            player.setVisibility(visibility);
        }
    }

    /**
     * With a network connection the failure is shown as "no content", otherwise as a network
     * error; both keep the reload button visible.
     */
    public final void showLoadFailure() {
        exceptionLayout.setVisibility(View.VISIBLE);
        reloadButton.setVisibility(View.VISIBLE);
        if (NetworkUtil2.isNetworkAvailable()) {
            exceptionIcon.setImageResource(R.drawable.live_no_content);
            exceptionTipText.setText(R.string.live_exception_no_content);
            return;
        }
        exceptionIcon.setImageResource(R.drawable.live_exception_network_error);
        exceptionTipText.setText(R.string.live_exception_tip_network_exception);
    }

    /**
     * The presenter is told first, then the shared player is released, then the activity finishes;
     * it is the only handler here that releases the player.
     */
    private void onCloseClicked(View view) {
        getPresenter().closeAudienceLive();
        if (player != null) {
            player.release();
        }
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Dismissing the guide here persists it even when the room is null or the apply is blocked
     * below.
     */
    private void onApplyClicked(View view) {
        hideApplyGuide(true);
        LiveRoom room = LivePresenter.getInstance().getCurrentLive();
        if (room == null) {
            return;
        }
        if (room.isOngoingOnOtherPlatform()) {
            Utils.showToastRes(R.string.live_apply_intercept_other_plat_ongoing);
            return;
        }
        // onMembersClicked uses the same throttle key, so apply and members taps are gated by the
        // same key.
        if (ThrottleGate.forKey(AudienceFragment.class).allow()) {
            FragmentActivity activity = getActivity();
            if (activity instanceof LiveActivity) {
                ((LiveActivity) activity).showLiveFlutterFragment("apply",
                    LiveFlutterLogic.getInstance().buildApplyMenu());
            } else if (activity instanceof LiveFlutterActivity) {
                ((LiveFlutterActivity) activity).showLiveFlutterFragment("apply",
                    LiveFlutterLogic.getInstance().buildApplyMenu());
            }
        }
    }

    /**
     * 报名弹窗关闭回调
     */
    private void onApplyGuideCloseClicked(View view) {
        // persist=true, so the bubble never comes back after this dismissal.
        hideApplyGuide(true);
    }

    /**
     * Shown only when it has not been dismissed before and the apply button is not GONE. The
     * ViewStub is inflated at most once, because after inflate it leaves the view tree and
     * findViewById returns null for it.
     */
    public void showApplyMenuGuideTips() {
        if (applyGuideShown || applyButton.getVisibility() == View.GONE) {
            return;
        }
        if (applyGuideLayout == null) {
            ViewStub stub = rootLayout.findViewById(R.id.stub_import);
            if (stub == null) {
                return;
            }
            stub.inflate();
            applyGuideLayout = rootLayout.findViewById(R.id.live_apply_guide_root);
        }
        if (applyGuideLayout == null) {
            return;
        }
        applyGuideLayout.setVisibility(View.VISIBLE);
        // Positions the bubble arrow pointing down at the centre of the apply button;
        // requestUpdateBubble applies the new arrow settings.
        applyGuideLayout.setArrowTo(applyButton);
        applyGuideLayout.setArrowPosPolicy(BubbleStyle.ArrowPosPolicy.TargetCenter);
        applyGuideLayout.setArrowDirection(BubbleStyle.ArrowDirection.Down);
        applyGuideLayout.requestUpdateBubble();
        TextView guideTips = applyGuideLayout.findViewById(R.id.new_menu_guide_tips);
        guideTips.setText(R.string.live_audience_apply_guide_tips);
        applyGuideLayout.findViewById(R.id.img_more_menu_tip_close).
            setOnClickListener(this::onApplyGuideCloseClicked);
    }

    /**
     * Hides the bubble if it was ever inflated. The seen flag is saved only when persist is true
     * and the bubble exists, so dismissing a guide that was never inflated records nothing.
     */
    public final void hideApplyGuide(boolean persist) {
        if (applyGuideLayout != null) {
            applyGuideLayout.setVisibility(View.GONE);
            if (persist) {
                PreferenceUtil.putBoolean("live_audience_apply_guide", true);
                applyGuideShown = true;
            }
        }
    }

    /**
     * The report is sent before the data check, so a tap is counted even when the members JSON is
     * empty and no page opens.
     */
    private void onMembersClicked(View view) {
        if (ThrottleGate.forKey(AudienceFragment.class).allow()) {
            LiveBusinessReport.reportMembersClick();
            FragmentActivity activity = getActivity();
            String data = LiveFlutterLogic.getInstance().getEncodedMembersJson();
            if (TextUtils.isEmpty(data)) {
                return;
            }
            if (activity instanceof LiveActivity) {
                ((LiveActivity) activity).showLiveFlutterFragment("members", data);
            } else if (activity instanceof LiveFlutterActivity) {
                ((LiveFlutterActivity) activity).showLiveFlutterFragment("members", data);
            }
        }
    }

    /**
     * clickThrottle ignores taps within 700 ms of one another, so repeated taps do not restart the
     * stream again and again.
     */
    private void onRefreshClicked(View view) {
        if (clickThrottle.isThrottled()) {
            return;
        }
        LiveBusinessReport.reportRefreshClick();
        restartPlayback();
    }

    /**
     * While muted the tap is ignored and the input never opens.
     */
    private void onChatInputClicked(View view) {
        if (chatMuted) {
            return;
        }
        chatInputController.show();
    }

    /**
     * A tap on the background first closes an open input panel; only a tap without an open panel
     * toggles the controls.
     */
    private void onRootClicked(View view) {
        if (chatInputController.isPanelVisible()) {
            chatInputController.hideInputPanel();
        } else {
            setControlsHidden(!controlsHidden);
        }
    }

    /**
     * INVISIBLE keeps the bars' space, so the video layout does not shift; the orientation button
     * is GONE instead. Hiding removes the guide bubble without saving, and showing offers it
     * again.
     */
    public final void setControlsHidden(boolean hidden) {
        controlsHidden = hidden;
        toolBar.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
        memberCountText.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
        anchorContainer.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
        bottomBar.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
        if (hidden) {
            hideApplyGuide(false);
        } else {
            showApplyMenuGuideTips();
        }
        orientationButton.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    /**
     * stopScroll halts any fling in progress so it does not carry the list away from the bottom
     * after the jump.
     */
    private void onNewMsgClicked(View view) {
        chatList.stopScroll();
        newMsgCountText.setVisibility(View.GONE);
        chatScrollListener.scrollToPosition(chatLayoutManager, chatAdapter.getItemCount() - 1);
    }

    /**
     * Toggles the chat list and its input label together, then updates the icon and panel width
     * through updateChatToggleUi.
     */
    private void onChatIconClicked(View view) {
        chatOpen = !chatOpen;
        chatContainer.setVisibility(chatOpen ? View.VISIBLE : View.GONE);
        chatInputText.setVisibility(chatOpen ? View.VISIBLE : View.GONE);
        updateChatToggleUi(LivePresenter.getInstance().getCurrentLive());
        if (chatOpen) {
            chatScrollListener.scrollToPosition(chatLayoutManager, chatAdapter.getItemCount() - 1);
        }
    }

    /**
     * Posted with a delay, so the activity may already be gone or finishing when this runs.
     */
    private void finishIfAlive() {
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * The flag is set first so later player states leave this overlay alone. The reload button is
     * hidden, and the activity closes 2000 ms later.
     */
    public final void showNoPermission() {
        noPermission = true;
        onLoadingStateChanged(false);
        exceptionLayout.setVisibility(View.VISIBLE);
        exceptionIcon.setImageResource(R.drawable.live_no_permission);
        exceptionTipText.setText(R.string.live_no_permission_watch);
        reloadButton.setVisibility(View.GONE);
        rootLayout.postDelayed(this::finishIfAlive, 2000L);
    }

    /**
     * Unread = item count - 1 - last seen position. With 10 items and last seen 6 that is 3, so
     * "3" is shown; with 120 items and last seen 5 it is 114, shown as "99+"; 0 or less hides the
     * badge.
     */
    public void updateNewMsgCount() {
        int unreadCount = chatAdapter.getItemCount() - 1 - chatScrollListener.lastPosHasShowed;
        if (unreadCount > 0) {
            newMsgCountText.setVisibility(View.VISIBLE);
            newMsgCountText.setCompoundDrawablePadding(Utils.dip2px(4.0F));
            newMsgCountText.setText(
                getString(R.string.live_new_msg_num, unreadCount > 99 ? "99+" : unreadCount));
        } else {
            newMsgCountText.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps an existing count badge; otherwise it shows the badge as an empty hint with no icon
     * padding.
     */
    public void showNewMsgHint() {
        if (newMsgCountText.getVisibility() == View.VISIBLE) {
            return;
        }
        newMsgCountText.setVisibility(View.VISIBLE);
        newMsgCountText.setText("");
        newMsgCountText.setCompoundDrawablePadding(0);
    }

    /**
     * The player is made GONE rather than INVISIBLE before the no-permission screen appears.
     */
    @Override
    public void onAudienceNoPermission() {
        setPlayerVisibility(View.GONE);
        showNoPermission();
    }

    /**
     * Runs only with more than one item; onResume posts it with a 200 ms delay so the list has
     * laid out first.
     */
    private void scrollChatToBottomIfNeeded() {
        if (chatAdapter.getItemCount() > 1) {
            newMsgCountText.setVisibility(View.GONE);
            chatScrollListener.scrollToPosition(chatLayoutManager, chatAdapter.getItemCount() - 1);
        }
    }

    /**
     * Re-attaches the player on each resume when there is a relay URL, taking it from any earlier
     * parent.
     */
    @Override
    public void onResume() {
        super.onResume();
        LiveRoom room = LivePresenter.getInstance().getCurrentLive();
        if (room != null && !TextUtils.isEmpty(room.getRelayUrl())) {
            attachPlayer(room);
        }
        chatList.postDelayed(this::scrollChatToBottomIfNeeded, 200);
    }

    /**
     * Returns false when the fragment is detached, so callers then take the portrait path.
     */
    public boolean isLandscape() {
        Context context = getContext();
        if (context == null) {
            return false;
        }
        return context.getResources().getConfiguration().orientation ==
            Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * 根据屏幕方向和视频宽高选择缩放模式
     */
    public final void updateVideoScaling() {
        if (player == null) {
            return;
        }
        // Landscape screens and wide videos use mode 1; a portrait screen with a tall or square
        // video uses mode 2. For example, 1280x720 gives mode 1, while 720x1280 or 720x720 in
        // portrait gives mode 2.
        if (isLandscape() || player.getVideoWidth() > player.getVideoHeight()) {
            player.setVideoScalingMode(1);
        } else {
            player.setVideoScalingMode(2);
        }
    }

    /**
     * Static so the delayed task holds only the activity; it unlocks the orientation forced by
     * toggleOrientation.
     */
    public static void restoreSensorOrientation(Activity activity) {
        VoipFacade.logCallInfo(TAG, "恢复sensor");
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    /**
     * Fires while the detector is enabled after a manual toggle. When the physical orientation
     * matches the activity's current one, a restore-to-sensor task is posted with code 97 after
     * 500 ms and the detector is disabled, so rotation follows the sensor again.
     */
    @Override
    public void onOrientationChanged(int targetOrientation) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        VoipFacade.logCallNotice(TAG, " SensorsDataScreenOrientationDetector" +
            " callback onOrientationChanged::" + targetOrientation);
        int activityOrientation = activity.getResources().getConfiguration().orientation;
        if (activityOrientation == targetOrientation) {
            ThreadDispatcher.getInstance().postMainDelayedWhat(() -> restoreSensorOrientation(activity),
                97, 500L);
            orientationDetector.disable();
        }
    }

    /**
     * Muted users get the presenter's mute tips instead of sending. After sending, performClick
     * runs onNewMsgClicked to jump to the newest message even if the badge is hidden.
     */
    @Override
    public void sendMsg(String msg) {
        if (chatMuted) {
            getPresenter().showMuteTips(getActivity());
        } else {
            getPresenter().sendReceipt(msg);
            newMsgCountText.performClick();
        }
    }

    /**
     * Does nothing without a room. A closed chat hides the tips and separator and shrinks the
     * panel to wrap its content; an open chat gives it a fixed 200 dp width. The tips text is
     * disabled when comments are disabled.
     */
    public final void updateChatToggleUi(LiveRoom room) {
        if (room == null) {
            return;
        }
        chatIcon.setImageResource(chatOpen ? R.drawable.icon_live_chat_open :
            R.drawable.icon_live_chat_close);
        if (!chatOpen) {
            chatTipsText.setVisibility(View.GONE);
            chatLine.setVisibility(View.INVISIBLE);
            ConstraintLayout.LayoutParams lp = ((ConstraintLayout.LayoutParams) chatPanel.getLayoutParams());
            lp.endToStart = ConstraintLayout.LayoutParams.UNSET;
            lp.width = ConstraintLayout.LayoutParams.WRAP_CONTENT;
            chatPanel.setLayoutParams(lp);
        } else {
            chatTipsText.setVisibility(View.VISIBLE);
            chatLine.setVisibility(View.VISIBLE);
            chatTipsText.setText(
                getString(room.isCommentDisabled() ? R.string.live_chat_mute : R.string.live_chat_unmute));
            chatTipsText.setTextColor(Color.parseColor("#FFFFFF"));
            chatTipsText.setEnabled(!room.isCommentDisabled());
            ConstraintLayout.LayoutParams lp = ((ConstraintLayout.LayoutParams) chatPanel.getLayoutParams());
            lp.endToStart = ConstraintLayout.LayoutParams.UNSET;
            lp.width = Utils.dip2px(200f);
            chatPanel.setLayoutParams(lp);
        }
    }
}
