package com.baidu.hi.voice.interactor;

import android.content.Context;
import android.os.SystemClock;

import com.baidu.hi.R;
import com.baidu.hi.cache.FriendCache;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.logic.anonymous.AnonymousJoinConfLogic;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.entities.Conference;
import com.baidu.hi.voice.entities.ConferenceMember;
import com.baidu.hi.voice.persenter.InCallPresenter;
import com.baidu.hi.voice.record.notification.BarEntityUpdateInfo;
import com.baidu.hi.voice.utils.SpilVoipConstant;
import com.baidu.hi.voice.utils.VoiceConstant;
import com.baidu.hi.voice.utils.VoiceDaemonService;
import com.baidu.speech.spil.sdk.comm.PhoneConstants;
import com.baidu.speech.spil.sdk.comm.SpilVoiceModule;

import brivalio.End2EndEncryptUtils;
import meeting2.FlutterAbTestLogic;
import conference.video.FlutterCallLogic;
import app.live.logic.LiveExceptionLogic;
import app.messaging.CallbackList;
import app.messaging.ConferenceDbProvider;
import app.messaging.ContactCache;
import app.messaging.ThreadDispatcher;
import app.messaging.VoipFacade;
import app.multimedia.CallProtocolChannel;
import app.multimedia.CallState;
import app.multimedia.ConferenceMemberResponse;
import voiceproto.ConferenceNotifyListener;
import voiceproto.CreateConfResponse;
import app.multimedia.IncomingNotify;
import voiceproto.JoinResponse;
import app.multimedia.MemberSelection;
import app.multimedia.QueryIdAllocResponse;
import app.voice.request.CreateDoubleEntity;
import app.voice.request.CreateMultiEntity;
import voicereq.PhoneEntity;
import app.voice.request.SessionLog;
import voicesdk.SpilSdkProvider;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.mina.util.ConcurrentHashSet;

public class CallInteractor implements ConferenceManager, ConferenceNotifyListener, SpilVoiceModule.CallCallback {

    public static final String TAG = "CallInteractor";
    public static final int CALL_TYPE_GROUP = 1;
    public static GridConfig activeCallGroup;
    public static final int STATE_IDLE = 0;
    public static final int STATE_ACTIVE = 1;
    public static final HashSet<Long> activeCallIds = new HashSet<>();
    /**
     * Hex key strings per call id, turned into bytes at join time for encrypted calls.
     */
    public static final ConcurrentHashMap<Long, String> encryptKeys = new ConcurrentHashMap<>();

    public volatile Call currentCall;
    public CallUiListener callListener;
    public CallProtocolChannel callReporter;
    public CountDownLatch latch;
    public volatile int pendingState;
    public final AtomicInteger requestSeq = new AtomicInteger(1);
    public final SdkCallBridge callManager = SpilSdkProvider.getCallBridge();
    public final ContactCache memberManager = ConferenceDbProvider.getInstance();
    public IncomingNotify pendingIncomingCall = null;
    /**
     * SDK call index per call id. Its presence makes the join answer accept an incoming call
     * instead of joining.
     */
    public final ConcurrentHashMap<Long, Integer> callIndexMap = new ConcurrentHashMap<>();
    public volatile int lastCallState = -1;
    public volatile int confSequence = -1;
    public volatile long lastCallId = -1L;
    public final AtomicBoolean busy = new AtomicBoolean(false);
    public final Set<Long> pendingMemberIds = new ConcurrentHashSet<>();
    public final HashSet<Conference> conferences = new HashSet<>();
    public final CallbackList<BatchQueryListener> batchQueryListeners = new CallbackList<>();
    public final CallbackList<ConferenceEventListener> memberListeners = new CallbackList<>();
    public final CallbackList<AbstractCallHandler> createResponseListeners = new CallbackList<>();
    public final CallbackList<EventHandler> eventHandlers = new CallbackList<>();
    public final CallbackList<CallResponseListener> memberQueryHandlers = new CallbackList<>();
    public final ConcurrentHashMap<Integer, Callback> timeoutCallbacks = new ConcurrentHashMap<>();
    public final CallbackList<ConferenceListener> allocCallbacks = new CallbackList<>();
    public final Context context;
    public final StatusHandler callPolicy;

