package com.baidu.hi.voice.interactor;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.baidu.hi.cache.FriendCache;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.voice.callrequest.ContactsWithMeeting;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.entities.Conference;
import com.baidu.hi.voice.entities.ConferenceMember;
import com.baidu.hi.voice.utils.VoiceConstant;
import com.baidu.speech.spil.sdk.comm.SpilVoiceModule;

import bridge.SdkBridgeProvider;
import app.meeting.state2.UserInfo2;
import meeting2.InterviewLogic;
import app.meeting.MeetingChatManager;
import app.messaging.CallbackList;
import app.messaging.ContactCache;
import messaging.ContactCacheImpl;
import app.messaging.ThreadDispatcher;
import app.messaging.VoipFacade;
import app.voice.request.CreateDoubleEntity;
import app.voice.request.CreateGroupEntity;
import app.voice.request.CreateMultiEntity;
import app.voice.request.PhoneEntity2;
import responses.ConferenceChannel;
import responses.ConferenceInfo;
import app.multimedia.ConferenceMemberResponse;
import app.multimedia.ConferenceSnapshot;
import app.multimedia.MemberSelection;
import app.multimedia.QueryIdAllocResponse;
import responses.UserConfStateResponse;
import responses.VoiceResponseCallback;
import galrator.JaldeNiaPresenter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.mina.util.ConcurrentHashSet;

/**
 * Drives voice call and conference setup. Requests go out with a sequence number and their answers
 * come back through the listener lists below, where each handler waits for its own sequence.
 */
@SuppressWarnings("WeakerAccess")
public class CallInteractor implements ConferenceManager, VoiceResponseCallback, SpilVoiceModule.CallCallback {
    public static final String TAG = "CallInteractor";

    // =============================
    // Constants
    // =============================
    public static final int NONE = 0;

    public static final HashSet<Long> activeCallIds = new HashSet<>();
    public static final ConcurrentHashMap<Long, String> encryptKeys = new ConcurrentHashMap<>();

    public volatile Call currentCall;
    public CallListener callListener;
    public ConferenceChannel conferenceChannel;
    public final SdkCallBridge callManager = SdkBridgeProvider.get();
    public final ContactCache memberManager = ContactCacheImpl.getInstance();
    /**
     * Source of request sequence numbers, starting at 1.
     */
    public final AtomicInteger requestSeq = new AtomicInteger(1);
    public final Context context;
    public static CallListenerHolder activeCallGroup;
    public volatile int pendingState;
    public CountDownLatch latch;
    public boolean autoJoin = true;
    public ConferenceInfo conferenceInfo = null;
    public volatile int lastCallState = -1;
    public volatile int confSequence = -1;
    public final ConcurrentHashMap<Long, Integer> callIndexMap = new ConcurrentHashMap<>();
    public volatile long lastCallId = -1L;
    public final AtomicBoolean busy = new AtomicBoolean(false);
    public final HashSet<Conference> conferences = new HashSet<>();
    public int callIndex = -1;

    public interface BatchQueryListener {
        void onCheck(ConferenceSnapshot response);
    }

    public interface ConferenceEventListener {
        void onConferenceEvent(ConferenceMemberResponse response);
    }

    public interface CallResponseListener {
        void onContactQuery(MemberSelection response);
    }

    public interface ConferenceListener {
        void onEvent(QueryIdAllocResponse response);
    }

    public final CallbackList<BatchQueryListener> batchQueryListeners = new CallbackList<>();
    public final CallbackList<ConferenceEventListener> memberListeners = new CallbackList<>();
    public final StatusHandler callPolicy;
    public final CallbackList<AbstractCallHandler> createResponseListeners = new CallbackList<>();
    public final CallbackList<EventHandler> eventHandlers = new CallbackList<>();
    public final CallbackList<CallResponseListener> memberQueryHandlers = new CallbackList<>();
    /**
     * Keyed by request sequence. ContactMeetingHandler removes its entry when its response
     * arrives.
     */
    public final ConcurrentHashMap<Integer, Callback> timeoutCallbacks = new ConcurrentHashMap<>();
    public final CallbackList<ConferenceListener> allocCallbacks = new CallbackList<>();
    public final Set<Long> pendingMemberIds = new ConcurrentHashSet<>();

