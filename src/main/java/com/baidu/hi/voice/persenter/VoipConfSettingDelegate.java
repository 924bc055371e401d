/*
 * Drives a conference settings panel inside a given root view: a switch that locks or unlocks the
 * conference, and three radio buttons for the mute level on join. The constructor finds the views,
 * fills them from InCallPresenter's current call and only then attaches listeners; refreshState
 * can be called again later to re-sync. User changes, filtered to real presses, go to
 * InCallPresenter as lock_conf or unlock_conf commands and to ConfSettingLogic as a join mute
 * level, each with usage reports. The panel slides in and out with animations, and closing is
 * handed to an optional ConfSettingCloseListener.
 */
package com.baidu.hi.voice.persenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.Group;

import com.baidu.hi.R;
import com.baidu.hi.utils.BusinessReport;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.entities.CallSetting;
import com.baidu.hi.voice.entities.ConferenceMember;

import app.messaging.Logger2;
import app.messaging.VoiceButtonTouchListener;
import app.messaging.VoiceReportHelper;

import meeting2.ConfSettingLogic;

import java.util.ArrayList;

import anim.AnimationEndListener;

/**
 * 会议设置页：会议锁定与入会静音选项
 */
public class VoipConfSettingDelegate {

    public static final String TAG = "VoipConfSettingDelegate";

    public final Context context;

    public final View rootView;

    /**
     * When true the panel shows only the join-mute page: bindViews hides the video group and the
     * back button and replaces the title.
     */
    public final boolean muteOnJoin;

    public View backButton;
    public View closeButton;
    public SwitchCompat lockSwitch;
    public RadioGroup joinMuteGroup;
    public RadioButton muteOpenButton;
    public RadioButton muteCloseButton;
    public RadioButton muteAutoButton;

    /**
     * Optional. When none is set, the close button does nothing.
     */
    public ConfSettingCloseListener closeListener;

    /**
     * One listener instance is shared by the lock switch and the three radio buttons.
     */
    public final VoiceButtonTouchListener touchListener = new VoiceButtonTouchListener();

    public VoipConfSettingDelegate(Context context, View parent, boolean muteOnJoin) {
        this.context = context;
        this.rootView = parent;
        this.muteOnJoin = muteOnJoin;
        // This order is needed: initState and bindListeners use the fields that bindViews sets,
        // and listeners attached after initState do not see its initial setChecked calls.
        bindViews();
        initState();
        bindListeners();
    }

