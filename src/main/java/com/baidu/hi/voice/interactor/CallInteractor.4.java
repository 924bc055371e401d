package com.baidu.hi.voice.interactor;

import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.baidu.hi.R;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.entity.User;
import com.baidu.hi.logic.SettingLogic;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.UIEvent;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.report.VoipNotifyReport;
import com.baidu.hi.voice.callrequest.ContactsWithMeeting;
import com.baidu.hi.voice.channel.AddMemberResponse;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.entities.Conference;
import com.baidu.hi.voice.entities.ConferenceMember;
import com.baidu.hi.voice.entities.ManageEntity;
import com.baidu.hi.voice.record.notification.BarEntityUpdateInfo;
import com.baidu.hi.voice.utils.VoiceConstant;
import com.baidu.hi.voip.VoipContext;
import com.baidu.speech.spil.sdk.comm.SpilVoiceModule;

import app.messaging.CallbackList;
import app.messaging.ConferenceDbProvider;
import app.messaging.ContactCache;
import app.messaging.ThreadDispatcher;
import app.messaging.VoipFacade;
import app.messaging.VoiceUtils;
import app.multimedia.CallInfo;
import app.multimedia.CallProtocolChannel;
import app.multimedia.CallState;
import multimedia.CalleeAcceptResponse;
import app.multimedia.ConferenceCall;
import multimedia.ConferenceListener;
import app.multimedia.ConferenceMemberResponse;
import app.multimedia.IncomingNotify;
import app.multimedia.ManageState;
import app.multimedia.MemberSelection;
import app.multimedia.SyncKeyNotify;
import app.voice.request.CreateDoubleEntity;
import app.voice.request.CreateMultiEntity;
import app.voice.spil.SpilSdkController;
import app.db.FriendsDao;
import account2.AccountManager2;
import meeting2.FlutterAbTestLogic;
import cyleza.CyleZaLogic;
import brivalio.End2EndEncryptUtils;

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

public class CallInteractor implements ConferenceManager, ConferenceListener, SpilVoiceModule.CallCallback {
    /**
     * Shared by all instances, keyed by call id. A missing or empty entry means the key still has
     * to be requested before accepting.
     */
    public static final ConcurrentHashMap<Long, String> encryptKeys = new ConcurrentHashMap<>();
    public volatile Call currentCall;
    public CallUiListener callListener;
    public CallProtocolChannel callReporter;
    public final SdkCallBridge callManager = SpilSdkController.getInstance();
    public boolean autoJoin = true;
    public IncomingNotify pendingIncomingCall = null;
    public final ContactCache memberManager = ConferenceDbProvider.getInstance();
    /**
     * Maps an incoming call id to the call index supplied by the SDK. It is read when accepting an
     * incoming call.
     */
    public final ConcurrentHashMap<Long, Integer> callIndexMap = new ConcurrentHashMap<>();
    public CountDownLatch latch;
    public volatile int pendingState;
    public volatile int lastCallState = -1;
    public volatile long lastCallId = -1L;
    public final AtomicInteger requestSeq = new AtomicInteger(1);
    public final AtomicBoolean busy = new AtomicBoolean(false);
    public final Set<Long> pendingMemberIds = new ConcurrentHashSet<>();
    public final HashSet<Conference> conferences = new HashSet<>();

    public int callIndex = -1;

    //呼叫创建结果接收者
    public final CallbackList<AbstractCallHandler> createResponseListeners = new CallbackList<>();

    public final CallbackList<EventHandler> eventHandlers = new CallbackList<>();

    public final CallbackList<CallResponseListener> memberQueryHandlers = new CallbackList<>();

    public final Context context;

    /**
     * 通知监听器
     */
    public interface ConferenceEventListener {
        void onConferenceEvent(ConferenceMemberResponse callInfo);
    }

    /**
     * 回调监听器
     */
    public interface Callback {
        void onDone();
    }

    public abstract static class EventHandler {
        public EventHandler() {
        }

        public abstract void handle(SyncKeyNotify response);
    }

    public interface CallResponseListener {
        void onContactQuery(MemberSelection response);
    }

    //创建呼叫成员回调处理类
    public class ConfInviteCallback extends CallEventHandler implements ConferenceEventListener {