    /**
     * Waits for the member list of one conference and passes it on only when the response carries
     * the self-muted flag.
     */
    public class MemberListQueryHandler
            extends CallEventHandler
            implements ConferenceEventListener {
        public final long conferenceId;

        public MemberListQueryHandler(int seq, long conferenceId) {
            super(seq);
            this.conferenceId = conferenceId;
        }

        @Override
        public void onConferenceEvent(ConferenceMemberResponse response) {
            if (!matchesSeq(response.seq)) {
                VoipFacade.logCallNotice(TAG, response.seq + "---" + seq);
                return;
            }

            // Deregistration and cancellation happen before the flag check. A matching response
            // without the flag ends the query without notifying the listener.
            memberListeners.remove(this);
            ThreadDispatcher.getInstance().cancelWorkMessages(38);
            if (response.isSelfMuted()) {
                callListener.onMembersQueried(conferenceId, response);
            }
        }
    }

    /**
     * Merges meeting status from a batch query into the given conference list and reports both
     * lists.
     */
    public class BatchConfStateHandler
            extends CallEventHandler
            implements BatchQueryListener {
        public final boolean force;
        public final List<Conference> confs;
        public final List<Conference> offlineConfs;

        public BatchConfStateHandler(int seq, boolean force,
                              List<Conference> confs, List<Conference> offlineConfs) {
            super(seq);
            this.force = force;
            this.confs = confs;
            this.offlineConfs = offlineConfs;
        }
        @Override
        public void onCheck(ConferenceSnapshot response) {
            if (!matchesSeq(response.seq)) {
                VoipFacade.logCallNotice(TAG, response.seq + "---" + seq);
                return;
            }

            VoipFacade.logCallNotice(TAG, "onBatchQueryConfStateFinished");
            ThreadDispatcher.getInstance().cancelWorkMessages(36);

            // Status is copied onto the caller's conferences in place, matched by conference id,
            // first match wins. Conferences absent from the response keep their old status. When
            // the response is not enabled the listener hears nothing, but the handler is still
            // removed.
            if (response.isEnabled()) {
                for (Conference c2 : response.getConferences()) {
                    for (Conference c1 : confs) {
                        if (c1.conferenceId == c2.conferenceId) {
                            c1.meetingStatus = c2.meetingStatus;
                            break;
                        }
                    }
                }

                callListener.onConferenceListChanged(force, confs, offlineConfs);
            }

            // Reached for every matching response, so this handler never outlives the response it
            // waited for.
            batchQueryListeners.remove(this);
        }
    }

    /**
     * Resolves the callee's contact data, then creates the double call and starts the user
     * conference query.
     */
    public class CallStartHandler
            extends CallEventHandler
            implements CallResponseListener {
        public final CreateDoubleEntity request;
        public CallStartHandler(int seq, CreateDoubleEntity request) {
            super(seq);
            this.request = request;
        }

        @Override
        public void onContactQuery(MemberSelection response) {
            if (!matchesSeq(response.seq)) {
                VoipFacade.logCallNotice(TAG, response.seq + "---" + seq);
                return;
            }

            List<Friend> friends = response.getMembers();
            // Only a response with exactly one friend carrying the callee uid starts the call. Any
            // other answer leaves this handler registered and the work under code 47 queued.
            if (friends != null && friends.size() == 1 && friends.get(0).imId == request.getOppositeUid()) {
                memberQueryHandlers.remove(this);
                ThreadDispatcher.getInstance().cancelWorkMessages(47);
                final ConferenceMember conferenceMember = new ConferenceMember();
                final Friend friend = friends.get(0);
                conferenceMember.imid = friend.imId;
                conferenceMember.linkId = friend.baiduId;
                conferenceMember.nickname = friend.nickName;
                // Assignment inside the test: the moniker takes the friend's moniker first and
                // falls back to the employee name when that is null or blank.
                if (StringCheckUtils.isNullOrBlankText(conferenceMember.moniker = friend.monikerName)) {
                    conferenceMember.moniker = friend.getEmployeeName();
                }
                conferenceMember.lastUpdateTime = friend.getCorpId();
                conferenceMember.anonymousName = friend.getDepartmentName();
                conferenceMember.alternateName = friend.getMobile();
                conferenceMember.notified = friend.getSpecialAttrValue();

                // markReady runs before a new Call replaces currentCall. The local copy keeps the
                // rest of this setup on the object just created, even if currentCall is swapped
                // meanwhile.
                markReady();
                currentCall = createCall();
                final Call call = currentCall;
                call.setCallType(Call.CallType.DOUBLE);
                call.setAgentInfo(true, conferenceMember);
                call.setCalleeMember(conferenceMember);
                call.setCallerMember(ContactCacheImpl.getInstance().getCurrentMember());
                callListener.onCallCreated(call);
                call.setState(Call.State.NETWORK_PROBING);
                call.setRecording(request.isEncrypt());
                callListener.onRefresh();
                VoipFacade.logCallNotice(TAG, "onContactQueryFinished queryUsrConf and networkProbe");

                //启动呼叫
                final int statusSerial =   queryUserConf();
                CallAcceptCallback createResponseHandler =
                        new CallAcceptCallback(statusSerial, request);
                // Registered before the delay is scheduled, so a fast response already finds the
                // listener.
                createResponseListeners.add(createResponseHandler);
                scheduleWithDelay(createResponseHandler);
            }
        }
    }

