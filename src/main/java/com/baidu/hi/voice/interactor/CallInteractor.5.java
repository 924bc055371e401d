package com.baidu.hi.voice.interactor;

import android.content.Context;
import android.text.TextUtils;
import androidx.annotation.Nullable;

import com.baidu.hi.R;
import com.baidu.hi.logic.ServerTimeSync;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.entities.Conference;
import com.baidu.hi.voice.entities.ConferenceMember;
import com.baidu.hi.voice.entities.ManageEntity;
import com.baidu.hi.voice.otto.VideoManageEvent;
import com.baidu.hi.voice.persenter.VideoPresenter;
import com.baidu.hi.voice.record.notification.BarEntityUpdateInfo;
import com.baidu.hi.voice.utils.VoiceConstant;
import com.baidu.speech.spil.sdk.comm.SpilVoiceModule;

import app.messaging.AudioModeProvider;
import app.messaging.CallbackList;
import app.messaging.ConferenceDbProvider;
import app.messaging.ContactCache;
import app.messaging.ThreadDispatcher;
import app.messaging.VoipFacade;
import app.messaging.VoiceUtils;
import app.meeting.state2.VideoCallState;
import app.multimedia.CallProtocolChannel;
import multimedia.ConferenceManager;
import multimedia.ConferenceResponseListener;
import app.multimedia.IncomingNotify;
import app.multimedia.ManageState;
import app.multimedia.MediaStatus;
import app.multimedia.MemberSelection;
import app.multimedia.RequestState;
import app.multimedia.ToggleState;
import app.util3.OttoBusUtil;
import app.voice.request.CreateGroupEntity;
import app.voice.request.CreateMultiEntity;
import app.voice.request.JoinMultiConfEntity;
import app.voice.request.JoinRecordEntity;
import cyleza.CyleZaLogic;
import account2.AccountManager2;
import app.voice.spil.SpilSdkController;
import brivalio.End2EndEncryptUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.mina.util.ConcurrentHashSet;

public class CallInteractor implements CallControl, ConferenceResponseListener, SpilVoiceModule.CallCallback {

    public static final int STATE_ACTIVE = 1;

    /**
     * Keyed by call id. A missing or empty entry means the end-to-end key for that call is not yet
     * known, which makes a join wait for it.
     */
    public static final ConcurrentHashMap<Long, String> encryptKeys = new ConcurrentHashMap<>();

    public final AtomicInteger requestSeq = new AtomicInteger(1);

    public final SdkCallBridge callManager = SpilSdkController.getInstance();

    public final ContactCache memberManager = ConferenceDbProvider.getInstance();

    public final StatusHandler callPolicy;

    public CallProtocolChannel callReporter;

    public ConferenceListener callListener;

    public final Context context;

    public boolean autoJoin = true;

    public IncomingNotify pendingIncomingCall = null;

    /**
     * Static and shared by all instances, and created lazily in createCall.
     */
    public static GridConfig activeCallGroup;

    public final ConcurrentHashMap<Long, Integer> callIndexMap = new ConcurrentHashMap<>();

    public volatile Call currentCall;

    public volatile int lastCallState = -1;

    public volatile long lastCallId = -1L;

    public final AtomicBoolean busy = new AtomicBoolean(false);

    public volatile int pendingState;

    public final Set<Long> pendingMemberIds = new ConcurrentHashSet<>();

    public final HashSet<Conference> conferences = new HashSet<>();

    public CountDownLatch latch;

    public final CallbackList<BatchQueryListener> batchQueryListeners = new CallbackList<>();

    public final CallbackList<AbstractCallHandler> createResponseListeners = new CallbackList<>();

    public interface Callback {

        void onDone();
    }

    public interface CallResponseListener {

        void onContactQuery(MemberSelection info);
    }


    public final CallbackList<EventHandler> eventHandlers = new CallbackList<>();

    public final CallbackList<CallResponseListener> memberQueryHandlers = new CallbackList<>();

    public final CallbackList<AllocCallback> allocCallbacks = new CallbackList<>();