        public final long callId;

        public ConfInviteCallback(int seq, long callId) {
            super(seq);
            this.callId = callId;
        }

        @Override
        public void onConferenceEvent(ConferenceMemberResponse response) {
            // Responses carrying another request's sequence are ignored. A matching response
            // unregisters this handler, so it fires at most once, and it cancels timeout message
            // 38.
            if (!matchesSeq(response.seq)) {
                VoipFacade.logCallNotice("CallInteractor", response.seq + "---" + seq);
                return;
            }
            memberListeners.remove(this);
            ThreadDispatcher.getInstance().cancelWorkMessages(38);
            if (response.isSelfMuted()) {
                callListener.onMediaEvent(callId, response);
            }
        }
    }

    //对端接受回调处理类
    public class CallAcceptCallback extends AbstractCallHandler {
        public final CreateDoubleEntity request;

        public CallAcceptCallback(int seq, CreateDoubleEntity request) {
            super(seq);
            this.request = request;
        }

        @Override
        public void handle(CalleeAcceptResponse response) {
            if (!matchesSeq(response.seq)) {
                VoipFacade.logCallNotice("CallInteractor", response.seq + "---" + seq);
                return;
            }
            // Cancels the timeout message 40 before delivering the member info. The handler is
            // unregistered only after delivery.
            ThreadDispatcher.getInstance().cancelWorkMessages(40);
            callListener.handleMemberInfo(response, request);
            createResponseListeners.remove(this);
        }
    }

    @WorkerThread
    public String buildEncryptKey(long callId) {
        User user = AccountManager2.getInstance().getNowUser();
        // Returns null when no user is logged in.
        if (user == null) {
            return null;
        }
        return callReporter.askCertificate(callId, user.account, String.valueOf(user.imid));
    }

    @Override
    public void refreshState() {
        VoipFacade.logCallNotice("CallInteractor", "clearInCallTopic");
        conferences.clear();
        callListener.onTopicCallOnGoingChanged(true, 0L);
    }

    /**
     * 双人呼叫
     */
    @Override
    public synchronized int requestInfo(CreateDoubleEntity request) {
        VoipFacade.logCallNotice("CallInteractor", "startDoubleConf");
        // A sequence of -1 means no request went out, so no accept handler is registered. The
        // method returns 0 either way.
        int seq = startMemberCall(request, 0);
        if (seq != -1) {
            CallAcceptCallback callback = new CallAcceptCallback(seq, request);
            createResponseListeners.add(callback);
            scheduleWithDelay(callback);
        }
        return 0;
    }

    /**
     * 多人呼叫，预约会议单独处理
     */
    @Override
    public synchronized int requestDetail(CreateDoubleEntity request) {
        if (request.isScheduled()) {
            scheduleBookingOp(request);
        } else {
            handleCallRequest(request);
        }
        return 0;
    }

    /**
     * 批量查询会议状态请求发送
     */
    public final int batchQueryConfState(List<Conference> qList) {
        VoipFacade.logCallNotice("CallInteractor", "batchQueryConfState");
        return callReporter.queryConferences(qList);
    }

    /**
     * 将会议信息装填到单个成员
     */
    public void applyMeetingInfoToMember(List<ContactsWithMeeting> contactsWithMeetingList, ConferenceMember member) {
       List<ConferenceMember> members = new ArrayList<>();
       members.add(member);
       applyMeetingInfo(contactsWithMeetingList,members);
    }

    @Override
    public void setLimit(int limit) {
        VoipFacade.logCallNotice("CallInteractor", "onNetworkChanged: " + limit);
        stopSession();
        Call call = currentCall;
        // -100 schedules startMeeting after 30 s as message 35 and returns, leaving callIndex
        // unchanged. Any other value cancels that pending message. stopSession has already run in
        // both cases.
        if (limit == -100) {
            ThreadDispatcher.getInstance().postSerialDelayedWhat(this::startMeeting, 35, 30000L);
            return;
        }
        if (limit == 0 && call != null && call.isSpecialMode()) {
            Utils.postToastResShort(R.string.video_wifi_to_mobile);
        }
        callIndex = limit;
        ThreadDispatcher.getInstance().cancelWorkMessages(35);
    }