    /**
     * Resolves one contact and creates a double conference for it.
     */
    public class SingleMemberHandler
            extends CallEventHandler
            implements CallResponseListener {
        public final long imid;
        /**
         * This field shadows the outer autoJoin of the same name inside the handler.
         */
        public final boolean autoJoin;
        public final List<ContactsWithMeeting> contacts;
        public SingleMemberHandler(int seq, long imid, List<ContactsWithMeeting> contacts, boolean autoJoin) {
            super(seq);
            this.imid = imid;
            this.contacts = contacts;
            this.autoJoin = autoJoin;
        }
        @Override
        public void onContactQuery(MemberSelection response) {
            if (!matchesSeq(response.seq)) {
                VoipFacade.logCallNotice(TAG, response.seq + "---" + seq);
                return;
            }

            final List<Friend> friends = response.getMembers();
            if (friends != null && friends.size() == 1 && friends.get(0).imId == imid) {
                memberQueryHandlers.remove(this);
                ThreadDispatcher.getInstance().cancelWorkMessages(47);
                final ConferenceMember conferenceMember = new ConferenceMember();
                final Friend friend = friends.get(0);
                conferenceMember.imid = friend.imId;
                conferenceMember.linkId = friend.baiduId;
                conferenceMember.nickname = friend.nickName;
                if (StringCheckUtils.isNullOrBlankText(conferenceMember.moniker = friend.monikerName)) {
                    conferenceMember.moniker = friend.getEmployeeName();
                }
                conferenceMember.lastUpdateTime = friend.getCorpId();
                conferenceMember.anonymousName = friend.getDepartmentName();
                conferenceMember.alternateName = friend.getMobile();
                conferenceMember.notified = friend.getSpecialAttrValue();

                // Meeting info goes onto the member before createDoubleConf, so the conference is
                // created with it.
                applyMeetingInfoToMember(contacts, conferenceMember);
                createDoubleConf(conferenceMember, autoJoin);
            }
        }
    }

    /**
     * Adds freshly queried contacts to the collected members, then creates the multi conference.
     */
    public class AddMemberCallback
            extends CallEventHandler
            implements CallResponseListener {
        public final CreateMultiEntity request;
        public final List<ConferenceMember> members;
        public AddMemberCallback(int seq,
                          CreateMultiEntity request,
                          List<ConferenceMember> members) {
            super(seq);
            this.request = request;
            this.members = members;
        }
        @Override
        public void onContactQuery(MemberSelection response) {
            if (!matchesSeq(response.seq)) {
                VoipFacade.logCallNotice(TAG, response.seq + "---" + seq);
                return;
            }

            // Removed before the list is checked. A null or empty answer still creates the
            // conference with just the members already collected.
            memberQueryHandlers.remove(this);

            final List<Friend> friends = response.getMembers();
            if (friends != null && !friends.isEmpty()) {
                for (Friend friend : friends) {
                    final ConferenceMember conferenceMember = new ConferenceMember();
                    conferenceMember.imid = friend.imId;
                    conferenceMember.linkId = friend.baiduId;
                    conferenceMember.nickname = friend.nickName;
                    members.add(conferenceMember);
                }
            }

            createMultiConf(request, members);
        }
    }