    @Override
    public synchronized void onRequestState(RequestState requestState) {
        VoipFacade.logCallNotice("CallInteractor","onCancelResponse");
        Call call = currentCall;
        if (call == null) {
            return;
        }
        // An active request with the same id while redirecting to PSTN resets the call after 500
        // ms on the serial dispatcher and is not passed on. Requests whose owner type is 3 are
        // dropped.
        if (requestState.isActive() && call.getState() == Call.State.REDIRECTING_PSTN && requestState.getId() == call.getCallId()) {
            ThreadDispatcher.getInstance().postSerialDelayed(this::resetAndNotify, 500L);
        } else {
            if (requestState.getOwner().type != 3) {
                callListener.onCallOperation(requestState);
            }
        }
    }

    @Override
    public synchronized int sendOperation(JoinMultiConfEntity entity) {

        long tid = entity.getTid();
        long cid = entity.getCid();
        String sid = entity.getSid();
        boolean isMultiWithTwoMembers = entity.isSoloMember();
        boolean keepalive = entity.isKeepConnected();
        boolean isSpeakerOn = entity.isConnectedState();
        int hangupReason = entity.getHangupReason();
        int callModeCode = entity.getCallMode();
        long focusedMemberId = entity.getAdminImid();
        boolean isMonitorOn = entity.isOrderConf();
        String organization = entity.getConfName();
        int ringType = entity.getRingMode();
        boolean isEncrypt = entity.isEncrypt();

        VoipFacade.logCallNotice("CallInteractor","joinExistedMultiConf->tid:" + tid + " cid:" + cid +
                                     " isMultiWithTwoMembers:" + isMultiWithTwoMembers + " keepalive:" + keepalive);
        Call call = currentCall;
        if (null != call && call.getState() == Call.State.DISCONNECTED) {
            setRole(call.getCallKind());
            try {
                // Sleeping here keeps this object's lock, so every other synchronized callback
                // waits the full second. An interrupt during this wait aborts the join with 7. An
                // interrupt during the later wait is only logged.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                VoipFacade.logCallError("CallInteractor","sleep",e);
                return 7;
            }
        }

        // A transfer call is only closed here. The join is not attempted and 0 is still returned.
        if (null != call && call.isTransferCall()) {
            call.setState(Call.State.DISCONNECTED);
            finishCall(call);
            return 0;
        }

        if (null == call) {
            markReady();
            currentCall = call = createCall();
        } else if (call.getState() == Call.State.ACTIVE && call.getCallId() == cid) {
            VoipFacade.logCallNotice("CallInteractor","joinExistedMultiConf already join this conf");
            return 0;
        }
        call.setOptions(Call.CallOptions.MULTI);
        call.setConferenceId(tid);
        call.setCallId(cid);
        call.setSlotCode(sid);
        call.setDoubleCall(isMultiWithTwoMembers);
        call.setDirection(Call.CallDirection.OUTGOING);
        call.setStartTime(0);
        call.setAnswerTime(0);
        call.setHangupReason(hangupReason);
        call.setRecording(isEncrypt);
        // 角色
        call.setRole(entity.getRole());
        call.isDirect = entity.isQuickRecord();
        // The connected flag picks the starting state. A connected call starts in CONNECTED with
        // the mic on; any other starts muted in JOINING.
        if (isSpeakerOn) {
            call.setMicOff(false);
            call.setState(Call.State.CONNECTED);
        } else {
            call.setMicOff(true);
            call.setState(Call.State.JOINING);
        }
        call.setRemoteMember(null);
        call.setLeaderMember(null);
        call.getPendingMembers().clear();
        call.setCallModeCode(callModeCode);
        call.setFocusUid(focusedMemberId);
        call.setMediaEnabled(isMonitorOn);
        call.setOrganization(organization);
        callListener.onCallUpdated(call);
        callListener.onRefresh();
        call.getReport().setJoinTime(System.currentTimeMillis());
        call.getReport().setPhase(3);

        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            VoipFacade.logCallError("CallInteractor","sleep",e);
        }
        int type = Conference.getDefaultPayloadType(context);
        VoipFacade.logCallNotice("CallInteractor","join payloadCodec: " + type);
        // For an end-to-end encrypted call with no key cached for this call id, accepting is
        // deferred to an EncryptedIncomingCall handler built with the same arguments, and a
        // timeout is posted using the key sync timeout.
        if (isEncrypt && TextUtils.isEmpty(encryptKeys.get(cid))) {
            // 如果是端对端加密的会议而且没有获取到密钥
            VoipFacade.logCallNotice("CallInteractor","joinExistedMultiConf 端对端加密会议而且还没有获得密钥");
            String nonce = buildEncryptKey(cid);
            EncryptedIncomingCall handler = new EncryptedIncomingCall(nonce, callModeCode, VoiceUtils.getVoiceIconSize(context), type, 0, call, keepalive, ringType, false);
            eventHandlers.add(handler);
            ThreadDispatcher.getInstance().postSerialDelayedWhat(this::onJoinExistedQueryTimeout, 62, End2EndEncryptUtils.syncKeyReqTimeoutMs);
        } else {
            // With a key present, or without encryption, the call is accepted at once and
            // leaveMeeting is posted under message 33 to run after 15 seconds.
            callReporter.acceptCall(callModeCode, VoiceUtils.getVoiceIconSize(context), type, 0, call, keepalive, ringType, false);
            ThreadDispatcher.getInstance().postSerialDelayedWhat(this::leaveMeeting, 33, 15000L);
        }
        return 0;
    }

    public final void notifyConfNameChange(long confid, String confName, boolean isActive) {
        BarEntityUpdateInfo barInfo = new BarEntityUpdateInfo();
        barInfo.action = BarEntityUpdateInfo.ACTION.CONF_NAME_CHANGE;
        barInfo.confId = confid;
        barInfo.confName = confName;
        barInfo.resetFlag = isActive;
        callListener.updateBarInfo(barInfo);
    }


    public synchronized void createDoubleConf(ConferenceMember member, boolean isRecording) {
        VoipFacade.logCallNotice("CallInteractor","createDoubleConf oppositeUid: " + member.imid);
        Call call = currentCall;
        if (null != call && call.getState() == Call.State.DISCONNECTED) {
            setRole(call.getCallKind());
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                VoipFacade.logCallError("CallInteractor","sleep",e);
            }
        }

        if (null != call && call.isTransferCall()) {
            call.setState(Call.State.DISCONNECTED);
            finishCall(call);
            return;
        }

        if (null == call) {
            markReady();
            currentCall = call = createCall();
        }
        // A non-empty meeting id marks the outgoing call as waiting.
        if (member.getMeetingId() != null && member.getMeetingId().length() > 0) {
            call.setWaiting(true);
        }
        call.setOptions(Call.CallOptions.DOUBLE);
        call.setAgentInfo(true, member);
        call.setConferenceId(member.imid);
        call.setDirection(Call.CallDirection.OUTGOING);
        call.setStartTime(0);
        call.setAnswerTime(0);
        call.setNetworkType(1);
        call.setState(Call.State.CONNECTING);
        call.setCallModeCode(member.identityType);
        call.setRecording(isRecording);
        call.setCallerMember(ConferenceDbProvider.getInstance().getCurrentMember());
        call.setCalleeMember(member);
        call.addMember(call.getOtherMember());
        call.addMember(call.getActiveMember());
        // When the call needs a phone number, the member is cached and its phoneKey is taken from
        // alternateName, else from notified, else left empty.
        if (needsPhoneNumber(call)) {
            memberManager.cacheMember(member);
            String phoneNumber = "";
            if (StringCheckUtils.isNonBlankString(member.alternateName)) {
                phoneNumber = member.alternateName;
            } else if (StringCheckUtils.isNonBlankString(member.notified)) {
                phoneNumber = member.notified;
            }
            member.phoneKey = phoneNumber;
            VoipFacade.logCallNotice("CallInteractor"," phoneNumber: " + phoneNumber);
        }
        callListener.onCallUpdated(call);
        callListener.onRefresh();
        call.getReport().setStateCode(String.valueOf(Call.State.CONNECTING.getCode()));
        call.getReport().setServerTime(ServerTimeSync.getInstance().getServerTime());
        // When pendingState is 2, the call is first shown as connecting and then disconnected at
        // once with pending state 74 and a toast. No create request is sent.
        if (pendingState == 2) {
            VoipFacade.logCallNotice("CallInteractor","createDoubleConf::SPIL_SDK_ACCOUNT_REGISTER_FAILED");
            call.setPendingState(74);
            call.setState(Call.State.DISCONNECTED);
            callListener.onRefresh();
            Utils.postToastResShort(R.string.voip_sdk_call_error);
            setRole(call.getCallKind());
            return;
        }
        int payloadCodec = Conference.getDefaultPayloadType(context);
        VoipFacade.logCallNotice("CallInteractor","create payloadCodec: " + payloadCodec);
        callManager.getState();
        callReporter.createDoubleConference(member.getIdentityType(), VoiceUtils.getVoiceIconSize(context), payloadCodec, 1, member.imid, "", member, 1, isRecording);
        call.memberIdSet.add(member.imid);
        // Two timers are armed: stopMeeting after the two-party outgoing timeout, and endMeeting
        // after 15 seconds.
        long timeout = VoiceConstant.dualOutcomingTimeout;
        ThreadDispatcher.getInstance().postSerialDelayedWhat(this::stopMeeting, 32, timeout);
        ThreadDispatcher.getInstance().postSerialDelayedWhat(this::endMeeting, 31, 15000L);
        call.getReport().setPhase(1);
    }

    @Override
    public synchronized int requestMeetingInfo(JoinRecordEntity entity) {
        AudioModeProvider.conferenceState = new VideoCallState(2, 2);
        ConfigResponseHandler handler;
        // The single-member flag is true only when exactly one member is listed. The handler is
        // added before scheduling, so a response for this seq can find it.
        int seq = startCallWithFlags(0, entity.getMediaType(), entity.getMembers().size() == 1 ? true : false);
        handler = new ConfigResponseHandler(seq, entity);
        createResponseListeners.add(handler);
        scheduleWithDelay(handler);
        return 0;
    }

    @Override
    public synchronized int requestOption(CreateMultiEntity entity) {
        if (entity.isSingleConf()) {
            scheduleCreateOp(entity);
        } else {
            handleMultiCall(entity);
        }
        return 0;
    }

    @Override
    public synchronized void setVideoFlags(int deviceCode, int callMode, boolean state) {
        VoipFacade.logCallNotice("CallInteractor","cancel");
        Call call = currentCall;
        if (null == call) {
            VoipFacade.logCallNotice("CallInteractor","cancel:: call is null.");
            return;
        }
        // Outside the connecting and connected states, cancel only goes ahead for an outgoing
        // call. A two-party call must be in the single role, and a multi call must still be in
        // progress.
        if (!Call.State.isConnectingOrConnected(call.getState())) {
            if (call.isDoubleType() && !call.isSingleRole()) {
                VoipFacade.logCallNotice("CallInteractor","cancel:: double call is not Outgoing");
                return;
            }
            if (!call.isCallInProgress()) {
                VoipFacade.logCallNotice("CallInteractor","cancel:: multi call is not Outgoing");
                return;
            }
        }
        // Mode 3 leaves the channel. For other modes, a last call state of 3 hangs up and anything
        // else closes the channel.
        if (callMode == 3) {
            callManager.leaveChannel(call.getVideoQuality(), call.getStatusInfo());
        } else if (lastCallState == 3) {
            callManager.hangUp(call.getVideoQuality(), call.getStatusInfo());
        } else {
            callManager.closeChannel(call.getVideoQuality(), call.getStatusInfo());
        }
        boolean isDoubleCall = call.isDoubleType() ? true : false;
        callReporter.cancelCall(call.getCurrentCallMode(), isDoubleCall ? 1 : 0, call.getConferenceIdValue(),
                                call.getCallId(), call.getSlotCode(), callMode);
        if ((call.getCallType() == Call.CallOptions.MULTI) && isMemberActive(call.getConferenceIdValue())) {
            removeInCallTopic(call.getConferenceIdValue());
            callListener.onStateChanged(true, call.getFocusedMember().imid, call.getConferenceIdValue(), call.getCurrentCallMode());
        }
        call.setState(Call.State.DISCONNECTED);

        // Each cancel mode has its own pending state, and modes not listed fall back to 5.
        if (callMode == 14) {
            call.setPendingState(19);
        } else if (callMode == 9) {
            call.setPendingState(16);
        } else if (callMode == 8) {
            call.setPendingState(12);
        } else if (callMode == 3) {
            call.setPendingState(1401);
        } else {
            call.setPendingState(5);
        }

        // In agent mode the active member always gets the mode as its position. The focused member
        // gets it only when inviting is not allowed.
        if (call.isAgentMode()) {
            if (null != call.getActiveMember()) {
                call.getActiveMember().setPosition(callMode);
            }
            if (!call.canInvite() && null != call.getFocusedMember()) {
                call.getFocusedMember().setPosition(callMode);
            }
        } else {
            if (null != call.getFocusedMember()) {
                call.getFocusedMember().setPosition(callMode);
            }
        }
        callListener.onRefresh();
        if (callMode == 6) {
            call.getReport().setCode(13);
            call.getReport().setSubCode(2);
            call.getReport().setResultCode(5);
            call.getReport().setDetail("pstn seize");
        } else if (callMode == 9) {
            call.getReport().setSubCode(1);
            call.getReport().setCode(13);
            call.getReport().setResultCode(callMode);
            call.getReport().setDetail("media seize");
        } else if (callMode == 8) {
            call.getReport().setCode(11);
            call.getReport().setResultCode(callMode);
            call.getReport().setDetail("media stop");
        } else {
            call.getReport().setCode(7);
            call.getReport().setResultCode(5);
            call.getReport().setDetail("local canceled");
        }

        // The flag chooses between resetting through setRole and finishing the call.
        if (state) {
            setRole(call.getCallKind());
        } else {
            finishCall(call);
        }
    }

    public final void onManageMemberResponse(@Nullable Call call, ManageState manageState) {
        //删除成员可能是自己，也可能是其他成员
        if (manageState.isRemoveMemberAction()) {
            List<ConferenceMember> updateMembers = null;
            boolean isSelfDelete = false;
            if (null != manageState.getEntities()) {
                updateMembers = new ArrayList<>(manageState.getEntities().size());
                for (ManageEntity entity : manageState.getEntities()) {
                    updateMembers.add(new ConferenceMember(entity.getSequence()));
                    if (entity.getSequence() == AccountManager2.getInstance().getUserIdValue()) {
                        isSelfDelete = true;
                    }
                }
            }
            // Removing this user ends the call view only when there is no call, or when the call
            // kind differs from the state's timestamp. In every other case, including self removal
            // from the current call, the bar entity is updated. updateMembers stays null when the
            // state carries no entities.
            if (isSelfDelete && (call == null || call.getCallKind() != manageState.getTimestamp())) {
                ConferenceListener listener = callListener;
                if (listener != null) {
                    listener.onStop();
                }
            } else {
                updateBarEntity(manageState.getTimestamp(), manageState.getIndex(), manageState.getCount(),
                                BarEntityUpdateInfo.ACTION.REMOVE_MEMBER, updateMembers);
            }

        }
    }

    @Override
    public synchronized void onError(ConferenceManager manager) {
        VoipFacade.logCallNotice("CallInteractor","onQueryUsrConfResponse:" + createResponseListeners.getListeners().size());
        for (AbstractCallHandler handler : createResponseListeners.getListeners()) {
            handler.handle(manager);
        }
    }

    public final void updateMemberStatus(ConferenceMember member, MediaStatus dp) {
        if (dp.isAbilityWhiteboard()) {
            member.setMuteMode(dp.getMemberRole());
        } else {
            member.setMuteState(dp.getMemberRole());
        }
    }

    @Override
    public synchronized void onLeaveNotify(MediaStatus status) {
        final Call currentCall = this.currentCall;

        if (status.isTypeSeven()) {
            // Type seven always refreshes the first record page. With no current call it also
            // stops the listener before the return below.
            CyleZaLogic.getInstance().fetchRecordPageAsync(0);

            if (null == currentCall) {
                callListener.onStop();
            }
        }

        if (null == currentCall) {
            return;
        }
        VoipFacade.logCallNotice("CallInteractor","onStatusNotify: status=" + status.getStatus() + ", ability = " + status.getAbility() + ",uid=" + status.getUid());

        // A share status that the policy does not accept stops all further handling.
        if (status.isShareAction() && !callPolicy.handleShareStatus(status)) {
            return;
        }

        if (status.getSelfAction() == 1) {
            updateCallState(status.getFromUid(), status.getType());
        }

        // status 5 and 6 are ringing receipts
        if (status.getStatus() != 5 && status.getStatus() != 6) {
            if (status.getExtraA() != -1) {
                callListener.onTopicInfo(status);
            } else {
                if (status.getAbility() != -1) {
                    if (currentCall.isStandardCall()) {
                        // Ability 4 maps to mute state 2 and ability 8 to 0. When the notice is
                        // about this user, the same value also goes to the listener.
                        if ((status.getAbility() == 4) || (status.getAbility() == 8)) {
                            if (currentCall.isNotSingleCall() && callListener != null) {
                                ConferenceMember member = currentCall.getMemberById(status.getUid());
                                if (member != null) {
                                    member.setMuteState(status.getAbility() == 4 ? 2 : 0);
                                }
                                if (status.isRequested()) { //自己禁言处理
                                    VoipFacade.logCallNotice("CallInteractor","自己mute处理");
                                    callListener.onMuteTypeChanged(true, status.getAbility() == 4 ? 2 : 0);
                                }
                                callListener.onShow();
                            }
                        } else if ((status.getAbility() == 1) || (status.getAbility() == 0)
                                   || (status.getAbility() == 2) || (status.getAbility() == 3)) {
                            if (null != callListener) {
                                ConferenceMember member = currentCall.getMemberById(status.getUid());
                                if (null != member) {
                                    // Bit 0 of the ability carries the audio state. Abilities 1
                                    // and 3 give mute state 0, and abilities 0 and 2 give mute
                                    // state 2.
                                    int audioState = (status.getAbility() & 1) > 0 ? 1 : 0;
                                    member.setMuteState(audioState == 1 ? 0 : 2);
                                }
                                callListener.onShow();
                            }
                        }
                    } else if (currentCall.isSpecialMode() && (status.isAbilityWhiteboard() || status.isAbilityShare())) {
                        ConferenceMember member = currentCall.getMemberById(status.getUid());
                        if (null != member) {
                            updateMemberStatus(member, status);
                        }
                        if (currentCall.isDoubleType()) {
                            if (currentCall.getOtherMember() != null && status.getUid() == currentCall.getOtherMember().imid) {
                                updateMemberStatus(currentCall.getOtherMember(), status);
                                member = currentCall.getOtherMember();
                            } else if (currentCall.getActiveMember() != null && status.getUid() == currentCall.getActiveMember().imid) {
                                updateMemberStatus(currentCall.getActiveMember(), status);
                                member = currentCall.getActiveMember();
                            }
                        }

                        if (status.isAbilityShare()) {
                            callListener.onVideoMicStateChange(member, "");
                        }

                        if (status.isAbilityWhiteboard()) {
                            callListener.onVideoCameraStateChange(member, "");
                        }
                        String abilityType = "";
                        if (status.getAbility() == 4) {
                            abilityType = "mute";
                        } else if (status.getAbility() == 8) {
                            abilityType = "unmute";
                        } else if (status.getAbility() == 32) {
                            abilityType = "mute_video";
                        } else {
                            abilityType = "unmute_video";
                        }
                        OttoBusUtil.postAsync(new VideoManageEvent(abilityType));
                    }
                } else {
                    // With no ability, a status text goes to the handler message path. A plain
                    // text changes the topic only when the notice is not this user's own. An empty
                    // notice stops the listener.
                    if (!TextUtils.isEmpty(status.getStatusText())) {
                        handleCallHandlerMessage(status);
                    } else if (!TextUtils.isEmpty(status.getText())) {
                        if (!status.isRequested()) {
                            ConferenceListener listener = callListener;
                            if (listener != null) {
                                listener.onTopicChanged(status.getUid(), status.getText());
                            }
                        }
                    } else {
                        callListener.onStop();
                    }
                }
            }

            return;
        } else {
            VoipFacade.logCallNotice("CallInteractor","--收到响铃回执--");
        }
        // Only ringing receipts reach this point, since every other status returned above. For a
        // two-party call the receipt finishes the report, silences the other member and cancels
        // pending work message 44.
        if (currentCall.isDoubleType()) {
            currentCall.getReport().setFinished(true);
            currentCall.getOtherMember().setSilenced(true);
            ThreadDispatcher.getInstance().cancelWorkMessages(44);
            callListener.onDisconnected();
        } else {
            List<ConferenceMember> members = currentCall.getPendingMembers();
            if (null != members) {
                // For a multi call, only the first pending member whose id matches the sender is
                // touched.
                for (ConferenceMember member : members) {
                    if (member.imid == status.getUid()) {
                        member.setSilenced(true);
                        // A matching pending member still in role 1 is reset to call state 1 and
                        // role 0, and is reported to the listener as removed.
                        if (member.getRole() == 1) {
                            member.setCallState(1);
                            member.setRole(0);
                            callListener.onMemberRemoved(member);
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Unlike the other entry points, this method is not synchronized. It does nothing when there
     * is no current call.
     */
    @Override
    public void addRoster(CreateGroupEntity entity) {
        Call call = currentCall;
        if (null != call) {
            if (entity.hasPhoneEntities()) {
                // Encrypted rosters are sent with the DOUBLE_TO_MULTI code and others with MULTI.
                // The reply is matched by the returned seq, and handleREvent runs after 3 seconds
                // under message 48.
                int callOptions = (entity.isEncrypt() ? Call.CallOptions.DOUBLE_TO_MULTI : Call.CallOptions.MULTI).getCode();
                int seq = callReporter.sendMessages(callOptions, call.getCallId(), entity.getPhoneEntities());
                MemberInfoHandler handler = new MemberInfoHandler(seq, entity);
                allocCallbacks.add(handler);
                ThreadDispatcher.getInstance().postSerialDelayedWhat(() -> handleREvent(handler), 48, 3000L);
            } else if (entity.hasMemberIds()) {
                List<ConferenceMember> members = new ArrayList<>();
                List<Long> memberIds = new ArrayList<>();
                // Members already cached are added directly. Ids with no cached member are queried
                // first and added when the reply for that seq arrives, with forwardIncomingAnswer
                // run after 3 seconds.
                for (long memberId : entity.getMemberIds()) {
                    ConferenceMember member = memberManager.getMember(memberId);
                    if (null == member) {
                        memberIds.add(memberId);
                    } else {
                        members.add(member);
                    }
                }
                applyMeetingInfo(entity.getRegularImids(), members);
                if (!memberIds.isEmpty()) {
                    // 成员信息未缓存时先查询，查询结果返回后再加入
                    int seq = createConference(memberIds);
                    CallResponseListener handler = new ContactMemberHandler(seq, entity, members, entity.getRegularImids());
                    memberQueryHandlers.add(handler);
                    ThreadDispatcher.getInstance().postSerialDelayed(() -> forwardIncomingAnswer(handler), 3000L);
                } else {
                    addMembers(entity.getConferenceId(), entity.getMeeting(), members, entity.isEncrypt(), entity.isRing());
                }
            }
        }
    }

    public synchronized void createMultiConf(CreateMultiEntity entity, List<ConferenceMember> members) {
        long tid = entity.getTid();
        boolean isRelayMode = entity.isRelayMode();
        boolean isSilent = entity.isSilent();
        VoipFacade.logCallNotice("CallInteractor","createMulti tid: " + tid);
        applyMeetingInfo(entity.getRegularImids(), members);
        Call call = currentCall;
        if (null != call && call.getState() == Call.State.DISCONNECTED) {
            setRole(call.getCallKind());
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                VoipFacade.logCallError("CallInteractor","sleep",e);
            }
        }

        if (null != call && call.isTransferCall()) {
            call.setState(Call.State.DISCONNECTED);
            finishCall(call);
            return;
        }

        if (null == call) {
            markReady();
            currentCall = call = createCall();
        }
        call.setOptions(Call.CallOptions.MULTI);
        call.setConferenceId(tid);
        call.setDirection(Call.CallDirection.OUTGOING);
        call.setStartTime(0);
        call.setAnswerTime(0);
        call.setSilent(isSilent);
        call.setNetworkType(isRelayMode ? 1 : 0);
        call.setState(Call.State.CONNECTING);
        call.setCallModeCode(entity.getCallMode());
        call.setRecording(entity.isEncrypt());
        call.setRole(entity.getRole());
        call.setTopic(entity.getTopic());
        // Role 1 starts with the mic off and takes the shared conference state. It also gets no
        // stopMeeting timeout below.
        if (entity.getRole() == 1) {
            call.videoCallState = AudioModeProvider.conferenceState;
            call.setMicOff(true);
        }
        ConferenceMember self = ConferenceDbProvider.getInstance().getCurrentMember();
        // The local member's mute flags mirror the current camera and mic state, with 2 meaning
        // off and 0 meaning on.
        self.setMuteMode(VideoPresenter.getInstance().isCameraOff() ? 2 : 0);
        self.setMuteState(AudioModeProvider.getInstance().isMicMuted() ? 2 : 0);
        call.setRemoteMember(self);
        call.setLeaderMember(ConferenceDbProvider.getInstance().getCurrentMember());
        // The call counts as two-party when exactly one member is invited.
        call.setDoubleCall(members.size() == 1);
        if (members.size() > 0) {
            call.setPendingMembers(members);
            if (call.getPendingMemberCount() == 1) {
                call.setDoubleCall(true);
            }
            for (ConferenceMember member : members) {
                call.memberIdSet.add(member.imid);
            }
        }
        call.addMember(call.getFocusedMember());
        call.addMembers(call.getPendingMembers());
        callListener.onCallUpdated(call);
        callListener.onRefresh();
        call.getReport().setStateCode(String.valueOf(Call.State.CONNECTING.getCode()));
        call.getReport().setServerTime(ServerTimeSync.getInstance().getServerTime());
        if (pendingState == 2) {
            VoipFacade.logCallNotice("CallInteractor","createMultiConf::SPIL_SDK_ACCOUNT_REGISTER_FAILED");
            call.setPendingState(74);
            call.setState(Call.State.DISCONNECTED);
            callListener.onRefresh();
            Utils.postToastResShort(R.string.voip_sdk_call_error);
            setRole(call.getCallKind());
            return;
        }
        int relayFlag = isRelayMode ? 1 : 0;
        callManager.getState();
        int silentFlag = isSilent ? 1 : 0;
        callReporter.createMultiConference(entity.getCallMode(), VoiceUtils.getVoiceIconSize(context),
                Conference.getDefaultPayloadType(context), 0, tid, entity.getTopic(), members, relayFlag, silentFlag,
                entity.isEncrypt(), entity.getRole(), entity.getScene());
        if (entity.getRole() != 1) {
            ThreadDispatcher.getInstance().postSerialDelayedWhat(this::stopMeeting, 32, VoiceConstant.multiOutcomingTimeout);
        }
        ThreadDispatcher.getInstance().postSerialDelayedWhat(this::endMeeting, 31, 15000L);
        call.getReport().setPhase(1);
    }

    @Override
    public synchronized void onRejectResponse(ToggleState state) {
        VoipFacade.logCallNotice("CallInteractor","onRejectResponse");
    }

    @Override
    public List<ConferenceMember> getMembers() {
        Call call = currentCall;
        if (null != call) {
            List<ConferenceMember> members = call.getPendingMembers();
            if (members.size() > 0) {
                return members;
            }
        }
        return null;
    }

    /**
     * Hands out request ids from requestSeq with a compare-and-set loop, so concurrent callers
     * never get the same value. The id returned is the value read before the step. After
     * Integer.MAX_VALUE the counter goes back to 1, and with its starting value of 1 this method
     * never returns zero or a negative id. Example: with the counter at 2147483647, the call gets
     * 2147483647 and the counter is left at 1.
     */
    public Call createCall() {
        int current;
        int next;
        // the sequence wraps around to 1 after Integer.MAX_VALUE
        do {
            current = requestSeq.get();
            next = current == (Integer.MAX_VALUE) ? 1 : current + 1;
        } while (!requestSeq.compareAndSet(current, next));
        Call call = new Call(current);
        call.getReport().setMode(1);
        // activeCallGroup is static, so the first call on any instance creates it and every
        // instance then shares it. Its capacity is copied into each new call's report.
        if (null == activeCallGroup) {
            activeCallGroup = new GridConfig(0);
        }
        call.getReport().setCapacity(activeCallGroup.getCapacity());
        call.getReport().setStartupTime(System.currentTimeMillis());
        return call;
    }

    /**
     * Base for handlers tied to one request seq that receive the conference manager response
     * through onError.
     */
    public abstract static class AbstractCallHandler extends CallEventHandler {

        public AbstractCallHandler(int seq) {
            super(seq);
        }

        public abstract void handle(ConferenceManager manager);
    }

    /**
     * Passes the meeting info response for one requestMeetingInfo call, together with its request,
     * to the listener.
     */
    public class ConfigResponseHandler extends AbstractCallHandler {

        public final JoinRecordEntity request;

        public ConfigResponseHandler(int seq, JoinRecordEntity request) {
            super(seq);
            this.request = request;
        }

        @Override
        public void handle(ConferenceManager manager) {
            // Responses for other sequence numbers are ignored, so each handler only takes the
            // reply to its own request. A match cancels work message 40 and removes the handler,
            // so it acts once.
            if (!matchesSeq(manager.seq)) {
                VoipFacade.logCallNotice("CallInteractor",manager.seq + "---" + seq);
                return;
            }
            ThreadDispatcher.getInstance().cancelWorkMessages(40);
            CallInteractor.this.callListener.onMemberRequest(manager, request);
            CallInteractor.this.createResponseListeners.remove(this);
        }
    }


}
