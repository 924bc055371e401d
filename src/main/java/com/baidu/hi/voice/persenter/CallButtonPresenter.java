/*
 * Drives the in-call control buttons (mute, speaker, end call, screen share) for a CallButtonView.
 * attachView registers the presenter with AudioModeProvider, several InCallPresenter listener
 * lists and the Otto bus, and onDetachView makes the remove calls. Call-state events reach
 * onStateChange, which drops repeats of the same state, refreshes the end button, stores the call
 * and then branches to a per-state update method. User actions such as toggleMute,
 * toggleSpeakerphone and onEndCallClicked act through InCallPresenter and its CallHandler, and
 * need call to have been set first by init or onStateChange.
 */
package com.baidu.hi.voice.persenter;

import android.content.Context;

import com.baidu.hi.R;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.entities.ConferenceMember;
import com.baidu.hi.voice.interactor.CallHandler;
import com.baidu.hi.voice.otto.StartShareScreenEvent;
import com.baidu.hi.voice.view.VoiceUi;
import com.baidu.hi.voice.whiteboard.WhiteBoardManager;
import com.baidu.hi.voice.whiteboard.report.WhiteBoardReport;
import com.squareup.otto.Subscribe;

import app.messaging.AudioModeNotifier;
import app.messaging.AudioModeProvider;
import app.messaging.VoiceReportHelper;
import app.messaging.VoipFacade;

import app.util3.OttoBusUtil;