    /**
     * Turns allocated phone ids and contact ids into members for a multi conference.
     */
    public class GroupMemberInfoHandler
            extends CallEventHandler
            implements ConferenceListener {
        public final CreateMultiEntity request;
        public GroupMemberInfoHandler(int seq, CreateMultiEntity request) {
            super(seq);
            this.request = request;
        }
        /**
         * Clears every pending contact-query handler, not only the one passed in, then hands that
         * one to the listener.
         */
        private void retryContactQuery(CallResponseListener contactQueryCallback) {
            memberQueryHandlers.clear();
            callListener.onObjectChanged(contactQueryCallback);
        }
        @Override
        public void onEvent(QueryIdAllocResponse response) {
            if (!matchesSeq(response.seq)) {
                VoipFacade.logCallNotice(TAG, response.seq + "---" + seq);
                return;
            }

            allocCallbacks.remove(this);
            ThreadDispatcher.getInstance().cancelWorkMessages(48);
            final List<ConferenceMember> members = new ArrayList<>();
            for (final PhoneEntity2 phoneEntity : request.getPhoneEntities()) {
                final ConferenceMember conferenceMember = new ConferenceMember();
                UserInfo2 userInfo = response.getIdAlloc(phoneEntity.getNumber());
                conferenceMember.phoneKey = phoneEntity.getNumber();
                // A phone number with no id allocation, or one whose uid is 0, ends the whole
                // handler here. The handler is already deregistered, so the members gathered so
                // far are dropped and no conference is created.
                if (null == userInfo) {
                    return;
                }
                conferenceMember.imid = userInfo.getUid();
                if (conferenceMember.imid == 0) {
                    return;
                }
                // Flag 0 keeps the number as a phone member. phoneKey switches to the tag only
                // when the entry is selected and the tag is non-empty, and the raw number is then
                // kept in rawPhone.
                if (userInfo.getFlag() == 0) {
                    if (phoneEntity.isSelected()) {
                        if (!TextUtils.isEmpty(userInfo.getTag())) {
                            conferenceMember.rawPhone = phoneEntity.getNumber();
                            conferenceMember.phoneKey = userInfo.getTag();
                        }
                    }
                    members.add(conferenceMember);
                } else {
                    // A nonzero flag moves the number onto the contact path by appending its uid
                    // to the request's own id list, so the loop below resolves it like any other
                    // contact. This mutates the request.
                    request.getMemberImids().add(conferenceMember.imid);
                }
            }
            List<Long> needs = new ArrayList<>();
            // Known ids are read synchronously from FriendCache. The rest are queried in one
            // request whose sequence keys AddMemberCallback.
            for (Long imid : request.getMemberImids()) {
                Friend friend = FriendCache.getInstance().getFriendSync(imid);
                if (friend != null) {
                    ConferenceMember conferenceMember = new ConferenceMember();
                    conferenceMember.imid = friend.imId;
                    conferenceMember.linkId = friend.baiduId;
                    conferenceMember.nickname = friend.nickName;
                    members.add(conferenceMember);
                } else {
                    needs.add(imid);
                }
            }

            if (!needs.isEmpty()) {
                final int expectedSeq = createConference(needs);
                final CallResponseListener contactQueryCallback = new AddMemberCallback(expectedSeq, request, members);
                memberQueryHandlers.add(contactQueryCallback);
                // After 3000 ms the handler list is cleared and the listener is given this
                // callback again, whether or not a contact response has arrived.
                ThreadDispatcher.getInstance().postSerialDelayed(() -> retryContactQuery(contactQueryCallback), 3000L);
            } else {
                createMultiConf(request, members);
            }
        }
    }

