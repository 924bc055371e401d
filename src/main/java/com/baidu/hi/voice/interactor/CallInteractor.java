package com.baidu.hi.voice.interactor;

import android.content.Context;

import androidx.annotation.NonNull;

import com.baidu.hi.R;
import com.baidu.hi.logic.FloatingCallLogic;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.voice.booking.entity.JoinBookingMeetingData;
import com.baidu.hi.voice.callrequest.ContactsWithMeeting;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.entities.Conference;
import com.baidu.hi.voice.entities.ConferenceMember;
import com.baidu.hi.voice.persenter.InCallPresenter;
import com.baidu.hi.voice.persenter.VideoPresenter;
import com.baidu.hi.voice.utils.VoiceConstant;
import com.baidu.speech.spil.sdk.comm.ConfPartyInfo;
import com.baidu.speech.spil.sdk.comm.SpilVoiceModule;

import app.messaging.AudioModeProvider;
import app.messaging.CallbackList;
import app.messaging.ConferenceDbProvider;
import app.messaging.ContactCache;
import app.messaging.ThreadDispatcher;
import app.messaging.VoipFacade;
import app.multimedia.AllocResponse;
import app.multimedia.CallInfo;
import app.multimedia.CallProtocolChannel;
import app.multimedia.ConferenceCommand;
import app.multimedia.ConferenceListener;
import app.multimedia.ConferenceManager;
import app.multimedia.ConferenceMemberResponse;
import app.multimedia.ConferenceNotify;
import app.multimedia.ConferenceSnapshot;
import app.multimedia.MemberSelection;
import app.multimedia.PendingIncomingCall;
import app.multimedia.SyncKeyNotify;
import app.voice.request.CallRequestEntity;
import app.voice.request.CallResponseEntity;
import app.voice.request.CreateDoubleEntity;
import app.voice.request.CreateMultiEntity;
import app.voice.request.JoinMultiConfEntity;
import app.voice.spil.SpilSdkController;
import brivalio.End2EndEncryptUtils;
import galrator.JaldeNiaPresenter;
import whiteboard.WhiteBoardMessageHandler;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.mina.util.ConcurrentHashSet;

public class CallInteractor implements CallControl, ConferenceListener, SpilVoiceModule.CallCallback {

    public interface Callback {
        void onDone();
    }

    public interface AllocListener {
        void onEvent(AllocResponse response);
    }

    public interface ConferenceEventListener {
        void onConferenceEvent(ConferenceMemberResponse response);
    }

    public abstract static class EventHandler {
        public EventHandler() {
        }

        public abstract void handle(SyncKeyNotify notify);
    }

    public abstract static class AbstractCallHandler extends CallEventHandler {
        public AbstractCallHandler(int seq) {
            super(seq);
        }

        public abstract void handle(ConferenceManager notify);
    }

    public interface CallResponseListener {
        void onContactQuery(MemberSelection response);
    }

    public interface BatchQueryListener {
        void onCheck(ConferenceSnapshot response);
    }

    /**
     * Waits for the reply that carries the seq of its own request. It then hands the reply to the
     * listener together with confId.
     */
    public class ConfIdResponseHandler extends AbstractCallHandler {
        public final long confId;

        public ConfIdResponseHandler(int exSeq, long confId) {
            super(exSeq);
            this.confId = confId;
        }

        @Override
        public void handle(ConferenceManager response) {
            // Replies to other requests are logged and left for the other handlers.
            if (!matchesSeq(response.seq)) {
                VoipFacade.logCallNotice(TAG, response.seq + "---" + seq);
                return;
            }
            // The what 40 timeout is cancelled before the reply is passed on, and the handler then
            // removes itself, so it acts only once.
            ThreadDispatcher.getInstance().cancelWorkMessages(40);
            CallInteractor.this.callListener.onMemberTimeout(response, this.confId);
            CallInteractor.this.createResponseListeners.remove(this);
        }
    }