    public interface Callback {
        void onDone();
    }

    /**
     * Matches a response to its request by the seq the request returned.
     */
    public static class CallEventHandler {
        public final int seq;

        public CallEventHandler(int seq) {
            this.seq = seq;
        }

        public boolean matchesSeq(int otherSeq) {
            return seq == otherSeq;
        }
    }

    public interface ConferenceListener {
        void onEvent(QueryIdAllocResponse response);
    }

    public interface ConferenceEventListener {
        void onConferenceEvent(ConferenceMemberResponse response);
    }

    public interface CallResponseListener {
        void onContactQuery(MemberSelection selection);
    }

    /**
     * Finishes a multi call once the missing members are resolved. Queried friends are appended
     * after the cached ones in the same list.
     */
    public class AddMemberCallback extends CallEventHandler implements CallResponseListener {
        public final CreateMultiEntity request;
        public final List<ConferenceMember> members;

        public AddMemberCallback(int seq, CreateMultiEntity request, List<ConferenceMember> members) {
            super(seq);
            this.request = request;
            this.members = members;
        }

        @Override
        public void onContactQuery(MemberSelection selection) {
            // Answers for other requests carry a different seq and are ignored.
            if (!matchesSeq(selection.seq)) {
                VoipFacade.logCallNotice(TAG, selection.seq + "---" + seq);
                return;
            }
            // Removal comes before creation so a repeated answer cannot create a second
            // conference.
            memberQueryHandlers.remove(this);
            List<Friend> friends = selection.getMembers();
            // A null or empty answer still creates the conference with the members already
            // resolved.
            if (friends != null && !friends.isEmpty()) {
                for (Friend friend : friends) {
                    ConferenceMember member = new ConferenceMember();
                    member.imId = friend.imId;
                    member.baiduId = friend.baiduId;
                    member.nickName = friend.nickName;
                    members.add(member);
                }
            }
            CallInteractor.this.createMultiConference(request, members);
        }
    }

    public class ConfInviteCallback extends CallEventHandler implements ConferenceEventListener {
        public final long callId;

        public ConfInviteCallback(int seq, long callId) {
            super(seq);
            this.callId = callId;
        }

        @Override
        public void onConferenceEvent(ConferenceMemberResponse response) {
            if (!matchesSeq(response.seq)) {
                VoipFacade.logCallNotice(TAG, response.seq + "---" + seq);
                return;
            }
            memberListeners.remove(this);
            // Cancels the what 38 member timeout. Only a self-muted answer reaches the UI.
            ThreadDispatcher.getInstance().cancelWorkMessages(38);
            if (response.isSelfMuted()) {
                callListener.onMediaEvent(callId, response);
            }
        }
    }

    public class CallAcceptCallback extends AbstractCallHandler {
        public final CreateDoubleEntity request;

        public CallAcceptCallback(int seq, CreateDoubleEntity request) {
            super(seq);
            this.request = request;
        }

        @Override
        public void handle(CreateConfResponse response) {
            if (!matchesSeq(response.seq)) {
                VoipFacade.logCallNotice(TAG, response.seq + "---" + seq);
                return;
            }
            ThreadDispatcher.getInstance().cancelWorkMessages(40);
            callListener.handleMemberInfo(response, request);
            // This handler removes itself only after the UI has handled the response.
            createResponseListeners.remove(this);
        }
    }

