package com.baidu.hi.voice.interactor;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import account.AccountManager;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.entity.User;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.entities.Conference;
import com.baidu.hi.voice.entities.ConferenceMember;
import com.baidu.speech.spil.sdk.comm.PhoneConstants;
import com.baidu.speech.spil.sdk.comm.SpeechSpilVoip;
import com.baidu.speech.spil.sdk.comm.SpilVoiceModule;
import crypto3.Base64Util;
import brivalio.End2EndEncryptUtils;
import encrypt.EncryptResult;
import meeting2.FlutterAbTestLogic;
import meeting2.ToggleState;
import app.messaging.CallbackList;
import app.messaging.ConferenceDbProvider;
import app.messaging.ContactCache;
import messaging.DialPlan;
import app.messaging.ThreadDispatcher;
import app.messaging.VoiceUtils;
import app.messaging.VoipFacade;
import app.multimedia.CallProtocolChannel;
import multimedia.CallProtocolListener;
import multimedia.ConferenceManager;
import app.multimedia.ConferenceMemberResponse;
import app.multimedia.EntityBatch;
import app.multimedia.IncomingNotify;
import app.multimedia.MemberSelection;
import app.multimedia.PstnPolicyResponse;
import app.multimedia.SyncKeyNotify;
import app.voice.request.CreateDoubleEntity;
import app.voice.request.CreateMultiEntity;
import request.CreateSingleEntity;
import app.voice.request.SessionLog;
import app.voice.spil.SpilSdkController;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.mina.util.ConcurrentHashSet;

public class CallInteractor implements MediaControlProtocol, CallProtocolListener, SpilVoiceModule.CallCallback {

    public static final String TAG = "CallInteractor";

    // 通话状态
    public static final int STATE_IDLE = 0;
    public static final int STATE_ACTIVE = 1;

    public static CallEventObserver sObserver;

    public static final HashSet<Long> activeCallIds = new HashSet<>();
    /**
     * Keys are held per call id as hex strings. The map is static, so it is shared by every
     * instance.
     */
    public static final ConcurrentHashMap<Long, String> encryptKeys = new ConcurrentHashMap<>();

    /**
     * Request sequence numbers start at 1.
     */
    public final AtomicInteger requestSeq = new AtomicInteger(1);

    public CallListenerHolder callListener;
    public final SdkCallBridge callManager = SpilSdkController.getInstance();
    public final ContactCache memberManager = ConferenceDbProvider.getInstance();

    public final Context context;
    public boolean autoJoin = true;
    public CountDownLatch latch;
    public IncomingNotify pendingIncomingCall = null;

    public CallProtocolChannel callReporter;
    public final ConcurrentHashMap<Long, Integer> callIndexMap = new ConcurrentHashMap<>();
    public final StatusHandler callPolicy;

    public volatile int pendingState;
    public volatile int lastCallState = -1;
    public volatile long lastCallId = -1;

    public final Set<Long> pendingMemberIds = new ConcurrentHashSet<>();
    public volatile Call currentCall;
    public final HashSet<Conference> conferences = new HashSet<>();

    public int callIndex = -1;

    public final CallbackList<ConferenceEventListener> memberListeners = new CallbackList<>();
    public final CallbackList<AbstractCallHandler> createResponseListeners = new CallbackList<>();
    public final CallbackList<EventHandler> eventHandlers = new CallbackList<>();
    public final CallbackList<CallResponseListener> memberQueryHandlers = new CallbackList<>();
    public final ConcurrentHashMap<Integer, Callback> timeoutCallbacks = new ConcurrentHashMap<>();
    public final CallbackList<ConferenceListener> allocCallbacks = new CallbackList<>();


    public interface Callback {
        void onDone();
    }

    public abstract static class EventHandler {

        public abstract void handle(SyncKeyNotify notify);

    }

    public interface CallResponseListener {
        void onContactQuery(MemberSelection response);
    }

