package com.baidu.hi.voice.interactor;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.hi.entity.Friend;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.entities.Conference;
import com.baidu.hi.voice.entities.ConferenceMember;
import com.baidu.speech.spil.sdk.comm.SpilVoiceModule;

import account2.AccountManager2;
import app.booking.BookingMeetingLogic;
import app.meeting.MeetingChatManager;
import app.meeting.state2.UserInfo2;
import app.messaging.CallbackList;
import app.messaging.ConferenceDbProvider;
import app.messaging.ContactCache;
import app.messaging.ThreadDispatcher;
import app.messaging.VoipFacade;
import app.multimedia.CallProtocolChannel;
import app.multimedia.ConferenceManager;
import app.multimedia.ConferenceMemberResponse;
import app.multimedia.ConferenceProtocolListener;
import app.multimedia.IncomingNotify;
import app.multimedia.MemberSelection;
import app.multimedia.QueryIdAllocResponse;
import app.multimedia.SyncKeyNotify;
import app.voice.request.CreateDoubleEntity;
import app.voice.request.CreateMultiEntity;
import app.voice.request.JoinRecordEntity;
import app.voice.request.PhoneEntity2;
import app.voice.spil.SpilSdkController;
import brivalio.End2EndEncryptUtils;
import meeting2.InterviewLogic;
import galrator.JaldeNiaPresenter;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.mina.util.ConcurrentHashSet;

public class CallInteractor implements CallController, ConferenceProtocolListener, SpilVoiceModule.CallCallback {

    public static final HashSet<Long> activeCallIds = new HashSet<>();
    /**
     * Per-call conference keys, keyed by call id. EncryptedIncomingCall reads this map to decide
     * whether it can join or must retry.
     */
    public static final ConcurrentHashMap<Long, String> encryptKeys = new ConcurrentHashMap<>();

    public static CallListenerHolder activeCallGroup;

    @Retention(RetentionPolicy.SOURCE)
    public @interface NetworkProbeType {
    }

    /**
     * Sequence numbers start at 1. Each pending handler keeps its seq and ignores replies carrying
     * any other one.
     */
    public final AtomicInteger requestSeq = new AtomicInteger(1);
    public final Context context;
    public final SdkCallBridge callManager = SpilSdkController.getInstance();
    public final ContactCache memberManager = ConferenceDbProvider.getInstance();
    public final StatusHandler callPolicy;

    public boolean autoJoin = true;
    public IncomingNotify pendingIncomingCall = null;
    public final ConcurrentHashMap<Long, Integer> callIndexMap = new ConcurrentHashMap<>();
    public volatile int confSequence = -1;
    public volatile long lastCallId = -1L;
    public final AtomicBoolean busy = new AtomicBoolean(false);
    public final Set<Long> pendingMemberIds = new ConcurrentHashSet<>();

    public final HashSet<Conference> conferences = new HashSet<>();

    public int callIndex = -1;

    public ConferenceCallListener callListener;
    public CallProtocolChannel callReporter;
    public CountDownLatch latch;
    public volatile int pendingState;
    public volatile Call currentCall;

    // 入会及会议信息查询的回包监听
    public final CallbackList<ConferenceEventListener> memberListeners = new CallbackList<>();
    public final CallbackList<AbstractCallHandler> createResponseListeners = new CallbackList<>();
    // 会议密钥同步的回包监听
    public final CallbackList<EventHandler> eventHandlers = new CallbackList<>();
    public final CallbackList<CallResponseListener> memberQueryHandlers = new CallbackList<>();
    // 查询 id 分配的回包监听
    public final CallbackList<ConferenceListener> allocCallbacks = new CallbackList<>();

    public interface Callback {
        void onDone();
    }

    /**
     * Base for reply handlers that are tied to one request by its seq.
     */
    public static class CallEventHandler {
        public final int seq;

        public CallEventHandler(int seq) {
            this.seq = seq;
        }

        public boolean matchesSeq(int seq) {
            return this.seq == seq;
        }
    }

    public abstract static class EventHandler {
        public EventHandler() {
        }

        public abstract void handle(SyncKeyNotify syncKeyNotify);
    }

    public interface ConferenceEventListener {
        void onConferenceEvent(ConferenceMemberResponse callback);
    }

    public interface ConferenceListener {
        void onEvent(QueryIdAllocResponse response);
    }