    public void onCallCancelled(Call.CallOptions callOptions, int cancelReason, long callId, long confId, int wrongIndex) {
        Call call = currentCall;
        // Topic cleanup for an active multi call runs even when there is no current call. It is
        // skipped for cancel reason 3.
        if (callOptions == Call.CallOptions.MULTI && cancelReason != 3 && isMemberActive(callId)) {
            removeInCallTopic(callId);
            callListener.onStateChanged(true, confId, callId, wrongIndex);
        }
        if (call == null) {
            return;
        }
        call.setState(Call.State.DISCONNECTED);
        // Cancel reason 2 maps to pending state 13 and report code 7. Reason 3 maps to 14 and code
        // 12. Any other reason maps to 6 and code 7. The error code always equals the pending
        // state.
        if (cancelReason == 2) {
            call.setPendingState(13);
            call.getReport().setCode(7);
            call.getReport().setErrorCode(13);
            call.getReport().setMessage("timeout cancel");
        } else if (cancelReason == 3) {
            call.setPendingState(14);
            call.getReport().setCode(12);
            call.getReport().setErrorCode(14);
            call.getReport().setMessage("huangUp all");
        } else {
            call.setPendingState(6);
            call.getReport().setCode(7);
            call.getReport().setErrorCode(6);
            call.getReport().setMessage("remote cancel");
        }
        if (call.isDoubleType()) {
            call.getCurrentMember().setPosition(cancelReason);
        }
        callListener.onRefresh();
        finishCall(call);
    }

    /**
     * 获取会议信息合并至通讯录数据对象
     */
    public void applyMeetingInfo(List<ContactsWithMeeting> contactsWithMeetingList,List<ConferenceMember> memberList) {
        // A null or empty contact list is a no-op. memberList must be non-null whenever contacts
        // are present.
        if(contactsWithMeetingList==null || contactsWithMeetingList.isEmpty()){
            return;
        }
        for ( ContactsWithMeeting contactsWithMeeting : contactsWithMeetingList) {
            for ( ConferenceMember member : memberList){
                // Each platform matches on a different key: vhbox on device id, vhtv on TV uid,
                // and cisco on the phone number ignoring case. A member matched by several entries
                // keeps the values of the last one.
                if ("vhbox".equalsIgnoreCase(contactsWithMeeting.getPlat()) && member.imid == contactsWithMeeting.getDeviceId()) {
                    member.terminalType = "vhbox";
                    member.setMeetingId(contactsWithMeeting.getRoomIdXp());
                    member.setDisplayName(contactsWithMeeting.getDisplayName());
                } else if("vhtv".equalsIgnoreCase(contactsWithMeeting.getPlat()) && member.imid == contactsWithMeeting.getTvUid()){
                    member.terminalType = "vhtv";
                    member.setMeetingId(contactsWithMeeting.getRoomIdXp());
                    member.setDisplayName(contactsWithMeeting.getDisplayName());
                }else if("cisco".equalsIgnoreCase(contactsWithMeeting.getPlat()) &&  contactsWithMeeting.getCiscoPhone() != null && contactsWithMeeting.getCiscoPhone().equalsIgnoreCase(member.ciscoNumber)){
                    member.terminalType = "cisco";
                    member.phoneKey = member.ciscoNumber;
                    member.setMeetingId(contactsWithMeeting.getRoomIdXp());
                    member.setDisplayName(contactsWithMeeting.getDisplayName());
                }
            }
         }
    }

    @Override
    public synchronized void onMemberChange(MemberSelection memberSelection) {
        VoipFacade.logCallNotice("CallInteractor", "onContactQueryFinished");
        // Query listeners are notified even when the member list is null.
        for (CallResponseListener listener : memberQueryHandlers.getListeners()) {
            listener.onContactQuery(memberSelection);
        }

        List<Friend> memberList = memberSelection.getMembers();
        if (memberList == null) {
            VoipFacade.logCallNotice("CallInteractor", "onContactQueryFinished :: memberList is null.");
            return;
        }
        // Friends are stored before the UI event 12406 carries the same list.
        FriendsDao.getInstance().insertOrUpdateFriends(memberList, memberSelection.getLimit());

        UIEvent localUIEvent = UIEvent.getInstance();
        localUIEvent.sendObject(12406, memberList);
    }