    @Override
    public synchronized int startMultiConf(CreateMultiEntity request) {
        VoipFacade.logCallNotice(TAG, "startMultiConf");
        int memberCount = request.getMemberImids().size();
        if (request.getPhoneEntities() != null) {
            memberCount += request.getPhoneEntities().size();
        }
        // The double flag is true only when exactly one member is dialled. For example, 1 imid and
        // no phones gives true, while 1 imid plus 1 phone entity gives 2 and false.
        int seq = startOutgoingCall(STATE_IDLE, request.getMediaType(), memberCount == 1,
                request.getMeeting() == 1, request.isQuickRecord());
        MemberResponseHandler listener = new MemberResponseHandler(seq, request);
        createResponseListeners.add(listener);
        scheduleWithDelay(listener);
        return 0;
    }

    @Override
    public int queryContact(long imid) {
        VoipFacade.logCallNotice(TAG, "contactQuery imid: " + imid);
        List<Long> ids = new ArrayList<>();
        ids.add(imid);
        return callReporter.queryContacts(ids);
    }


    public final int startOutgoingCall(int state, int mediaType, boolean isDoubleType,
                                       boolean isMeeting, boolean isQuickRecord) {
        // An existing currentCall is reused as is. Type, role, direct flag, mode and dial plan are
        // set only on a freshly created call.
        Call call = currentCall;
        if (call == null) {
            markReady();
            call = createCall();
            currentCall = call;
            call.setCallType(Call.CallType.MULTI);
            if (isMeeting) {
                // 会议
                call.setRole(1);
            }
            call.isDirect = isQuickRecord;
            call.setCallModeCode(mediaType);
            call.setDoubleCall(isDoubleType);
            call.dialPlan = DialPlan.DEFAULT;

            callListener.onCallUpdated(call);
        }

        // Only callers passing STATE_ACTIVE skip the probing state. startMultiConf always passes
        // STATE_IDLE, so its calls always enter NETWORK_PROBING.
        if (state != STATE_ACTIVE) {
            call.setState(Call.State.NETWORK_PROBING);
            callListener.onRefresh();
        }
        VoipFacade.logCallNotice(TAG, "queryUsrConf and networkProbe");
        return queryUserConf();
    }

    public final int startMemberCall(CreateDoubleEntity request, int state) {
        Call call = currentCall;
        if (call == null) {
            ConferenceMember otherMember = null;
            // If the opposite uid is not in the local cache, no call is created yet. A contact
            // query goes out, CallStartHandler resumes on its reply, a 3 s timeout is armed under
            // 47, and -1 is returned.
            if (request.getOppositeUid() != 0) {
                otherMember = memberManager.getMember(request.getOppositeUid());
                if (otherMember == null) {
                    int seq = queryContact(request.getOppositeUid());
                    CallStartHandler starter = new CallStartHandler(seq, request);
                    memberQueryHandlers.add(starter);
                    ThreadDispatcher.getInstance().postSerialDelayedWhat(
                            () -> forwardIncomingTimeout(starter), 47, 3000L);
                    return -1;
                }
            } else if (request.hasSkypeMeeting()) {
                otherMember = new ConferenceMember();
            } else if (request.getPhoneEntity() != null) {
                otherMember = new ConferenceMember();
                otherMember.phoneKey = request.getPhoneEntity().getPhoneKey();
            } else {
                // A request with no uid, no Skype meeting and no phone entity fails with -1 before
                // markReady or createCall run.
                return -1;
            }

            markReady();
            call = createCall();
            currentCall = call;
            call.setCallType(Call.CallType.DOUBLE);
            call.setRecording(request.isEncrypt());
            call.setAgentInfo(true, otherMember);
            call.setCalleeMember(otherMember);
            call.setCallerMember(ConferenceDbProvider.getInstance().getCurrentMember());
            call.setExtraInfo(request.getSkypeMeetingId());
            call.setCallModeCode(request.getMediaType());
            callListener.onCallUpdated(call);
        }

        if (state != STATE_ACTIVE) {
            call.setState(Call.State.NETWORK_PROBING);
            callListener.onRefresh();
        }
        VoipFacade.logCallNotice(TAG, "queryUsrConf and networkProbe");
        return queryUserConf();
    }

