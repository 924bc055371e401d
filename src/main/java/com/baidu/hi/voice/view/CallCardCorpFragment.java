/*
 * Renders the in-call card for a voice call and serves as the view that CallCardCorpPresenter
 * drives through its CallCardView callbacks, while JaldeNiaPresenter notifies it of smart
 * recording, captions and red-dot changes. It takes the current Call from InCallPresenter in
 * onCreate, re-reads it in many handlers, and writes dial keyboard state and typed digits back
 * into it. Taps go to the presenter, to InCallPresenter, or through a "more" list dialog whose
 * positions map to MENU_* ids and then to actions in menuActions. Listener and bus registration in
 * onCreateView is undone in onDestroyView. View fields are assigned only in onViewCreated.
 */
package com.baidu.hi.voice.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;

import app.feature.MeetingToggles;

import com.airbnb.lottie.LottieAnimationView;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.bubbleview.BubbleRelativeLayout;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.entity.PhoneContact;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.logic.GroupLogic;
import com.baidu.hi.logic.GroupMemberSyncManager;
import com.baidu.hi.logic.HolyCardLogic;
import com.baidu.hi.logic.PhoneContactManager;
import com.baidu.hi.logic.SettingLogic;
import com.baidu.hi.logic.anonymous.AnonymousJoinConfLogic;
import com.baidu.hi.utils.BusinessReport;
import com.baidu.hi.utils.DrawableUtils;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StatusBarUtil;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.utils.ThrottleGate;
import com.baidu.hi.utils.TipsUtils;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.entities.ConferenceMember;
import com.baidu.hi.voice.logic.VoipEditNameDialog;
import com.baidu.hi.voice.persenter.CallCardCorpPresenter;
import com.baidu.hi.voice.persenter.InCallPresenter;
import com.baidu.hi.voice.persenter.VideoPresenter;
import com.baidu.hi.voice.view.video.WatermarkSettingActivity;
import com.baidu.hi.voice.widget.VoipNetworkDetailView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;

import dralalia.DralaLiaLogic;

import app.messaging.AudioModeProvider;
import app.messaging.PhoneContactUtils;
import app.messaging.ThreadDispatcher;
import app.messaging.VoiceReportHelper;
import app.messaging.VoiceUtils;
import app.messaging.VoipFacade;

import meeting2.MeetingDocLogic;

import account2.AccountManager2;

import brivalio.E2eDialogs;

import galrator.JaldeNiaDispatch;
import galrator.JaldeNiaListener;
import galrator.JaldeNiaPresenter;

import voice.report.VoiceBigDataReport;

import app.util3.OttoBusUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Call card shown during a call: title, avatar, member avatars, network status, dial keyboard and
 * the more menu. It also mirrors smart record state through JaldeNiaListener.
 */
public class CallCardCorpFragment extends BaseFragment<CallCardCorpPresenter, CallCardCorpPresenter.CallCardView> implements CallCardCorpPresenter.CallCardView, JaldeNiaListener {
    public static final String TAG = "CallCardCorpFragment";

    /**
     * 第一个：开启录制
     */
    public static final int MENU_RECORD = 0;
    /**
     * 播号
     */
    public static final int MENU_DIAL_KEYBOARD = 1;
    /**
     * 反馈
     */
    public static final int MENU_FEEDBACK = 2;
    /**
     * 实时字幕
     */
    public static final int MENU_CAPTIONS = 3;
    /**
     * 会议纪要
     */
    public static final int MENU_SUMMARY = 4;
    /**
     * 保留
     */
    public static final int MENU_RESERVED_5 = 5;
    /**
     * 静音入会
     */
    public static final int MENU_MUTE_JOIN = 6;
    /**
     * 水印
     */
    public static final int MENU_WATERMARK = 7;
    /**
     * 入会后更改名称
     */
    public static final int MENU_CHANGE_NAME = 8;

    /**
     * 根布局
     */
    public ConstraintLayout rootView;
    /**
     * 返回按钮
     */
    public Button backButton;
    /**
     * 添加成员按钮
     */
    public Button addMemberButton;
    /**
     * 更多按钮
     */
    public Button moreButton;
    /**
     * 更多菜单红点
     */
    public ImageView moreMenuRedDot;
    /**
     * Second red dot on the more button, driven by onJaldeNiaMoreRedDotVisibleChanged;
     * moreMenuRedDot is switched separately through setMoreRedDotVisible.
     */
    public ImageView moreMenuAiRedDot;
    public LinearLayout forwardPstnLayout;
    /**
     * 系统通话中图标
     */
    public ImageView systemCallIcon;
    /**
     * 系统通话中文字
     */
    public TextView systemCallText;
    /**
     * 录制图标
     */
    public LinearLayout audioRecordingLayout;
    /**
     * Played when the recording indicator is shown and paused when it is hidden, both in
     * onRecordingChange and in updateRecordingIndicator.
     */
    public LottieAnimationView audioRecordingAnimation;
    public TextView audioRecordingText;
    public ImageView recordArrow;
    /**
     * 通话时长
     */
    public TextView callTimesText;
    /**
     * 转移按钮
     */
    public Button transferButton;
    /**
     * 标题文字
     */
    public TextView titleText;
    /**
     * 小标题文字
     */
    public TextView smallTitleText;
    /**
     * 流量标识 titleText旁边文字
     */
    public TextView freeDataTipsText;
    /**
     * 标题区域布局参数
     */
    public ConstraintLayout.LayoutParams titleLayoutParams;
    /**
     * 呼叫状态描述区域
     */
    public LinearLayout descLayout;
    /**
     * 呼叫状态描述1
     */
    public TextView callDesc1;
    /**
     * 呼叫状态描述2
     */
    public TextView callDesc2;
    /**
     * 卡片
     */
    public LinearLayout cardLayout;
    /**
     * 头像
     */
    public SimpleDraweeView headerIcon;
    /**
     * 头像名字
     */
    public TextView displayNameText;
    /**
     * 卡片描述
     */
    public TextView callCardDesc;
    /**
     * 呼入 / 呼出状态下显示所有其他参与者
     */
    public View otherMembersLayout;
    /**
     * 呼入 / 呼出转态下参与者列表，根据参与者人数展示不同的行数和列数
     */
    public LinearLayout incomingMembersLayout;
    /**
     * 顶部视图组
     */
    public Group topViewsGroup;
    /**
     * 会议id显示区域
     */
    public TextView roomIdText;
    /**
     * 顶部标题
     */
    public AppCompatTextView topTitleText;
    /**
     * Swapped with cardLayout by showOrHideDialKeyboard, so at most one of the dial card and the
     * normal card is visible after a toggle.
     */
    public LinearLayout dialCardLayout;

    /**
     * Digits typed here are copied into the call's session id on each key press and restored from
     * it in onViewCreated, so they survive the view being rebuilt.
     */
    public EditText inputNumEdit;
    /**
     * 拨号键盘
     */
    public DialKeyboardLayout dialKeyboard;

    /**
     * 加密/不加密图标
     */
    public ImageView encryptIcon;

    /**
     * 自己的网络状态
     */
    public ImageView selfNetworkStatus;

    /**
     * 对方网络质量
     */
    public ImageView oppositeNetworkStatus;

    /**
     * 卡片布局是否显示，隐藏后不再展示网络状态
     */
    public boolean layoutVisible = true;
    /**
     * 网络详情面板
     */
    public VoipNetworkDetailView networkDetailView;
    /**
     * Snapshot taken once in onCreate and possibly null; several handlers fetch the call again
     * from InCallPresenter instead of using this field.
     */
    public Call call;
    /**
     * 拨号键盘是否显示
     */
    public boolean dialKeyboardShowing = false;

    /**
     * Held so showRecordTipsWindow does not open a second window while one is showing; reset to
     * null only after a successful dismiss.
     */
    public PopupWindow recordTipsWindow;

    /**
     * Same pattern as recordTipsWindow; a posted task dismisses it 5000 ms after it is opened.
     */
    public PopupWindow wifiQualityPopup;
    /**
     * 缩小前的边距
     */
    public int savedTopMargin = 0;
    /**
     * Holds the previous top margin of otherMembersLayout, saved by shrinkTopMargins and written
     * back by restoreTopMargins.
     */
    public int savedBottomMargin = 0;

