package com.baidu.hi.voice.interactor;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.R;
import com.baidu.hi.logic.ServerTimeSync;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.entities.Conference;
import com.baidu.hi.voice.entities.ConferenceMember;
import com.baidu.hi.voice.utils.SpilVoipConstant;
import com.baidu.hi.voice.utils.VoiceConstant;
import com.baidu.speech.spil.sdk.comm.CallStrategyType;
import com.baidu.speech.spil.sdk.comm.CalleeStrategyInfo;
import com.baidu.speech.spil.sdk.comm.SpilVoiceModule;
import com.baidu.speech.spil.sdk.comm.UserInfo;

import account2.AccountManager2;
import brivalio.End2EndEncryptUtils;
import app.messaging.AudioModeProvider;
import app.messaging.CallbackList;
import app.messaging.ConferenceDbProvider;
import app.messaging.ContactCache;
import app.messaging.ThreadDispatcher;
import app.messaging.VoipFacade;
import app.multimedia.CallInfo;
import app.multimedia.CallProtocolChannel;
import app.multimedia.ConferenceCall;
import protocol.ConferenceManager;
import app.multimedia.ConferenceMemberResponse;
import protocol.ConferenceResponseListener;
import app.multimedia.ConferenceSnapshot;
import app.multimedia.IncomingNotify;
import app.multimedia.MemberRecord;
import app.multimedia.MemberSelection;
import app.multimedia.QueryIdAllocResponse;
import app.multimedia.SyncKeyNotify;
import app.meeting.state2.RegisterEntity;
import app.voice.request.CallEvent;
import request.CallQueryRequest;
import app.voice.request.CreateDoubleEntity;
import app.voice.request.CreateMultiEntity;
import app.voice.spil.SpilSdkController;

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

public class CallInteractor implements CallControl, ConferenceResponseListener, SpilVoiceModule.CallCallback {
    public static final String TAG = "CallInteractor";
    public static CallListenerHolder activeCallGroup;
    public static final int STATE_IDLE = 0;
    public static final int CALL_TYPE_GROUP = 1;
    public static final HashSet<Long> activeCallIds = new HashSet<>();
    /**
     * Static, so keys outlive this instance. Maps call id to the hex of the key made for a
     * recording call.
     */
    public static final ConcurrentHashMap<Long, String> encryptKeys = new ConcurrentHashMap<>();
    public volatile Call currentCall;
    public ConferenceCallListener callListener;
    public CallProtocolChannel callReporter;
    public CountDownLatch latch;
    public volatile int pendingState;
    public final AtomicInteger requestSeq = new AtomicInteger(1);
    public final SdkCallBridge callManager = SpilSdkController.getInstance();
    public final ContactCache memberManager = ConferenceDbProvider.getInstance();
    public boolean autoJoin = true;
    public IncomingNotify pendingIncomingCall = null;
    /**
     * Maps call id to the SDK call index; createConferenceNotify reads it to set the call's index.
     */
    public final ConcurrentHashMap<Long, Integer> callIndexMap = new ConcurrentHashMap<>();
    public volatile int lastCallState = -1;
    public volatile long lastCallId = -1L;
    public final AtomicBoolean busy = new AtomicBoolean(false);
    public final Set<Long> pendingMemberIds = new ConcurrentHashSet<>();
    public final HashSet<Conference> conferences = new HashSet<>();
    public int callIndex = -1;
    public final CallbackList<BatchQueryListener> batchQueryListeners = new CallbackList<>();
    public final CallbackList<ConferenceEventListener> memberListeners = new CallbackList<>();
    public final CallbackList<EventHandler> eventHandlers = new CallbackList<>();
    public final CallbackList<CallResponseListener> memberQueryHandlers = new CallbackList<>();
    public final ConcurrentHashMap<Integer, Callback> timeoutCallbacks = new ConcurrentHashMap<>();
    public final Context context;
    public final StatusHandler callPolicy;