    public static final String TAG = "CallInteractor";
    public static final int CALL_TYPE_GROUP = 1;
    public static CallListenerHolder activeCallGroup;
    public static final int STATE_IDLE = 0;
    public static final int STATE_ACTIVE = 1;
    public static final HashSet<Long> activeCallIds = new HashSet<>();
    public static final ConcurrentHashMap<Long, String> encryptKeys = new ConcurrentHashMap<>();
    public volatile Call currentCall;
    public ConferenceCallListener callListener;
    public CallProtocolChannel callReporter;
    public CountDownLatch latch;
    public volatile int pendingState;
    /**
     * Request sequence numbers start at 1.
     */
    public final AtomicInteger requestSeq = new AtomicInteger(1);
    public final SdkCallBridge callManager = SpilSdkController.getInstance();
    public final ContactCache memberManager = ConferenceDbProvider.getInstance();
    public boolean autoJoin = true;
    public PendingIncomingCall pendingIncomingCall = null;
    public final ConcurrentHashMap<Long, Integer> callIndexMap = new ConcurrentHashMap<>();
    /**
     * -1 means no sdk state has been seen yet. cancelCall sets it back to -1.
     */
    public volatile int lastCallState = -1;
    public volatile int callIndex = -1;
    public volatile long lastCallId = -1L;
    public final AtomicBoolean busy = new AtomicBoolean(false);
    public final Set<Long> pendingMemberIds = new ConcurrentHashSet<>();
    public final HashSet<Conference> conferences = new HashSet<>();
    public int confSequence = -1;
    public final CallbackList<BatchQueryListener> batchQueryListeners = new CallbackList<>();
    public final CallbackList<ConferenceEventListener> memberListeners = new CallbackList<>();
    public final CallbackList<AbstractCallHandler> createResponseListeners = new CallbackList<>();
    public final CallbackList<EventHandler> eventHandlers = new CallbackList<>();
    public final CallbackList<CallResponseListener> memberQueryHandlers = new CallbackList<>();
    public final ConcurrentHashMap<Integer, Callback> timeoutCallbacks = new ConcurrentHashMap<>();
    public final CallbackList<AllocListener> allocCallbacks = new CallbackList<>();
    public final Context context;
    public final StatusHandler callPolicy;

    public CallInteractor(Context context, ConferenceCallListener listener) {
        this.context = context;
        setCallListener(listener);
        setCallReporter(CallProtocolChannel.getInstance());
        this.callReporter.setInteractor(this);
        SpilVoiceModule.callCallback = this;
        this.callPolicy = new StatusHandlerImpl();
    }

    private void dropContactQuery(CallResponseListener listener) {
        memberQueryHandlers.clear();
        callListener.onObjectChanged(listener);
    }

    private void createDoubleWithContacts(CreateDoubleEntity entity) {
        Call current = currentCall;
        List<ContactsWithMeeting> contacts = entity.getContacts();
        // Goes on to create the call when contacts exist, or when there is no current call at all.
        // In any other case the current call is ended with pending state 5.
        if (contacts != null && !contacts.isEmpty() || current == null) {
            if (contacts != null && !contacts.isEmpty()) {
                // Only the first contact is bound to the entity.
                contacts.get(0).bindEntity(entity);
            }
            // A refusal ends the current call only when one exists. With no current call, creation
            // goes ahead anyway.
            if (!InCallPresenter.getInstance().canStartDoubleCall(entity) && current != null) {
                current.setState(Call.State.DISCONNECTED);
                current.setPendingState(5);
                finishCall(current);
                return;
            }
            entity.setRetry(false);
            createDoubleCall(entity);
            return;
        }
        current.setState(Call.State.DISCONNECTED);
        current.setPendingState(5);
        finishCall(current);
    }

    private void createMultiWithContacts(CreateMultiEntity entity) {
        Call current = currentCall;
        ArrayList<Long> memberIds = new ArrayList<>();
        ArrayList<String> memberNames = new ArrayList<>();
        int callMode = entity.getCallMode();
        InCallPresenter.getInstance().splitMembers(entity.getContacts(), memberIds, memberNames, callMode);
        entity.setPublicKey(End2EndEncryptUtils.getPublicKey());
        // The topic and source are copied before creation, so the values as first given are kept.
        entity.setOriginalTopic(entity.getTopic());
        entity.setOriginalSource(entity.getSource());
        entity.setRetry(false);
        entity.setMemberIds(memberIds);
        entity.setMemberNames(memberNames);
        if (!InCallPresenter.getInstance().canStartMultiCall(entity) && current != null) {
            current.setState(Call.State.DISCONNECTED);
            current.setPendingState(5);
            finishCall(current);
            return;
        }
        createMultiCall(entity);
    }

