/*
 * Shows the control overlay drawn over a shared screen during a call: a top bar with back,
 * stop-sharing and encryption icons, and a bottom bar with mute and whiteboard-annotation buttons.
 * Clicks are forwarded to the ShareScreenPresenter or to the shared VideoPresenter, and the
 * presenter calls back through the ShareView methods to change the title, mute state, icons and
 * bar visibility. Whether the annotation button shows is worked out from the current call held by
 * InCallPresenter and from a whiteboard LiveData in an activity-scoped view model. Constraints are
 * rebuilt for portrait or landscape when the view is created and when the configuration changes. A
 * one-time guide bubble is inflated next to the whiteboard icon the first time that button is
 * shown.
 */
package com.baidu.hi.voice.view.video;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;

import app.feature.MeetingToggles;

import com.baidu.hi.R;
import com.baidu.hi.bubbleview.BubbleLinearLayout;
import com.baidu.hi.bubbleview.BubbleStyle;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StatusBarUtil;
import com.baidu.hi.utils.TipsUtils;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.entities.ConferenceMember;
import com.baidu.hi.voice.persenter.InCallPresenter;
import com.baidu.hi.voice.persenter.ShareScreenPresenter;
import com.baidu.hi.voice.persenter.VideoPresenter;
import com.baidu.hi.voice.view.BaseFragment;
import com.baidu.hi.voice.whiteboard.WhiteBoardManager;
import com.baidu.hi.voice.whiteboard.viewmodel.WhiteBoardStateViewModel;

import app.messaging.VoipFacade;

/**
 * Acts as its own view: getUi returns this fragment, so the presenter it creates drives the same
 * instance that owns the widgets.
 */
public class SharedScreenBtnFragment extends BaseFragment<ShareScreenPresenter, ShareScreenPresenter.ShareView> implements ShareScreenPresenter.ShareView {

    public static final String TAG = "SharedScreenBtnFragment";

    /**
     * Top bar that receives the status-bar top margin in adjustLayoutForOrientation.
     */
    public View naviView;
    /**
     * Top bar background, slid up by its own height when the buttons are hidden.
     */
    public View naviBgView;
    public AppCompatTextView titleText;
    public View switcherView;
    public View bottomContainer;
    public ImageView whiteboardIcon;

    public ImageView encryptTypeIcon;

    public LinearLayout muteContainer;
    public CheckBox muteCheckBox;
    public ConstraintLayout rootLayout;
    /**
     * Null until the guide stub is inflated in showWhiteboardGuideTips, so hiding the guide is a
     * no-op before then.
     */
    public View guideRootView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.voice_call_shared_screen_button_fragment,
                container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        naviView = view.findViewById(R.id.call_shared_screen_navi);
        naviBgView = view.findViewById(R.id.call_shared_screen_navi_bg);
        titleText = view.findViewById(R.id.call_shared_screen_title);
        AppCompatImageView backView = view.findViewById(R.id.call_shared_screen_back);
        whiteboardIcon = view.findViewById(R.id.white_board_iv);
        bottomContainer = view.findViewById(R.id.bottom_container);
        backView.setOnClickListener(this::handleBackClick);
        whiteboardIcon.setOnClickListener(SharedScreenBtnFragment::onWhiteboardClick);
        switcherView = view.findViewById(R.id.call_shared_screen_switcher);
        encryptTypeIcon = view.findViewById(R.id.call_encrypt_type);
        switcherView.setOnClickListener(this::onSwitcherClick);