    /**
     * Handles a member-add notify for the current call or an incoming one. The bar entity is
     * updated before any early return, so it reflects every notify, even those dropped below.
     */
    @Override
    public synchronized void onCancelNotify(CallState notify) {
        VoipFacade.logCallNotice(TAG, "onAddMemberNotify");
        updateBarEntity(notify.getCallId(), notify.getCount(), notify.getIndex(), BarEntityUpdateInfo.ACTION.ADD_MEMBER,
                notify.getPendingMembers());
        Call call = currentCall;

        // With the Flutter path on, notifies with media type 2 stop here after the bar update.
        if (notify.getMediaType() == 2 && FlutterAbTestLogic.useFlutterLogic()) {
            return;
        }
        // With no current call, a set busy flag swallows exactly one notify and is cleared by it.
        if (call == null && busy.get()) {
            busy.set(false);
            return;
        }

        if (notify.needsUserInfo()) {
            fetchUserInfo(notify.getCallId());
        }

        // Auto-retry notifies for a non-double call re-invite members. Each pending member is
        // matched to the call's own list by imId, and the first match gets the notify's platform
        // data.
        if ((call != null) && notify.isAutoRetry()
                && notify.getCallKind() != Call.CallType.DOUBLE) {
            List< Long > memberIds = new ArrayList<>();
            List< ConferenceMember > tempTnfos = new ArrayList<>();
            List< ConferenceMember > members = notify.getPendingMembers();
            List< ConferenceMember > originals = call.getMembers();
            for (ConferenceMember member : members) {
                for (ConferenceMember original : originals) {
                    if (original.imId == member.imId) {
                        original.extInfo = member.extInfo;
                        original.platform = member.platform;
                        original.clientVersion = member.clientVersion;
                        // Only invite states 0 and 3 that are not cancelled are re-invited. Their
                        // invite time is reset so the timeout counts from now.
                        if (member.getInviteState() == 0 || member.getInviteState() == 3) {
                            if (!member.isCanceled()) {
                                memberIds.add(member.imId);
                                original.setInviteTime(System.currentTimeMillis());
                                tempTnfos.add(original);
                            }
                        }
                        break;
                    }
                }
            }
            if (notify.isBatchCall()) {
                call.mergeMembers(members);
                refreshMemberStates(call, members, notify.getMediaType(), null);
                callListener.onFinish();
            }

            if (!memberIds.isEmpty()) {
                List< ConferenceMember > list = new ArrayList<>();
                for (ConferenceMember member : tempTnfos) {
                    // Clones give the delayed timeout check a snapshot. The originals in tempTnfos
                    // stay live and go to the query handler.
                    list.add(member.clone());
                }

                if (!list.isEmpty()) {
                    // The join timeout (what 44) is posted before the query, so it runs even if
                    // the query never answers.
                    ThreadDispatcher.getInstance().
                            postSerialDelayedWhat(() -> checkMemberJoinTimeout(list), 44, VoiceConstant.forwardPstnWaitTimeoutDuo);
                    int seq = createConference(memberIds);
                    memberQueryHandlers.add(new TerminalStateHandler(seq, tempTnfos));
                }
            }
        }

        // members in state 8 are not shown
        for (int i = notify.getPendingMembers().size() - 1; i >= 0; i--) {
            // Walking from the end means remove(i) only shifts entries already checked, so none
            // are skipped.
            if (notify.getPendingMembers().get(i).getInviteState() == 8) {
                notify.getPendingMembers().remove(i);
            }
        }
        if (notify.getCallType() != null && notify.getCallType().equals("transfer")) {
            for (ConferenceMember member : notify.getPendingMembers()) {
                member.source = "transfer_invitee";
            }
        }

        // Auto-retry notifies end here unless they upgrade a double call to a multi call.
        if (notify.isAutoRetry() && notify.getCallKind() != Call.CallType.DOUBLE_TO_MULTI) {
            callListener.onRosterUpdated(notify);
            return;
        }
        if (notify.getCallKind() == Call.CallType.MULTI && (call != null)
                && (call.getCallId() == notify.getCallId())) {
            call.setCallType(notify.getCallKind());
            // A single remaining member on a fresh (non-retry) multi notify turns the UI from
            // double to multi mode. The view is shown again only if the call is already active.
            if (!notify.isAutoRetry() && call.getMemberCount() == 1) {
                call.setDoubleCall(false);
                callListener.onRosterRefreshed(notify);
                callListener.onReset();
                if (call.getState() == Call.State.ACTIVE) {
                    callListener.onShow();
                }
            }
        }
        // A notify for a multi call this client already holds is only a roster change, so no
        // incoming-call handling follows.
        if (call != null && call.getCallType() == Call.CallType.MULTI
                && call.hasCallId(notify.getCallId())
                && notify.getCallKind() != Call.CallType.DOUBLE_TO_MULTI) {
            callListener.onRosterRefreshed(notify);
            callListener.onRosterUpdated(notify);
            return;
        }
        if (notify.getCallKind() == Call.CallType.MULTI
                || notify.getCallKind() == Call.CallType.DOUBLE_TO_MULTI) {
            bindConference(notify.getConferenceId(), notify.getCallId());
        }
        if (call != null && call.getCallId() == notify.getCallId()) {
            call.setLeaderMember(notify.getLeaderMember());
        }
        // Upgrading the current double call adopts the notify's conference id and refreshes the
        // current member. The UI is then reset and the roster pushed.
        if (call != null && call.getCallId() == notify.getCallId()
                && notify.getCallKind() == Call.CallType.DOUBLE_TO_MULTI) {
            call.setCallType(Call.CallType.MULTI);
            call.setConferenceId(notify.getConferenceId());
            call.updateMember(call.getCurrentMember());
            callListener.onRosterRefreshed(notify);
            callListener.onReset();
            callListener.onRosterUpdated(notify);
            return;
        }

        // Past this point the notify is an invitation, and only notifies that list this user as a
        // pending member go on.
        ConferenceMember self = ConferenceDbProvider.getInstance().getCurrentMember();
        boolean isTarget = false;
        for (ConferenceMember member : notify.getPendingMembers()) {
            if (member.imId == self.imId) {
                isTarget = true;
                break;
            }
        }
        if (!isTarget) {
            return;
        }

        // Checks run in priority order. A live session or a Flutter meeting parks the call as
        // pending. A busy daemon call state only logs the session. A different call in progress
        // lets one call wait and rejects a third.
        if (LiveExceptionLogic.interceptIncomingCall(notify)) {
            pendingIncomingCall = notify;
            VoipFacade.logCallNotice(TAG, "Live intercept call, cid = " + notify.getCallId());
        } else if (FlutterAbTestLogic.useFlutterLogic()
                && FlutterCallLogic.getInstance().interceptIncomingCall(notify)) {
            pendingIncomingCall = notify;
            VoipFacade.logCallNotice(TAG, "F 会议进行中,拦截来电,"
                    + " cid = " + notify.getCallId() + ", MediaType:"
                    + notify.getMediaType());
        } else if (VoiceDaemonService.getCallState() != 0) {
            logSession(new SessionLog(notify.getCallKind(),
                                      notify.getConferenceId(),
                                      notify.getCallId(),
                                      2,
                                      2,
                                      notify.getMediaType(),
                                      false));
        } else if ((call != null) && Call.State.isInProgress(call.getState())
                && call.getCallId() != notify.getCallId() ) {
            if (pendingIncomingCall == null) {
                String name = notify.getDisplayName();
                recordIncomingCaller(notify.getCallId(), name);
                memberManager.cacheMember(notify.getMember());
                pendingIncomingCall = notify;
                callListener.onCallHandled(notify);
            } else {
                VoipFacade.logCallNotice(TAG, "incoming third call, auto reject");
                logSession(new SessionLog(notify.getCallKind(),
                                          notify.getConferenceId(),
                                          notify.getCallId(),
                                          -1,
                                          3,
                                          notify.getMediaType(),
                                          false));
            }
        } else {
            // A disconnected leftover call is released first. The 2 s sleep runs inside this
            // synchronized method, so other synchronized handlers on this instance wait. An
            // interrupt drops the notify without showing it.
            if ((call != null) && call.getState() == Call.State.DISCONNECTED) {
                releaseCall(call.getSession());
                try {
                    Thread.sleep(2000L);
                } catch (InterruptedException e) {
                    VoipFacade.logCallError(TAG, "", e);
                    return;
                }

            }

            callListener.onRosterChanged(notify);
        }
    }