    private void dropContactQueryForDouble(CallResponseListener listener) {
        memberQueryHandlers.clear();
        callListener.onObjectChanged(listener);
    }

    private void dropContactQueryForMulti(CallResponseListener listener) {
        memberQueryHandlers.clear();
        callListener.onObjectChanged(listener);
    }

    // Timeout while querying the conference key of an end-to-end encrypted meeting.
    private void onJoinKeyQueryTimeout() {
        VoipFacade.logCallNotice(TAG,
                "\u52a0\u5165\u7aef\u5bf9\u7aef\u52a0\u5bc6\u4f1a\u8bae\u67e5\u8be2\u4f1a\u8bae\u5bc6\u94a5\u8d85\u65f6");
        hangupCurrentCall();
    }

    private void onJoinExistedKeyQueryTimeout() {
        VoipFacade.logCallNotice(TAG,
                "joinExistedMultiConf \u52a0\u5165\u7aef\u5bf9\u7aef\u52a0\u5bc6\u4f1a\u8bae\u67e5\u8be2\u4f1a\u8bae\u5bc6\u94a5\u8d85\u65f6");
        hangupCurrentCall();
    }

    private void closeChannel(Call call) {
        callManager.closeChannel(call.getVideoQuality(), call.getStatusInfo());
    }

    private void handleRequestFailure(CallRequestEntity entity) {
        ConferenceCallListener listener = callListener;
        if (listener != null) {
            listener.onRequestFailed(entity.getErrorCode());
        }
    }

    private void startVideoIfActive(Call call, long callId) {
        // Video starts only when the last sdk state was 3 and the call is active with the same id.
        if (call.getCallId() == callId && Call.State.isActiveState(call.getState()) && lastCallState == 3) {
            VideoPresenter.getInstance().startVideoCall(call);
        }
    }

    private void cancelIfDisconnected(Call call, long callId) {
        // Covers calls still connecting or connected when state 4 arrives. Incoming calls are
        // covered by rejectIfDisconnected, and active ones by hangupIfDisconnected.
        if (call.getCallId() == callId && lastCallState == 4 && Call.State.isConnectingOrConnected(call.getState())) {
            VoipFacade.logCallNotice(TAG, "onCallState disconnected::cancel.(leave)");
            leaveCall(call.getCallKind(), call.isMultiCall() ? 2 : 1, true, false);
        }
    }

    // Maps the sdk's disconnect reason to the hangup reported for the call.
    private void hangupIfDisconnected(Call call, long callId, int reason) {
        // Acts only when the call is ACTIVE, the id matches, and the last sdk state was 4.
        if (call.getCallId() == callId && call.getState() == Call.State.ACTIVE && lastCallState == 4) {
            VoipFacade.logCallNotice(TAG, "onCallState disconnected::hangup.callStateReason:" + reason);
            // Reasons 0, 1, 2, 7 and 13 leave with code 3 for a multi call and 1 for a double
            // call.
            if (reason == 0 || reason == 1 || reason == 2 || reason == 7 || reason == 13) {
                leaveCall(call.getCallKind(), call.isMultiCall() ? 3 : 1, true, false);
            } else if (reason == 10 || reason == 11 || reason == 12) {
                leaveCall(call.getCallKind(), 14, true, false);
            } else if (reason == 3) {
                hangupWithReason(call.getCallKind(), 12, true, reason, "sdk disconnected", false);
            } else if (reason == 17) {
                leaveCall(call.getCallKind(), 19, false, false);
            } else if (reason == 15) {
                hangupWithReason(call.getCallKind(), 15, true, reason, "hangup kick out by admin", false);
            } else if (reason == 16) {
                hangupWithReason(call.getCallKind(), 20, true, reason, "Other devices kick out", false);
            } else {
                hangupWithReason(call.getCallKind(), 17, true, reason, "sdk disconnected", false);
            }
        }
    }

