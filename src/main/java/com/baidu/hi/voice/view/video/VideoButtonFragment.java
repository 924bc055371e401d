/*
 * Drives the button and overlay layer of a call screen: it inflates the toolbar, call buttons,
 * incoming-call panel, recording indicator and captions view, and routes their clicks through
 * onClick to a VideoButtonPresenter or to singleton call presenters. The presenter and the
 * call-state listeners push state back through the VideoButtonView methods, chiefly
 * renderIncomingUi, renderOutUi and renderActiveUi, which switch whole groups of views between the
 * incoming and active button sets. onCreateView registers the fragment on the Otto bus and with
 * InCallPresenter, JaldeNiaPresenter and MeetingChatManager, and onDestroyView removes each of
 * those registrations. Orientation margins are reapplied through onConfigurationChanged, which the
 * render methods also call directly after they change visibility.
 */
package com.baidu.hi.voice.view.video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;

import app.feature.MeetingToggles;

import app.permission.PermissionUtil;

import com.airbnb.lottie.LottieAnimationView;
import com.baidu.hi.R;
import com.baidu.hi.activities.About;
import com.baidu.hi.bubbleview.BubbleRelativeLayout;
import com.baidu.hi.bubbleview.BubbleStyle;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.logic.SettingLogic;
import com.baidu.hi.logic.anonymous.AnonymousJoinConfLogic;
import com.baidu.hi.logic.anonymous.CloseVerifyOtto;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.ThrottleGate;
import com.baidu.hi.utils.TipsUtils;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.utils.StatusBarUtil;
import com.baidu.hi.voice.ai.record.view.RecordCaptionsView;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.entities.ConferenceMember;
import com.baidu.hi.voice.otto.FullScreenEvent;
import com.baidu.hi.voice.otto.ReplaceCameraCloseEvent;
import com.baidu.hi.voice.otto.ShowOrHideButtonEvent;
import com.baidu.hi.voice.otto.StartShareScreenEvent;
import com.baidu.hi.voice.otto.VideoDingEvent;
import com.baidu.hi.voice.persenter.VideoPresenter;
import com.baidu.hi.voice.persenter.ConferenceListeners;
import com.baidu.hi.voice.persenter.InterviewEntrancePresenter;
import com.baidu.hi.voice.persenter.MemberStateHelper;
import com.baidu.hi.voice.persenter.InCallPresenter;
import com.baidu.hi.voice.persenter.VideoButtonPresenter;
import com.baidu.hi.voice.record.widget.ConfMemberGridView;
import com.baidu.hi.voice.utils.VoiceDaemonService;
import com.baidu.hi.voice.view.BaseFragment;
import com.baidu.hi.voice.whiteboard.viewmodel.WhiteBoardStateViewModel;
import com.baidu.hi.voice.widget.DrawableCenterTextView;
import com.baidu.hi.voice.widget.VoipNetworkDetailView;
import com.baidu.hi.voip.VoipContext;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.squareup.otto.Subscribe;

import account2.AccountManager2;

import app.chat.ChatMessage;
import app.chat.ChatMessageList;

import app.meeting.MeetingChatManager;

import app.meeting.state2.ParticipantRegistry;
import app.meeting.state2.VideoBean;

import app.messaging.AudioModeProvider;
import app.messaging.ConferenceDbProvider;
import app.messaging.ServerRecordDebug;
import app.messaging.VoipFacade;
import app.messaging.VoiceReportHelper;
import app.messaging.ThreadDispatcher;
import app.messaging.VoiceUtils;

import app.util3.OttoBusUtil;

import chat.event.ChatListener;
import chat.event.ChatNotifier;

import util.DisplayUtil;

import java.util.List;

import meeting2.InterviewLogic;

import galrator.JaldeNiaDispatch;
import galrator.JaldeNiaListener;
import galrator.JaldeNiaPresenter;

/**
 * 通话界面
 *
 */