    /**
     * Applies a member refresh to the current call, or marks it disconnected and schedules a
     * retry.
     */
    public class InCallRefreshHandler
            extends CallEventHandler
            implements ConferenceEventListener {
        public InCallRefreshHandler(int seq) {
            super(seq);
        }
        private void retryCall(final Call call) {
            CallInteractor.this.setRole(call.getCallKind());
        }
        @Override
        public  synchronized void onConferenceEvent(final ConferenceMemberResponse response) {
            if (!matchesSeq(response.seq)) {
                VoipFacade.logCallNotice(TAG, response.seq + "---" + seq);
                return;
            }

            CallInteractor.this.memberListeners.remove(this);
            ThreadDispatcher.getInstance().cancelWorkMessages(38);
            // currentCall is volatile and may be replaced while this runs. It is read once so
            // every update below lands on the same object.
            final Call call = currentCall;
            if (call == null) {
                return;
            }
            if (response.isSelfMuted()) {
                call.setRecordingType(response.getLocation());
                call.setAnswerTime(response.getStartTime());
                call.setSourceTag(response.getConfName());
                call.setMediaEnabled(response.isRoleOne());
                call.setRole(response.getMemberCount());
                if (response.isMuted()) {
                    MeetingChatManager.getInstance().syncMessages();
                }
                call.finished = response.isStateOne();
                // The recording callback fires only when the reported quality differs from the
                // stored call state.
                if (call.getCallState() != response.getQuality()) {
                    call.setCallState(response.getQuality());
                    callListener.onRecordingChange(call.isConnectingState(), -1L);
                }
                JaldeNiaPresenter.getInstance().setAiRecordAutoFill(
                        response.getCallType()==1
                );
                // Only a positive conference id overwrites createTime.
                if (response.getConferenceId() > 0L) {
                    call.createTime = response.getConferenceId();
                }
                if (response.hasShares()) {
                    callPolicy.fixMembers(response);
                }
                List<ConferenceMember> members = response.getMembers();
                VoipFacade.logCallNotice(TAG, "RefreshInCallMemberGetMemberCallback member size: " + members.size());
                final ConferenceMember pstnMember = response.findKuShareMember();
                if (pstnMember != null) {
                    call.setPstnCall(true);
                    call.setLastSeenTime(pstnMember.imid);
                    call.sequenceGenerator.add(pstnMember.deviceId);
                } else {
                    // With no PSTN member in the response, the flag and id are reset to false and
                    // 0, so a member that left does not linger on the call.
                    call.setPstnCall(false);
                    call.setLastSeenTime(0L);
                }
                final ConferenceMember screenMember = response.findWhiteboardMember();
                if (screenMember != null) {
                    call.mediaController.bindDevice(screenMember.deviceId);
                    call.setHostRole(true);
                    call.setEndTime(screenMember.imid);
                } else {
                    // Same reset for the whiteboard member: host role off and end time 0.
                    call.setHostRole(false);
                    call.setEndTime(0L);
                }
                if (members.size() > 0) {
                    List<ConferenceMember> sdkMembers = new ArrayList<>();
                    for (ConferenceMember member: response.getMembers()) {
                        // map the SDK state 100 to the local state 10001
                        if (member.getCallState() == 100) {
                            member.setCallState(10001);
                        }
                        sdkMembers.add(member);
                    }

                    final ConferenceMember currentMember = call.resolveMember(memberManager.getCurrentMember(), sdkMembers);

                    if (call.isMeetingSource() && InterviewLogic.needsInterviewRedirect()) {
                        InterviewLogic.sortConferenceMembers();
                    }

                    onSdkPartySequenceChange();

                    call.setRemoteMember(response.getHost());
                    if (response.getInviter() != null) {
                        call.setFocusUid(response.getInviter().imid);
                    }
                    // A negative total leaves the stored total as it was.
                    if (response.getTotal() >= 0) {
                        call.callSetting.total = response.getTotal();
                    }

                    // UI refresh and re-notification happen only for a multi call that is already
                    // ACTIVE. The mic state is re-sent only when the mute state is not mute-only,
                    // and the camera likewise by mute mode.
                    if (call.getCallType() == Call.CallType.MULTI && call.getState() == Call.State.ACTIVE) {
                        callListener.onShow();
                        callListener.onMuteTypeChanged(false, currentMember.getMuteState());
                        callListener.onGetMemberFinished();
                        if (!ConferenceMember.isMuteOnly(currentMember.getMuteState())) {
                            VoipFacade.logCallNotice(TAG, "notify local mic state after refresh member");
                            notifyLocalMicState();
                        }
                        if (!ConferenceMember.isMuteOnly(currentMember.getMuteMode())) {
                            VoipFacade.logCallNotice(TAG, "notify local camera state after refresh member");
                            notifyLocalCameraState();
                        }
                    }
                }
            } else {
                call.setState(Call.State.DISCONNECTED);
                if (response.getRole() == 54) {
                    VoipFacade.logCallNotice(TAG, "State.Disconnected: RESPONSE_CONF_RELEASE");
                    call.setPendingState(54);
                    // Only a conference release calls refreshState at once. The other codes just
                    // record the pending state before the delayed retry.
                    refreshState();
                } else if (response.getRole() == 63) {
                    VoipFacade.logCallNotice(TAG, "State.Disconnected: RESPONSE_SERVER_TIMEOUT");
                    call.setPendingState(63);
                } else if (response.getRole() == 64) {
                    VoipFacade.logCallNotice(TAG, "State.Disconnected: RESPONSE_VOICE_SERVER_ERROR");
                    call.setPendingState(64);
                } else if (response.getRole() == 65) {
                    VoipFacade.logCallNotice(TAG, "State.Disconnected: RESPONSE_SERVER_ERROR");
                    call.setPendingState(65);
                } else if (response.getRole() == 68) {
                    VoipFacade.logCallNotice(TAG, "State.Disconnected: RESPONSE_ERROR_UNKNOWN");
                    call.setPendingState(68);
                }
                // When screenCaptureState is 3 the SDK call is hung up as well.
                if (call.screenCaptureState == 3) {
                    callManager.hangUp(call.getVideoQuality(), call.getStatusInfo());
                }
                callListener.onRefresh();
                // Posted under code 51 after 2000 ms. It acts on the captured call even if
                // currentCall has changed since.
                ThreadDispatcher.getInstance().postSerialDelayedWhat(
                        () -> retryCall(call), 51, 2000L);
            }
        }
    }