    @Override
    public void updateMembers(boolean updateAll, List<ConferenceMember> members) {
        final Call call = currentCall;
        if (call != null && call.getState() == Call.State.CONNECTED
                && call.getCallType() == Call.CallType.DOUBLE && !call.getOtherMember().isSilenced()
                && call.getOtherMember().getStatusChangeTime() == 1) {
            callListener.updateMuteList(updateAll, members);
        } else if (call != null && !call.isDoubleType()) {
            callListener.updateMuteList(updateAll, members);
        }
    }

    @Override
    public void clearMembers() {
        VoipFacade.logCallNotice(TAG, "syncKeyFailed");
        final Call call = currentCall;
        if (call == null) {
            return;
        }

        // The wire call type is 1 for a double call and 0 for a multi call. The same mapping is
        // used by rejects, joins and accepts.
        final int callType = call.isDoubleType() ? 1 : 0;
        callReporter.rejectCall(call.getCurrentCallMode(), callType, call.getConferenceIdValue(), call.getCallId(),
                14, call.getSlotCode());
        call.setState(Call.State.DISCONNECTED);
        call.setPendingState(78);
        callListener.onRefresh();
        finishCall(call);
    }

    @Override
    public synchronized void setPayload(Object data) {
        createResponseListeners.clear();
        callListener.onObjectChanged(data);
        final Call call = currentCall;
        if (call != null && call.getState() == Call.State.NETWORK_PROBING) {
            VoipFacade.logCallNotice(TAG, "queryUsrConfTimeout network_probing.");
            call.setState(Call.State.DISCONNECTED);
            call.setPendingState(11);
            callListener.onRefresh();
            setRole(call.getCallKind());
        }
        if (call != null && call.getCallType() == Call.CallType.MULTI && call.getState() == Call.State.CONNECTING) {
            VoipFacade.logCallNotice(TAG, "queryUsrConfTimeout multi connecting.");
            call.setState(Call.State.DISCONNECTED);
            call.setPendingState(11);
            callListener.onRefresh();
            finishCall(call);
        }
    }

    public final void markCidJoined(long cid) {
        // Only the first sighting of a cid triggers onStop. Repeats are ignored.
        if (!pendingMemberIds.contains(cid)) {
            callListener.onStop();
            pendingMemberIds.add(cid);
        }
    }

    @Override
    public void onQueryResult(@NonNull PstnPolicyResponse response) {
        VoipFacade.logCallNotice(TAG, "onRegisterResponse::allowPSTN=" + response.getAllowPstn());
        ToggleState.getInstance().setEnabled(response.getAllowPstn() == 1);
    }

    @Override
    public int onCreateResponse(CreateSingleEntity response) {
        Call call = currentCall;
        if (call == null) {
            markReady();
            call = createCall();
            currentCall = call;
        }
        call.setCallToken(response.getCallToken());
        call.setDisplayName(response.getDisplayName());
        // A created single entity always starts as mode 2, with video off. Remote, leader and
        // pending members are cleared, so nothing carries over from a reused call.
        call.setCallModeCode(2);
        call.setOrganization(response.getOrganization());
        call.setRole(1);
        call.setSharedMeeting(true);
        call.setSourceTag(response.getSourceTag());
        call.setState(Call.State.WAITING_MASTER_JOIN);
        call.setRecording(response.isRecording());
        call.setVideoEnabled(false);
        call.setRemoteMember(null);
        call.setLeaderMember(null);
        call.getPendingMembers().clear();
        call.dialPlan = DialPlan.DEFAULT;
        callListener.onCallUpdated(call);
        callListener.onRefresh();

        callReporter.queryCallInfo(response.getRequestId(), response.getCallToken(), response.getDisplayName());
        return 0;
    }