public class VideoButtonFragment extends BaseFragment<VideoButtonPresenter, VideoButtonPresenter.VideoButtonView>
        implements VideoButtonPresenter.VideoButtonView, View.OnClickListener,
        ConferenceListeners.VideoStateListener, ConferenceListeners.AdminChangeListener, JaldeNiaListener,
        ChatListener, ConferenceListeners.PstnStateListener {

    public static final String LOG_TAG = "VideoButtonFragment";
    public ConstraintLayout rootView;
    public TextView nameText;
    public ImageView selfNetworkIcon;

    public Button moreButton;

    //video_conf_moderator
    public TextView incomingModerator;

    //video_incoming_call_multi_conf_nums
    public TextView incomingNumberCount;
    public TextView incomingTheme;
    public LinearLayout incomingLayout;
    public TextView incomingInviter;
    public TextView incomingDesc;
    public TextView divide;
    // 全体成员数量
    public TextView allMemberCount;
    public TextView cidToolbar;
    public ConstraintLayout btnsActive;
    public ConstraintLayout btnsIncoming;
    public TextView descText;
    public Button muteButton;
    public Button cancelButton;
    public Button cameraButton;
    public Button cameraIncomingButton;

    public TextView waitingTop;

    public TextView waitingBottom;

    public View waitingLayout;

    public DrawableCenterTextView acceptButton;
    public TextView timeText;
    public SimpleDraweeView avatar;

    public DrawableCenterTextView cancelIncomingButton;
    //参会人数
    public TextView membersCount;
    public Button addMemberButton;
    //成员列表
    public ConfMemberGridView memberGrid;
    public ConstraintLayout toolBar;
    public VoipNetworkDetailView networkDetailPanel;

    public TextView smallTips;

    public Button muteIncomingButton;
    public TextView multiName;

    public TextView nameToolbar;

    public View debugRecordSetting;

    public ImageView speakerIcon;
    public ImageView smallViewIcon;

    /**
     * Holds the Wi-Fi quality popup; it is set back to null only by dismissWifiPopup, so a popup
     * closed some other way stays referenced but reports not showing, which showWifiTips treats as
     * free.
     */
    public PopupWindow wifiQualityPopup;
    /**
     * Holds the recording-tips popup under the same rule as wifiQualityPopup: dismissRecordTips
     * nulls it, and showRecordTips reuses the slot once it is not showing.
     */
    public PopupWindow recordTipsWindow;
    /**
     * Created lazily by ensureRecordGuideHelper, either right away from renderActiveUi or later
     * through the InterviewLogic listener; it stays null until one of those runs.
     */
    public InterviewEntrancePresenter recordGuideHelper;
    //实时字幕
    public RecordCaptionsView captionsView;

    //录制按钮
    public ImageView recordArrow;
    public LinearLayout recordingLayout;
    public LottieAnimationView recordingAnimation;
    public TextView recordingText;

    public ImageView moreMenuNewGuide;

    public ImageView moreMenuRedDot;
    public ImageView aiRedDot;
    public ImageView changeCameraIcon;
    public BubbleRelativeLayout moreMenuGuideBubble;
    /**
     * Inflated on first use from a ViewStub in showInterviewGuide, so it is null until a
     * camera-off state has met that method's conditions.
     */
    public BubbleRelativeLayout interviewGuideBubble;
    public ImageView dingIcon;

    public WhiteBoardStateViewModel whiteBoardViewModel;

    /**
     * Read from preferences when the fragment is constructed and flipped to true, and persisted,
     * on the first "more" click that finds the guide icon visible. It gates both the new-icon
     * guide and the message red dot.
     */
    public boolean moreMenuGuideDismissed = PreferenceUtil.isNewIconConfMoreTipClosed();//已经看过了页面单击更多后就不显示

    /**
     * Passed to ThrottleGate as the gate key for camera clicks, in place of the class key that the
     * cancel, accept, mute and more buttons pass.
     */
    public static final String TOGGLE_CAMERA_TAG = "toggle_camera";

    public TextView bmCloseButton;
    public FrameLayout titleFrame;

    public Group bookingMeetingGroup;
    public TextView bookingMeetingDesc;
    public TextView bookingMeetingDescSubject;
    public TextView bookingMeetingJoin;
    public TextView meetingSubjectText;

    @NonNull
    @Override
    public VideoButtonPresenter createPresenter() {
        // Creates the presenter instance that getPresenter() returns in the click and dialog
        // handlers below.
        return new VideoButtonPresenter();
    }

    @Override
    public VideoButtonPresenter.VideoButtonView getUi() {
        // Hands this fragment to the presenter as its view, so every VideoButtonView callback
        // lands in the methods below.
        return this;
    }

    /**
     * Each margin setter casts to ConstraintLayout.LayoutParams, so the view must be a direct
     * child of a ConstraintLayout or the cast throws. A null view is ignored, which covers views
     * not yet looked up. Reassigning the params makes the view request a new layout.
     */
    public final void setRightMargin(View view, int margin) {
        if (view == null) {
            return;
        }
        final ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) view.getLayoutParams();
        layoutParams.rightMargin = margin;
        view.setLayoutParams(layoutParams);
    }

    public final void setLeftMargin(View view, int margin) {
        if (view == null) {
            return;
        }
        final ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) view.getLayoutParams();
        layoutParams.leftMargin = margin;
        view.setLayoutParams(layoutParams);
    }

    public final void setTopMargin(View view, int margin) {
        if (view == null) {
            return;
        }
        final ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) view.getLayoutParams();
        layoutParams.topMargin = margin;
        view.setLayoutParams(layoutParams);
    }

    public final void setBottomMargin(View view, int margin) {
        if (view == null) {
            return;
        }
        final ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) view.getLayoutParams();
        layoutParams.bottomMargin = margin;
        view.setLayoutParams(layoutParams);
    }

    public boolean isCaptionsShow() {
        // Throws if called before onCreateView has looked up captionsView.
        return captionsView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void openOrCloseCaptionsPanel(boolean isOpen) {
        // Does nothing without a current call, with the captions toggle off, or when
        // InterviewLogic asks for a page jump. Otherwise the open or close is posted to the
        // captions view's message queue, while the arrow image changes immediately.
        final Call call = InCallPresenter.getInstance().getCall();
        if (call == null) {
            return;
        }
        if (!MeetingToggles.isRecordCaptionsEnabled()) { //实时字幕未开启
            return;
        }
        if (InterviewLogic.needInterviewJumpPage()) {
            return;
        }
        captionsView.post(() -> openCaptionsPanel(isOpen, call));
        recordArrow.setImageResource(isOpen ? R.drawable.icon_recording_up_arrow : R.drawable.icon_recording_down_arrow);

    }

    @Override
    public void changeAudioMode(int newMode) {
        // Only refreshes the icons; the actual audio route is changed elsewhere.
        updateAudioRouteIcons(newMode);
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(final View v) {
        // Every click is dropped once the call is gone or disconnected, so no button here acts on
        // a finished call.
        final Call call = InCallPresenter.getInstance().getCall();
        if (call == null || call.getState() == Call.State.DISCONNECTED) {
            VoipFacade.logCallNotice(LOG_TAG, "onClick call is null || disconnected.");
            return;
        }

        switch (v.getId()) {
            case R.id.cancel:
                // Hang-up, decline, accept and booking join all pass the class as the gate key
                // with a 2000 ms interval, so a double tap does not end or accept twice.
                if (ThrottleGate.getOrCreate(VideoButtonFragment.class, 2000).allow()) {
                    getPresenter().endCallClicked();
                }
                break;
            case R.id.cancel_incoming:
                if (ThrottleGate.getOrCreate(VideoButtonFragment.class, 2000).allow()) {
                    getPresenter().endCallClicked();
                }
                break;
            case R.id.accept:
            // Joining a booked meeting takes the same accept path as the incoming accept button.
            case R.id.booking_meeting_join:
                //接受按钮等2秒防抖
                if (ThrottleGate.getOrCreate(VideoButtonFragment.class, 2000).allow()) {
                    getPresenter().acceptCallClicked();
                }
                break;
            case R.id.bm_close:
                // For anonymous users a confirmation dialog comes first. Confirming posts
                // CloseVerifyOtto and ends the call; the other button ends nothing. The break
                // skips the unconditional endActiveCall below.
                if (AnonymousJoinConfLogic.getInstance().isAuthorized()) {
                    DialogLogic.getInstance().showNullableTopDialog(getString(R.string.login_confirm),
                            getString(R.string.cancel), getString(R.string.ok), new DialogLogic.DialogListener() {
                                @Override
                                public boolean rightLogic() {
                                    OttoBusUtil.postAsync(new CloseVerifyOtto());
                                    InCallPresenter.getInstance().endActiveCall();
                                    return true;
                                }

                                @Override
                                public boolean leftLogic() {
                                    return true;
                                }
                            });
                    break;
                }
                InCallPresenter.getInstance().endActiveCall();
                break;
            case R.id.mute_incoming:
                getPresenter().toggleBookingMeetingMute();
                break;
            case R.id.camera_incoming:
                getPresenter().toggleBookingMeetingCamera();
                break;
            case R.id.mute:
                //静音切换等防抖，防止频繁切换改变状态
                if (ThrottleGate.getOrCreate(VideoButtonFragment.class, 500).allow()) {
                    getPresenter().toggleMute();
                }
                break;
            case R.id.camera:
                //摄像头切换等500防抖，防止连续切换没执行完
                if (!ThrottleGate.getOrCreate(TOGGLE_CAMERA_TAG, 500).allow()) {
                    return;
                }
                if (!PermissionUtil.hasCameraAndStorage(VoipContext.appContext)) {
                    VoipFacade.logCallNotice(LOG_TAG, "没有摄像头权限");
                    VoiceUtils.requestPermissionOn(null, false);
                    return;
                }
                // The event carries the bottom edge of smallTips in its parent: for a top of 120
                // px and a height of 40 px it sends 160.
                OttoBusUtil.postAsync(new ReplaceCameraCloseEvent(smallTips.getTop() + smallTips.getHeight()));
                getPresenter().toggleMute();
                break;
            case R.id.change_camera:
                getPresenter().toggleCameraDevice();
                break;
            case R.id.speaker:
            case R.id.speaker_incoming:
                // With a Bluetooth headset connected the user picks the route from a dialog, since
                // a plain toggle cannot reach all three outputs.
                if (Utils.isBluetoothHeadsetConnected()) {
                    showBluetoothDialog();
                    return;
                }
                getPresenter().toggleSpeakerphone(speakerIcon, speakerIncomingIcon);
                break;
            case R.id.small_view:
                // The flag on VideoActivity is set before finish so the host knows to show its
                // floating window; other hosts just finish.
                final Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                if (activity instanceof VideoActivity) {
                    ((VideoActivity) activity).setWillShowFloatingWindow(true);
                }
                activity.finish();
                break;
            case R.id.add_member:
                getPresenter().onAddMemberClicked(getActivity());
                break;
            case R.id.encrypt_type_toolbar:
                // The tips text depends on whether the local user started the call and on
                // call.isRecording(), which also picks the e2e encrypt icon elsewhere. Only the
                // initiator gets the second content line; others pass null.
                if (!MeetingToggles.isEncryptEnhancedEnabled()) {
                    return;
                }
                if (call.isSelfInitiator()) {
                    TipsUtils.getInstance().showTipsWithSpans(getActivity(), encryptTypeIcon,
                            call.isRecording() ? getString(R.string.voip_e2e_self_tips)
                                    : getString(R.string.voip_normal_self_tips)
                            , getString(R.string.voip_encrypt_content_tips));
                } else {
                    TipsUtils.getInstance().showTipsWithSpans(getActivity(), encryptTypeIcon,
                            call.isRecording() ? getString(R.string.voip_e2e_other_tips) :
                                    getString(R.string.voip_normal_other_tips), null);
                }
                break;
            case R.id.img_self_network_icon:
                if (networkDetailPanel.isShow()) {
                    networkDetailPanel.close();
                } else {
                    networkDetailPanel.open();
                }
                break;
            case R.id.ding:
                // The tag depends on the first flag that is set on the big-view member, checked in
                // the order locked, speaking, moderator. A member both speaking and moderator gets
                // "local_float_ku_share"; a member with none of them keeps "local_float_picture".
                final VideoBean videoBean = VideoPresenter.getInstance().getBigBean();
                if (videoBean == null) {
                    return;
                }
                String tag = "local_float_picture";
                final ConferenceMember member = videoBean.member;
                if (member.locked) {
                    tag = "local_float_picture_screen";
                } else if (member.speaking) {
                    tag = "local_float_ku_share";
                } else if (member.moderator) {
                    tag = "local_float_white_board_share";
                }
                final VideoDingEvent videoDingEvent = new VideoDingEvent(tag, member);
                VideoPresenter.getInstance().showMember(videoDingEvent);
                break;
            case R.id.ll_recording:
                //录制按钮
                openOrCloseCaptions(!captionsView.isShowing(), false);
                break;
            case R.id.more:

                //防抖
                if (ThrottleGate.getOrCreate(VideoButtonFragment.class, 1000).allow() && getActivity() != null) {
                    final VideoActivity videoActivity = (VideoActivity) getActivity();
                    videoActivity.showOrHideMoreMenu(true);
                }
                if (moreMenuNewGuide.getVisibility() == View.VISIBLE) {
                    moreMenuNewGuide.setVisibility(View.GONE);
                    //记下来
                    PreferenceUtil.setNewIconConfMoreTipClosed();
                    moreMenuGuideDismissed = true;
                }
                moreMenuRedDot.setVisibility(View.GONE);
                final ChatMessageList chatMessageList = MeetingChatManager.getInstance().getCurrentChat();
                if (chatMessageList != null) {
                    chatMessageList.loading = false;
                }
                hideMoreMenuGuide();
                JaldeNiaPresenter.getInstance().setMoreRedDotVisible(false);
                break;
            default:
                break;
        }
    }

    /**
     * 隐藏按钮栏
     */
    public static void postHideButtons() {
        // Static so it can be scheduled with postDelayed without holding the fragment. The event
        // reaches showOrHideButtons through the Otto bus, which ignores it unless the call is
        // active.
        OttoBusUtil.postAsync(new ShowOrHideButtonEvent(false));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false; the fragment manager adds the returned root to the
        // container.
        rootView = (ConstraintLayout) inflater.inflate(R.layout.fragment_video_button, container, false);
        toolBar = rootView.findViewById(R.id.tool_bar);

        topLayout = rootView.findViewById(R.id.top);
        // Pushes the toolbar below the status bar; applyPortraitLayout repeats this on every
        // portrait layout pass.
        StatusBarUtil.applyStatusBarTopMargin(toolBar, 0);

        muteButton = rootView.findViewById(R.id.mute);
        muteButton.setOnClickListener(this);

        cancelButton = rootView.findViewById(R.id.cancel);
        cancelButton.setOnClickListener(this);

        cameraButton = rootView.findViewById(R.id.camera);
        cameraButton.setOnClickListener(this);

        cameraIncomingButton = rootView.findViewById(R.id.camera_incoming);
        cameraIncomingButton.setOnClickListener(this);

        acceptButton = rootView.findViewById(R.id.accept);
        acceptButton.setOnClickListener(this);

        cancelIncomingButton = rootView.findViewById(R.id.cancel_incoming);
        cancelIncomingButton.setOnClickListener(this);

        addMemberButton = rootView.findViewById(R.id.add_member);
        addMemberButton.setOnClickListener(this);

        descText = rootView.findViewById(R.id.desc);
        bmCloseButton = rootView.findViewById(R.id.bm_close);
        bmCloseButton.setOnClickListener(this);
        bookingMeetingGroup = rootView.findViewById(R.id.booking_meeting_middle);
        meetingSubjectText = rootView.findViewById(R.id.meeting_subject);
        bookingMeetingDesc = rootView.findViewById(R.id.booking_meeting_desc);
        bookingMeetingDescSubject = rootView.findViewById(R.id.booking_meeting_desc_subject);
        bookingMeetingJoin = rootView.findViewById(R.id.booking_meeting_join);
        bookingMeetingJoin.setOnClickListener(this);

        muteIncomingButton = rootView.findViewById(R.id.mute_incoming);
        muteIncomingButton.setOnClickListener(this);
        changeCameraIcon = rootView.findViewById(R.id.change_camera);
        changeCameraIcon.setOnClickListener(this);
        speakerIcon = rootView.findViewById(R.id.speaker);
        speakerIcon.setOnClickListener(this);
        smallViewIcon = rootView.findViewById(R.id.small_view);
        smallViewIcon.setOnClickListener(this);
        nameText = rootView.findViewById(R.id.name);
        avatar = rootView.findViewById(R.id.avatar);
        timeText = rootView.findViewById(R.id.time);
        smallTips = rootView.findViewById(R.id.small_tips);
        memberGrid = rootView.findViewById(R.id.member_grid);
        memberGrid.setTitleColor(R.color.L_11);
        // Member avatars in the incoming and outgoing grid are drawn at 41 dp.
        memberGrid.setImageSize(Utils.dpToPx(41));

        membersCount = rootView.findViewById(R.id.members_count);

        nameToolbar = rootView.findViewById(R.id.name_toolbar);
        encryptTypeIcon = rootView.findViewById(R.id.encrypt_type_toolbar);
        encryptTypeIcon.setOnClickListener(this);

        titleFrame = rootView.findViewById(R.id.title);
        // The title and encrypt icon sit 10 dp below the top inset; applyPortraitLayout applies
        // the same values, and applyLandscapeLayout drops the inset.
        setTopMargin(titleFrame, DisplayUtil.getTopInsetPx(getContext()) + Utils.dpToPx(10));
        setTopMargin(encryptTypeIcon, DisplayUtil.getTopInsetPx(getContext()) + Utils.dpToPx(10));
        cidToolbar = rootView.findViewById(R.id.cid_toolbar);

        debugRecordSetting = rootView.findViewById(R.id.debug_record_setting);
        allMemberCount = rootView.findViewById(R.id.incall_all_member_count);
        divide1 = rootView.findViewById(R.id.divide1);
        btnsIncoming = rootView.findViewById(R.id.btns_incoming);
        btnsActive = rootView.findViewById(R.id.btns_active);

        dingIcon = rootView.findViewById(R.id.ding);
        dingIcon.setOnClickListener(this);
        // Restores the ding icon from VideoPresenter, so a recreated view matches the current
        // sharing state.
        dingIcon.setVisibility(VideoPresenter.getInstance().isDingVisible() ? View.VISIBLE : View.GONE);

        multiName = rootView.findViewById(R.id.multi_name);
        // These registrations are undone in onDestroyView; any of these sources can call back from
        // here on.
        OttoBusUtil.registerAsync(this);
        final VideoPresenter presenter = VideoPresenter.getInstance();
        // Syncs the camera, mic and camera-switch icons with the current state before any change
        // callback arrives. setCameraState may also try to show the interview guide.
        setCameraState(presenter.isCameraMuted());
        setMuteState(AudioModeProvider.getInstance().isMuted());
        setChangeCameraVisible(!presenter.isCameraMuted());
        InCallPresenter.getInstance().addCallListener(this);
        JaldeNiaPresenter.getInstance().addListener(this);
        MeetingChatManager.getInstance().addListener(this);
        InCallPresenter.getInstance().addPstnStateListener(this);
        moreButton = rootView.findViewById(R.id.more);
        moreButton.setOnClickListener(this);
        speakerIncomingIcon = rootView.findViewById(R.id.speaker_incoming);
        speakerIncomingIcon.setOnClickListener(this);
        divide = rootView.findViewById(R.id.divide);

        recordingLayout = rootView.findViewById(R.id.ll_recording);
        recordingAnimation = rootView.findViewById(R.id.recording_animate);
        recordingText = rootView.findViewById(R.id.tv_recording);
        recordArrow = rootView.findViewById(R.id.img_record_arrow);
        recordingLayout.setOnClickListener(this);
        captionsView = rootView.findViewById(R.id.video_captions);
        // The host activity must implement JaldeNiaListener, or this cast throws. The "more"
        // click likewise assumes the host is a VideoActivity.
        captionsView.setRecordingChangedListener((JaldeNiaListener) getActivity());

        incomingLayout = rootView.findViewById(R.id.layout_meeting_incoming);
        incomingInviter = rootView.findViewById(R.id.tv_meeting_incoming_inviter);
        incomingTheme = rootView.findViewById(R.id.tv_meeting_incoming_theme);
        incomingNumberCount = rootView.findViewById(R.id.tv_meeting_incoming_number_count);
        incomingModerator = rootView.findViewById(R.id.tv_meeting_incoming_moderator);
        incomingDesc = rootView.findViewById(R.id.tv_meeting_incoming_desc);
        waitingTop = rootView.findViewById(R.id.tv_waiting_top);
        waitingBottom = rootView.findViewById(R.id.tv_waiting_bottom);
        waitingLayout = rootView.findViewById(R.id.la_waiting);

        selfNetworkIcon = rootView.findViewById(R.id.img_self_network_icon);
        selfNetworkIcon.setOnClickListener(this);
        networkDetailPanel = rootView.findViewById(R.id.video_network_detail_panel);

        moreMenuNewGuide = rootView.findViewById(R.id.img_more_menu_new_guide);

        moreMenuRedDot = rootView.findViewById(R.id.img_more_menu_red_dot);
        // The red dot is a generated 6 dp circle.
        final Drawable circleDrawable = VoiceUtils.createCircleDrawable(Utils.dpToPx(6), 0);
        moreMenuRedDot.setImageDrawable(circleDrawable);

        aiRedDot = rootView.findViewById(R.id.img_more_menu_ai_red_dot);
        //内部包模式信息显示
        if (SettingLogic.getInstance().isAlwaysOff()) {
            debugRecordSetting.setVisibility(View.VISIBLE);
            cidToolbar.setVisibility(View.VISIBLE);
            debugRecordSetting.setOnClickListener(this::openRecordSettings);
        } else {
            debugRecordSetting.setVisibility(View.GONE);
            cidToolbar.setVisibility(View.GONE);
        }

        if (AnonymousJoinConfLogic.getInstance().isAuthorized()) {
            AnonymousJoinConfLogic.getInstance().reportLeave();
        }

        // Applies the current PSTN state last, after every button it enables or disables has been
        // looked up.
        onPstnStateChanged(VoiceDaemonService.getCallState());
        return rootView;
    }

    private void openRecordSettings(final View v) {
        // Passes the current call, which may be null if the call ended before the tap.
        ServerRecordDebug.showCallRecordDialog(InCallPresenter.getInstance().getCall(), debugRecordSetting.getContext());
    }

    @Override
    public void showIncomingOutgoingCallMembers(boolean needShow, List<ConferenceMember> list) {
        // The grid shows only for needShow in portrait with more than one member. Title and list
        // are filled even when the grid stays hidden for orientation or size, so a later portrait
        // pass can reveal a populated grid. When needShow is false, list.size() is never
        // evaluated, so a null list is accepted then.
        int orientation = getResources().getConfiguration().orientation;
        boolean isVisible = needShow && orientation == Configuration.ORIENTATION_PORTRAIT && list.size() > 1;
        memberGrid.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        if (!needShow) {
            return;
        }
        memberGrid.setTitle(getString(R.string.video_member));
        memberGrid.setList(list);
    }

    @Override
    public void onAdminChange(ConferenceMember member) {

    }

    @Override
    public void setHeaderIconVisible(boolean isShow) {
        // INVISIBLE keeps the avatar's space so views constrained to it do not move.
        avatar.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void setChangeCameraVisible(boolean isShow) {
        changeCameraIcon.setVisibility(isShow ? View.VISIBLE : View.GONE);

    }

    @Override
    public void updateJoingConnectingDesc(final String desc) {
        // Single-role calls show the text inside the incoming panel; other calls show it in
        // descText, which is made visible first.
        final Call call = InCallPresenter.getInstance().getCall();
        if (call == null) {
            return;
        }
        if (call.isSingleRole()) {
            incomingDesc.setText(desc);
        } else {
            descText.setVisibility(View.VISIBLE);
            descText.setText(desc);
        }
    }

    @Override
    public void setEncryptType(final boolean isE2E) {
        encryptTypeIcon.setImageResource(isE2E ? R.drawable.voip_e2e_encrypt_icon : R.drawable.voip_normal_encrypt_icon);
    }

    @Override
    public void updateVideoDingState(final boolean isShow) {
        dingIcon.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void resetWaitingMasterUi() {
        addMemberButton.setVisibility(View.VISIBLE);
        moreButton.setVisibility(View.VISIBLE);
        waitingBottom.setVisibility(View.GONE);
        waitingTop.setVisibility(View.GONE);
        waitingLayout.setVisibility(View.GONE);
    }

    @Override
    public void setWaitingMasterUi(String username) {
        // Anonymous users never get the small-window button while waiting. The add-member and more
        // buttons are hidden until resetWaitingMasterUi runs.
        if (AnonymousJoinConfLogic.getInstance().isAuthorized()) {
            smallViewIcon.setVisibility(View.GONE);
        } else {
            smallViewIcon.setVisibility(View.VISIBLE);
        }
        addMemberButton.setVisibility(View.GONE);
        moreButton.setVisibility(View.GONE);
        waitingBottom.setText(username);
        waitingBottom.setVisibility(View.VISIBLE);
        waitingTop.setVisibility(View.VISIBLE);
        waitingLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onMasterJoin() {
        // Changes only the top waiting text; the layout stays up until resetWaitingMasterUi hides
        // it.
        waitingTop.setText(R.string.conf_join_soon);
    }

    private void showWifiTips(Call call) {
        // Runs only while the fragment is attached and no popup is showing. call.busy is set
        // before the popup is created, even if creation throws, and nothing here clears it, so
        // showWifiQualityPopup will not schedule another popup for this call. Dismissal is
        // scheduled for 5 seconds later in every case.
        if (isAdded()) {
            if (wifiQualityPopup == null || !wifiQualityPopup.isShowing()) {
                try {
                    call.busy = true;
                    wifiQualityPopup = TipsUtils.getInstance().showWifiQualityTips(requireActivity(), rootView);
                } catch (Exception e) {
                    LogUtil.e(LOG_TAG, "", e);
                }
                rootView.postDelayed(this::dismissWifiPopup, 5000);
            }
        }
    }

    @Override
    public void showWifiQualityPopup() {
        // The popup is posted to the root view so it is built on the UI thread after pending
        // layout, when rootView has a size to anchor to.
        final Call call = InCallPresenter.getInstance().getCall();
        if (call != null && !call.busy) {
            rootView.post(() -> showWifiTips(call));
            return;
        }
        VoipFacade.logCallNotice(LOG_TAG, "call is null or hasShowWifiTips");
    }

    @Override
    public void updateSelfNetWorkStatus(@DrawableRes int id) {
        // The icon is applied as a background, and the detail panel refreshes its data on every
        // status change, open or not.
        selfNetworkIcon.setVisibility(View.VISIBLE);
        selfNetworkIcon.setBackgroundResource(id);
        networkDetailPanel.updateNetworkDetailData();
    }

    @Override
    public void onNewMsgRedDotTipsShow(boolean needShow) {
        // Goes through updateMoreMenuRedDot, so the dot still obeys the guide and AI-dot rules.
        updateMoreMenuRedDot(needShow);
    }

    @Override
    public void setCallElapsedTime(String time) {
        timeText.setVisibility(View.VISIBLE);
        timeText.setText(time);
    }

    @Override
    public void updateSmallTips(boolean isShow, String tips) {
        // The text is replaced even when hiding, so the next show starts with this text.
        smallTips.setVisibility(isShow ? View.VISIBLE : View.GONE);
        smallTips.setText(tips);
    }

    @Override
    public void setMuteState(boolean isMuteOn) {
        // Updates both the active and incoming buttons so the pre-join screen and the in-call bar
        // agree.
        if (isMuteOn) {
            muteButton.setBackgroundResource(R.drawable.video_mute_tab_selector);
            muteIncomingButton.setBackgroundResource(R.drawable.video_mute_selector);
        } else {
            muteButton.setBackgroundResource(R.drawable.video_unmute_tab_selector);
            muteIncomingButton.setBackgroundResource(R.drawable.video_unmute_selector);
        }
    }

    @Override
    public void setCameraState(boolean isMuteOn) {
        // Turning the camera off is also the trigger for the interview camera guide, and turning
        // it on hides that guide.
        if (isMuteOn) {
            cameraButton.setBackgroundResource(R.drawable.video_camera_mute_tab_selector);
            cameraIncomingButton.setBackgroundResource(R.drawable.video_camera_mute_selector);
            showInterviewGuide();
        } else {
            cameraButton.setBackgroundResource(R.drawable.video_camera_unmute_tab_selector);
            cameraIncomingButton.setBackgroundResource(R.drawable.video_camera_unmute_selector);
            hideInterviewGuide();
        }
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void showNameAndMute(String name, boolean isMuteOn) {
        // The mute drawable is the start drawable of the toolbar name; 0 clears it. The call-id
        // and short-name updates below run only while the call is ACTIVE.
        nameToolbar.setText(name);
        nameToolbar.setCompoundDrawablesRelativeWithIntrinsicBounds(
                (isMuteOn ? R.drawable.video_mute_small : 0), 0, 0, 0);
        final Call call = InCallPresenter.getInstance().getCall();

        if (call != null && call.getState() == Call.State.ACTIVE) {
            cidToolbar.setText(String.valueOf(call.getCallId()) + VideoPresenter.getInstance().cidSuffix);
            // Calls that cannot invite also show a shortened name in multiName, with its own mute
            // drawable, and the divider.
            if (call.canInvite()) {
                nameToolbar.setText(name);
            } else {
                setShortName(name);
                nameToolbar.setText(name);
                if (isMuteOn) {
                    multiName.setCompoundDrawablesRelativeWithIntrinsicBounds(
                            R.drawable.video_mute_small, 0, 0, 0);
                } else {
                    multiName.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                }

                multiName.setVisibility(View.VISIBLE);
                divide.setVisibility(View.VISIBLE);
            }
        }
    }

    public final void setShortName(@Nullable String name) {
        // Null becomes empty. Names over 3 chars keep their first 3 plus an ellipsis: "Alexander"
        // becomes "Ale..."; "Bob" is kept whole.
        if (name == null) {
            name = "";
        }
        if (name.length() > 3) {
            name = name.substring(0, 3) + "...";
        }
        multiName.setText(name);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void updateDisplayName(boolean hasWindow, String text) {
        // In single-role calls with a window, text over 5 chars is cut to 5 plus an ellipsis
        // before it goes into the inviter string: "Christopher" becomes "Chris...". The toolbar
        // below then receives that cut text too, while hasWindow false leaves the text whole.
        final Call call = InCallPresenter.getInstance().getCall();
        if (call == null) {
            return;
        }
        if (hasWindow) {
            if (call.isSingleRole()) {
                if (!TextUtils.isEmpty(text)) {
                    if (text.length() > 5) {
                        text = text.substring(0, 5) + "...";
                    }
                } else {
                    text = "";
                }
                //video_conf_inviter
                incomingInviter.setText(getString(R.string.video_conf_inviter, text));
            } else {
                nameText.setVisibility(View.VISIBLE);
                nameText.setText(text);
            }
        } else {
            nameText.setVisibility(View.GONE);
        }

        // Toolbar and call-id updates happen only in ACTIVE, matching showNameAndMute.
        if (call.getState() == Call.State.ACTIVE) {
            cidToolbar.setText(String.valueOf(call.getCallId()) + VideoPresenter.getInstance().cidSuffix);
            if (call.canInvite()) {
                nameToolbar.setText(text);
            } else {
                setShortName(text);
                nameToolbar.setText(text);
                multiName.setVisibility(View.VISIBLE);
                divide.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void updateDesc(String desc) {
        // When descText is hidden the same text is also shown as a short toast, so the message is
        // not lost.
        incomingLayout.setVisibility(View.GONE);
        descText.setText(desc);
        if (descText.getVisibility() != View.VISIBLE) {
            Utils.postToastTextShort(desc);
        }
    }

    @Override
    public void setMute(boolean isMuteOn, int memberFlag) {
        // The mute icon comes from the member flag through ConferenceMember.isMuteOrOnly; the
        // isMuteOn argument is not read.
        setMuteState(ConferenceMember.isMuteOrOnly(memberFlag));
    }

    @Override
    public SimpleDraweeView getHeaderImageView() {
        return avatar;
    }

    @Override
    public void renderIncomingUi(Call call) {
        // Single-role calls fill the incoming panel: moderator name cut to 5 chars plus ellipsis,
        // member count and subject. Other calls describe the call in descText, with a fixed string
        // for exactly two members and a formatted count otherwise.
        if (call == null) {
            return;
        }
        if (call.isSingleRole()) {
            incomingLayout.setVisibility(View.VISIBLE);
            String name = ConferenceDbProvider.getInstance().getTopicName(call.getFocusUid());
            if (!TextUtils.isEmpty(name)) {
                if (name.length() > 5) {
                    name = name.substring(0, 5) + "...";
                }
            } else {
                name = "";
            }
            incomingModerator.setText(getString(R.string.video_conf_moderator, name));
            incomingNumberCount.setText(getString(R.string.video_incoming_call_multi_conf_nums,
                    call.getMembers().size()));
            incomingTheme.setText(call.getSubject());
            avatar.setVisibility(View.INVISIBLE);
            descText.setVisibility(View.INVISIBLE);
        } else {
            if (call.getMembers().size() == 2) {
                descText.setText(R.string.video_incoming_call_waiting_join_double);
            } else {
                descText.setText(String.format(getResources().getString(R.string.video_incoming_call_multi),
                        call.getMembers().size()));
            }
            avatar.setVisibility(View.VISIBLE);
        }
        // Calls that can invite never show the grid here; others show it in portrait, and the
        // layout pass below settles it again for the current orientation.
        if (call.canInvite()) {
            memberGrid.setVisibility(View.GONE);
        } else {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                memberGrid.setVisibility(View.VISIBLE);
            }
        }
        // Runs for both branches above, so descText ends up visible whatever the single-role
        // branch set.
        descText.setVisibility(View.VISIBLE);
        smallViewIcon.setVisibility(View.VISIBLE);
        speakerIcon.setVisibility(View.GONE);
        btnsActive.setVisibility(View.GONE);
        btnsIncoming.setVisibility(View.VISIBLE);
        // Re-applies the orientation margins after the visibility changes; in portrait the member
        // grid rule there only shows the grid for INCOMING calls that cannot invite.
        onConfigurationChanged(getResources().getConfiguration());
        encryptTypeIcon.setImageResource(call.isRecording() ? R.drawable.voip_e2e_encrypt_icon : R.drawable.voip_normal_encrypt_icon);
        encryptTypeIcon.setVisibility(View.VISIBLE);

    }

    @Override
    @SuppressLint("SetTextI18n")
    public void renderOutUi(final Call call) {
        // Switches to the active button bar while the outgoing call waits. Calls that can invite
        // get the avatar and name; others get the "me" label and the connected-member count.
        // allMemberCount is filled but left hidden.
        btnsActive.setVisibility(View.VISIBLE);
        btnsIncoming.setVisibility(View.GONE);
        descText.setVisibility(View.VISIBLE);
        incomingLayout.setVisibility(View.GONE);
        if (call.canInvite()) {
            descText.setText(R.string.voice_outgoing_call_waiting_join_double);
            avatar.setVisibility(View.VISIBLE);
            nameText.setVisibility(View.VISIBLE);
            addMemberButton.setBackgroundResource(R.drawable.video_add_member_selector);
            membersCount.setVisibility(View.GONE);
            membersCount.setText("");
            allMemberCount.setVisibility(View.GONE);
            divide1.setVisibility(View.GONE);
            memberGrid.setVisibility(View.GONE);
            nameToolbar.setVisibility(View.GONE);
        } else {
            descText.setText(R.string.voice_outgoing_call_waiting_join_multi);
            avatar.setVisibility(View.INVISIBLE);
            nameText.setVisibility(View.GONE);
            nameToolbar.setText(getString(R.string.multi_conf_me));
            multiName.setText(getString(R.string.multi_conf_me));
            nameToolbar.setVisibility(View.VISIBLE);
            addMemberButton.setBackgroundResource(R.drawable.video_member_selector);
            membersCount.setVisibility(View.VISIBLE);
            membersCount.setText(String.valueOf(call.countConnectedMembers()));
            allMemberCount.setVisibility(View.GONE);
            allMemberCount.setText(String.format(
                    getString(R.string.video_all_count), call.getMembers().size()));
        }
        encryptTypeIcon.setImageResource(call.isRecording() ? R.drawable.voip_e2e_encrypt_icon : R.drawable.voip_normal_encrypt_icon);
        encryptTypeIcon.setVisibility(View.VISIBLE);
        // The recording bar needs the connecting state and the feature toggle; the animation
        // starts on the connecting state alone.
        final boolean showRecord = call.isConnectingState() && MeetingToggles.isJaldeNiaEnabled();
        recordingLayout.setVisibility(showRecord ? View.VISIBLE : View.GONE);
        if (call.isConnectingState()) {
            recordingAnimation.playAnimation();
        }
        if (call.isSelfHostCall() && MeetingToggles.isMoreMenuGuideEnabled()) {
            showMoreMenuGuideTips();
        }
        showMoreMenuNewIconGuide();
        cidToolbar.setText(String.valueOf(call.getCallId()) + VideoPresenter.getInstance().cidSuffix);
        onConfigurationChanged(getResources().getConfiguration());
        // The static flag opens the member list at most once: it is cleared as soon as the
        // conditions match. It needs a call that is not alone, with the focused member being the
        // local user or an external call with exactly one connected member.
        if (VideoMemberFragment.sTryToggleMemberList && !call.isAlone()) {
            //外呼时当前活跃用户是自己，则展开成员列表
            if ((call.getFocusedMember() != null &&
                    call.getFocusedMember().imid == AccountManager2.getInstance().getUserIdValue())
                    ||
                    (call.isExternalCall() && call.countConnectedMembers() == 1)
            ) {
                VideoMemberFragment.sTryToggleMemberList = false;
                final FragmentActivity activity = getActivity();
                if (activity instanceof VideoActivity) {
                    ((VideoActivity) activity).openMemberList(true);
                }
            }
        }
        // Single-role and external calls hide descText whatever was set above.
        if (call.isSingleRole() || call.isExternalCall()) {
            descText.setVisibility(View.GONE);
        }
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void renderActiveUi(Call call) {
        // Unlike renderIncomingUi, call is used without a null check.
        btnsActive.setVisibility(View.VISIBLE);
        btnsIncoming.setVisibility(View.GONE);
        incomingLayout.setVisibility(View.GONE);
        cidToolbar.setText(String.valueOf(call.getCallId()) + VideoPresenter.getInstance().cidSuffix);
        encryptTypeIcon.setImageResource(call.isRecording() ? R.drawable.voip_e2e_encrypt_icon : R.drawable.voip_normal_encrypt_icon);
        encryptTypeIcon.setVisibility(View.VISIBLE);
        // With the call in connecting state, the recording start handling is posted so it runs
        // after this layout pass.
        final boolean showRecord = call.isConnectingState() && MeetingToggles.isJaldeNiaEnabled();
        recordingLayout.setVisibility(showRecord ? View.VISIBLE : View.GONE);
        if (call.isConnectingState()) {
            rootView.post(() -> onRecordingStarted(call));
        }
        final ParticipantRegistry apl = call.eventHub;
        // Captions are opened on a later pass when the registry's chatMuted flag is set and either
        // audienceVisible is false or the call is connecting; openCaptionsIfNeeded passes
        // audienceVisible as the notice flag.
        if (apl.chatMuted && (!apl.audienceVisible || call.isConnectingState())) {
            rootView.post(() -> openCaptionsIfNeeded(call));
        }
        // Restores the more-menu red dot from the call's signaling dirty flag, then lets the AI
        // red dot override it.
        onNewMsgRedDotTipsShow(call.signaling.dirty);
        if (call.isSelfHostCall() && MeetingToggles.isMoreMenuGuideEnabled()) {
            showMoreMenuGuideTips();
        }
        showMoreMenuNewIconGuide();
        onJaldeNiaMoreRedDotVisibleChanged(JaldeNiaPresenter.getInstance().isAutoFillAndRedDot());
        // Organization-external calls with a non-blank subject show it; the non-invite branch
        // below can show the subject view again regardless of this check.
        if (call.isOrganizationExternal() && StringCheckUtils.isNonBlankString(call.getSubject())) { //组织外部会议会议名称展示
            meetingSubjectText.setVisibility(View.VISIBLE);
            meetingSubjectText.setText(call.getSubject());
        } else {
            meetingSubjectText.setVisibility(View.GONE);
        }

        descText.setVisibility(View.GONE);
        nameText.setVisibility(View.GONE);
        nameToolbar.setVisibility(View.VISIBLE);
        timeText.setVisibility(View.VISIBLE);
        smallTips.setVisibility(View.GONE);
        memberGrid.setVisibility(View.GONE);
        if (AnonymousJoinConfLogic.getInstance().isAuthorized()) {
            smallViewIcon.setVisibility(View.GONE);
        } else {
            smallViewIcon.setVisibility(View.VISIBLE);
        }
        speakerIcon.setVisibility(View.VISIBLE);
        moreButton.setEnabled(true);
        moreButton.setClickable(true);
        // Calls that can invite drop the member count, divider and short name. Others show the
        // count, default the name to "me" when empty, and shorten it into multiName.
        if (call.canInvite()) {
            addMemberButton.setBackgroundResource(R.drawable.video_add_member_selector);
            membersCount.setVisibility(View.GONE);
            membersCount.setText("");
            allMemberCount.setVisibility(View.GONE);
            divide1.setVisibility(View.GONE);
            divide.setVisibility(View.GONE);
            multiName.setVisibility(View.GONE);
        } else {
            addMemberButton.setBackgroundResource(R.drawable.video_member_selector);
            membersCount.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(nameToolbar.getText().toString())) {
                nameToolbar.setText(getString(R.string.multi_conf_me));
                multiName.setText(getString(R.string.multi_conf_me));
            }
            setShortName(nameToolbar.getText().toString());
            multiName.setVisibility(View.VISIBLE);
            nameToolbar.setVisibility(View.GONE);
            meetingSubjectText.setVisibility(View.VISIBLE);
            meetingSubjectText.setText(call.getSubject());
            divide.setVisibility(View.VISIBLE);
            // The count is refreshed 500 ms later on the main thread; refreshMemberCount skips it
            // if the view has been detached by then.
            ThreadDispatcher.getInstance().postMainDelayed(() -> refreshMemberCount(call), 500);
        }
        if (call.isSecure() || call.isPstnCall()) {
            // The sharing suffix is appended once to whatever nameToolbar already holds. It does not
            // replace the text.
            final String currentName = nameToolbar.getText().toString();
            if (!currentName.endsWith("的共享")) {
                nameToolbar.setText(currentName + "的共享");
            }
        }
        // Icons are synced with the current audio mode, then margins re-applied for the current
        // orientation.
        updateAudioRouteIcons(AudioModeProvider.getInstance().getAudioMode());
        onConfigurationChanged(getResources().getConfiguration());
        // If InterviewLogic allows it now, the guide helper is built at once; for meeting-source
        // calls without a helper, creation waits for the InterviewLogic listener, which
        // onDestroyView clears.
        if (InterviewLogic.canOpenInterview()) {
            ensureRecordGuideHelper();
        } else if (call.isMeetingSource() && recordGuideHelper == null) {
            InterviewLogic.setListener(this::ensureRecordGuideHelper);
        }
    }

    private void refreshMemberCount(Call call) {
        // Skips the update when the delayed call lands after the view left the window.
        if (ViewCompat.isAttachedToWindow(membersCount)) {
            membersCount.setText(String.valueOf(call.countConnectedMembers()));
            allMemberCount.setVisibility(View.GONE);
            divide1.setVisibility(View.GONE);
            updateBookingMeetingDesc(call);
        }
    }

    @Override
    public void doubleChangeToMulti() {
    }

    @Override
    public void multiChangeToDouble() {
        // Hides the more-menu guide bubble when the call changes from multi-party to two-party.
        hideMoreMenuGuide();
    }

    @Override
    public void updateInCallAndAllMemberCount(int inCallMemberCount, int allMemberCount, String desc) {
        //参与人数
        if (allMemberCount == 2) {
            membersCount.setText("");
        } else {
            membersCount.setText(String.valueOf(inCallMemberCount));
        }
        this.allMemberCount.setText(String.format(getString(R.string.video_incall_count), inCallMemberCount, allMemberCount));
    }

    @Override
    public void onGetMemberFinished() {
        final Call call = InCallPresenter.getInstance().getCall();
        if (call == null) {
            return;
        }
        // The same count is used for the labels and for the check below; more than one connected
        // member switches the booking description over to the subject.
        int inCallMemberCount = call.countConnectedMembers();

        updateInCallAndAllMemberCount(call.countConnectedMembers(), call.getMembers().size(), "");
        if (inCallMemberCount > 1) {
            updateBookingMeetingHasMemberJoined(call.getSubject());
        }
        // Calls that can invite get the add-member icon, others the member-list icon.
        int res = call.canInvite() ? R.drawable.video_add_member_selector : R.drawable.video_member_selector;
        addMemberButton.setBackgroundResource(res);

    }

    @Override
    public void showLeaveAloneOrLeaveAllDialog() {
        DialogLogic.getInstance().showNoFlagListDialog(getContext(),
                getString(R.string.voice_call_hangup),
                getResources().getStringArray(R.array.hang_up),
                (arg0, arg1, position, arg3) -> {
                    // Positions follow the order of R.array.hang_up: 0 hangs up, 1 only stops
                    // video capture. Each choice files its own report.
                    switch (position) {
                        case 0:
                            getPresenter().hangUp();
                            VoiceReportHelper.reportTypeSpeech(0, 1);
                            break;
                        case 1:
                            getPresenter().stopVideoCapture();
                            VoiceReportHelper.reportCallButtonSub(12);
                            VoiceReportHelper.reportTypeSpeech(1, 1);
                            break;
                        default:
                            break;
                    }
                }).setCancelable(true);
    }

    public final void updateAudioRouteIcons(int audioMode) {
        // Modes 1 and 2 share the earpiece icons, 8 picks Bluetooth and 4 the speaker, the same
        // values onSpeakerOptionSelected sends; any other mode leaves both icons unchanged.
        switch (audioMode) {
            case 1:
                // fall-through
            case 2:
                speakerIcon.setImageResource(R.drawable.earpiece_selector);
                speakerIncomingIcon.setImageResource(R.drawable.video_speaker_off);
                break;
            case 8:
                speakerIcon.setImageResource(R.drawable.bluetooth_selector);
                speakerIncomingIcon.setImageResource(R.drawable.video_bluetooth_big);
                break;
            case 4:
                speakerIcon.setImageResource(R.drawable.speaker_selector);
                speakerIncomingIcon.setImageResource(R.drawable.video_speaker_on);
                break;
            default:
                break;
        }
    }

    @Override
    public void updateBookingMeetingDesc(@NonNull final Call call) {
        // Runs only for organization-external calls and skips status code 1. A booking meeting
        // with at most one connected peer shows the joined text and subject; otherwise the booking
        // group is hidden.
        if (!call.isOrganizationExternal()) {
            return;
        }
        if (call.getStatusCode() != 1) {
            if (call.isBookingMeeting() && call.countConnectedPeers() <= 1) {
                updateBookingMeetingDescSubject(getString(R.string.video_meeting_joined),
                        call.getSubject());
            } else {
                updateBookingMeetingHasMemberJoined(call.getSubject());
            }
        }
    }

    @Override
    public void updateBookingMeetingDescSubject(final String content, final String subject) {
        // Replaces descText with the booking group; updateBookingMeetingHasMemberJoined reverses
        // this.
        descText.setVisibility(View.GONE);
        bookingMeetingGroup.setVisibility(View.VISIBLE);
        bookingMeetingDesc.setText(content);
        bookingMeetingDescSubject.setText(subject);
    }

    @Override
    public void updateBookingMeetingHasMemberJoined(String subject) {
        descText.setVisibility(View.GONE);
        // A blank subject hides the subject view; a non-blank one sets its text but leaves its
        // visibility as it was.
        if (StringCheckUtils.isNonBlankString(subject)) {
            meetingSubjectText.setText(subject);
        } else {
            meetingSubjectText.setVisibility(View.GONE);
        }
        bookingMeetingGroup.setVisibility(View.GONE);
    }

    @Override
    public void showLowVersion() {
        VoipFacade.logCallInfo(LOG_TAG, "showLowVersion");
        // Both buttons release the call; the right one first opens the About screen.
        DialogLogic.getInstance().showUpgradeDialog(new DialogLogic.DialogListener() {
            @Override
            public boolean rightLogic() {
                startActivity(new Intent(getActivity(), About.class));
                InCallPresenter.getInstance().releaseCall();
                return true;
            }

            @Override
            public boolean leftLogic() {
                InCallPresenter.getInstance().releaseCall();
                return true;
            }
        }, R.string.error_low_version);

    }

    /**
     * 蓝牙已连接时选择音频输出
     */
    public final void showBluetoothDialog() {
        // The list items come from R.array.video_bluetooth_dialog, and their order must match the
        // positions handled in onSpeakerOptionSelected.
        DialogLogic.getInstance().showNoFlagListDialog(getContext(), "",
                getResources().getStringArray(R.array.video_bluetooth_dialog),
                (adapterView, view, position, id) -> {
                    onSpeakerOptionSelected(adapterView, view, position, id);
                });
    }

    private void onSpeakerOptionSelected(final AdapterView<?> adapterView, final View view, int position, long id) {
        // Starts from the current mode, so a position outside 0 to 2 sends that mode back
        // unchanged. Position 1, for example, sets mode 2 and the earpiece icons.
        int audioMode;
        audioMode = AudioModeProvider.getInstance().getAudioMode();
        switch (position) {
            case 0: // speaker phone
                audioMode = 4;
                speakerIcon.setImageResource(R.drawable.video_speaker);
                speakerIncomingIcon.setImageResource(R.drawable.video_speaker_on);
                break;
            case 1: // earpiece
                audioMode = 2;
                speakerIcon.setImageResource(R.drawable.video_speaker_close);
                speakerIncomingIcon.setImageResource(R.drawable.video_speaker_off);
                break;
            case 2: // bluetooth
                audioMode = 8;
                speakerIcon.setImageResource(R.drawable.video_bluetooth);
                speakerIncomingIcon.setImageResource(R.drawable.video_bluetooth_big);
                break;
            default:
                break;
        }
        getPresenter().setPhoneAudioMode(audioMode);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The presenter receives the activity once it exists.
        getPresenter().setActivity(getActivity());
    }

    /**
     * 显示智能录制提示
     */
    public final void showRecordTips(boolean fromAutoFill) {
        // At most one tips popup at a time; tapping it opens captions with notice through
        // openCaptionsForced.
        if (isAdded()) {
            if (recordTipsWindow == null || !recordTipsWindow.isShowing()) {
                try {
                    recordTipsWindow = TipsUtils.getInstance().showJaldeNiaToast(getActivity(), rootView,
                            fromAutoFill, this::openCaptionsForced);
                } catch (Exception e) {
                    LogUtil.e(LOG_TAG, "", e);
                }
            }
        }
    }

    public final void dismissWifiPopup() {
        // Nulling the field lets showWifiTips create a new popup later; this is also the 5-second
        // delayed dismiss target.
        try {
            if (wifiQualityPopup != null && wifiQualityPopup.isShowing()) {
                wifiQualityPopup.dismiss();
                wifiQualityPopup = null;
            }
        } catch (Exception e) {
            VoipFacade.logCallError(LOG_TAG, "closeWifiQualityPopup error.", e);
        }
    }

    public final void dismissRecordTips() {
        // Called when recording stops and in onDestroyView so the popup does not outlive the view.
        try {
            if (recordTipsWindow != null && recordTipsWindow.isShowing()) {
                recordTipsWindow.dismiss();
                recordTipsWindow = null;
            }
        } catch (Exception e) {
            VoipFacade.logCallError(LOG_TAG, "close recordTipsWindow error.", e);
        }

    }

    @Override
    public void onCaptionsUpdated() {
        // These listener callbacks do no work here; each passes this fragment and its arguments on
        // to JaldeNiaDispatch, MemberStateHelper or ChatNotifier.
        JaldeNiaDispatch.dispatchUpdateCaptions(this);
    }

    @Override
    public void onAutoFillChanged(final boolean isStart) {
        JaldeNiaDispatch.dispatchAutoFillChanged(this, isStart);
    }

    @Override
    public void onRefreshCaptions() {
        JaldeNiaDispatch.dispatchRefreshCaptions(this);
    }

    @Override
    public void onLoadResult(final int result) {
        JaldeNiaDispatch.dispatchLoadResult(this, result);
    }

    @Override
    public void onCreateFastRecordFailed(final boolean isCreateBySelf) {
        JaldeNiaDispatch.dispatchCreateFastRecordFailed(this, isCreateBySelf);
    }

    @Override
    public void onStreamChanged(final long uid, final boolean isStopStream) {
        MemberStateHelper.notifyDurationChanged(this, uid, isStopStream);
    }

    @Override
    public void onMemberAudioChanged(final ConferenceMember member, final boolean isAudioMuted,
            final boolean isVideoMuted) {
        MemberStateHelper.notifyMemberStateChanged(this, member, isAudioMuted, isVideoMuted);
    }

    @Override
    public void onViewRecordContext(final int position) {
        JaldeNiaDispatch.dispatchViewRecordContext(this, position);
    }

    @Override
    public void onRecordingCaptionsViewMoreEventNotify(final int event) {
        JaldeNiaDispatch.dispatchCaptionsMoreEvent(this, event);
    }

    @Override
    public void onTagListChanged(final boolean hasData) {
        JaldeNiaDispatch.dispatchTagListChanged(this, hasData);
    }

    @Override
    public void onChatEvent() {
        ChatNotifier.notifyChatEvent(this);
    }

    @Override
    public void onChatPopSwitchStatusChanged(final boolean isOpen) {
        ChatNotifier.setChatPopSwitch(this, isOpen);
    }

    @Override
    public void onMessageNotify(final ChatMessage message) {
        ChatNotifier.notifyMessage(this, message);
    }

    @Override
    public ResizeOptions getResizeOptions() {
        // Returns a square decode size from px_175, or null when the avatar has not been looked up
        // yet.
        ResizeOptions resizeOptions = null;
        if (avatar != null) {
            final int size = avatar.getResources().getDimensionPixelSize(R.dimen.px_175);
            resizeOptions = new ResizeOptions(size, size);
        }
        return resizeOptions;
    }

    @Override
    public void onRecordingChange(final boolean isRecording, final long operatorImId) {
        // A stop closes the tips. The operator gets a start or stop toast while the call is not
        // finished; others in an ACTIVE call get the tips on start or a stop toast. On start the
        // bar stays hidden if someone else started it and the call is not ACTIVE.
        final Call call = InCallPresenter.getInstance().getCall();
        if (call == null) {
            return;
        }
        LogUtil.voipWarning(LOG_TAG, "智能录制状态改变：startRecord=" + isRecording + ", opUid=" + operatorImId);
        if (!isRecording) {
            dismissRecordTips();
        }
        if (operatorImId == AccountManager2.getInstance().getUserIdValue() && !call.finished) {
            //谁操作谁提示
            Utils.postToastResShort(isRecording ? R.string.admin_record_toast : R.string.admin_stop_record_toast);
        } else if (call.getState() == Call.State.ACTIVE) {
            if (isRecording) {
                showRecordTips(call.finished);
            } else {
                //非管理员提示
                Utils.postToastResShort(R.string.member_stop_record_toast);
            }
        }
        if (isRecording) {
            //管理员控制推入智能录制会议，自己是被动状态，按钮不显示
            if (operatorImId != AccountManager2.getInstance().getUserIdValue() &&
                    call.getState() != Call.State.ACTIVE) {
                return;
            }
            recordingLayout.setVisibility(View.VISIBLE);
            recordingAnimation.playAnimation();
            // Hides the controls 10 seconds after recording starts, through the static post so the
            // fragment is not captured.
            btnsActive.postDelayed(VideoButtonFragment::postHideButtons, 10000);
        } else {
            recordingLayout.setVisibility(View.GONE);
            recordingAnimation.pauseAnimation();
            // When recording stops, captions are closed with notice set to true.
            openOrCloseCaptions(false, true);
        }
    }

    public void openOrCloseCaptions(boolean isOpen, boolean isNotice) {
        // Only passes the request to JaldeNiaPresenter; captionsView is not opened or closed here.
        JaldeNiaPresenter.getInstance().setCaptionsOpen(isOpen, isNotice);
    }

    private void onRecordingStarted(Call call) {
        recordingAnimation.playAnimation();
        // 非本人开启的录制才弹出提示
        if ((call.recorderUid != AccountManager2.getInstance().getUserIdValue() || call.finished)
                && !InCallPresenter.getInstance().recordTipsDisabled) {
            showRecordTips(call.finished);
        }
    }

    private void openCaptionsIfNeeded(final Call call) {
        openOrCloseCaptions(true, call.eventHub.audienceVisible);
    }

    private void openCaptionsForced() {
        // Used as the tap action of the recording tips popup, so a tap always opens captions with
        // notice.
        openOrCloseCaptions(true, true);
    }

    private void openCaptionsPanel(boolean isOpen, final Call call) {
        if (isOpen) {
            captionsView.open(call);
        } else {
            captionsView.close(call);
        }
    }

    @Override
    public void onJaldeNiaMoreRedDotVisibleChanged(boolean isVisible) {
        // The AI dot takes over the more button: when it shows, the message dot and new-icon guide
        // are hidden, and updateMoreMenuRedDot will not show the message dot while it is visible.
        aiRedDot.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        if (isVisible) {
            moreMenuRedDot.setVisibility(View.GONE);
            moreMenuNewGuide.setVisibility(View.GONE);
        }
    }

    @Subscribe
    public void showOrHideButtons(ShowOrHideButtonEvent event) {
        // Ignored unless the call is ACTIVE. Showing slides everything back to 0; for calls that
        // cannot invite the subject replaces the toolbar name.
        Call call = InCallPresenter.getInstance().getCall();
        if (call == null || call.getState() != Call.State.ACTIVE) {
            return;
        }
        if (event.isShow) {
            topLayout.animate().translationY(Utils.dpToPx(0));
            btnsActive.animate().translationY(Utils.dpToPx(0));
            recordingLayout.animate().translationY(Utils.dpToPx(0));
            if (!call.canInvite()) {
                meetingSubjectText.setVisibility(View.VISIBLE);
                nameToolbar.setVisibility(View.GONE);
            }
            controlsVisible = true;
        } else {
            // Auto events never hide. A manual hide lifts the top bar 140 dp, drops the buttons 85
            // dp over 300 ms and raises the recording bar by half of toolbar plus bar height: 56
            // and 32 px give -88 >> 1 = -44; odd sums round down, -89 >> 1 = -45.
            if (!event.isAuto) {
                topLayout.animate().translationY(Utils.dpToPx(-140));
                recordingLayout.animate().translationY(-(toolBar.getMeasuredHeight() + recordingLayout.getMeasuredHeight()) >> 1);
                btnsActive.animate().translationY(Utils.dpToPx(85)).setDuration(300);
                controlsVisible = false;
                hideMoreMenuGuide();
                networkDetailPanel.close();
            }
            if (!call.canInvite() && !event.isAuto) {
                meetingSubjectText.setVisibility(View.GONE);
                nameToolbar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * True after a show event and false after a manual hide; auto-hide events leave it unchanged.
     */
    public boolean controlsVisible = true;

    @Subscribe
    @SuppressLint("SetTextI18n")
    public void onStartShareScreen(StartShareScreenEvent event) {
        // renderActiveUi runs first and may append the suffix to the current name; a sharing
        // member then overrides the name with "me" or the member's display name plus the suffix.
        final boolean isSharing = event.isSharing();
        dingIcon.setVisibility(isSharing ? View.VISIBLE : View.GONE);
        renderActiveUi(InCallPresenter.getInstance().getCall());
        final ConferenceMember member = event.getMember();
        if (member != null) {
            final String topName = event.getMember().imid == AccountManager2.getInstance().getUserIdValue() ? getString(R.string.multi_conf_me) : event.getMember().getDisplayName();
            if (isSharing) {
                nameToolbar.setText(topName + "的共享");
            }
            if (event.isScreenShare()) {
                VoiceUtils.showScreenShareNotice(member, isSharing);
            }
        }

    }

    @Subscribe
    public void fullScreen(FullScreenEvent event) {
        // Unlike showOrHideButtons this does not check the call state, and the button bar moves by
        // the distance carried in the event.
        if (event.isFullScreen) {
            topLayout.animate().translationY(Utils.dpToPx(-140));
            btnsActive.animate().translationY(event.distance);
            recordingLayout.animate().translationY(-(toolBar.getMeasuredHeight() + recordingLayout.getMeasuredHeight()) >> 1);
        } else {
            topLayout.animate().translationY(Utils.dpToPx(0));
            recordingLayout.animate().translationY(Utils.dpToPx(0));
            btnsActive.animate().translationY(Utils.dpToPx(0));
        }
    }

    @Override
    public void onVideoMuteStateChange(ConferenceMember member, String conferenceId) {
        // Runs the mic handler, then the camera handler, each with its own checks.
        onVideoMicStateChange(member, conferenceId);
        onVideoCameraStateChange(member, conferenceId);
    }

    @Override
    public void onVideoCameraStateChange(ConferenceMember member, String conferenceId) {
        final Call call = InCallPresenter.getInstance().getCall();
        if (call == null || call.getState() == Call.State.DISCONNECTED || member == null) {
            return;
        }
        // Only the local member's change updates the camera icons and the switch-camera button;
        // meeting-source calls in ACTIVE also report the change.
        if (member.imid == AccountManager2.getInstance().getUserIdValue()) {
            VoipFacade.logCallInfo(LOG_TAG, "onVideoCameraStateChange camera mute = " + member.isMuteModeOn());
            final boolean isMuteOn = member.isMuteModeOn();
            setCameraState(isMuteOn);
            setChangeCameraVisible(!isMuteOn);
            if (call.isMeetingSource() && call.getState() == Call.State.ACTIVE) {
                VoiceReportHelper.reportConferenceButton(isMuteOn);
            }
        }
    }

    @Override
    public void onVideoMicStateChange(ConferenceMember member, String conferenceId) {
        final Call call = InCallPresenter.getInstance().getCall();
        if (call == null || call.getState() == Call.State.DISCONNECTED || member == null) {
            return;
        }
        // Only the local member's change reaches setMuteState.
        if (member.imid == AccountManager2.getInstance().getUserIdValue()) {
            VoipFacade.logCallInfo(LOG_TAG, "onVideoMicStateChange mic mute = " + member.isModerator());
            setMuteState(member.isModerator());
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Render methods call this directly too, so it must tolerate running before the view
        // exists or after detach.
        if (rootView == null || getActivity() == null) {
            return;
        }
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                applyPortraitLayout();
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                applyLandscapeLayout();
                break;
            default:
                break;
        }
    }

    public void applyPortraitLayout() {
        // The muteButton check skips the pass until onCreateView has looked up the views.
        if (muteButton == null) {
            return;
        }
        StatusBarUtil.applyStatusBarTopMargin(toolBar, 0);
        // Portrait margins are measured from the top inset; the recording bar sits 47 dp below it.
        setTopMargin(toolBar, DisplayUtil.getTopInsetPx(getContext()));
        setTopMargin(recordingLayout, DisplayUtil.getTopInsetPx(getContext()) + Utils.dpToPx(47));
        setTopMargin(titleFrame, DisplayUtil.getTopInsetPx(getContext()) + Utils.dpToPx(10));
        setTopMargin(encryptTypeIcon, DisplayUtil.getTopInsetPx(getContext()) + Utils.dpToPx(10));
        setTopMargin(avatar, Utils.dpToPx(121));

        setBottomMargin(btnsActive, Utils.dpToPx(33));
        setBottomMargin(btnsIncoming, Utils.dpToPx(50));

        setLeftMargin(smallViewIcon, Utils.dpToPx(0));
        setRightMargin(speakerIcon, Utils.dpToPx(0));
        final Call call = InCallPresenter.getInstance().getCall();

        // The member grid shows in portrait only for INCOMING calls that cannot invite, so it is
        // hidden once the call becomes active.
        if (call != null && !call.canInvite() && call.getState() == Call.State.INCOMING
                && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            memberGrid.setVisibility(View.VISIBLE);
        } else {
            memberGrid.setVisibility(View.GONE);
        }

        setTopMargin(bookingMeetingDesc, Utils.dpToPx(140));
        setTopMargin(bookingMeetingDescSubject, Utils.dpToPx(15));
        setTopMargin(bookingMeetingJoin, Utils.dpToPx(40));
        setTopMargin(incomingLayout, Utils.dpToPx(250));
        // incomingDesc lives in a LinearLayout, so it needs LinearLayout params and not the
        // ConstraintLayout setters.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) incomingDesc.getLayoutParams();
        layoutParams.topMargin = Utils.dpToPx(55);
        incomingDesc.setLayoutParams(layoutParams);
    }

    public void applyLandscapeLayout() {
        // Landscape margins ignore the top inset and the grid is always hidden; there is no
        // muteButton check here, so this relies on the rootView check in onConfigurationChanged.
        StatusBarUtil.setViewTopMargin(toolBar, 0);
        setTopMargin(titleFrame, Utils.dpToPx(10));
        setTopMargin(encryptTypeIcon, Utils.dpToPx(10));
        setTopMargin(avatar, Utils.dpToPx(57));
        setBottomMargin(btnsActive, Utils.dpToPx(20));
        setBottomMargin(btnsIncoming, Utils.dpToPx(20));
        setLeftMargin(smallViewIcon, Utils.dpToPx(24));
        setRightMargin(speakerIcon, Utils.dpToPx(27));
        memberGrid.setVisibility(View.GONE);

        setTopMargin(bookingMeetingDesc, Utils.dpToPx(0));
        setTopMargin(bookingMeetingDescSubject, Utils.dpToPx(5));
        setTopMargin(bookingMeetingJoin, Utils.dpToPx(5));
        setTopMargin(recordingLayout, Utils.dpToPx(47));
        setTopMargin(incomingLayout, Utils.dpToPx(50));
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) incomingDesc.getLayoutParams();
        layoutParams.topMargin = Utils.dpToPx(30);
        incomingDesc.setLayoutParams(layoutParams);
    }

    public void showMoreMenuNewIconGuide() {
        // Shown only until the first "more" click that dismisses it.
        if (moreMenuGuideDismissed) {//已经看过了页面单击更多后就不显示
            return;
        }
        moreMenuNewGuide.setVisibility(View.VISIBLE);
    }

    public final void hideMoreMenuGuide() {
        if (moreMenuGuideBubble != null) {
            moreMenuGuideBubble.setVisibility(View.GONE);
        }
    }

    public void showMoreMenuGuideTips() {
    }

    /**
     * 显示面试开启摄像头引导
     */
    public final void showInterviewGuide() {
        // Shown once per call: only for meeting-source calls in ACTIVE whose handled flag is still
        // false, and the flag is set below.
        final Call call = InCallPresenter.getInstance().getCall();
        if (call == null || !call.isMeetingSource()
                || call.getState() != Call.State.ACTIVE
                || call.handled) {
            return;
        }
        if (interviewGuideBubble == null) {
            // After inflate a ViewStub removes itself from the hierarchy, so the stub lookup
            // returns null later; the field keeps the inflated bubble.
            final ViewStub stub = rootView.findViewById(R.id.stub_import_interview);
            if (stub == null) {
                return;
            }
            stub.inflate();
            interviewGuideBubble = rootView.findViewById(R.id.voip_interview_guide_root);
        }
        if (interviewGuideBubble == null) {
            return;
        }
        // The bubble points down at the camera button, drops its close button and hides itself
        // after 5 seconds.
        interviewGuideBubble.setArrowTo(cameraButton);
        interviewGuideBubble.setArrowPosPolicy(BubbleStyle.ArrowPosPolicy.TargetCenter);
        interviewGuideBubble.setArrowDirection(BubbleStyle.ArrowDirection.Down);
        interviewGuideBubble.requestUpdateBubble();
        final TextView tips = interviewGuideBubble.findViewById(R.id.new_menu_guide_tips);
        tips.setText(R.string.interview_open_camera_tips);
        interviewGuideBubble.findViewById(R.id.img_more_menu_tip_close).setVisibility(View.GONE);
        call.handled = true;
        interviewGuideBubble.postDelayed(VideoButtonFragment.this::hideInterviewGuide, 5000);
    }

    public final void hideInterviewGuide() {
        if (interviewGuideBubble != null) {
            interviewGuideBubble.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes each registration made in onCreateView, clears the InterviewLogic listener so it
        // cannot build a helper on a dead view, and closes both popups.
        OttoBusUtil.unregisterAsync(this);
        InCallPresenter.getInstance().removeCallListener(this);
        JaldeNiaPresenter.getInstance().removeListener(this);
        MeetingChatManager.getInstance().removeListener(this);
        InterviewLogic.setListener(null);
        InCallPresenter.getInstance().removePstnStateListener(this);
        if (recordingAnimation != null) {
            recordingAnimation.pauseAnimation();
        }
        captionsView.onUiDestroy();
        dismissRecordTips();
        dismissWifiPopup();
    }

    @Override
    public void onPstnStateChanged(int callState) {
        // State 3 disables the camera, mute and speaker buttons and state 0 enables them; any
        // other state leaves them as they are.
        if (callState == 3) {
            VoipFacade.logCallNotice(LOG_TAG, "pstnState:" + callState);
            setButtonsEnabled(false);
        } else if (callState == 0) {
            setButtonsEnabled(true);
        }
    }

    public final void setButtonsEnabled(final boolean isEnabled) {
        // Only these three controls follow the PSTN state; hang-up and the other buttons stay
        // usable.
        cameraButton.setEnabled(isEnabled);
        muteButton.setEnabled(isEnabled);
        speakerIcon.setEnabled(isEnabled);
    }

    public ImageView encryptTypeIcon;
    public ConstraintLayout topLayout;
    public TextView divide1;

    /**
     * The incoming-screen speaker button, updated together with speakerIcon wherever the audio
     * route changes.
     */
    public ImageView speakerIncomingIcon;

    public final void ensureRecordGuideHelper() {
        // Creates the helper at most once per view; rootView must already be inflated.
        if (recordGuideHelper != null) {
            return;
        }
        recordGuideHelper = new InterviewEntrancePresenter(rootView);
    }

    /**
     * 更新“更多”菜单上的新消息红点
     */
    public final void updateMoreMenuRedDot(boolean hasMsg) {
        // The message dot waits until the new-icon guide has been dismissed and is not touched
        // while the AI dot is visible.
        if (!moreMenuGuideDismissed) {
            return;
        }
        if (aiRedDot.getVisibility() == View.GONE) {
            moreMenuRedDot.setVisibility(hasMsg ? View.VISIBLE : View.GONE);
        }
    }
}