    @Override
    public void stopMeeting() {

        VoipFacade.logCallNotice(TAG, "remoteNoJoinTimeout");
        Call call = currentCall;
        if (call == null || !Call.State.isWaitingJoin(call.getState())) {
            return;
        }

        if (Call.State.isRinging(call.getState())) {
            int video = call.isVideo() ? 1 : 0;
            // A previous SDK state of 3 needs a hangup; any other state is cancelled. The server
            // is told of the cancel either way.
            if (lastCallState == 3) {
                callManager.hangupCall(call.getCallIndex(), call.getMsgContext());
            } else {
                callManager.cancelCall(call.getCallIndex(), call.getMsgContext());
            }

            callReporter.sendCancel(call.getMediaType(), video, call.getPeerId(), call.getCallId(), call.getCallTag(), 2);
        }

        if (!call.isVideo() && isMemberActive(call.getPeerId())) {
            removeActiveMember(call.getPeerId());
        }

        // PSTN calls end with type 9, VoIP with 8. Reason and error code are 8 in both cases.
        if (call.getState() == Call.State.PSTN_CALLING) {
            call.getStatistics().setEndType(9);
        } else {
            call.getStatistics().setEndType(8);
        }
        call.getStatistics().setEndReason(8);
        call.getStatistics().setEndDesc(call.getState() == Call.State.PSTN_CALLING ? "pstn no join" : "voip no join");
        call.setErrorCode(8);
        // The state must be DISCONNECTED before onRefresh and finishCall so both see the final
        // state.
        call.setState(Call.State.DISCONNECTED);

        callListener.onRefresh();
        finishCall(call);
    }