    @Override
    public int queryConfMember(Call.CallType confType, long cid, long conferenceId, String slot,
                               int mode, int audioLevel, long startTime, int sendMediaModCode) {
        VoipFacade.logCallNotice(TAG, "queryConfMember");
        int callType = confType == Call.CallType.DOUBLE ? 1 : 0;
        return callReporter.joinConference(callType, cid, conferenceId, slot, mode, audioLevel, startTime, sendMediaModCode);
    }

    public final void sdkMakeCall(int callMode, byte[] data, String extra) {
        Call call = currentCall;
        int result = callManager.makeCall(callMode, data, call, extra);
        // Negative results are errors. A not-registered account triggers a re-registration, but
        // the failure is still reported. A non-negative result becomes the SPIL call id.
        if (result < 0) {
            VoipFacade.logCallNotice(TAG, "sdkMakeCall :: SpeechSpilVoip SDK sdkMakeCall failed." + result);
            if (result == PhoneConstants.SPIL_API_ERROR_ACCOUNT_NOT_REGISTER) {
                VoipFacade.logCallNotice(TAG, "sdkMakeCall:: sdkRegiste");
                SpeechSpilVoip.sdkRegiste();
            }
            onMakeCallError(result);
        } else {
            call.setSpilCallId(result);
        }
    }


    @Override
    public synchronized void rejectWithMessage(SessionLog info) {
        VoipFacade.logCallNotice(TAG, "reject with msg: " + info.message);
        final Call call = currentCall;
        // The reject is sent to the server before any local checks. A slot of "" is used when no
        // call exists.
        callReporter.rejectCall(info.type, info.callType == Call.CallType.DOUBLE ? 1 : 0, info.conferenceId,
                info.cid, info.reason, call == null ? "" : call.getSlotCode());
        if (pendingIncomingCall != null && info.cid == pendingIncomingCall.getCid()) {
            clearPendingIncomingCall();
        }

        // Local teardown happens only for an in-progress call of the same kind.
        if (call == null || call.getCallKind() != info.callKind || !Call.State.isInProgress(call.getState())) {
            return;
        }

        if (info.reason == 3) {
            // For reason 3 the member to notify is picked in order: active member (agent mode
            // only), then focused member, then leader. An imid of 0 means none was found, and
            // nothing is sent.
            long imid = 0;
            if (call.isAgentMode() && call.getActiveMember() != null) {
                imid = call.getActiveMember().imid;
            } else if (call.getFocusedMember() != null) {
                imid = call.getFocusedMember().imid;
            } else if (call.getLeaderMember() != null) {
                imid = call.getLeaderMember().imid;
            }
            if (imid > 0) {
                CallHandler.getInstance().callSender.sendCallNotify(imid, !call.isAgentMode() ? Call.CallType.MULTI : Call.CallType.DOUBLE,
                        imid, call.getConferenceIdValue(), call.isSpecialMode());
            }
        }

        // A video quality of -1 is passed to the SDK as 0.
        callManager.joinChannel(call.getVideoQuality() != -1 ? call.getVideoQuality() : 0,
                call.getStatusInfo());
        call.setState(Call.State.DISCONNECTED);
        // Reason 2 maps to pending 15 and "pstn reject". Reason 3 maps to pending 3 with reason
        // code 19. Anything else maps to pending 3 with reason code 6, "local reject".
        if (info.reason == 2) {
            call.setPendingState(15);
            call.getReport().setPhase(2);
            call.getReport().setReasonCode(13);
            call.getReport().setStatusCode(15);
            call.getReport().setReasonText("pstn reject");
        } else if (info.reason == 3) {
            call.setPendingState(3);
            call.getReport().setReasonCode(19);
            call.getReport().setStatusCode(3);
            call.getReport().setReasonText("another voip is going,reject this call");
        } else {
            call.setPendingState(3);
            call.getReport().setReasonCode(6);
            call.getReport().setStatusCode(3);
            call.getReport().setReasonText("local reject");
        }
        callListener.onRefresh();

        // remoteOnly routes through setRole instead of finishCall.
        if (info.remoteOnly) {
            setRole(call.getCallKind());
        } else {
            finishCall(call);
        }
    }