    public void redirectDoublePstn() {
        VoipFacade.logCallNotice("CallInteractor", "redirectDoublePstn");
        Call call = currentCall;
        if (call == null) {
            VoipFacade.logCallNotice("CallInteractor", "redirectDoublePstn mCall null");
            return;
        }
        Context localContext = context;
        int payloadCodec = Conference.getDefaultPayloadType(localContext);
        ConferenceMember member = call.getOtherMember();
        callReporter.createDoublePstnCall(0, VoiceUtils.getVoiceIconSize(localContext), payloadCodec, 1,
                member.imid, member.getDisplayName(), member, 1, member.versionState, member.phoneKey);
    }

    /**
     * 上报通话状态
     */
    public final void reportCallStatus(long callId, String statusInfo, int recovery, int ability) {
        VoipFacade.logCallNotice("CallInteractor", "Call status， ability = " + ability + ", status = " + recovery);
        Call call = currentCall;
        // Without a current call nothing is sent, even though the call id is passed in.
        if (call == null) {
            return;
        }
        callReporter.notifyCallEnd(callId, statusInfo, recovery, ability);
    }

    /**
     * 通知恢复会议
     */
    @Override
    public void stopSession() {
        VoipFacade.logCallNotice("CallInteractor", "notifyResumeConf");
        Call call = currentCall;
        // Only an ACTIVE call is cleared and reported, with recovery value 3.
        if (call != null && call.getState() == Call.State.ACTIVE) {
            clearSession();
            reportCallStatus(call.getCallId(), call.getSlotCode(), 3,
                    -1);
        }
    }

    @Override
    public int bindConference(Conference oldConference, CreateMultiEntity startMeetingEntity) {
        Call call = currentCall;
        if (call != null) {
            callManager.hangUp(call.getVideoQuality(), call.getStatusInfo());
        }
        // The local SDK leg is hung up first, then the old conference on the server. The new
        // meeting is created 500 ms later on the serial dispatcher.
        callReporter.hangupCall(oldConference.confId, oldConference.type.getCode(),
                oldConference.hostImid,
                oldConference.topic,
                oldConference.password,
                1,
                false);
        CallInteractor interactor = this;
        ThreadDispatcher.getInstance().postSerialDelayed(() -> interactor.handleCreateRequest(startMeetingEntity), 500L);
        return 0;
    }

    public final void handleMemberCancelOrRemove(@NonNull ManageState state) {
        if ("cancel_add".equals(state.getAction()) || "remove_member".equals(state.getAction())) {
            IncomingNotify incoming = pendingIncomingCall;
            // Applies only when the incoming call id equals the state's time value. resetMembers
            // may run more than once if the current member appears in several entities.
            if (incoming != null && incoming.getCid() == state.getTime()) {
                for (ManageEntity entity : state.getEntities()) {
                    if (entity.getSequence() == memberManager.getCurrentMember().imid) {
                        resetMembers();
                    }
                }
            }
        }
    }

    /**
     * 根据手机铃声是否是发声模式来判断通知类型，作为通话状态上报
     */
    public void notifyCallStatusByRinger(long callId, String slotCode) {
        AudioManager audioManager = (AudioManager) VoipContext.application.getSystemService(Context.AUDIO_SERVICE);
        int statusCode = 5;
        // 5 is reported for normal ringer mode, or when no AudioManager is available. 6 is
        // reported for silent or vibrate.
        if (audioManager != null && audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            statusCode = 6;
        }

        // The status is reported unless do-not-disturb is both enabled and inside its period.
        if(! SettingLogic.getInstance().isDontDisturbEnabled() || !SettingLogic.getInstance().isInDontDisturbPeriod()){
            reportCallStatus(callId, slotCode, statusCode, -1);
        }
    }

