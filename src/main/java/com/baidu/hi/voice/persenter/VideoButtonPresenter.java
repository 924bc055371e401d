/*
 * Drives the buttons and header of the video call screen: it listens to InCallPresenter,
 * AudioModeProvider and an Otto bus, turns call and member events into view updates, and turns
 * button clicks into calls on InCallPresenter, its CallHandler, VideoPresenter and the conference
 * member database. attachView registers the listeners and replays the current call through
 * onStateChange, and onDetachView removes them again. onStateChange keeps the latest Call in mCall
 * and the last handled state in mCallState; most click handlers read mCall. A repeating timer
 * refreshes the elapsed time while the call is ACTIVE, and host invites are capped per minute by
 * two counter fields.
 */
package com.baidu.hi.voice.persenter;

import android.app.Activity;
import android.content.res.Resources;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.widget.ImageView;

import com.baidu.hi.R;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.entity.PhoneContact;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.logic.FloatingCallLogic;
import com.baidu.hi.logic.PhoneContactManager;
import com.baidu.hi.logic.anonymous.AnonymousJoinConfLogic;
import com.baidu.hi.utils.BusinessReport;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.LocaleUtil;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.report.SoBigDataReport;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.entities.ConferenceMember;
import com.baidu.hi.voice.interactor.CallHandler;
import com.baidu.hi.voice.otto.ShowMuteEvent;
import com.baidu.hi.voice.view.VoiceUi;
import com.baidu.hi.voice.view.video.VideoActivity;
import com.baidu.hi.voip.VoipContext;
import com.baidu.speech.spil.sdk.comm.SpilVoiceModule;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.squareup.otto.Subscribe;

import app.messaging.AudioModeNames;
import app.messaging.AudioModeNotifier;
import app.messaging.AudioModeProvider;
import app.messaging.ConferenceDbProvider;
import app.messaging.ContactInfoCache;
import app.messaging.MemberAvatar;
import app.messaging.NetworkStatusHelper;
import app.messaging.RepeatingTimer;
import app.messaging.ThreadDispatcher;
import app.messaging.VoipFacade;
import app.messaging.VoiceReportHelper;
import app.messaging.VoiceUtils;

import app.meeting.state2.VideoBean;

import account2.AccountManager2;

import app.util3.OttoBusUtil;

import ar.ArPrepareLogic;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Presenter that is also the listener for many conference callbacks, so one instance reacts to
 * call state, member, network, audio mode and mute events and forwards them to the attached
 * VideoButtonView. It only hears events between attachView and onDetachView.
 */