    @Override
    public synchronized int accept(int callKind, int conferenceState) {
        VoipFacade.logCallNotice(TAG, "accept");
        final Call call = currentCall;
        // A missing call or a different callKind also returns 0, so callers cannot tell a skipped
        // accept from a sent one.
        if (call == null || call.getCallKind() != callKind) {
            return 0;
        }

        // Repeated accepts on an already ACTIVE call are ignored and still return 0.
        if (call.getState() == Call.State.ACTIVE) {
            VoipFacade.logCallNotice(TAG, "accept ignore, already join this conf");
            return 0;
        }

        final int payloadCodec = Conference.getDefaultPayloadType(context);
        VoipFacade.logCallNotice(TAG, "join payloadCodec: " + payloadCodec);

        int callType = call.isDoubleType() ? 1 : 0;
        call.getReport().setJoinTime(System.currentTimeMillis());
        call.setCallModeCode(conferenceState);
        call.setState(Call.State.JOINING);
        callListener.onRefresh();

        // Delayed work queued under 34 and 54 is dropped before joining so it cannot fire against
        // a call that is now joining.
        ThreadDispatcher.getInstance().cancelWorkMessages(34);
        ThreadDispatcher.getInstance().cancelWorkMessages(54);

        // 端对端加密
        if (call.isRecording() && TextUtils.isEmpty(encryptKeys.get(call.getCallId()))) {
            VoipFacade.logCallNotice(TAG, "accept 端对端加密会议而且还没有获得密钥");
            final String encryptKey = buildEncryptKey(call.getCallId());
            EncryptedIncomingCall incomingCall = new EncryptedIncomingCall(encryptKey, conferenceState,
                    VoiceUtils.getVoiceIconSize(context), payloadCodec, callType, call,
                    false, call.getStatusCode(), false);
            eventHandlers.add(incomingCall);
            ThreadDispatcher.getInstance().postSerialDelayedWhat(this::onAcceptEncryptTimeout,
                    62, End2EndEncryptUtils.SYNCKEY_REQ_TIMEOUT_MS);
        } else {
            callReporter.acceptCall(conferenceState, VoiceUtils.getVoiceIconSize(context),
                    payloadCodec, callType, call, false, call.getStatusCode(), false);
            ThreadDispatcher.getInstance().postSerialDelayedWhat(
                    this::leaveMeeting, 33, 15000L);
        }
        return 0;
    }

    @Override
    public synchronized void refreshInCallMembers() {
        VoipFacade.logCallNotice(TAG, "refreshInCallMember");
        final Call call = currentCall;
        if (call == null) {
            return;
        }

        // Mode 0 and audio level 100 are fixed. The reply goes to the handler by seq, with a 3 s
        // timeout under 38.
        int seq = queryConfMember(call.getCallType(), call.getConferenceIdValue(), call.getCallId(),
                call.getSlotCode(), 0, 100, call.getAnswerTime(), 0);
        InCallRefreshHandler handler = new InCallRefreshHandler(seq);
        memberListeners.add(handler);
        callPolicy.setCacheEnabled(call.getCallId(), true);
        ThreadDispatcher.getInstance().postSerialDelayedWhat(() -> onInCallRefreshTimeout(handler), 38, 3000L);
    }