    public BubbleRelativeLayout moreMenuGuideTips;
    /**
     * Maps each MENU_* id to its click action; built lazily by initMenuActions on the first
     * showMoreMenu and looked up by the list dialog callbacks.
     */
    public SparseArray<View.OnClickListener> menuActions;

    /**
     * Both sides use the px_175 dimension; returns null while headerIcon has not been looked up in
     * onViewCreated.
     */
    @Override
    public ResizeOptions getResizeOptions() {
        return headerIcon != null ? new ResizeOptions(
                headerIcon.getResources().getDimensionPixelSize(R.dimen.px_175),
                headerIcon.getResources().getDimensionPixelSize(R.dimen.px_175)) : null;
    }

    /**
     * Runs before any view exists, so the call and presenter binding are ready when onViewCreated
     * reads the call field.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // May be null if no call is active; later code guards each use of this field.
        call = InCallPresenter.getInstance().getCall();
        getPresenter().bindCall(getActivity(), call);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * The inflated root is kept in rootView because several later calls (post, popups,
     * findViewById) use it rather than the view argument.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = (ConstraintLayout) inflater.inflate(R.layout.voice_call_card_staff, container, false);
        //注册智能录制监听
        JaldeNiaPresenter.getInstance().addListener(this);
        // Paired with the unregister and removeListener calls in onDestroyView; registering here
        // without undoing it there would keep this fragment receiving events after its views are
        // gone.
        OttoBusUtil.registerAsync(this);
        return rootView;
    }

    /**
     * Order matters: dialKeyboard is only assigned in onViewCreated, and the tips window is
     * dismissed before the super call tears down the view.
     */
    @Override
    public void onDestroyView() {
        dialKeyboard.releaseVoiceResource();
        OttoBusUtil.unregisterAsync(this);
        //把此页从智能录制监听中移除
        JaldeNiaPresenter.getInstance().removeListener(this);
        dismissRecordTipsWindow();
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Publishes visibility to VideoPresenter as 1 when hidden and 0 when shown.
        VideoPresenter.getInstance().shareState = hidden ? 1 : 0;
    }

    /**
     * When the operator is the current user and the call is not finished, a start or stop toast is
     * shown; otherwise an active call gets the tips window on start or a stop toast. The indicator
     * is updated in every case, even with no call.
     */
    @Override
    public void onRecordingChange(boolean bStartRecord, long operatorUserId) {
        // Local variable shadows the call field and is read fresh from InCallPresenter.
        Call call = InCallPresenter.getInstance().getCall();
        LogUtil.voipWarning(TAG, "智能录制状态改变：startRecord=" + bStartRecord);
        if (call != null) {
            // The user id comparison picks the admin toast for the person who started or stopped
            // recording, so other members see the tips window instead.
            if (operatorUserId == AccountManager2.getInstance().getUserIdValue() && !call.finished) {
                Utils.postToastResShort(bStartRecord ? R.string.admin_record_toast : R.string.admin_stop_record_toast);
            } else if (call.getState() == Call.State.ACTIVE) {
                if (bStartRecord) {
                    showRecordTipsWindow(call.finished);
                } else {
                    Utils.postToastResShort(R.string.member_stop_record_toast);
                }
            }
        }
        // Runs even when call is null, so the recording indicator always follows bStartRecord.
        if (bStartRecord) {
            audioRecordingLayout.setVisibility(View.VISIBLE);
            audioRecordingAnimation.playAnimation();
        } else {
            dismissRecordTipsWindow();
            audioRecordingLayout.setVisibility(View.GONE);
            audioRecordingAnimation.pauseAnimation();
        }
    }

    /**
     * Looks up every view, sets initial visibility and wires click handlers; later presenter
     * callbacks assume these fields are set.
     */
    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        StatusBarUtil.applyStatusBarTopMargin(view, 0);
        backButton = view.findViewById(R.id.call_card_back);
        Button tmpMediaInfo = view.findViewById(R.id.tmp_media_info);
        topTitleText = view.findViewById(R.id.call_card_top_title);
        encryptIcon = view.findViewById(R.id.call_encrypt_type);
        topViewsGroup = view.findViewById(R.id.group_top_views);
        transferButton = view.findViewById(R.id.call_card_transfer);
        titleText = view.findViewById(R.id.call_card_title);
        smallTitleText = view.findViewById(R.id.small_call_card_title);
        freeDataTipsText = view.findViewById(R.id.free_data_title_tips_in_corp_call_card);
        // The free-data tip starts visible only when HolyCardLogic reports the free state;
        // updateFreeDataStatus can change it later.
        freeDataTipsText.setVisibility(HolyCardLogic.getInstance().isFree() ? View.VISIBLE : View.GONE);
        addMemberButton = view.findViewById(R.id.btnAddConfMember);

        // hasMoreMenuItems reads the call field, which onCreate has already set; INVISIBLE keeps
        // the button's space in the layout.
        moreButton = view.findViewById(R.id.btn_call_card_more);
        // 更多菜单只在有功能时显示
        moreButton.setVisibility(hasMoreMenuItems() ? View.VISIBLE : View.INVISIBLE);
        descLayout = view.findViewById(R.id.layout_call_desc);
        callDesc1 = view.findViewById(R.id.call_desc_1);
        callDesc2 = view.findViewById(R.id.call_desc_2);
        cardLayout = view.findViewById(R.id.layout_call_card);
        headerIcon = view.findViewById(R.id.call_card_header_icon);
        displayNameText = view.findViewById(R.id.call_card_display_name);
        callCardDesc = view.findViewById(R.id.call_card_desc);
        otherMembersLayout = view.findViewById(R.id.multi_conf_members_list_when_incoming);
        incomingMembersLayout = view.findViewById(R.id.call_card_incoming_members_layout);
        roomIdText = view.findViewById(R.id.room_id);
        Button forwardPstnButton = view.findViewById(R.id.forward_pstn);
        forwardPstnLayout = view.findViewById(R.id.ll_forward_pstn);
        // rootView and the view argument are the same inflated layout, so either works for
        // lookups.
        systemCallIcon = rootView.findViewById(R.id.iv_on_system_call);
        systemCallText = rootView.findViewById(R.id.tv_on_system_call);
        audioRecordingLayout = view.findViewById(R.id.ll_audio_recording);
        audioRecordingAnimation = view.findViewById(R.id.audio_recording_animate);
        audioRecordingText = view.findViewById(R.id.tv_audio_recording);
        recordArrow = view.findViewById(R.id.img_record_arrow);
        selfNetworkStatus = view.findViewById(R.id.img_audio_network_status);
        oppositeNetworkStatus = view.findViewById(R.id.img_opposite_network_status);
        networkDetailView = view.findViewById(R.id.audio_network_detail_view);
        callTimesText = view.findViewById(R.id.tv_in_call_times);
        titleLayoutParams = (ConstraintLayout.LayoutParams) view.findViewById(R.id.call_call_title_group).getLayoutParams();
        moreMenuRedDot = rootView.findViewById(R.id.img_more_menu_red_dot);
        moreMenuRedDot.setImageDrawable(VoiceUtils.createCircleDrawable(Utils.dpToPx(6), 0));
        moreMenuAiRedDot = rootView.findViewById(R.id.img_more_menu_ai_red_dot);
        addMemberButton.setOnClickListener(CallCardCorpFragment.this::onAddMemberClick);
        // 根据是否为发起者设置更多按钮背景
        if (call != null) {
            // The initiator gets the video_more_able background; setPullMemberState also switches
            // to it when member pulling is allowed.
            if (call.isSelfInitiator()) {
                moreButton.setBackground(DrawableUtils.getDrawable(getContext(), R.drawable.video_more_able));
            } else {
                moreButton.setBackground(DrawableUtils.getDrawable(getContext(), R.drawable.video_more));
            }
        }
        moreButton.setOnClickListener(CallCardCorpFragment.this::onMoreClick);
        // 首次进入，更多按钮智能纪要相关红点显示状态
        onJaldeNiaMoreRedDotVisibleChanged(JaldeNiaPresenter.getInstance().isAutoFillAndRedDot());
        // Tapping the recording indicator toggles smart recording with the inverse of the current
        // chatMuted flag.
        audioRecordingLayout.setOnClickListener(CallCardCorpFragment.this::onAudioRecordingClick);
        backButton.setOnClickListener(CallCardCorpFragment.this::onBackClick);
        // The media info button, the record toggle and the room id text are shown only when
        // SettingLogic.isAlwaysOff() is true.
        if (SettingLogic.getInstance().isAlwaysOff()) {
            tmpMediaInfo.setVisibility(View.VISIBLE);
        } else {
            tmpMediaInfo.setVisibility(View.GONE);
        }
        tmpMediaInfo.setOnClickListener(CallCardCorpFragment.this::onMediaInfoClick);
        forwardPstnButton.setOnClickListener(CallCardCorpFragment.this::onForwardPstnClick);
        dialCardLayout = view.findViewById(R.id.layout_dial_card);
        inputNumEdit = view.findViewById(R.id.tv_input_num);
        // TYPE_NULL keeps the soft keyboard from opening; text only arrives through dialKeyboard.
        inputNumEdit.setInputType(InputType.TYPE_NULL);
        dialKeyboard = view.findViewById(R.id.dial_keyboard);
        ToggleButton recordVoip = view.findViewById(R.id.record_voip);
        if (SettingLogic.getInstance().isAlwaysOff()) {
            recordVoip.setVisibility(View.VISIBLE);
            recordVoip.setOnCheckedChangeListener(CallCardCorpFragment.this::onRecordVoipCheckedChanged);
            roomIdText.setVisibility(View.VISIBLE);
        } else {
            recordVoip.setVisibility(View.GONE);
            roomIdText.setVisibility(View.GONE);
        }
        // For an ended call the dial keyboard toggle runs once here, subject to the same checks as
        // a user toggle.
        if (call != null && call.isEnded()) {
            showOrHideDialKeyboard();
        }
        //恢复拨号键盘的数字
        if (call != null && !TextUtils.isEmpty(call.getSessionId())) {
            // Restores digits saved by the key listener into the call's session id.
            inputNumEdit.setText(call.getSessionId());
        }
        // 加密图标
        if (call != null) {
            // isRecording() selects the e2e encrypt icon, otherwise the normal one;
            // setEncryptTypeIcon repeats this for later updates.
            encryptIcon.setImageResource(call.isRecording() ? R.drawable.voip_e2e_encrypt_icon : R.drawable.voip_normal_encrypt_icon);
        }
        encryptIcon.setOnClickListener(CallCardCorpFragment.this::onEncryptIconClick);