    public void setCloseListener(ConfSettingCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    public boolean isShowing() {
        // Stays true from the moment showAnimated starts until the hide animation ends, because
        // hideAnimated sets GONE only in its end callback.
        return rootView.getVisibility() == View.VISIBLE;
    }

    public void showAnimated() {
        final Animation animation = AnimationUtils.loadAnimation(context, R.anim.act_start_in_from_right);
        // The view is made visible before the animation starts, otherwise the slide-in would not
        // be drawn.
        rootView.setVisibility(View.VISIBLE);
        animation.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                animation.reset();
                rootView.clearAnimation();
            }
        });
        rootView.startAnimation(animation);
    }

    public void hideAnimated() {
        if (rootView == null) {
            return;
        }
        final Animation animation = AnimationUtils.loadAnimation(context, R.anim.act_finish_out_to_right);
        animation.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                // GONE is set only after the slide-out has played.
                rootView.setVisibility(View.GONE);
                rootView.clearAnimation();
                animation.reset();
            }
        });
        rootView.startAnimation(animation);
    }

    public final void bindViews() {
        backButton = rootView.findViewById(R.id.img_conf_setting_back);
        closeButton = rootView.findViewById(R.id.img_conf_setting_close);
        lockSwitch = (SwitchCompat) rootView.findViewById(R.id.switch_conf_setting_lock);
        joinMuteGroup = (RadioGroup) rootView.findViewById(R.id.radio_group_conf_setting);
        muteOpenButton = (RadioButton) rootView.findViewById(R.id.conf_setting_join_mute_open);
        muteCloseButton = (RadioButton) rootView.findViewById(R.id.conf_setting_join_mute_close);
        muteAutoButton = (RadioButton) rootView.findViewById(R.id.conf_setting_join_mute_auto);
        Group videoGroup = rootView.findViewById(R.id.conf_setting_video_group);
        TextView titleView = rootView.findViewById(R.id.tv_conf_setting_title);
        if (muteOnJoin) {
            videoGroup.setVisibility(View.GONE);
            backButton.setVisibility(View.GONE);
            titleView.setText(context.getResources().getText(R.string.mute_join_conf));
        }
    }

    public final void initState() {
        refreshState();
    }

    public void refreshState() {
        Call call = InCallPresenter.getInstance().getCall();
        if (call == null) {
            return;
        }
        // The switch reflects call.isHostConnected().
        lockSwitch.setChecked(call.isHostConnected());
        int muteLevel = call.callSetting.muteLevel;
        // Clearing first leaves no button checked when muteLevel is not 0, 1 or 2. Level 1 checks
        // the open button, 0 the close button and 2 the auto button.
        joinMuteGroup.clearCheck();
        if (muteLevel == 1) {
            muteOpenButton.setChecked(true);
        }
        if (muteLevel == 0) {
            muteCloseButton.setChecked(true);
        }
        if (muteLevel == 2) {
            muteAutoButton.setChecked(true);
        }
    }

    /**
     * Every checked-change handler returns unless its button is pressed, so setChecked calls from
     * refreshState send no commands or reports.
     */
    @SuppressLint("ClickableViewAccessibility")
    public final void bindListeners() {
        backButton.setOnClickListener(v -> onBackClick(v));
        closeButton.setOnClickListener(view -> onCloseClick(view));
        muteOpenButton.setOnCheckedChangeListener((buttonView, isChecked) -> onMuteOpenChecked(buttonView, isChecked));
        muteCloseButton.setOnCheckedChangeListener((buttonView, isChecked) -> onMuteCloseChecked(buttonView, isChecked));
        muteAutoButton.setOnCheckedChangeListener((buttonView, isChecked) -> onMuteAutoChecked(buttonView, isChecked));
        lockSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onLockChecked(buttonView, isChecked));
        lockSwitch.setOnTouchListener(touchListener);
        muteOpenButton.setOnTouchListener(touchListener);
        muteCloseButton.setOnTouchListener(touchListener);
        muteAutoButton.setOnTouchListener(touchListener);
    }

    private void onCloseClick(View view) {
        ConfSettingCloseListener closeListener = this.closeListener;
        if (closeListener != null) {
            closeListener.onClose();
        }
    }

    private void onBackClick(View view) {
        hideAnimated();
    }

    private void onMuteAutoChecked(CompoundButton buttonView, boolean isChecked) {
        // The isChecked test below ignores the callback for a button being unchecked, so only the
        // newly chosen button acts.
        if (!buttonView.isPressed()) {
            return;
        }
        if (isChecked) {
            // Auto stores level 2 and reports choice 2; open stores 1 and reports 0; close stores
            // 0 and reports 1.
            setJoinMuteLevel(2);
            VoiceReportHelper.reportSpeechChoice(2);
        }
    }

    private void onMuteCloseChecked(CompoundButton buttonView, boolean isChecked) {
        if (!buttonView.isPressed()) {
            return;
        }
        if (isChecked) {
            setJoinMuteLevel(0);
            VoiceReportHelper.reportSpeechChoice(1);
        }
    }

    private void onMuteOpenChecked(CompoundButton buttonView, boolean isChecked) {
        if (!buttonView.isPressed()) {
            return;
        }
        if (isChecked) {
            setJoinMuteLevel(1);
            VoiceReportHelper.reportSpeechChoice(0);
        }
    }

    private void onLockChecked(CompoundButton buttonView, boolean isChecked) {
        if (!buttonView.isPressed()) {
            return;
        }
        if (isChecked) {
            // The switch has already changed position when the command is sent; a later
            // refreshState sets it from isHostConnected again.
            lockConference();
        } else {
            unlockConference();
        }
    }

    /**
     * 会议锁定当前会议
     */
    public void lockConference() {
        // Files three reports and then sends the same empty-list command as
        // CallPresenter.lockConference; unlockConference below does the same with its own report
        // codes.
        Logger2.info(TAG, "lockConference");
        BusinessReport.reportConfPage(14);
        VoiceReportHelper.reportSubSelect(7);
        VoiceReportHelper.reportCallButtonSub(10);
        ArrayList<ConferenceMember> members = new ArrayList<>();
        InCallPresenter.getInstance().inviteMembers("lock_conf", members);
    }

    /**
     * 会议解锁当前会议
     */
    public void unlockConference() {
        Logger2.info(TAG, "unLockConference");
        BusinessReport.reportConfPage(15);
        VoiceReportHelper.reportSubSelect(6);
        VoiceReportHelper.reportCallButtonSub(11);
        ArrayList<ConferenceMember> members = new ArrayList<>();
        InCallPresenter.getInstance().inviteMembers("unlock_conf", members);
    }

    /**
     * Only stores the level through ConfSettingLogic; the radio buttons are not re-read from the
     * call here.
     */
    public final void setJoinMuteLevel(@CallSetting.JOIN_MUTE_LEVEL int level) {
        ConfSettingLogic.getInstance().setJoinMuteLevel(level);
    }

    public interface ConfSettingCloseListener {
        void onClose();
    }
}
