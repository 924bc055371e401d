/*
 * Shows the in-call button bar (mute, speaker, end, end-for-all and screen share) and acts as
 * CallButtonPresenter's view. Taps are forwarded to the presenter, which calls back through the
 * CallButtonView setters to update selection, labels, enabled state and visibility. Between
 * onCreateView and onDestroyView the fragment also listens to InCallPresenter's PSTN state to
 * enable or disable the mute and speaker buttons. Hang-up paths open a confirmation or option
 * dialog before reaching the presenter.
 */
package com.baidu.hi.voice.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.R;
import com.baidu.hi.activities.voipsetting.VoipAnswerAlarmSetting;
import com.baidu.hi.activities.voipsetting.VoipAnswerSettingLogic;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.entities.ConferenceMember;
import com.baidu.hi.voice.persenter.CallButtonPresenter;
import com.baidu.hi.voice.persenter.CallButtonPresenter.CallButtonView;
import com.baidu.hi.voice.persenter.InCallPresenter;
import com.baidu.hi.voice.persenter.ConferenceListeners;

import app.messaging.VoipFacade;
import app.messaging.VoiceReportHelper;
import app.messaging.VoiceUtils;

public class CallButtonFragment extends
        BaseFragment<CallButtonPresenter, CallButtonPresenter.CallButtonView> implements
        CallButtonPresenter.CallButtonView,
        CompoundButton.OnCheckedChangeListener,
        ConferenceListeners.PstnStateListener {

    public static final String TAG = "CallButtonFragment";

    public LinearLayout buttonContainer;

    public Button muteButton;

    public Button handfreeButton;

    public TextView muteText;

    public TextView handfreeText;

    public View endButtonContainer;

    public View endAllButtonContainer;

    public View screenShareButtonContainer;

    public TextView endButtonText;

    @Override
    public CallButtonPresenter createPresenter() {
        return new CallButtonPresenter();
    }

    @Override
    public CallButtonView getUi() {
        return this;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.voice_call_button_fragment, container, false);
        buttonContainer = (LinearLayout) view.findViewById(R.id.btn_container);
        muteButton = (Button) view.findViewById(R.id.btnMute);
        // Mute and speaker taps only ask the presenter to toggle; the buttons' look changes later
        // through setMute and setHandfree.
        muteButton.setOnClickListener(v -> onMuteClicked(v));

        handfreeButton = (Button) view.findViewById(R.id.btnHandfree);
        handfreeButton.setOnClickListener(v -> onHandfreeClicked(v));
        muteText = view.findViewById(R.id.btnMuteText);
        handfreeText = view.findViewById(R.id.btnHandfreeText);

        endButtonContainer = view.findViewById(R.id.endButtonContainer);
        Button endButton = view.findViewById(R.id.endButton);
        endButton.setOnClickListener(this::onEndCallClicked);
        endButtonText = view.findViewById(R.id.txtEndButton);
        endAllButtonContainer = view.findViewById(R.id.endAllButtonContainer);
        screenShareButtonContainer =  view.findViewById(R.id.screen_share_btn_container);

        // Registered here and removed in onDestroyView, so PSTN callbacks reach this fragment only
        // while its views exist.
        InCallPresenter.getInstance().addPstnStateListener(this);

        endAllButtonContainer.setOnClickListener(this::onEndAllClicked);
        screenShareButtonContainer.setOnClickListener(this::onScreenShareClicked);
        Call call = InCallPresenter.getInstance().getCall();
        if (call != null) {
            // The screen-share container is shown when the call is secure or a PSTN call and
            // hidden otherwise; with no current call it keeps its layout visibility.
            boolean isPrivate = (call.isSecure() || call.isPstnCall()) ;
            setScreenShareBtnVisible(isPrivate);
        }
        return view;
    }

    private void onEndAllClicked(View view) {
        String endText = getString(R.string.warning_multi_all_member_quit);
        String negativeText = getString(R.string.voice_call_cancel);
        String positiveText = getString(R.string.voice_call_confirm_hang_up_all);
        DialogLogic.DialogListener listener = new DialogLogic.DialogListener() {
            @Override
            public boolean rightLogic() {
                // Confirming asks the presenter to cancel the leave request and records a speech
                // report with arguments 1 and 0.
                getPresenter().cancelLeaveRequest();
                VoiceReportHelper.reportTypeSpeech(1, 0);

                return true;
            }

            @Override
            public boolean leftLogic() {

                // Cancel does nothing besides returning true, the same value the confirm branch
                // returns.
                return true;
            }
        };
        DialogLogic.getInstance().showStrFourDialog(null, endText, negativeText, positiveText,
                listener, false);
    }

    private void onEndCallClicked(View view) {
        // Every path ends the call: when the PSTN notice dialog is due, both of its buttons end
        // it, and the left one first opens the answer alarm setting for this activity.
        if (VoipAnswerSettingLogic.shouldShowPstnNotifyDialog()) {
            VoipAnswerSettingLogic.showPstnNotifyDialog(
                    new VoipAnswerSettingLogic.AnswerSettingDialogListener() {
                        @Override
                        public void onLeftClick() {
                            VoipAnswerAlarmSetting.setAnswerAlarm(requireActivity());
                            getPresenter().onEndCallClicked();
                        }

                        @Override
                        public void onRightClick() {
                            getPresenter().onEndCallClicked();
                        }
                    });
        } else {
            getPresenter().onEndCallClicked();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // super attaches this fragment to the presenter first, so view callbacks made during init
        // reach an attached view; the call passed in may be null.
        super.onActivityCreated(savedInstanceState);
        Call call = InCallPresenter.getInstance().getCall();
        getPresenter().init(getActivity(), call);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        InCallPresenter.getInstance().removePstnStateListener(this);
    }

    @Override
    public void setVisible(boolean visible) {
        VoipFacade.logCallInfo("CallButtonFragment","setVisible" + visible);
        View view = getView();
        if (view != null) {
            // INVISIBLE rather than GONE keeps the bar's space in the parent layout.
            view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void setControlBtnVisible(boolean visible) {
        View view = getView();
        // Undoes an earlier setVisible(false) unless the fragment itself is hidden, so showing the
        // controls also shows the whole bar.
        if (view != null && view.getVisibility() != View.VISIBLE && !isHidden()) {
            view.setVisibility(View.VISIBLE);
        }
        // INVISIBLE keeps the row's space when the controls are hidden.
        buttonContainer.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void setEndCallText(String text) {
        endButtonText.setText(text);
    }

    @Override
    public void setEndCallTextVisble(boolean visble) {
        endButtonText.setVisibility(visble ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void setMuteEnable(boolean isEnable) {
        muteButton.setEnabled(isEnable);
        muteText.setEnabled(isEnable);
    }

    private void onHandfreeClicked(View view) {
        getPresenter().toggleSpeakerphone();
    }

    private void onMuteClicked(View view) {
        getPresenter().toggleMute();
    }

    @Override
    public void setHandfree(boolean handfreeEnabled) {
        handfreeButton.setSelected(handfreeEnabled);
        handfreeText.setText(handfreeEnabled ?
                R.string.voice_call_btn_speaker_on :
                R.string.voice_call_btn_speaker_off);
    }

    @Override
    public void setMute(boolean showToast, @ConferenceMember.MuteType int muted) {
        VoipFacade.logCallNotice("CallButtonFragment","isShow:" + showToast +
                "  muted:" + muted);
        // Selection and label follow isMuteOrOnly, while the toast depends on the exact value: 0
        // shows the microphone-on hint and 2 the microphone-off hint.
        final boolean muteOn = ConferenceMember.isMuteOrOnly(muted);
        muteButton.setSelected(muteOn);
        muteText.setText(muteOn ? R.string.voice_call_btn_mic_off : R.string.voice_call_btn_mic_on);
        if (showToast) {
            if (muted == 0 || muted == 2) {
                if (muted == 0) {
                    Utils.postToastResShort(R.string.voice_microphone_on_hint);
                } else {
                    Utils.postToastResShort(R.string.voice_microphone_off_hint);
                }
            } else {
                // Any other value shows a toast only during an ACTIVE call: 1 gives the
                // manage_mute text and every other value manage_unmute; with no current call
                // nothing is shown.
                Call c = InCallPresenter.getInstance().getCall();
                if (c != null && c.getState() == Call.State.ACTIVE) {
                    int resId =
                            muted == 1 ? R.string.manage_mute : R.string.manage_unmute;
                    VoiceUtils.showToast(resId);
                }
            }
        }
    }

    @Override
    public void setEndAllEnable(boolean isEnable) {
        // Only clickability changes; the container stays visible and keeps its look.
        endAllButtonContainer.setClickable(isEnable);
    }

    @Override
    public void setMuteSpeakerBtnSelected(boolean isSelected) {
        // Sets selection only; unlike setMute and setHandfree, the labels are left unchanged.
        muteButton.setSelected(isSelected);
        handfreeButton.setSelected(isSelected);
    }

    @Override
    public void setMuteSpeakerBtnEnabled(boolean isEnable) {
        View view = getView();
        // Same reveal as in setControlBtnVisible, so enabling the buttons also shows a bar left
        // invisible by setVisible.
        if (view != null && view.getVisibility() != View.VISIBLE && !isHidden()) {
            view.setVisibility(View.VISIBLE);
        }
        muteButton.setEnabled(isEnable);
        muteText.setEnabled(isEnable);
        handfreeButton.setEnabled(isEnable);
        handfreeText.setEnabled(isEnable);
    }

    @Override
    public void setScreenShareBtnVisible(boolean isEnable) {
        if (screenShareButtonContainer == null) {
            return;
        }
        // Posted to the container's message queue, so the change runs on the UI thread after
        // pending work, whichever thread calls this.
        screenShareButtonContainer.post(() -> setScreenShareVisible(isEnable));
    }

    private void setScreenShareVisible(boolean isEnable) {
        // Checked again because the posted action runs later than the call that queued it.
        if (screenShareButtonContainer != null) {
            screenShareButtonContainer.setVisibility(!isEnable ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void showEndCallBtn() {
        endButtonContainer.setVisibility(View.VISIBLE);
        endAllButtonContainer.setVisibility(View.GONE);
    }

    @Override
    public void showEndAllCallBtn() {
        endButtonContainer.setVisibility(View.GONE);
        endAllButtonContainer.setVisibility(View.VISIBLE);
        // The end-for-all layout also shows the end label, which showEndCallBtn leaves as it is.
        endButtonText.setVisibility(View.VISIBLE);
    }

    private void onScreenShareClicked(View view) {
        //显示当前会话
        getPresenter().restoreCallState();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        VoipFacade.logCallInfo("SUB_TAG_SHARE","Call Button Frag onHiddenChanged" + hidden);
    }

    /**
     * 呼叫pstn状态改变的回调
     *
     * @param state pstn状态
     */
    @Override
    public void onPstnStateChanged(final int state) {
        VoipFacade.logCallNotice(TAG, "pstnState:" + state);
        // Only states 0 and 3 are handled: 0 enables the mute and speaker buttons, 3 disables
        // them, and any other state leaves them as they are.
        switch (state) {
            case 0:
                setCallButtonsEnabled(true);
                break;
            case 3:
                setCallButtonsEnabled(false);
                break;
            default:
                break;
        }
    }

    /**
     * 设置是否可以点击
     */
    public final void setCallButtonsEnabled(boolean enabled) {

        // Only the two buttons change; their text labels keep their enabled state, unlike in
        // setMuteSpeakerBtnEnabled.
        muteButton.setEnabled(enabled);
        handfreeButton.setEnabled(enabled);
    }

    @Override
    public void showLeaveAloneOrLeaveAllDialog() {
        // Options come from the hang_up string array in order, and the dialog can be dismissed
        // without picking one.
        DialogLogic.getInstance()
                .showNoFlagListDialog(getContext(), getString(R.string.voice_call_hangup),
                        getResources().getStringArray(R.array.hang_up),
                        this::onHangUpOptionSelected)
                .setCancelable(true);
    }

    /**
     * 挂断弹框的点击：0 退出呼叫，1 call alone
     */
    private void onHangUpOptionSelected(AdapterView<?> parent, View view, int position, long id) {
        // Positions follow the order of the hang_up array; any other position is ignored.
        switch (position) {
            //call alone
            case 1:
                getPresenter().leaveCallAlone();
                break;
            //end call
            case 0:
                getPresenter().endCall();
                break;
            default:
                break;
        }

    }

}