    /**
     * Checks whether the other side's desktop terminal is online while code-44 work is pending.
     */
    public class TerminalStateHandler
            extends CallEventHandler
            implements CallResponseListener {
        public List<ConferenceMember> members;
        /**
         * This constructor leaves members null, and the non-double branch below iterates members.
         * A handler used for a group call therefore needs the list constructor.
         */
        public TerminalStateHandler(int seq) {
            super(seq);
        }
        public TerminalStateHandler(int seq, @NonNull List<ConferenceMember> members) {
            super(seq);
            this.members = members;
        }
        private void retryJoin() {
            refreshWithoutMembers(true);
        }
        @Override
        public void onContactQuery(MemberSelection response) {
            if (!matchesSeq(response.seq)) {
                VoipFacade.logCallNotice(TAG, response.seq + "---" + seq);
                return;
            }

            memberQueryHandlers.remove(this);
            final Call call = currentCall;
            if (call != null) {
                if (call.getState() == Call.State.CONNECTED && call.isDoubleType()) {
                    // Acts only while work under code 44 is still queued, the other member is not
                    // silenced and its status change time equals 1.
                    if (ThreadDispatcher.getInstance().hasWorkMessages(44)
                            && !call.getOtherMember().isSilenced()
                            && call.getOtherMember().getStatusChangeTime() == 1) {
                        VoipFacade.logCallNotice(TAG, "--没有收到响铃回执--");

                        // Only the first friend is checked. Terminal type 2 or 3 with status 1
                        // counts as online, as the log text says. Otherwise the code-44 work is
                        // replaced by one retryJoin after forwardPstnWaitTimeout.
                        if (response.getMembers() != null && !response.getMembers().isEmpty()) {
                            Friend friend = response.getMembers().get(0);
                            if ((friend.getTernimalType() == 2 || friend.getTernimalType() == 3) && friend.status == 1) {
                                VoipFacade.logCallNotice(TAG, "contactQuery-->桌面端在线");
                            } else {
                                VoipFacade.logCallNotice(TAG, "contactQuery-->桌面端不在线");
                                // Cancelling first keeps exactly one code-44 message queued.
                                ThreadDispatcher.getInstance().cancelWorkMessages(44);
                                ThreadDispatcher.getInstance().postSerialDelayedWhat(this::retryJoin, 44, VoiceConstant.forwardPstnWaitTimeout);
                            }
                        }
                    }
                } else if (!call.isDoubleType()){
                    if (ThreadDispatcher.getInstance().hasWorkMessages(44)) {
                        if (response.getMembers() != null) {
                            for (Friend friend: response.getMembers()) {
                                if (friend == null) {
                                    continue;
                                }

                                // Each friend marks only the first member with the same imid.
                                // Members absent from the response keep their displayed flag.
                                for (ConferenceMember member: members) {
                                    if (member.imid == friend.imId) {
                                        member.setDisplayed((friend.getTernimalType() == 2 || friend.getTernimalType() == 3) && friend.status == 1);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }

        }
    }

    public class CallAcceptCallback
            extends AbstractCallHandler {
        public final CreateDoubleEntity request;
        public CallAcceptCallback(int seq, CreateDoubleEntity request) {
            super(seq);
            this.request = request;
        }
        @Override
        public void handle(UserConfStateResponse response) {
            if (!matchesSeq(response.seq)) {
                VoipFacade.logCallNotice(TAG, response.seq + "---" + seq);
                return;
            }

            // Code-40 work is cancelled before the hand-off, and the handler deregisters only
            // after handleMemberInfo returns.
            ThreadDispatcher.getInstance().cancelWorkMessages(40);
            callListener.handleMemberInfo(response, request);
            createResponseListeners.remove(this);
        }
    }

    /**
     * Like GroupMemberInfoHandler, but ends in addMembers on an existing conference.
     */
    public class MemberInfoHandler
            extends CallEventHandler
            implements ConferenceListener {
        public final CreateGroupEntity request;
        public MemberInfoHandler(int seq, CreateGroupEntity request) {
            super(seq);
            this.request = request;
        }
        private void retryContactQuery(final CallResponseListener contactQueryCallback) {
            memberQueryHandlers.clear();
            callListener.onObjectChanged(contactQueryCallback);
        }
        @Override
        public void onEvent(QueryIdAllocResponse response) {
            if (!matchesSeq(response.seq)) {
                VoipFacade.logCallNotice(TAG, response.seq + "---" + seq);
                return;
            }

            allocCallbacks.remove(this);
            ThreadDispatcher.getInstance().cancelWorkMessages(48);

            final List<ConferenceMember> members = new ArrayList<>();
            for (final PhoneEntity2 phoneEntity : request.getPhoneEntities()) {
                final ConferenceMember conferenceMember = new ConferenceMember();
                conferenceMember.phoneKey = phoneEntity.getNumber();
                UserInfo2 userInfo = response.getIdAlloc(phoneEntity.getNumber());
                // As in the group path, a missing allocation or a uid of 0 returns at once.
                // Nothing is added and the already removed handler never runs again.
                if (null == userInfo) {
                    return;
                }
                conferenceMember.imid = userInfo.getUid();
                if (conferenceMember.imid == 0) {
                    return;
                }
                if (userInfo.getFlag() == 0) {
                    if (phoneEntity.isSelected()) {
                        if (!TextUtils.isEmpty(userInfo.getTag())) {
                            conferenceMember.rawPhone = phoneEntity.getNumber();
                            conferenceMember.phoneKey = userInfo.getTag();
                        }
                    }
                    members.add(conferenceMember);
                } else {
                    // A nonzero flag appends the uid to the request's member ids, which are
                    // resolved just below.
                    request.getMemberIds().add(conferenceMember.imid);
                }
            }

            List<Long> needs = new ArrayList<>();
            for (Long imid : request.getMemberIds()) {
                // Members come from memberManager here, while the group path reads FriendCache.
                // Ids not found are collected for one contact query.
                ConferenceMember member = memberManager.getMember(imid);
                if (member != null) {
                    members.add(member);
                } else {
                    needs.add(imid);
                }
            }

            // Meeting info is applied only to the members resolved so far. Members added later
            // come through the three-argument ContactMemberHandler, whose contacts list is null.
            applyMeetingInfo(request.getConferenceIds(), members);

            if (!needs.isEmpty()) {
                final int expectedSeq = createConference(needs);
                final CallResponseListener contactQueryCallback = new ContactMemberHandler(expectedSeq, request, members);
                memberQueryHandlers.add(contactQueryCallback);
                ThreadDispatcher.getInstance().postSerialDelayed(() -> retryContactQuery(contactQueryCallback), 3000L);
            } else {
                addMembers(request.getConferenceId(), request.getMeeting(), members, request.isEncrypt(), request.isRing());
            }
        }
    }

    public class ContactMeetingHandler
            extends CallEventHandler
            implements CallResponseListener {
        public final List<ContactsWithMeeting> contacts;
        /**
         * Parameter order is contacts, then sequence, the reverse of the other handlers.
         */
        public ContactMeetingHandler(List<ContactsWithMeeting> contacts, int expectedSeq) {
            super(expectedSeq);
            this.contacts = contacts;
        }
        @Override
        public void onContactQuery(MemberSelection response) {
            if (!matchesSeq(response.seq)) {
                VoipFacade.logCallNotice(TAG, response.seq + "---" + seq);
                return;
            }
            memberQueryHandlers.remove(this);
            ThreadDispatcher.getInstance().cancelWorkMessages(47);
            // The sequence already matched, so removing by response.seq takes this handler's own
            // callback. Removing it means onDone runs at most once from here.
            final Callback callback = timeoutCallbacks.remove(response.seq);
            List<Friend> friends = response.getMembers();
            if (friends != null && !friends.isEmpty()) {
                for (Friend friend: friends) {
                    // Each friend updates only the first contact whose TV uid or device id
                    // matches, and the TV uid is checked first.
                    for (ContactsWithMeeting contactsWithMeeting: contacts) {
                        final long tvUid = contactsWithMeeting.getTvUid();
                        final long hiBoxUid= contactsWithMeeting.getDeviceId();
                        final long imid = friend.getImid();
                        if (imid == tvUid) {
                            contactsWithMeeting.setTvOnlineStatus(friend.getStatus());
                            break;
                        } else if (imid == hiBoxUid){
                            contactsWithMeeting.setHiBoxOnlineStatus(friend.getStatus());
                            break;
                        }
                    }
                }
                // onDone runs whether or not any friend came back.
                if (callback != null) {
                    callback.onDone();
                }
            } else {
                if (callback != null) {
                    callback.onDone();
                }
            }
        }
    }

    public class ContactMemberHandler
            extends CallEventHandler
            implements CallResponseListener {
        public final CreateGroupEntity request;
        public final List<ConferenceMember> members;
        public final List<ContactsWithMeeting> contacts;
        public ContactMemberHandler(int seq,
                             CreateGroupEntity request,
                             List<ConferenceMember> members) {
            super(seq);
            this.request = request;
            this.members = members;
            // The three-argument form has no meeting contacts, so applyMeetingInfoToMember gets
            // null.
            this.contacts = null;
        }

        public ContactMemberHandler(int seq,
                             CreateGroupEntity request,
                             List<ConferenceMember> members,
                             List<ContactsWithMeeting> contacts) {
            super(seq);
            this.request = request;
            this.members = members;
            this.contacts = contacts;
        }

        @Override
        public void onContactQuery(MemberSelection response) {
            if (!matchesSeq(response.seq)) {
                VoipFacade.logCallNotice(TAG, response.seq + "---" + seq);
                return;
            }

            memberQueryHandlers.remove(this);

            final List<Friend> friends = response.getMembers();
            // A null or empty answer makes no addMembers call. The handler is already removed, so
            // the members gathered earlier are not sent.
            if (friends != null && !friends.isEmpty()) {
                for (Friend friend : friends) {
                    final ConferenceMember conferenceMember = new ConferenceMember();
                    conferenceMember.imid = friend.imId;
                    conferenceMember.linkId = friend.baiduId;
                    conferenceMember.nickname = friend.nickName;
                    if (StringCheckUtils.isNullOrBlankText(conferenceMember.moniker = friend.monikerName)) {
                        conferenceMember.moniker = friend.getEmployeeName();
                    }
                    conferenceMember.lastUpdateTime = friend.getCorpId();
                    conferenceMember.anonymousName = friend.getDepartmentName();
                    conferenceMember.alternateName = friend.getMobile();
                    conferenceMember.notified = friend.getSpecialAttrValue();

                    applyMeetingInfoToMember(contacts, conferenceMember);
                    members.add(conferenceMember);
                }
                addMembers(request.getConferenceId(), request.getMeeting(), members, request.isEncrypt(), request.isRing());
            }
        }
    }

    /**
     * Base for handlers that wait on one request. Each holds the sequence number of that request.
     */
    public static class CallEventHandler {
        public final int seq;

        public CallEventHandler(int seq) {
            this.seq = seq;
        }

        /**
         * Handlers share listener lists, so each compares the response sequence and ignores
         * others' responses, staying registered until its own arrives.
         */
        public boolean matchesSeq(int response) {
            return seq == response;
        }
    }

    public interface Callback {
        void onDone();
    }
}