    private void rejectIfDisconnected(Call call, long callId) {
        if (call.getCallId() == callId && lastCallState == 4 && call.getState() == Call.State.INCOMING) {
            VoipFacade.logCallNotice(TAG, "onCallState disconnected::reject.(leave)");
            leaveCall(call.getCallKind(), call.isMultiCall() ? 3 : 1, true, false);
        }
    }

    private void clearAndRefresh() {
        clearCallState();
        callListener.onRefresh();
    }

    /**
     * For a multi call, the inviter's imid is used as the peer. For a double call, the opposite
     * uid is used.
     */
    public static void recordHistory(ConferenceNotify notify) {
        CallController.getInstance().historyManager
                .addHistory(notify.isMulti() ? notify.getInviter().imid : notify.getOppositeUid(),
                        notify.isMulti() ? Call.CallType.MULTI : Call.CallType.DOUBLE,
                        notify.getInviter().imid,
                        notify.isMulti() ? notify.getInviter().imid : notify.getOppositeUid(),
                        notify.getTimestamp());
    }

    private void applyMembers(Call call, List members, List allMembers) {
        call.addMembers(allMembers);
        call.setMembersReady(true);
        updateMembers(call, members);
    }

    private void applyPartySequence(Call call) {
        VoipFacade.logCallNotice(TAG, "onSdkPartySequenceChange() real execute");
        ConfPartyInfo[] infos = SpilVoiceModule.sdkGetVideoConfPartySequence();
        // The sequence is stored even when null. Indexes are left unchanged in that case.
        call.partySequence = infos;
        if (infos != null) {
            for (int index = 0; index < infos.length; index++) {
                ConfPartyInfo info = infos[index];
                try {
                    // A member's sdkIndex is its position in the sdk sequence. A user name that is
                    // not numeric is logged and skipped without stopping the loop.
                    ConferenceMember member = call.findMember(Long.parseLong(info.getUserName()));
                    if (member != null) {
                        member.sdkIndex = index;
                    }
                } catch (Exception e) {
                    VoipFacade.logCallError(TAG, "onSdkPartySequenceChange() update sdk index exception", e);
                }
            }
        }
        ConferenceCallListener listener = callListener;
        if (listener != null) {
            listener.onSdkPartySequenceChange();
        }
    }

    private void dropContactQueryForJoin(CallResponseListener listener) {
        memberQueryHandlers.clear();
        callListener.onObjectChanged(listener);
    }

    private void releaseIfDisconnected(Call call) {
        if (call != null && call.getState() == Call.State.DISCONNECTED) {
            cancelCall(call.getCallKind());
        }
    }

    private void handleResponseFailure(CallResponseEntity entity) {
        ConferenceCallListener listener = callListener;
        if (listener != null) {
            listener.onRequestFailed(entity.getErrorCode());
        }
    }

    private void onAcceptKeyTimeout() {
        VoipFacade.logCallNotice(TAG,
                "accept \u52a0\u5165\u7aef\u5bf9\u7aef\u52a0\u5bc6\u4f1a\u8bae\u67e5\u8be2\u4f1a\u8bae\u5bc6\u94a5\u8d85\u65f6");
        hangupCurrentCall();
    }

    private void onAcceptKeyQueryTimeout() {
        VoipFacade.logCallNotice(TAG,
                "accept \u52a0\u5165\u7aef\u5bf9\u7aef\u52a0\u5bc6\u4f1a\u8bae\u67e5\u8be2\u4f1a\u8bae\u5bc6\u94a5\u8d85\u65f6");
        hangupCurrentCall();
    }

    @Override
    public synchronized void cancelCall(int callKind) {
        VoipFacade.logCallNotice(TAG, "release");
        Call current = currentCall;
        if (current != null) {
            current.setState(Call.State.DISCONNECTED);
            // History is updated only for pending states 75 and 74.
            if (current.getPendingState() == 75 || current.getPendingState() == 74) {
                CallController.getInstance().historyManager.updateHistory(current);
            }
        }
        // The report is sent only for a call that has a session. The end time is taken here, at
        // release.
        if (current != null && current.getSession() != null) {
            current.getReport().setCallSide(current.isOutgoing() ? 1 : 2);
            current.getReport().setEndTime(System.currentTimeMillis());
            current.finishTiming();
            current.getReport().report();
        }
        // Resources are reset even when no call exists or the call kind differs.
        resetCallResources();
        // The call is dropped only when its kind matches. A different kind keeps currentCall, but
        // the state, id and busy flag below are still reset.
        if (current != null && current.getCallKind() == callKind) {
            callIndexMap.remove(Long.valueOf(current.getCallId()));
            current.getMemberMap().clear();
            current.setAttachment(null);
            currentCall = null;
            activeCallGroup = null;
            callListener.onCallReleased();
        }
        lastCallState = -1;
        lastCallId = -1L;
        busy.set(false);
        FloatingCallLogic.getInstance().dismiss();
    }