    /**
     * Starts a double call, either to a phone number through an id-alloc query or to an IM user. A
     * request with neither does nothing.
     */
    public final synchronized void handleCallRequest(CreateDoubleEntity request) {
        Call call = this.currentCall;
        if (request.isPhoneCall()) {
            List<PhoneEntity> phones = new ArrayList<>();
            phones.add(request.getPhone());
            InCallPresenter.getInstance().setAudioRoute(false, activeCallGroup, phones);
            // Grid capacity 11 copies the active grid's rows, depth and columns into the call
            // statistics.
            if (activeCallGroup.getCapacity() == 11 && call != null) {
                call.getStatistics().setRows(activeCallGroup.getRows());
                call.getStatistics().setDepth(activeCallGroup.getDepth());
                call.getStatistics().setColumns(activeCallGroup.getColumns());
            }

            int seq = this.callReporter.sendQueryIdAlloc(Call.CallType.DOUBLE.getCode(), 0L, phones);
            ConferenceListener listener = new QueryIdAllocCallback(seq, request);
            allocCallbacks.add(listener);
            // The alloc timeout uses what 48 and 3000 ms, the same as the multi-call path.
            ThreadDispatcher.getInstance().postSerialDelayedWhat(() -> this.onDoubleAllocTimeout(listener), 48, 3000L);
        } else if (request.getCalleeId() != 0L) {
            ConferenceMember member = this.memberManager.getMember(request.getCalleeId());
            // An uncached callee is fetched first. SingleMemberHandler continues the call, and a
            // timeout (what 47) covers a missing reply.
            if (member == null) {
                VoipFacade.logCallDebug(TAG, "double call: the callee: " + request.getCalleeId() + " is null, need contactQuery");
                int seq = this.allocQueryId(request.getCalleeId());
                CallResponseListener listener = new SingleMemberHandler(seq, request.getCalleeId(), request.getMeetingInfo(), request.getCallOption());
                this.memberQueryHandlers.add(listener);
                ThreadDispatcher.getInstance().postSerialDelayedWhat(() -> this.onContactQueryTimeout(listener), 47, 3000L);
                return;
            }
            // Meeting info and remark are copied onto the cached member before the conference is
            // created.
            this.applyMeetingInfoToMember(request.getMeetingInfo(), member);
            member.remark = request.getRemark();
            this.createDoubleConf(member, request.getCallOption());
        }
    }