    @Override
    public void onQueryOfflineIncomingFinished(EntityBatch result) {
        VoipFacade.logCallNotice(TAG, "onQueryOfflineIncomingCallFinished");
        callListener.onJoinResult(result);
    }

    @Override
    public void leaveOngoingConfs(List<Conference> conferenceList) {
        VoipFacade.logCallNotice(TAG, "leaveOnGoingConf");
        final Call call = currentCall;
        if (call == null) {
            return;
        }

        // For a double conference the peer is whichever of host and owner is not the current
        // member. Multi conferences use ownerId. Nothing is hung up if there is no current call.
        for (Conference conference : conferenceList) {
            int callType = 0;
            long uid = 0;
            if (conference.callType == Call.CallType.DOUBLE) {
                callType = 1;
                uid = conference.host.imid == ConferenceDbProvider.getInstance().getCurrentMember().imid
                        ? conference.ownerId : conference.host.imid;
            } else {
                uid = conference.ownerId;
            }
            callManager.hangUp(call.getVideoQuality(), call.getStatusInfo());
            callReporter.hangupCall(call.getCurrentCallMode(), callType, uid, conference.conferenceId,
                    call.getSlotCode(), 1, false);
        }
    }

    @Override
    public void clearPayload(Object object) {
        allocCallbacks.clear();
        callListener.onObjectChanged(object);
    }

    public void handleRemoteReject(boolean hasTitle, String remark, String title, int code) {
        // Message 46 is cancelled even when there is no call.
        ThreadDispatcher.getInstance().cancelWorkMessages(46);
        final Call call = currentCall;
        if (call == null) {
            return;
        }

        // Hang-up goes to the SDK and server only while the call is in an active state.
        if (Call.State.isActiveState(call.getState())) {
            callManager.hangUp(call.getVideoQuality(), call.getStatusInfo());
            callReporter.hangupCall(call.getCurrentCallMode(), 1, call.getConferenceIdValue(), call.getCallId(),
                    call.getSlotCode(), 2, false);
        }

        call.setState(Call.State.DISCONNECTED);
        // A titled reject with a remark gets pending 72. Otherwise pending 4 is set unless the
        // active state code is 301, which keeps the previous pending state.
        if (hasTitle && !TextUtils.isEmpty(remark)) {
            call.setPendingState(72);
        } else if (call.getActiveStateCode() != 301) {
            call.setPendingState(4);
        }

        call.getCurrentMember().setRemark(remark);
        call.getCurrentMember().setTitle(title);
        call.getOtherMember().setInviteStatus(code);
        callListener.onRefresh();

        if (hasTitle) {
            call.getReport().setReasonCode(6);
            call.getReport().setStatusCode(code);
            call.getReport().setReasonText(remark);
        } else {
            call.getReport().setReasonCode(6);
            call.getReport().setStatusCode(4);
            call.getReport().setReasonText("remote reject");
            // Code 301 overrides the untitled report with "other client reject." and reason code
            // 17.
            if (call.getActiveStateCode() == 301) {
                call.getReport().setReasonCode(17);
                call.getReport().setStatusCode(301);
                call.getReport().setReasonText("other client reject.");
            }
        }
        // A state refresh follows 2 s later under 51, holding this call object, not whatever is
        // current then.
        ThreadDispatcher.getInstance().postSerialDelayedWhat(() -> refreshCallState(call), 51, 2000L);
    }