    public interface CallResponseListener {
        void onContactQuery(MemberSelection selection);
    }

    public abstract static class AbstractCallHandler extends CallEventHandler {
        public AbstractCallHandler(int seq) {
            super(seq);
        }

        /**
         * 这里需要基于自身类型实现不同的后续处理；
         */
        public abstract void handle(ConferenceManager response);
    }

    /**
     * 查询 id 分配后发起双人通话；
     */
    public class QueryIdAllocCallback extends CallEventHandler implements ConferenceListener {
        public final CreateDoubleEntity request;
        public final PhoneEntity2 target;

        public QueryIdAllocCallback(int seq, final CreateDoubleEntity entity) {
            super(seq);
            request = entity;
            target = entity.getPhoneEntity();
        }

        @Override
        public void onEvent(final QueryIdAllocResponse response) {
            // A reply for another request is only logged. This listener stays registered so it can
            // still receive its own reply.
            if (!matchesSeq(response.seq)) {
                VoipFacade.logCallNotice("CallInteractor", response.seq + "---" + this.seq);
                return;
            }

            // Unregister and cancel the pending work under what 48 before handling, so neither a
            // second delivery nor that delayed work acts on this request again.
            allocCallbacks.remove(QueryIdAllocCallback.this);
            ThreadDispatcher.getInstance().cancelWorkMessages(48);
            UserInfo2 info = response.getIdAlloc(target.getNumber());
            // Without an id for the number no call is created. The listener has already been
            // removed, so this request ends here.
            if (info == null) {
                VoipFacade.logCallNotice("CallInteractor", "QueryIdAllocCreateStrange:uid is empty. number-->" + target);
                return;
            }
            VoipFacade.logCallNotice("CallInteractor", "onQueryAllocIdFinished: " + info);
            final ConferenceMember member = new ConferenceMember();
            member.imid = info.getUid();
            // Phone fields are set only when flag is 0. A selected target with a non-empty tag
            // keeps its number and uses the tag as the key. Otherwise the number itself becomes
            // the key.
            if (info.getFlag() == 0) {
                if (target.isSelected() && !TextUtils.isEmpty(info.getTag())) {
                    member.phoneNumber = target.getNumber();
                    member.phoneKey = info.getTag();
                } else {
                    member.phoneKey = target.getNumber();
                }
            }
            member.nickname = info.getName();
            member.setIdentityType(target.getMediaType());
            applyMeetingInfoToMember(request.getContacts(), member);
            createDoubleConf(member, false);
        }
    }

    public class ConfInviteCallback extends CallEventHandler implements ConferenceEventListener {
        public final long callId;

        public ConfInviteCallback(int seq, long callId) {
            super(seq);
            this.callId = callId;
        }

        @Override
        public void onConferenceEvent(ConferenceMemberResponse callback) {
            if (!matchesSeq(callback.seq)) {
                VoipFacade.logCallNotice("CallInteractor", callback.seq + "---" + this.seq);
                return;
            }

            // Unregister and cancel the work under what 38 before acting on the reply. Only a
            // reply for which isSelfMuted is true is forwarded, tagged with this call id.
            memberListeners.remove(ConfInviteCallback.this);
            ThreadDispatcher.getInstance().cancelWorkMessages(38);
            if (callback.isSelfMuted()) {
                callListener.onMediaEvent(callId, callback);
            }
        }
    }

    /**
     * 入会回包；
     */
    public class JoinResponseCallback extends CallEventHandler implements ConferenceEventListener {
        public JoinResponseCallback(int seq) {
            super(seq);
        }