public class VideoButtonPresenter extends BasePresenter<VideoButtonPresenter.VideoButtonView>
        implements ConferenceListeners.CallChangeListener, ConferenceListeners.LifecycleListener,
        ConferenceListeners.MemberJoinListener,
        ConferenceListeners.NetworkStatusListener,
        ConferenceListeners.MemberPresenceListener,
        ConferenceListeners.AddMemberListener,
        ConferenceListeners.MemberRejectListener,
        ConferenceListeners.MemberRemoveListener,
        ConferenceListeners.DoubleToMultiListener,
        AudioModeProvider.AudioModeListener,
        ConferenceListeners.MemberRefreshListener,
        ConferenceListeners.MasterJoinListener,
        ConferenceListeners.CallListener,
        ConferenceListeners.ActionListener,
        ConferenceListeners.MemberMuteListener {

    /**
     * Log tag passed to every VoipFacade log call in this class.
     */
    public static final String TAG = "VideoButtonPresenter";

    public static final boolean ENABLED = true;

    /**
     * Passed to mCallTimer.start when the call becomes ACTIVE; 1000 ms between elapsed-time
     * refreshes.
     */
    public static final long REFRESH_DELAY_MS = 1000;

    /**
     * Builds the cancelled-by-remote text. It uses the focused member's display name when the
     * call, that member and a non-empty name all exist, and otherwise falls back to the plain
     * remote_cancel string. Example: focused member "Li" with isGroup true gives
     * remote_cancelall_with_name formatted with "Li"; a null call gives remote_cancel.
     */
    public static String getRemoteCancelText(Call call, boolean isGroup) {
        String cancelledText;
        Resources resources = VoipContext.application.getResources();
        if (call != null && call.getFocusedMember() != null
                && !TextUtils.isEmpty(call.getFocusedMember().getDisplayName())) {
            // isGroup only chooses between the two templates; both are formatted with the same
            // display name.
            cancelledText = resources.getString(isGroup ? R.string.remote_cancelall_with_name : R.string.remote_cancel_with_name,
                    call.getFocusedMember().getDisplayName());

        } else {
            cancelledText = resources.getString(R.string.remote_cancel);
        }
        return cancelledText;
    }

    /**
     * View contract the presenter writes to. Every call goes through getView(), and some callers
     * check it for null first because callbacks can arrive after the view is detached.
     */
    public interface VideoButtonView extends VoiceUi {

        void showNameAndMute(String name, boolean showMuteState);

        void updateDesc(String desc);

        void updateSmallTips(boolean visible, String text);

        void updateDisplayName(boolean state, String name);

        void updateJoingConnectingDesc(String desc);

        void updateSelfNetWorkStatus(int status);

        void renderIncomingUi(Call call);

        void renderOutUi(Call call);

        void renderActiveUi(Call call);

        void setMute(boolean mute, int muteMode);

        /**
         * Fed by updateMemberCount with countConnectedMembers, the full member list size and the
         * name of the member who triggered the refresh.
         */
        void updateInCallAndAllMemberCount(int connected, int all, String name);

        void setHeaderIconVisible(boolean visible);

        /**
         * Called with the formatted elapsed text on each tick while ACTIVE, and with null once the
         * call is no longer ACTIVE.
         */
        void setCallElapsedTime(String time);

        SimpleDraweeView getHeaderImageView();

        ResizeOptions getResizeOptions();

        void doubleChangeToMulti();

        void multiChangeToDouble();

        void setCameraState(final boolean isFront);

        void setChangeCameraVisible(final boolean visible);

        void showIncomingOutgoingCallMembers(boolean showMemberStr, List<ConferenceMember> members);

        void changeAudioMode(final int audioMode);

        void showLeaveAloneOrLeaveAllDialog();

        void updateBookingMeetingDesc(final Call call);

        void updateBookingMeetingDescSubject(final String sourceTag, final String subject);

        void updateBookingMeetingHasMemberJoined(final String callId);

        void setWaitingMasterUi(final String sourceTag);

        void resetWaitingMasterUi();

        void onMasterJoin();

        void onGetMemberFinished();

        void onVideoMuteStateChange(ConferenceMember member, String name);

        void setEncryptType(boolean isRecording);

        void setMuteState(boolean hasMute);

        void showWifiQualityPopup();

        void showLowVersion();
    }

    // 上一次处理时的呼叫状态
    public Call.State mCallState;

    /**
     * Latest call passed to onStateChange, or null until then. Click handlers and the render
     * methods read this rather than querying InCallPresenter again.
     */
    public Call mCall;

    /**
     * Set through setActivity; onAddMemberClicked casts it to VideoActivity to open the member
     * list.
     */
    public Activity mActivity;

    /**
     * Invites sent in the current one-minute window, capped at MAX_INVITE_COUNT_PER_MINUTE by
     * showInviteDialog.
     */
    public int mInviteCount;

    /**
     * Start of the current invite window in milliseconds, or 0 after a reset.
     */
    public long mLastInviteTime;

    /**
     * Calls onElapsedTick on each run. It is started on the move to ACTIVE and stopped on
     * disconnect or by onElapsedTick itself once the call leaves ACTIVE.
     */
    public final RepeatingTimer mCallTimer;

    public VideoButtonPresenter() {
        mCallState = Call.State.IDLE;
        mInviteCount = 0;
        // The method reference ties each timer run to this presenter, so the timer must be stopped
        // for ticks to end.
        mCallTimer = new RepeatingTimer(this::onElapsedTick);
    }

    public void stopVideoCapture() {
        // Turns off local video capture on the shared InCallPresenter.
        InCallPresenter.getInstance().setVideoCapture(false);
    }

    public void hangUp() {
        // Ends the call through InCallPresenter with reason 1 and both flags false; it is also the
        // left-button action of the no-Wi-Fi dialog.
        InCallPresenter.getInstance().endCallWithReason(1, false, false);
    }

    /**
     * Flips the camera state before a booked meeting starts. It does nothing when there is no
     * call, no network, voice is not ready, or the call is already ACTIVE. The flipped mute mode
     * goes only to the local member record and the CallHandler.
     */
    public void toggleBookingMeetingCamera() {
        if (null == mCall) {
            VoipFacade.logCallNotice(TAG, "toggleBookingMeetingCamera mCall is null");
            return;
        }
        if (!VoiceUtils.isVoiceAvailable()) {
            Utils.postToastResShort(R.string.error_create_voice_no_network);
            return;
        }
        if (!VoiceUtils.ensureVoiceReady()) {
            Utils.postToastResShort(R.string.error_create_voice_no_login);
            return;
        }
        if (mCall.getState() == Call.State.ACTIVE) {
            VoipFacade.logCallNotice(TAG, "toggleBookingMeetingCamera:: call is Active");
            return;
        }
        // Marks the dial plan ready so the later camera change counts as user input for this
        // meeting.
        if (mCall.dialPlan != null) {
            mCall.dialPlan.ready = true;
        }
        boolean isCameraMuted = VideoPresenter.getInstance().isCameraMuted();

        final CallHandler callHandler = InCallPresenter.getInstance().getCallHandler();
        ConferenceMember currentMember = ConferenceDbProvider.getInstance().getCurrentMember();
        // Inverts the current camera state: a muted camera gets mode 0 and an open one gets mode
        // 2.
        currentMember.setMuteMode(isCameraMuted ? 0 : 2);
        VoipFacade.logCallNotice(TAG, "toggleBookingMeetingCamera " + " mute=" + currentMember.getMuteState()
                + ", video mute=" + currentMember.getMuteMode());
        callHandler.onVideoCameraStateChange(currentMember, "");

    }

    /**
     * Chooses the other camera index from the call, 0 when getVideoSize() returns 1 and 1
     * otherwise. The same index then goes to the call, the AR mirror setting, the voice SDK and
     * VideoPresenter, so all four agree on the active camera.
     */
    public void toggleCameraDevice() {
        // 在两个摄像头之间切换
        int devIndex = mCall.getVideoSize() == 1 ? 0 : 1;
        mCall.setVolumeLevel(devIndex);
        ArPrepareLogic.getInstance().applyMirrorForCamera(devIndex);
        SpilVoiceModule.sdkSetVideoCameraDevice(devIndex);
        VideoPresenter.getInstance().setCaptureIndex(devIndex);
    }

    /**
     * Flips the microphone mute. It reads the current state from AudioModeProvider, applies the
     * new value through InCallPresenter, reports it, then syncs the view and CallHandler through
     * applyMuteState. Nothing happens without a call.
     */
    public void toggleMuteState() {
        if (mCall == null) {
            return;
        }

        VoipFacade.logCallNotice(TAG, "toggleMute");
        boolean newMuted = !AudioModeProvider.getInstance().isMuted();
        InCallPresenter.getInstance().setMute(newMuted);

        // isAudioOn true makes reportCallAudio send a source report with state 4 or 1.
        reportCallAudio(true, newMuted);

        applyMuteState(newMuted);
    }

    /**
     * Accepts straight away when Wi-Fi is connected or isVoiceAvailable is false. Otherwise it
     * shows the no-Wi-Fi video dialog, where the right button accepts and the left button hangs
     * up.
     */
    public void acceptCallClicked() {
        if (NetworkUtil2.isWifiConnected() || !VoiceUtils.isVoiceAvailable()) {
            realAcceptCall();
        } else {
            VoiceUtils.showNoWifiDialogForVideo(new DialogLogic.DialogListener() {
                @Override
                public boolean rightLogic() {
                    realAcceptCall();
                    return true;
                }

                @Override
                public boolean leftLogic() {
                    hangUp();
                    return true;
                }
            });
        }
    }

    /**
     * Chooses how to leave the call. An ACTIVE, in-progress call that cannot invite asks whether
     * to leave alone or end for all. A call waiting for the host asks for confirmation before
     * endCall. Any other state hangs up at once.
     */
    public void endCallClicked() {
        if (mCall == null) {
            VoipFacade.logCallNotice(TAG, "endCallClicked:: call is null.");
            return;
        }
        if (!mCall.canInvite() && mCall.getState() == Call.State.ACTIVE && mCall.isCallInProgress()) {
            getView().showLeaveAloneOrLeaveAllDialog();
            return;
        }

        if (mCall.getState() == Call.State.WAITING_MASTER_JOIN) {
            // Confirming calls endCall rather than hangUp. Cancelling, or tapping outside since
            // the dialog is cancelable, keeps the call.
            DialogLogic.getInstance().showResTwoButtonDialog(null,
                    getString(R.string.conf_waiting_quit_tips),
                    getString(R.string.common_cancel),
                    getString(R.string.button_confirm),
                    new DialogLogic.DialogListener() {

                        @Override
                        public boolean rightLogic() {
                            InCallPresenter.getInstance().endCall();
                            return true;
                        }

                        @Override
                        public boolean leftLogic() {
                            return true;
                        }
                    }).setCancelable(true);
        } else {
            // 普通挂断处理
            hangUp();
        }
    }

    /**
     * Toggles between audio mode 4, which this method pairs with the speaker-on hint and icons,
     * and mode 2. Switching to 4 is refused with a hint while a wired headset or Bluetooth SCO is
     * connected. The two ImageViews are updated to match the mode just applied.
     */
    public void toggleSpeakerphone(final ImageView status, final ImageView statusCurrent) {
        if (mCall == null) {
            VoipFacade.logCallNotice(TAG, "toggleSpeakerphone::mCall is null.");
            return;
        }

        final CallHandler handler = InCallPresenter.getInstance().getCallHandler();

        int audioMode = AudioModeProvider.getInstance().getAudioMode();
        // Leaving mode 4 is always allowed; only the move to 4 checks for headsets.
        if (audioMode == 4) {
            audioMode = 2;
        } else {
            if (Utils.hasHeadsetPlugged(VoipContext.application) || Utils.isBluetoothScoConnected()) {
                Utils.postToastResShort(R.string.voice_speaker_on_forbidden_hint);
                return;
            }
            audioMode = 4;
        }

        VoipFacade.logCallNotice(TAG, "toggleSpeakerphone:: audioMode:" + audioMode);
        // Passes the current mic mute along so changing the audio route does not change mute.
        handler.applyAudioMode(audioMode, AudioModeProvider.getInstance().isMuted());

        if (audioMode == 4) {
            Utils.postToastResShort(R.string.voice_speaker_on_hint);
            status.setImageResource(R.drawable.video_speaker);
            statusCurrent.setImageResource(R.drawable.video_speaker_on);
        } else {
            Utils.postToastResShort(R.string.voice_speaker_off_hint);
            status.setImageResource(R.drawable.video_speaker_close);
            statusCurrent.setImageResource(R.drawable.video_speaker_off);
        }
    }

    /**
     * Flips the camera. newCameraMuted is the new state and videoSwitch its opposite. The toggle
     * is reported to BusinessReport, as 4 for mute and 3 for unmute, and to reportCallAudio as a
     * video report. While waiting for the host, the change goes to the CallHandler as member
     * state; otherwise switchCameraSelf applies it directly.
     */
    public void toggleMute() {
        boolean newCameraMuted = !VideoPresenter.getInstance().isCameraMuted();
        boolean videoSwitch = !newCameraMuted;
        BusinessReport.reportConfPage(newCameraMuted ? 4 : 3);
        reportCallAudio(false, newCameraMuted);


        if (mCall != null) {
            // Appends a JSON-like entry to the call report: the video flag, then the current time
            // in milliseconds, then two empty strings. Turning the camera off adds
            // [0,<millis>,"",""]. A null entry list is replaced by a new list before the add.
            List<String> lists = mCall.getReport().getEntries();
            if (lists == null) {
                lists = new ArrayList<>();
            }
            lists.add("[" + (videoSwitch ? 1 : 0) + ","
                    + System.currentTimeMillis() + ",\"\",\"\"]");
            mCall.getReport().setEntries(lists);
        }
        // Before the host joins, both mic and camera state go out together so the member record
        // stays consistent; mic state 2 means muted, matching toggleBookingMeetingMute.
        if (mCall != null && mCall.getState() == Call.State.WAITING_MASTER_JOIN) {
            final CallHandler callHandler = InCallPresenter.getInstance().getCallHandler();
            ConferenceMember currentMember = ConferenceDbProvider.getInstance().getCurrentMember();
            currentMember.setMuteState(AudioModeProvider.getInstance().isMuted() ? 2 : 0);
            currentMember.setMuteMode(newCameraMuted ? 2 : 0);
            VoipFacade.logCallNotice(TAG, "switchCamera "
                    + " mute=" + currentMember.getMuteState() + ", video mute=" + currentMember.getMuteMode());
            callHandler.onVideoMicStateChange(currentMember, "");
            callHandler.onVideoCameraStateChange(currentMember, "");

        } else {
            switchCameraSelf(newCameraMuted);
        }
    }

    /**
     * Flips the microphone for a booked meeting before it starts. It has the same guards as
     * toggleBookingMeetingCamera and returns quietly when the call is ACTIVE. The new mute state,
     * 2 or 0, is stored on the local member and then passed to CallHandler.setMute with false as
     * the first argument.
     */
    public void toggleBookingMeetingMute() {
        if (null == mCall) {
            VoipFacade.logCallNotice(TAG, "toggleBookingMeetingMute mCall is null");
            return;
        }
        if (!VoiceUtils.isVoiceAvailable()) {
            Utils.postToastResShort(R.string.error_create_voice_no_network);
            return;
        }
        if (!VoiceUtils.ensureVoiceReady()) {
            Utils.postToastResShort(R.string.error_create_voice_no_login);
            return;
        }
        if (mCall.getState() == Call.State.ACTIVE) {
            VoipFacade.logCallNotice(TAG, "toggleBookingMeetingMute:: call is Active");
            return;
        }
        // Marks the dial plan ready, as in toggleBookingMeetingCamera.
        if (mCall.dialPlan != null) {
            mCall.dialPlan.ready = true;
        }

        boolean newMuted = !AudioModeProvider.getInstance().isMuted();


        final CallHandler callHandler = InCallPresenter.getInstance().getCallHandler();
        ConferenceMember currentMember = ConferenceDbProvider.getInstance().getCurrentMember();
        currentMember.setMuteState(newMuted ? 2 : 0);
        VoipFacade.logCallNotice(TAG, "toggleBookingMeetingMute "
                + " mute=" + currentMember.getMuteState() + ", video mute=" + currentMember.getMuteMode());

        callHandler.setMute(false, currentMember.getMuteState());
    }

    /**
     * Maps the camera flag to 32 when muting and 16 when unmuting for
     * InCallPresenter.switchCameraSelf.
     */
    public final void switchCameraSelf(boolean cameraMute) {
        InCallPresenter.getInstance().switchCameraSelf(cameraMute ? 32 : 16);
    }

    /**
     * Renders the incoming layout, then loads header data. Calls that can invite use
     * searchDoubleConfInfo; others use loadCalleeInfo with the focused member, or the leader when
     * none is focused. It reads mCall, which onStateChange sets to the same call before calling
     * here.
     */
    public final void renderIncomingUi(final Call call) {
        getView().renderIncomingUi(call);
        if (mCall.canInvite()) {
            searchDoubleConfInfo();
        } else {
            loadCalleeInfo(mCall, mCall.getFocusedMember() == null ? mCall.getLeaderMember() : mCall.getFocusedMember());
        }
    }

    /**
     * Same split as renderIncomingUi, after rendering the outgoing layout.
     */
    public final void handleOutgoingCall(final Call call) {
        getView().renderOutUi(call);
        if (mCall.canInvite()) {
            searchDoubleConfInfo();
        } else {
            loadCalleeInfo(mCall, mCall.getFocusedMember() == null ? mCall.getLeaderMember() : mCall.getFocusedMember());
        }
    }

    /**
     * Shows the active layout and hides the header icon that the incoming and outgoing paths may
     * have shown.
     */
    public final void renderActiveCall(Call call) {
        getView().renderActiveUi(call);
        getView().setHeaderIconVisible(false);
    }

    /**
     * Central state handler, also run once from attachView with the current call. Null calls are
     * ignored. It stores the call, renders by state, and finally stores the state in mCallState,
     * so each branch compares against the previous state.
     */
    @Override
    public void onStateChange(Call call) {
        if (call == null) {
            return;
        }
        VoipFacade.logCallDebug(TAG, call.getState().toString());
        mCall = call;
        // The waiting-for-host UI is cleared on every update except a move to DISCONNECTED
        // straight from WAITING_MASTER_JOIN, which leaves it showing when the call ends while
        // waiting.
        if (call.getState() != Call.State.DISCONNECTED || mCallState != Call.State.WAITING_MASTER_JOIN) {
            getView().resetWaitingMasterUi();
        }

        if (call.getState() == Call.State.WAITING_MASTER_JOIN) {
            getView().setWaitingMasterUi(call.getSourceTag() == null ? "" : call.getSourceTag());
            // Covers a host who joined before this update arrived, so the host-joined UI still
            // appears.
            if (mCall.isMasterJoined()) {
                onMasterJoin();
            }
        } else if (call.getState() == Call.State.CONNECTING) {
            // CONNECTING is tested before isConnectingOrConnected, so it only gets the connecting
            // text. Any state that isConnectingOrConnected accepts is handled by the outgoing
            // branch before the INCOMING, ACTIVE and JOINING tests are reached.
            getView().updateJoingConnectingDesc(getString(R.string.voice_outgoing_call_connecting));
        } else if (Call.State.isConnectingOrConnected(call.getState())) {
            handleOutgoingCall(call);
        } else if (call.getState() == Call.State.INCOMING) {
            renderIncomingUi(call);
        } else if (call.getState() == Call.State.ACTIVE) {
            renderActiveCall(call);
            // The elapsed timer starts on entering ACTIVE and is stopped on disconnect or by
            // onElapsedTick.
            mCallTimer.start(REFRESH_DELAY_MS);

            if (AnonymousJoinConfLogic.getInstance().isAuthorized()) {
                AnonymousJoinConfLogic.getInstance().reportJoinResult(true);
            }
        } else if (call.getState() == Call.State.JOINING) {
            // The joining text is skipped for external calls and calls where the user is alone.
            if (!call.isExternalCall() && !call.isAlone()) {
                getView().updateJoingConnectingDesc(getString(R.string.voice_outgoing_call_joining));
            }
        } else if (call.getState() == Call.State.DISCONNECTED && mCallState != Call.State.DISCONNECTED) {
            mCallTimer.stop();
            handleCallState(call);
        }
        // Refreshed on every handled update, whatever the state.
        getView().setEncryptType(call.isRecording());
        mCallState = call.getState();
    }

    /**
     * Chooses the end-of-call text mapping: calls that can invite use handleDoubleCallEnd, all
     * others use handleCallEndReason.
     */
    public final void handleCallState(Call call) {
        if (call.canInvite()) {
            handleDoubleCallEnd(call);
        } else {
            handleCallEndReason(call);
        }
    }

    /**
     * Maps the call's active state code to a description and toasts. Each case updates the view
     * itself, and unknown codes leave the description as it was. Some codes only toast; for
     * example 301 and 302 post a toast and do not update the description.
     */
    public final void handleDoubleCallEnd(Call call) {
        VideoButtonView view = getView();
        String desc;
        switch (call.getActiveStateCode()) {
            case 15:
                view.updateDesc(getString(R.string.notification_action_end_call));
                break;

            case 1:
            case 16:
                view.updateDesc(getString(R.string.local_leave));
                break;

            case 52:
            case 63:
            case 64:
            case 65:
            case 66:
            case 67:
            case 68:
                view.updateDesc(getString(R.string.error_create_voice_conf_fail_video));
                break;

            case 54:
                view.updateDesc(getString(R.string.error_join_conf_fail_conf_release));
                break;

            // The other member's create-fail reason refines the text: 1 and 2 have their own
            // strings, 3 and 4 share the busy string, and 8 clears the text and toasts instead.
            // Any other reason leaves the description unchanged. Header info is searched again in
            // every case.
            case 56: {
                ConferenceMember member = call.getOtherMember();
                if (member.getCreateFailReason() == 1) {
                    view.updateDesc(getString(R.string.error_create_voice_conf_fail_offline));
                } else if (member.getCreateFailReason() == 2) {
                    view.updateDesc(getString(R.string.error_create_voice_conf_fail_no_ability));
                } else if (member.getCreateFailReason() == 3) {
                    view.updateDesc(getString(R.string.voice_outgoing_call_callee_busy));
                } else if (member.getCreateFailReason() == 4) {
                    view.updateDesc(getString(R.string.voice_outgoing_call_callee_busy));
                } else if (member.getCreateFailReason() == 8) {
                    view.updateDesc("");
                    Utils.postToastTextShort(getString(R.string.double_in_opposite_black_list));
                }
                searchDoubleConfInfo();
                break;
            }

            case 12:
            case 75:
                view.updateDesc(getString(R.string.local_leave));
                Utils.postToastResShort(R.string.media_stop_leave_active);
                break;

            case 77:
                view.updateDesc(getString(R.string.video_meeting_locked));
                break;

            case 78:
                view.updateDesc(getString(R.string.voip_sync_key_failed));
                break;

            case 3:
                view.updateDesc(getString(R.string.double_rejected_callee));
                break;

            // Starts from double_rejected_caller and lets the other member's reject reason
            // override it. Reason 10 keeps that text and adds a network-probe toast. Reason 13
            // also keeps it and toasts the unsupported message with the member's name. Unlisted
            // reasons keep the default.
            case 4: {
                desc = getString(R.string.double_rejected_caller);
                int rejectReason = call.getOtherMember().getRejectReason();
                if (rejectReason == 1) {
                    desc = getString(R.string.double_rejected_caller);
                } else if (rejectReason == 2 || rejectReason == 3) {
                    desc = getString(R.string.voice_outgoing_call_callee_busy);
                } else if (rejectReason == 4) {
                    desc = getString(R.string.voice_no_join_timeout);
                } else if (rejectReason == 10) {
                    desc = getString(R.string.double_rejected_caller);
                    Utils.postToastTextShort(getString(R.string.voice_network_probe_failed));
                } else if (rejectReason == 13) {
                    Utils.postToastTextShort(VoipContext.application.getString(R.string.voice_call_friend_unsupported,
                            call.getOtherMember().getDisplayName()));
                } else if (rejectReason == 14) {
                    desc = getString(R.string.voip_sync_key_failed);
                }
                view.updateDesc(desc);
                break;
            }

            case 5:
                view.updateDesc(getString(R.string.local_cancel));
                break;

            case 6:
                view.updateDesc(getString(R.string.remote_cancel));
                break;

            case 7:
                view.updateDesc(getString(R.string.voice_outgoing_call_connecting_timeout));
                break;

            case 8:
            case 13:
                view.updateDesc(getString(R.string.cancel_timeout));
                break;

            case 9:
            case 10:
                view.updateDesc(getString(R.string.voice_no_join_timeout));
                break;

            // An outgoing call that never connected shows the local-cancel text; any other call
            // shows local-leave. Each case has its own toast.
            case 11:
                if (!call.hasConnected() && call.getDirection() == Call.Direction.OUTGOING) {
                    view.updateDesc(getString(R.string.local_cancel));
                    Utils.postToastResShort(R.string.media_stop_leave);
                } else {
                    view.updateDesc(getString(R.string.local_leave));
                    Utils.postToastResShort(R.string.media_stop_leave_active);
                }
                break;

            case 60:
                view.updateDesc(getString(R.string.voice_pstn_number_forbidden_international));
                break;

            case 61:
                view.updateDesc(getString(R.string.error_create_voice_conf_forbidden));
                break;

            case 62:
            case 69:
                view.updateDesc(getString(R.string.error_join_voice_conf_forbidden));
                break;

            case 70:
                view.showLowVersion();
                break;

            // The toast shows the current member's title unless the system locale equals
            // Locale.CHINESE or Locale.CHINA, in which case it shows the remark. Locale.equals
            // compares language and country, so a locale such as zh_TW is not matched and gets the
            // title.
            case 71: {
                Locale systemLocale = LocaleUtil.getCurrentLocale();
                Utils.postToastTextShort(!Locale.CHINESE.equals(systemLocale)
                        && !Locale.CHINA.equals(systemLocale) ? call.getCurrentMember().getTitle()
                        : call.getCurrentMember().getRemark());
                view.updateDesc(getString(R.string.remote_leave));
                break;
            }

            case 72: {
                Locale systemLocale = LocaleUtil.getCurrentLocale();
                Utils.postToastTextShort(!Locale.CHINESE.equals(systemLocale)
                        && !Locale.CHINA.equals(systemLocale) ? call.getCurrentMember().getTitle()
                        : call.getCurrentMember().getRemark());
                view.updateDesc(getString(R.string.double_rejected_caller));
                break;
            }

            // The order index comes from the current member, else the focused member, else 1.
            // Indexes 10, 12, 17 and 18 give the opposite-stopped text, 2 and 3 give decline, and
            // 1, 4, 5 and 6 give remote-leave. Any other index keeps the remote_leave default.
            // With no members, index 1 gives remote_leave.
            case 2:
            case 73: {
                desc = getString(R.string.remote_leave);
                int orderIndex;
                if (call.getCurrentMember() != null) {
                    orderIndex = call.getCurrentMember().getOrderIndex();
                } else if (call.getFocusedMember() != null) {
                    orderIndex = call.getFocusedMember().getOrderIndex();
                } else {
                    orderIndex = 1;
                }
                if (orderIndex == 10 || orderIndex == 12 || orderIndex == 17 || orderIndex == 18) {
                    desc = getString(R.string.opposite_media_stop_leave);
                } else if (orderIndex == 1 || orderIndex == 5 || orderIndex == 4) {
                    desc = getString(R.string.remote_leave);
                } else if (orderIndex == 2) {
                    desc = getString(R.string.description_target_decline);
                } else if (orderIndex == 3) {
                    desc = getString(R.string.description_target_decline);
                } else if (orderIndex == 6) {
                    desc = getString(R.string.remote_leave);
                }
                view.updateDesc(desc);
                break;
            }

            case 301:
                Utils.postToastResShort(R.string.local_other_client_reject);
                break;

            case 302:
                Utils.postToastResShort(R.string.local_other_client_accept);
                break;

            case 303:
                view.updateDesc(getString(R.string.voice_incoming_call_reject));
                break;

            default:

                break;
        }
    }

    /**
     * Mapping for calls that cannot invite. Most cases only set desc, which is written once at the
     * end. Some cases write the view directly, and toast-only cases such as 1, 1401, 14, 79 and 80
     * leave desc null so the current description stays.
     */
    public final void handleCallEndReason(Call call) {
        VideoButtonView voiceButtonView = getView();

        String desc = null;
        switch (call.getActiveStateCode()) {
            case 1:
                Utils.postToastResShort(R.string.self_leave_conf);
                break;

            case 1401:
                Utils.postToastResShort(R.string.self_end_conf);
                break;

            case 3:
            case 15:
                voiceButtonView.updateDesc(getString(R.string.voice_incoming_call_reject_v2));
                break;

            case 4:
                desc = getString(R.string.voice_outgoing_call_rejected_manually);
                break;

            case 5:
                // Position 3 on the focused member switches the text to multi_conf_over; a missing
                // focused member falls back to double_cancelled_caller.
                if (call.getFocusedMember() != null && call.getFocusedMember().getPosition() == 3) {
                    voiceButtonView.updateDesc(getString(R.string.multi_conf_over));
                } else {
                    voiceButtonView.updateDesc(getString(R.string.double_cancelled_caller));
                }

                break;

            case 6:
                // Single template here; code 18 below uses the group template.
                voiceButtonView.updateDesc(getRemoteCancelText(call, false));
                break;

            case 7:
                desc = getString(R.string.voice_outgoing_call_connecting_timeout);
                break;

            case 8:
                voiceButtonView.updateDesc(getString(R.string.multi_call_not_response));
                break;

            case 9:
            case 10:
                voiceButtonView.updateDesc(getString(R.string.voice_no_join_timeout));
                break;

            case 11:
                voiceButtonView.updateDesc(getString(R.string.media_stop_leave_active));
                break;

            case 12:
            case 75:
                voiceButtonView.updateDesc(getString(R.string.local_leave));
                Utils.postToastResShort(R.string.media_stop_leave_active);
                break;

            case 13:
                voiceButtonView.updateDesc(getString(R.string.cancel_timeout));
                break;

            case 14:
                Utils.postToastResShort(R.string.video_meeting_ended);
                break;

            case 16:
                voiceButtonView.updateDesc(getString(R.string.local_leave));
                break;

            case 18:
                voiceButtonView.updateDesc(getRemoteCancelText(call, true));
                break;

            case 19:
                desc = getString(R.string.multi_call_not_response);
                break;

            case 52:
            case 63:
            case 64:
            case 65:
            case 66:
            case 67:
            case 68:
                desc = getString(R.string.error_create_voice_conf_fail_video);
                break;

            case 53:
                desc = getString(R.string.video_meeting_full);
                break;

            case 54:
                desc = getString(R.string.error_join_conf_fail_conf_release);
                break;

            case 56:
                desc = getString(R.string.error_create_voice_conf_fail_all_no_ability);
                break;

            case 61:
                desc = getString(R.string.error_create_voice_conf_forbidden);
                break;

            case 62:
            case 69:
                desc = getString(R.string.error_join_voice_conf_forbidden);
                break;

            case 70:
                voiceButtonView.showLowVersion();
                break;

            case 73:
                desc = getString(R.string.voice_pstn_redirect_over);
                break;

            case 77:
                desc = getString(R.string.video_meeting_locked);
                break;

            case 78:
                voiceButtonView.updateDesc(getString(R.string.voip_sync_key_failed));
                break;

            case 79:
                Utils.postToastResShort(R.string.conf_waiting_room_kickout);
                break;

            case 80:
                Utils.postToastResShort(R.string.conf_waiting_room_check_fail);
                break;

            case 301:
                Utils.postToastResShort(R.string.local_other_client_reject);
                break;

            case 302:
                Utils.postToastResShort(R.string.local_other_client_accept);
                break;

            default:

                break;
        }

        // Only cases that filled desc reach the view here; null means the case updated the view
        // itself or only toasted.
        if (desc != null) {
            voiceButtonView.updateDesc(desc);
        }
    }

    /**
     * Refreshes the count with an empty name because no single member triggered the change.
     */
    @Override
    public void onAddMemberFinished(Call call) {
        updateMemberCount("");
    }


    /**
     * Shows the please-wait tip; it is skipped when no view is attached.
     */
    @Override
    public void onStop() {
        final VideoButtonView voiceView = getView();
        if (voiceView == null) {
            return;
        }
        voiceView.updateSmallTips(true,
                VoipContext.getApplication().getResources().getString(R.string.double_call_please_wait));
    }

    /**
     * Opens the Wi-Fi quality popup when a view is attached. InCallPresenter gets this presenter
     * as its action listener in attachView.
     */
    @Override
    public void onAction() {
        if (getView() != null) {
            VoipFacade.logCallNotice(TAG, "showWifiQualityPopup");
            getView().showWifiQualityPopup();
        }
    }

    @Override
    public void onMemberKeepAlive(final Call call, final ConferenceMember member) {

    }

    /**
     * Ignores missing or disconnected calls. For external calls it first refreshes the booking
     * view with the source tag, then the member count, then toasts the joined member's name.
     */
    @Override
    public void onMemberJoined(final Call call, final ConferenceMember member) {
        if (call == null || call.getState() == Call.State.DISCONNECTED) {
            return;
        }
        if (call.isExternalCall()) {
            getView().updateBookingMeetingHasMemberJoined(call.getSourceTag());
        }
        updateMemberCount(member.getDisplayName());
        Utils.postToastTextShort(VoipContext.application.getString(R.string.voice_multi_member_joined,
                member.getDisplayName()));
    }

    /**
     * Same guards as onMemberJoined, plus a null member check. The leave toast is suppressed while
     * FloatingCallLogic.showing is set.
     */
    @Override
    public void onMemberLeaved(final Call call, final ConferenceMember member) {
        if (member == null) {
            return;
        }
        if (call == null || call.getState() == Call.State.DISCONNECTED) {
            return;
        }
        updateMemberCount(member.getDisplayName());
        if (!FloatingCallLogic.showing) {
            Utils.postToastTextShort(VoipContext.application.getString(R.string.voice_multi_member_leaved,
                    member.getDisplayName()));
        }
    }

    @Override
    public void onMemberNetworkStatusChanged() {
        // Delegates member network changes to CallViewEventHandlers with this presenter.
        CallViewEventHandlers.onViewAttached(this);
    }

    @Override
    public void onSelfNetworkStatusChanged() {
        // Reads the call from InCallPresenter rather than mCall and maps its timer helper's
        // quality to an icon through NetworkStatusHelper.
        Call currentCall = InCallPresenter.getInstance().getCall();
        if (getView() != null && currentCall != null) {
            getView().updateSelfNetWorkStatus(NetworkStatusHelper.getNetworkStatusIcon(currentCall.timerHelper.getQuality()));
        }
    }

    @Override
    public void onMemberRejected(final Call call, final ConferenceMember member) {
        updateMemberCount(member.getDisplayName());
    }

    @Override
    public void onSdkPartySequenceChange() {
        // Delegates party-order changes to CallEventHandlers with this presenter.
        CallEventHandlers.onCallDetached(this);
    }

    @Override
    public void onMemberRemoved(final Call call, final ConferenceMember member) {
        // Member count first, then the booking description for the same call when a view is
        // attached.
        updateMemberCount(member.getDisplayName());
        if (getView() != null) {
            getView().updateBookingMeetingDesc(call);
        }
    }

    @Override
    public void onDoubleChangeToMulti(final Call call) {
        // Switches to the multi-party layout only when VideoPresenter has a big video bean; its
        // member's name becomes the display name.
        VideoBean bean = VideoPresenter.getInstance().getBigBean();
        if (bean != null) {
            getView().updateDisplayName(false, bean.member.getDisplayName());
            getView().doubleChangeToMulti();
        }
    }

    @Override
    public void onMembersRefreshed(final Call call) {
        if (call == null) {
            return;
        }
        // Only the main member's mute state is pushed to the view, with an empty name.
        ConferenceMember mainMember = call.getMainMember();
        if (mainMember == null) {
            return;
        }
        if (getView() != null) {
            getView().onVideoMuteStateChange(mainMember, "");
        }
    }

    @Override
    public void onAudioModeChanged(int mode) {
        getView().changeAudioMode(mode);
    }

    @Override
    public void onAudioModeSwitching(int mode) {
        // Forwards mode switching to AudioModeNotifier with this presenter.
        AudioModeNotifier.notifyAudioMode(this, mode);
    }

    /**
     * Applies an audio mode chosen elsewhere while keeping the current mic mute. It does nothing
     * without a call.
     */
    public void setPhoneAudioMode(int audioMode) {
        if (mCall == null) {
            return;
        }
        VoipFacade.logCallNotice(TAG, "setPhoneAudioMode: " + AudioModeNames.nameOf(audioMode));
        final CallHandler handler = InCallPresenter.getInstance().getCallHandler();
        handler.applyAudioMode(audioMode, AudioModeProvider.getInstance().isMuted());
    }

    /** The mute button follows this user's own microphone when it changes from the call. */
    @Override
    public void onMemberMuteChanged(ConferenceMember member, boolean muted) {
        if (member != null && member.imid == AccountManager2.getInstance().getUserIdValue()) {
            onMuteChanged(muted, member.getMuteState());
        }
    }

    /**
     * Forwards the mute flag and mode to the view; ignored when detached.
     */
    @Override
    public void onMuteChanged(boolean isMuted, int muteMode) {
        if (getView() == null) {
            return;
        }
        getView().setMute(isMuted, muteMode);
    }

    /**
     * Calls that can invite and are neither video nor PSTN try to refresh the member list for
     * adding people. This is blocked when the host is connected but the call is not in progress,
     * or when the other users already reach Call.maxMultiConfMembers. Any other call opens
     * VideoActivity's member list and reports the tap.
     */
    public void onAddMemberClicked(Activity activity) {
        if (mCall.canInvite() && !mCall.isVideoEnabled() && !mCall.isPstnCall()) {
            if (mCall.isHostConnected() && !mCall.isCallInProgress()) {
                Utils.postToastResShort(R.string.meeting_locked);
                return;
            }

            // Example: with a limit of 9, a call that already has 9 other users shows the
            // over-limit tip, and 8 lets the refresh go ahead.
            if (mCall.countOtherUsers() >= Call.maxMultiConfMembers) {
                Utils.postToastText(VoipContext.application.getResources().getString(R.string.multi_conf_over_max_tips));
                return;
            }

            // Keeps the floating window from appearing while the user goes on to pick members.
            if (activity instanceof VideoActivity) {
                ((VideoActivity) activity).setWillShowFloatingWindow(false);
            }

            InCallPresenter.getInstance().refreshMemberList();
        } else {
            ((VideoActivity) mActivity).openMemberList(false);
            BusinessReport.reportConfPage(16);
            SoBigDataReport.reportId("20003.9.5", mCall.getCallId());
        }
    }

    /**
     * Must be called before onAddMemberClicked takes its else branch, which casts this activity.
     */
    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    /**
     * Answers only when a call exists and is not DISCONNECTED. Invite-capable calls answer by the
     * current member's imid when one exists. All other cases answer with the call's slot code and
     * current call mode.
     */
    public void realAcceptCall() {
        if (mCall != null && Call.State.DISCONNECTED != mCall.getState()) {
            VoipFacade.logCallNotice(TAG, "realAcceptCall " + mCall);
            if (mCall.canInvite()) {
                if (mCall.getCurrentMember() != null) {
                    InCallPresenter.getInstance().answerCall(mCall.getCurrentMember().imid);
                } else {
                    InCallPresenter.getInstance().answerCallWithMode(mCall.getSlotCode(), mCall.getCurrentCallMode());
                }
            } else {
                InCallPresenter.getInstance().answerCallWithMode(mCall.getSlotCode(), mCall.getCurrentCallMode());
            }
        } else {
            VoipFacade.logCallNotice(TAG, "realAcceptCall:: call is null or state is Disconnected");
        }
    }

    /**
     * Finds the member shown in the header and looks up their info. When the other member is the
     * local user, the caller member is used instead, so the header shows the far end from either
     * side. Without an other member, the focused member is used. The lookup result arrives in
     * updateMemberDisplay.
     */
    public final void searchDoubleConfInfo() {
        VoipFacade.logCallNotice(TAG, "startDoubleConfInfoSearch");
        ConferenceMember calleeMember = mCall.getOtherMember();
        if (mCall != null && mCall.getOtherMember() != null) {
            calleeMember = mCall.getOtherMember().imid == AccountManager2.getInstance().getUserIdValue()
                    ? mCall.getCallerMember() : mCall.getOtherMember();
        } else if (mCall != null && mCall.isDoubleCallMode()) {
            calleeMember = mCall.getFocusedMember();
        } else if (mCall != null) {
            VoipFacade.logCallNotice(TAG, "startDoubleConfInfoSearch getDoubleConfCallee is null.");
            calleeMember = mCall.getFocusedMember();
        }
        final ConferenceMember member = calleeMember;
        ContactInfoCache contactInfoCache = InCallPresenter.getInstance().getContactInfoCache();
        // The lookup also gets the header view and resize options. The callback captures member
        // and the cache so the result can be applied and cached later.
        contactInfoCache.findDoubleConfInfo(
                member,
                getView().getHeaderImageView(),
                getView().getResizeOptions(),
                true,
                (userInfo2, needAddToUserInfoCache) -> updateMemberDisplay(member, contactInfoCache,
                        userInfo2, needAddToUserInfoCache));
    }

    /**
     * Lookup callback. It returns if the view was detached in the meantime. It sets the display
     * name, shows the header icon unless the call is single-role, loads the avatar at the px_175
     * size, and stores the info as the cache's current user when the lookup asks for it.
     */
    private void updateMemberDisplay(ConferenceMember member,
                                     ContactInfoCache contactInfoCache,
                                     ContactInfoCache.UserInfo2 memberInfo,
                                     boolean needAddToUserInfoCache) {
        VideoButtonView view = getView();
        if (view == null) {
            return;
        }
        view.updateDisplayName(true, memberInfo.displayName);
        if (!mCall.isSingleRole()) {
            view.setHeaderIconVisible(true);
        }

        SimpleDraweeView imageView = getView().getHeaderImageView();
        Resources resource = imageView.getResources();
        MemberAvatar.setMemberAvatarWithSize(member,
                imageView,
                resource.getDimensionPixelSize(R.dimen.px_175));

        if (needAddToUserInfoCache) {
            contactInfoCache.setCurrentUser(memberInfo);
        }
    }

    /**
     * Loads header and member info for calls that cannot invite. The photo is fetched only while
     * INCOMING, and the header icon is hidden for outgoing calls. The callee is removed from the
     * pending members before they are looked up, so they are not listed twice. Two asynchronous
     * lookups follow: one fills the member list and one the conference name.
     */
    public final void loadCalleeInfo(final Call call, ConferenceMember calleeMember) {
        final ContactInfoCache contactInfoCache = InCallPresenter.getInstance().getContactInfoCache();
        if (getView() != null && call.getState()== Call.State.INCOMING) {
            contactInfoCache.findContactPhoto(calleeMember.imid,
                    getView().getHeaderImageView(),
                    getView().getResizeOptions());
        }
        if (getView() != null && call.getDirection() == Call.Direction.OUTGOING) {
            getView().setHeaderIconVisible(false);
        }

        List<ConferenceMember> members = call.getPendingMembers();

        int size = members.size();
        // Walks backwards so removing an index does not shift the entries still to be checked;
        // every entry with the callee's imid is removed.
        for (int i = size - 1; i >= 0; i--) {
            final ConferenceMember contact = members.get(i);
            if (contact.imid == calleeMember.imid) {
                members.remove(i);
            }
        }
        contactInfoCache.findConfMemberInfo(members,
                Collections.<ConferenceMember>emptyList(),
                multiCallee -> showIncomingOutgoingCallMembers(call, multiCallee));
        contactInfoCache.findMultiConfInfoForCall(call,
                calleeMember,
                getView().getHeaderImageView(),
                getView().getResizeOptions(),
                (confInfo, needAddToConfInfoCache) -> updateMemberName(call,
                        calleeMember,
                        contactInfoCache,
                        confInfo,
                        needAddToConfInfoCache));
    }

    /**
     * Member-list callback. It shows the list only for calls that are not single-role and are
     * either INCOMING or incoming calls that have already disconnected. Otherwise it does nothing,
     * including when the view is gone.
     */
    private void showIncomingOutgoingCallMembers(Call call, List<ConferenceMember> members) {
        VideoButtonView view = getView();
        if (view == null) {
            return;
        }
        if ((call.getState() == Call.State.INCOMING
                || (call.getDirection() == Call.Direction.INCOMING && call.getState() == Call.State.DISCONNECTED))
                && !call.isSingleRole()) {
            view.showIncomingOutgoingCallMembers(true, members);
        }
    }

    /**
     * Counts are shown only while ACTIVE; in other states the call is ignored.
     */
    public final void updateMemberCount(final String displayName) {
        if (mCall.getState() == Call.State.ACTIVE) {
            getView().updateInCallAndAllMemberCount(mCall.countConnectedMembers(),
                    mCall.getMembers().size(), displayName);
        }
    }

    /**
     * Sends a mic or camera report for the call held by InCallPresenter. The state is 1 when
     * ACTIVE, otherwise 4 for audio and 2 for video, and open is 1 when not muted. Example:
     * unmuting the mic before the call is active sends reportCallSource(id, 4, 1); muting the
     * camera while active sends reportCallState(id, 1, 0).
     */
    public final void reportCallAudio(boolean isAudioOn, final boolean muted) {
        final Call call = InCallPresenter.getInstance().getCall();
        if (call == null) {
            return;
        }
        final int callState = call.getState() == Call.State.ACTIVE ? 1 :
                isAudioOn ? 4 : 2;
        final int open = !muted ? 1 : 0;
        if (isAudioOn) {
            VoiceReportHelper.reportCallSource(call.getCallId(), callState, open);
        } else {
            VoiceReportHelper.reportCallState(call.getCallId(), callState, open);
        }
    }

    /**
     * Conference-info callback. The callee's name is shown only while the call is still INCOMING,
     * and the info is cached when requested. Both are skipped if the view was detached.
     */
    private void updateMemberName(final Call call,
                                  final ConferenceMember calleeMember,
                                  final ContactInfoCache contactInfoCache,
                                  final ContactInfoCache.ConfInfo confInfo,
                                  final boolean needAddToConfInfoCache) {
        VideoButtonView view = getView();
        if (view == null) {
            return;
        }
        if (call.getState()==Call.State.INCOMING) {
            view.updateDisplayName(true, calleeMember.getDisplayName());
        }
        if (needAddToConfInfoCache) {
            contactInfoCache.addConfInfo(confInfo);
        }
    }

    /**
     * 切换成静音
     */
    public final void applyMuteState(final boolean isMute) {
        // The view update is skipped when detached, but the CallHandler always gets the new state,
        // 2 for muted and 0 for unmuted, with true as the first argument.
        if (getView() != null) {
            getView().setMuteState(isMute);
        }
        InCallPresenter.getInstance().getCallHandler().setMute(true, isMute ? 2 : 0);
    }

    /**
     * Invites allowed within one window started by the first invite.
     */
    private static final long MAX_INVITE_COUNT_PER_MINUTE = 3;

    /**
     * 邀请主持人
     */
    public void showInviteDialog() {
        // The confirm action checks that a call exists, that the host is connected and that the
        // member is not inactive, each with its own toast. It then applies the per-minute cap and
        // sends the invite.
        DialogLogic.getInstance().showTopFourDialog(R.string.title_dialog_title,
                R.string.confirm_invite,
                R.string.cancel,
                R.string.button_confirm,
                new DialogLogic.DialogListener() {
                    @Override
                    public boolean rightLogic() {
                        final Call call = InCallPresenter.getInstance().getCall();
                        if (call == null) {
                            return true;
                        }

                        if (!call.isFocusMemberConnected()) {
                            Utils.postToastTextShort(getString(R.string.host_not_in_call));
                            return true;
                        }

                        if (call.isMemberInactive()) {
                            Utils.postToastTextShort(getString(R.string.host_low_version));
                            return true;
                        }

                        // The window is fixed, not sliding. Example: invites at 0 s, 10 s and 20 s
                        // raise the count to 3, a fourth at 30 s shows the has_invite toast, and
                        // one at 61 s is more than a minute after the first, so the counters reset
                        // and it counts as the first of a new window.
                        if (System.currentTimeMillis() - mLastInviteTime > DateUtils.MINUTE_IN_MILLIS) {
                            // 限频之前
                            mLastInviteTime = 0;
                            mInviteCount = 0;
                        } else {
                            // 限频之中
                            if (mInviteCount == MAX_INVITE_COUNT_PER_MINUTE) {
                                Utils.postToastTextShort(VoipContext.getApplication().getResources().getString(R.string.has_invite));
                                return true;
                            }
                        }
                        // The window starts at the first invite after a reset, which is also why a
                        // zero mLastInviteTime always counts as expired.
                        if (mInviteCount == 0) {
                            mLastInviteTime = System.currentTimeMillis();
                        }
                        mInviteCount++;
                        InCallPresenter.getInstance().sendInvite(true, null);
                        return true;
                    }

                    @Override
                    public boolean leftLogic() {
                        return true;
                    }
                }).setCancelable(true);
    }

    /**
     * Timer callback. While ACTIVE it writes the elapsed text and keeps running; otherwise it
     * clears the text, when a view exists, and stops the timer so ticks end after the call leaves
     * ACTIVE.
     */
    public void onElapsedTick() {
        VideoButtonView view = getView();
        if (view != null && mCall != null && mCall.getState() == Call.State.ACTIVE) {
            view.setCallElapsedTime(mCall.getElapsedText());
            return;
        }
        if (view != null) {
            view.setCallElapsedTime(null);
        }
        mCallTimer.stop();
    }

    /**
     * Toggles screen sharing. When not sharing it asks VideoPresenter to request capture; when
     * sharing it clears the flag and then reports the stop for the local user.
     */
    public void toggleLocalVideo() {
        if (!VideoPresenter.getInstance().isScreenSharing()) {
            VideoPresenter.getInstance().requestCaptureScreen();
        } else {
            VideoPresenter.getInstance().setScreenSharing(false);
            VideoPresenter.getInstance().onShareScreenStop(AccountManager2.getInstance().getUserIdValue(), true, false);
        }
    }

    /**
     * Runs on a worker thread via loadAnonymousMemberHeader. The contact lookup by phone key
     * happens there, and the result is drawn on the main thread.
     */
    private void loadMemberHeader(ConferenceMember member) {
        final PhoneContact contact = PhoneContactManager.getInstance().findContact(member.phoneKey);
        ThreadDispatcher.getInstance().postMain(() -> showMemberHeadIcon(contact, member));
    }

    private void showMemberHeadIcon(PhoneContact contact, ConferenceMember member) {
        // Draws only for a corporation owner with a matching contact. Contact type 2 uses
        // ic_default_headicon2 and other types ic_default_headicon9, with the member's name passed
        // to the loader.
        if (contact != null && CorpLogic.getInstance().isCorpOwner()) {
            int headRes = contact.getType() == 2 ?
                    R.drawable.ic_default_headicon2 : R.drawable.ic_default_headicon9;
            FrescoImageLoader.getInstance().loadHeadDefault(getView().getHeaderImageView(), member.getDisplayName(),
                    headRes);
        }
    }

    /**
     * Only anonymous members get the phone-contact header; others return at once.
     */
    public void loadAnonymousMemberHeader(ConferenceMember member) {
        if (member == null || !member.isAnonymousUser()) {
            return;
        }
        ThreadDispatcher.getInstance().postWork(() -> loadMemberHeader(member));
    }

    /**
     * Only webim members get the web image loaded into the header.
     */
    public void clearMemberIcon(ConferenceMember member) {
        if (member == null || !member.isWebim()) {
            return;
        }
        FrescoImageLoader.getInstance().loadWebImage(getView().getHeaderImageView());
    }

    public void showMeetingMemberHead(ConferenceMember member) {
        if (member == null) {
            return;
        }
        // Loads the meeting header image for any non-null member; the member itself is not passed
        // to the loader.
        FrescoImageLoader.getInstance().loadMeetingHead(getView().getHeaderImageView());
    }

    /**
     * Undoes attachView: removes each InCallPresenter listener, clears the action listener,
     * unregisters from the Otto bus and AudioModeProvider. After this, callbacks no longer reach a
     * detached view.
     */
    @Override
    public void onDetachView(VideoButtonView videoButtonView) {
        super.onDetachView(videoButtonView);
        InCallPresenter.getInstance().removeCallListener(this);
        InCallPresenter.getInstance().removeMemberListener(this);
        OttoBusUtil.unregisterAsync(this);
        InCallPresenter.getInstance().removeMemberEventListener(this);
        InCallPresenter.getInstance().removeMemberJoinListener(this);
        InCallPresenter.getInstance().removeMemberRejectListener(this);
        InCallPresenter.getInstance().removeMemberRemoveListener(this);
        InCallPresenter.getInstance().removeDoubleToMultiListener(this);
        InCallPresenter.getInstance().setActionListener(null);
        InCallPresenter.getInstance().removeMemberPresenceListener(this);
        InCallPresenter.getInstance().removeAddMemberListener(this);
        InCallPresenter.getInstance().removeNetworkStatusListener(this);
        InCallPresenter.getInstance().removeMemberMuteListener(this);
        AudioModeProvider.getInstance().removeListener(this);
    }

    /**
     * Registers for call and member events, then replays the current call through onStateChange so
     * the view starts in the right state. After that it subscribes to the Otto bus and the
     * remaining listeners. The action listener is set rather than added and is cleared with null
     * on detach.
     */
    @Override
    public void attachView(VideoButtonView videoButtonView) {
        super.attachView(videoButtonView);
        final InCallPresenter manager = InCallPresenter.getInstance();
        manager.addCallListener(this);
        manager.addMemberListener(this);
        onStateChange(manager.getCall());
        OttoBusUtil.registerAsync(this);
        manager.addMemberEventListener(this);
        manager.addMemberJoinListener(this);
        manager.addMemberRejectListener(this);
        manager.addMemberRemoveListener(this);
        manager.addDoubleToMultiListener(this);
        manager.setActionListener(this);
        manager.addMemberPresenceListener(this);
        manager.addAddMemberListener(this);
        manager.addNetworkStatusListener(this);
        manager.addMemberMuteListener(this);
        AudioModeProvider.getInstance().addListener(this);
    }

    @Override
    public void onCallUpdated(Call call) {
        if (getView() != null) {
            getView().multiChangeToDouble();
        }
    }


    /**
     * Otto subscriber, active between registerAsync and unregisterAsync. The label is the
     * multi_conf_me string for the local user and the display name for others, with the "的共享"
     * suffix appended when the member is locked. The member's moderator flag is passed as the
     * mute-state flag.
     */
    @Subscribe
    public void showMute(final ShowMuteEvent event) {
        String language;
        if (event.member.imid == AccountManager2.getInstance().getUserIdValue()) {
            language = VoipContext.getApplication().getString(R.string.multi_conf_me);
        } else {
            language = event.member.getDisplayName();
        }
        if (event.member.locked) {
            language += "的共享";
        }
        getView().showNameAndMute(language, event.member.isModerator());
    }

    @Override
    public void onStart() {

    }

    /**
     * Reached from the master-join listener and from onStateChange when the host is already
     * present. The view is updated when attached, and InCallPresenter is always notified.
     */
    @Override
    public void onMasterJoin() {
        if (getView() != null) {
            getView().onMasterJoin();
        }
        InCallPresenter.getInstance().notifyMasterJoin();
    }

    @Override
    public void onGetMemberFinished() {
        // Passes the end of member loading to the view when one is attached.
        if (getView() != null) {
            getView().onGetMemberFinished();
        }
    }

    @Override
    public void onEnabledChanged(boolean enabledNew) {

    }

}