    @Override
    public void onMediaStopped(int type, int e) {
        VoipFacade.logCallNotice(TAG, "onMediaStopped: " + type + ":" + e);
        refreshState();

        final Call call = currentCall;
        if (call == null) {
            VoipFacade.logCallNotice(TAG, "onMediaStopped: the call is null");
            return;
        }

        call.setVideoSizeOnce(type, e);
        // A connected call only loses video flag 8. Media codes 4–7 hang up with reason 14, codes
        // 1, 3 and 100 with 17, and all others with 12.
        if (call.getState() == Call.State.CONNECTED) {
            setVideoFlags(call.getCallKind(), 8, false);
        } else if (e == 4 || e == 5 || e == 6 || e == 7) {
            hangup(call.getCallKind(), 14, false, type, PhoneConstants.getMediaStopErrorMsg(e), false);
        } else if (e == 1 || e == 3 || e == 100) {
            hangup(call.getCallKind(), 17, false, type, PhoneConstants.getMediaStopErrorMsg(e), false);
        } else {
            hangup(call.getCallKind(), 12, false, type, PhoneConstants.getMediaStopErrorMsg(e), false);
        }
        // Pending state 75 is set after every branch, including the connected one.
        call.setPendingState(75);
    }

    @Override
    public synchronized void onQueryMemberTimeout(Object data) {
        VoipFacade.logCallNotice(TAG, "queryConfMemberTimeout");
        memberListeners.clear();
        callListener.onObjectUpdated(data);
    }

    public void handleSelfOtherClientReject(long cid, int code) {
        VoipFacade.logCallNotice(TAG, "rejectSelfOtherClient cid:" + cid + " reason" + code);
        // Code 4 records the cid in activeCallIds whether or not it matches any local call.
        if (code == 4) {
            activeCallIds.add(cid);
        }

        final Call call = currentCall;
        // Only a matching INCOMING call is ended. Otherwise only a matching pending incoming
        // notify is cleared.
        if (call != null && call.getCallId() == cid && call.getState() == Call.State.INCOMING) {
            call.setState(Call.State.DISCONNECTED);
            call.setPendingState(301);
            call.getReport().setReasonCode(17);
            call.getReport().setStatusCode(301);
            call.getReport().setReasonText("other client reject.");
            callListener.onRefresh();
            finishCall(call);
            return;
        }

        if (pendingIncomingCall != null && cid == pendingIncomingCall.getCid()) {
            clearPendingIncomingCall();
        }
    }