        @Override
        public synchronized void onConferenceEvent(ConferenceMemberResponse callback) {
            if (!matchesSeq(callback.seq)) {
                VoipFacade.logCallNotice("CallInteractor", callback.seq + "---" + this.seq);
                return;
            }

            memberListeners.remove(JoinResponseCallback.this);
            ThreadDispatcher.getInstance().cancelWorkMessages(38);
            // Read the volatile currentCall once so the whole reply updates one call, even if the
            // field changes meanwhile.
            Call mCurrentCall = currentCall;
            if (mCurrentCall == null) {
                return;
            }
            // A true value takes the update path. A false value takes the disconnect path at the
            // else branch.
            if (callback.isSelfMuted()) {
                mCurrentCall.setRecordingType(callback.getLocation());
                mCurrentCall.setAnswerTime(callback.getStartTime());
                mCurrentCall.setSourceTag(callback.getConfName());
                mCurrentCall.setMediaEnabled(callback.isRoleOne());
                mCurrentCall.setRole(callback.getMemberCount());
                mCurrentCall.finished = callback.isStateOne();

                // 状态变化时通知录制状态
                if (mCurrentCall.getCallState() != callback.getQuality()) {
                    mCurrentCall.setCallState(callback.getQuality());
                    callListener.onRecordingChange(mCurrentCall.isConnectingState(), -1L);
                }
                // If the call is not connecting, onTimeout fires when the reply reports state two.
                // It also fires when meetingSource is 2 and the inviter is the current user.
                if (!mCurrentCall.isConnectingState() && callback.isStateTwo()) {
                    callListener.onTimeout(mCurrentCall.getCallId());
                } else if (mCurrentCall.meetingSource == 2
                        && !mCurrentCall.isConnectingState()
                        && callback.getInviter() != null
                        && callback.getInviter().imid == AccountManager2.getInstance().getUserIdValue()) {
                    callListener.onTimeout(mCurrentCall.getCallId());
                }

                if (callback.isMuted()) {
                    MeetingChatManager.getInstance().syncMessages();
                }
                JaldeNiaPresenter.getInstance().setAiRecordAutoFill(callback.getCallType() == 1);
                // Only a positive conference id overwrites createTime. Zero or negative values
                // leave it unchanged.
                if (callback.getConferenceId() > 0L) {
                    mCurrentCall.createTime = callback.getConferenceId();
                }
                List<ConferenceMember> live = callback.getMembers();
                VoipFacade.logCallNotice("CallInteractor", "JoinResponseGetMemberCallback member size: " + live.size());
                if (callback.hasShares()) {
                    callPolicy.fixMembers(callback);
                }
                // When no share member is present the PSTN flag and last-seen time are reset, so
                // values from an earlier reply don't linger.
                ConferenceMember shareMember = callback.findKuShareMember();
                if (shareMember != null) {
                    mCurrentCall.setPstnCall(true);
                    mCurrentCall.setLastSeenTime(shareMember.imid);
                    mCurrentCall.sequenceGenerator.register(shareMember.deviceId);
                } else {
                    mCurrentCall.setPstnCall(false);
                    mCurrentCall.setLastSeenTime(0L);
                }
                ConferenceMember whiteBoardMember = callback.findWhiteboardMember();
                // The whiteboard fields are set or reset in the same way as the share fields
                // above.
                if (whiteBoardMember != null) {
                    mCurrentCall.mediaController.attach(whiteBoardMember.deviceId);
                    mCurrentCall.setHostRole(true);
                    mCurrentCall.setEndTime(whiteBoardMember.imid);
                } else {
                    mCurrentCall.setHostRole(false);
                    mCurrentCall.setEndTime(0L);
                }
                // 只有成员数量大于0时才更新成员；
                if (live.size() > 0) {
                    final ConferenceMember myself = mCurrentCall.resolveMember(memberManager.getCurrentMember(), live);
                    ConferenceMember selfMember = mCurrentCall.getSelfMember();
                    if (selfMember != null) {
                        VoipFacade.logCallNotice("CallInteractor", "JoinResponseGetMemberCallback self is " + selfMember
                                + ", coAdmin=" + selfMember.coAdmin);
                    } else {
                        VoipFacade.logCallNotice("CallInteractor", "JoinResponseGetMemberCallback self is null");
                    }

                    if (mCurrentCall.isMeetingSource() && InterviewLogic.needsInterviewRedirect()) {
                        InterviewLogic.sortConferenceMembers();
                    }
                    onSdkPartySequenceChange();
                    refreshMemberList(callback.getMembers());
                    // The host becomes the remote member for every call type. The caller member is
                    // set only for double calls.
                    mCurrentCall.setRemoteMember(callback.getHost());
                    if (callback.getInviter() != null) {
                        mCurrentCall.setFocusUid(callback.getInviter().imid);
                    }
                    // A negative total is ignored and the previous value is kept.
                    if (callback.getTotal() >= 0) {
                        mCurrentCall.callSetting.total = callback.getTotal();
                    }

                    // 双人通话
                    if (mCurrentCall.getCallType() == Call.CallType.DOUBLE) {
                        mCurrentCall.setCallerMember(callback.getHost());
                        // The display member takes its custom name from the member-list entry with
                        // the same imid, if one exists.
                        ConferenceMember updated = mCurrentCall.getDisplayMember();
                        if (updated != null) {
                            ConferenceMember learned = mCurrentCall.getMemberById(updated.imid);
                            if (learned != null) {
                                updated.setCustomName(learned.getCustomizedName());
                            }
                        }

                        callListener.onCallResumed();
                    } else if (mCurrentCall.getCallType() == Call.CallType.MULTI && mCurrentCall.countOtherMembers() == 1) {
                        // 群通话只剩一位其他成员时转为双人通话
                        mCurrentCall.setDoubleCall(true);
                        // The UI is refreshed only if the call is already ACTIVE or CONNECTED.
                        if (mCurrentCall.getState() == Call.State.ACTIVE || mCurrentCall.getState() == Call.State.CONNECTED) {
                            callListener.onRefresh();
                        }
                    }
                    if (mCurrentCall.getCallType() == Call.CallType.MULTI && mCurrentCall.getState() == Call.State.ACTIVE) {
                        callListener.onShow();
                        callListener.onMuteTypeChanged(false, myself.getMuteState());
                        callListener.onGetMemberFinished();
                    }
                }
            } else {
                // 入会失败：标记断开，稍后释放通话
                mCurrentCall.setState(Call.State.DISCONNECTED);
                // Each listed status is logged and stored as the pending state, and only status 54
                // also calls refreshState. Any other status leaves the pending state unchanged.
                if (callback.getNetStatus() == 54) {
                    VoipFacade.logCallNotice("CallInteractor", "State.Disconnected: RESPONSE_CONF_RELEASE");
                    mCurrentCall.setPendingState(54);
                    refreshState();
                } else if (callback.getNetStatus() == 63) {
                    VoipFacade.logCallNotice("CallInteractor", "State.Disconnected: RESPONSE_SERVER_TIMEOUT");
                    mCurrentCall.setPendingState(63);
                } else if (callback.getNetStatus() == 64) {
                    VoipFacade.logCallNotice("CallInteractor", "State.Disconnected: RESPONSE_VOICE_SERVER_ERROR");
                    mCurrentCall.setPendingState(64);
                } else if (callback.getNetStatus() == 65) {
                    VoipFacade.logCallNotice("CallInteractor", "State.Disconnected: RESPONSE_SERVER_ERROR");
                    mCurrentCall.setPendingState(65);
                } else if (callback.getNetStatus() == 68) {
                    VoipFacade.logCallNotice("CallInteractor", "State.Disconnected: RESPONSE_ERROR_UNKNOWN");
                    mCurrentCall.setPendingState(68);
                }

                // hangUp is called only when screenCaptureState is 3.
                if (mCurrentCall.screenCaptureState == 3) {
                    callManager.hangUp(mCurrentCall.getVideoQuality(), mCurrentCall.getStatusInfo());
                }
                // The UI refreshes first so it shows the disconnected state, and the call is
                // released 2000 ms later on the serial queue under what 51.
                callListener.onRefresh();
                ThreadDispatcher.getInstance().postSerialDelayedWhat(
                        () -> releaseCall(mCurrentCall),
                        51,
                        2000L
                );
            }
        }