    @Override
    public synchronized void acceptCall(int acceptMode) {
        // Any earlier accept timeout is cancelled first, so only one is ever pending for what 32.
        ThreadDispatcher.getInstance().cancelWorkMessages(32);
        ThreadDispatcher.getInstance().postSerialDelayedWhat(this::onAcceptTimeout, 32, VoiceConstant.acceptTimeout);
        // currentCall must be non-null here. No check is made.
        Call current = currentCall;
        current.setState(Call.State.ACCEPTING);
        callManager.answerChannel(current.getVideoQuality(), current.getStatusInfo());
        callReporter.acceptCall(current.getCallTypeCode(), 1, current.getConferenceId(), current.getCallId(),
                current.getSlotCode(), acceptMode);
        // Mode 4 records accept type 2, and mode 5 records type 1. Any other mode leaves the
        // accept type untouched.
        if (acceptMode == 4) {
            current.getReport().setAcceptType(2);
        } else if (acceptMode == 5) {
            current.getReport().setAcceptType(1);
        }
    }

    public final void handleConferenceCommand(@NonNull ConferenceCommand command) {
        // Commands are dropped while no listener is set.
        if (callListener == null) {
            VoipFacade.logCallNotice(TAG, "mCallHandlerListener is null when receive " + command.getCommand());
            return;
        }
        Call current = currentCall;
        switch (command.getCommand()) {
            case "start_whiteboard":
                WhiteBoardMessageHandler.onWhiteboardChanged(command.getUid(), true, command.getData());
                break;
            case "cancel_share":
            case "share_screen": {
                // Paired commands share one branch. The flag comes from the command name.
                boolean share = "share_screen".equals(command.getCommand());
                callListener.onShareScreen(command.getUid(), share);
                break;
            }
            case "pause_share":
            case "continue_share": {
                boolean pause = "pause_share".equals(command.getCommand());
                callListener.onSharePaused(command.getUid(), pause);
                break;
            }
            case "update_whiteboard":
                WhiteBoardMessageHandler.onWhiteboardUpdated(command.getUid(), command.getData());
                break;
            case "start_ku_share":
                callListener.onKuShare(command.getUid(), true, command.getData());
                break;
            case "start_ai_record":
            case "stop_ai_record": {
                Call call = currentCall;
                if (call == null) {
                    return;
                }
                // The recording state changes only for a member of the current call.
                ConferenceMember member = call.findMember(command.getUid());
                if (member == null) {
                    return;
                }
                boolean start = "start_ai_record".equals(command.getCommand());
                JaldeNiaPresenter.getInstance().setRecording(start);
                int resId = start ? R.string.record_open_auto_fill : R.string.record_close_auto_fill;
                Utils.showToast(context.getResources().getString(resId, member.getDisplayName()));
                break;
            }
            case "customize_name": {
                if (current == null) {
                    return;
                }
                // The success toast is shown even when the member is not found.
                if (command.isSuccess()) {
                    Utils.showToastRes(R.string.voip_change_member_name_success);
                }
                ConferenceMember member = current.findMember(command.getUid());
                ConferenceMember self = current.getSelfMember();
                if (member != null) {
                    member.setCustomName(command.getCustomName());
                    // When the renamed member is the local user, the self entry's show name is
                    // synced as well.
                    if (self != null && self.imid == member.imid) {
                        self.setShowName(member.getShowName());
                    }
                    callListener.onMemberUpdated(member);
                }
                break;
            }
            case "cancel_ku_share":
                callListener.onKuShare(command.getUid(), false, command.getData());
                break;
            case "ask_record":
            case "refuse_record": {
                boolean ask = "ask_record".equals(command.getCommand());
                callListener.onRecordAsked(command.getUid(), ask);
                break;
            }
            case "update_ku_share":
                callListener.onKuShareUpdated(command.getUid(), command.getData());
                break;
            case "start_leave_temporary":
            case "stop_leave_temporary": {
                if (current == null) {
                    return;
                }
                ConferenceMember member = current.findMember(command.getUid());
                if (member != null) {
                    boolean leave = "start_leave_temporary".equals(command.getCommand());
                    member.setLeaveTemporary(leave);
                    callListener.onLeaveTemporary(member, leave);
                }
                break;
            }
            case "cancel_whiteboard":
                WhiteBoardMessageHandler.onWhiteboardChanged(command.getUid(), false, command.getData());
                break;
            default:
                break;
        }
    }