    /**
     * Handles the server's join answer for the current call. It is dropped when no call exists.
     */
    @Override
    public synchronized void onManageNotify(JoinResponse response) {
        VoipFacade.logCallNotice(TAG, "onJoinResponse->failedReason: " + response.getFailedReason() + " relayId:" + response.getRelayId() + " confType:" + response.getConfType() + " cid:" + response.getCallId());
        Call call = this.currentCall;
        if (call == null) {
            return;
        }

        // The call id leaves activeCallIds and join timeouts 31 and 33 are cancelled before the
        // duplicate checks, so a repeated answer also clears them.
        activeCallIds.remove(response.getCallId());
        call.getStatistics().setJoinTrace(response.getJoinTrace());
        ThreadDispatcher.getInstance().cancelWorkMessages(31);
        ThreadDispatcher.getInstance().cancelWorkMessages(33);
        // A video call already active on the same relay, or any active call with the same id,
        // treats this answer as a duplicate.
        if (call.isVideo() && call.getState() == Call.State.ACTIVE && call.getRelayId() == response.getRelayId()) {
            return;
        }

        if (call.getState() == Call.State.ACTIVE && call.getCallId() == response.getCallId()) {
            VoipFacade.logCallNotice(TAG, "收到当前通话的重复join的A包");
            return;
        }

        if (response.isSuccess()) {
            // These fields are set first because the cancel check and the SDK join below read the
            // call id and message context from the call.
            call.setRelayId(response.getRelayId());
            call.setCallId(response.getCallId());
            call.setMediaServer(response.getMediaServer());
            call.setJoinToken(response.getJoinToken());
            call.setJoinTime(SystemClock.elapsedRealtime());
            call.conferenceConfig = response.getConferenceConfig();

            // the SDK already reported a cancel for this call before the join response arrived
            if (lastCallId == call.getCallId()
                    && lastCallState == 4
                    && confSequence == 7) {
                VoipFacade.logCallNotice(TAG, "sdk提前回调了取消，spilSDKCallState=" + this.lastCallState + ", spilSDKCallStateReason=" + this.confSequence + ", mCall.getState()=" + call.getState());
                call.setState(Call.State.DISCONNECTED);
                call.setErrorCode(6);
                call.getStatistics().setEndType(7);
                call.getStatistics().setEndReason(6);
                call.getStatistics().setEndDesc("remote cancel");
                Utils.showToast(R.string.remote_cancel);
                callReporter.sendLeave(call.getMediaType(), call.getCallType() == Call.CallType.DOUBLE ? 1 : 0, call.getPeerId(), call.getCallId(), call.getCallTag(), 16, false);
                callListener.onRefresh();
                finishCall(call);
                return;
            }

            VoipFacade.logCallDebug(TAG, "onJoinResponse:: spilSDKCallState:" + this.lastCallState);
            int result;

            // No SDK call index for this call id means this client started the call, so it joins
            // the conference. An index means an incoming call is accepted on it.
            if (this.callIndexMap.get(call.getCallId()) == null) {
                VoipFacade.logCallNotice(TAG, "onJoinResponse:: sdkJoinConf cid:" + call.getCallId() + " msgContext:" + call.getMsgContext() + " callIndex:" + call.getCallIndex() + " spilSDKRegState:" + this.pendingState + ",spilSDKCallState" + this.lastCallState);
                // Encrypted calls turn the stored hex key into bytes; unencrypted calls pass an
                // empty key.
                byte[] key = call.isEncrypted() ? End2EndEncryptUtils.hexToBytes(encryptKeys.get(call.getCallId())) : new byte[0];
                result = this.callManager.joinConference(call.getCallId(), call.getMsgContext(), SpilVoipConstant.toSdkMediaType(call.getMediaType()), key);
            } else {
                VoipFacade.logCallNotice(TAG, "onJoinResponse:: sdkAcceptCall callIndex:" + call.getCallIndex() + " msgContext:" + call.getMsgContext() + ",spilSDKCallState" + this.lastCallState);
                byte[] key = call.isEncrypted() ? End2EndEncryptUtils.hexToBytes(encryptKeys.get(call.getCallId())) : new byte[0];
                Integer callIndex = this.callIndexMap.get(call.getCallId());
                if (callIndex != null) {
                    result = this.callManager.acceptCall(callIndex, call.getMsgContext(), SpilVoipConstant.toSdkMediaType(call.getMediaType()), key);
                } else {
                    result = -1;
                }
            }

            // A negative SDK result ends the call with error 76, end type 15 and leave reason 18.
            // For the no-free-channel and wrong-state errors the SDK call is also hung up.
            if (result < 0) {
                VoipFacade.logCallNotice(TAG, "onJoinResponse :: SpeechSpilVoip SDK sdkAcceptCall failed." + result);
                call.setState(Call.State.DISCONNECTED);
                call.setErrorCode(76);
                call.getStatistics().setEndType(15);
                call.getStatistics().setEndReason(result);
                call.getStatistics().setEndDesc("sdk accept/join error");
                Utils.showToast(this.getSdkErrorTip(result));
                if (result == PhoneConstants.SPIL_API_ERROR_NO_FREE_CALL_CHANNEL
                        || result == PhoneConstants.SPIL_API_ERROR_CALL_STATE_WRONG) {
                    this.callManager.hangupCall(call.getCallIndex(), call.getMsgContext());
                }

                this.callReporter.sendLeave(call.getMediaType(), call.getCallType() == Call.CallType.DOUBLE ? 1 : 0, call.getPeerId(), call.getCallId(), call.getCallTag(), 18, false);
                this.callListener.onRefresh();
                this.finishCall(call);
                return;
            }

            // A call already CONNECTED keeps that state. Otherwise it becomes ACTIVE, and a 5 s
            // media check is posted unless media is up or the call is PSTN.
            if (call.getState() != Call.State.CONNECTED) {
                call.setState(Call.State.ACTIVE);
                if (!this.isMediaConnected() && !call.isPstnCall()) {
                    ThreadDispatcher.getInstance().postSerialDelayedWhat(() -> this.checkMediaConnected(), 89, 5000L);
                }
            }

            this.updateJoinedMembers(call, response.getMembers());
            this.callListener.onRefresh();
            if (response.getConfType() == Call.CallType.MULTI || response.isConference()) {
                // A non-initiator joining a group call that needs member sync, without anonymous
                // authorisation, sends an extra request with last argument 1. Only the seq of the
                // following request is tracked.
                if (!call.isInitiator() && call.isGroupCall() && call.needsMemberSync() && !AnonymousJoinConfLogic.getInstance().isAuthorized()) {
                    this.startCall(call.getCallType(), call.getPeerId(), call.getCallId(), call.getCallTag(), 0, 100, call.getGroupId(), 1);
                }

                int seq = this.startCall(call.getCallType(), call.getPeerId(), call.getCallId(), call.getCallTag(), 0, 100, call.getGroupId(), 0);
                JoinResponseCallback joinCallback = new JoinResponseCallback(seq);
                this.callPolicy.updateStatus(call.getCallId(), true);
                this.memberListeners.add(joinCallback);
                // The member timeout uses what 38, the id ConfInviteCallback cancels when its
                // answer arrives.
                ThreadDispatcher.getInstance().postSerialDelayedWhat(() -> this.onJoinMemberTimeout(joinCallback), 38, 3000L);
            }

            // Both double-call members are marked status 4 only when exactly two are listed. The
            // peer and this user are marked as well.
            if (call.getDoubleMembers().size() == 2) {
                for (ConferenceMember member : call.getDoubleMembers()) {
                    member.setStatus(4);
                }
            }

            ConferenceMember peer = call.getPeerMember();
            if (peer != null) {
                peer.setStatus(4);
            }

            for (ConferenceMember member : call.getMembers()) {
                if (member.imId == ConferenceDbProvider.getInstance().getCurrentMember().imId) {
                    member.setStatus(4);
                }
            }
        } else {
            // Every failure disconnects the call. Reasons not listed here leave the error code
            // unchanged.
            call.setState(Call.State.DISCONNECTED);
            if (response.getFailedReason() == 51) {
                VoipFacade.logCallNotice(TAG, "join response error: RESPONSE_PROTOCOL_ERROR");
                call.setErrorCode(51);
            } else if (response.getFailedReason() == 55) {
                VoipFacade.logCallNotice(TAG, "join response error: RESPONSE_ERROR_LOGIC_PRO_FAIL");
                call.setErrorCode(55);
            } else if (response.getFailedReason() == 54) {
                VoipFacade.logCallNotice(TAG, "join response error: RESPONSE_CONF_RELEASE");
                call.setErrorCode(54);
            } else if (response.getFailedReason() == 62) {
                VoipFacade.logCallNotice(TAG, "create double conf response error: RESPONSE_FORBIDDEN_JOIN");
                call.setErrorCode(62);
            } else if (response.getFailedReason() == 69) {
                VoipFacade.logCallNotice(TAG, "create double conf response error: RESPONSE_NO_INVITATION");
                call.setErrorCode(69);
            } else if (response.getFailedReason() == 70) {
                VoipFacade.logCallNotice(TAG, "join response error: RESPONSE_LOW_VERSION");
                // A low-version failure rejects the call in the SDK and on the server with reason
                // 13. The call is then not finished here.
                call.setErrorCode(70);
                this.callManager.rejectCall(call.getCallIndex(), call.getMsgContext());
                this.callReporter.sendReject(call.getMediaType(), call.getCallType() == Call.CallType.DOUBLE ? 1 : 0, call.getPeerId(), call.getCallId(), 13, call.getCallTag());
            } else if (response.getFailedReason() == 63) {
                VoipFacade.logCallNotice(TAG, "join response error: RESPONSE_SERVER_TIMEOUT");
                call.setErrorCode(63);
            } else if (response.getFailedReason() == 64) {
                VoipFacade.logCallNotice(TAG, "join response error: RESPONSE_VOICE_SERVER_ERROR");
                call.setErrorCode(64);
            } else if (response.getFailedReason() == 65) {
                VoipFacade.logCallNotice(TAG, "join response error: RESPONSE_SERVER_ERROR");
                call.setErrorCode(65);
            } else if (response.getFailedReason() == 68) {
                VoipFacade.logCallNotice(TAG, "join response error: RESPONSE_ERROR_UNKNOWN");
                call.setErrorCode(68);
            } else if (response.getFailedReason() == 77) {
                VoipFacade.logCallNotice(TAG, "join response error: RESPONSE_CONFERENCE_LOCKED");
                call.setErrorCode(77);
            } else if (response.getFailedReason() == 53) {
                VoipFacade.logCallNotice(TAG, "join response error: RESPONSE_ERROR_EXCEED_MEMBER");
                // Too many members is kept as a limit error, not as the error code.
                call.setLimitErrorCode(53);
            }

            this.callListener.onRefresh();
            if (response.getFailedReason() != 70) {
                this.finishCall(call);
            }
        }
    }