    /**
     * 创建通话结果处理
     */
    public final void processCreateResponse(Call call, CallInfo response) {
        if (response.isOutgoing()) {
            if (response.hasActiveMember()) {
                Utils.postToastResShort(R.string.invite_meeting_device_tips);
            }
            autoJoin = true;
            call.setCallSubType(response.getMaxMembers());
            call.setCallId(response.getConferenceId());
            call.setSlotCode(response.getConferenceName());
            call.setState(Call.State.CONNECTED);
            call.setRecording(response.isRecording());
            if (call.isAgentMode()) {
                // Agent mode takes the first pending member, so the response must list at least
                // one. A versionState of -1 skips applyJoinedMember, and the same value picks the
                // longer strategy list in sdkAddParty.
                ConferenceMember agent = response.getPendingMembers().get(0);
                if (agent.versionState != -1) {
                    applyJoinedMember(agent);
                }
            }

            final List<ConferenceMember> pendingMembers = response.getPendingMembers();
            final List<ConferenceMember> onlineMembers = response.getOnlineMembers();
            // Checked before the matching loop, so it sees the online list before any role-8
            // entries are removed from it. A single-role call with nobody online goes straight to
            // ACTIVE and its start time begins now.
            if (call.isSingleRole() && onlineMembers.size() == 0) {
                call.setState(Call.State.ACTIVE);
                call.setStartTime(SystemClock.elapsedRealtime());
            }

            final List<Long> imUids = new ArrayList<Long>();
            final List<ConferenceMember> onlineMembers3 = new ArrayList<>();
            final List<ConferenceMember> onlineMembers2 = new ArrayList<>();
            for (final ConferenceMember matched : pendingMembers) {
                // Role 0 adds one to the report's calling count, and roles 1, 2, 4 and 5 drop the
                // member from memberIdSet. Any other role does neither.
                if (matched.getRole() == 0) {
                    int callingCount = call.getReport().getCallingCount();
                    call.getReport().setCallingCount(callingCount + 1);
                } else if (matched.getRole() == 1 || matched.getRole() == 2
                        || matched.getRole() == 4 || matched.getRole() == 5) {
                    call.memberIdSet.remove(matched.imid);
                }
                // Walks the online list backwards because role-8 entries are removed from it
                // inside the loop. Going backwards keeps the remaining indices valid, and the loop
                // breaks right after a match anyway.
                for (int index = onlineMembers.size() - 1; index >= 0; index--) {
                    final ConferenceMember online = onlineMembers.get(index);
                    if (online.imid == matched.imid) {
                        online.setRole(matched.getRole());
                        online.clientVersion = matched.clientVersion;
                        online.versionState = matched.versionState;
                        online.phoneKey = matched.phoneKey;
                        if (matched.getRole() != 0) {
                            onlineMembers2.add(online);
                            // Role-8 members still reach onlineMembers2 (and the listener) but are
                            // removed from onlineMembers.
                            if (online.getRole() == 8) {
                                onlineMembers.remove(online);
                            }
                        }
                        // Read as (role not 0 and not 3) or anonymous, so only non-anonymous
                        // members with role 0 or 3 fall through. They go into imUids and
                        // onlineMembers3; everyone else stops here.
                        if (matched.getRole() != 0 && matched.getRole() != 3 || matched.isAnonymousUser()) {
                            break;
                        }
                        imUids.add(matched.imid);
                        online.setSpeakDuration(System.currentTimeMillis());
                        onlineMembers3.add(online);
                        break;
                    }
                }
            }

            // setJoinAllowed follows isLocked directly. Only an unlocked response pushes
            // onlineMembers2 to the listener.
            if (response.isLocked()) {
                call.setJoinAllowed(true);
            } else {
                call.setJoinAllowed(false);
                callListener.onMembersLoaded(onlineMembers2);
            }
            callListener.onRefresh();
            updateCounts(call.getConferenceIdValue(), call.getCallId());

            if (!imUids.isEmpty()) {
                final List<ConferenceMember> preloads = new ArrayList<>();
                // 进行列表的克隆
                for (ConferenceMember cloneMember : onlineMembers3) {
                    preloads.add(cloneMember.clone());
                }
                // imUids and onlineMembers3 are filled together, so they always have the same size
                // here.
                if (!preloads.isEmpty()) {
                    // Message 44 adds the cloned members after ADD_MEMBER_DELAY. Meanwhile
                    // createConference sends the query, and its seq pairs the reply with
                    // TerminalStateHandler.
                    ThreadDispatcher.getInstance().postSerialDelayedWhat(() -> addMembersLater(preloads), 44, VoiceConstant.ADD_MEMBER_DELAY);
                    int seq = createConference(imUids);
                    memberQueryHandlers.add(new TerminalStateHandler(seq, onlineMembers3));
                }
            }

            if (call.isAgentMode()) {
                // Message 46 fires onBusyTimeout after 10 s, and it only acts if the current call
                // is then a double call the user initiated.
                ThreadDispatcher.getInstance().postSerialDelayedWhat(this::onBusyTimeout, 46, 10000L);
            }

            // Calls that are not recording pass an empty array. A recording call gets a fresh
            // symmetric key, stored as hex under its call id in the static encryptKeys map before
            // the SDK call is made.
            byte[] encryptKey = new byte[0];
            if (call.isRecording()) {
                encryptKey = End2EndEncryptUtils.generateSymmetricKey();
                encryptKeys.put(call.getCallId(), End2EndEncryptUtils.bytesToHex(encryptKey));
            }
            sdkMakeCall(response.getSceneType(), encryptKey, response.getTag());
        } else {
            try {
                // The failure path blocks the calling thread for one second before reading the
                // call state. A call that turned ACTIVE during that second has this create failure
                // ignored. An interrupt only prints the trace and carries on.
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (call.getState() == Call.State.ACTIVE) {
                VoipFacade.logCallNotice(TAG, "ignore create failed, current call is active cid=" + call.getCallId());
                return;
            }
            int error = response.getMode();
            if (error == 61) {
                // Code 61 while the call already holds a different, not yet disconnected call id
                // returns without touching the call. In any other case, 61 falls through to the
                // disconnect branch below.
                if (call.getCallId() != 0L
                        && call.getState() != Call.State.DISCONNECTED
                        && call.getCallId() != response.getConferenceId()) {
                    VoipFacade.logCallNotice(TAG, "create double conf while has a call.");
                    return;
                }
            }

            if (error == 52) {
                // Code 52 retries instead of ending the call. The state becomes INVALID and a new
                // multi-create request goes out for every member except the signed-in user,
                // keeping the encrypt flag from the response. autoJoin is left unchanged.
                call.setState(Call.State.INVALID);
                VoipFacade.logCallNotice(TAG, "create multi conf response error: RESPONSE_ERROR_MEETING_ON");
                List<ConferenceMember> invalidList = call.getMembersList();
                List<Long> imUids = new ArrayList<>();
                for (ConferenceMember invalid : invalidList) {
                    long currentUid = AccountManager2.getInstance().getUserIdValue();
                    if (currentUid != invalid.imid) {
                        imUids.add(invalid.imid);
                    }
                }
                CreateMultiEntity rt = new CreateMultiEntity(response.getSceneType(),
                        call.getConferenceIdValue(), imUids,
                        null,
                        call.getNetworkType() != 0, call.isSpeakerOn());
                rt.setEncrypt(response.isRecording());
                createMultiRequest(rt);
            } else {
                // Every code other than 52 ends the call. autoJoin is cleared (which hasActiveCall
                // reports), and the call is marked DISCONNECTED, refreshed and finished. Codes 51,
                // 53, 55, 56, 61 and 70 record error type 4, and 63 through 68 record type 5. A
                // code matching no branch still disconnects but records no pending state or error.
                autoJoin = false;
                call.setState(Call.State.DISCONNECTED);
                if (error == 51) {
                    VoipFacade.logCallNotice(TAG, "create multi conf response error: RESPONSE_PROTOCOL_ERROR");
                    call.setPendingState(51);
                    call.getReport().setErrorType(4);
                    call.getReport().setErrorCode(51);
                    call.getReport().setErrorMessage("create multi conf response error: RESPONSE_PROTOCOL_ERROR");
                } else if (error == 55) {
                    VoipFacade.logCallNotice(TAG, "create multi conf response error: RESPONSE_ERROR_LOGIC_PRO_FAIL");
                    call.setPendingState(55);
                    call.getReport().setErrorType(4);
                    call.getReport().setErrorCode(55);
                    call.getReport().setErrorMessage("create multi conf response error: RESPONSE_ERROR_LOGIC_PRO_FAIL");
                } else if (error == 56) {
                    VoipFacade.logCallNotice(TAG, "create multi conf response error: RESPONSE_ERROR_ALL_FAIL");
                    // Copies only the role from each pending member onto its online entry, then
                    // hands the whole online list to the listener and removes the in-call topic.
                    final List<ConferenceMember> pendingMembers = response.getPendingMembers();
                    final List<ConferenceMember> onlineMembers = response.getOnlineMembers();
                    for (ConferenceMember matched : pendingMembers) {
                        for (ConferenceMember online : onlineMembers) {
                            if (online.imid == matched.imid) {
                                online.setRole(matched.getRole());
                                break;
                            }
                        }
                    }
                    callListener.onMembersLoaded(onlineMembers);
                    call.setPendingState(56);
                    removeInCallTopic(call.getConferenceIdValue());
                    call.getReport().setErrorType(4);
                    call.getReport().setErrorCode(56);
                    call.getReport().setErrorMessage("create multi conf response error: RESPONSE_ERROR_ALL_FAIL");
                } else if (error == 53) {
                    VoipFacade.logCallNotice(TAG, "create multi conf response error: RESPONSE_ERROR_EXCEED_MEMBER");
                    call.setPendingState(53);
                    call.getReport().setErrorType(4);
                    call.getReport().setErrorCode(53);
                    call.getReport().setErrorMessage("create multi conf response error: RESPONSE_ERROR_EXCEED_MEMBER");
                } else if (error == 61) {
                    VoipFacade.logCallNotice(TAG, "create multi conf response error: RESPONSE_FORBIDDEN_CREATE");
                    call.setPendingState(61);
                    call.getReport().setErrorType(4);
                    call.getReport().setErrorCode(61);
                    call.getReport().setErrorMessage("create multi conf response error: RESPONSE_FORBIDDEN_CREATE");
                } else if (error == 63) {
                    VoipFacade.logCallNotice(TAG, "create multi conf response error: RESPONSE_SERVER_TIMEOUT");
                    call.setPendingState(63);
                    call.getReport().setErrorType(5);
                    call.getReport().setErrorCode(63);
                    call.getReport().setErrorMessage("create multi conf response error: RESPONSE_SERVER_TIMEOUT");
                } else if (error == 64) {
                    VoipFacade.logCallNotice(TAG, "create multi conf response error: RESPONSE_VOICE_SERVER_ERROR");
                    call.setPendingState(64);
                    call.getReport().setErrorType(5);
                    call.getReport().setErrorCode(64);
                    call.getReport().setErrorMessage("create multi conf response error: RESPONSE_VOICE_SERVER_ERROR");
                } else if (error == 65) {
                    VoipFacade.logCallNotice(TAG, "create multi conf response error: RESPONSE_SERVER_ERROR");
                    call.setPendingState(65);
                    call.getReport().setErrorType(5);
                    call.getReport().setErrorCode(65);
                    call.getReport().setErrorMessage("create multi conf response error: RESPONSE_SERVER_ERROR");
                } else if (error == 66) {
                    VoipFacade.logCallNotice(TAG, "create double conf response error: RESPONSE_CONNECT_VOICE_SERVER_ERROR");
                    call.setPendingState(66);
                    call.getReport().setErrorType(5);
                    call.getReport().setErrorCode(66);
                    call.getReport().setErrorMessage("create double conf response error: RESPONSE_CONNECT_VOICE_SERVER_ERROR");
                } else if (error == 67) {
                    VoipFacade.logCallNotice(TAG, "create double conf response error: RESPONSE_ACCESS_REDIS_ERROR");
                    call.setPendingState(67);
                    call.getReport().setErrorType(5);
                    call.getReport().setErrorCode(67);
                    call.getReport().setErrorMessage("create double conf response error: RESPONSE_ACCESS_REDIS_ERROR");
                } else if (error == 70) {
                    VoipFacade.logCallNotice(TAG, "create multi conf response error: RESPONSE_LOW_VERSION");
                    call.setPendingState(70);
                    call.getReport().setErrorType(4);
                    call.getReport().setErrorCode(70);
                    call.getReport().setErrorMessage("create multi conf response error: RESPONSE_LOW_VERSION");
                } else if (error == 68) {
                    VoipFacade.logCallNotice(TAG, "create multi conf response error: RESPONSE_ERROR_UNKNOWN");
                    call.setPendingState(68);
                    call.getReport().setErrorType(5);
                    call.getReport().setErrorCode(68);
                    call.getReport().setErrorMessage("create multi conf response error: RESPONSE_ERROR_UNKNOWN");
                }
                callListener.onRefresh();
                finishCall(call);
            }
        }
    }

    /**
     * 预约会议处理逻辑
     */
    public final synchronized void processBooking(Call call, List<ConferenceMember> userLists) {
        call.setInvitedMembers(userLists);
        call.resolveMember(memberManager.getCurrentMember(), new ArrayList<>(call.getMembers()));
        ConferenceMember self = call.getSelfMember();
        if (null != self) {
            VoipFacade.logCallNotice(TAG, "processBookingMember self is " + self + ", coAdmin="
                    + self.presenter);
        } else {
            VoipFacade.logCallNotice(TAG, "processBookingMember self is null");
        }

        callListener.onShow();
        callListener.onGetMemberFinished();
    }

    @Override
    public void onCheckResponse(@NonNull MemberRecord response) {
        VoipFacade.logCallNotice(TAG, "onCheckResponse:" + response.getLabel());
        Call call = currentCall;
        if (call == null) {
            return;
        }
        // Ends the call with pending state 80 only while it waits for the master to join and the
        // response is an invisible "sign_in" check. Any other response is only logged.
        if (call.getState() == Call.State.WAITING_MASTER_JOIN
                && !response.isVisible()
                && "sign_in".equals(response.getLabel())) {
            call.setState(Call.State.DISCONNECTED);
            VoipFacade.logCallNotice(TAG, "onCheckResponse error");
            call.setPendingState(80);
            callListener.onRefresh();
            finishCall(call);
        }
    }

    @Override
    public void onBusyTimeout() {
        Call call = currentCall;
        if (call != null && call.isDoubleType() && call.isSelfInitiator()) {
            callListener.onBusy();
        }
    }

    public final void processJoinMuteState(Call call, int muteScene) {
        final boolean isMuted = AudioModeProvider.getInstance().isMuted();
        // Scene 1 forces the mute state change and a toast only when the user is not already muted
        // locally. Every other case is just logged.
        if (muteScene == 1 && !isMuted) {
            callListener.onMuteTypeChanged(false, 2);
            Utils.postToastResShort(R.string.mute_join_admin_open_tips);
            VoipFacade.logCallNotice(TAG, "Muted by admin open Mute Join when join response");
        } else {
            VoipFacade.logCallNotice(TAG, "processJoinMuteStateWhenJoinResp:: localMuted = " + isMuted + ", autoMute = " + muteScene);
        }
    }

    @Override
    public synchronized void onCreateConferenceNotify(final ConferenceCall confDetail) {
        // Sets up an incoming call from the notify, creating a new Call if none is current. It
        // then arms the join timeout and reports to the listener. Synchronized, so concurrent
        // notifies run one at a time.
        VoipFacade.logCallNotice(TAG, "createConferenceNotify confType" + confDetail.getConfType());
        Call call = currentCall;
        reportVoipNotify(confDetail);
        // This static holder is replaced on every notify.
        activeCallGroup = new CallListenerHolder(30);
        if (call == null) {
            // markReady sets autoJoin before the new call is created.
            markReady();
            currentCall = createCall();
            call = currentCall;
        }
        call.setConfType(confDetail.getConfType());
        if (confDetail.hasCaller()) {
            call.setCaller(true, confDetail.getCaller());
        }
        // IM users supply the initiator id from imid; for others the caller id from the notify is
        // used.
        if (confDetail.getCaller().isImUser()) {
            call.setInitiatorId(confDetail.getCaller().imid);
        } else {
            call.setInitiatorId(confDetail.getCallerId());
        }
        call.setTopic(confDetail.getTopic());
        call.setCallId(confDetail.getCallId());
        call.setRecording(confDetail.isRecording());
        call.setSlotCode(confDetail.getSlotCode());
        call.setDirection(Call.Direction.INCOMING);
        call.setStartTime(0L);
        call.setEndTime(0L);
        // Only these two device types mark the call as hardware with subtype 2; every other caller
        // gets subtype 3.
        if ("vhbox".equals(confDetail.getCaller().deviceType) || "vhtv".equals(confDetail.getCaller().deviceType)) {
            call.setSubType(2);
            call.setHardwareDevice(true);
        } else {
            call.setSubType(3);
        }

        // Sets original state for call.
        call.setState(Call.State.INCOMING);
        call.setSessionType(confDetail.getSessionType());
        call.setMeetingId(confDetail.getMeetingId());
        call.setChannel(confDetail.getChannel());
        call.setMeetingName(confDetail.getMeetingName());
        call.setExtInfo(confDetail.getExtInfo());

        call.setOptions(confDetail.getOptions());

        // A double call has two members, the cached peer and the current user. Otherwise the
        // caller is both initiator and inviter, and is added ahead of the invitees.
        if (call.isDoubleType()) {
            memberManager.cacheMember(confDetail.getCaller());
            call.setPeer(confDetail.getCaller());
            call.setSelf(ConferenceDbProvider.getInstance().getCurrentMember());
            call.addMember(call.getPeer());
            call.addMember(call.getSelf());
        } else {
            call.setInitiator(confDetail.getCaller());
            call.setInviter(confDetail.getCaller());
            call.setInvitees(confDetail.getInvitees());
            if (call.getDisplayMode() == 1) {
                call.setHideCaller(true);
            }

            call.addMember(call.getInitiator());
            call.addMembers(call.getInvitees());

        }
        if (!confDetail.isRejoin()) {
            // A rejoin skips this block. Otherwise, if callIndexMap has no entry for this call id
            // yet, it ensures SDK registration and waits on a latch for at most 5 s. The latch is
            // kept in the field so another thread can count it down. This method is synchronized,
            // so that wait holds the monitor.
            if (callIndexMap.get(confDetail.getCallId()) == null) {
                callManager.ensureRegistered();
                VoipFacade.logCallNotice(TAG, "createConferenceNotify :: didn't get the callback of onIncomingCall. spilSDKRegState:" + pendingState + "cid" + confDetail.getCallId());
                CountDownLatch incomingLatch = latch = new CountDownLatch(1);
                try {
                    incomingLatch.await(5L, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    VoipFacade.logCallError(TAG, "createConferenceNotify :: incomingCallCountDownLatch.await", e);
                }
            }
            // Cleared whether or not a wait happened, so a late countDown finds no latch. A
            // missing entry after the wait is only logged, and the call keeps whatever index it
            // already had.
            latch = null;
            if (callIndexMap.get(confDetail.getCallId()) == null) {
                if (call.getCallId() == confDetail.getCallId()) {
                    VoipFacade.logCallNotice(TAG, "createConferenceNotify :: The callback of onIncomingCall is timeout.cid" + confDetail.getCallId());
                }
            }
            Integer callIndexFromSdk = callIndexMap.get(confDetail.getCallId());
            if (callIndexFromSdk != null) {
                VoipFacade.logCallNotice(TAG, "createConferenceNotify  callIndexFromSdk::" + callIndexFromSdk);
                call.setCallIndex(callIndexFromSdk);
            }
        }
        // Message 34 runs onJoinTimeout after the double or the multi join timeout, depending on
        // the call type.
        ThreadDispatcher.getInstance().postSerialDelayedWhat(this::onJoinTimeout, 34,
                call.isDoubleType() ? VoiceConstant.DOUBLE_JOIN_TIMEOUT : VoiceConstant.MULTI_JOIN_TIMEOUT);
        callListener.onCallUpdated(call);
        callListener.onRefresh(); // 更新界面状态
        callListener.onCallChanged(call);
        // The notify time comes from the server-synced clock, not the device clock.
        call.getReport().setCallRole(2);
        call.getReport().setNotifyTime(ServerTimeSync.getInstance().getTime());

        reportIncomingConference(confDetail.getCallId(), confDetail.getSlotCode());

        callListener.handleStateChange(confDetail);
    }

    @Override
    public void hangup() {
        VoipFacade.logCallNotice(TAG, "hangup");
        Call call = currentCall;
        if (call == null) {
            return;
        }
        sdkHangupP2P(call.getCallKind(), 7, true, false);
    }

    public final void sdkAddParty(@NonNull final Call call,
                                  @Nullable List<ConferenceMember> confMembers, int callType, String number) {
        // A null or empty member list sends nothing to the SDK, which also keeps the users[0] log
        // below in range.
        if (confMembers == null || confMembers.isEmpty()) {
            VoipFacade.logCallNotice(TAG, "processSdkAddParty:: member list is empty!");
            return;
        }
        final int size = confMembers.size();
        UserInfo[] users = new UserInfo[size];
        CalleeStrategyInfo[] se_Options = new CalleeStrategyInfo[size];
        for (int i = 0; i < size; i++) {
            final ConferenceMember member = confMembers.get(i);
            String userId = String.valueOf(member.imid);
            String userName = member.phoneKey;
            // A member without a phone key gets an empty user name, never null.
            if (TextUtils.isEmpty(userName)) {
                userName = "";
            }

            users[i] = new UserInfo(userId, userName);

            final CallStrategyType[] strategyCircle;
            // Members with versionState -1 get the four-entry strategy list; all others get the
            // single entry. The length is passed next to the array.
            if (member.versionState == -1) {
                strategyCircle = new CallStrategyType[]{
                        new CallStrategyType(0, 0),
                        new CallStrategyType(1, 0),
                        new CallStrategyType(2, 0),
                        new CallStrategyType(5, 0)
                };
            } else {
                strategyCircle = new CallStrategyType[]{
                        new CallStrategyType(3, 0)
                };
            }
            se_Options[i] = new CalleeStrategyInfo(strategyCircle, strategyCircle.length);
        }

        String voipPayload = call.buildVoipPayload(confMembers);
        // A PSTN number is appended as one line, e.g. "pstn_caller_num:" + number + "\r\n".
        if (!TextUtils.isEmpty(number)) {
            voipPayload += "pstn_caller_num:"
                    + number + "\r\n";
        }

        callManager.addParty(call.getVideoQuality(), voipPayload,
                users, se_Options, SpilVoipConstant.toSdkCallType(callType));
        VoipFacade.logCallNotice(TAG, "sdkAddParty:userName" + users[0].getUserName() + users[0].getUserPhoneNum());
    }

    private void handleCreateRequest(CreateMultiEntity r) {
        requestOption(r);
    }

    private void handleMemberEvent(ConferenceListener s) {
        clearPayload(s);
    }

    private void clearMessageEntity(BaseMessageEntity entity) {
        clearPayload(entity);
    }

    private void onCallTimeout(ConfInviteCallback memberQueryHandler) {
        sendPayload(memberQueryHandler);
    }

    private void notifyNoStateLongTimeA() {
        callListener.onSdkNoStateCallbackLongTime();
    }

    private void notifyNoStateLongTimeB() {
        callListener.onSdkNoStateCallbackLongTime();
    }

    private void sendCompressResult(CompressResult activity) {
        sendPayload(activity);
    }

    private void dispatchMembers(List<ConferenceMember> result2) {
        refreshWithMembers(result2);
    }

    private void refreshConference() {
        refreshWithoutMembers(false);
    }

    private void addMembersLater(List<ConferenceMember> preloads) {
        refreshWithMembers(preloads);
    }

    private void removeCallIndex(long callId) {
        callIndexMap.remove(callId);
    }

    private void notifyNoStateLongTimeC() {
        callListener.onSdkNoStateCallbackLongTime();
    }

    private void resendCompressResult(CompressResult result) {
        sendPayload(result);
    }

    private void postImageMessage(ImageMessage item) {
        postPayload(item);
    }

    private void sendDrawableResult(DrawableUtils result) {
        sendPayload(result);
    }

    private void refreshCallState(Call c) {
        setRole(c.getCallKind());
    }

    private void applyCallHandler(AbstractCallHandler callReportHandler) {
        setPayload(callReportHandler);
    }

    private void clearPendingRequest(PendingRequest request) {
        clearPayload(request);
    }

    public static class CallEventHandler {
        public final int seq;

        public CallEventHandler(int seq) {
            this.seq = seq;
        }

        public boolean matchesSeq(int seq) {
            return this.seq == seq;
        }
    }

    public abstract static class AbstractCallHandler extends CallEventHandler {

        public AbstractCallHandler(int seq) {
            super(seq);
        }

        public abstract void handle(ConferenceManager r);
    }

    public abstract static class EventHandler {
        public EventHandler() {}

        public abstract void handle(SyncKeyNotify p);
    }

    public class ConfInviteCallback extends CallEventHandler implements ConferenceEventListener {

        public final long callId;

        public ConfInviteCallback(int seq, long callId) {
            super(seq);
            this.callId = callId;
        }

        @Override
        public void onConferenceEvent(ConferenceMemberResponse event) {
            // Events for another seq are logged and skipped, and this handler stays registered. A
            // match removes it and cancels the pending message-38 timeout. Only a self-muted event
            // reaches the listener.
            if (!matchesSeq(event.seq)) {
                VoipFacade.logCallNotice(TAG, event.seq + "---" + seq);
                return;
            }
            memberListeners.remove(this);
            ThreadDispatcher.getInstance().cancelWorkMessages(38);
            if (event.isSelfMuted()) {
                callListener.onMediaEvent(callId, event);
            }
        }
    }

    @Override
    public int placeVoipCall(CallEvent event) {
        // The seq from startCall ties the reply to the handler below. The method returns 0
        // whatever seq was issued, and message 38 fires onCallTimeout after 15 s unless a matching
        // event cancels it.
        int seq = startCall(event.getCallType(), event.getFromId(), event.getToId(), event.getContent(), 0, 100, 0L, 0);
        ConfInviteCallback memberQueryHandler = new ConfInviteCallback(seq, event.getToId());
        memberListeners.add(memberQueryHandler);
        ThreadDispatcher.getInstance().postSerialDelayedWhat(() -> onCallTimeout(memberQueryHandler), 38, 15000L);
        return 0;
    }

    @Override
    public int cancelCall(int type, int cmd, long proto, long exitType, String content, int src) {
        callReporter.cancelCall(type, cmd, proto, exitType, content, src);
        return 0;
    }

    @Override
    public void onRegisterResponse(RegisterEntity entity) {
        callReporter.register(entity);
    }

    @Override
    public void onCallQuery(CallQueryRequest request) {
        callReporter.query(request.getCallId(), request.getUserId(), request.getContent());
    }

    @Override
    public void release() {
        releaseCall(false);
    }

    public final int applyMediaState(int type, int value, boolean enabled) {
        return applyMediaStateInternal(type, value, enabled, false, false);
    }

    public void refreshWithoutMembers(boolean force) {
        updateMembers(force, null);
    }

    public void refreshWithMembers(List<ConferenceMember> members) {
        updateMembers(false, members);
    }

    public void scheduleCallHandler(AbstractCallHandler handler) {
        // Message 40 applies the handler after 3 s.
        ThreadDispatcher.getInstance().postSerialDelayedWhat(() -> applyCallHandler(handler), 40, 3000L);
    }

    public final void scheduleBookingOp(final CreateDoubleEntity entity) {
        // The entity is handled only after its contacts have been queried.
        queryContactsWithMeeting(entity.getContacts(), () -> handleAcceptResponse(entity));
    }

    public final void scheduleCreateOp(final CreateMultiEntity entity) {
        queryContactsWithMeeting(entity.getContacts(), () -> handleJoinBookingResponse(entity));
    }

    @Nullable
    public IncomingNotify getCallSession() {
        return pendingIncomingCall;
    }

    public interface CallResponseListener {
        void onContactQuery(MemberSelection event);
    }

    public interface Callback {
        void onDone();
    }

    public ConcurrentHashMap<Long, Integer> getCallIndexMap() {
        return callIndexMap;
    }

    @Override
    public boolean isJoined() {
        return pendingIncomingCall != null;
    }

    @Override
    public void onTimeout(long callId) {}

    /**
     * Keeps a single listener; each call replaces the previous one.
     */
    @Override
    public void addListener(ConferenceCallListener callListener) {
        this.callListener = callListener;
    }

    public void markReady() {
        this.autoJoin = true;
    }

    @Override
    public boolean hasActiveCall() {
        return autoJoin;
    }

    public boolean isInState3() {
        return lastCallState == 3;
    }

    @Override
    public HashSet<Conference> getConferences() {
        return conferences;
    }

    public void closeCall(long callId) {
        closeCallInternal(callId, true);
    }

    @Override
    public void setCallReporter(CallProtocolChannel reporter) {
        callReporter = reporter;
    }

    public interface ConferenceEventListener {
        void onConferenceEvent(ConferenceMemberResponse event);
    }

    public interface ConferenceListener {
        void onEvent(QueryIdAllocResponse event);
    }

    public interface BatchQueryListener {
        void onCheck(ConferenceSnapshot conference);
    }

}
