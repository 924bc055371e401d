/*
 * Shows the live room settings inside a sliding-up panel and forwards the user's choices to a
 * LiveSettingsPresenter. The presenter reports results back through the LiveSettingsView setters
 * this fragment implements. onCreateView fills the controls from the current LiveRoom held by
 * LivePresenter before initListener attaches any handler. Collapsing the panel, whether by back
 * press, the close button or a tap on the faded area, asks LiveActivity to close the fragment. The
 * back callback is enabled only while the fragment is shown.
 */
package com.baidu.hi.videolive.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;

import account2.AccountManager2;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.baidu.hi.R;
import com.baidu.hi.voice.view.BaseFragment;
import com.baidu.hi.voice.widget.SlidingUpPanelLayout;
import com.baidu.hi.widget.Switch;

import live.model.LiveRoom;

import live.presenter.LivePresenter;
import live.presenter.LiveSettingsPresenter;

public class LiveSettingFragment
        extends BaseFragment<LiveSettingsPresenter, LiveSettingsPresenter.LiveSettingsView>
        implements LiveSettingsPresenter.LiveSettingsView, SlidingUpPanelLayout.PanelSlideListener {

    public static final String TAG = "LiveSettingFragment";

    public View allMemberWatchRow;
    public View onlyEmployeeWatchRow;
    public ImageView allMemberWatchIcon;
    public ImageView onlyEmployeeWatchIcon;
    public Switch commentSwitch;
    public View closeButton;
    public Switch interactSwitch;

    public SlidingUpPanelLayout slidingPanel;
    public View publicLevelContainer;

    /**
     * Once enabled, a back press collapses the panel instead of leaving the screen. The collapse
     * then closes the fragment through onPanelStateChanged. onHiddenChanged and onStop switch the
     * callback on and off.
     */
    public final OnBackPressedCallback backPressedCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            if (slidingPanel != null) {
                slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.live_setting_fragment, container, false);
        slidingPanel = root.findViewById(R.id.slide_layout);
        allMemberWatchRow = root.findViewById(R.id.rl_all_member_watch);
        onlyEmployeeWatchRow = root.findViewById(R.id.rl_only_employee_watch);
        allMemberWatchIcon = root.findViewById(R.id.iv_all_member_watch);
        onlyEmployeeWatchIcon = root.findViewById(R.id.iv_only_employee_watch);
        commentSwitch = root.findViewById(R.id.switch_allow_comment);
        publicLevelContainer = root.findViewById(R.id.public_level_container);
        closeButton = root.findViewById(R.id.setting_close);
        interactSwitch = root.findViewById(R.id.switch_allow_interact);
        // Values are applied before initListener, so setting the switches here cannot reach the
        // presenter's change handlers.
        applySettings(LivePresenter.getInstance().getCurrentLive());
        initListener();
        return root;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The fragment is shown and hidden rather than recreated, so each time it is shown, back
        // handling is re-enabled and the panel expands again.
        backPressedCallback.setEnabled(!hidden);
        if (hidden) {
            return;
        }
        slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
    }

    public final void initListener() {
        slidingPanel.addPanelSlideListener(this);
        slidingPanel.setFadeOnClickListener(this::onFadeClicked);

        allMemberWatchRow.setOnClickListener(this::onAllMemberWatchClicked);
        onlyEmployeeWatchRow.setOnClickListener(this::onOnlyEmployeeWatchClicked);
        commentSwitch.setOnCheckedChangeListener(this::onCommentCheckedChanged);

        closeButton.setOnClickListener(this::onSettingCloseClicked);
        interactSwitch.setOnCheckedChangeListener(this::onInteractCheckedChanged);

        // With this fragment as the lifecycle owner, the callback is removed when the fragment is
        // destroyed.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, backPressedCallback);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void onFadeClicked(View view) {
        slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
    }

    private void onAllMemberWatchClicked(View view) {
        // 0 selects all-member viewing; setPublicLevel uses the same value to light the all-member
        // icon.
        getPresenter().handlePublicLevel(getActivity(), 0);
    }

    private void onOnlyEmployeeWatchClicked(View view) {
        // 1 selects employee-only viewing, matching the value setPublicLevel uses.
        getPresenter().handlePublicLevel(getActivity(), 1);
    }

    private void onCommentCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The presenter gets the inverse of the switch, because a checked switch means comments
        // are allowed. applySettings likewise checks the switch only when the room's comments are
        // not disabled.
        getPresenter().handleCommentToggle(getActivity(), !isChecked);
    }

    private void onSettingCloseClicked(View view) {
        slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
    }

    private void onInteractCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unlike the comment switch, the interact switch state is passed through unchanged.
        getPresenter().handleInteractToggle(isChecked);
    }

    @Override
    public void onPanelSlide(View panel, float slideOffset) {
    }

    @Override
    public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState,
                                    SlidingUpPanelLayout.PanelState newState) {
        // Repeated reports of the same state are ignored, so one collapse triggers one close
        // request.
        if (newState == previousState) {
            return;
        }
        if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
            // A collapsed panel closes the settings page
            FragmentActivity activity = getActivity();
            if (activity instanceof LiveActivity) {
                ((LiveActivity) activity).closeSettingFragment();
            }
        } else if (newState == SlidingUpPanelLayout.PanelState.EXPANDED) {
            // When the panel reaches EXPANDED, the anchor point is pinned to 1.
            slidingPanel.setAnchorPoint(1);
        }
    }

    @Override
    public LiveSettingsPresenter createPresenter() {
        return new LiveSettingsPresenter();
    }

    @Override
    public LiveSettingsPresenter getPresenter() {
        return super.getPresenter();
    }

    @Override
    public LiveSettingsPresenter.LiveSettingsView getUi() {
        return this;
    }

    @Override
    public void onStop() {
        super.onStop();
        // The callback stays off until onHiddenChanged(false) runs again.
        backPressedCallback.setEnabled(false);
    }

    public final void applySettings(LiveRoom liveRoom) {
        if (null == liveRoom) {
            return;
        }

        // The viewing-level choice is offered only for a positive user id and a room that is not
        // in video mode; otherwise its whole container is hidden.
        if (AccountManager2.getInstance().getUserId() > 0 && !liveRoom.isVideoMode()) {
            setPublicLevel(liveRoom.getPublicLevel());
        } else {
            publicLevelContainer.setVisibility(View.GONE);
        }

        setCommentChecked(!liveRoom.isCommentDisabled());
        setInteractChecked(liveRoom.isAudienceSpeaking());
    }

    @Override
    public void setPublicLevel(int publicLevel) {
        // Both icons are cleared first, so at most one is shown. A level other than 0 or 1 leaves
        // both hidden.
        allMemberWatchIcon.setVisibility(View.GONE);
        onlyEmployeeWatchIcon.setVisibility(View.GONE);
        if (0 == publicLevel) {
            allMemberWatchIcon.setVisibility(View.VISIBLE);
        } else if (1 == publicLevel) {
            onlyEmployeeWatchIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setCommentChecked(boolean isChecked) {
        commentSwitch.setChecked(isChecked);
    }

    @Override
    public void setInteractChecked(boolean isChecked) {
        interactSwitch.setChecked(isChecked);
    }
}