    /**
     * Starts a multi call from phone numbers, IM member ids, or neither. The last case still
     * creates a conference with no members.
     */
    public final synchronized void handleMultiCall(CreateMultiEntity request) {
        Call call = this.currentCall;
        if (request.isPhoneCall()) {
            InCallPresenter.getInstance().setAudioRoute(false, activeCallGroup, request.getPhones());
            if (activeCallGroup.getCapacity() == 11 && call != null) {
                call.getStatistics().setRows(activeCallGroup.getRows());
                call.getStatistics().setDepth(activeCallGroup.getDepth());
                call.getStatistics().setColumns(activeCallGroup.getColumns());
            }
            int seq = this.callReporter.sendQueryIdAlloc(Call.CallType.MULTI.getCode(), 0L, request.getPhones());
            GroupMemberInfoHandler handler = new GroupMemberInfoHandler(seq, request);
            allocCallbacks.add(handler);
            ThreadDispatcher.getInstance().postSerialDelayedWhat(() -> this.onMultiAllocTimeout(handler), 48, 3000L);
        } else if (request.hasMembers()) {
            List<ConferenceMember> members = new ArrayList<>();
            List<Long> missingIds = new ArrayList<>();

            // Members found in FriendCache are built now. Only ids missing from the cache are
            // queried.
            for (Long memberId : request.getMemberIds()) {
                Friend friend = FriendCache.getInstance().getFriendSync(memberId);
                if (friend != null) {
                    ConferenceMember member = new ConferenceMember();
                    member.imId = friend.imId;
                    member.baiduId = friend.baiduId;
                    member.nickName = friend.nickName;
                    members.add(member);
                    continue;
                }
                missingIds.add(memberId);
            }
            if (!missingIds.isEmpty()) {
                int seq = this.createConference(missingIds);
                CallResponseListener listener = new AddMemberCallback(seq, request, members);
                this.memberQueryHandlers.add(listener);
                // This timeout has no what id, so cancelWorkMessages cannot remove it.
                ThreadDispatcher.getInstance().postSerialDelayed(() -> this.onMultiContactQueryTimeout(listener), 3000L);
            } else {
                this.createMultiConference(request, members);
            }
        } else {
            VoipFacade.logCallNotice(TAG, "createMulti is Empty");
            this.createMultiConference(request, new ArrayList<>());
        }
    }
}
