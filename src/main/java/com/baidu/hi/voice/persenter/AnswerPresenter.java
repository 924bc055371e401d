/*
 * Drives the incoming-call answer screen: it keeps the offered call in currentCall, shows or hides
 * answer controls on an AnswerView, and turns user actions into answer, reject or hang-up requests
 * on the InCallPresenter singleton. attachView shows any existing call at once and then registers
 * this presenter for audio-mode, call-state and incoming-call events, and onDetachView removes the
 * same three, so the two must stay paired. Call-state updates go through onStateChange, which
 * skips repeats of lastState and routes JOINING, ACTIVE and DISCONNECTED to their UI handlers.
 * onAnswer, onDecline and rejectWithMessage read currentCall without a null check, so a call must
 * be shown or reported first.
 */
package com.baidu.hi.voice.persenter;

import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.view.VoiceUi;

import app.messaging.AudioModeProvider;
import app.messaging.AudioModeNotifier;
import app.messaging.VoiceReportHelper;
import app.messaging.VoiceUtils;
import app.messaging.VoipFacade;
import app.voice.request.SessionLog;

import java.util.List;

/**
 * 功能描述 呼叫应答的处理类.
 */
public class AnswerPresenter extends BasePresenter<AnswerPresenter.AnswerView>
        implements ConferenceListeners.CallChangeListener, ConferenceListeners.CallProgressListener,
        AudioModeProvider.AudioModeListener {
    public static final String TAG = "AnswerPresenter";

    /**
     * Set by showIncomingCall and onStateChange; it stays null until one of them runs, which
     * isIncomingCall and toggleMute check for.
     */
    public Call currentCall = null;

    /**
     * Last state handled by onStateChange; it is kept across detach and reattach, so a state equal
     * to it is ignored even for a newly attached view.
     */
    public Call.State lastState = null;

    @Override
    public void onMuteChanged(boolean isMute, int muteType) {
        if (getView() == null) {
            return;
        }

        // Only muteType decides the shown state: 0 shows unmuted and any other value shows muted;
        // isMute is not consulted.
        getView().setMuteState(muteType != 0);
    }

    public void onAnswer() {
        VoipFacade.logCallNotice(TAG, "onAnswer " + currentCall);
        // ACTIVE and JOINING both count as already answered, so a second tap sends no second
        // answer request.
        if (currentCall.getState() == Call.State.ACTIVE
                || currentCall.getState() == Call.State.JOINING) {
            VoipFacade.logCallNotice(TAG, "onAnswer:has already answer");
            return;
        }
        if (Call.State.DISCONNECTED == currentCall.getState()) {
            VoipFacade.logCallNotice(TAG, "onAnswer: mCall.getState() is Disconnected");
            return;
        }

        // Double-type calls are answered by the current member's imid; all others by slot code
        // plus the call's current mode.
        if (currentCall.isDoubleType()) {
            InCallPresenter.getInstance().answerCall(currentCall.getCurrentMember().imid);
        } else {
            InCallPresenter.getInstance().answerCallWithMode(currentCall.getSlotCode(),
                    currentCall.getCurrentCallMode());
        }
    }

    public void onDecline(int rejectType) {
        VoipFacade.logCallNotice(TAG, "onDecline " + currentCall);
        // The caller's rejectType and the trailing false go unchanged into the SessionLog with the
        // call's type, conference id, call id, kind and mode; declineCall passes type 1.
        InCallPresenter.getInstance().getCallHandler().rejectCall(
                new SessionLog(currentCall.getCallType(), currentCall.getConferenceIdValue(),
                        currentCall.getCallId(), currentCall.getCallKind(), rejectType,
                        currentCall.getCurrentCallMode(), false
                ));
    }


    public void onTextClick() {
        VoipFacade.logCallInfo(TAG, "onText " + currentCall);
        if (getView() != null) {
            getView().showMessageDialog();
        }
    }

    @Override
    public void attachView(AnswerView view) {
        super.attachView(view);

        // Runs after super.attachView so that showIncomingCall, which uses getView() without a
        // null check, finds the new view.
        Call call = InCallPresenter.getInstance().getCall();
        if (call != null) {
            showIncomingCall(call);
        }

        // 添加监听
        AudioModeProvider.getInstance().addListener(this);
        InCallPresenter.getInstance().addCallStateListener(this);
        InCallPresenter.getInstance().addIncomingCallListener(this);
    }

    @Override
    public void onDetachView(AnswerView view) {
        super.onDetachView(view);
        // Mirrors the three registrations in attachView; dropping one would keep sending events to
        // a detached presenter.
        AudioModeProvider.getInstance().removeListener(this);
        InCallPresenter.getInstance().removeCallStateListener(this);
        InCallPresenter.getInstance().removeIncomingCallListener(this);
    }

    public final void showIncomingCall(Call call) {
        VoipFacade.logCallInfo(TAG, "Showing incoming for call id: " + call);

        this.currentCall = call;
        List<String> responses = VoiceUtils.getCannedResponses();

        // Needs an attached view; onCallProgress checks for one before calling here.
        getView().showAnswerUi(true);
        // Calls with flag 1 get the text-reply button and a dialog filled with the canned
        // responses; other calls have the button hidden.
        if (call.hasFlag(1)) {
            getView().showTextButton(true);
            getView().configureMessageDialog(responses);
        } else {
            getView().showTextButton(false);
        }
    }

    /**
     * 拒绝带消息
     *
     * @param textMessage 文本
     */
    public void rejectWithMessage(String textMessage) {
        VoipFacade.logCallInfo(TAG, "rejectCallWithMessage");
        // Rejects with type 1 and the typed text, then hangs up through InCallPresenter.
        InCallPresenter.getInstance().getCallHandler().rejectCall(
                new SessionLog(currentCall.getCallType(), currentCall.getConferenceIdValue(),
                        currentCall.getCallId(), currentCall.getCallKind(), 1,
                        currentCall.getCurrentCallMode(), textMessage, false
                ));
        hangUp();
    }

    /**
     * 功能描述 打开话筒.
     */
    public void toggleMute() {
        if (currentCall == null) {
            VoipFacade.logCallNotice(TAG, "toggleMute mCall is null");
            return;
        }

        VoiceReportHelper.reportCallStart();

        boolean isMute = AudioModeProvider.getInstance().isMuted();
        // Example: while muted, the report gets target 1 and setMute gets 0; while unmuted, target
        // is 0 and setMute gets 2.
        int target = isMute ? 1 : 0;
        VoiceReportHelper.reportCallSource(currentCall.getCallId(), 3, target);
        InCallPresenter.getInstance().getCallHandler().setMute(false,
                isMute ? 0 : 2);
    }

    @Override
    public void onStateChange(Call call) {
        VoipFacade.logCallInfo(TAG, "onStateChange() " + call.getState());
        // currentCall is refreshed on every callback, even when the state below turns out
        // unchanged.
        this.currentCall = call;
        Call.State newState = this.currentCall.getState();

        if (newState == lastState) {
            return;
        }
        // lastState is stored before the view check, so a state that arrives while no view is
        // attached counts as seen and is not replayed later.
        lastState = newState;
        AnswerView view = getView();
        if (view == null) {
            return;
        }
        if (newState == Call.State.JOINING) {
            onConnecting(call, view);
        } else if (newState == Call.State.ACTIVE) {
            showHangupUi(call, view);
        } else if (call.getState() == Call.State.DISCONNECTED) {
            updateCallUi(call, view);
        }
    }

    @Override
    public void onCallProgress(Call call) {
        VoipFacade.logCallInfo(TAG, "onIncomingCall");
        if (getView() != null) {
            showIncomingCall(call);
        }
    }

    public final void updateCallUi(Call call, AnswerView view) {
        // Codes 3, 6, 9, 13, 14, 15, 301 and 302 hide the answer UI, 70 shows the low-version
        // prompt, and any other code changes nothing.
        int code = call.getActiveStateCode();
        if (code == 3
                || code == 6
                || code == 9
                || code == 301
                || code == 302
                || code == 13
                || code == 14
                || code == 15) {
            view.showAnswerUi(false);
        } else if (code == 70) {
            view.showLowVersion();
        }
    }

    public boolean isIncomingCall() {
        // Returns false rather than failing when no call has been set.
        return currentCall != null && currentCall.isDoubleType();
    }

    public void declineCall() {
        onDecline(1);
    }

    public void hangUp() {
        InCallPresenter.getInstance().hangUpCall();
    }

    public final void showHangupUi(Call call, AnswerView view) {
        view.showAnswerUi(false);
    }

    /**
     * Screen-side operations this presenter calls; configureMessageDialog is only called together
     * with showTextButton(true).
     */
    public interface AnswerView extends VoiceUi {
        void configureMessageDialog(List<String> msgList);

        /**
         * 显示/隐藏答案UI
         *
         * @param isShow 是否显示
         */
        void showAnswerUi(boolean isShow);

        /**
         * 显示消息按钮
         *
         * @param isShow 是否显示
         */
        void showTextButton(boolean isShow);

        /**
         * 显示消息对话框
         */
        void showMessageDialog();

        /**
         * 设置静音
         *
         * @param isMute 是否静音
         */
        void setMuteState(boolean isMute);

        /**
         * 显示低版本的提示
         */
        void showLowVersion();
    }

    /**
     * Reached from onStateChange for JOINING; the body is empty, so the answer UI keeps its
     * current look in that state.
     */
    public final void onConnecting(Call call, AnswerView view) {
    }

    @Override
    public void onAudioModeSwitching(int newMode) {
        // Mode switches are handed to AudioModeNotifier with this presenter; completed changes in
        // onAudioModeChanged are ignored.
        AudioModeNotifier.notifyAudioMode(this, newMode);
    }

    @Override
    public void onAudioModeChanged(int newMode) {
    }
}