        rootLayout = view.findViewById(R.id.layout_screen_share_root);
        muteContainer = view.findViewById(R.id.ll_screen_share_mute);
        muteCheckBox = view.findViewById(R.id.btn_screen_share_mute);
        muteCheckBox.setOnClickListener(this::onMuteClick);
        // Layout must be fixed only after every view field above is bound, since
        // adjustLayoutForOrientation reads switcherView, muteContainer, bottomContainer and
        // whiteboardIcon.
        adjustLayoutForOrientation(getResources().getConfiguration().orientation);
        // The view model is scoped to the activity, so other fragments of the same activity share
        // this whiteboard state. Observing with the view lifecycle owner stops updates once the
        // view is destroyed.
        WhiteBoardStateViewModel whiteBoardStateViewModel = new ViewModelProvider(requireActivity())
                .get(WhiteBoardStateViewModel.class);
        LiveData<Boolean> state = whiteBoardStateViewModel.getWhiteBoardAudioAnnotateButtonShowState();
        state.observe(getViewLifecycleOwner(), this::updateAnnotateButton);
        initEncryptIcon();
    }

    /**
     * Picks the e2e icon when the call reports isRecording and the normal icon otherwise. The icon
     * stays in its layout visibility if there is no call. The click listener holds this call,
     * which may be null, and showEncryptTips then returns early.
     */
    public final void initEncryptIcon() {

        Call call = InCallPresenter.getInstance().getCall();
        if(call != null) {
            encryptTypeIcon.setImageResource(call.isRecording() ? R.drawable.voip_e2e_encrypt_icon : R.drawable.voip_normal_encrypt_icon);
            encryptTypeIcon.setVisibility(View.VISIBLE);
        }
        encryptTypeIcon.setOnClickListener(v -> showEncryptTips(call, v));
    }

    /**
     * Shows tips only when the enhanced-encryption toggle is on. The call's initiator gets an
     * extra content line, and other members get the title only.
     */
    private void showEncryptTips(Call call, View targetView) {

        if (call == null || !MeetingToggles.isEncryptEnhancedEnabled()) {
            return;
        }
        if (call.isSelfInitiator()) {
            TipsUtils.getInstance().showTipsWithSpans(getActivity(), encryptTypeIcon, call.isRecording() ? getString(R.string.voip_e2e_self_tips) : getString(R.string.voip_normal_self_tips),
                    getString(R.string.voip_encrypt_content_tips));
        }else{
            TipsUtils.getInstance().showTipsWithSpans(getActivity(), encryptTypeIcon, call.isRecording() ? getString(R.string.voip_e2e_other_tips) : getString(R.string.voip_normal_other_tips),
                    null);
        }


    }

    /**
     * Changes the button only for host or secure calls, and leaves it untouched for other roles.
     * For example, with a host, an open whiteboard and isShow false, the button is disabled.
     * Otherwise an active speaker whose terminalType is "Android" or "iPhone", in any case, also
     * disables it.
     */
    private void updateAnnotateButton(Boolean isShow) {
        Call currCall = InCallPresenter.getInstance().getCall();
        if (currCall == null) {
            return;
        }
        if (currCall.isHostRole() || currCall.isSecure()) {
            if (WhiteBoardManager.getInstance().isWhiteboardOpen() && !isShow) {
                hideAnnotateButton();
            } else {
                // 更多特殊情况
                ConferenceMember activeSpeaker = currCall.getActiveSpeaker();
                if (activeSpeaker != null
                        && ("android".equalsIgnoreCase(activeSpeaker.terminalType)
                        || "iphone".equalsIgnoreCase(activeSpeaker.terminalType))) {
                    hideAnnotateButton();
                } else {
                    showAnnotateButton();
                }
            }
        }
    }

    @Override
    public void setTitleText(String text) {
        titleText.setText(text);
    }

    private void handleBackClick(View v) {
        getPresenter().hangUp();
    }

    public static void onWhiteboardClick(View v) {
        VideoPresenter.getInstance().enterAnnotate();
    }

    private void onSwitcherClick(View v) {
        getPresenter().stopShareScreen();
    }

    private void onMuteClick(View v) {
        getPresenter().toggleMute();
    }

    /**
     * In the hide branch, nothing moves unless the call is ACTIVE. The bottom bar moves down by
     * the parent height minus its own top, plus 45dp. For example, a parent 1920px tall, a bar top
     * at 1700px and 135px for 45dp give 355px, which puts the bar past the parent's bottom edge.
     * Showing resets both translations to zero.
     */
    @Override
    public void showOrHideBtn(boolean isShow) {
        VoipFacade.logCallNotice("SUB_TAG_SHARE", "ShareScreenBtnVisible -> " + isShow);
        if (isShow) {
            naviBgView.animate().translationY(Utils.dpToPx(0));
            bottomContainer.animate().translationY(Utils.dpToPx(0));
        } else {
            Call currCall = InCallPresenter.getInstance().getCall();
            if (currCall != null && currCall.getState() == Call.State.ACTIVE) {
                // The guide bubble is anchored to the whiteboard icon, so it is hidden before the
                // bar carrying that icon slides away.
                hideWhiteboardGuideTips();
                naviBgView.animate().translationY(-naviBgView.getHeight());
                int extra = Utils.dpToPx(45);
                bottomContainer.animate().translationY(((ViewGroup) bottomContainer.getParent()).getHeight() -
                        bottomContainer.getTop() + extra);
            }
        }
    }


    @Override
    public void setMute(boolean isShow, @ConferenceMember.MuteType int muted) {
        LogUtil.voipWarning(TAG, "isShow:" + isShow + ", muted:" + muted);
        muteCheckBox.setChecked(ConferenceMember.isMuteOrOnly(muted));
    }
    @Override
    public void setEncryptTypeIcon(Call call) {
        // Changes the icon image only, not its visibility, so the icon stays hidden if
        // initEncryptIcon found no call.
        if (call != null) {
            encryptTypeIcon.setImageResource(call.isRecording() ? R.drawable.voip_e2e_encrypt_icon : R.drawable.voip_normal_encrypt_icon);
        }
    }

    @Override
    public void showAnnotateButton() {
        showWhiteboardGuideTips();
        if (whiteboardIcon == null) {
            LogUtil.voipWarning(TAG, "showAnnotateButton:: ivWhiteboard is null!?");
            return;
        }
        whiteboardIcon.setImageResource(R.drawable.audio_white_board_start_selector);
        whiteboardIcon.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideAnnotateButton() {
        hideWhiteboardGuideTips();
        if (whiteboardIcon == null) {
            LogUtil.voipWarning(TAG, "hideAnnotateButton:: ivWhiteboard is null!?");
            return;
        }
        whiteboardIcon.setImageResource(R.drawable.ic_audio_whiteboard_start_disable);

        Call call = InCallPresenter.getInstance().getCall();
        if (call == null) {
            LogUtil.voipWarning(TAG, "hideAnnotateButton:: call is null");
            return;
        }
        ConferenceMember conference = call.getActiveSpeaker();
        if (conference == null) {
            LogUtil.voipWarning(TAG, "hideAnnotateButton:: conf is null");
            return;
        }
        if (conference.sharing && conference.isLocalUser()) {
            whiteboardIcon.setVisibility(View.GONE);
        } else {
            whiteboardIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads isHidden() rather than the hidden argument. It repeats the rules of
     * updateAnnotateButton, but uses the media controller's canAddAnnotation in place of the
     * LiveData value and also disables the button for PSTN calls.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if(!isHidden()) {
            Call currCall = InCallPresenter.getInstance().getCall();
            if (currCall != null) {
                if (currCall.isHostRole() || currCall.isSecure()) {
                    if (WhiteBoardManager.getInstance().isWhiteboardOpen() && !currCall.mediaController.canAddAnnotation()) {
                        hideAnnotateButton();
                    } else {
                        // 更多特殊情况
                        ConferenceMember activeSpeaker = currCall.getActiveSpeaker();
                        if (activeSpeaker != null
                                && ("android".equalsIgnoreCase(activeSpeaker.terminalType)
                                || "iphone".equalsIgnoreCase(activeSpeaker.terminalType))) {
                            hideAnnotateButton();
                        } else {
                            showAnnotateButton();
                        }
                    }
                } else if (currCall.isPstnCall()) {
                    hideAnnotateButton();
                }
            }
        }

        // While annotation is not enabled, shareState on the shared VideoPresenter records this
        // overlay as 0 for hidden or 1 for shown.
        if (!WhiteBoardManager.getInstance().getAnnotateState().getAnnotateEnabled()) {
            VideoPresenter.getInstance().shareState = hidden ? 0 : 1;
        }
    }
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The bubble arrow was placed for the old layout, so the guide is hidden before
        // constraints move the icon.
        hideWhiteboardGuideTips();
        adjustLayoutForOrientation(newConfig.orientation);
    }

    /**
     * Returns before onViewCreated has bound the views. The whiteboard icon always gets fresh
     * params, so constraints from the other orientation do not carry over. For any orientation
     * other than portrait or landscape, the switcher and mute params are reapplied unchanged and
     * the icon is left with no constraints.
     */
    public final void adjustLayoutForOrientation(int orientation) {
        if (switcherView == null) {
            return;
        }
        ConstraintLayout.LayoutParams switcherLayoutParams = (ConstraintLayout.LayoutParams) switcherView.getLayoutParams();
        ConstraintLayout.LayoutParams muteContainerParams = (ConstraintLayout.LayoutParams) muteContainer.getLayoutParams();
        ConstraintLayout.LayoutParams whiteboardIconParams = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
        );
        switch (orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                // Portrait: the mute container is centred at the parent bottom. The whiteboard
                // icon sits at the parent end, vertically centred on the mute container, with a
                // 68dp end margin.
                StatusBarUtil.applyStatusBarTopMargin(naviView, Utils.dpToPx(20));
                switcherLayoutParams.leftMargin = Utils.dpToPx(66);
                muteContainerParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
                muteContainerParams.rightMargin = 0;
                muteContainerParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
                muteContainerParams.topToTop = ConstraintLayout.LayoutParams.UNSET;
                muteContainerParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
                muteContainerParams.bottomMargin = 0;
                whiteboardIconParams.startToStart = ConstraintLayout.LayoutParams.UNSET;
                whiteboardIconParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
                whiteboardIconParams.bottomToBottom = muteContainer.getId();
                whiteboardIconParams.topToTop = muteContainer.getId();
                whiteboardIconParams.setMargins(0, 0, Utils.dpToPx(68), 0);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                // Landscape: the mute container is aligned to the end and bottom of the bottom
                // container, 60dp in from the end. The whiteboard icon is centred horizontally
                // above it with a 12dp gap.
                StatusBarUtil.setViewTopMargin(naviView, Utils.dpToPx(18));
                switcherLayoutParams.leftMargin = Utils.dpToPx(66);
                muteContainerParams.startToStart = ConstraintLayout.LayoutParams.UNSET;
                muteContainerParams.rightMargin = Utils.dpToPx(60);
                muteContainerParams.endToEnd = bottomContainer.getId();
                muteContainerParams.topToTop = ConstraintLayout.LayoutParams.UNSET;
                muteContainerParams.bottomToBottom = bottomContainer.getId();
                whiteboardIconParams.endToEnd = muteContainer.getId();
                whiteboardIconParams.startToStart = muteContainer.getId();
                whiteboardIconParams.bottomToTop = muteContainer.getId();
                whiteboardIconParams.setMargins(0, 0, 0, Utils.dpToPx(12));
                break;

        }
        switcherView.setLayoutParams(switcherLayoutParams);
        muteContainer.setLayoutParams(muteContainerParams);
        whiteboardIcon.setLayoutParams(whiteboardIconParams);

    }

    /**
     * The preference is marked before the stub is looked up, so the guide is attempted at most
     * once per stored preference even if inflation is skipped. After inflate the ViewStub leaves
     * the hierarchy, so a later lookup returns null and returns early.
     */
    public void showWhiteboardGuideTips() {
        if (PreferenceUtil.isWhiteboardGuideShown()) return;
        PreferenceUtil.markWhiteboardGuideShown();

        ViewStub viewStub = rootLayout.findViewById(R.id.white_board_iv_popup_tips);
        if (viewStub == null) {
            return;
        }
        viewStub.inflate();
        guideRootView = rootLayout.findViewById(R.id.voip_whiteboard_guide_root);
        BubbleLinearLayout bubbleView = guideRootView.findViewById(R.id.voip_whiteboard_tips_root);
        // The arrow points down at the centre of the whiteboard icon, so the bubble must be
        // inflated after the icon is bound.
        bubbleView.setArrowTo(whiteboardIcon);
        bubbleView.setArrowPosPolicy(BubbleStyle.ArrowPosPolicy.TargetCenter);
        bubbleView.setArrowDirection(BubbleStyle.ArrowDirection.Down);
        bubbleView.requestUpdateBubble();
        bubbleView.findViewById(R.id.img_more_menu_tip_close).setOnClickListener(this::onGuideCloseClick);
    }

    /**
     * Only hides the guide and leaves it inflated, so nothing can show it again here.
     */
    public final void hideWhiteboardGuideTips() {
        if (guideRootView != null) {
            guideRootView.setVisibility(View.GONE);
        }
    }

    private void onGuideCloseClick(View view) {
        hideWhiteboardGuideTips();
    }

    @Override
    public ShareScreenPresenter createPresenter() {
        return new ShareScreenPresenter();
    }

    @Override
    public ShareScreenPresenter.ShareView getUi() {
        return this;
    }
}