    @Override
    public synchronized void onJoinResult(CallInfo info) {
        VoipFacade.logCallNotice("CallInteractor", "onCreateConferenceResponse->confType:" + info.getCallType()
                + " cid:" + info.getConferenceId() + " relayId:" + info.getMaxMembers());
        // The failed-create record is processed before the null-call check, so it runs even with
        // no current call.
        CyleZaLogic.processFailedCreateEvent(info);
        Call call = currentCall;
        if (call == null) {
            return;
        }
        // Scene 2 results are left to the Flutter flow when that A/B test is on.
        if (info.getSceneType() == 2 && FlutterAbTestLogic.useFlutterLogic()) {
            return;
        }
        call.getReport().setLevel(info.getLevel());
        call.setHangupReason(info.getStatus());
        ThreadDispatcher.getInstance().cancelWorkMessages(31);
        // Ignores a double-call result for an incoming double call whose host is the current
        // member. Timeout 31 has already been cancelled at this point.
        if (call.getState() == Call.State.INCOMING && call.isDoubleType() && info.getCallType() == Call.CallOptions.DOUBLE && call.getCurrentMember().imid == info.getHostMember().imid) {
            return;
        }
        if (info.getCallType() == Call.CallOptions.DOUBLE) {
            handleCreateConferenceResponse(call, info);
        } else if (info.getCallType() == Call.CallOptions.MULTI) {
            processCreateResponse(call, info);
        } else {
            LogUtil.e("CallInteractor", "invalid ConfType:" + info.getCallType());
        }
    }

    /**
     * 添加成员超时处理
     */
    @Override
    public void clearListeners() {
        VoipFacade.logCallNotice("CallInteractor", "addMemberTimeout");
        Call call = currentCall;
        // Only an ACTIVE call is marked with member count 3.
        if (call == null || call.getState() != Call.State.ACTIVE) {
            return;
        }
        call.setMemberCount(3);
        callListener.onFinish();
    }

    /**
     * 上报通知事件
     */
    public final void reportVoipNotify(ConferenceCall conferenceCall) {
        // MULTI reports with third argument 0 and DOUBLE with 1. Other call types are not
        // reported.
        if (conferenceCall.getCallType() == Call.CallOptions.MULTI) {
           new  VoipNotifyReport(conferenceCall.getCallId(), 1, 0,
                    conferenceCall.getScene()).report();
        } else if (conferenceCall.getCallType() == Call.CallOptions.DOUBLE) {
            new VoipNotifyReport(conferenceCall.getCallId(), 1, 1,
                    conferenceCall.getScene()).report();
        }
    }

    public final void updateBarEntity(long confId, int count, int inCall, BarEntityUpdateInfo.ACTION action, List<ConferenceMember> members) {
        BarEntityUpdateInfo barInfo = new BarEntityUpdateInfo();
        barInfo.confId = confId;
        // count becomes joinedCount and inCall becomes totalCount.
        barInfo.joinedCount = count;
        barInfo.totalCount = inCall;
        barInfo.action = action;
        barInfo.members = members;
        callListener.updateBarInfo(barInfo);
    }