        /**
         * Releasing passes the call's kind to setRole.
         */
        private void releaseCall(Call current) {
            setRole(current.getCallKind());
        }
    }

    public class MemberResponseHandler extends AbstractCallHandler {
        public final CreateMultiEntity request;

        public MemberResponseHandler(int seq, final CreateMultiEntity entity) {
            super(seq);
            this.request = entity;
        }

        @Override
        public void handle(final ConferenceManager response) {
            if (!matchesSeq(response.seq)) {
                VoipFacade.logCallNotice("CallInteractor", response.seq + "---" + this.seq);
                return;
            }

            // Here the listener is removed after the callback runs, so it stays registered during
            // the callback. If the callback throws, it is never removed.
            ThreadDispatcher.getInstance().cancelWorkMessages(40);
            callListener.onMemberOptions(response, request);
            createResponseListeners.remove(MemberResponseHandler.this);
        }
    }

    public class CallAcceptCallback extends AbstractCallHandler {
        public final CreateDoubleEntity request;

        public CallAcceptCallback(int seq, final CreateDoubleEntity entity) {
            super(seq);
            this.request = entity;
        }

        @Override
        public void handle(final ConferenceManager response) {
            if (!matchesSeq(response.seq)) {
                VoipFacade.logCallNotice("CallInteractor", response.seq + "---" + this.seq);
                return;
            }

            // This handler cancels and removes in the same order as MemberResponseHandler.
            ThreadDispatcher.getInstance().cancelWorkMessages(40);
            callListener.handleMemberInfo(response, request);
            createResponseListeners.remove(CallAcceptCallback.this);
        }
    }