        // Each key press appends to the shown digits, sends the key through InCallPresenter and
        // saves the full string into the call.
        dialKeyboard.setKeyPressedListener(new DialKeyboardLayout.OnKeyPressedListener() {
            @Override
            public void onKeyPressed(char key) {
                // Builds the new text from the current text plus the key, e.g. "12" and key '3'
                // gives "123", then places the cursor at the end.
                StringBuilder sb = new StringBuilder(inputNumEdit.getText().toString()).append(key);
                inputNumEdit.setText(sb);
                inputNumEdit.setSelection(inputNumEdit.getText().length());
                // The key is sent whether or not a call is set on this fragment; only the session
                // id save is guarded.
                InCallPresenter.getInstance().sendKeyPress(key);
                if (call != null) {
                    call.setSessionId(inputNumEdit.getText().toString());
                }
            }

            @Override
            public void replacePrevious(char key) {

            }
        });
        transferButton.setOnClickListener(CallCardCorpFragment.this::onTransferClick);
        selfNetworkStatus.setOnClickListener(CallCardCorpFragment.this::onNetworkStatusClick);
        // 非群通话时缩小顶部边距
        if (InCallPresenter.getInstance().getCall() != null && !InCallPresenter.getInstance().getCall().isGroupCallActive()) {
            // Non-group calls get smaller top margins; setHeaderIconVisible can restore them later
            // for group calls that are not double type.
            shrinkTopMargins();
        }
    }

    /**
     * While sharing, the title is set only for a secure call where this user is host; when sharing
     * stops the title is cleared for everyone.
     */
    @Override
    public void setCallCardTitle(boolean isSharing) {
        if (isSharing) {
            if (call != null && call.isSecure() && call.isHost()) {
                titleText.setText(getString(R.string.share_screen_is_sharing));
            }
        } else {
            titleText.setText("");
        }
    }

    /**
     * The forward-PSTN row is hidden on every call, before the description visibility is chosen.
     */
    @Override
    public void setCallDescVisiable(boolean visiable) {
        forwardPstnLayout.setVisibility(View.GONE);
        if (visiable) {
            descLayout.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the description's space, so the layout below it
            // does not shift.
            descLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The elapsed time string is also handed to the presenter as the conference name, then the
     * free-data tip is anchored next to the title.
     */
    @Override
    public void setCallElapsedTime(String timeStr) {
        getPresenter().setConfName(timeStr);
        callTimesText.setText(timeStr);
        setTitleMargin(false);
    }

    /**
     * Same icon rule as in onViewCreated; a null call leaves the current icon unchanged.
     */
    @Override
    public void setEncryptTypeIcon(Call call) {
        if (call != null) {
            encryptIcon.setImageResource(call.isRecording() ? R.drawable.voip_e2e_encrypt_icon : R.drawable.voip_normal_encrypt_icon);
        }
    }

    /**
     * Showing the header also re-shows the top views for active group calls and, when the call is
     * not double type, undoes shrinkTopMargins.
     */
    @Override
    public void setHeaderIconVisible(boolean visiable) {
        if (visiable) {
            final Call call = InCallPresenter.getInstance().getCall();
            if (call != null && call.isGroupCallActive()) {
                if (!call.isDoubleType()) {
                    restoreTopMargins();
                }
                topViewsGroup.setVisibility(View.VISIBLE);
            }
            headerIcon.setVisibility(View.VISIBLE);
        } else {
            headerIcon.setVisibility(View.GONE);
            topViewsGroup.setVisibility(View.GONE);
        }
    }

    /**
     * The card stays hidden while the dial keyboard is showing even if isVisible is true.
     */
    @Override
    public void setLayoutVisiable(boolean isVisible) {
        if (isVisible && !dialKeyboardShowing) {
            cardLayout.setVisibility(View.VISIBLE);
        } else {
            cardLayout.setVisibility(View.GONE);
            // Nothing in this class sets layoutVisible back to true, so once the card is hidden
            // updateSelfNetworkStatus stops showing the self network icon.
            layoutVisible = false;
            topViewsGroup.setVisibility(View.GONE);
            otherMembersLayout.setVisibility(View.GONE);
        }
    }

    /**
     * When pulling is allowed, group members are prefetched off the main thread, the add button
     * appears, and the transfer button is aligned to its left.
     */
    @Override
    public void setPullMemberState(boolean allowPurMember) {
        if (allowPurMember) {
            final Call call = InCallPresenter.getInstance().getCall();
            // Prefetch runs only for calls that are not double type and have a non-zero conference
            // id.
            if (call != null && !call.isDoubleType() && !VoiceUtils.isZero(call.getConferenceIdValue())) {
                ThreadDispatcher.getInstance().postWork(() -> pullMemberList(call));
            }
            addMemberButton.setVisibility(View.VISIBLE);
            moreButton.setBackground(DrawableUtils.getDrawable(getContext(), R.drawable.video_more_able));
            setTransferAlignment(true);
        } else {
            addMemberButton.setVisibility(View.GONE);
        }
    }

    /**
     * Static and run on a worker thread by setPullMemberState; asks for members only when the
     * group is known locally and its allowChat is 1.
     */
    public static void pullMemberList(final Call call) {
        com.baidu.hi.entity.Group group = GroupLogic.getInstance().getGroup(call.getConferenceIdValue());
        if (group != null && group.allowChat == 1) {
            VoipFacade.logCallDebug(TAG, "提前拉取群成员");
            GroupMemberSyncManager.getInstance().requestGroupMembers("setPullMemberState", call.getConferenceIdValue());
        }
    }

    /**
     * INVISIBLE keeps the fragment's layout space; a null root, before creation or after
     * destruction, is ignored.
     */
    @Override
    public void setVisible(boolean isVisible) {
        VoipFacade.logCallInfo(TAG, "setVisible" + isVisible);
        View fragmentView = getView();
        if (fragmentView != null) {
            fragmentView.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Builds a grid of avatars for other members during incoming or outgoing calls, at most five
     * per row, and shows it once; it stays as built until the layout is hidden again.
     */
    @Override
    @SuppressLint("InflateParams")
    public synchronized void showIncomingOutgoingCallMembers(boolean showIncomingMembers, List<ConferenceMember> members) {
        // Early return means the grid is not rebuilt while already visible; hideOtherMembersLayout
        // or the else branch must hide it first.
        if (otherMembersLayout.getVisibility() == View.VISIBLE) {
            return;
        }
        // Skips the grid when the list is empty or holds only the current user.
        if (showIncomingMembers && !members.isEmpty() && (members.size() != 1 || (members.get(0).imid != AccountManager2.getInstance().getUserIdValue()))) {
            // Removes the current user from the caller's list itself, so the caller sees the list
            // shortened.
            Iterator<ConferenceMember> iterator = members.iterator();
            while (iterator.hasNext()) {
                if ((iterator.next().imid == AccountManager2.getInstance().getUserIdValue())) {
                    iterator.remove();
                }
            }
            final int memberCount = members.size();
            // Rows are the member count divided by 5, rounded up; e.g. 7 members give 7/5+1 = 2
            // rows.
            final int rowNum = memberCount % 5 == 0 ? (memberCount / 5) : (memberCount / 5 + 1);
            // rowNum is 0 only when no members remain after removing the current user.
            if (rowNum == 0) {
                return;
            }
            // Columns spread members evenly across rows; with 7 members and 2 rows, 7/2+1 = 4
            // columns, giving rows of 4 and 3.
            final int colNum = memberCount % rowNum == 0 ? memberCount / rowNum : memberCount / rowNum + 1;
            incomingMembersLayout.removeAllViews();
            int rowCount = 0;
            LinearLayout currentRow = null;
            for (int i = 0; i < members.size(); i++) {
                final ConferenceMember member = members.get(i);
                // The current user was already removed above, so this skip does not disturb the
                // index used for row breaks.
                if (member.imid == AccountManager2.getInstance().getUserIdValue()) {
                    continue;
                }
                // The fragment can be detached while the grid is built; returning here leaves a
                // partly filled grid and otherMembersLayout unchanged.
                if (getContext() == null) {
                    return;
                }
                SimpleDraweeView draweeView = new SimpleDraweeView(getContext());
                // Avatar size comes from the hw_0 dimension, with a 5 dp margin on each side.
                final int avatarSize = getContext().getResources().getDimensionPixelOffset(R.dimen.hw_0);
                final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(avatarSize, avatarSize);
                final int margin = dpToPx(getContext(), 5);
                layoutParams.leftMargin = margin;
                layoutParams.rightMargin = margin;
                layoutParams.topMargin = margin;
                layoutParams.bottomMargin = margin;
                draweeView.setLayoutParams(layoutParams);
                final ResizeOptions resizeOptions = new ResizeOptions(avatarSize, avatarSize);
                // Known users load photos from the contact cache; anonymous users are looked up by
                // phoneKey on a worker thread.
                if (!member.isAnonymousUser()) {
                    InCallPresenter.getInstance().getContactInfoCache().findContactPhoto(member.imid, draweeView, resizeOptions);
                } else {
                    String key = member.phoneKey;
                    ThreadDispatcher.getInstance().postWork(() -> loadMemberHeadIcon(key, draweeView, resizeOptions));
                    draweeView.setVisibility(View.VISIBLE);
                }
                // A new horizontal row starts at each multiple of colNum, e.g. indices 0 and 4
                // with 4 columns.
                if (i % colNum == 0) {
                    currentRow = new LinearLayout(getContext());
                    currentRow.setOrientation(LinearLayout.HORIZONTAL);
                    // Only rows after the first get explicit MATCH_PARENT width and WRAP_CONTENT
                    // height parameters.
                    if (++rowCount <= 1) {
                        incomingMembersLayout.addView(currentRow);
                    } else {
                        final LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        currentRow.setLayoutParams(layoutParam);
                        incomingMembersLayout.addView(currentRow);
                    }
                }
                if (currentRow != null) {
                    currentRow.addView(draweeView);
                }
            }
            otherMembersLayout.setVisibility(View.VISIBLE);
        } else {
            otherMembersLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Contact lookup runs on the calling worker thread; binding the icon is posted back to the
     * main thread because it touches the view.
     */
    public static void loadMemberHeadIcon(String key, final SimpleDraweeView draweeView, final ResizeOptions resizeOptions) {
        final PhoneContact phoneContact = PhoneContactManager.getInstance().findContact(key);
        // The found contact may be null; bindContactHeadIcon then falls back to the key text.
        ThreadDispatcher.getInstance().postMain(() -> bindContactHeadIcon(phoneContact, key, draweeView, resizeOptions));
    }

    /**
     * 设置头像
     */
    public static void bindContactHeadIcon(PhoneContact phoneContact, String key, SimpleDraweeView draweeView, ResizeOptions resizeOptions) {
        // A found contact is shown by its short display name only when the current user is the
        // corp owner; otherwise the key's last characters are shown.
        if (phoneContact != null && CorpLogic.getInstance().isCorpOwner()) {
            final String name = PhoneContactUtils.getShortDisplayName(TextUtils.isEmpty(phoneContact.getName()) ? key : phoneContact.getName());
            int resourceId = R.drawable.ic_default_headicon9;
            // Contact type 2 selects ic_default_headicon2 as the placeholder; any other type keeps
            // ic_default_headicon9.
            if (phoneContact.getType() == 2) {
                resourceId = R.drawable.ic_default_headicon2;
            }
            FrescoImageLoader.getInstance().loadHeadIcon(draweeView, name, resourceId, resizeOptions);
        } else {
            // Keys of four or more characters are cut to their last four, e.g. "abcdef" becomes
            // "cdef"; a null key is shown as an empty string.
            if (key != null && key.length() >= 4) {
                key = key.substring(key.length() - 4);
            }
            FrescoImageLoader.getInstance().loadHeadIcon(draweeView, key == null ? "" : key, R.drawable.ic_default_headicon1, resizeOptions);
        }
    }

    /**
     * 更新智能录制指示
     */
    private void updateRecordingIndicator(boolean smartRecordingOn) {
        // The indicator needs both the smart recording flag and the JaldeNia feature toggle.
        final boolean show = smartRecordingOn && MeetingToggles.isJaldeNiaEnabled();
        audioRecordingLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            audioRecordingAnimation.playAnimation();
            final Call call = InCallPresenter.getInstance().getCall();
            // The tips window appears only when the in-call UI is not paused and either the call
            // is finished or its lastUpdateTime differs from the current user id value.
            if (call != null && (call.lastUpdateTime != AccountManager2.getInstance().getUserIdValue() || call.finished) && !InCallPresenter.getInstance().callUiPaused) {
                showRecordTipsWindow(call.finished);
            }
        } else {
            audioRecordingAnimation.pauseAnimation();
        }
    }

    @Override
    public void showSmartRecording(boolean needShow) {
        // Posted through rootView so the update runs on the UI thread after pending work.
        rootView.post(() -> updateRecordingIndicator(needShow));
    }

    /**
     * 展示wifi弱网气泡
     */
    private void showWifiQualityPopupWindow(Call call) {
        // Posted callers can run after the fragment is removed; isAdded guards requireActivity
        // from throwing.
        if (!isAdded()) {
            return;
        }
        // A popup already showing is left in place and no second dismiss task is posted.
        if (wifiQualityPopup == null || !wifiQualityPopup.isShowing()) {
            try {
                // Setting busy on the call makes showWifiQualityPopup return early afterwards, so
                // this popup is shown at most once per call.
                call.busy = true;
                wifiQualityPopup = TipsUtils.getInstance().showWifiQualityTips(requireActivity(), rootView);
            } catch (Exception e) {
                LogUtil.e(TAG, "", e);
            }
            // Dismissal is scheduled even if showing the popup threw, and is harmless when nothing
            // is showing.
            rootView.postDelayed(this::dismissWifiQualityPopup, 5000);
        }
    }

    private void setFreeDataTipsVisible(boolean isVisible) {
        if (isVisible) {
            freeDataTipsText.setVisibility(View.VISIBLE);
        } else {
            freeDataTipsText.setVisibility(View.GONE);
        }
    }

    private void showScreenSharingTitle() {
        if (!isAdded()) {
            return;
        }
        titleText.setText(getString(R.string.share_screen_is_sharing));
    }

    private void clearScreenSharingTitle() {
        if (!isAdded()) {
            return;
        }
        titleText.setText("");
    }

    /**
     * Run 2000 ms after updateNavibar, so it rechecks that the activity still exists before
     * touching views.
     */
    private void refreshCallTitle() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // Uses the call field, which updateNavibar checked for null before scheduling this task.
        if (call.isSecure() && call.isHost()) {
            HiApplication.getInstance().runOnUIThread(CallCardCorpFragment.this::showScreenSharingTitle);
        } else {
            HiApplication.getInstance().runOnUIThread(CallCardCorpFragment.this::clearScreenSharingTitle);
        }
    }

    @Override
    public void showWifiQualityPopup() {
        final Call call = InCallPresenter.getInstance().getCall();
        // busy is set by showWifiQualityPopupWindow, so repeated requests for the same call are
        // ignored and logged.
        if (call == null || call.busy) {
            VoipFacade.logCallNotice(TAG, "call is null or hasShowWifiTips");
            return;
        }
        rootView.post(() -> CallCardCorpFragment.this.showWifiQualityPopupWindow(call));
    }

    @Override
    public void updateFreeDataStatus(boolean hasTips, Call.Direction direction) {
        // Posted through backButton so the visibility change runs on the UI thread.
        backButton.post(() -> setFreeDataTipsVisible(hasTips));
    }

    @Override
    public void updateScreenShareTips(String content, boolean isTipsNumShowed) {
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) topTitleText.getLayoutParams();
        // The top title moves up to 0 margin when the tips count is showing, otherwise it sits 22
        // dp lower.
        marginLayoutParams.topMargin = isTipsNumShowed ? 0 : Utils.dpToPx(22);
        // The view is hidden here even though its text and margin are updated.
        topTitleText.setVisibility(View.GONE);
        topTitleText.setText(content);
        topTitleText.setLayoutParams(marginLayoutParams);
    }

    @Override
    public void updateTempLeaveState(long memberId, boolean state) {
        systemCallIcon.setVisibility(state ? View.VISIBLE : View.GONE);
        systemCallText.setVisibility(state ? View.VISIBLE : View.GONE);
    }

    @Override
    public void updateSelfNetworkStatus(@DrawableRes int resId) {
        // Self network updates, including the detail panel refresh, are skipped once
        // setLayoutVisiable has hidden the card.
        if (layoutVisible) {
            selfNetworkStatus.setVisibility(View.VISIBLE);
            selfNetworkStatus.setBackgroundResource(resId);
            // 在网络状态更新回调中更新网路详情面板
            networkDetailView.updateNetworkDetailData();
        }
    }

    /**
     * Unlike the self icon, this is not gated by layoutVisible.
     */
    @Override
    public void updateOppositeNetworkStatus(@DrawableRes int resId) {
        oppositeNetworkStatus.setVisibility(View.VISIBLE);
        oppositeNetworkStatus.setBackgroundResource(resId);
    }

    /**
     * The back button is visible in both branches; without an invite the add member button is
     * hidden too.
     */
    @Override
    public void updateNavibar(boolean hasInvite, String title) {
        if (hasInvite) {
            backButton.setVisibility(View.VISIBLE);
        } else {
            backButton.setVisibility(View.VISIBLE);
            addMemberButton.setVisibility(View.GONE);
        }
        smallTitleText.setVisibility(View.INVISIBLE);
        titleText.setText(title);
        if (call != null && call.getState() == Call.State.ACTIVE) {
            // An active call gets the secure-host sharing title set or cleared 2000 ms later
            // through refreshCallTitle.
            TaskExecutor.getInstance().postDelayed(CallCardCorpFragment.this::refreshCallTitle, 2000L);
        }
        // With more than two avatar rows the title sits 140 dp from the bottom, otherwise 180 dp.
        if (otherMembersLayout.getVisibility() == View.VISIBLE && incomingMembersLayout.getChildCount() > 2) {
            titleLayoutParams.bottomMargin = Utils.dpToPx(140);
        } else {
            titleLayoutParams.bottomMargin = Utils.dpToPx(180);
        }
        // An empty or null title places the free-data tip on its own, otherwise after the title.
        setTitleMargin(title == null || title.isEmpty());
    }

    @Override
    public void updateDialKeyboardStreamType(int streamType) {
        if (dialKeyboard != null) {
            // Stream type 4 is passed to the keyboard as 8; any other value becomes 0.
            dialKeyboard.updateStreamType(streamType == 4 ? 8 : 0);
        }
    }

    @Override
    public void updateDisplayName(boolean visiable, String displayName) {
        if (visiable) {
            displayNameText.setVisibility(View.VISIBLE);
            displayNameText.setText(displayName);
        } else {
            displayNameText.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateSmallTips(boolean visiable, String smallTips) {
        if (visiable) {
            smallTitleText.setText(smallTips);
            smallTitleText.setVisibility(View.VISIBLE);
        } else {
            smallTitleText.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void updateCallCardDesc(boolean visiable, String desc) {
        if (visiable) {
            callCardDesc.setVisibility(View.VISIBLE);
            callCardDesc.setText(desc);
        } else {
            callCardDesc.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateCallDesc(String desc1, String desc2) {
        callDesc1.setText(desc1);
        callDesc2.setText(desc2);
    }

    @Override
    public void updateTransferButton(boolean canTransfer) {
        transferButton.setVisibility(View.GONE);
    }

    @Override
    public void autoInputDTMF(final char number) {
        // Posted to the main thread because it may toggle the keyboard layout.
        ThreadDispatcher.getInstance().postMain(() -> inputDtmf(number));
    }

    private void inputDtmf(char number) {
        if (dialKeyboard != null) {
            // The keyboard is opened first when hidden; the digit is still passed on if the toggle
            // was refused.
            if (!dialKeyboardShowing) {
              showOrHideDialKeyboard();
            }
            dialKeyboard.autoInputDTMF(number);
        }
    }

    /**
     * Toggles between the dial card and the normal card, only for double-type calls, and stores
     * the result on the call.
     */
    public void showOrHideDialKeyboard() {
        final Call call = InCallPresenter.getInstance().getCall();
        if (call == null) {
            return;
        }
        // 加密通话下不允许使用拨号键盘，给出提示
        if (call.isRecording()) {
            // When isRecording() is true a dialog is shown and nothing toggles; the initiator gets
            // the default variant of the dialog.
            Context context = getContext();
            if (call.isSelfInitiator()) {
                if (context != null) {
                    E2eDialogs.createDefaultUnavailableDialog(context);
                }
            } else if (context != null) {
                E2eDialogs.createUnavailableDialog(context);
            }
            return;
        }
        // For other call types this method changes nothing after the recording check.
        if (call.isDoubleType()) {
            if (!dialKeyboardShowing) {
                dialCardLayout.setVisibility(View.VISIBLE);
                cardLayout.setVisibility(View.GONE);
                dialKeyboardShowing = true;
                updateDialKeyboardStreamType(AudioModeProvider.getInstance().getStreamType());
            } else {
                dialCardLayout.setVisibility(View.GONE);
                cardLayout.setVisibility(View.VISIBLE);
                dialKeyboardShowing = false;
            }
            // Saving the flag on the call keeps it with the call rather than with this view.
            call.setDialKeyboardShowing(dialKeyboardShowing);
        }
    }

    @Override
    public CallCardCorpPresenter createPresenter() {
        return new CallCardCorpPresenter();
    }

    @Override
    public CallCardCorpPresenter.CallCardView getUi() {
        return this;
    }

    @Override
    public SimpleDraweeView getHeaderImageView() {
        return headerIcon;
    }

    @Override
    public void forwardPstnVisible(boolean visible) {
        forwardPstnLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void hideOtherMembersLayout() {
        otherMembersLayout.setVisibility(View.GONE);
    }

    /**
     * Handles the record menu item; every branch needs an active call.
     */
    private void onRecordClick(Call call, View v) {
        if (call != null && call.getState() == Call.State.ACTIVE) {
            // In the connecting state only a call in progress gets the stop dialog and a report
            // with type 2.
            if (call.isConnectingState()) {
                if (call.isCallInProgress()) {
                    getPresenter().showStopRecordingDialog();
                    VoiceBigDataReport.reportTypeClick(2);
                }
            } else {
                // isRecording() blocks starting a recording, with a different toast for the
                // initiator and for other members.
                if (call.isRecording()) {
                    Utils.postToastResShort(call.isSelfInitiator() ? R.string.encrypt_cannot_record : R.string.encrypt_cannot_record_participant);
                    return;
                }
                // A call in progress starts SDK recording and reports type 1; otherwise members
                // are invited unless JaldeNia recording is already on.
                if (call.isCallInProgress()) {
                    LogUtil.voipWarning(TAG, "主持人点击开始录制");
                    InCallPresenter.getInstance().startSdkRecording(null);
                    VoiceBigDataReport.reportTypeClick(1);
                } else {
                    if (JaldeNiaPresenter.getInstance().isRecording()) {
                       return;
                    }
                    getPresenter().inviteMembers();
                }
            }
        }
    }

    private void onDialKeyboardClick(View v) {
        showOrHideDialKeyboard();
    }

    private void onWatermarkClick(Call call, View v) {
        // ThrottleGate keyed on this fragment with 500 decides whether the tap proceeds; the call
        // must be active.
        if (call != null && call.getState() == Call.State.ACTIVE && ThrottleGate.getOrCreate(this, 500).allow()) {
            WatermarkSettingActivity.startWatermarkSettingActivity(getContext());
        }
    }
    private void onAudioSettingsClick(Call call, View v) {
        if (call != null && call.getState() == Call.State.ACTIVE && ThrottleGate.getOrCreate(this, 500).allow()) {
            InCallPresenter.getInstance().openAudioSettings(getActivity());
        }
    }

    /**
     * Passes the account token as cid and the self member's display name to the edit dialog.
     */
    public static void onEditMemberNameClick(Call call, View v) {
        if (call == null) {
            return;
        }
        final ConferenceMember member = call.getSelfMember();
        String cid = AccountManager2.getInstance().getToken();
        new VoipEditNameDialog().showEditDialog(cid, member.getDisplayName());
    }

    private void onCaptionsClick(Call call, View v) {
        if (call != null && call.getState() == Call.State.ACTIVE) {
            // Toggles captions with the inverse of chatMuted, then reports source 1 with 1 when
            // chatMuted is now true and 2 otherwise.
            getPresenter().setSmartRecording(!call.eventHub.chatMuted, false);
            VoiceBigDataReport.reportSourceType(1, call.eventHub.chatMuted ? 1 : 2);
        }
    }

    public static void onSummaryClick(Call call, View v) {
        if (call != null && call.getState() == Call.State.ACTIVE) {
            // Reports subproject 3 before opening the meeting document with a network check.
            VoiceReportHelper.reportSubproject(3);
            MeetingDocLogic.getInstance().openDocumentWithNetworkCheck(call);
        }
    }

    /**
     * Bound to MENU_RESERVED_5; opens the document without the network check.
     */
    public static void onSummaryCancelClick(Call call, View v) {
        if (call != null && call.getState() == Call.State.ACTIVE) {
            MeetingDocLogic.getInstance().openDocument(call);
        }
    }

    private void onOpenAudioConfClick(Call call, View v) {
        // Needs an attached activity, an active call and a call in progress; the activity is cast
        // to InCallActivity.
        if (getActivity() != null && call != null && call.isCallInProgress() && call.getState() == Call.State.ACTIVE) {
            ((InCallActivity)getActivity()).openAudioConfSettingFragment();
        }
    }

    private void onAddMemberClick(View v) {
        // A call not in progress with the host connected is treated as locked and the pull is
        // refused.
        if (call != null && !call.isCallInProgress() && call.isHostConnected()) {
            Utils.postToastResShort(R.string.meeting_locked);
            return;
        }
        getPresenter().tryPullMember();
    }

    /**
     * The menu opens only for the initiator or an active call, but the red dot and guide tips are
     * cleared on every tap.
     */
    private void onMoreClick(View v) {
        final Call call = InCallPresenter.getInstance().getCall();
        if (call == null) {
            return;
        }
        if (call.isSelfInitiator() || call.getState() == Call.State.ACTIVE) {
            showMoreMenu();
        }
        // Clearing through JaldeNiaPresenter lets it notify listeners, which hides
        // moreMenuAiRedDot through onJaldeNiaMoreRedDotVisibleChanged.
        JaldeNiaPresenter.getInstance().setMoreRedDotVisible(false);
        closeMoreMenuGuideTips();
    }

    private void onAudioRecordingClick(View v) {
        final Call call = InCallPresenter.getInstance().getCall();
        if (call != null) {
            getPresenter().setSmartRecording(!call.eventHub.chatMuted, false);
        }
    }

    /**
     * The back button asks the presenter to refresh the call rather than leaving the screen here.
     */
    private void onBackClick(View v) {
        getPresenter().onCallRefresh();
    }

    private void onMediaInfoClick(View v) {
        startActivity(new Intent(getContext(), MediaInfoActivity.class));
    }

    private void onForwardPstnClick(View v) {
        // Forward request uses code 4 with the presenter.
        getPresenter().forwardPstn(4);
    }

    private void onRecordVoipCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        getPresenter().setAudioRecording(isChecked);
    }

    private void onEncryptIconClick(View v) {
        // Tips appear only when the enhanced encrypt toggle is on; the initiator's tip carries an
        // extra content line.
        if (call != null && MeetingToggles.isEncryptEnhancedEnabled()) {
            if (call.isSelfInitiator()) {
                TipsUtils.getInstance().showTipsWithSpans(getActivity(), encryptIcon, call.isRecording() ? getString(R.string.voip_e2e_self_tips) : getString(R.string.voip_normal_self_tips),
                        getString(R.string.voip_encrypt_content_tips));
            } else {
                TipsUtils.getInstance().showTipsWithSpans(getActivity(), encryptIcon, call.isRecording() ? getString(R.string.voip_e2e_other_tips) : getString(R.string.voip_normal_other_tips), null);
            }
        }
    }

    /**
     * Opens the transfer list for the current conference, showing a one-time guide dialog first.
     */
    private void onTransferClick(View v) {
        final Call call = InCallPresenter.getInstance().getCall();
        if (call == null) {
            return;
        }
        // Voice-only calls get a toast and no transfer list.
        if (call.isVoiceOnly()) {
            Utils.postToastTextShort(getString(R.string.transfer_to_hibox_has_low_version));
            return;
        }
        List<Long> cids = new ArrayList<>();
        // Static transfer type 6 is set before the list opens, so DralaLiaLogic sees it for this
        // transfer.
        DralaLiaLogic.transferType = 6;
        cids.add(call.getConferenceIdValue());
        // A stored value of 0 means the guide has not been shown; only the left button marks it
        // shown and opens the list.
        if (PreferenceUtil.getTransferHiboxGuideShown() == 0) {
            DialogLogic.getInstance()
                    .showNullableTopDialog(getString(R.string.transfer_to_hibox_guid_title),
                            getString(R.string.transfer_to_hibox_guid_msg), getString(R.string.button_know2),
                            new DialogLogic.DialogListener() {
                                @Override
                                public boolean leftLogic() {
                                    PreferenceUtil.setTransferHiboxGuideShown(1);
                                    DralaLiaLogic.getInstance().showTransferList(getContext(), cids);
                                    BusinessReport.reportWithHiboxEntry(2);
                                    return true;
                                }

                                // Returning true closes the dialog without opening the list, so
                                // the guide shows again next time.
                                @Override
                                public boolean rightLogic() {
                                    return true;
                                }
                            });
        } else {
            DralaLiaLogic.getInstance().showTransferList(getContext(), cids);
            BusinessReport.reportWithHiboxEntry(2);
        }
    }

    private void onNetworkStatusClick(View v) {
        networkDetailView.open();
    }

    /**
     * Forwards a touch point to the open detail panel so it can decide whether to close.
     */
    public void processNetworkDetailPanelClose(float touchX, float touchY) {
        if (networkDetailView != null && networkDetailView.isShow()) {
            networkDetailView.checkCloseCondition(touchX, touchY);
        }
    }

    /**
     * Returns -1 for a null context; otherwise rounds to nearest, e.g. 5 dp at density 2.75 gives
     * 5*2.75+0.5 = 14.25, so 14 px.
     */
    public static int dpToPx(Context context, float dpValue) {
        if (context == null) {
            return -1;
        }
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 恢复缩小前的卡片和成员列表边距
     */
    public final void restoreTopMargins() {
        // Undoes shrinkTopMargins; a saved margin of 0 is treated as nothing saved and left as is.
        ViewGroup.MarginLayoutParams params = (ConstraintLayout.LayoutParams) cardLayout.getLayoutParams();
        if (savedTopMargin != 0) {
            params.topMargin = savedTopMargin;
        }
        Resources resources = getResources();
        // Looks up the platform's navigation_bar_height dimension; the members margin is handled
        // only when that height is positive, matching shrinkTopMargins.
        int barHeight = resources.getDimensionPixelSize(resources.getIdentifier("navigation_bar_height", "dimen", "android"));
        if (barHeight > 0) {
            params = (ConstraintLayout.LayoutParams) otherMembersLayout.getLayoutParams();
            if (savedBottomMargin != 0) {
                params.topMargin = savedBottomMargin;
            }
        }
    }

    /**
     * Saves the card's top margin, then shrinks it; with a navigation bar the bar height is also
     * subtracted and the members layout moves to 30 dp.
     */
    public final void shrinkTopMargins() {
        ViewGroup.MarginLayoutParams params = (ConstraintLayout.LayoutParams) cardLayout.getLayoutParams();
        savedTopMargin = params.topMargin;
        params.topMargin = (int) getResources().getDimension(R.dimen.call_card_top_margin_small);
        Resources resources = getResources();
        int barHeight = resources.getDimensionPixelSize(resources.getIdentifier("navigation_bar_height", "dimen", "android"));
        if (barHeight > 0) {
            // E.g. a small margin of 40 px with a 30 px bar gives a top margin of 10 px.
            params.topMargin = (int) getResources().getDimension(R.dimen.call_card_top_margin_small) - barHeight;
            params = (ConstraintLayout.LayoutParams) otherMembersLayout.getLayoutParams();
            // The members layout's previous top margin is saved so restoreTopMargins can put it
            // back.
            savedBottomMargin = params.topMargin;
            params.topMargin = dpToPx(getContext(), 30);
        }
    }

    public final void setTitleMargin(boolean bigImage) {
        // Layout changes apply only in the free state, where the tip is visible.
        if (!HolyCardLogic.getInstance().isFree()) {
            return;
        } else if (bigImage) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) freeDataTipsText.getLayoutParams();
            // 0 is ConstraintLayout's parent id, so the tip is constrained to both parent edges
            // with no start margin.
            params.startToStart = 0;
            params.endToEnd = 0;
            params.setMarginStart(dpToPx(getContext(), 0));
        } else {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) freeDataTipsText.getLayoutParams();
            // Places the tip right after the title with a 4 dp gap and drops the end constraint.
            params.startToEnd = R.id.call_card_title;
            params.endToEnd = ConstraintLayout.LayoutParams.UNSET;
            params.setMarginStart(dpToPx(getContext(), 4));
        }
    }

    /**
     * Mirrors the record, captions, PSTN and feedback checks in showMoreMenu, so the button shows
     * when at least one of them would appear.
     */
    public final boolean hasMoreMenuItems() {
        boolean hasRecordMenu = InCallPresenter.getInstance().isAdminUser(String.valueOf(AccountManager2.getInstance().getUserId()));
        boolean hasCaptionsMenu = !AnonymousJoinConfLogic.getInstance().isAuthorized() && MeetingToggles.isRecordCaptionsEnabled();
        boolean hasPstnMenu =  MeetingToggles.isVoipPstnEnabled() && call != null && call.getCallType() == Call.CallType.DOUBLE;
        boolean hasFeedbackMenu = MeetingToggles.isConfFeedbackEnabled();
        return hasRecordMenu || hasCaptionsMenu || hasPstnMenu || hasFeedbackMenu;
    }

    /**
     * With an attached activity InCallActivity shows its own menu; only without one is a list
     * dialog built here, and any exception there is logged.
     */
    public final void showMoreMenu() {
        if (getActivity() != null) {
            ((InCallActivity)getActivity()).showOrHideMoreMenu(true);
        } else {
            try {
                final Call call = InCallPresenter.getInstance().getCall();
                if (call == null) {
                    return;
                }

                // Actions are built once and capture the call from that moment.
                if (menuActions == null) {
                    initMenuActions();
                }

                // ids and items are parallel lists, so a dialog position indexes both; their order
                // decides the menu order.
                List<Integer> ids = new ArrayList<>();
                List<String> items = new ArrayList<>();

                // Non-authorized anonymous joiners are the ones who get the summary item.
                if (!AnonymousJoinConfLogic.getInstance().isAuthorized()) {
                    ids.add(MENU_SUMMARY);
                    items.add(getString(R.string.voip_conf_summary));
                }

                boolean hasRecordMenu = InCallPresenter.getInstance().isAdminUser(String.valueOf(AccountManager2.getInstance().getUserId()));
                if (hasRecordMenu) {
                   // In progress and connecting gives the stop label; not in progress and
                   // connecting gives the recording label; any other case gives the start label.
                   String recordName = call.isCallInProgress() ? (call.isConnectingState() ? getString(R.string.stop_record) : getString(R.string.smart_record_audio)) : (call.isConnectingState() ? getString(R.string.smart_recording) : getString(R.string.smart_record_audio));
                    ids.add(MENU_RECORD);
                    items.add(recordName);
                }

                if (!AnonymousJoinConfLogic.getInstance().isAuthorized() && MeetingToggles.isRecordCaptionsEnabled()) {
                    ids.add(MENU_CAPTIONS);
                    //实时字幕
                    if(call.eventHub.chatMuted) {
                        items.add(getString(R.string.record_close_captions));
                    } else {
                        items.add(getString(R.string.record_open_captions));
                    }
                }

                // The dial keyboard item appears for single calls with PSTN enabled, labelled by
                // whether the keyboard is showing.
                if (MeetingToggles.isVoipPstnEnabled() && !call.isNotSingleCall()) {
                    ids.add(MENU_DIAL_KEYBOARD);
                    if (dialKeyboardShowing) {
                        items.add(getString(R.string.dial_keyboard_contact_close));
                    } else {
                        items.add(getString(R.string.dial_keyboard_contact));
                    }
                }

                if (call.isCallInProgress()) {
                    ids.add(MENU_MUTE_JOIN);
                    items.add(getString(R.string.mute_join_conf));
                }


                if (call.isCallInProgress()) {
                    ids.add(MENU_WATERMARK);
                    items.add(getString(R.string.video_water_mark_menu_text));
                }

                if (MeetingToggles.isConfFeedbackEnabled()) {
                    ids.add(MENU_FEEDBACK);
                    items.add(getString(R.string.voip_feedback));
                }
                //入会后更改名称
                ids.add(MENU_CHANGE_NAME);
                // Change name is added unconditionally, last in the list.
                items.add(getString(R.string.voip_change_member_name));

                if (items.isEmpty()) {
                    return;
                }
                // 灰色项
                List<Integer> indexList = new ArrayList<>();
                List<Integer> colorList = new ArrayList<>();
                // Record is grayed when the call is not active, when connecting but not in
                // progress, or when not connecting while JaldeNia recording is on.
                if (hasRecordMenu && (call.getState() != Call.State.ACTIVE || (call.isConnectingState() && !call.isCallInProgress()) || (!call.isConnectingState() && JaldeNiaPresenter.getInstance().isRecording()))) {
                    indexList.add(ids.indexOf(MENU_RECORD));
                    colorList.add(getGrayColor());
                }
                if (ids.contains(MENU_CAPTIONS) && call.getState() != Call.State.ACTIVE) {
                    indexList.add(ids.indexOf(MENU_CAPTIONS));
                    colorList.add(getGrayColor());
                }
                if (ids.contains(MENU_FEEDBACK) && call.getState() != Call.State.ACTIVE) {
                    indexList.add(ids.indexOf(MENU_FEEDBACK));
                    colorList.add(getGrayColor());
                }
                if (ids.contains(MENU_RESERVED_5) && call.getState() != Call.State.ACTIVE) {
                    indexList.add(ids.indexOf(MENU_RESERVED_5));
                    colorList.add(getGrayColor());
                }
                if (ids.contains(MENU_SUMMARY) && call.getState() != Call.State.ACTIVE) {
                    indexList.add(ids.indexOf(MENU_SUMMARY));
                    colorList.add(getGrayColor());
                }

                // indexList and colorList grow together, so copying both in one loop keeps each
                // gray position paired with its color.
                if (indexList.size() > 0) {
                    int[] array = new int[indexList.size()];
                    int[] colors = new int[colorList.size()];
                    for (int i = 0; i < indexList.size(); i++) {
                        array[i] = indexList.get(i);
                        colors[i] = colorList.get(i);
                    }
                    // Grayed positions are passed with their colors; taps still go through
                    // menuActions, and the handlers recheck call state.
                    DialogLogic.getInstance()
                            .showPositionListDialog(getContext(),
                                    getString(R.string.more), items.toArray(new String[0]),
                                    (parent, view, position, id) -> this.onMoreItemSelected(ids, parent, view, position, id), array, colors).setCancelable(true);
                } else {
                    // Without grayed items a plain list dialog is used with the same id lookup.
                    DialogLogic.getInstance()
                            .showNoFlagListDialog(getContext(),
                                    getString(R.string.more), items.toArray(new String[0]),
                                    (parent, view, position, id) -> this.onMoreItemDefault(ids, parent, view, position, id)).setCancelable(true);
                }
            } catch (Exception e) {
                VoipFacade.logCallNotice(TAG, "showMoreMenu->" + e.getMessage());
            }
        }
    }

    /**
     * 显示开始录制/结束通知
     */
    public final void showRecordTipsWindow(boolean isFinished) {
        // isAdded guards callers that arrive after the fragment is removed.
        if (!isAdded()) {
            return;
        }
        if (recordTipsWindow == null || !recordTipsWindow.isShowing()) {
            try {
                // The window's action callback is onWifiPopupAction; failures are logged and leave
                // the field as before.
                recordTipsWindow = TipsUtils.getInstance().showJaldeNiaToast(getActivity(), rootView, isFinished, CallCardCorpFragment.this::onWifiPopupAction);
            } catch (Exception e) {
                LogUtil.e(TAG, "", e);
            }
        }
    }

    public final void setTransferAlignment(boolean isAddNumShow) {
        // Only a visible transfer button is realigned.
        if (transferButton.getVisibility() != View.VISIBLE) {
            return;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) transferButton.getLayoutParams();
        if (isAddNumShow) {
            layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.btnAddConfMember);
            // Passing 0 as the anchor clears that rule, so the button is anchored to exactly one
            // of the add button or the parent's right edge.
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        } else {
            layoutParams.addRule(RelativeLayout.LEFT_OF, 0);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        transferButton.setLayoutParams(layoutParams);
    }

    /**
     * Action from the recording tips window: turns smart recording on with the second flag true.
     */
    private void onWifiPopupAction() {
        getPresenter().setSmartRecording(true, true);
    }

    public final void dismissRecordTipsWindow() {
        try {
            if (recordTipsWindow != null && recordTipsWindow.isShowing()) {
                recordTipsWindow.dismiss();
                // Cleared so the next showRecordTipsWindow creates a fresh window.
                recordTipsWindow = null;
            }
        } catch (Exception e) {
            VoipFacade.logCallError(TAG, "close recordTipsWindow error.", e);
        }
    }

    public final void dismissWifiQualityPopup() {
        try {
            if (wifiQualityPopup != null && wifiQualityPopup.isShowing()) {
                wifiQualityPopup.dismiss();
                wifiQualityPopup = null;
            }
        } catch (Exception e) {
            VoipFacade.logCallError(TAG, "closeWifiQualityPopup error.", e);
        }
    }

    @Override
    public void openOrCloseCaptionsPanel(boolean isOpen) {
        // Up arrow when the captions panel is open, down arrow when closed.
        int res = isOpen ? R.drawable.icon_recording_up_arrow : R.drawable.icon_recording_down_arrow;
        recordArrow.setImageResource(res);
    }

    /**
     * This and the other JaldeNia callbacks below pass this fragment to JaldeNiaDispatch, which
     * handles the event.
     */
    @Override
    public void onCreateFastRecordFailed(boolean needExtPermission) {
        JaldeNiaDispatch.dispatchCreateFastRecordFailed(this, needExtPermission);
    }

    @Override
    public void onViewRecordContext(int orientation) {
        JaldeNiaDispatch.dispatchViewRecordContext(this, orientation);
    }

    @Override
    public void onTagListChanged(boolean stopRecord) {
        JaldeNiaDispatch.dispatchTagListChanged(this, stopRecord);
    }

    /**
     * Controls only the AI red dot, not moreMenuRedDot.
     */
    @Override
    public void onJaldeNiaMoreRedDotVisibleChanged(boolean isVisible) {
        moreMenuAiRedDot.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onRecordingCaptionsViewMoreEventNotify(int orientation) {
        JaldeNiaDispatch.dispatchCaptionsMoreEvent(this, orientation);
    }

    /**
     * Safe to call when no guide tips view is set; it is only hidden, not removed.
     */
    public void closeMoreMenuGuideTips() {
        if (moreMenuGuideTips != null) {
            moreMenuGuideTips.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCaptionsUpdated() {
        JaldeNiaDispatch.dispatchUpdateCaptions(this);
    }

    @Override
    public void onAutoFillChanged(boolean autoFill) {
        JaldeNiaDispatch.dispatchAutoFillChanged(this, autoFill);
    }

    @Override
    public void onRefreshCaptions() {
        JaldeNiaDispatch.dispatchRefreshCaptions(this);
    }

    @Override
    public void showMoreMenuGuideTips() {
    }

    /**
     * Each lambda captures the call read here, so a later call from InCallPresenter is not seen
     * until menuActions is rebuilt.
     */
    public final void initMenuActions() {
        menuActions = new SparseArray<>();

        final Call call = InCallPresenter.getInstance().getCall();
        menuActions.put(MENU_RECORD, (v) -> onRecordClick(call, v));

        // MENU_DIAL_KEYBOARD gets an action only when getUserId() is not 0.
        if (AccountManager2.getInstance().getUserId() != 0) {
            menuActions.put(MENU_DIAL_KEYBOARD, this::onDialKeyboardClick);
        }
        menuActions.put(MENU_WATERMARK, (v) -> onWatermarkClick(call, v));
        // The feedback item opens audio settings through onAudioSettingsClick.
        menuActions.put(MENU_FEEDBACK, (v) -> onAudioSettingsClick(call, v));
        menuActions.put(MENU_CHANGE_NAME, (v) -> onEditMemberNameClick(call, v));
        menuActions.put(MENU_CAPTIONS, (v) -> onCaptionsClick(call, v));
        menuActions.put(MENU_SUMMARY, (v) -> onSummaryClick(call, v));
        menuActions.put(MENU_RESERVED_5, (v) -> onSummaryCancelClick(call, v));
        menuActions.put(MENU_MUTE_JOIN, (v) -> onOpenAudioConfClick(call, v));
    }

    /**
     * The position is mapped to a MENU_* id through flags, the ids list built in showMoreMenu, and
     * that id's action runs.
     */
    private void onMoreItemSelected(List<Integer> flags, AdapterView<?> parent, View view, int position, long id) {
        final int resIndex = flags.get(position);
        menuActions.get(resIndex).onClick(view);
    }

    /**
     * Same lookup as onMoreItemSelected, used by the dialog without grayed items.
     */
    private void onMoreItemDefault(List<Integer> flags, AdapterView<?> parent, View view, int position, long id) {
        final int resIndex = flags.get(position);
        menuActions.get(resIndex).onClick(view);
    }

    /**
     * requireContext throws when the fragment is detached; it is only called while building the
     * menu.
     */
    public final int getGrayColor() {
        return ContextCompat.getColor(requireContext(), R.color.gray_can_not_mute);
    }

    @Override
    public void showLowVersion() {
        VoipFacade.logCallInfo(TAG, "showLowVersion");
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void showCidForTest(long cid) {
        // roomIdText is visible only when SettingLogic.isAlwaysOff() is true, set in
        // onViewCreated.
        roomIdText.setText(String.valueOf(cid));
    }

    /**
     * Controls moreMenuRedDot, whose circle drawable is set up in onViewCreated.
     */
    public final void setMoreRedDotVisible(boolean visiable) {
        moreMenuRedDot.setVisibility(visiable ? View.VISIBLE : View.GONE);
    }

    /**
     * Forwards the loaded total size to JaldeNiaDispatch together with this fragment.
     */
    @Override
    public void onLoadResult(int totalSize) {
        JaldeNiaDispatch.dispatchLoadResult(this, totalSize);
    }
}