    public final void processTempLeaveState(List<ConferenceMember> members) {
        // leaveTemporary is called once for each matching entry, so duplicates call it again.
        for (ConferenceMember member : members) {
            if (member != null && member.isLocalUser() && member.inSystemCall) {
                VoipFacade.logCallNotice(TAG, "processTempLeaveState:: leaveTemporary");
                InCallPresenter.getInstance().leaveTemporary(false);
            }
        }
    }

    @Override
    public int createConference(List<Long> imids) {
        // Despite the name, this sends a contact query and returns its seq.
        VoipFacade.logCallNotice(TAG, "contactQuery imid: " + imids);
        return this.callReporter.queryContacts(imids);
    }

    public void queryContactsWithMeeting(List<ContactsWithMeeting> contactsWithMeetings, Callback callback) {
        // The callback runs at once when there is nothing to query. No handler or timeout is
        // registered in that case.
        if (contactsWithMeetings == null || contactsWithMeetings.isEmpty()) {
            callback.onDone();
        } else {
            List<Long> exContactsList = new ArrayList<>();
            for (ContactsWithMeeting allUser : contactsWithMeetings) {
                long HardId = allUser.getTvUid();
                long mobileUid = allUser.getDeviceId();
                // One contact can add two ids, its tv uid and its device id. Ids of zero or below
                // are skipped.
                if (HardId > 0) {
                    exContactsList.add(HardId);
                }
                if (mobileUid > 0) {
                    exContactsList.add(mobileUid);
                }
            }
            // Contacts that give no positive id at all also finish at once.
            if (exContactsList.isEmpty()) {
                callback.onDone();
            } else {
                int seq = createConference(exContactsList);
                ConfIdResponse handler = new ConfIdResponse(contactsWithMeetings, seq);
                this.memberQueryHandlers.add(handler);
                // The callback is stored under the request seq, which links the response or the
                // timeout back to this caller.
                this.timeoutCallbacks.put(seq, callback);
                // The contact query times out after 3000 ms under what 38.
                ThreadDispatcher.getInstance().postSerialDelayedWhat(() -> onContactQueryTimeout(handler), 38, 3000L);
            }
        }
    }

    @Override
    public int dialConference(int position, int imid, long cid, long confId, String msEncodeName, int customId, boolean isDynamicCall) {
        VoipFacade.logCallNotice(TAG, "leaveExitedConf");
        // Sends a hangup for the given conference and always returns 0.
        this.callReporter.hangupCall(position, imid, cid, confId, msEncodeName, customId, isDynamicCall);
        return 0;
    }

    @Override
    public void startMeeting() {
        VoipFacade.logCallNotice(TAG, "noNetworkTimeout");
        Call current = this.currentCall;
        // Only an active call is ended here. The report gets count 10 and index 11.
        if (current != null && Call.State.isActiveState(current.getState())) {
            clearTimeouts();
            current.setState(Call.State.DISCONNECTED);
            current.setPendingState(11);
            this.callListener.onRefresh();
            this.callManager.closeChannel(current.getVideoQuality(), current.getStatusInfo());
            current.getReport().setCount(10);
            current.getReport().setIndex(11);
            current.getReport().setMessage("no network timeout");
            finishCall(current);
        }
    }

    public int queryUserConf() {
        VoipFacade.logCallNotice(TAG, "queryUsrConf");
        return this.callReporter.queryUserConfig();
    }