    public class DelegatingResponseHandler extends AbstractCallHandler {
        public final BookingMeetingLogic.OngoingConferenceListener callback;

        public DelegatingResponseHandler(int seq, final BookingMeetingLogic.OngoingConferenceListener callback) {
            super(seq);
            this.callback = callback;
        }

        @Override
        public void handle(final ConferenceManager response) {
            if (!matchesSeq(response.seq)) {
                VoipFacade.logCallNotice("CallInteractor", response.seq + "---" + this.seq);
                return;
            }

            // The reply goes straight to the booking callback, with the same cancel-then-remove
            // order.
            ThreadDispatcher.getInstance().cancelWorkMessages(40);
            callback.onResult(response);
            createResponseListeners.remove(DelegatingResponseHandler.this);
        }
    }

    public class PasswordResponseHandler extends AbstractCallHandler {
        public final boolean flagA;
        public final String password;
        public final boolean flagB;

        public PasswordResponseHandler(int seq, final String password, boolean flagA, boolean flagB) {
            super(seq);
            this.flagA = flagA;
            this.password = password;
            this.flagB = flagB;
        }

        @Override
        public void handle(final ConferenceManager response) {
            if (!matchesSeq(response.seq)) {
                VoipFacade.logCallNotice("CallInteractor", response.seq + "---" + this.seq);
                return;
            }

            // The password and both flags from the request are passed through with the reply.
            ThreadDispatcher.getInstance().cancelWorkMessages(40);
            callListener.onMemberStatus(response, password, flagA, flagB);
            createResponseListeners.remove(PasswordResponseHandler.this);
        }
    }

    public class ConfigResponseHandler extends AbstractCallHandler {
        public final JoinRecordEntity request;

        public ConfigResponseHandler(int seq, final JoinRecordEntity entity) {
            super(seq);
            this.request = entity;
        }

        @Override
        public void handle(final ConferenceManager response) {
            if (!matchesSeq(response.seq)) {
                VoipFacade.logCallNotice("CallInteractor", response.seq + "---" + this.seq);
                return;
            }

            // Same cancel, callback, remove order as the other create-response handlers.
            ThreadDispatcher.getInstance().cancelWorkMessages(40);
            callListener.onMemberRequest(response, request);
            createResponseListeners.remove(ConfigResponseHandler.this);
        }
    }

    public class BooleanResponseHandler extends AbstractCallHandler {
        public final boolean flag;

        public BooleanResponseHandler(int seq, boolean flag) {
            super(seq);
            this.flag = flag;
        }

        @Override
        public void handle(final ConferenceManager response) {
            if (!matchesSeq(response.seq)) {
                VoipFacade.logCallNotice("CallInteractor", response.seq + "---" + this.seq);
                return;
            }

            // Same cancel, callback, remove order, passing the stored flag through.
            ThreadDispatcher.getInstance().cancelWorkMessages(40);
            callListener.onMemberFlagChanged(response, flag);
            createResponseListeners.remove(BooleanResponseHandler.this);
        }
    }

    public class ConfIdResponseHandler extends AbstractCallHandler {
        public final long confId;

        public ConfIdResponseHandler(int seq, final long confId) {
            super(seq);
            this.confId = confId;
        }

        @Override
        public void handle(final ConferenceManager response) {
            if (!matchesSeq(response.seq)) {
                VoipFacade.logCallNotice("CallInteractor", response.seq + "---" + this.seq);
                return;
            }

            // Same cancel, callback, remove order, passing the requested conference id through.
            ThreadDispatcher.getInstance().cancelWorkMessages(40);
            callListener.onMemberTimeout(response, confId);
            createResponseListeners.remove(ConfIdResponseHandler.this);
        }
    }

    public class AddMemberCallback extends CallEventHandler implements CallResponseListener {
        public final CreateMultiEntity request;
        public final List<ConferenceMember> members;