    @Override
    public synchronized void onSyncKeyNotify(@NonNull SyncKeyNotify notify) {
        // While the Flutter logic is on and no call exists, sync-key notifications are discarded
        // entirely.
        if (currentCall == null && FlutterAbTestLogic.useFlutterLogic()) {
            return;
        }

        // An "ask" carries a Base64 sync key plus its MD5. We answer only when the MD5 of the
        // decoded key matches and a hex key for notify.cid is already held in encryptKeys. Asks
        // from our own imid on the android platform are dropped, so a device never answers itself.
        if ("ask".equals(notify.action)) {
            VoipFacade.logCallNotice(TAG, "onSyncKeyNotify ask");
            try {
                // 过滤自己本端的ask
                if (Long.parseLong(notify.uid) == memberManager.getCurrentMember().imid && "android".equalsIgnoreCase(notify.platform)) {
                    VoipFacade.logCallNotice(TAG, "onSyncKeyNotify 过滤自己本端的ask");
                    return;
                }
            } catch (Exception e) {
                VoipFacade.logCallError(TAG, "onSyncKeyNotify", e);
            }

            // Newlines and spaces are stripped before Base64 decoding. The MD5 is then taken over
            // the decoded string, which is built with the platform default charset.
            notify.syncKey = notify.syncKey.replaceAll("\n", "");
            notify.syncKey = notify.syncKey.replaceAll(" ", "");
            final String syncKey = new String(Base64Util.decode(notify.syncKey));
            final String md5 = Utils.md5Hex(syncKey);
            if (md5 == null || !md5.equalsIgnoreCase(notify.md5)) {
                // On an MD5 mismatch the ack goes out with type 3 and an empty payload. No key
                // material is sent.
                callReporter.sendAck(notify.uid, notify.platform, notify.syncId, 3, new byte[0], notify.cid);
            } else {
                final String encryptKey = encryptKeys.get(notify.cid);
                // With no key stored for this cid the ask gets no reply at all.
                if (!TextUtils.isEmpty(encryptKey)) {
                    End2EndEncryptUtils.reportScene = 1;
                    final EncryptResult result = End2EndEncryptUtils.encryptIfCertValid(syncKey, End2EndEncryptUtils.hexToBytes(encryptKey));
                    callReporter.sendAck(notify.uid, notify.platform, notify.syncId, result.type, result.payload, notify.cid);
                }
            }
        } else if ("ack".equals(notify.action)) {
            VoipFacade.logCallNotice(TAG, "onSyncKeyNotify ack");
            // Acks aimed at any other platform are ignored. Only "android" acks may set a key or
            // wake the handlers.
            if (!"android".equals(notify.syncToPlatform)) {
                return;
            }

            End2EndEncryptUtils.reportScene = 1;
            // A nonzero reason stores no key but is still handed to every EventHandler, so pending
            // accepts can react. Reason 1 additionally re-applies the certificate for the
            // logged-in user, if there is one.
            if (notify.reason != 0) {
                if (notify.reason == 1) {
                    User user = AccountManager.getInstance().getNowUser();
                    if (user != null) {
                        End2EndEncryptUtils.applyCertificate(user.account, String.valueOf(user.imid), PreferenceUtil.getDeviceToken());
                    }
                }
                VoipFacade.logCallNotice(TAG, "onSyncKeyNotify reason =" + notify.reason);
                for (EventHandler handler : eventHandlers.getListeners()) {
                    handler.handle(notify);
                }
                return;
            }

            notify.syncKey = notify.syncKey.replaceAll("\n", "");
            notify.syncKey = notify.syncKey.replaceAll(" ", "");
            String encryptKeyHex = "";
            final User user = AccountManager.getInstance().getNowUser();
            if (user != null) {
                encryptKeyHex = End2EndEncryptUtils.bytesToHex(
                        End2EndEncryptUtils.decrypt(user.account, String.valueOf(user.imid), Base64Util.decode(notify.syncKey)));
            }
            // An empty hex result is not stored. accept() tests this map with TextUtils.isEmpty,
            // so an empty entry would count as missing anyway.
            if (!TextUtils.isEmpty(encryptKeyHex)) {
                encryptKeys.put(notify.cid, encryptKeyHex);
            }
            for (EventHandler handler : eventHandlers.getListeners()) {
                handler.handle(notify);
            }
        }
    }


    public class ConfMemberQueryHandler extends CallEventHandler implements ConferenceEventListener {

        public final long targetId;

        public ConfMemberQueryHandler(int s, long id) {
            super(s);
            targetId = id;
        }

        @Override
        public void onConferenceEvent(ConferenceMemberResponse response) {
            // Replies with a different seq are logged and ignored. A match unregisters this
            // handler and cancels timeout 38, but only valid responses reach the listener.
            if (!matchesSeq(response.seq)) {
                VoipFacade.logCallNotice(TAG, response.seq + "---" + seq);
                return;
            }

            memberListeners.remove(this);
            ThreadDispatcher.getInstance().cancelWorkMessages(38);
            if (response.isValid()) {
                callListener.onConfMembersQueried(targetId, response);
            }
        }

    }

    public class MemberResponseHandler extends AbstractCallHandler {

        public final CreateMultiEntity request;

        public MemberResponseHandler(int s, CreateMultiEntity r) {
            super(s);
            request = r;
        }

        @Override
        public void handle(ConferenceManager response) {
            if (!matchesSeq(response.seq)) {
                VoipFacade.logCallNotice(TAG, response.seq + "---" + seq);
                return;
            }

            // Timeout 40 is cancelled before the callback, and the handler is removed only after
            // it returns.
            ThreadDispatcher.getInstance().cancelWorkMessages(40);
            callListener.onMemberOptions(response, request);
            createResponseListeners.remove(this);
        }

    }

}