    @Override
    public synchronized void onAddMemberResult(AddMemberResponse memberResponse) {
        VoipFacade.logCallNotice("CallInteractor", "onAddMemberResponse");
        Call call = currentCall;
        if (call == null) {
            return;
        }
        call.setHangupReason(memberResponse.getErrorCode());
        call.setCallModeCode(memberResponse.getRetryCount());
        ThreadDispatcher.getInstance().cancelWorkMessages(32);
        ThreadDispatcher.getInstance().cancelWorkMessages(39);
        if (memberResponse.isBatchCall()) { // 批量呼叫成员处理
            // A count above 0, or exactly -2, shows the calling toast. A count of -1 shows the
            // not-allowed toast instead of the member-limit one.
            if (memberResponse.isRecording() && (memberResponse.getCount() > 0 || memberResponse.getCount() == -2)) {
                Utils.postToastResShort(R.string.batch_call_calling);
            }
            if (memberResponse.isRecording() && memberResponse.getCount() == -1) {
                VoipFacade.logCallNotice("CallInteractor", "呼叫全员时仅支持呼叫等待入会或未接听成员");
                Utils.postToastResShort(R.string.batch_call_not_can_call);
            } else if (memberResponse.getResultCode() == 81) {
                VoipFacade.logCallNotice("CallInteractor", "呼叫全员时人数过多");
                Utils.postToastText(String.format(VoipContext.application.getString(R.string.batch_call_number_limit), VoiceConstant.batchCallTipsThreshold));
            }

            return;
        }
        if (memberResponse.isRecording()) {
            call.setCallType(Call.CallOptions.MULTI);
            if (memberResponse.hasActiveMember()) {
                Utils.postToastResShort(R.string.invite_meeting_device_tips);
            }
            memberResponse.copyMemberState();
            sdkAddParty(call, memberResponse.getAddedMembers(), memberResponse.getRetryCount(), memberResponse.getMessage());
            if (memberResponse.isRingReceipt()) {
                call.setMemberCount(0);
                int count = call.getReport().getCount();
                call.getReport().setCount(count + memberResponse.getMembers().size());
            } else {
                call.setMemberCount(1);
                List<ConferenceMember> addedValidMembers = memberResponse.getAddedMembers();
                List<ConferenceMember> allMembers = memberResponse.getMembers();
                List<ConferenceMember> membersInCall = new ArrayList<>();
                for (ConferenceMember member : addedValidMembers) {
                    // Role 0 raises the report count by one. Roles 1, 2, 4 and 5 drop the member
                    // from memberIdSet. Other roles change neither.
                    if (member.getRole() == 0) {
                        int count = call.getReport().getCount();
                        call.getReport().setCount(count + 1);
                    } else if (member.getRole() == 1
                            || member.getRole() == 2
                            || member.getRole() == 4
                            || member.getRole() == 5) {
                        call.memberIdSet.remove(member.imid);
                    }
                    // Walks backwards and breaks right after a possible removal, so removing a
                    // role-8 entry from allMembers never shifts an index still to be visited. The
                    // removed entry is still added to membersInCall before it leaves allMembers.
                    for (int i = allMembers.size() - 1; i >= 0; i--) {
                        ConferenceMember newMember = allMembers.get(i);
                        if (newMember.imid == member.imid) {
                            newMember.setRole(member.getRole());
                            if (member.getRole() != 0) {
                                membersInCall.add(newMember);
                                if (newMember.getRole() == 8) {
                                    allMembers.remove(newMember);
                                }
                            }
                            break;
                        }
                    }

                }
                callListener.onMembersLoaded(membersInCall);
            }
        } else {
            call.setMemberCount(2);
            try {
                // Holds the lock for one second before the failure code is read. An interrupt is
                // only printed, and the thread's interrupt flag is not restored.
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            int resCode = memberResponse.getResultCode();
            if (resCode == 51) {
                VoipFacade.logCallNotice("CallInteractor", "Add member response error: RESPONSE_PROTOCOL_ERROR");
                call.setReason(51);
            } else if (resCode == 55) {
                VoipFacade.logCallNotice("CallInteractor", "Add member response error: RESPONSE_ERROR_LOGIC_PRO_FAIL");
                call.setReason(55);
            } else if (resCode == 56) {
                VoipFacade.logCallNotice("CallInteractor", "Add member response error: RESPONSE_ERROR_ALL_FAIL");
                List<ConferenceMember> addedValidMembers = memberResponse.getAddedMembers();
                List<ConferenceMember> allMembers = memberResponse.getMembers();
                for (ConferenceMember member : addedValidMembers) {
                    for (ConferenceMember newMember : allMembers) {
                        if (newMember.imid == member.imid) {
                            newMember.setRole(member.getRole());
                            break;
                        }
                    }

                }
                callListener.onMembersLoaded(allMembers);
                // With exactly one member whose role is 6, 5 or 8, or 1 (after a toast), the
                // method returns here. The call gets no reason code and neither onFinish branch at
                // the end runs.
                if (allMembers.size() == 1) {
                    int memberRole = allMembers.get(0).getRole();
                    if (memberRole == 6 || memberRole == 5 || memberRole == 8) {
                        return;
                    } else if (memberRole == 1) {
                        Utils.postToastResShort(R.string.error_create_voice_conf_fail_offline);
                        return;
                    }
                }
                call.setReason(56);
            } else if (resCode == 53) {
                VoipFacade.logCallNotice("CallInteractor", "Add member response error: RESPONSE_ERROR_EXCEED_MEMBER");
                call.setReason(53);
            } else if (resCode == 63) {
                VoipFacade.logCallNotice("CallInteractor", "Add member response error: RESPONSE_SERVER_TIMEOUT");
                call.setReason(63);
            } else if (resCode == 64) {
                VoipFacade.logCallNotice("CallInteractor", "Add member response error: RESPONSE_VOICE_SERVER_ERROR");
                call.setReason(64);
            } else if (resCode == 65) {
                VoipFacade.logCallNotice("CallInteractor", "Add member response error: RESPONSE_SERVER_ERROR");
                call.setReason(65);
            } else if (resCode == 70) {
                VoipFacade.logCallNotice("CallInteractor", "Add member response error: RESPONSE_LOW_VERSION");
                call.setMemberCount(4);
                call.setReason(70);
            }else if (resCode == 68) {
                VoipFacade.logCallNotice("CallInteractor", "Add member response error: RESPONSE_ERROR_UNKNOWN");
                call.setReason(68);
            } else if (resCode == 77) {
                VoipFacade.logCallNotice("CallInteractor", "Add member response error: RESPONSE_CONFERENCE_LOCKED");
                call.setReason(77);
            }
        }
        VoipFacade.logCallDebug("CallInteractor", "onDoubleChangeToMultiCall" + call.getCallType().toString() + call.countOtherMembers());
        // Only a recorded add that leaves a non-double call with fewer than two other members
        // resets the call out of double mode. The screen is re-shown only if the call is still
        // ACTIVE. Every other path that reaches here just finishes.
        if (call.getCallType() != Call.CallOptions.DOUBLE && call.countOtherMembers() < 2 && memberResponse.isRecording()) {
            callListener.onFinish();
            call.setDoubleCall(false);
            callListener.onReset();
            if (call.getState() == Call.State.ACTIVE) {
                callListener.onShow();
            }

        } else{
            callListener.onFinish();
        }
    }

    @Override
    public synchronized void setDimensions(int relayHangUp, int callModeCode) {
        VoipFacade.logCallNotice("CallInteractor", "acceptAnotherIncomingCall");
        Call call = currentCall;
        // Without a pending incoming call nothing is accepted. A new Call is created only when
        // none is current.
        if (pendingIncomingCall == null) {
            return;
        }
        if (call == null) {
            markReady();
            currentCall = createCall();
            call = currentCall;
        }
        Call.CallOptions callType = Call.CallOptions.DOUBLE;
        if (pendingIncomingCall.getType() == callType) {
            call.setAgentInfo(true, pendingIncomingCall.getMember());
        } else {
            callType = Call.CallOptions.MULTI;
            if (pendingIncomingCall.getConfId() == 0L) {
                IncomingNotify incoming = pendingIncomingCall;
                if (incoming instanceof CallState) {
                    // A multi call with conference id 0 and exactly one other party gets the same
                    // agent info as a double call.
                    if (((CallState) incoming).getPendingMembers().size() == 1) {
                        call.setAgentInfo(true, pendingIncomingCall.getMember());
                    }
                } else if (incoming instanceof ConferenceCall
                        && ((ConferenceCall) incoming).getMembers().size() == 1) {
                    call.setAgentInfo(true, pendingIncomingCall.getMember());
                }
            }
        }
        call.setCallType(callType);
        call.setConferenceId(pendingIncomingCall.getConfId());
        call.setCallId(pendingIncomingCall.getCid());
        call.setSlotCode(pendingIncomingCall.getPasscode());
        call.setRecording(pendingIncomingCall.isEncrypt());
        call.setDirection(Call.CallDirection.INCOMING);
        call.setStartTime(0L);
        call.setAnswerTime(0L);
        call.addFlag(3);
        call.setState(Call.State.JOINING);
        call.setHangupReason(relayHangUp);
        call.setCallModeCode(callModeCode);
        call.setRole(pendingIncomingCall.getState());
        ThreadDispatcher.getInstance().cancelWorkMessages(54);
        if (callIndexMap.get(pendingIncomingCall.getCid()) == null) {
            VoipFacade.logCallNotice("CallInteractor", "acceptAnotherIncomingCall :: didn't get the callback of onIncomingCall."
                    + "cid" + pendingIncomingCall.getCid());
            // The latch is stored in the field before waiting, so anything holding it can end the
            // wait early. Otherwise the wait ends after 5 seconds. The object lock is held for the
            // whole wait, so other synchronized methods on this instance block meanwhile.
            CountDownLatch countDownLatch = latch = new CountDownLatch(1);
            try {
                countDownLatch.await(5L, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                VoipFacade.logCallError("CallInteractor", "acceptAnotherIncomingCall :: incomingCallCountDownLatch.await"
                        , e);
            }
        }
        latch = null;
        Integer callIndexFromSdk = callIndexMap.get(pendingIncomingCall.getCid());
        // Still no SDK call index after the wait, so the incoming call is finished instead of
        // accepted. When an index is present, it becomes the call's video quality value below.
        if (callIndexFromSdk == null && call.getCallId() == pendingIncomingCall.getCid()) {
            VoipFacade.logCallNotice("CallInteractor", "acceptAnotherIncomingCall :: The callback of onIncomingCall is timeout."
                    + "cid" + pendingIncomingCall.getCid());
            finishCall(call);
            return;
        }
        VoipFacade.logCallNotice("CallInteractor", "acceptAnotherIncomingCall  callIndexFromSdk::" + callIndexFromSdk);
        if (callIndexFromSdk != null) {
            call.setVideoQuality(callIndexFromSdk);
        }
        if (call.isDoubleType()) {
            call.setCallerMember(pendingIncomingCall.getMember());
            call.setCalleeMember(ConferenceDbProvider.getInstance().getCurrentMember());
            call.addMember(pendingIncomingCall.getMember());
            call.addMember(ConferenceDbProvider.getInstance().getCurrentMember());
        } else {
            call.setRemoteMember(pendingIncomingCall.getMember());
            call.setLeaderMember(pendingIncomingCall.getMember());
            call.addMember(pendingIncomingCall.getMember());
            IncomingNotify incoming = pendingIncomingCall;
            if (incoming instanceof CallState) {
                call.addMembers(((CallState) incoming).getPendingMembers());
            } else if (incoming instanceof ConferenceCall) {
                call.addMembers(((ConferenceCall) incoming).getMembers());
            }
        }
        callListener.onCallUpdated(call);
        callListener.onRefresh();
        Context localContext = context;
        int payloadCodec = Conference.getDefaultPayloadType(localContext);
        VoipFacade.logCallNotice("CallInteractor", "join payloadCodec: " + payloadCodec);
        int type = call.isDoubleType() ? 1 : 0;
        call.getReport().setStartTime(System.currentTimeMillis());
        callListener.onRefresh();
        // For an encrypted call without a cached key, acceptance is deferred to an
        // EncryptedIncomingCall handler. A timeout is posted as message 62. Otherwise the call is
        // accepted at once and leaveMeeting fires after 15 s unless message 33 is cancelled.
        if (call.isRecording() && TextUtils.isEmpty(encryptKeys.get(call.getCallId()))) { //端对端加密会议而且还没有获得密钥
            VoipFacade.logCallNotice("CallInteractor", "accept 端对端加密会议而且还没有获得密钥");
            String key = buildEncryptKey(call.getCallId());
            EncryptedIncomingCall incomingCall = new EncryptedIncomingCall(key,
                    callModeCode, VoiceUtils.getVoiceIconSize(localContext), payloadCodec, type,
                    call, false, call.getStatusCode(), false);
            eventHandlers.add(incomingCall);
            ThreadDispatcher.getInstance().postSerialDelayedWhat(this::onAcceptTimeout,
                    62, End2EndEncryptUtils.syncKeyReqTimeoutMs);
        } else {
            callReporter.acceptCall(callModeCode, VoiceUtils.getVoiceIconSize(localContext), payloadCodec,
                    type, call, false, 0, false);
            ThreadDispatcher.getInstance().postSerialDelayedWhat(this::leaveMeeting,
                    33, 15000L);
        }
        // Runs on both the encrypted and the plain accept path.
        resetMembers();
    }
}
