/*
 * Shows the screen before going live: the subject, microphone and camera toggles, camera
 * switching, AR beauty settings, and a start button. onCreateView finds the views, fills them from
 * LivePresenter's current live, and then binds the click handlers; the last two steps need the
 * fields set by the first. Clicks are passed to a LivePreparePresenter, which reports state back
 * through onMicStateChanged and onCameraStateChanged. All handlers except close first pass a
 * throttle check.
 */
package com.baidu.hi.videolive.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.feature.MeetingToggles;

import com.baidu.hi.DuMixArLogic;
import com.baidu.hi.R;
import com.baidu.hi.utils.DrawableUtils;
import com.baidu.hi.utils.ThrottleGate;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.voice.ar.view.ArSettingActivity;
import com.baidu.hi.voice.view.BaseFragment;

import live.model.LiveRoom;

import live.presenter.LivePreparePresenter;
import live.presenter.LivePresenter;

/**
 * 直播开播前页面
 */
public class LivePrepareFragment
    extends BaseFragment<LivePreparePresenter, LivePreparePresenter.LivePrepareView>
    implements LivePreparePresenter.LivePrepareView {

    public static final String TAG = "LivePrepareFragment";

    /**
     * All of the view fields below are set in initView and stay null until onCreateView has run.
     */
    public View rootView;
    /**
     * 关闭按钮
     */
    public View closeButton;

    /**
     * 美颜AR设置
     */
    public View arSettingButton;

    /**
     * 切换摄像头按钮
     */
    public View changeCameraButton;

    /**
     * 直播主题
     */
    public TextView subjectText;

    /**
     * 麦克风打开/关闭按钮
     */
    public Button micButton;
    /**
     * 摄像头打开/关闭按钮
     */
    public Button cameraButton;

    /**
     * 开始直播按钮
     */
    public View beginLiveButton;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //界面ui
        rootView = inflater.inflate(R.layout.fragment_live_prepare, container, false);
        // Runs first, because updateLiveInfo and bindClickListeners use the view fields that
        // initView assigns.
        initView(rootView);
        updateLiveInfo();
        bindClickListeners();

        return rootView;
    }

    @Override
    public LivePreparePresenter createPresenter() {
        return new LivePreparePresenter();
    }

    @Override
    public LivePreparePresenter.LivePrepareView getUi() {
        return this;
    }

    public final void initView(View view) {
        closeButton = view.findViewById(R.id.img_live_prepare_close);
        arSettingButton = view.findViewById(R.id.img_live_prepare_ar_setting);
        // The AR button is shown only when the beauty feature toggle is enabled; otherwise it is
        // GONE.
        arSettingButton.setVisibility(MeetingToggles.isVirbgBeautyEnabled() ? View.VISIBLE : View.GONE);
        changeCameraButton = view.findViewById(R.id.img_live_prepare_change_camera);
        micButton = view.findViewById(R.id.btn_live_prepare_mic);
        cameraButton = view.findViewById(R.id.btn_live_prepare_camera);
        beginLiveButton = view.findViewById(R.id.btn_live_prepare_begin_live);
        subjectText = view.findViewById(R.id.tv_live_prepare_subject);
    }

    /**
     * 更新直播的信息
     */
    public final void updateLiveInfo() {
        // With no current live, the views keep their values from the layout.
        LiveRoom live = LivePresenter.getInstance().getCurrentLive();
        if (live == null) {
            return;
        }
        //直播主题字数不可以超过30字，超过后用省略号代替，最后一个字符应为“…”。
        String subject = live.getSubject();
        if (subject != null && subject.length() > 30) {
            // For example, a 35-character subject becomes its first 29 characters plus "…", which
            // is 30 characters. A subject of exactly 30 characters is left as it is.
            subject = subject.substring(0, 29) + "…";
        }

        subjectText.setText(subject);

        // The camera callback receives the muted flag, while the mic callback receives the
        // opposite of the audio-muted flag.
        onCameraStateChanged(live.muteState.isVideoMuted());
        onMicStateChanged(!live.muteState.isAudioMuted());
    }

    @Override
    public void onMicStateChanged(boolean on) {
        // The mute selector is shown while the mic is on, and the unmute selector while it is off.
        int drawableId = on ?
                R.drawable.icon_live_prepare_mic_mute_selector :
                R.drawable.icon_live_prepare_mic_unmute_selector;
        micButton.setBackground(DrawableUtils.getDrawable(getContext(), drawableId));
    }

    @Override
    public void onCameraStateChanged(boolean mute) {
        int drawableId = mute ?
                R.drawable.icon_live_prepare_camera_mute_selector :
                R.drawable.icon_live_prepare_camera_unmute_selector;
        cameraButton.setBackground(DrawableUtils.getDrawable(getContext(), drawableId));
        // Camera on: 0x4D alpha is about 30% black (77 of 255).
        int rootViewColor = mute ? getResources().getColor(R.color.D_1) : Color.parseColor("#4D000000");
        rootView.setBackgroundColor(rootViewColor);

        // Switching cameras is offered only while the camera is on.
        changeCameraButton.setVisibility(mute ? View.GONE : View.VISIBLE);
    }

    public final void bindClickListeners() {
        //关闭按钮
        closeButton.setOnClickListener(view -> onCloseClick(view));
        //美颜AR设置
        arSettingButton.setOnClickListener(view -> onArSettingClick(view));
        //切换前后摄像头
        changeCameraButton.setOnClickListener(view -> onChangeCameraClick(view));
        //麦克风按钮
        micButton.setOnClickListener(view -> onMicClick(view));
        //摄像头按钮
        cameraButton.setOnClickListener(view -> onCameraClick(view));
        //开始直播按钮
        beginLiveButton.setOnClickListener(view -> onBeginLiveClick(view));
    }

    /**
     * Not throttled; closing finishes the host activity directly if it is still attached.
     */
    private void onCloseClick(View view) {
        //直接退出直播
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    private void onArSettingClick(View view) {
        // All five throttled handlers use the same gate key, so a tap on one button can block a
        // tap on another that follows it.
        if (!ThrottleGate.forKey(LivePrepareFragment.class).allow()) {
            return;
        }

        // If the AR engine is not prepared, a short toast is shown and the settings screen is not
        // opened.
        if (!DuMixArLogic.getInstance().isPrepared()) {
            Utils.postToastTextShort(getString(R.string.ar_not_support));
            return;
        }

        // 直接启动AR美颜列表页面, businessType固定为"live"
        ArSettingActivity.startArSettingActivity(requireActivity(), "live");
    }
    private void onChangeCameraClick(View view) {
        if (!ThrottleGate.forKey(LivePrepareFragment.class).allow()) {
            return;
        }
        // Switching cameras calls the presenter's startPreview.
        getPresenter().startPreview();
    }
    private void onMicClick(View view) {
        if (!ThrottleGate.forKey(LivePrepareFragment.class).allow()) {
            return;
        }
        getPresenter().toggleMic();
    }
    private void onCameraClick(View view) {
        if (!ThrottleGate.forKey(LivePrepareFragment.class).allow()) {
            return;
        }
        getPresenter().toggleCamera();
    }
    private void onBeginLiveClick(View view) {
        if (!ThrottleGate.forKey(LivePrepareFragment.class).allow()) {
            return;
        }
        // Starting the live is left to the presenter's enterLiveRoom.
        getPresenter().enterLiveRoom();
    }
}