public class CallButtonPresenter extends BasePresenter<CallButtonPresenter.CallButtonView>
        implements ConferenceListeners.CallChangeListener,
        AudioModeProvider.AudioModeListener,
        ConferenceListeners.MemberRefreshListener,
        ConferenceListeners.DoubleToMultiListener,
        ConferenceListeners.AdminChangeListener,
        ConferenceListeners.MemberRemoveListener {
    public static final String CALL_BUTTON_TAG = "CallButtonPresenter";

    public Context context;
    /**
     * Last state seen by updateConnectedState; it starts as IDLE so the first ACTIVE update counts
     * as a change.
     */
    public Call.State previousState = Call.State.IDLE;
    // 当前Call
    public Call call;


    /**
     * Last state handled by onStateChange; it starts as null so the first event is never skipped
     * as a repeat.
     */
    public Call.State currentState = null;

    public interface CallButtonView extends VoiceUi {
        /**
         * 设置静音按钮
         * @param isSelect 是否选中
         */
        void setMute(boolean isSelect, @ConferenceMember.MuteType int newMuteState);

        /**
         * 设置是否是免提
         * @param isSelect 是否选中
         */
        void setHandfree(boolean isSelect);

        /**
         * 设置是否去电话状态
         */
        void setVisible(boolean isVisible);

        /**
         * 设置静音参照按钮是否颜色加深
         * @param isEnable 是否可用
         */
        void setMuteEnable(boolean isEnable);

        void setMuteSpeakerBtnEnabled(boolean enabled);

        void setMuteSpeakerBtnSelected(boolean selected);

        void showLeaveAloneOrLeaveAllDialog();

        void showEndCallBtn();

        void showEndAllCallBtn();

        void setEndCallText(String text);

        void setEndAllEnable(boolean enable);

        void setScreenShareBtnVisible(boolean visible);

        /**
         * 控制按钮文案是否显示
         *
         * @param displayText 是否显示
         */
        void setEndCallTextVisble(boolean displayText);
        void setControlBtnVisible(boolean visible);
    }

    /**
     * A null call leaves any existing call in place, so this never clears call.
     */
    public void init (Context context, Call call){
        this.context = context;
        if (call != null) {
            this.call = call;
        }
    }

    @Override
    public void attachView(CallButtonView view) {
        // The view is stored before the registrations, so a callback that fires right away can
        // already reach getView().
        super.attachView(view);

        AudioModeProvider.getInstance().addListener(this);
        InCallPresenter.getInstance().addCallStateListener(this);
        InCallPresenter.getInstance().addMemberListener(this);
        InCallPresenter.getInstance().addCallControlListener(this);
        InCallPresenter.getInstance().addConferenceListener(this);
        InCallPresenter.getInstance().addMemberEventListener(this);
        OttoBusUtil.registerAsync(this);

    }

    @Override
    public void onDetachView(CallButtonView view) {
        super.onDetachView(view);

        InCallPresenter.getInstance().removeCallStateListener(this);
        AudioModeProvider.getInstance().removeListener(this);
        InCallPresenter.getInstance().removeMemberListener(this);
        InCallPresenter.getInstance().removeCallControlListener(this);
        InCallPresenter.getInstance().removeSessionListener(this);
        InCallPresenter.getInstance().removeMemberEventListener(this);
        OttoBusUtil.unregisterAsync(this);
    }

    //挂断按钮的文案显示
    public final void updateEndButton(Call call) {
        if (getView() == null) {
            return;
        }

        if (call.getState() == Call.State.ACTIVE) {
            getView().setEndCallText(context.getString(R.string.voice_btn_end));
        }

        // Single-role calls and calls without an active group call show end-all only while in
        // progress and either ACTIVE, or DISCONNECTED with an active-state code other than 5 and
        // 8; every other case, including a group call in a non-single role, shows the plain end
        // button.
        if (call.isSingleRole() || !call.isGroupCallActive()) {
            if (call.isCallInProgress() &&
                    (call.getState() == Call.State.ACTIVE || (call.getState() == Call.State.DISCONNECTED &&
                            call.getActiveStateCode() != 5 &&
                            call.getActiveStateCode() != 8))) {
                getView().showEndAllCallBtn();
            } else {
                getView().showEndCallBtn();
            }
        } else {
            getView().showEndCallBtn();
        }

        // The label is only ever switched on here, never hidden, so once shown it stays shown
        // through later runs of this method.
        if (call.isCallInProgress() || call.getState() == Call.State.ACTIVE
                || call.getState() == Call.State.DISCONNECTED) {
            getView().setEndCallTextVisble(true);
        }
    }

    /**
     * 用户点击静音按钮，设置静音与非静音状态
     */
    public void toggleMute() {
        // Returns early without a call, because the report below needs its id.
        if (call == null) {
            return;
        }

        boolean mute = AudioModeProvider.getInstance().isMuted();

        // Sends 0 when currently muted and 2 when not.
        InCallPresenter.getInstance().getCallHandler().setMute(true, (mute) ? 0 : 2);

        // Passes the target state, which is true when the call was unmuted before this tap.
        InCallPresenter.getInstance().setMuteChangePending(!mute);

        // The report source is 2 while ACTIVE and 3 in any other state, with the previous mute
        // flag sent as 1 or 0.
        int send = call.getState() == Call.State.ACTIVE ? 2 : 3;
        VoiceReportHelper.reportCallSource(call.getCallId(), send, mute ? 1 : 0);
    }

    /**
     * 手机扬声器与手机听筒的切换
     */
    public void toggleSpeakerphone() {
        if (call == null) {
            VoipFacade.logCallNotice(CALL_BUTTON_TAG, "toggleSpeakerphone::mCall is null.");
            return;
        }

        CallHandler callHandler = InCallPresenter.getInstance().getCallHandler();

        // 4：扬声器（免提）模式
        int audio;
        // Mode 4 switches to 2; any other mode switches to 4, but only when neither a wired
        // headset nor a Bluetooth SCO link is present, in which case a hint toast is shown and
        // nothing changes.
        int audioMode = AudioModeProvider.getInstance().getAudioMode();
        if (audioMode == 4) {
            audio = 2;
        } else {
            if (Utils.hasHeadsetPlugged(context) || Utils.isBluetoothScoConnected()) {
                Utils.postToastResShort(R.string.voice_speaker_on_forbidden_hint);
                return;
            }
            audio = 4;
        }

        VoipFacade.logCallInfo(CALL_BUTTON_TAG, "toggleSpeakerphone:: audioMode:" + audio);
        InCallPresenter.getInstance().setSpeakerOn(audio == 4);
        // The current mute flag goes along with the new mode to applyAudioMode.
        boolean hold = AudioModeProvider.getInstance().isMuted();
        callHandler.applyAudioMode(audio, hold);

        if (audio == 4) {
            Utils.postToastResShort(R.string.voice_speaker_on_hint);
        } else {
            Utils.postToastResShort(R.string.voice_speaker_off_hint);
        }
    }

    /**
     * P2P接通之后
     */
    public final void updateConnectedState(Call call, CallButtonView view) {
        // When called from onStateChange, getView() and the view argument are the same object.
        getView().setMuteSpeakerBtnEnabled(true);
        view.setMuteEnable(true);
        // The share button is shown only for secure, PSTN or host-role calls.
        view.setScreenShareBtnVisible(call.isSecure() || call.isPstnCall() || call.isHostRole());
        if (previousState != call.getState()) {
            // The muted-mic toast needs a dialPlan that exists but is not ready, a standard call
            // and a muted device.
            if (null != call.dialPlan && !call.dialPlan.ready && call.isStandardCall() &&
                    AudioModeProvider.getInstance().isMuted()) {
                Utils.postTopToastRes(R.string.mic_mute_state);
            }
        }

        // This is only reached for ACTIVE, so previousState is IDLE the first time and ACTIVE
        // afterwards; the muted-mic check therefore runs only on the first ACTIVE update this
        // presenter sees.
        previousState = call.getState();
    }

    @Override
    public void onMuteChanged(boolean mute, @ConferenceMember.MuteType int newMuteState) {
        if (getView() != null) {
            getView().setMute(mute, newMuteState);
        }
    }

    /**
     * 暂离会议
     */
    public void leaveCallAlone() {
        // Clears the leave request and reports a call end with first argument 1, where endCall
        // reports 0.
        InCallPresenter.getInstance().setLeaveRequest(false);
        VoiceReportHelper.reportCallEnd(1, 0);
    }

    public void cancelLeaveRequest() {
        if (call == null) {
            return;
        }

        InCallPresenter.getInstance().setLeaveRequest(false);
    }

    /**
     * 支持会议结束或发起会议挂断
     */
    public void endCall() {
        // Ends the call with reason 1 and both flags false; the end report is sent only when the
        // call, checked after the end request, is in progress and ACTIVE.
        InCallPresenter.getInstance().endCallWithReason(1, false,
                false);
        if (call.isCallInProgress() && call.getState() == Call.State.ACTIVE) {
            VoiceReportHelper.reportCallEnd(0, 0);
        }
    }

    /**
     * 用户点击挂断按钮
     */
    public void onEndCallClicked() {
        if (call == null) {
            VoipFacade.logCallNotice(CALL_BUTTON_TAG, "endCallClicked:: call is null.");
            return;
        }

        // End-all is disabled first, so repeated taps do not start a second end while the dialog
        // or the end request is pending.
        if (getView() != null) {
            getView().setEndAllEnable(false);
        }
        // An in-progress ACTIVE call that is single-role or has no active group call asks through
        // a dialog whether to leave alone or end for everyone; any other case ends at once.
        if (call.isCallInProgress() && call.getState() == Call.State.ACTIVE && (!call.isGroupCallActive() || call.isSingleRole())) {
            getView().showLeaveAloneOrLeaveAllDialog();
        } else {
            endCall();
        }
    }

    public void restoreCallState() {
        InCallPresenter.getInstance().setRestoring(true);
    }

    @Override
    public void onAdminChange(ConferenceMember conferenceMember) {
        // An admin change can change which end button applies, so the button is computed again for
        // the stored call.
        if (call != null) {
            updateEndButton(call);
        }
    }

    @Override
    public void onMemberRemoved(Call call, ConferenceMember conferenceMember) {
        CallButtonView view = getView();
        if (view != null && call != null && conferenceMember != null) {
            // The share button is hidden only when the removed member was the one sharing.
            if (conferenceMember.sharing) {
                view.setScreenShareBtnVisible(false);
            }
        }
    }

    @Override
    public void onMembersRefreshed(Call call) {
        // For host-role calls, the state is reported and the sharing state is passed to
        // WhiteBoardManager before the end button is recomputed.
        if (call.isHostRole()) {
            WhiteBoardReport.reportCallState();
            WhiteBoardManager.getInstance().onWhiteBoardShareChanged(call.mediaController, call.isHostRole());
        }

        updateEndButton(call);
    }

    /**
     * Arrives through the Otto bus registered in attachView and copies the event's sharing flag
     * onto the share button.
     */
    @Subscribe
    public void onStartShareScreenEvent(StartShareScreenEvent event) {
        CallButtonView view = getView();
        if (view != null) {
            view.setScreenShareBtnVisible(event.isSharing());
        }
    }

    /**
     * Reached for CONNECTING, and updateDialingState for CONNECTED; both only enable the
     * mute/speaker button.
     */
    public final void updateRingingState(Call call, CallButtonView view) {
        getView().setMuteSpeakerBtnEnabled(true);
    }

    public final void updateDialingState(Call call, CallButtonView view) {
        getView().setMuteSpeakerBtnEnabled(true);
    }

    public final void updateDisconnectedState(Call call, CallButtonView view) {
        call.getActiveStateCode();
    }

    @Override
    public void onStateChange(Call call) {
        VoipFacade.logCallNotice(CALL_BUTTON_TAG, "onStateChange() " + call.getState());

        Call.State state = call.getState();

        // Repeated events for one state stop here; for example, two ACTIVE events in a row run the
        // ACTIVE branch once.
        if (state == currentState) {
            return;
        }

        // currentState is recorded before the view check, so a state that arrives while no view is
        // attached is used up and is not replayed when the same state repeats after attaching.
        currentState = state;

        final CallButtonView view = getView();
        if (view == null) {
            return;
        }

        getView().setControlBtnVisible(true);

        updateEndButton(call);

        // The stored call is replaced only after updateEndButton, which works on the incoming call
        // directly.
        this.call = call;

        // NETWORK_PROBING disables and deselects the mute/speaker button; states not listed here
        // get no further update.
        if (state == Call.State.NETWORK_PROBING) {
            disableSpeakerButton(view);
        } else if (state == Call.State.CONNECTING) {
            updateRingingState(call, view);
        } else if (state == Call.State.CONNECTED) {
            updateDialingState(call, view);
        } else if (state == Call.State.ACTIVE){
            updateConnectedState(call, view);
        } else if (state == Call.State.DISCONNECTED) {
            updateDisconnectedState(call, view);
        }
    }

    /**
     * Disables the speaker button.
     */
    public final void disableSpeakerButton(CallButtonView view) {
        view.setMuteSpeakerBtnEnabled(false);
        view.setMuteSpeakerBtnSelected(false);
    }

    @Override
    public void onAudioModeChanged(int audioMode) {
        if (getView() != null) {
            // Mode 4 is speaker mode, so hands-free shows as selected only for 4.
            getView().setHandfree((audioMode == 4));
        }
    }

    @Override
    public void onAudioModeSwitching(int switchToAudioMode) {
        // Forwards the coming mode to AudioModeNotifier with this presenter as the source.
        AudioModeNotifier.notifyAudioMode(this, switchToAudioMode);
    }

    @Override
    public void onDoubleChangeToMulti(Call call) {
        //双人会议变成多人会议的时候，修改挂断的提示文案
        updateEndButton(call);
    }

    @Override
    public void onGetMemberFinished() {
        // Member-list completion is handled as an attach and a party sequence change as a detach,
        // both through CallEventHandlers.
        CallEventHandlers.onCallAttached(this);
    }

    @Override
    public void onSdkPartySequenceChange() {
        CallEventHandlers.onCallDetached(this);
    }
}