    @Override
    public synchronized int joinBookingMeeting(JoinBookingMeetingData data, String sourceTag, int joinType) {
        long topicId = data.getTopicId();
        String organization = data.getUuid();
        // parseLong throws NumberFormatException when the conf id is not a decimal long.
        long callId = Long.parseLong(data.getConfId());
        String slotCode = data.getSid();
        boolean msRecord = data.getEncrypt() == 1;
        boolean newCreate = data.getNewCreate() == 1;
        int mediaType = data.getMediaType();
        VoipFacade.logCallNotice(TAG, "joinExistedMultiConf->tid:" + topicId + " cid:" + callId + " isMultiWithTwoMembers:false keepalive:true");
        Call cur = this.currentCall;
        // A leftover disconnected call is released first. The 1 s sleep runs while holding the
        // lock. An interrupt aborts the join and returns 7.
        if (cur != null && cur.getState() == Call.State.DISCONNECTED) {
            cancelCall(cur.getCallKind());
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                VoipFacade.logCallError(TAG, "sleep", e);
                return 7;
            }
        }
        // A transfer call is finished instead of joined, and the method still returns 0.
        if (cur != null && cur.isTransferCall()) {
            cur.setState(Call.State.DISCONNECTED);
            finishCall(cur);
            return 0;
        }
        if (cur == null) {
            markReady();
            this.currentCall = createCall();
            cur = this.currentCall;
        }
        Call current = cur;
        current.setConferenceId(topicId);
        current.setCallId(callId);
        current.setSlotCode(slotCode);
        current.setOrganization(organization);
        current.setHangupReason(1);
        current.setStatusCode(joinType);
        current.setSharedMeeting(true);
        current.setSourceTag(sourceTag);
        current.setRecording(msRecord);
        current.setRole(1);
        current.dialPlan = AudioModeProvider.conferenceState;
        // A fresh key is made only for an encrypted meeting that was newly created. Its hex form
        // is stored under the call id.
        if (msRecord && newCreate) {
            byte[] keyValue = End2EndEncryptUtils.generateKey();
            encryptKeys.put(current.getCallId(), End2EndEncryptUtils.bytesToHex(keyValue));
        }
        List<String> memberList = data.getMemberImids();
        // Removes the current user's imid, as a string, from the list returned by getMemberImids.
        if (memberList != null && memberList.size() > 0) {
            ConferenceDbProvider.getInstance().getCurrentUser();
            memberList.remove(String.valueOf(ConferenceDbProvider.getInstance().getCurrentUser().imid));
        }
        JoinMultiConfEntity joinEntity = new JoinMultiConfEntity(topicId, callId, slotCode, false, true, false, 1, mediaType, current.getFocusUid(), current.isHostConnected(), current.getOrganization(), joinType, msRecord, 1);
        joinMultiConf(joinEntity);
        return 0;
    }

    @Override
    public void endMeeting() {
        VoipFacade.logCallNotice(TAG, "createTimeout");
        Call current = this.currentCall;
        if (current != null) {
            // The state changes only while connecting or connected. finishCall runs for any
            // current call.
            if (Call.State.isConnectingOrConnected(current.getState())) {
                current.setPendingState(7);
                current.setState(Call.State.DISCONNECTED);
                this.callListener.onRefresh();
            }
            current.getReport().setCount(1);
            current.getReport().setIndex(7);
            current.getReport().setMessage("create timeout");
            finishCall(current);
        }
    }

    @Override
    public synchronized void startDoubleJoin(long exContactId) {
        VoipFacade.logCallNotice(TAG, "startDoubleJoin oppositeUid: " + exContactId);
        int seq = startMemberCall(new CreateDoubleEntity(exContactId), 1);
        // The contact id passed in is used as the handler's confId.
        ConfIdResponseHandler onResponse = new ConfIdResponseHandler(seq, exContactId);
        this.createResponseListeners.add(onResponse);
        scheduleWithDelay(onResponse);
    }

    @Override
    public synchronized void onConferenceEvent(ConferenceSnapshot response) {
        VoipFacade.logCallNotice(TAG, "onBatchQueryConfStateResponse");
        for (BatchQueryListener listener : this.batchQueryListeners.getListeners()) {
            listener.onCheck(response);
        }
    }

    @Override
    public synchronized void addRosterListener(CallInfo response) {
        VoipFacade.logCallNotice(TAG, "addMemberNotify" + " conftype==" + response.getConfType() + "cid:" + response.getCallId());
        reportVoipNotify(response);
        Call current = this.currentCall;
        // A notify for the call already held, as judged by isSelfId, is ignored. Only a new call
        // id rebuilds the current call.
        if (current == null || !current.isSelfId(response.getCallId())) {
            if (current == null) {
                markReady();
                this.currentCall = createCall();
                current = this.currentCall;
            }
            /**
             * 呼叫类型
             */
            if (response.getConfType() == Call.CallType.MULTI_WITH_TWO_MEMBERS ||
                response.getConfType() == Call.CallType.DOUBLE) {
                current.setCallType(Call.CallType.DOUBLE);
            } else {
                current.setCallType(Call.CallType.MULTI);
            }
            current.setConferenceId(response.getTopicId());
            current.setCallId(response.getCallId());
            current.setRecording(response.isEncrypt());
            current.setSlotCode(response.getSid());
            current.setDirection(Call.CallDirection.INCOMING);
            current.setStartTime(0);
            current.setAnswerTime(0);
            // Flag 2 marks an inviter on a vhbox device, and flag 3 marks any other inviter.
            current.addFlag("vhbox".equals(response.getInviter().deviceType) ? 2 : 3);
            current.setState(Call.State.INCOMING);
            current.setHangupReason(response.getHangupReason());
            current.setCallModeCode(response.getCallModeCode());
            current.setSourceTag(response.getSourceTag());
            current.setRole(response.getRole());
            current.setCallState(response.getCallState());
            current.setOrganization(response.getOrganization());
            current.setFocusUid(response.getFocusUid());
            current.setLeaderMember(response.getInviter());
            current.refreshMembersInfo(response.getMembers());
            current.resetMembers(response.getMembers());
            // The inviter is added only when the member list lacks that imid, so the same person
            // never appears twice.
            boolean exist = false;
            for (ConferenceMember member : response.getMembers()) {
                if (member.imid == response.getInviter().imid) {
                    exist = true;
                    break;
                }
            }
            if (!exist) {
                current.addMember(response.getInviter());
            }
            // The sdk is asked for the incoming call only when no index has been recorded yet for
            // this call id. When an index already exists, the wait is skipped.
            if (this.callIndexMap.get(response.getCallId()) == null) {
                this.callManager.requestIncomingCall();
                VoipFacade.logCallNotice(TAG, "onAddMemberNotify :: didn't get the callback of onIncomingCall." + "cid:" + response.getCallId());
                // The latch is kept in a field so the handler of the sdk's incoming-call callback
                // can release it early. Otherwise the wait runs the full 5 seconds, and it does so
                // while holding this object's lock, since the method is synchronized.
                CountDownLatch incomingLatch = this.latch = new CountDownLatch(1);
                try {
                    incomingLatch.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    VoipFacade.logCallError(TAG, "onAddMemberNotify wait interrupt,", e);
                }
            }
            // The field is cleared on every path, whether the wait was released, timed out or
            // interrupted.
            this.latch = null;
            Integer callIndexFromSdk = this.callIndexMap.get(response.getCallId());
            if (callIndexFromSdk == null && current.getCallId() == response.getCallId()) {
                VoipFacade.logCallNotice(TAG, "onAddMemberNotify :: The callback of onIncomingCall is timeout.cid" + response.getCallId());
            }
            VoipFacade.logCallNotice(TAG, "onAddMemberNotify " + " callIndexFromSdk::" + callIndexFromSdk);
            // The sdk index is stored only when one arrived. Without it, the call keeps its
            // earlier value and the ringing path still goes ahead.
            if (callIndexFromSdk != null) {
                current.setVideoQuality(callIndexFromSdk);
            }
            this.callListener.onCallUpdated(current);
            this.callListener.onRefresh();
            this.callListener.onCallChanged(current);
            current.getReport().setJoinType(4);
            notifyCallStatusByRinger(response.getCallId(), response.getSid());
            // Posted under what 34, so this timeout can be cancelled later by that code.
            ThreadDispatcher.getInstance().postSerialDelayedWhat(this::onIncomingTimeout, 34, VoiceConstant.multiIncomingTimeout);
        }
    }
}