        public AddMemberCallback(int seq, final CreateMultiEntity entity, final List<ConferenceMember> members) {
            super(seq);
            this.request = entity;
            this.members = members;
        }

        @Override
        public void onContactQuery(MemberSelection selection) {
            if (!matchesSeq(selection.seq)) {
                VoipFacade.logCallNotice("CallInteractor", selection.seq + "---" + this.seq);
                return;
            }

            memberQueryHandlers.remove(AddMemberCallback.this);
            List<Friend> friends = selection.getMembers();
            // With a null or empty friend list the conference is still created, using only the
            // members already given.
            if (friends != null && !friends.isEmpty()) {
                for (Friend friend : friends) {
                    ConferenceMember member = new ConferenceMember();
                    member.imid = friend.imId;
                    member.linkId = friend.baiduId;
                    member.nickname = friend.nickName;
                    // Friends are appended to the caller's list in place, so that list also ends
                    // up holding them.
                    members.add(member);
                }
            }
            createMultiConf(request, members);
        }
    }

    public class EncryptedIncomingCall extends EventHandler {
        public String confKey;
        public final int callMode;
        public final int callFlags;
        public final int role;
        public final Call call;
        public final boolean encrypted;
        public final int joinMode;
        public final boolean videoEnabled;

        /**
         * Remaining key-sync retries for this call, starting at
         * End2EndEncryptUtils.syncKeyRetryTimes.
         */
        public final AtomicInteger retriesLeft = new AtomicInteger(End2EndEncryptUtils.syncKeyRetryTimes);
        public final int mediaType;

        public EncryptedIncomingCall(final String key,
                                     final int mediaType,
                                     final int callMode,
                                     final int callFlags,
                                     final int role,
                                     final Call call,
                                     final boolean b,
                                     final int joinMode,
                                     final boolean videoEnabled) {
            this.confKey = key;
            this.mediaType = mediaType;
            this.callMode = callMode;
            this.callFlags = callFlags;
            this.role = role;
            this.call = call;
            this.encrypted = b;
            this.joinMode = joinMode;
            this.videoEnabled = videoEnabled;
        }

        @Override
        public void handle(final SyncKeyNotify notify) {
            // A notify for a different sync id is logged and ignored, and this handler stays
            // registered.
            if (!this.confKey.equals(notify.syncId)) {
                VoipFacade.logCallNotice("CallInteractor", notify.syncId + "---" + this.confKey);
                return;
            }

            ThreadDispatcher.getInstance().cancelWorkMessages(62);
            // A missing or empty key for this call counts as "key not ready" and goes to the retry
            // path.
            final String key = encryptKeys.get(call.getCallId());
            if (!TextUtils.isEmpty(key)) {
                // 密钥已就绪，发起入会，并设置超时
                callReporter.acceptCall(mediaType, callMode, callFlags, role, call, encrypted, joinMode, videoEnabled);
                // Once the join is sent, leaveMeeting runs after 15000 ms under what 33 unless
                // that message is cancelled first.
                ThreadDispatcher.getInstance().postSerialDelayedWhat(
                        CallInteractor.this::leaveMeeting,
                        33,
                        15000L
                );
            } else {
                // 密钥未就绪，在剩余次数内重试查询
                final int lastAttempt = retriesLeft.getAndDecrement();
                if (lastAttempt > 0) {
                    // A new sync id replaces the old one, so a late notify that still carries the
                    // previous id fails the check in handle() and is ignored.
                    this.confKey = buildEncryptKey(call.getCallId());
                    VoipFacade.logCallNotice("CallInteractor", "retry QueryEncyptConfKeyAndJoin");
                    // This failure timeout uses the same what (62) that a matching notify cancels
                    // above. The timeout only runs if no matching notify arrives within
                    // syncKeyReqTimeoutMs.
                    ThreadDispatcher.getInstance().postSerialDelayedWhat(
                            CallInteractor.this::handleJoinFailure,
                            62,
                            End2EndEncryptUtils.syncKeyReqTimeoutMs
                    );
                    // Returning here keeps this handler registered, so it can receive the notify
                    // for the new sync id. It is removed only after a join or a final failure.
                    return;
                }
                // No retries are left, so the join fails now and the handler is removed below.
                handleJoinFailure();
            }
            eventHandlers.remove(EncryptedIncomingCall.this);
        }
    }
}
