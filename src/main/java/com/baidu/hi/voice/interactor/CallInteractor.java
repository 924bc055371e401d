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
import app.multimedia.CallInfo;
import app.multimedia.CallProtocolChannel;
import app.multimedia.ConferenceCommand;
import app.multimedia.ConferenceListener;
import app.multimedia.ConferenceManager;
import app.multimedia.ConferenceMemberResponse;
import app.multimedia.ConferenceNotify;
import app.multimedia.ConferenceSnapshot;
import app.multimedia.MemberSelection;
import app.multimedia.SyncKeyNotify;
import app.multimedia.ServerResponse;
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
import android.text.TextUtils;
import account2.AccountManager2;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.entity.User;
import com.baidu.hi.entity.BaseMessageEntity;
import com.baidu.hi.ImageMessage;
import com.baidu.hi.utils.DrawableUtils;
import com.baidu.speech.spil.sdk.comm.PhoneConstants;
import com.baidu.speech.spil.sdk.comm.SpeechSpilVoip;
import crypto3.Base64Util;
import encrypt.EncryptResult;
import meeting2.FlutterAbTestLogic;
import meeting2.ToggleState;
import app.messaging.VoiceUtils;
import app.multimedia.EntityBatch;
import app.multimedia.IncomingNotify;
import app.multimedia.PstnPolicyResponse;
import app.voice.request.SessionLog;
import androidx.annotation.WorkerThread;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.utils.report.VoipNotifyReport;
import com.baidu.hi.voice.record.notification.BarEntityUpdateInfo;
import com.baidu.speech.spil.sdk.comm.UserInfo;
import account2.AccountManager2;
import com.baidu.hi.utils.LogUtil;
import app.multimedia.CallInfo2;
import app.multimedia.CallInfo3;
import app.multimedia.CallState;
import app.multimedia.CallState2;
import app.multimedia.PlainNotify;
import app.multimedia.QueryIdAllocResponse;
import app.multimedia.ResponseStatus;
import app.voice.request.CallSession;
import app.voice.request.JoinDoubleConfEntity;
import app.voice.request.OfflineConfParams;
import app.voice.request.VoiceRecord;
import java.util.Collections;
import java.util.Iterator;
import android.media.AudioManager;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.logic.SettingLogic;
import com.baidu.hi.utils.UIEvent;
import com.baidu.hi.voice.channel.AddMemberResponse;
import com.baidu.hi.voice.entities.ManageEntity;
import com.baidu.hi.voip.VoipContext;
import app.multimedia.ConferenceCall;
import app.multimedia.ManageState;
import app.db.FriendsDao;
import cyleza.CyleZaLogic;
import androidx.annotation.Nullable;
import com.baidu.hi.logic.ServerTimeSync;
import com.baidu.hi.voice.otto.VideoManageEvent;
import app.meeting.state2.VideoCallState;
import app.multimedia.MediaStatus;
import app.multimedia.RequestState;
import app.util3.OttoBusUtil;
import app.voice.request.CreateGroupEntity;
import app.voice.request.JoinRecordEntity;
import android.os.SystemClock;
import com.baidu.hi.cache.FriendCache;
import com.baidu.hi.logic.anonymous.AnonymousJoinConfLogic;
import com.baidu.hi.voice.utils.SpilVoipConstant;
import com.baidu.hi.voice.utils.VoiceDaemonService;
import conference.video.FlutterCallLogic;
import app.live.logic.LiveExceptionLogic;
import app.multimedia.ConferenceDetail;
import com.baidu.hi.voice.record.entity.PhoneEntity;
import com.baidu.hi.voice.entities.SdkNetStatus;
import app.booking.BookingMeetingLogic;
import meeting2.ConfSettingLogic;
import app.response.ContactQueryResponse;
import app.multimedia.ManageNotify;
import app.multimedia.ManageResult;
import app.multimedia.StatusFlags;
import voip.search.VoipSearchLogic;
import com.baidu.hi.eapp.logic.CorpLogic;
import app.meeting.state2.FeedbackManageBean;
import app.multimedia.CallEventNotify;
import app.multimedia.InviteNotify;
import app.multimedia.RejectNotify;
import app.multimedia.SwitchState;
import meeting2.InterviewLogic;
import java.util.Arrays;
import com.baidu.speech.spil.sdk.comm.CallStrategyType;
import com.baidu.speech.spil.sdk.comm.CalleeStrategyInfo;
import app.multimedia.MemberRecord;
import app.meeting.state2.RegisterEntity;
import app.voice.request.CallEvent;
import request.CallQueryRequest;
import request.CreateSingleEntity;
import app.meeting.state2.UserInfo2;
import app.meeting.MeetingChatManager;
import app.voice.request.PhoneEntity2;
import live.model.ConferenceInfo;
import java.lang.annotation.Retention;
import com.baidu.hi.search.entity.json.MeetingItemsJsonEntity;
import java.lang.annotation.RetentionPolicy;

/**
 * 电话集中处理器,核心类
 */

@SuppressWarnings("WeakerAccess")
public class CallInteractor implements CallControl, ConferenceListener, SpilVoiceModule.CallCallback {

    /**
     * 回调监听器
     */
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

    /**
     * Follows onMemberLeave with role 15 for a conference found ended while offline: that leave
     * only hung up the sdk, so the current call is ended here as one removed by the admin.
     */
    public void startRecordAfterJoin() {
        Call call = currentCall;
        if (call != null) {
            hangup(call.getCallKind(), 15, true, 15, "hangup kick out by admin", false);
        }
    }

    public void closeCall(long callId) {
        Call call = currentCall;
        if (call != null && call.getCallId() == callId) {
            leaveCall(call.getCallKind(), call.isMultiCall() ? 2 : 1, true, false);
        }
    }

    @Override
    public void setCallReporter(CallProtocolChannel reporter) {
        callReporter = reporter;
    }

    public class PasswordResponseHandler extends AbstractCallHandler {

        public final boolean isRing;
        public final String password;

        public final boolean isOrderConf;

        public PasswordResponseHandler(final int requestSeq, final String password,
                                       final boolean isRing,
                                       final boolean isOrderConf) {
            super(requestSeq);
            this.isRing = isRing;
            this.password = password;
            this.isOrderConf = isOrderConf;
        }

        @Override
        public void handle(final ConferenceManager response) {
            if (!matchesSeq(response.seq)) {
                VoipFacade.logCallNotice("CallInteractor", response.seq + "---" + this.seq);
                return;
            }

            // The password and both flags from the request are passed through with the reply.
            ThreadDispatcher.getInstance().cancelWorkMessages(40);
            callListener.onMemberNotice(response, password, isRing, isOrderConf);
            createResponseListeners.remove(PasswordResponseHandler.this);
        }
    }

    public class DelegatingResponseHandler extends AbstractCallHandler {
        public final BookingMeetingLogic.OngoingConferenceListener callback;

        public DelegatingResponseHandler(int seq, BookingMeetingLogic.OngoingConferenceListener callback) {
            super(seq);
            this.callback = callback;
        }

        @Override
        public void handle(ConferenceManager response) {
            // A response with another seq is logged and ignored. After a match, the handler
            // removes itself, so the callback runs once.
            if (!matchesSeq(response.seq)) {
                VoipFacade.logCallNotice(TAG,response.seq + "---" + seq);
                return;
            }
            ThreadDispatcher.getInstance().cancelWorkMessages(40);
            callback.onConferenceFound(response);
            createResponseListeners.remove(this);
        }
    }

    //收到batchQuery的结果
    public class BatchConfStateHandler extends CallEventHandler implements BatchQueryListener {
        public final boolean force;
        public final List<Conference> confs;
        public final List<Conference> offlineConfs;

        public BatchConfStateHandler(int seq, boolean needRefresh, List<Conference> onlineConfs, List<Conference> offlineConfs) {
            super(seq);
            this.force = needRefresh;
            this.confs = onlineConfs;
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
                for (Conference queried : response.getConferences()) {
                    for (Conference conf : confs) {
                        if (conf.conferenceId == queried.conferenceId) {
                            conf.meetingStatus = queried.meetingStatus;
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

    /*
     * Drives voice call and conference setup. Requests go out with a sequence number and their answers
     * come back through the listener lists below, where each handler waits for its own sequence.
     */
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
                call.setCallerMember(ConferenceDbProvider.getInstance().getCurrentMember());
                // the call's mode (video or voice), as a call to a known callee gets it
                call.setCallModeCode(request.getMediaType());
                callListener.initCall(call);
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
                scheduleCallHandler(createResponseHandler);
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
     * Matches a response to its request by the seq the request returned.
     */
    public static class CallEventHandler {
        public final int seq;

        public CallEventHandler(int seq) {
            this.seq = seq;
        }

        /**
         * Responses are matched only by exact sequence equality.
         */
        public boolean matchesSeq(int otherSeq) {
            return seq == otherSeq;
        }
    }

    public interface AllocListener {
        void onEvent(QueryIdAllocResponse response);
    }

    /**
     * 通知监听器
     */
    public interface ConferenceEventListener {
        void onConferenceEvent(ConferenceMemberResponse response);
    }

    public abstract static class EventHandler {
        public EventHandler() {
        }

        public abstract void handle(SyncKeyNotify notify);
    }

    /**
     * Base for handlers tied to one request seq that receive the conference manager response
     * through onError.
     */
    public abstract static class AbstractCallHandler extends CallEventHandler {
        public AbstractCallHandler(int seq) {
            super(seq);
        }

        /**
         * 这里需要基于自身类型实现不同的后续处理；
         */
        public abstract void handle(ConferenceManager notify);
    }

    /**
     * 查询 id 分配后发起双人通话；
     */
    public class QueryIdAllocCallback extends CallEventHandler implements AllocListener {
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

    public interface CallResponseListener {
        void onContactQuery(MemberSelection response);
    }

    /*
     * Handles the current call's conference-creation result, in-call management notifications and
     * kickouts from another platform. All state changes go through currentCall and callListener.
     */
    @Override
    public boolean hasMemberUpdate(IncomingNotify inCallingCall) {
        if (pendingIncomingCall == null){
            pendingIncomingCall = inCallingCall;
            return true;
        } else {
            if (inCallingCall == null){
                pendingIncomingCall = null;
            }
            return false;
        }
    }

    /**
     * On an outgoing response, fills the call, marks it CONNECTED and starts the SDK call.
     * Otherwise it blocks the calling thread for one second and then maps the mode to a pending
     * state and report. Modes 52 and the guarded 61 return early without calling finishCall.
     */
    public final void handleCreateConferenceResponse(Call call, CallInfo response) {
        if (response.isOutgoing()) {
            if (response.hasActiveMember()){
                Utils.shortToast(R.string.invite_meeting_device_tips);
            }
            autoJoin = true;
            call.setCallSubType(response.getMaxMembers());
            call.setCallId(response.getConferenceId());
            call.setSlotCode(response.getConferenceName());
            call.setNetworkType(response.getOnlineCount());
            call.setState(Call.State.CONNECTED);
            call.setRecording(response.isRecording());
            call.setCallState(response.getCorpId());

            final ConferenceMember selfMember = response.getSelfMember();
            final ConferenceMember hostMember = response.getHostMember();
            // The host member copies the self member's role and client version before onRefresh,
            // so listeners already see them.
            hostMember.setRole(selfMember.getRole());
            hostMember.clientVersion = selfMember.clientVersion;
            callListener.onRefresh(); //todo: send an non-intermediate event

            // A self member whose versionState is not -1 is applied at once with the host's
            // sortRank. Otherwise a refresh and a TerminalStateHandler are set up, but only when
            // the other member's status change time is 1.
            if (selfMember.versionState != -1){
                selfMember.sortRank = hostMember.sortRank;
                applyJoinedMember(selfMember);
            } else if (call.getOtherMember().getStatusChangeTime() == 1){
                // Serial delayed task tagged 44. It fires after waitCallingReceiptTimeout.
                ThreadDispatcher.getInstance().postSerialDelayedWhat(()->{
                    refreshConference();
                },44, VoiceConstant.waitCallingReceiptTimeout);
                int index = this.queryContact(response.getHostMember().imid);
                memberQueryHandlers.add(new TerminalStateHandler(index));
            }
            // Posted on every outgoing success, whatever branch ran above. muteAll runs 10000 ms
            // later under tag 46.
            ThreadDispatcher.getInstance().postSerialDelayedWhat(()->{notifyNoStateLongTimeB();},46,10000L);
            // Stays an empty array unless the call is recording, and that empty key is what
            // sdkMakeCall receives.
            byte [] key = new byte[]{};
            if (call.isRecording()){
                key = End2EndEncryptUtils.generateSymmetricKey();
                // Stored before sdkMakeCall, so the key is in the map by the time the SDK call
                // starts.
                encryptKeys.put(call.getCallId(), End2EndEncryptUtils.bytesToHex(key));
            }
            sdkMakeCall(response.getSceneType(),key,response.getTag());
        } else {
            // Wait briefly before handling the failure
            try {
                // The one-second wait lets a call that turned ACTIVE in the meantime be spotted
                // below and left alone.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if(call.getState() == Call.State.ACTIVE){
                VoipFacade.logCallNotice(CallInteractor.TAG, "ignore create double conf failed, current call is active cid=" + call.getCallId());
                return;
            }
            int mode = response.getMode();
            // A 61 that arrives while a different live call exists (non-zero id, not DISCONNECTED,
            // other conference id) is ignored outright. With no such call it falls through to the
            // 61 branch below, which ends the call.
            if(mode == 61){
                if(call.getCallId() != 0 && call.getState() != Call.State.DISCONNECTED && call.getCallId() != response.getConferenceId()) {
                    VoipFacade.logCallNotice(CallInteractor.TAG, "create double conf while has a call.");
                    return;
                }
            }
            // 52 does not end the call. It marks it INVALID and asks again with the conference id
            // value and the same encrypt flag, returning before autoJoin and finishCall are
            // touched.
            if (mode == 52) {
                call.setState(Call.State.INVALID);
                VoipFacade.logCallNotice(CallInteractor.TAG, "create double conf response error: RESPONSE_ERROR_MEETING_ON");
                CreateDoubleEntity createDoubleEntity = new CreateDoubleEntity(call.getConferenceIdValue());
                createDoubleEntity.setEncrypt(response.isRecording());
                requestInfo(createDoubleEntity);
                return;
            }
            // Every mode reaching here ends the call. A mode not listed below still disconnects
            // and finishes, but leaves the pending state and report as they were.
            autoJoin = false;
            call.setState(Call.State.DISCONNECTED);
            // For each listed mode, the pending state and error code both equal the mode. Category
            // 4 covers 51, 55, 56, 57-61 and 70, and category 5 covers 63-68.
            if (mode == 51){
                VoipFacade.logCallNotice(CallInteractor.TAG, "create double conf response error: RESPONSE_PROTOCOL_ERROR");
                call.setPendingState(51);
                call.getReport().setCategory(4);
                call.getReport().setErrorCode(51);
                call.getReport().setErrorMessage("create double conf response error: RESPONSE_PROTOCOL_ERROR");
            } else if (mode == 55){
                VoipFacade.logCallNotice(CallInteractor.TAG, "create double conf response error: RESPONSE_ERROR_LOGIC_PRO_FAIL");
                call.setPendingState(55);
                call.getReport().setCategory(4);
                call.getReport().setErrorCode(55);
                call.getReport().setErrorMessage("create double conf response error: RESPONSE_ERROR_LOGIC_PRO_FAIL");
            } else if (mode == 56){
                VoipFacade.logCallNotice(CallInteractor.TAG, "create double conf response error: RESPONSE_ERROR_ALL_FAIL");
                final ConferenceMember selfMember = response.getSelfMember();
                final ConferenceMember hostMember = response.getHostMember();
                hostMember.setRole(selfMember.getRole());
                call.setPendingState(56);
                call.getReport().setCategory(4);
                call.getReport().setErrorCode(56);
                call.getReport().setErrorMessage("create double conf response error: RESPONSE_ERROR_ALL_FAIL");
                // The role comes from the self member (copied just above) and refines only the
                // category and message: 1 gives 3, 2 gives 2, 4 gives 14. Any other role keeps
                // category 4, and the error code stays 56.
                if (hostMember.getRole() == 1){
                    call.getReport().setCategory(3);
                    call.getReport().setErrorMessage("all members is offline");
                } else if (hostMember.getRole() == 2){
                    call.getReport().setCategory(2);
                    call.getReport().setErrorMessage("all members is no ability");
                } else if (hostMember.getRole() == 4){
                    call.getReport().setCategory(14);
                    call.getReport().setErrorMessage("all members is pstn busy");
                }
            } else if (mode == 57) {
                //创建双呼时，被叫号码不存在
                VoipFacade.logCallNotice(CallInteractor.TAG, "create double conf response error: RESPONSE_NO_PHONE_NUMBER");
                call.setPendingState(57);
                call.getReport().setCategory(4);
                call.getReport().setErrorCode(57);
                call.getReport().setErrorMessage("create double conf response error: RESPONSE_NO_PHONE_NUMBER");
            } else if (mode == 58) {
                //创建双呼时，被叫号码错误
                VoipFacade.logCallNotice(CallInteractor.TAG, "create double conf response error: RESPONSE_NUMBER_ERROR");
                call.setPendingState(58);
                call.getReport().setCategory(4);
                call.getReport().setErrorCode(58);
                call.getReport().setErrorMessage("create double conf response error: RESPONSE_NUMBER_ERROR");
            } else if (mode == 59) {
                //创建双呼时，被叫号码禁止呼出
                VoipFacade.logCallNotice(CallInteractor.TAG, "create double conf response error: RESPONSE_NUMBER_FORBIDDEN_DAIL");
                call.setPendingState(59);
                call.getReport().setCategory(4);
                call.getReport().setErrorCode(59);
                call.getReport().setErrorMessage("create double conf response error: RESPONSE_NUMBER_FORBIDDEN_DAIL");
            } else if (mode == 60) {
                //创建双呼时，被叫号码不允许拨打国际长途
                VoipFacade.logCallNotice(CallInteractor.TAG, "create double conf response error: RESPONSE_NUMBER_FORBIDDEN_INTERNATIONAL");
                call.setPendingState(60);
                call.getReport().setCategory(4);
                call.getReport().setErrorCode(60);
                call.getReport().setErrorMessage("create double conf response error: RESPONSE_NUMBER_FORBIDDEN_INTERNATIONAL");
            } else if (mode == 61) {
                VoipFacade.logCallNotice(CallInteractor.TAG, "create double conf response error: RESPONSE_FORBIDDEN_CREATE");
                call.setPendingState(61);
                call.getReport().setCategory(4);
                call.getReport().setErrorCode(61);
                call.getReport().setErrorMessage("create double conf response error: RESPONSE_FORBIDDEN_CREATE");
            } else if (mode == 63) {
                VoipFacade.logCallNotice(CallInteractor.TAG, "create double conf response error: RESPONSE_SERVER_TIMEOUT");
                call.setPendingState(63);
                call.getReport().setCategory(5);
                call.getReport().setErrorCode(63);
                call.getReport().setErrorMessage("create double conf response error: RESPONSE_SERVER_TIMEOUT");
            } else if (mode == 64) {
                VoipFacade.logCallNotice(CallInteractor.TAG, "create double conf response error: RESPONSE_VOICE_SERVER_ERROR");
                call.setPendingState(64);
                call.getReport().setCategory(5);
                call.getReport().setErrorCode(64);
                call.getReport().setErrorMessage("create double conf response error: RESPONSE_VOICE_SERVER_ERROR");
            } else if (mode == 65) {
                VoipFacade.logCallNotice(CallInteractor.TAG, "create double conf response error: RESPONSE_SERVER_ERROR");
                call.setPendingState(65);
                call.getReport().setCategory(5);
                call.getReport().setErrorCode(65);
                call.getReport().setErrorMessage("create double conf response error: RESPONSE_SERVER_ERROR");
            } else if(mode == 66){
                VoipFacade.logCallNotice(CallInteractor.TAG, "create double conf response error: RESPONSE_CONNECT_VOICE_SERVER_ERROR");
                call.setPendingState(66);
                call.getReport().setCategory(5);
                call.getReport().setErrorCode(66);
                call.getReport().setErrorMessage("create double conf response error: RESPONSE_CONNECT_VOICE_SERVER_ERROR");
            } else if(mode == 67){
                VoipFacade.logCallNotice(CallInteractor.TAG, "create double conf response error: RESPONSE_ACCESS_REDIS_ERROR");
                call.setPendingState(67);
                call.getReport().setCategory(5);
                call.getReport().setErrorCode(67);
                call.getReport().setErrorMessage("create double conf response error: RESPONSE_ACCESS_REDIS_ERROR");
            } else if (mode == 70){
                //用户版本过低，创建双呼失败
                VoipFacade.logCallNotice(CallInteractor.TAG, "create double conf response error: RESPONSE_LOW_VERSION");
                call.setPendingState(70);
                call.getReport().setCategory(4);
                call.getReport().setErrorCode(70);
                call.getReport().setErrorMessage("create double conf response error: RESPONSE_LOW_VERSION");
            } else if (mode == 68) {
                //除了以上错误情况，以其他错误，创建双呼失败
                VoipFacade.logCallNotice(CallInteractor.TAG, "create double conf response error: RESPONSE_ERROR_UNKNOWN");
                call.setPendingState(68);
                call.getReport().setCategory(5);
                call.getReport().setErrorCode(68);
                call.getReport().setErrorMessage("create double conf response error: RESPONSE_ERROR_UNKNOWN");
            }
            // Refresh runs before finishCall, so listeners see DISCONNECTED and the report while
            // the call is still being torn down.
            callListener.onRefresh();
            finishCall(call);
        }
    }

    @Override
    public synchronized void onKeepAliveResult(ManageState data) {
        VoipFacade.logCallNotice(TAG, "onManageNotify:" + data.getAction());
        // Only these eight actions carry no member entities. Any other action with null or empty
        // entities is dropped before any state changes.
        if (!data.getAction().equals("lock_conf") && !data.getAction().equals("unlock_conf")
                && !data.getAction().equals("start_watermark") && !data.getAction().equals("stop_watermark")&& !data.getAction().equals("start_record")
                && !data.getAction().equals("stop_record") && !data.getAction().equals("trans_meeting") && !data.getAction().equals("set_mute_level")) {
            if (data.getEntities() == null || data.getEntities().isEmpty()) {
                return;
            }
        }
        // Reads the volatile field once so every step below works on the same call.
        Call call = currentCall;
        // Runs even when there is no current call, before the null check.
        onManageMemberResponse(call, data);
        // Also done before the null check, so the name change is still announced with no current
        // call.
        if ("trans_meeting".equals(data.getAction()) || "start_record".equals(data.getAction())) {
            notifyConfNameChange(data.getTimestamp(), data.getMessage(), true);
        }
        if (call == null) {
            handleMemberCancelOrRemove(data);
            return;
        }

        String tag = data.getMessage();
        // Only a non-empty, different message replaces the source tag.
        if (!TextUtils.isEmpty(tag) && !tag.equals(call.getSourceTag())) {
            call.setSourceTag(tag);
        }

        switch (data.getAction()) {
            case "mute":
            case "unmute":
                boolean muteAll = false;
                // Matches on call id. A notification for another cid (a second incoming call) is
                // logged and dropped, and the return also skips the final onShow.
                if (call.getCallId() != data.getTimestamp()) {
                    VoipFacade.logCallNotice(TAG, "二路来电 被静音/取消");
                    return;
                }
                for (final ManageEntity entity : data.getEntities()) {
                    // Only status 0 or 6 is applied.
                    if (!((entity.getStatusCode() == 0) || (entity.getStatusCode() == 6))) {
                        continue;
                    }
                    // Set by any entity with an accepted status, even if the member is missing or
                    // the policy check fails below.
                    muteAll = true;
                    ConferenceMember member = call.getMemberById(entity.getSequence());


                    // With a status_seq (kept as the retry count), callPolicy.checkMicStatus must find it newer.
                    // Without one, it is applied directly.
                    if((member != null)
                            && (!data.hasRetryCount() || callPolicy.checkMicStatus(call.getCallId(),member.imid, (int) data.getRetryCount(), data.getActionCode()))) {
                        member.setMuteState(data.getActionCode());

                        if (entity.getSequence() == memberManager.getCurrentMember().imid) {
                            VoipFacade.logCallNotice(TAG, "我被主叫操作麦克风了:" + data.getAction());
                            if (callListener != null) {
                                // 1 for mute, 100 for unmute.
                                callListener.onMuteTypeChanged(true, "mute".equals(data.getAction()) ? 1 : 100);
                            }
                        } else {
                            VoipFacade.logCallNotice(TAG, "别人麦克风状态变了:" + data.getAction());
                        }
                        if (call.isSpecialMode() && callListener != null) {
                            callListener.onVideoMicStateChange(member, data.getAction());
                        }
                    }
                }
                if (call.isSpecialMode() && muteAll) {
                    OttoBusUtil.postAsync(new VideoManageEvent(data.getAction()));
                }
                break;
            case "mute_video":
            case "unmute_video":
                if (call.getCallId() != data.getTimestamp()) {

                    VoipFacade.logCallNotice(TAG, "二路来电 被关闭/打开摄像头");
                    return;
                }
                for (final ManageEntity entity : data.getEntities()) {
                    if (!((entity.getStatusCode() == 0) || (entity.getStatusCode() == 6))) {
                        continue;
                    }
                    final ConferenceMember member = call.getMemberById(entity.getSequence());
                    if((member != null)
                            && (!data.hasRetryCount() || callPolicy.checkCameraStatus(call.getCallId(),member.imid, (int) data.getRetryCount(), data.getActionCode()))) {
                        member.setMuteMode(data.getActionCode());
                        if (entity.getSequence() == memberManager.getCurrentMember().imid) {
                            VoipFacade.logCallNotice(TAG, "我被主叫操作摄像头了:" + data.getAction());
                        } else {
                            VoipFacade.logCallNotice(TAG, "别人主叫操作摄像头了:" + data.getAction());
                        }
                        callListener.onVideoCameraStateChange(member, data.getAction());
                        OttoBusUtil.postAsync(new VideoManageEvent(data.getAction()));
                    }
                }
                // Returns rather than breaks, so camera changes never reach the final onShow.
                return;
            case "cancel_add":
                for (final ManageEntity entity : data.getEntities()) {
                    // The cid check sits inside the loop, so on a mismatch the first entity
                    // decides and the method returns. resetMembers runs only when the pending
                    // incoming call has this cid and the entity is the current user.
                    if (call.getCallId() != data.getTimestamp()) {
                        IncomingNotify incoming = pendingIncomingCall;
                        if (incoming != null
                                && incoming.getCid() == data.getTimestamp()
                                && entity.getSequence() == memberManager.getCurrentMember().imid) {
                            VoipFacade.logCallNotice(TAG, "二路来电 canceladd自己");
                            releasePendingQuery(false);
                        }
                        return;
                    }
                    // Only status 0 goes on past this point.
                    if (entity.getStatusCode() != 0) {
                        continue;
                    }

                    // Dropped from memberIdSet before deciding whether the entity is the current
                    // user.
                    call.memberIdSet.remove(entity.getSequence());

                    if (entity.getSequence() == memberManager.getCurrentMember().imid) {
                        //呼叫的是我
                        if (call.getState() == Call.State.INCOMING) {
                            VoipFacade.logCallNotice(TAG, "我被移除呼叫了，不能响铃了");
                            call.setState(Call.State.DISCONNECTED);
                            call.setPendingState(6);
                            if (callListener != null) {
                                callListener.onRefresh();
                            }
                            finishCall(call);
                        }
                    } else {
                        //呼叫的是其它人
                        ConferenceMember member = null;
                        for(ConferenceMember pendingMember : call.getPendingMembers()) {
                            if(pendingMember.imid == entity.getSequence()) {
                                member = pendingMember;
                                break;
                            }
                        }

                        if (member != null) {
                            //移除呼叫成功
                            VoipFacade.logCallNotice(TAG, "移除呼叫成功:" + entity.getStatusCode());
                            if (entity.getStatusCode() == 0) {
                                // 1000 marks a pending member whose invitation was cancelled.
                                member.setCallState(1000);
                            } else if (entity.getStatusCode() == 4) {
                                member.setCallState(4);
                            }
                        }
                    }
                    if (call.isSpecialMode()) {
                        OttoBusUtil.postAsync(new VideoManageEvent(data.getAction()));
                    }
                }
                break;
            case "lock_conf":
            case "unlock_conf":
                final boolean toLock = data.getAction().equals("lock_conf");
                processDoubleLock(data, toLock);
                ConfSettingLogic.getInstance().refreshConfSetting();
                break;
            case "set_co_admin":
                updateCoAdmin(data, true);
                break;
            case "remove_co_admin":
                updateCoAdmin(data, false);
                break;
            case "trans_admin":
                processAdminChange(data);
                break;
            case "remove_member":
                for (final ManageEntity entity : data.getEntities()) {
                    if (call.getCallId() != data.getTimestamp()) {
                        IncomingNotify incoming = pendingIncomingCall;
                        if (incoming != null
                                && incoming.getCid() == data.getTimestamp()
                                && entity.getSequence() == memberManager.getCurrentMember().imid) {
                            VoipFacade.logCallNotice(TAG, "二路来电 自己被移除");
                            releasePendingQuery(false);
                        }
                        return;
                    }
                    if (entity.getStatusCode() == 0) {
                        // With a status_seq (kept as the retry count), callPolicy.checkNotify can skip single entities.
                        if(data.hasRetryCount() && !callPolicy.checkNotify(data.getTimestamp(), entity.getSequence(), (int) data.getRetryCount(), entity)){
                            continue;
                        }

                        call.memberIdSet.remove(entity.getSequence());

                        if (entity.getSequence() == memberManager.getCurrentMember().imid) {
                            //呼叫的是我
                            CyleZaLogic.processHasBeenRemovedCallEvent(data , SystemClock.elapsedRealtime() - call.getStartTime() , call.getCurrentCallMode());
                            VoipFacade.logCallNotice(TAG, "我被T了");
                            releaseCall();
                            // Leaves the entity loop, so later entities are not handled once the
                            // current user is removed. Control still reaches the final onShow
                            // check.
                            break;
                        } else {
                            //呼叫的是其它人
                            for (final ConferenceMember invitee : call.getInvitedMembers()) {
                                if (invitee.imid == entity.getSequence()) {
                                    call.getInvitedMembers().remove(invitee);
                                    break;
                                }
                            }

                            ConferenceMember member = call.getMemberById(entity.getSequence());
                            if (member != null) {
                                VoipFacade.logCallNotice(TAG, "别人被T了，我要改它的状态");
                                call.getPendingMembers().remove(member);
                                call.removeOutgoingMember(member);
                                if (call.isMeetingSource()) {
                                    if (InterviewLogic.needInterviewJumpPage()) {
                                        InterviewLogic.sortConferenceMembers();
                                    }
                                }
                                if (callListener != null)
                                     callListener.onMemberMuted(member);

                                VoipFacade.logDebug(TAG, "onManageNotify::  mCall.getMultiMembersCount():" + call.countOtherMembers());
                                //强制变为单呼
                                if (call.countOtherMembers() == 1 && callListener != null) {
                                    call.setDoubleCall(true);
                                    callListener.onMultiChangeToDoubleCall();
                                }
                            }
                        }
                    }
                    if(call.isSpecialMode()){
                        OttoBusUtil.postAsync(new VideoManageEvent(data.getAction()));
                    }
                }
                break;
            case "start_watermark":
                if (callListener != null) {
                    callListener.onWatermarkStatusChange(true);
                }
                break;
            case "stop_watermark":
                if (callListener != null) {
                    callListener.onWatermarkStatusChange(false);
                }
                break;
            case "start_record":
            case "stop_record":
                boolean received = false;
                boolean forceUpdate = false;
                if ("start_record".equals(data.getAction())) {
                    // Only start_record can force onReset, and only for calls that are not
                    // single-role with an active group call.
                    forceUpdate = (!call.isSingleRole()) && call.isGroupCallActive();
                    call.setCallState(1);
                    call.setSharedMeeting(true);
                    call.setRole(data.getCode());
                    // finished is true only for auto_ai_record and is always cleared on stop.
                    call.finished = "auto_ai_record".equals(data.getText());
                    // An empty reason defaults to audio_recording on both start and stop.
                    if (TextUtils.isEmpty(data.getReason()))
                        call.setRecordingType("audio_recording");
                    else
                        call.setRecordingType(data.getReason());
                    received = true;
                } else {
                    call.setCallState(0);
                    call.finished = false;
                    if (TextUtils.isEmpty(data.getReason()))
                        call.setRecordingType("audio_recording");
                    else
                        call.setRecordingType(data.getReason());
                }

                if (callListener != null) {
                    callListener.onRecordingChange(received, data.getTime());
                    if (forceUpdate){
                        callListener.onReset();
                    }
                }
                // AI auto-fill is only changed on start, and mode 1 turns it on.
                if (received) {
                    JaldeNiaPresenter.getInstance().setAiRecordAutoFill(data.getMode() == 1);
                }
                break;
            case "trans_pstn":
                if (data.getEntities() == null)
                    break;

                if (call.getCallId() != data.getTimestamp()) {
                    VoipFacade.logCallNotice(TAG, "二路来电 被转呼");
                    return;
                }
                final List<ConferenceMember> aliveMembers = new ArrayList<>();
                for (final ManageEntity entity : data.getEntities()) {
                    if (!(entity.getStatusCode() == 0)) {
                        continue;
                    }
                    // A matching pending member gets versionState and phoneKey from the entity,
                    // and is queued for the second round.
                    for (final ConferenceMember invitee : call.getPendingMembers()) {
                        if (invitee.imid == entity.getSequence()) {
                            //登记协议版本
                            invitee.versionState = entity.getResultCode();
                            invitee.phoneKey = entity.getDetail();
                            aliveMembers.add(invitee);
                        }
                    }
                }

                // Without the applied flag, the details above are kept but nobody is called again.
                if (!data.isApplied()) {
                    break;
                }
                //开始第二轮呼叫
                final CallStrategyType[] subTotalType = new CallStrategyType[]{
                        new CallStrategyType(3, 0)
                };

                final CalleeStrategyInfo[] calleeStrategy = new CalleeStrategyInfo[]{
                        new CalleeStrategyInfo(subTotalType, 1)
                };
                // Each invitee is invited and then called separately, as a one-user array. A blank
                // phone key is sent as an empty string.
                for (final ConferenceMember invitee : aliveMembers) {
                    final String userId = String.valueOf(invitee.imid);
                    final String userPhone = StringCheckUtils.isNotBlank(invitee.phoneKey) ? invitee.phoneKey : "";
                    final UserInfo[] users = new UserInfo[]{new UserInfo(userId, userPhone)};
                    callManager.inviteUsers(call.getVideoQuality(), call.getStatusInfo(), users);
                    VoipFacade.logCallNotice(TAG, "sdkKickParty:userName" + users[0].getUserName() + users[0].getUserPhoneNum());
                    callManager.callUsers(call.getVideoQuality(), call.buildInviteMsg(invitee), users, calleeStrategy, 1);
                    VoipFacade.logCallNotice(TAG, "sdkAddParty:userName" + users[0].getUserName() + users[0].getUserPhoneNum());
                }
                break;
            case "trans_meeting":
                markSharedMeeting(data.getTimestamp(), tag);
                break;
            case "set_mute_level":
                call.callSetting.muteLevel = data.getLevel();
                ConfSettingLogic.getInstance().refreshConfSetting();
                break;
            default:
                break;
        }

        // Shown for multi calls or single-role calls, except after trans_admin. Branches that
        // returned early never get here.
        if(callListener != null && ((call.getCallType() == Call.CallType.MULTI) || call.isSingleRole())
                && !data.getAction().equals("trans_admin")){
            callListener.onShow();
        }
    }

    /**
     * Ignored unless a current call exists with this cid.
     */
    public final void handleOtherPlatformKickout(long cid, boolean force) {
        final Call call = currentCall;
        if (call == null || call.getCallId() != cid) {
            return;
        }

        // Captures the call, so the delayed stats update runs 2000 ms later on the serial
        // dispatcher, after the call is marked DISCONNECTED.
        ThreadDispatcher.getInstance().postSerialDelayed(()->{refreshCallState(call);},2000L);
        call.setState(Call.State.DISCONNECTED);
        // The report failure is 18/303, and the pending state below uses the same 303.
        call.getReport().setFailure(18,303,"Other platform kickout");
        call.setPendingState(303);

        callListener.onRefresh();
        finishCall(call);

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
                    member.imid = friend.imId;
                    member.baiduId = friend.baiduId;
                    member.nickname = friend.nickName;
                    members.add(member);
                }
            }
            CallInteractor.this.createMultiConf(request, members);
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
                                     final boolean encrypted,
                                     final int joinMode,
                                     final boolean videoEnabled) {
            this.confKey = key;
            this.mediaType = mediaType;
            this.callMode = callMode;
            this.callFlags = callFlags;
            this.role = role;
            this.call = call;
            this.encrypted = encrypted;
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
                            CallInteractor.this::onJoinKeyQueryTimeout,
                            62,
                            End2EndEncryptUtils.syncKeyReqTimeoutMs
                    );
                    // Returning here keeps this handler registered, so it can receive the notify
                    // for the new sync id. It is removed only after a join or a final failure.
                    return;
                }
                // No retries are left, so the join fails now and the handler is removed below.
                onJoinKeyQueryTimeout();
            }
            eventHandlers.remove(EncryptedIncomingCall.this);
        }
    }

    /**
     * Turns allocated phone ids and contact ids into members for a multi conference.
     */
    public class GroupMemberInfoHandler
            extends CallEventHandler
            implements AllocListener {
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
                final int expectedSeq = queryContacts(needs);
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
                    call.sequenceGenerator.setShareData(pstnMember.deviceId);
                } else {
                    // With no PSTN member in the response, the flag and id are reset to false and
                    // 0, so a member that left does not linger on the call.
                    call.setPstnCall(false);
                    call.setLastSeenTime(0L);
                }
                final ConferenceMember screenMember = response.findWhiteboardMember();
                if (screenMember != null) {
                    call.mediaController.parseShareData(screenMember.deviceId);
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

                    if (call.isMeetingSource() && InterviewLogic.needInterviewJumpPage()) {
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
                            syncAudioState();
                        }
                        if (!ConferenceMember.isMuteOnly(currentMember.getMuteMode())) {
                            VoipFacade.logCallNotice(TAG, "notify local camera state after refresh member");
                            syncVideoState();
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
                                ThreadDispatcher.getInstance().postSerialDelayedWhat(this::retryJoin, 44, VoiceConstant.voipForwardPstnWaitTimeout);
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

    //创建呼叫成员回调处理类
    public class ConfInviteCallback extends CallEventHandler implements ConferenceEventListener {
    public final long callId;

    public ConfInviteCallback(int seq, long callId) {
      super(seq);
      this.callId = callId;
    }

    @Override
    public void onConferenceEvent(ConferenceMemberResponse response) {
      if (!matchesSeq(response.seq)) {
        LogUtil.i("CallInteractor", response.seq + "---" + seq);
        return;
      }
      // Unregisters before handling. Listeners hear only self-muted responses, but message 38 is
      // cancelled for any matching response.
      memberListeners.remove(this);

      ThreadDispatcher.getInstance().cancelWorkMessages(38);
      if (response.isSelfMuted()) {
        callListener.onMediaEvent(callId, response);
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
                    mCurrentCall.sequenceGenerator.setShareData(shareMember.deviceId);
                } else {
                    mCurrentCall.setPstnCall(false);
                    mCurrentCall.setLastSeenTime(0L);
                }
                ConferenceMember whiteBoardMember = callback.findWhiteboardMember();
                // The whiteboard fields are set or reset in the same way as the share fields
                // above.
                if (whiteBoardMember != null) {
                    mCurrentCall.mediaController.parseShareData(whiteBoardMember.deviceId);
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

                    if (mCurrentCall.isMeetingSource() && InterviewLogic.needInterviewJumpPage()) {
                        InterviewLogic.sortConferenceMembers();
                    }
                    onSdkPartySequenceChange();
                    refreshWithMembers(callback.getMembers());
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

    @Override
    public int placeVoipCall(CallEvent event) {
        // The seq from startCall ties the reply to the handler below. The method returns 0
        // whatever seq was issued, and message 38 fires onCallTimeout after 15 s unless a matching
        // event cancels it.
        int seq = queryConfMember(event.getCallType(), event.getFromId(), event.getToId(), event.getContent(), 0, 100, 0L, 0);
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
        callReporter.sendSystemMessage(entity);
    }

    @Override
    public void onCallQuery(CallQueryRequest request) {
        callReporter.queryCallInfo(request.getCallId(), request.getUserId(), request.getContent());
    }

    @Override
    public void release() {
        releasePendingQuery(false);
    }

    public final int applyMediaState(int type, int value, boolean enabled) {
        callReporter.notifyMediaStatus(new VoiceRecord(type, value, String.valueOf(enabled)));
        return STATE_IDLE;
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
        queryContactsWithMeeting(entity.getContacts(), () -> createDoubleWithContacts(entity));
    }

    public final void scheduleCreateOp(final CreateMultiEntity entity) {
        queryContactsWithMeeting(entity.getContacts(), () -> createMultiWithContacts(entity));
    }

    @Nullable
    public IncomingNotify getCallSession() {
        return pendingIncomingCall;
    }

    //对端接受回调处理类
    public class CallAcceptCallback extends AbstractCallHandler {
        public final CreateDoubleEntity request;

        public CallAcceptCallback(int seq, CreateDoubleEntity request) {
            super(seq);
            this.request = request;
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

    /**
     * Like GroupMemberInfoHandler, but ends in addMembers on an existing conference.
     */
    public class MemberInfoHandler
            extends CallEventHandler
            implements AllocListener {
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
            applyMeetingInfo(request.getContacts(), members);

            if (!needs.isEmpty()) {
                final int expectedSeq = queryContacts(needs);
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
     * Handles a member-add notify for the current call or an incoming one. The bar entity is
     * updated before any early return, so it reflects every notify, even those dropped below.
     */
    @Override
    public synchronized void onCancelNotify(CallState notify) {
        VoipFacade.logCallNotice(TAG, "onAddMemberNotify");
        updateBarEntity(notify.getCid(), notify.getCount(), notify.getIndex(), BarEntityUpdateInfo.ACTION.ADD_MEMBER,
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
            queryContact(notify.getMember().imid);
        }

        // Auto-retry notifies for a non-double call re-invite members. Each pending member is
        // matched to the call's own list by imId, and the first match gets the notify's platform
        // data.
        if ((call != null) && notify.isAutoRetry()
                && notify.getType() != Call.CallType.DOUBLE) {
            List< Long > memberIds = new ArrayList<>();
            List< ConferenceMember > tempTnfos = new ArrayList<>();
            List< ConferenceMember > members = notify.getPendingMembers();
            List< ConferenceMember > originals = call.getMembers();
            for (ConferenceMember member : members) {
                for (ConferenceMember original : originals) {
                    if (original.imid == member.imid) {
                        original.extInfo = member.extInfo;
                        original.platform = member.platform;
                        original.clientVersion = member.clientVersion;
                        // Only invite states 0 and 3 that are not cancelled are re-invited. Their
                        // invite time is reset so the timeout counts from now.
                        if (member.getInviteState() == 0 || member.getInviteState() == 3) {
                            if (!member.isCanceled()) {
                                memberIds.add(member.imid);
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
                refreshWithMembers(members);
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
                            postSerialDelayedWhat(() -> checkMemberJoinTimeout(list), 44, VoiceConstant.voipForwardPstnWaitTimeoutDuo);
                    int seq = queryContacts(memberIds);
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
                member.inviteType = "transfer_invitee";
            }
        }

        // Auto-retry notifies end here unless they upgrade a double call to a multi call.
        if (notify.isAutoRetry() && notify.getType() != Call.CallType.DOUBLE_TO_MULTI) {
            callListener.onRosterUpdated(notify);
            return;
        }
        if (notify.getType() == Call.CallType.MULTI && (call != null)
                && (call.getCallId() == notify.getCid())) {
            call.setCallType(notify.getType());
            // A single remaining member on a fresh (non-retry) multi notify turns the UI from
            // double to multi mode. The view is shown again only if the call is already active.
            if (!notify.isAutoRetry() && call.getMemberCount() == 1) {
                call.setDoubleCall(false);
                callListener.onRosterRefreshed(notify);
                callListener.onDoubleChangeToMultiCall();
                if (call.getState() == Call.State.ACTIVE) {
                    callListener.onShow();
                }
            }
        }
        // A notify for a multi call this client already holds is only a roster change, so no
        // incoming-call handling follows.
        if (call != null && call.getCallType() == Call.CallType.MULTI
                && call.isCallId(notify.getCid())
                && notify.getType() != Call.CallType.DOUBLE_TO_MULTI) {
            callListener.onRosterRefreshed(notify);
            callListener.onRosterUpdated(notify);
            return;
        }
        if (notify.getType() == Call.CallType.MULTI
                || notify.getType() == Call.CallType.DOUBLE_TO_MULTI) {
            addInCallTopic(notify.getConfId(), notify.getCid());
        }
        if (call != null && call.getCallId() == notify.getCid()) {
            call.setLeaderMember(notify.getMember());
        }
        // Upgrading the current double call adopts the notify's conference id and refreshes the
        // current member. The UI is then reset and the roster pushed.
        if (call != null && call.getCallId() == notify.getCid()
                && notify.getType() == Call.CallType.DOUBLE_TO_MULTI) {
            call.setCallType(Call.CallType.MULTI);
            call.setConferenceId(notify.getConfId());
            call.updateMember(call.getCurrentMember());
            callListener.onRosterRefreshed(notify);
            callListener.onDoubleChangeToMultiCall();
            callListener.onRosterUpdated(notify);
            return;
        }

        // Past this point the notify is an invitation, and only notifies that list this user as a
        // pending member go on.
        ConferenceMember self = ConferenceDbProvider.getInstance().getCurrentMember();
        boolean isTarget = false;
        for (ConferenceMember member : notify.getPendingMembers()) {
            if (member.imid == self.imid) {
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
            VoipFacade.logCallNotice(TAG, "Live intercept call, cid = " + notify.getCid());
        } else if (FlutterAbTestLogic.useFlutterLogic()
                && FlutterCallLogic.getInstance().interceptIncomingCall(notify)) {
            pendingIncomingCall = notify;
            VoipFacade.logCallNotice(TAG, "F 会议进行中,拦截来电,"
                    + " cid = " + notify.getCid() + ", MediaType:"
                    + notify.getMediaType());
        } else if (VoiceDaemonService.getCallState() != 0) {
            rejectWithMessage(new SessionLog(notify.getType(),
                                      notify.getConfId(),
                                      notify.getCid(),
                                      2,
                                      2,
                                      notify.getMediaType(),
                                      false));
        } else if ((call != null) && Call.State.isInProgress(call.getState())
                && call.getCallId() != notify.getCid() ) {
            if (pendingIncomingCall == null) {
                String name = notify.getConfName();
                VoipFacade.logCallNotice(TAG, "another incoming call cid:" + notify.getCid() + " name:" + name);
                memberManager.cacheMember(notify.getMember());
                pendingIncomingCall = notify;
                callListener.updateMemberInfo(notify);
            } else {
                VoipFacade.logCallNotice(TAG, "incoming third call, auto reject");
                rejectWithMessage(new SessionLog(notify.getType(),
                                          notify.getConfId(),
                                          notify.getCid(),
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
                setRole(call.getCallKind());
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
                callManager.hangUp(call.getCallIndex(), call.getMsgContext());
            } else {
                callManager.closeChannel(call.getCallIndex(), call.getMsgContext());
            }

            callReporter.cancelCall(call.getMediaType(), video, call.getPeerId(), call.getCallId(), call.getCallTag(), 2);
        }

        if (!call.isVideo() && isTopicInCall(call.getPeerId())) {
            removeInCallTopic(call.getPeerId());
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
        if (request.hasPhoneEntity()) {
            List<PhoneEntity2> phones = new ArrayList<>();
            phones.add(request.getPhoneEntity());
            InCallPresenter.getInstance().setSpeakerOn(false);
            // Grid capacity 11 copies the active grid's rows, depth and columns into the call
            // statistics.
            if (activeCallGroup != null && activeCallGroup.getCapacity() == 11 && call != null) {
                call.getStatistics().setRows(activeCallGroup.getRows());
                call.getStatistics().setDepth(activeCallGroup.getDepth());
                call.getStatistics().setColumns(activeCallGroup.getColumns());
            }

            int seq = this.callReporter.sendMessages(Call.CallType.DOUBLE.getCode(), 0L, phones);
            AllocListener listener = new QueryIdAllocCallback(seq, request);
            allocCallbacks.add(listener);
            // The alloc timeout uses what 48 and 3000 ms, the same as the multi-call path.
            ThreadDispatcher.getInstance().postSerialDelayedWhat(() -> this.handleMemberEvent(listener), 48, 3000L);
        } else if (request.getOppositeUid() != 0L) {
            ConferenceMember member = this.memberManager.getMember(request.getOppositeUid());
            // An uncached callee is fetched first. SingleMemberHandler continues the call, and a
            // timeout (what 47) covers a missing reply.
            if (member == null) {
                VoipFacade.logCallDebug(TAG, "double call: the callee: " + request.getOppositeUid() + " is null, need contactQuery");
                int seq = this.queryContact(request.getOppositeUid());
                CallResponseListener listener = new SingleMemberHandler(seq, request.getOppositeUid(), request.getContacts(), request.isEncrypt());
                this.memberQueryHandlers.add(listener);
                ThreadDispatcher.getInstance().postSerialDelayedWhat(() -> this.dropContactQueryForDouble(listener), 47, 3000L);
                return;
            }
            // Meeting info and remark are copied onto the cached member before the conference is
            // created.
            this.applyMeetingInfoToMember(request.getContacts(), member);
            member.remark = request.getRemark();
            this.createDoubleConf(member, request.isEncrypt());
        }
    }

    /**
     * Handles the server's join answer for the current call. It is dropped when no call exists.
     */
    @Override
    public synchronized void onManageNotify(ConferenceDetail response) {
        VoipFacade.logCallNotice(TAG, "onJoinResponse->failedReason: " + response.getState() + " relayId:" + response.getMaxMembers() + " confType:" + response.getConfType() + " cid:" + response.getStartTime());
        Call call = this.currentCall;
        if (call == null) {
            return;
        }

        // The call id leaves activeCallIds and join timeouts 31 and 33 are cancelled before the
        // duplicate checks, so a repeated answer also clears them.
        activeCallIds.remove(response.getStartTime());
        call.getStatistics().setJoinTrace(response.getSceneInfo());
        ThreadDispatcher.getInstance().cancelWorkMessages(31);
        ThreadDispatcher.getInstance().cancelWorkMessages(33);
        // A video call already active on the same relay, or any active call with the same id,
        // treats this answer as a duplicate.
        if (call.isVideo() && call.getState() == Call.State.ACTIVE && call.getRelayId() == response.getMaxMembers()) {
            return;
        }

        if (call.getState() == Call.State.ACTIVE && call.getCallId() == response.getStartTime()) {
            VoipFacade.logCallNotice(TAG, "收到当前通话的重复join的A包");
            return;
        }

        if (response.isEnabled()) {
            // These fields are set first because the cancel check and the SDK join below read the
            // call id and message context from the call.
            call.setCallSubType(response.getMaxMembers());
            call.setCallId(response.getStartTime());
            call.setMediaServer(response.getScene());
            call.setSessionId(response.getSubject());
            call.setJoinTime(SystemClock.elapsedRealtime());
            call.conferenceConfig = response;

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
                callReporter.hangupCall(call.getMediaType(), call.getCallType() == Call.CallType.DOUBLE ? 1 : 0, call.getPeerId(), call.getCallId(), call.getCallTag(), 16, false);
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
                result = this.callManager.sendMediaData(call.getCallId(), call.getMsgContext(), SpilVoipConstant.toSdkMediaType(call.getMediaType()), key);
            } else {
                VoipFacade.logCallNotice(TAG, "onJoinResponse:: sdkAcceptCall callIndex:" + call.getCallIndex() + " msgContext:" + call.getMsgContext() + ",spilSDKCallState" + this.lastCallState);
                byte[] key = call.isEncrypted() ? End2EndEncryptUtils.hexToBytes(encryptKeys.get(call.getCallId())) : new byte[0];
                Integer callIndex = this.callIndexMap.get(call.getCallId());
                if (callIndex != null) {
                    result = this.callManager.sendData(callIndex, call.getMsgContext(), SpilVoipConstant.toSdkMediaType(call.getMediaType()), key);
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
                Utils.showToast(this.getCallErrorTip(result));
                if (result == PhoneConstants.SPIL_API_ERROR_NO_FREE_CALL_CHANNEL
                        || result == PhoneConstants.SPIL_API_ERROR_CALL_STATE_WRONG) {
                    this.callManager.hangUp(call.getCallIndex(), call.getMsgContext());
                }

                this.callReporter.hangupCall(call.getMediaType(), call.getCallType() == Call.CallType.DOUBLE ? 1 : 0, call.getPeerId(), call.getCallId(), call.getCallTag(), 18, false);
                this.callListener.onRefresh();
                this.finishCall(call);
                return;
            }

            // A call already CONNECTED keeps that state. Otherwise it becomes ACTIVE, and a 5 s
            // media check is posted unless media is up or the call is PSTN.
            if (call.getState() != Call.State.CONNECTED) {
                call.setState(Call.State.ACTIVE);
                if (this.lastCallState != 3 && !call.isPstnCall()) {
                    ThreadDispatcher.getInstance().postSerialDelayedWhat(() -> this.notifyNoStateLongTimeA(), 89, 5000L);
                }
            }

            this.refreshWithMembers(call.getMembers());
            this.callListener.onRefresh();
            if (response.getConfType() == Call.CallType.MULTI || response.getMeetingSource() != 0) {
                // A non-initiator joining a group call that needs member sync, without anonymous
                // authorisation, sends an extra request with last argument 1. Only the seq of the
                // following request is tracked.
                if (!call.isInitiator() && call.isGroupCall() && call.needsMemberSync() && !AnonymousJoinConfLogic.getInstance().isAuthorized()) {
                    this.queryConfMember(call.getCallType(), call.getPeerId(), call.getCallId(), call.getCallTag(), 0, 100, call.getGroupId(), 1);
                }

                int seq = this.queryConfMember(call.getCallType(), call.getPeerId(), call.getCallId(), call.getCallTag(), 0, 100, call.getGroupId(), 0);
                JoinResponseCallback joinCallback = new JoinResponseCallback(seq);
                this.callPolicy.setCacheEnabled(call.getCallId(), true);
                this.memberListeners.add(joinCallback);
                // The member timeout uses what 38, the id ConfInviteCallback cancels when its
                // answer arrives.
                ThreadDispatcher.getInstance().postSerialDelayedWhat(() -> this.onQueryMemberTimeout(joinCallback), 38, 3000L);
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
                if (member.imid == ConferenceDbProvider.getInstance().getCurrentMember().imid) {
                    member.setStatus(4);
                }
            }
        } else {
            // Every failure disconnects the call. Reasons not listed here leave the error code
            // unchanged.
            call.setState(Call.State.DISCONNECTED);
            if (response.getState() == 51) {
                VoipFacade.logCallNotice(TAG, "join response error: RESPONSE_PROTOCOL_ERROR");
                call.setErrorCode(51);
            } else if (response.getState() == 55) {
                VoipFacade.logCallNotice(TAG, "join response error: RESPONSE_ERROR_LOGIC_PRO_FAIL");
                call.setErrorCode(55);
            } else if (response.getState() == 54) {
                VoipFacade.logCallNotice(TAG, "join response error: RESPONSE_CONF_RELEASE");
                call.setErrorCode(54);
            } else if (response.getState() == 62) {
                VoipFacade.logCallNotice(TAG, "create double conf response error: RESPONSE_FORBIDDEN_JOIN");
                call.setErrorCode(62);
            } else if (response.getState() == 69) {
                VoipFacade.logCallNotice(TAG, "create double conf response error: RESPONSE_NO_INVITATION");
                call.setErrorCode(69);
            } else if (response.getState() == 70) {
                VoipFacade.logCallNotice(TAG, "join response error: RESPONSE_LOW_VERSION");
                // A low-version failure rejects the call in the SDK and on the server with reason
                // 13. The call is then not finished here.
                call.setErrorCode(70);
                this.callManager.joinChannel(call.getCallIndex(), call.getMsgContext());
                this.callReporter.rejectCall(call.getMediaType(), call.getCallType() == Call.CallType.DOUBLE ? 1 : 0, call.getPeerId(), call.getCallId(), 13, call.getCallTag());
            } else if (response.getState() == 63) {
                VoipFacade.logCallNotice(TAG, "join response error: RESPONSE_SERVER_TIMEOUT");
                call.setErrorCode(63);
            } else if (response.getState() == 64) {
                VoipFacade.logCallNotice(TAG, "join response error: RESPONSE_VOICE_SERVER_ERROR");
                call.setErrorCode(64);
            } else if (response.getState() == 65) {
                VoipFacade.logCallNotice(TAG, "join response error: RESPONSE_SERVER_ERROR");
                call.setErrorCode(65);
            } else if (response.getState() == 68) {
                VoipFacade.logCallNotice(TAG, "join response error: RESPONSE_ERROR_UNKNOWN");
                call.setErrorCode(68);
            } else if (response.getState() == 77) {
                VoipFacade.logCallNotice(TAG, "join response error: RESPONSE_CONFERENCE_LOCKED");
                call.setErrorCode(77);
            } else if (response.getState() == 53) {
                VoipFacade.logCallNotice(TAG, "join response error: RESPONSE_ERROR_EXCEED_MEMBER");
                // Too many members is kept as a limit error, not as the error code.
                call.setLimitErrorCode(53);
            }

            this.callListener.onRefresh();
            if (response.getState() != 70) {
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
        if (request.hasPhoneEntities()) {
            InCallPresenter.getInstance().setSpeakerOn(false);
            if (activeCallGroup != null && activeCallGroup.getCapacity() == 11 && call != null) {
                call.getStatistics().setRows(activeCallGroup.getRows());
                call.getStatistics().setDepth(activeCallGroup.getDepth());
                call.getStatistics().setColumns(activeCallGroup.getColumns());
            }
            int seq = this.callReporter.sendMessages(Call.CallType.MULTI.getCode(), 0L, request.getPhoneEntities());
            GroupMemberInfoHandler handler = new GroupMemberInfoHandler(seq, request);
            allocCallbacks.add(handler);
            ThreadDispatcher.getInstance().postSerialDelayedWhat(() -> this.handleMemberEvent(handler), 48, 3000L);
        } else if (request.hasMemberImids()) {
            List<ConferenceMember> members = new ArrayList<>();
            List<Long> missingIds = new ArrayList<>();

            // Members found in FriendCache are built now. Only ids missing from the cache are
            // queried.
            for (Long memberId : request.getMemberImids()) {
                Friend friend = FriendCache.getInstance().getFriendSync(memberId);
                if (friend != null) {
                    ConferenceMember member = new ConferenceMember();
                    member.imid = friend.imId;
                    member.baiduId = friend.baiduId;
                    member.nickname = friend.nickName;
                    members.add(member);
                    continue;
                }
                missingIds.add(memberId);
            }
            if (!missingIds.isEmpty()) {
                int seq = this.queryContacts(missingIds);
                CallResponseListener listener = new AddMemberCallback(seq, request, members);
                this.memberQueryHandlers.add(listener);
                // This timeout has no what id, so cancelWorkMessages cannot remove it.
                ThreadDispatcher.getInstance().postSerialDelayed(() -> this.dropContactQueryForMulti(listener), 3000L);
            } else {
                this.createMultiConf(request, members);
            }
        } else {
            VoipFacade.logCallNotice(TAG, "createMulti is Empty");
            this.createMultiConf(request, new ArrayList<>());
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
            scheduleCallHandler(callback);
        }
        return 0;
    }

    /**
     * 多人呼叫，预约会议单独处理
     */
    @Override
    public synchronized int requestDetail(CreateDoubleEntity request) {
        if (request.getContacts() != null && !request.getContacts().isEmpty()) {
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
        return callReporter.queryConferenceStates(qList);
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

    public void onCallCancelled(Call.CallType callOptions, int cancelReason, long callId, long confId, int wrongIndex) {
        Call call = currentCall;
        // Topic cleanup for an active multi call runs even when there is no current call. It is
        // skipped for cancel reason 3.
        if (callOptions == Call.CallType.MULTI && cancelReason != 3 && isTopicInCall(callId)) {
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
            clearSession(call);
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
        callReporter.hangupCall(oldConference.mediaType, oldConference.type,
                oldConference.hostImid,
                oldConference.conferenceId,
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
                        releasePendingQuery(false);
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
        if (call.getState() == Call.State.INCOMING && call.isDoubleType() && info.getCallType() == Call.CallType.DOUBLE && call.getCurrentMember().imid == info.getHostMember().imid) {
            return;
        }
        if (info.getCallType() == Call.CallType.DOUBLE) {
            handleCreateConferenceResponse(call, info);
        } else if (info.getCallType() == Call.CallType.MULTI) {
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
        if (conferenceCall.getType() == Call.CallType.MULTI) {
           new  VoipNotifyReport(conferenceCall.getCid(), 1, 0,
                    conferenceCall.getBaseMsgId()).report();
        } else if (conferenceCall.getType() == Call.CallType.DOUBLE) {
            new VoipNotifyReport(conferenceCall.getCid(), 1, 1,
                    conferenceCall.getBaseMsgId()).report();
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
        callListener.onBarUpdated(barInfo);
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
            call.setCallType(Call.CallType.MULTI);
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
        if (call.getCallType() != Call.CallType.DOUBLE && call.countOtherMembers() < 2 && memberResponse.isRecording()) {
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
        Call.CallType callType = Call.CallType.DOUBLE;
        if (pendingIncomingCall.getType() == callType) {
            call.setAgentInfo(true, pendingIncomingCall.getMember());
        } else {
            callType = Call.CallType.MULTI;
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
        call.setDirection(Call.Direction.INCOMING);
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
            ThreadDispatcher.getInstance().postSerialDelayedWhat(this::onAcceptKeyTimeout,
                    62, End2EndEncryptUtils.syncKeyReqTimeoutMs);
        } else {
            callReporter.acceptCall(callModeCode, VoiceUtils.getVoiceIconSize(localContext), payloadCodec,
                    type, call, false, 0, false);
            ThreadDispatcher.getInstance().postSerialDelayedWhat(this::leaveMeeting,
                    33, 15000L);
        }
        // Runs on both the encrypted and the plain accept path.
        releasePendingQuery(false);
    }

  @Override
  public synchronized int joinExistingDoubleConf(JoinDoubleConfEntity entity) {
    long fromPhone = entity.getOppositeUid();
    long cid = entity.getCid();
    String confIp = entity.getSid();
    boolean debugCall = entity.isRing();
    boolean keepAlive = entity.isKeepConnected();
    String entityId = entity.getVersion2();
    int seq = entity.getVersion();
    ConferenceMember fromMember = entity.getMember();
    int confidentialLevel = entity.getMediaType();
    boolean isEncrypto = entity.isEncrypt();
    LogUtil.i("CallInteractor", "joinExistedDoubleConf keepalive: " + debugCall);
    Call call = currentCall;
    // A call left in ENDED gets setRole, then a 1 s wait while the instance lock is held. The
    // current call is read again afterwards, so a released call is replaced by a fresh one below.
    if (call != null && call.getState() == Call.State.ENDED) {
      setRole(call.getCallKind());
      call = currentCall;
      try {
        Thread.sleep(1000L);
      } catch (InterruptedException e) {
        LogUtil.e("CallInteractor", "", e);
        return 7;
      }
    }

    if (call != null && call.isEnding()) {
      call.setState(Call.State.ENDED);
      finishCall(call);
      return 0;
    }

    ConferenceMember member = memberManager.getMember(fromPhone);

    if (member == null) {
      LogUtil.i("CallInteractor", "double call: the callee is null, information can not find in local");
      member = fromMember;
    } else {
      member.version2 = entityId;
    }

    // Reaching this line with OUTGOING state and the same cid is a duplicate join, answered with 0
    // and no change. OUTGOING with another cid is overwritten.
    if (call == null) {
      markReady();
      currentCall = createCall();
      call = currentCall;
    } else if (call.getState() == Call.State.OUTGOING) {
      if (call.getCid() == cid) {
        LogUtil.i("CallInteractor", "joinExistedDoubleConf ignore, already join this conf");
        return 0;
      }
    }

    call.setCallOptions(Call.CallType.DOUBLE);
    call.setPeer(true, member);
    call.setOppositeUid(fromPhone);
    call.setCid(cid);
    call.setEncrypt(isEncrypto);
    call.setSid(confIp);
    call.setDirection(Call.Direction.OUTGOING);
    call.setStartTime(0L);
    call.setEndTime(0L);
    call.setVersion(seq);
    call.setMeeting(entity.getMeeting());

    // keepAlive means the peer already holds the connection, so this side is not the initiator and
    // starts CONNECTING. Otherwise it initiates and starts JOINING.
    if (keepAlive) {
      call.setInitiator(false);
      call.setState(Call.State.CONNECTING);
    } else {
      call.setInitiator(true);
      call.setState(Call.State.JOINING);
    }

    call.setSelfMember(ConferenceDbProvider.getInstance().getSelfMember());
    call.setTargetMember(member);
    call.getStatistics().setStartTimestamp(System.currentTimeMillis());
    call.getStatistics().setCallDirection(3);
    call.setMediaType(confidentialLevel);

    // Listeners see the new call before the accept or key request is sent. The following 1 s wait
    // also holds the lock, and an interrupt there is only logged, so the join continues.
    callListener.initCall(call);
    callListener.onRefresh();
    try {
      Thread.sleep(1000L);
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
    int payloadCodec = Conference.getDefaultPayloadType(context);
    LogUtil.i("CallInteractor", "join payloadCodec: " + payloadCodec);
    // With no usable key cached for this cid, accepting is deferred. An EncryptedIncomingCall
    // handler holds the same accept arguments plus the key, and message 62 arms
    // onEncryptQueryTimeout. Otherwise the call is accepted now, and message 33 ends it through
    // leaveMeeting if the join has not settled within 15 s.
    if (isEncrypto && TextUtils.isEmpty(encryptKeys.get(cid))) {
      LogUtil.i("CallInteractor", "端对端加密会议而且还没有获得密钥");
      String key = buildEncryptKey(cid);
      EncryptedIncomingCall e = new EncryptedIncomingCall(key, confidentialLevel,
              VoiceUtils.getVoiceIconSize(context),
              payloadCodec,
              CALL_TYPE_GROUP, call, debugCall, STATE_IDLE, true);
      eventHandlers.add(e);
      ThreadDispatcher.getInstance().postSerialDelayedWhat(this::onJoinKeyQueryTimeout, 62,
              End2EndEncryptUtils.syncKeyReqTimeoutMs);
    } else {
      callReporter.acceptCall(confidentialLevel,
              VoiceUtils.getVoiceIconSize(context),
              payloadCodec,
              CALL_TYPE_GROUP, call, debugCall, STATE_IDLE, true);
      ThreadDispatcher.getInstance().postSerialDelayedWhat(this::leaveMeeting, 33, 15000L);
    }
    return 0;
  }

  @WorkerThread
  public final void sendUserInfo(long cid) {
    User selfInfo = AccountManager2.getInstance().getCurrentUser();
    if (selfInfo == null) {
      return;
    }
    // Asks for a certificate only when a user is logged in and no key is cached for this cid.
    if (!encryptKeys.containsKey(cid)) {
      callReporter.askCertificate(cid, selfInfo.account, String.valueOf(selfInfo.uid));
    }
  }

  @Override
  public synchronized void onStateChanged(ResponseStatus response) {
    LogUtil.i("CallInteractor", "onStatusResponse");
    // Message 37 is cancelled before the null check, so even a null response stops the status
    // timeout.
    ThreadDispatcher.getInstance().cancelWorkMessages(37);
    if (response == null) {
      return;
    }
    if (!response.isSuccess()) {
      // HTTP code 4 maps to "mute" and 8 to "unmute", while 32 maps to "mute_video" and 16 to
      // "unmute_video". Failures report code 2, except customize_name, which passes the server
      // code.
      if (response.getHttpCode() == 4 || response.getHttpCode() == 8) {
        callListener.onCodeReceived(response.getHttpCode() == 4 ? "mute" : "unmute", 2);
      } else if (response.getHttpCode() == 16 || response.getHttpCode() == 32) {
        callListener.onCodeReceived(response.getHttpCode() == 32 ? "mute_video" : "unmute_video", 2);
      } else if ("ask_record".equals(response.getMessage())) {
        callListener.onCodeReceived("ask_record", 2);
      } else if ("customize_name".equals(response.getMessage())) {
        callListener.onCodeReceived("customize_name", response.getCode());
      } else if ("refuse_record".equals(response.getMessage())) {
        // refuse_record reports nothing to listeners; only code 466 shows a toast.
        if (response.getCode() == 466) {
          Utils.postToastResShort(R.string.ask_smart_record_has_been_op);
        }
      } else if (!TextUtils.isEmpty(response.getMessage())) {
        callListener.onCodeReceived(response.getMessage(), 2);
      }
    } else {
      // On success only ask_record is reported, with code 0.
      if ("ask_record".equals(response.getMessage())) {
        callListener.onCodeReceived("ask_record", 0);
      }
    }
  }

  public final void removeInCallTopic(long cid) {
    LogUtil.i("CallInteractor", "removeInCallTopic");
    Conference found = null;
    // The match is removed after the loop; removing while iterating the HashSet would throw
    // ConcurrentModificationException. Listeners are notified even when nothing matched.
    for (Conference conf : conferences) {
      if (conf.topicId == cid) {
        found = conf;
        break;
      }
    }

    if (found != null) {
      conferences.remove(found);
    }
    callListener.onTopicCallOnGoingChanged(false, cid);
  }

  @Override
  public synchronized void prepareCall() {
    LogUtil.i("CallInteractor", "batchCall");
    Call call = currentCall;
    // Does nothing unless a call exists whose state allows inviting.
    if (call == null || !Call.State.canInvite(call.getState())) {
      return;
    }
    callReporter.batchCall(STATE_IDLE, call.isDouble() ? 1 : 0, call.getPeerId(), call.getCid(),
            call.getCallTag(), call.getExtraInfo());
  }

  @Override
  public void onTransferResult(QueryIdAllocResponse response) {
    LogUtil.i("CallInteractor", "onQueryIdAllocResponse");
    Iterator<AllocListener> it = allocCallbacks.getListeners().iterator();
    while (it.hasNext()) {
      AllocListener listener = it.next();
      listener.onEvent(response);
    }
  }

  public final void releasePendingQuery(boolean release) {
    if (pendingIncomingCall != null) {
      // true forwards the pending notify and false forwards null; either way the pending call is
      // cleared. Does nothing when none is pending.
      if (release) {
        callListener.onMemberUpdateNotice(pendingIncomingCall);
      } else {
        callListener.onMemberUpdateNotice(null);
      }
      pendingIncomingCall = null;
    }
  }

  public final void onMakeCallError(int code) {
    Call call = currentCall;
    if (call == null) {
      return;
    }
    // The state is set to ENDED before cancelCall and refresh, so listeners see the final state.
    // The double flag is 1 for a two-party call, else 0.
    call.setState(Call.State.ENDED);
    call.setHangupReason(74);
    call.getStatistics().setErrorType(15);
    call.getStatistics().setErrorCode(code);
    call.getStatistics().setErrorMessage("sdk makeCall error");
    Utils.postToastResShort(getCallErrorTip(code));

    int isDouble = 0;
    if (call.isDouble()) {
      isDouble = 1;
    }
    callReporter.cancelCall(call.getMediaType(), isDouble, call.getPeerId(), call.getCid(), call.getCallTag(), 8);
    callListener.onRefresh();
    finishCall(call);
  }

  @Override
  public synchronized void onCallInfoUpdate(CallInfo3 leave) {
    LogUtil.i("CallInteractor", "onLeaveNotify->confType: " + leave.getConfType() + " leaveUid:" + leave.getLeaveUid()
            + " id:" + leave.getId() + " cid:" + leave.getCid());

    // The bar entity is updated before the null-call check, so it is kept in step even with no
    // current call.
    updateBarEntity(leave.getCid(), leave.getAliveNum(), leave.getAllUserNum(), BarEntityUpdateInfo.ACTION.UNDEFINE, null);
    Call call = currentCall;
    if (call == null) {
      return;
    }

    // A callType 2 leave on a two-member call that is neither locked nor upgraded is rewritten to
    // DOUBLE, so every later check treats it as a two-party leave.
    if (leave.getCallType() == 2 && call.getJoinedMembers().size() == 2 && !call.isLocked() && !call.isUpgraded()) {
      leave.setConfType(Call.CallType.DOUBLE);
    }

    if (leave.needsCheck()) {
      if (!callPolicy.handleNotify(leave)) {
        return;
      }
    }

    if (leave.getConfType() == Call.CallType.MULTI && leave.getAliveNum() == 0) {
      onMemberLeave(leave.getId(), leave.getCid(), leave.getLeaveUid(), leave.getReason(), leave.getCallType());
      return;
    }

    if (leave.getConfType() == Call.CallType.MULTI
        && call.getCid() == leave.getCid() && leave.getReason() == 15) {
      return;
    }

    // With no ongoing call, a genuine two-party leave (not another own client, switch or hold-on)
    // hangs up the SDK leg only for a matching cid. The hangup report is still sent for any cid.
    if (!Call.State.isOngoing(call.getState())) {
      if (leave.getConfType() == Call.CallType.DOUBLE && !leave.isSelfOtherClient() && !leave.isSwitched()
          && !leave.isHoldOn()) {
        if (call.getCid() == leave.getCid()) {
          callManager.hangUp(call.getCallIndex(), call.getMsgContext());
        }
        callReporter.hangupCall(leave.getCallType(), 1, leave.getLeaveUid(), leave.getCid(), leave.getSid(), 3, false);
      }
      return;
    }

    Call.CallType confType = Call.CallType.DOUBLE;

    // A pending incoming call on this cid takes precedence over the current call.
    if (pendingIncomingCall != null
        && pendingIncomingCall.getCid() == leave.getCid()) {
      releasePendingQuery(false);
      return;
    }

    if (leave.isSelfOtherClient()) {

      if (leave.isHoldOn()) {
        call.getStatistics().setErrorType(18);
        call.getStatistics().setErrorCode(1);
        call.getStatistics().setErrorMessage("trans_current_client");
      }
      // Hold-on from another own client only records statistics. Only reason 10 without hold-on
      // ends this call.
      if (callListener != null && !leave.isHoldOn() && leave.getReason() == 10) {
        call.setState(Call.State.ENDED);
        call.setHangupReason(1);
        if (call.isDouble()) {
          call.getPeerMember().setLeaveReason(10);
        }
        callManager.hangUp(call.getCallIndex(), call.getMsgContext());
        callListener.onRefresh();
        finishCall(call);
      }

    } else if (leave.isSwitched()) {
      handleOtherPlatformKickout(leave.getCid(), leave.isHoldOn());
    } else {
      LogUtil.i("CallInteractor", "onLeaveNotify->mCall: cid:" + call.getCid());
      // && binds tighter than ||, so the first clause reads (confType != DOUBLE && !wasDouble). If
      // any clause holds, the leaver is not the peer of a plain two-party call on this cid, and
      // the event is handled as a member leave.
      if (leave.getConfType() != confType && !call.wasDouble()
          || !call.isDouble() && call.getJoinedMembers().size() != 2
          || leave.getCid() != call.getCid()
          || call.isUpgraded()
          || leave.getLeaveUid() != call.getPeerMember().imid) {

        if (call.isDouble() && call.isUpgraded() && call.getPeerMember() != null
            && call.getPeerMember().imid == leave.getLeaveUid()) {
          call.getPeerMember().setStatus(6);
        }

        if (leave.getConfType() == Call.CallType.MULTI || call.isUpgraded()) {
          if (!call.isCallId(leave.getCid())) {
            return;
          }

          ConferenceMember leaver = call.findMember(leave.getLeaveUid());
          // Hold-on leaves the member's state untouched, and listeners hear of it only when
          // hold-on is enabled.
          if (leave.isHoldOn()) {
            LogUtil.i("CallInteractor", "hold on call and wait");
            if (call.isHoldOnEnabled()) {
              callListener.onMemberUpdated(leaver);
            }
            return;
          }

          if (leaver != null) {
            leaver.setLeaveReason(leave.getReason());
            leaver.statusCode = 50000;
            leaver.online = false;
            leaver.leaveInfo = leave.getLeaveInfo();
            leaver.setStatus(6);
            leaver.setLeaveCode(leave.getLeaveCode());
            leaver.setLeaveDesc(leave.getLeaveDesc());

            // Temporary and phone members are dropped from the call. Others stay listed with left
            // status.
            if (leaver.isTemporary() || leaver.isPhoneMember()) {
              call.removeMember(leaver);
            }

            callListener.onMemberLeft(leaver);
          }
        }
        return;
      }

      if (call.getPeerMember() != null && leave.getLeaveUid() == call.getPeerMember().imid && leave.isHoldOn()) {
        LogUtil.i("CallInteractor", "holdon call and wait");
        if (call.isHoldOnEnabled()) {
          callListener.onMemberUpdated(call.getPeerMember());
        }
        return;
      }

      if (leave.getConfType() == confType || call.wasDouble()) {
        hangupRemote(!TextUtils.isEmpty(leave.getLeaveDesc()), leave.getLeaveDesc(), leave.getLeaveInfo(), leave.getReason(), false);
      }
    }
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
        scheduleCallHandler(listener);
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
            call.dialPlan = new VideoCallState();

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
                            () -> dropContactQueryForDouble(starter), 47, 3000L);
                    return -1;
                }
            } else if (request.getSkypeMeetingId() != null) {
                otherMember = new ConferenceMember();
            } else if (request.getPhoneEntity() != null) {
                otherMember = new ConferenceMember();
                otherMember.phoneKey = request.getPhoneEntity().getNumber();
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
        call.dialPlan = new VideoCallState();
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
        return callReporter.queryMembers(callType, cid, conferenceId, slot, mode, audioLevel, startTime, sendMediaModCode);
    }

    public final void sdkMakeCall(int callMode, byte[] data, String extra) {
        Call call = currentCall;
        int result = callManager.sendMessage(callMode, data, call, extra);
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
  public void onPlainNotify(@NonNull PlainNotify notification) {
    Call call = currentCall;
    // Only code 465 with a live call ends it. Message 62 is cancelled so the key-query timeout
    // cannot fire on the finished call.
    if (notification.getCode() == 465 && call != null) {
      call.setState(Call.State.ENDED);
      LogUtil.i("CallInteractor", "onSyncKeyResponse error: RESPONSE_CONF_RELEASE");
      call.setHangupReason(54);
      callListener.onRefresh();
      finishCall(call);
      ThreadDispatcher.getInstance().cancelWorkMessages(62);
    }
  }

  public final void addInCallTopic(long call, long caller) {
    LogUtil.i("CallInteractor", "addInCallTopic");
    // At most one Conference per topicId. On a repeat, the stored callerId is kept and listeners
    // are still notified.
    for (Conference conference : conferences) {
      if (conference.topicId == call) {
        callListener.onTopicCallOnGoingChanged(false, call);
        return;
      }
    }

    Conference conf = new Conference();
    conf.topicId = call;
    conf.callerId = caller;
    conferences.add(conf);
    callListener.onTopicCallOnGoingChanged(false, call);
  }

  @Override
  public synchronized void onKeepAliveNotify(CallInfo2 state) {
    LogUtil.i("CallInteractor",
            "onJoinNotify->confType:" + state.getType() + " id:" + state.getSessionId() + " cid:" + state.getConfId()
                    + " joinedMember:" + state.getMember().imid);
    Call call = currentCall;
    // The bar entity and joined-cid mark are updated before the ignore check, so ignored joins
    // still record them.
    updateBarEntity(state.getConfId(), state.getStateCode(), state.getErrorCode(), BarEntityUpdateInfo.ACTION.MEMBER_JOIN,
            Collections.singletonList(state.getMember()));
    markCidJoined(state.getConfId());

    if (state.isMuted()) {
      return;
    }

    if (state.isLocked()) {
      onSELF_OTHER_CLIENT_JOIN(state.getConfId());
      return;
    }

    if (state.getMode() == 2 && FlutterAbTestLogic.useFlutterLogic()) {
      return;
    }
    // An INCOMING call gets past this check only while ringDuration <= 20, and the next check then
    // rejects INCOMING anyway. So only OUTGOING, CONNECTING and TALKING calls reach the join
    // handling.
    if (call != null && (call.getState() != Call.State.INCOMING
            || call.getRingDuration() <= 20)) {
      if (call.getState() != Call.State.OUTGOING
              && call.getState() != Call.State.CONNECTING
              && call.getState() != Call.State.TALKING) {
        return;
      }
      if (call.getCid() != state.getConfId()) {
        LogUtil.i("CallInteractor", "do not care other cid join.");
        return;
      }

      if (state.hasCount()) {
        if (!callPolicy.handleNotify(state)) {
          return;
        }
      }

      if (state.getType() == Call.CallType.DOUBLE) {
        markCallHandled(state.getMember().version2, state.getMember());
      } else {
        joinMultiNotify(true, state.getType(),
            state.getMember(), state.getName());
      }
    }
  }

  @Override
  public synchronized void onCallStateChanged(final CallState2 notice) {
    LogUtil.i("CallInteractor",
            "onCancelNotify->confType:" + notice.getCallType() + " callerId:" + notice.getStartTime() + " id:"
                    + notice.getLastSeen() + " cid:" + notice.getEndTime());

    Call call = currentCall;

    // A multi-party cancel of type 3 for this cid, or with no call, is reported before the ignore
    // check. The next block covers other cancel types with cancelled=true.
    if (notice.getCallType() == Call.CallType.MULTI
            && notice.getRetries() == 3 && (call == null || call.getCid() == notice.getEndTime())) {
      if (isTopicInCall(notice.getLastSeen())) {
        removeInCallTopic(notice.getLastSeen());
      }
      callListener.onStateChanged(false, notice.getStartTime(), notice.getLastSeen(), notice.getErrorCode());
    }

    if (notice.isActive()) {
      return;
    }

    if (notice.getCallType() == Call.CallType.MULTI
            && notice.getRetries() != 3 && isTopicInCall(notice.getLastSeen())) {
      removeInCallTopic(notice.getLastSeen());
      callListener.onStateChanged(true, notice.getStartTime(), notice.getLastSeen(), notice.getErrorCode());
    }

    if (pendingIncomingCall != null
            && notice.getEndTime() == pendingIncomingCall.getCid()) {
      releasePendingQuery(true);
      return;
    }

    if (call != null && (call.getState() == Call.State.INCOMING
            || call.getState() == Call.State.OUTGOING)) {
      if (call.getCid() != notice.getEndTime()) {
        return;
      }
      // Only a type 3 multi-party cancel also hangs up the SDK leg before onCallCancelled.
      if (notice.getCallType() == Call.CallType.MULTI
              && notice.getRetries() == 3 &&
              call.getCid() == notice.getEndTime()) {
        callManager.hangUp(call.getCallIndex(), call.getMsgContext());
      }
      onCallCancelled(notice.getCallType(), notice.getRetries(), notice.getLastSeen(), notice.getStartTime(),
          notice.getErrorCode());
    } else if (call != null && call.getCid() == notice.getEndTime()) {
      setRole(call.getCallKind());
    }
  }

  @Override
  public synchronized void leaveCall(int callId, int reason, boolean releaseImmediately, boolean isTransfer) {
    LogUtil.i("CallInteractor", "hangup::callId" + callId + " reason:" + reason + " releaseImmediately:"
            + releaseImmediately + " isTransfer:" + isTransfer);
    hangup(callId, reason, releaseImmediately, -1, null, isTransfer);
  }

  @Override
  public int requestChannel(CallSession session) {
    Call call = currentCall;
    if (call == null) {
      return STATE_IDLE;
    }

    if ("remove_member".equals(session.getCallerName())) {
      int times = call.getStatistics().getRemoveMemberCount();
      call.getStatistics().setRemoveMemberCount(times + 1);
    } else if ("cancel_add".equals(session.getCallerName())) {
      int times = call.getStatistics().getCancelAddCount();
      call.getStatistics().setCancelAddCount(times + 1);
    }

    // Cancel-then-post keeps at most one 3 s status timeout, message 37, which onStatusResponse
    // cancels on arrival.
    ThreadDispatcher.getInstance().cancelWorkMessages(37);
    ThreadDispatcher.getInstance().postSerialDelayedWhat(() -> onQueryMemberTimeout(session), 37, 3000L);

    if ("remove_member".equals(session.getCallerName())
            || "cancel_add".equals(session.getCallerName())) {
      // Only the first listed member is passed to the SDK. A blank phone is sent as "".
      List<ConferenceMember> members = session.getMembers();
      if (members != null && members.size() > 0) {
        ConferenceMember fields = session.getMembers().get(0);
        LogUtil.i("CallInteractor", "manageMember:: sdkKickParty::" + fields.imid + " callIndex:" + call.getCallIndex()
                + " msgContext:" + call.getMsgContext());
        {
          final String uid = String.valueOf(fields.imid);
          final String phone = StringCheckUtils.isNotBlank(fields.phone) ? fields.phone : "";
          UserInfo[] items = {
                  new UserInfo(uid, phone)
          };
          callManager.inviteUsers(call.getCallIndex(), call.getMsgContext(), items);
        }
      }
    }

    callReporter.notifyEvent(session);
    // Always returns STATE_IDLE, whether or not a call exists.
    return STATE_IDLE;
  }

  @Override
  public int queryOfflineConfList(OfflineConfParams params) {
    LogUtil.i("CallInteractor", "queryOfflineConfList");
    if (params.isQueryRemote()) {
      EntityBatch request = new EntityBatch(params.isQueryRemote());
      callReporter.queryConfList(params.getUid(), params.getStartTime(), params.getFromIndex(),
              params.getToIndex(), request);
    }
    // A response handler is registered whenever a sequence is allocated, even when no remote query
    // was sent.
    int seq = queryUserConf();
    if (seq != -1) {
      BooleanResponseHandler handler = new BooleanResponseHandler(seq, params.isQueryRemote());
      createResponseListeners.add(handler);
    }
    return 0;
  }

  @Override
  public void leaveMeeting() {
    LogUtil.i("CallInteractor", "joinTimeout");
    Call call = currentCall;
    if (call == null) {
      return;
    }
    call.setState(Call.State.ENDED);
    call.setHangupReason(10);
    callListener.onRefresh();
    finishCall(call);
  }

  public void onSELF_OTHER_CLIENT_JOIN(long cid) {
    Call call = currentCall;
    // A call in the waiting room is signed out and ended regardless of cid. The pending-call check
    // below runs in every case.
    if (call != null && call.getState() == Call.State.WAITING_ROOM) {
      callReporter.queryCallInfo("sign_out", String.valueOf(call.getMeetingId()), call.getMeetingKey());
      call.setState(Call.State.ENDED);
      LogUtil.i("CallInteractor", "selfOtherClientJoinNotify 退出等候室");
      call.setHangupReason(79);
      callListener.onRefresh();
      finishCall(call);
    } else if (call != null && call.getCid() == cid) {
      if (call.getState() == Call.State.INCOMING) {
        call.setState(Call.State.ENDED);
        call.setHangupReason(302);
        call.getStatistics().setErrorType(17);
        call.getStatistics().setErrorCode(302);
        call.getStatistics().setErrorMessage("other client accept.");
        callListener.onRefresh();
        finishCall(call);
      }
    }

    if (pendingIncomingCall != null
            && pendingIncomingCall.getCid() == cid) {
      releasePendingQuery(false);
    }
  }

  public void finishCall(final Call call) {
    // Releases at once, or defers onCallReady by 2 s under message 51, which clearTimeouts
    // cancels.
    if (VoiceConstant.isFlagEnabled()) {
      setRole(call.getCallKind());
    } else {
      ThreadDispatcher
          .getInstance()
          .postSerialDelayedWhat(() -> refreshCallState(call), 51, 2000L);
    }
  }

  public final void reportVoipNotify(CallInfo info) {
    // Added-member notices report as a multi call (0) or a double call (1).
    new VoipNotifyReport(info.getConferenceId(), 2, info.getCallType() == Call.CallType.MULTI ? 0 : 1,
            String.valueOf(info.getSceneType()), 0L).report();
  }

  public final void reportVoipNotify(CallState state) {
    // Conference-type codes are 0 for MULTI, 1 for DOUBLE and 2 for DOUBLE_TO_MULTI. Any other
    // type is not reported.
    if (state.getType() == Call.CallType.MULTI) {
      (new VoipNotifyReport(state.getCid(), 2, 0, state.getScene(), state.getBaseMsgId())).report();
    } else if (state.getType() == Call.CallType.DOUBLE) {
      (new VoipNotifyReport(state.getCid(), 2, 1, state.getScene(), state.getBaseMsgId())).report();
    } else if (state.getType() == Call.CallType.DOUBLE_TO_MULTI) {
      (new VoipNotifyReport(state.getCid(), 2, 2, state.getScene(), state.getBaseMsgId())).report();
    }
  }

  public void sendMediaStatus(@NonNull VoiceRecord record) {
    LogUtil.i("CallInteractor", "sendMediaStatus:: media status is " + record.getContent());
    callReporter.notifyCallState(record.getId(), record.getKey(), record.getContent());
  }

  public synchronized void addMembers(final long id, final int sumConfidence, final List<ConferenceMember> members,
                         boolean add, boolean onlyNew) {
    LogUtil.i("CallInteractor", "addMembers");
    Call call = currentCall;

    // members must be non-null; an empty list or a call that cannot invite returns without
    // sending.
    if (call == null || !Call.State.canInvite(call.getState())
            || members.size() < 1) {
      return;
    }

    List<ConferenceMember> all = new ArrayList<>();
    all.addAll(members);
    Iterator<ConferenceMember> it = call.getAllMembers().iterator();

    // Drops requested members that are already in the call with join state 1 or 4. Example: the
    // call holds A (state 1) and B (state 2), and A, B, C are requested; B and C are sent. Removal
    // goes through equals on the requested object.
    while (it.hasNext()) {
      ConferenceMember old = it.next();
      for (ConferenceMember change : members) {
        if (old.imid == change.imid) {
          if (old.getJoinState() == 1 || old.getJoinState() == 4) {
            all.remove(change);
          }
        }
      }
    }

    if (all.size() < 1) {
      LogUtil.i("CallInteractor", "addMembers:: membersExceptInCall is empty");
      return;
    }

    call.updateSelfMember(ConferenceDbProvider.getInstance().getSelfMember());
    LogUtil.i("CallInteractor", "addMembers:: call type " + call.getCallTypeName());
    // 0 only for a non-add request on a multi-party call; every other combination sends 2.
    int whether = !add && !call.isDouble() ? 0 : 2;

    call.addMembers(all);

    for (ConferenceMember member : all) {
      call.memberIdSet.add(member.imid);
    }

    callReporter.addMembers(whether, sumConfidence, id, call.getCid(),
            call.getCallTag(), all, onlyNew,
            call.getExtraInfo());
    // Message 39 runs clearListeners after 15 s unless clearTimeouts cancels it first.
    ThreadDispatcher.getInstance()
        .postSerialDelayedWhat(this::clearListeners, 39, 15000L);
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
            releasePendingQuery(true);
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
        if (info.local) {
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
            ThreadDispatcher.getInstance().postSerialDelayedWhat(this::onAcceptKeyQueryTimeout,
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
        ThreadDispatcher.getInstance().postSerialDelayedWhat(() -> onQueryMemberTimeout(handler), 38, 3000L);
    }

    @Override
    public void onCancelResult(EntityBatch result) {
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

        call.setErrorPointOnce(type, e);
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
            releasePendingQuery(true);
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
                    User user = AccountManager2.getInstance().getNowUser();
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
            final User user = AccountManager2.getInstance().getNowUser();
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
            if (response.isSelfMuted()) {
                callListener.onMediaEvent(targetId, response);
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

    // =============================
    // Constants
    // =============================
    public static final int NONE = 0;
    public static final int CALL_TYPE_GROUP = 1;

    /**
     * Static and shared by all instances, and created lazily in createCall.
     */
    public static GridConfig activeCallGroup;

    @Retention(RetentionPolicy.SOURCE)
    public @interface NetworkProbeType {
    }

    // 通话状态
    public static final int STATE_IDLE = 0;
    public static final int STATE_ACTIVE = 1;

    public static ConferenceListeners.CallStateListener sObserver;
    public static final HashSet<Long> activeCallIds = new HashSet<>();
    /**
     * Keys are held per call id as hex strings. The map is static, so it is shared by every
     * instance.
     */
    public static final ConcurrentHashMap<Long, String> encryptKeys = new ConcurrentHashMap<>();

  /**
   * Each method reads this once into a local, so its checks all apply to the same Call even if the
   * field is replaced meanwhile.
   */
  public volatile Call currentCall;
    public ConferenceCallListener callListener;
    public SdkCallBridge conferenceChannel;
    public CallProtocolChannel callReporter;
    public CountDownLatch latch; //lock 对象

    /** *****************************  签到、转发等   ******************************** */

    /**
     * 来电转接
     */
    @Override
    public int transferCall(final long callId, final long transferUid,
                            final long transferCid, final String transferInfo) {
        VoipFacade.logCallNotice(TAG, "transfer");
        if (currentCall != null) {
            return 3;
        }
        callReporter.transferCall(callId, transferUid, transferCid, transferInfo);

        return 0;
    }


    /**
     * 来电签到
     */
    @Override
    public int notifyFeedback(final String type, final FeedbackManageBean bean) {
        if (currentCall == null) {
            return 0;
        }
        callReporter.notifyFeedback(bean.getCid(),  type, bean.getRelatedUids(), bean.getTraceId(), bean.getCtime());
        return 0;
    }


    public final void processDoubleLock(final ManageState myState, final boolean isLock) {
        final Call call = currentCall;
        if (call == null) {
            return;
        }

        if (call.getCallId() != myState.getTimestamp()) { //不处理二路来电 被锁定命令
            VoipFacade.logCallNotice(TAG, "二路来电 被锁定/取消锁定");
            return;
        }

        call.setMediaEnabled(isLock);
        if (isLock) {
            Utils.postToastResShort(R.string.meeting_locked);
        } else {
            Utils.postToastResShort(R.string.meeting_unlocked);
        }
    }


    @Override
    public synchronized void onJoinNotify(SwitchState info) {
        VoipFacade.logCallNotice(TAG, "onLeaveResponse");
    }


    /** *****************************  对讲处理   ******************************** */


    public final boolean isCorpDoubleCall(Call currentCall) {
        return currentCall != null
                && currentCall.isDoubleType()
                && CorpLogic.getInstance().isCorpOfUser(
                        currentCall.getCurrentMember().lastUpdateTime);
    }

    public final void processAdminChange(final ManageState state) {
        final Call call = currentCall;
        if (call == null || state.getEntities() == null) {
            return;
        }

        for (final ManageEntity entity : state.getEntities()) {

            if (entity.getStatusCode() != 0) {
                continue;
            }

            // When the state carries a retry count, callPolicy must accept the transfer for this
            // call and member, or the entity is skipped.
            if (state.hasRetryCount()
                    && !callPolicy
                            .checkTransAdmin(call.getCallId(), entity.getSequence(),
                                    (int) state.getRetryCount())) {
                continue;
            }

            // Every member whose imid does not match gets share state 0. With several accepted
            // entities, only the member matched by the last one keeps share state 1 and focus.
            for (ConferenceMember curMember : call.getMembers()) {

                if (curMember.imid == entity.getSequence()) {
                    curMember.setShareState(1);
                    call.setFocusUid(curMember.imid);

                    if (entity.getSequence() == memberManager.getCurrentMember().imid) {
                        VoipFacade.logCallNotice(TAG, "我被置为主持人了");
                        Utils.postToastResShort(R.string.video_trans_be_admin_self);
                    } else {
                        VoipFacade.logCallNotice(TAG, curMember.getDisplayName() + "被置为主持人了:" + state
                                .getAction());
                        if (state.isApplied()) {
                            Utils.postToastTextShort(context.getString(
                                    R.string.video_trans_be_admin_suc));
                        } else {
                            Utils.postToastTextShort(
                                    context.getString(R.string.video_trans_be_admin_others,
                                            curMember.getDisplayName()));
                        }
                    }

                    final ConferenceCallListener listener = callListener;
                    if (listener != null) {
                        listener.onAdminChange(curMember);
                    }

                    OttoBusUtil.postAsync(
                            new VideoManageEvent(state.getAction(), curMember));
                } else {
                    curMember.setShareState(0);
                }
            }
        }
    }


    @Override
    public boolean isTopicInCall(final long topicId) {
        VoipFacade.logCallNotice(TAG, "isTopicInCall");

        for (final Conference conf : conferences) {
            if (conf.topicId == topicId) {
                return true;
            }
        }

        return false;
    }


    @Override
    public int recallMember(final int role, final long cacheId, ConferenceMember recallMember) {
        VoipFacade.logCallNotice(TAG, "recallMember");
        final List<ConferenceMember> inviteMembers = new ArrayList<>();
        inviteMembers.add(recallMember);

        recallMember.setSilenced(false);
        recallMember.resetSpeakDuration();
        addMembers(cacheId, recallMember.getIdentityType(), inviteMembers, false, false);

        return 0;
    }


    public final void markSharedMeeting(final long confId, final String sourceTag) {
        final Call call = currentCall;
        if ((call == null) || (call.getCallId() != confId)) {
            return;
        }

        // Taken before setRole(1) and setSharedMeeting(true) change the call, so it reflects the
        // state before marking. onReset fires only if the call was not single-role and a group
        // call was active.
        final boolean isCallStateChanged =
                !call.isSingleRole() && call.isGroupCallActive();
        call.setSharedMeeting(true);
        call.setRole(1);

        if (!TextUtils.isEmpty(sourceTag)) {
            call.setSourceTag(sourceTag);
        }

        final ConferenceCallListener listener = callListener;
        if (listener != null && isCallStateChanged) {
            listener.onReset();
        }
    }



    @Override
    public synchronized void onTransferNotify(RejectNotify info) {
        VoipFacade.logCallNotice(TAG, "onRejectNotify" +
                "->confType:" + info.getConfType() +
                " id:" + info.getId() +
                " cid:" + info.getCid() +
                " rejecter:"  + info.getRejecter().imid +
                " reason:" + info.getRejectReason() +
                " isSelfRejectNotify:" + info.isSelfReject() +
                " isSelfOtherClientRejectNotify:" + info.isSelfOtherClientReject()
                );
        final Call conference = currentCall;
        // A self reject with reason 4 records the cid in activeCallIds. localNoJoinTimeout sends
        // its own reject with this same reason code.
        if (info.isSelfReject()) {
            if (info.getRejectReason() == 4) {
                activeCallIds.add(info.getCid());
            }
            return;
        }
        // A reject from another of our own clients is passed on, then handling continues for the
        // current call.
        if (info.isSelfOtherClientReject()) {
            handleSelfOtherClientReject(info.getCid(), info.getRejectReason());
        }
        // No current call, or an incoming call with more than 20 other members: the reject is
        // dropped.
        if (conference == null || (conference.getState() == Call.State.INCOMING && conference.countOtherMembers() > 20)) {
            return;
        }
        if (conference.getCallId() != info.getCid()) {
            return;
        }
        if (conference.getCallId() == info.getCid() && conference.getState() == Call.State.REDIRECTING_PSTN) {
            return;
        }

        // This blocks the synchronized notify thread for one second while the call is still
        // connecting.
        if (conference.getState() == Call.State.CONNECTING) {
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // Notifies that carry retries are handled only if callPolicy accepts them.
        if (info.hasRetries()) {
            if (!callPolicy.handleNotify(info)) {
                return;
            }
        }

        // The role check applies only to the special-mode MULTI case, because && binds tighter
        // than ||. A DOUBLE reject is handled whatever the role, and the special-mode MULTI case
        // needs exactly two members.
        if (info.getConfType() == Call.CallType.DOUBLE || (conference.isSpecialMode() &&
                info.getConfType() == Call.CallType.MULTI && conference.getMembers().size() == 2) && !conference.isSingleRole()) {
            // Only a reject from the single remote member ends a two-party call.
            if (conference.getOtherMember() != null && info.getRejecter().imid == conference.getOtherMember().imid) {
                handleRemoteReject(info.isPushed(), info.getExtra(), info.getToken(), info.getRejectReason());
            }
        } else if (info.getConfType() == Call.CallType.MULTI) {
            // In a multi call, the rejecter's reason, extra and token are stored on the member and
            // shown through onMemberJoined.
            final ConferenceMember rejecter = info.getRejecter();
            rejecter.setInviteStatus(info.getRejectReason());
            rejecter.setRemark(info.getExtra());
            rejecter.setTitle(info.getToken());
            callListener.onMemberJoined(rejecter);
        }
    }

    @Override
    public void localNoJoinTimeout() {
        VoipFacade.logCallNotice(TAG, "localNoJoinTimeout");

        final Call call = currentCall;
        if (call == null) {
            return;
        }

        // Only a call that is still ringing can time out without being joined.
        if (call.getState() != Call.State.INCOMING) {
            return;
        }

        callManager.joinChannel(call.getVideoQuality(), call.getStatusInfo());

        // Sent with reason code 4, the same code onRejectNotify records in activeCallIds.
        callReporter.rejectCall(call.getCurrentCallMode(), call.isDoubleType() ? 1 : 0,
                call.getConferenceIdValue(), call.getCallId(),
                4, call.getSlotCode());

        if (call.getCallType() == Call.CallType.MULTI) {
            // A MULTI call is logged as a "cancel_add" removal. The retry count holds the
            // inviter's imid, or the leader's if there is no inviter. The duration is elapsed
            // realtime since the start time.
            final ManageState state = new ManageState();
            state.setAction("cancel_add");
            state.setTime(call.getCallId());
            state.setCallType(call.getCallType());
            if (call.getInviterMember() != null) {
                state.setRetryCount(call.getInviterMember().imid);
            } else if (call.getLeaderMember() != null) {
                state.setRetryCount(call.getLeaderMember().imid);
            }

            state.setMembers(call.getMembers());
            CyleZaLogic.processHasBeenRemovedCallEvent(state, SystemClock.elapsedRealtime()
                            - call.getStartTime(),
                    call.getCurrentCallMode());
        }

        if (!call.isDoubleType() && isTopicInCall(call.getConferenceIdValue())) {
            removeInCallTopic(call.getConferenceIdValue());
        }

        // Pending state and DISCONNECTED are set before onCallStateChanged so listeners see the
        // final state, then finishCall runs.
        call.setPendingState(9);
        call.setState(Call.State.DISCONNECTED);
        callListener.onRefresh();
        finishCall(call);
    }

    public void markCallHandled(String remoteVersion, ConferenceMember member) {
        final Call targetCall = currentCall;

        // These scheduled messages are cancelled even when there is no current call.
        ThreadDispatcher.getInstance().cancelWorkMessages(32);
        ThreadDispatcher.getInstance().cancelWorkMessages(44);
        ThreadDispatcher.getInstance().cancelWorkMessages(46);

        if (targetCall == null) {
            return;
        }

        // Only a connecting or connected call, or a single-role call, is moved to ACTIVE.
        if (!(Call.State.isConnectingOrConnected(targetCall.getState()) || targetCall.isSingleRole())) {
            return;
        }

        // The start time resets only when the call was connecting or connected, so a single-role
        // call in another state keeps its start time.
        if (Call.State.isConnectingOrConnected(targetCall.getState())) {
            targetCall.setStartTime(SystemClock.elapsedRealtime());
        }

        // This check runs before setState(ACTIVE), so the state test sees the previous state. The
        // 5 second watchdog (what 89) is posted only if none is pending.
        if (targetCall.getState() != Call.State.ACTIVE && !targetCall.isScreenCaptureActive() && !ThreadDispatcher.getInstance().hasWorkMessages(89)) {
            ThreadDispatcher.getInstance().postSerialDelayedWhat(() -> notifyNoStateLongTimeA(), 89, 5000L);
        }

        targetCall.setState(Call.State.ACTIVE);
        callListener.onRefresh();

        ConferenceMember remoteMem = targetCall.getOtherMember();
        remoteMem.setCallState(4);
        targetCall.getActiveMember().setCallState(4);

        // Every member is marked call state 4. Only the member matching the passed one takes its
        // terminalType.
        for (ConferenceMember mem : targetCall.getMembers()) {
            mem.setCallState(4);
            if (member != null && mem.imid == member.imid) {
                mem.terminalType = member.terminalType;
            }
        }

        // An empty version leaves the remote member's version unchanged.
        if (!TextUtils.isEmpty(remoteVersion)) {
            remoteMem.clientVersion = remoteVersion;
        }
    }





    public void syncVideoState() {
        final Call call = currentCall;
        if (call == null || call.isStandardCall()) {
            return;
        }
        // Video status is 32 with the camera muted, 16 otherwise. Standard calls report nothing.
        reportCallStatus(call.getCallId(), call.getSlotCode(), -1,
                VideoPresenter.getInstance().isCameraMuted() ? 32 : 16);
    }


    @Override
    public void onStatusUpdate(@NonNull CallEventNotify info) {
        VoipFacade.logCallNotice(TAG, "onReportNotify::" + info.getAction() + "," + info.getTraceId() + "," + info.getRelatedUids());
        if (currentCall == null) {
            return;
        }

        if (info.getAction() == null) {
            return;
        } else {
            final String ownerId = String.valueOf(AccountManager2.getInstance().getUserIdValue());
            // Events sent by this user are ignored.
            if (ownerId.equals("" + info.getUid())) {
                return;
            }
            if (TextUtils.isEmpty(info.getRelatedUids())) {
                return;
            }
            // relatedUids is a comma-separated list matched exactly, with no trimming. For
            // example, "101,202" reaches user 202, but "101, 202" does not, because the entry is "
            // 202".
            final String[] uids = info.getRelatedUids().split(",");
            final List<String> uidList = Arrays.asList(uids);

            if (!uidList.contains(ownerId)) {
                return;
            }

            final FeedbackManageBean feedbackBean = new FeedbackManageBean(info.getAction(), info.getUid(), info.getTraceId(), info.getCid(), info.getRelatedUids(), info.getCtime());
            final ConferenceCallListener listener = callListener;
            if (listener != null) {
                listener.onSessionParams(feedbackBean);
            }
        }
    }


    @Override
    public void startMultiJoin(String cookie, boolean checkPassword, boolean onlySSOAuth, int mediaType) {

        VoipFacade.logCallNotice(TAG, "startMultiJoin sid: " + cookie + " isRing:" + checkPassword + " isOrderConf:" + onlySSOAuth);

        // The value returned here is the request sequence the handler later matches against
        // response.seq.
        final int confRole = queryUserConf();

        final PasswordResponseHandler responseHandler =
                new PasswordResponseHandler(confRole, cookie, checkPassword, onlySSOAuth);

        // The handler is registered before the delayed task is scheduled, so a response cannot
        // arrive with no listener.
        createResponseListeners.add(responseHandler);
        scheduleCallHandler(responseHandler);
    }

    @Override
    public void exitApp() {
        VoipFacade.logCallNotice(TAG, "exitApp");

        // refreshState runs even when there is no current call.
        refreshState();

        final Call call = currentCall;
        if (call == null) {
            return;
        }

        // Connecting or connected calls are cancelled, active calls hung up, incoming calls
        // rejected. Other states send nothing to the SDK.
        if (Call.State.isConnectingOrConnected(call.getState())) {
            SpeechSpilVoip.sdkCancelCall(call.getVideoQuality(), call.getStatusInfo());
            setVideoFlags(call.getCallKind(), 1, true);
        } else if (call.getState() == Call.State.ACTIVE) {
            SpeechSpilVoip.sdkHangupCall(call.getVideoQuality(), call.getStatusInfo());
            leaveCall(call.getCallKind(), 1, true, false);
        } else if (call.getState() == Call.State.INCOMING) {
            SpeechSpilVoip.sdkRejectCall(call.getVideoQuality(), call.getStatusInfo());
            rejectWithMessage(
                    new SessionLog(call.getCallType(), call.getConferenceIdValue(),
                            call.getCallId(), call.getCallKind(),
                            1, call.getCurrentCallMode(), true));
        }
    }


    public void joinMultiNotify(boolean uiNotify, Call.CallType type, ConferenceMember member,
                                String confKey) {
        Call targetCall = currentCall;
        if (targetCall == null) {
            return;
        }

        if (targetCall.isAgentMode()) {
            ThreadDispatcher.getInstance().cancelWorkMessages(46);
        }

        // Taken from the state before updateMember and setState below change it: a MULTI join
        // while the call is CONNECTED or REDIRECTED_PSTN.
        boolean transferCall = false;
        if (type == Call.CallType.MULTI &&
                (targetCall.getState() == Call.State.CONNECTED || targetCall.getState() == Call.State.REDIRECTED_PSTN)
                ) { //二路联通电话
            transferCall = true;
        }

        member.setCallState(4);
        if ("transfer".equals(confKey)) {
            member.sourceType = "transfer_invitee";
        }

        // 已加入但还不在多人会议成员中的用户
        boolean addedMember = true;
        // The member counts as newly added only in special mode, on an ACTIVE call, when
        // mergeIntoPending returns false, and when it is not the existing other member of a
        // two-member call.
        if (!targetCall.isSpecialMode() || targetCall.mergeIntoPending(member) || targetCall.getState() != Call.State.ACTIVE
                || targetCall.getOtherMember() != null && targetCall.countOtherMembers() == 2
                && targetCall.getOtherMember().imid == member.imid) {
            addedMember = false;
        }

        targetCall.updateMember(member);

        if (targetCall.isMeetingSource() && InterviewLogic.needInterviewJumpPage()) {
            InterviewLogic.sortConferenceMembers();
        }

        // The first extra member of a two-party special-mode call upgrades a double call to
        // DOUBLE_TO_MULTI and resets the UI.
        if (targetCall.isSpecialMode() && addedMember && (targetCall.countOtherMembers() == 2 || targetCall.canInvite())) {
            VoipFacade.logCallDebug(TAG, "joinMultiNotify isJoinedNotInMultiConfCallMember.");

            if (targetCall.isDoubleType()) {
                targetCall.upgradeCallType(Call.CallType.DOUBLE_TO_MULTI);
            }
            targetCall.setDoubleCall(false);
            callListener.onReset();
        }

        // A newer client version is copied onto the matching pending member as well.
        final List<ConferenceMember> asrMembers = targetCall.getPendingMembers();
        if (asrMembers != null) {
            for (ConferenceMember asrMember : asrMembers) {
                if (member.imid == asrMember.imid) {
                    if (!TextUtils.isEmpty(member.clientVersion)) {
                        asrMember.clientVersion = member.clientVersion;
                    }
                    break;
                }
            }
        }

        if (transferCall) {
            if (targetCall.getState() != Call.State.ACTIVE && !targetCall.isScreenCaptureActive() && !ThreadDispatcher.getInstance().hasWorkMessages(89)) {
                ThreadDispatcher.getInstance().postSerialDelayedWhat(() -> notifyNoStateLongTimeB(), 89, 5000L);
            }

            targetCall.setStartTime(SystemClock.elapsedRealtime());
            targetCall.setState(Call.State.ACTIVE);
            callListener.onRefresh();

            // Anonymous, unauthorized single-role joins send an extra call-info request with a
            // final flag of 1, before the normal request with a final flag of 0.
            if (!targetCall.isGroupCall() && targetCall.isSingleRole() && targetCall.isSpecialMode()
                    && !AnonymousJoinConfLogic.getInstance().isAuthorized()) {
                queryConfMember(targetCall.getCallType(), targetCall.getConferenceIdValue(), targetCall.getCallId(),
                        targetCall.getSlotCode(), 0, 100, targetCall.getAnswerTime(), 1);
            }

            final int currIndex =
                    queryConfMember(targetCall.getCallType(), targetCall.getConferenceIdValue(), targetCall.getCallId(),
                            targetCall.getSlotCode(), 0, 100,
                            targetCall.getAnswerTime(), 0);

            // The handler is keyed by the request index, and the what-38 task runs it after 3
            // seconds.
            final JoinResponseCallback callInfoHandler = new JoinResponseCallback(currIndex);
            memberListeners.add(callInfoHandler);
            ThreadDispatcher.getInstance().postSerialDelayedWhat(() -> onQueryMemberTimeout(callInfoHandler), 38, 3000L);
        }

        // These are cancelled on every join, whether or not it was a transfer.
        ThreadDispatcher.getInstance().cancelWorkMessages(32);
        ThreadDispatcher.getInstance().cancelWorkMessages(41);

        if (uiNotify) {
            callListener.onMemberJoined(member);
        }
    }


    public void syncAudioState() {

        final Call targetCall = currentCall;
        if (targetCall == null) {
            return;
        }

        int callMode;
        if (targetCall.isStandardCall() && targetCall.isDoubleType()) {
            // Standard two-party calls report 1 when unmuted and 0 when muted. Other calls report
            // 4 when muted and 8 when unmuted. handleSelfAction uses the same mapping.
            callMode = !AudioModeProvider.getInstance().isMuted() ? 1 : 0;
        } else {
            callMode = AudioModeProvider.getInstance().isMuted() ? 4 : 8;
        }

        reportCallStatus(targetCall.getCallId(), targetCall.getSlotCode(), -1,
                callMode);
    }


    @Override
    public void onBatchResult(@NonNull InviteNotify notify) {
        VoipFacade.logCallNotice(TAG, "onCheckNotify:" + notify.action);
        final Call call = currentCall;
        if (call == null) {
            return;
        }

        // Only a call in the waiting room reacts to sign-in and ready notices.
        if (call.getState() != Call.State.WAITING_MASTER_JOIN) {
            return;
        }

        final String action = notify.action;
        if (action == null) {
            return;
        }

        // Signing in as this user on a non-android platform kicks this device out of the waiting
        // room with pending state 79.
        if ("sign_in".equals(action) && !"android".equals(notify.platform)
                && notify.uid == memberManager.getCurrentMember().imid) {
            call.setState(Call.State.DISCONNECTED);
            VoipFacade.logCallNotice(TAG, "onCheckNotify kick out");
            call.setPendingState(79);
            callListener.onRefresh();
            finishCall(call);
        } else if ("ready".equals(notify.action)
                && (call.getCallToken() != null && call.getCallToken().equals(notify.inviteId) || call.getDisplayName() != null && call.getDisplayName().equals(notify.inviteId))) {
            callListener.onMasterJoin();
        }
    }


    @Override
    public int handleSelfAction(VoiceRecord notify) {
        if (!TextUtils.isEmpty(notify.getTitle())) {
            VoipFacade.logCallNotice(TAG, "status:selfAction" + notify.getTitle());
            callReporter.notifyMediaStatus(notify);
            return 0;
        }
        final int type;
        final Call call = currentCall;

        ThreadDispatcher.getInstance().cancelWorkMessages(37);
        // Each self action reschedules the 15 second what-37 task, so it fires 15 s after the last
        // action.
        ThreadDispatcher.getInstance().postSerialDelayedWhat(() -> onQueryMemberTimeout(notify), 37, 15000L);

        // A nonzero type in the notify overrides the mapping derived from the pinned flag.
        if (notify.getType() != 0) {
            type = notify.getType();
        } else {
            if (call != null && call.isStandardCall() && call.isDoubleType() && !call.isSingleRole()) {
                type = !notify.isPinned() ? 1 : 0;
            } else {
                type = notify.isPinned() ? 4 : 8;
            }
        }

        reportCallStatus(notify.getId(), notify.getKey(), -1, type);

        return 0;
    }


    public void stopShareOnJoin(List<ConferenceMember> members) {
        for (ConferenceMember mem : members) {
            if (mem == null) {
                continue;
            }
            if (mem.isLocalUser() && mem.sharing) { //停止自己分享屏幕
                VoipFacade.logCallNotice(TAG, "joinStopScreenShare:: stop screen share");
                InCallPresenter.getInstance().setScreenShare(false);
            }
        }
    }


    public void syncAllStates() {
        syncAudioState();
        syncVideoState();
    }

    @Override
    public synchronized void onMemberUpdate(ConferenceCall info) {
        VoipFacade.logCallNotice(TAG, "onCreateConferenceNotify->caller:" + info.getLocalMember().imid +" confType:" + info.getType());
        // The joined cid is recorded before any of the intercept branches below can return.
        if (info.rejoin) {
            markCidJoined(info.getCid());
        }

        if (info.getMediaType() == 2 && FlutterAbTestLogic.useFlutterLogic()) {
            VoipFacade.logCallNotice(TAG, "flutter 处理来电, cid = " + info.getCid());
            return;//Flutter 会议处理，不走native逻辑
        }

        // Intercepted calls are parked in pendingIncomingCall instead of being dropped.
        if (LiveExceptionLogic.interceptIncomingCall(info)) { //拦截直播来电
            pendingIncomingCall = info;
            VoipFacade.logCallNotice(TAG, "Live intercept call, cid = " + info.getCid());
            return;
        }

        if (!info.isSelfCreateNotify() && FlutterAbTestLogic.useFlutterLogic() && FlutterCallLogic.getInstance().interceptIncomingCall(info)) { //Flutter 会议拦截来电
            pendingIncomingCall = info;
            VoipFacade.logCallNotice(TAG, "F 会议进行中,拦截来电, cid = " + info.getCid() + ", MediaType:" + info.getMediaType());
            return;
        }

        final Call call = currentCall;
        if (info.getMembers() != null) {
            // Role-8 members are removed walking backwards, so a removal never shifts an index not
            // yet visited.
            for (int i = info.getMembers().size() - 1; i >= 0; i--) {
                if (info.getMembers().get(i).getRole() == 8) {
                    info.getMembers().remove(i);
                }
            }
        }

        if (info.isSelfCreateNotify()) {
            VoipFacade.logCallNotice(TAG, "---要开始发消息了----");

            // During a two-party PSTN redirect, state updates for a DOUBLE call are filtered
            // unless the remote member's versionState is -1.
            if (info.getType() != Call.CallType.DOUBLE
                    || info.getRemoteMember().versionState == -1
                    || call == null
                    || call.getState() != Call.State.REDIRECTING_PSTN) { //处于 PSTN 二路呼叫过程中,任何状态更新都过滤掉
                if (call != null && !call.isWaiting()) {
                    callListener.handleStateChange(info);
                }
            }

            // A short pause when our own active peer re-creates the same two-party call.
            if (call != null && (call.getCallId() == info.getCid()) && call.isDoubleType() && call.getActiveMember().imid == info.getMember().imid) {
                try {
                    Thread.sleep(800L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // A non-android creator pulls this device out of the waiting room with pending state
            // 79, and the notify is consumed either way.
            if (info.getMember() != null && !"android".equalsIgnoreCase(info.getMember().terminalType)) {
                if (call != null && call.getState() == Call.State.WAITING_MASTER_JOIN) {
                    callReporter.queryCallInfo("sign_out", call.getCallToken(), call.getDisplayName());
                    call.setState(Call.State.DISCONNECTED);
                    VoipFacade.logCallNotice(TAG, "isSelfCreateNotify 退出等候室");
                    call.setPendingState(79);
                    callListener.onRefresh();
                    finishCall(call);
                }
                return;
            }

            if (call != null) {
                if (info.getLocalMember() != null && info.getLocalMember().isOwnerMember()) {
                    call.setFocusUid(info.getLocalMember().imid);
                }
            }
            return;
        }

        if (!info.isRinging()) {
            return;
        }

        if (info.isRecording()) {
            sendUserInfo(info.getCid());
        }

        // For two-party calls the local member's imid stands in as the conference id.
        final long confId = info.getType() == Call.CallType.DOUBLE ?
                info.getLocalMember().imid : info.getConfId();

        if (call != null && call.getCallId() == info.getCid()) {
            VoipFacade.logCallNotice(TAG, "duplicate incoming call, auto reject");
            return;
        }

        // Notifies that describe the current call from either side, or that match the call's own
        // id, are ignored.
        if (call != null) {
            if ((call.isDoubleType() && info.getType() == Call.CallType.DOUBLE) && (call.getActiveMember().imid == info.getLocalMember().imid)) {
                return;
            }
            if (!call.isDoubleType() && call.isCallId(info.getCid())) {
                return;
            }

            if ((call.isDoubleType() && info.getType() == Call.CallType.DOUBLE) && (call.getActiveMember().imid == info.getRemoteMember().imid && call.getOtherMember().imid == info.getLocalMember().imid)) {
                return;
            }
        }

        if (call != null && Call.State.isInProgress(call.getState())) {
            if (call.isDoubleType()) {
                if (info.getType() == Call.CallType.DOUBLE && call.getCurrentMember().imid == info.getLocalMember().imid && call.getActiveMember().imid == info.getRemoteMember().imid) {
                    ThreadDispatcher.getInstance().cancelWorkMessages(31);
                    ThreadDispatcher.getInstance().cancelWorkMessages(51);

                    // The connected call with the same peer is torn down first. lastCallState 3
                    // means a hang-up, anything else closes the channel. The 1.2 second wait
                    // follows the teardown.
                    if (call.getState() == Call.State.CONNECTED) {
                        if (lastCallState == 3) {
                            callManager.hangUp(call.getVideoQuality(), call.getStatusInfo());
                        } else {
                            callManager.closeChannel(call.getVideoQuality(), call.getStatusInfo());
                        }
                        callReporter.cancelCall(call.getCurrentCallMode(),
                                1, call.getConferenceIdValue(),
                                call.getCallId(), call.getSlotCode(), 1);
                    }

                    setRole(call.getCallKind());

                    try {
                        Thread.sleep(1200L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        if (info.getType() == Call.CallType.MULTI) {
            addInCallTopic(info.getConfId(), info.getCid());
        }

        // A nonzero daemon call state means another call is running: reject with session code 2.
        if (VoiceDaemonService.getCallState() != 0) { //已经在通话中,直接拒绝
            callListener.handleStateChange(info);
            rejectWithMessage(new SessionLog(info.getType(), confId,
                    info.getCid(), -1, 2,
                    info.getMediaType(),
                    false));
            ThreadDispatcher.getInstance().postSerialDelayed(() -> reportVoipNotify(info), 1000L);
        } else if (call != null && Call.State.isInProgress(call.getState()) && call.getCallId() != info.getCid()) {
            if (call.isDoubleType() && info.getType() == Call.CallType.DOUBLE && call.getCurrentMember().imid == info.getLocalMember().imid) {
                return;
            }
            if (call.getCallType() == Call.CallType.MULTI && info.getType() == Call.CallType.MULTI && call.isCallId(info.getCid())) {
                return;
            }

            // Only one waiting call is kept. A third call is rejected with session code 3.
            if (pendingIncomingCall == null) {
                notifyCallStatusByRinger(info.getCid(), info.getRoomTag());
                memberManager.cacheMember(info.getMember());
                pendingIncomingCall = info; //有待处理电话
                callListener.updateMemberInfo(info);
            } else {
                VoipFacade.logCallNotice(TAG, "incoming third call, auto reject");
                rejectWithMessage(new SessionLog(info.getType(), confId,
                        info.getCid(), -1, 3,
                        info.getMediaType(), false));
            }
        } else { //空闲
            // After a disconnect, the role is reset and the handler waits 2 seconds before the new
            // call is shown. An interrupt aborts without showing it.
            if (call != null && call.getState() == Call.State.DISCONNECTED) {
                setRole(call.getCallKind());
                try {
                    Thread.sleep(2000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    VoipFacade.logCallError(TAG, "", e);
                    return;
                }
            }
            callListener.onStateUpdated(info);
        }
    }

    @Override
    public void hangup() {
        VoipFacade.logCallNotice(TAG, "hangup");
        Call call = currentCall;
        if (call == null) {
            return;
        }
        leaveCall(call.getCallKind(), 7, true, false);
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

        callManager.callUsers(call.getVideoQuality(), voipPayload,
                users, se_Options, SpilVoipConstant.toSdkCallType(callType));
        VoipFacade.logCallNotice(TAG, "sdkAddParty:userName" + users[0].getUserName() + users[0].getUserPhoneNum());
    }

    // The status cache of the call is dropped, so the next member refresh is taken as it comes.
    private void clearSession(Call call) {
        callPolicy.setCacheEnabled(call.getCallId(), false);
    }

    // Re-invited members still not in the call when the wait ends are reported as timed out.
    private void checkMemberJoinTimeout(List<ConferenceMember> members) {
        Call call = currentCall;
        if (call == null) {
            return;
        }
        for (ConferenceMember member : members) {
            ConferenceMember current = call.findMember(member.imid);
            if (current != null && current.getStatus() != 4) {
                callListener.onMemberTimeout(null, member.imid);
            }
        }
    }

    // A status sent by this user's own other client: the member is updated on the screens.
    private void updateCallState(long uid, int type) {
        Call call = currentCall;
        ConferenceMember member = call == null ? null : call.getMemberById(uid);
        if (member != null) {
            VoipFacade.logCallNotice(TAG, "self action status type:" + type + " uid:" + uid);
            callListener.onMemberUpdated(member);
        }
    }

    // A member renamed itself in the meeting.
    private void handleCallHandlerMessage(MediaStatus status) {
        Call call = currentCall;
        ConferenceMember member = call == null ? null : call.getMemberById(status.getFromUid());
        if (member != null) {
            member.setCustomName(status.getCustomizedName());
            callListener.onMemberInfoChanged(member);
        }
    }

    // Members found by the user search join the booking like the others.
    private void mergeMembers(Call call, List<ConferenceMember> members, List<MeetingItemsJsonEntity> users) {
        VoipFacade.logCallNotice(TAG, "fetchUsers result size: " + (users == null ? 0 : users.size()));
        processBooking(call, members);
    }

    private void handleCreateRequest(CreateMultiEntity r) {
        requestOption(r);
    }

    private void handleMemberEvent(AllocListener s) {
        clearPayload(s);
    }

    private void clearMessageEntity(BaseMessageEntity entity) {
        clearPayload(entity);
    }

    private void onCallTimeout(ConfInviteCallback memberQueryHandler) {
        onQueryMemberTimeout(memberQueryHandler);
    }

    private void notifyNoStateLongTimeA() {
        callListener.onSdkNoStateCallbackLongTime();
    }

    private void notifyNoStateLongTimeB() {
        callListener.onSdkNoStateCallbackLongTime();
    }

    private void sendCompressResult(JoinResponseCallback activity) {
        onQueryMemberTimeout(activity);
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

    private void resendCompressResult(JoinResponseCallback result) {
        onQueryMemberTimeout(result);
    }

    private void postImageMessage(ImageMessage item) {
        postPayload(item);
    }

    private void sendDrawableResult(DrawableUtils result) {
        onQueryMemberTimeout(result);
    }

    private void refreshCallState(Call c) {
        setRole(c.getCallKind());
    }

    private void applyCallHandler(AbstractCallHandler callReportHandler) {
        setPayload(callReportHandler);
    }

    private void clearPendingRequest(QueryIdAllocCallback request) {
        clearPayload(request);
    }

    @Override
    public void onIncomingCall(int callIndex, long callId, String phoneNumber) {
        VoipFacade.logCallNotice(TAG,"onIncomingCall:" + callIndex + "   " + callId + " " +phoneNumber);
        // 每当收到onIncomingCall就put一次，这里只是记录增加所有callindex
        callIndexMap.put(callId, callIndex);
        // The latch is read once into a local so that a concurrent reset to null between the check
        // and countDown() cannot throw.
        CountDownLatch countDownLatch = latch;
        if(countDownLatch!=null){
            countDownLatch.countDown();
        }
        // Each incoming notice schedules its own removal under what 54 after multiIncomingTimeout,
        // so the map does not keep stale entries.
        ThreadDispatcher.getInstance().postSerialDelayedWhat(() ->
                        removeCallIndex(callId),
                54, VoiceConstant.multiIncomingTimeout);
    }

    @Override
    public void onPrintLog(int logLevel, String tag, String message) {
        // Levels 6, 5 and 4 map to error, notice and info. Every other level is logged as debug.
        switch (logLevel) {
            case 6:
                VoipFacade.logError("VOIP_SDK " + tag, message, null);
                break;
            case 5:
                VoipFacade.logNotice("VOIP_SDK " + tag, message);
                break;
            case 4:
                VoipFacade.logInfo("VOIP_SDK " + tag, message);
                break;
            default:
                VoipFacade.logDebug("VOIP_SDK " + tag, message);
                break;
        }
    }

    @Override
    public void onRegistState(int state) {
        Call call = currentCall;
        if (call != null) {
            call.getReport().setRegistState(state);
        }
        // The state is kept even with no active call, because getCallErrorTip reads it.
        this.pendingState = state;
        if (state == 2) {
            VoipFacade.logCallNotice(TAG, "regState failed.");
        } else {
            // Any state but 2 sets system info once. The static flag is set before the call so
            // later registrations skip it.
            if (!SpilVoiceModule.hasSetDeviceSystemInfo) {
                SpilVoiceModule.hasSetDeviceSystemInfo = true;
                SpilVoiceModule.sdkSetSystemInfo(0);
            }
        }
    }

    @Override
    public synchronized void onSyncKeyResult(ManageResult response) {
        VoipFacade.logCallNotice(TAG, "onManageResponse:" + response.getMessage());
        // What 37 is cancelled before the null-call check, so it is cancelled even when no call is
        // active.
        ThreadDispatcher.getInstance().cancelWorkMessages(37);

        Call call = currentCall;
        if (call == null) {
            return;
        }

        // "trans_pstn" results return before any listener call or clearSession.
        if ("trans_pstn".equals(response.getMessage())) {
            return;
        }

        if (response.isSuccess()) {

            if ("set_mute_level".equals(response.getMessage())) {
                call.callSetting.muteLevel = response.getLevel();
            }

            // Pending mute/unmute only shows a toast and returns, so clearSession is skipped.
            if (response.isPending()) {
                if (response.getMessage().equals("mute")) {
                    Utils.postToastResShort(R.string.mute_all);
                } else if (response.getMessage().equals("unmute")) {
                    Utils.postToastResShort(R.string.unmute_all);
                }
                return;
            } else {
                if (callListener != null) {
                    callListener.onCodeReceived(response.getMessage(), 1);
                }
            }
        } else {
            int code = response.getCode();
            if ("start_record".equals(response.getMessage()) || "stop_record".equals(response.getMessage())) {
                if (callListener != null) {
                    callListener.onNotify(response.getMessage(), response.getStatus() == 0, response.getIndex());
                }
                return;
            }
            if ("set_mute_level".equals(response.getMessage())) {
                if (callListener != null) {
                    ConfSettingLogic.getInstance().notifyConfSettingChanged("set_mute_level", false);
                }
                return;
            }
            if (code == 0x38) {
                // Code 0x38 assumes at least one entity; an empty list throws here.
                if (response.getEntities().get(0).getStatusCode() == 0x02) {
                    call.setState(Call.State.HANGUP);

                    if (callListener != null) {
                        callListener.onRefresh();
                    }

                    setRole(call.getCallKind());
                    return;
                }

                if (response.getMessage().equals("trans_admin")
                        && response.getEntities().get(0).getStatusCode() == 0x06) {
                    Utils.postToastResShort(R.string.video_trans_admin_no_ability_failed);
                    return;
                }

                if (callListener != null) {
                    callListener.onCodeReceived(response.getMessage(), 2);
                }
            } else if (code == 0x46) {

                if (callListener != null) {
                    callListener.onCodeReceived(response.getMessage(), 4);
                }
            }
        }

        // Only non-double calls clear the session. Every early return above skips this step.
        if (!call.isDoubleType()) {
            clearSession(call);
        }
    }

    @Override
    public void updateConferences(boolean force, List<Conference> onlineConfs, List<Conference> offlineConfs) {
        VoipFacade.logCallNotice(TAG, "queryOfflineConfState");

        // The returned sequence ties the handler to its own response; other batch responses are
        // ignored by seq.
        int sequence = batchQueryConfState(onlineConfs);

        batchQueryListeners.add(new BatchConfStateHandler(sequence, force, onlineConfs, offlineConfs));

        // A 15 s fallback under what 36 runs reloadMeeting. The handler cancels it when the
        // matching response arrives.
        ThreadDispatcher.getInstance().postSerialDelayedWhat(this::reloadMeeting,
                36, 15000L);
    }

    public final void applyJoinedMember(ConferenceMember member) {
        Call call = currentCall;
        if (call == null) {
            return;
        }

        call.getOtherMember().versionState = member.versionState;
        call.getOtherMember().phoneKey = member.phoneKey;

        // RINGING must be checked before the state is set to JOINED below.
        if (call.getState() == Call.State.RINGING) {
            call.getReport().setReportMode(3);
        }

        call.setState(Call.State.JOINED);

        call.getReport().setReportRole(2);
        call.getReport().setReportFlag(true);
        // Maps member role to media state: 1→2, 2→3, any other role→4.
        if (member.getRole() == 1) {
            call.setMediaState(2);
        } else if (member.getRole() == 2) {
            call.setMediaState(3);
        } else {
            call.setMediaState(4);
        }

        callListener.onRefresh();

        // restart the join timeout
        ThreadDispatcher.getInstance().cancelWorkMessages(32);
        ThreadDispatcher.getInstance().postSerialDelayedWhat(this::stopMeeting,
                32, VoiceConstant.pstnOutcomingTimeout);

    }

    @Override
    public synchronized void onDisconnect(ConferenceMemberResponse response) {
        VoipFacade.logCallNotice(TAG, "onGetBookingMemberResponse");

        Call call = currentCall;
        // 需要区分call
        if (call == null || call.getCallId() != response.getTimestamp()) {
            return;
        }

        // Only self-muted responses go on to be processed.
        if (!response.isSelfMuted()) {
            return;
        }
        VoipFacade.logCallNotice(TAG, "process GetBookingMemberResponse");

        if (callListener != null) {
            callListener.onWatermarkStatusChange(response.getMediaType() == 1);
        }

        final List<ConferenceMember> members = response.getMembers();
        call.setGroupCall(true);

        // Video calls, or calls with search disabled, go straight to processBooking and skip
        // processTempLeaveState.
        if (call.isVideoCall()
                || !VoiceConstant.isUserSearchEnabled) {
            processBooking(call, members);
            return;
        }

        //use uid list to search user
        VoipSearchLogic.fetchUsers(response.getLocations(), users -> mergeMembers(call, members, users));
        processTempLeaveState(response.getMembers());
    }

    @Override
    public synchronized int applyCodec(final int seq, final BookingMeetingLogic.OngoingConferenceListener callback) {

        // The result arrives through DelegatingResponseHandler matched on requestId; the 0
        // returned here carries no result.
        int requestId = queryUserConf();

        DelegatingResponseHandler responseListener = new DelegatingResponseHandler(requestId, callback);

        createResponseListeners.add(responseListener);

        scheduleCallHandler(responseListener);

        return 0;
    }

    public void onMemberLeave(long confId, long callId, long operatorId, int role, int reason) {
        if (isTopicInCall(confId)) {
            removeInCallTopic(confId);
        }
        if (callListener != null) {
            callListener.onStateChanged(false, operatorId, confId, reason);
        }
        Call call = currentCall;
        if (call != null && call.getCallId() == callId) {
            // 挂断sdk
            callManager.hangUp(call.getVideoQuality(), call.getStatusInfo());
        }

        if (role == 15) {
            return;
        }
        // An INCOMING call only resets its role and is not finished.
        if (call != null && call.getCallId() == callId && call.getState() == Call.State.INCOMING) {
            setRole(call.getCallKind());
            return;
        }

        // The HANGUP check stops a call that already ended from being finished again.
        if (call != null && call.getCallId() == callId && call.getState() != Call.State.HANGUP) {

            call.setState(Call.State.HANGUP);

            call.getReport().setReportError(12, 73, "All member leave");

            call.setPendingState(73);

            if (callListener != null) {
                callListener.onRefresh();
            }
            finishCall(call);
        }
    }

    @Override
    public synchronized void onReconnect(@NonNull ConferenceMemberResponse response) {
        VoipFacade.logCallNotice(TAG, "onGetMemberResponse");

        if (response.isSelfMuted()) {
            processTempLeaveState(response.getMembers());
        }

        // 显示"水印已开启/关闭"
        if (currentCall != null && callListener != null) {
            callListener.onWatermarkStatusChange(response.getMediaType() == 1);
        }


        // Every response is forwarded to member listeners, whether or not self-muted is set.
        for (ConferenceEventListener listener : memberListeners.getListeners()) {
            listener.onConferenceEvent(response);
        }
    }

    @Override
    public void removeMember(long callId) {
        VoipFacade.logCallNotice(TAG,"doubleChangeToMultiCall");
        Call call = currentCall;
        if (call == null) {
            return;
        }
        // The callId parameter becomes the conference id of the current call.
        call.setCallType(Call.CallType.MULTI);
        call.setConferenceId(callId);
    }

    public void hangupRemote(boolean hasReason, String reason,
                             String title, int errorCode, boolean isResponse) {
        Call call = currentCall;
        if (call == null) {
            return;
        }

        // An INCOMING call ends through joinChannel instead of hangUp, and it is reported as a
        // join rather than a hangup.
        if (call.getState() ==  Call.State.INCOMING) {
            callManager.joinChannel(call.getVideoQuality(), call.getStatusInfo());
        } else {
            callManager.hangUp(call.getVideoQuality(), call.getStatusInfo());
        }

        // When isResponse is true, this side is only answering, so nothing is reported to the
        // server.
        if (!isResponse) {
            if (call.getState() ==  Call.State.INCOMING) {
                callReporter.rejectCall(call.getCurrentCallMode(),
                        1, call.getConferenceIdValue(),
                        call.getCallId(), 1, call.getSlotCode());
            } else {
                callReporter.hangupCall(call.getCurrentCallMode(),
                        1, call.getConferenceIdValue(),
                        call.getCallId(), call.getSlotCode(),
                        3, false);
            }
        }

        // Priority order: any non-empty reason wins over errorCode. For example, errorCode 6 with
        // reason "x" gives 71, not 17. With no reason, errorCode 1 gives 4 only while ringing, and
        // anything else gives 2.
        if (hasReason && !TextUtils.isEmpty(reason)) {
            call.setPendingState(71);
        } else if (errorCode == 6) {
            call.setPendingState(17);
        } else if (errorCode == 1
                && call.getState() == Call.State.RINGING) {
            call.setPendingState(4);
        } else {
            call.setPendingState(2);
        }
        call.setState(Call.State.HANGUP);

        call.getCurrentMember().setRemark(reason);
        call.getCurrentMember().setTitle(title);
        call.getCurrentMember().setOrderIndex(errorCode);

        callListener.onRefresh();

        // If hasReason is true but reason is empty, the status is still errorCode and the empty
        // reason is reported.
        if (hasReason) {
            call.getReport().setReportType(12);
            call.getReport().setReportStatus(errorCode);
            call.getReport().setReportReason(reason);
        } else {
            call.getReport().setReportType(12);
            call.getReport().setReportStatus(2);
            call.getReport().setReportReason("leave_notify remote hungup");
        }
        finishCall(call);
    }

    @Override
    public synchronized void postPayload(Object payload) {
        if (payload instanceof ContactMeetingHandler) {
            // All pending member queries are dropped. remove() makes onDone run at most once per
            // seq.
            memberQueryHandlers.clear();
            ThreadDispatcher.getInstance().cancelWorkMessages(47);
            Callback callback;
            if ((callback = timeoutCallbacks.remove(((ContactMeetingHandler) payload).seq)) != null) {
                callback.onDone();
            }
        }
    }

    public final int getCallErrorTip(int error) {
        // The UDP-block tip is shown only when the last registration state is not 1, the error is
        // account-not-ready, and the login status is not 1.
        if (pendingState != 1 && error == PhoneConstants.SPIL_API_ERROR_ACCOUNT_NOT_READY
                && AccountManager2.getInstance().getNowUser().isLogin != 1) {
            return R.string.voip_sdk_call_error_udp_block;
        }
        return R.string.voip_sdk_call_error;
    }

    public final void updateCoAdmin(ManageState notify, boolean coAdmin) {
        Call call = currentCall;
        if (call != null && call.getCallId() == notify.getTimestamp() && notify.getEntities() != null) {
            for (ManageEntity entity : notify.getEntities()) {
                ConferenceMember member = call.findMember(entity.getSequence());
                if (member != null) {
                    member.coAdmin = coAdmin;
                }
                if (entity.getSequence() == memberManager.getCurrentMember().imid) {
                    VoipFacade.logCallNotice(TAG,
                            coAdmin ? "\u6211\u88ab\u7f6e\u4e3a\u8054\u5e2d\u4e3b\u6301\u4eba\u4e86"
                            : "\u6211\u88ab\u53d6\u6d88\u8054\u5e2d\u4e3b\u6301\u4eba\u4e86");
                    Utils.postToastResShort(coAdmin ? R.string.video_self_become_co_admin
                            : R.string.video_self_not_co_admin);
                }
            }
            // The event is posted once per matching notice, even when no entity matched a member.
            OttoBusUtil.postAsync(new VideoManageEvent(notify.getAction()));
        }
    }

    @Override
    public synchronized void onQueryConfState(StatusFlags flags) {
        VoipFacade.logCallNotice(TAG,"onTransferResponse");
    }

    @Override
    public synchronized void reloadMeeting() {
        // This is the timeout path: pending batch handlers are dropped, so a late response finds
        // no listener.
        batchQueryListeners.clear();
        batchQueryListeners.clear();
        callListener.onFinish();
    }

    public synchronized void hangup(int referenceId, int errorCode,
                                    boolean hangupOne, int actualReason,
                                    String statusInfo, boolean pstnHandle) {
        VoipFacade.logCallNotice(TAG,"hangup::callId" + referenceId + " " + "reason:" + errorCode +
                " releaseImmediately:" + hangupOne + " error:" + actualReason + " errorMsg:" + statusInfo +
                " isTransfer:" + pstnHandle);
        Call call = currentCall;
        if (call == null) {
            return;
        }
        // 1 for a double call, 0 otherwise. It is passed to the server hangup report.
        final int multiCallMode = call.isDoubleType()?1:0;

        callManager.hangUp(call.getVideoQuality(), call.getStatusInfo());
        callReporter.hangupCall(call.getCurrentCallMode(),
                multiCallMode, call.getConferenceIdValue(),
                call.getCallId(), call.getSlotCode(),
                errorCode,pstnHandle);

        call.setState(Call.State.HANGUP);
        int pendingCode = 1;

        // Maps errorCode to pendingCode: 13→16, 12/17/18→12, 7→101, 6→20, 19→54, 2/3→2, 20→303.
        // Any other code keeps 1.
        if (errorCode == 13) {
            pendingCode = 16;
        } else if (errorCode == 12 || errorCode == 17 || errorCode == 18) {
            pendingCode = 12;
        } else if (errorCode == 7) {
            pendingCode = 101;
        } else if (errorCode == 6) {
            pendingCode = 20;
        } else if (errorCode == 19) {
            pendingCode = 54;
        } else if (errorCode == 3 || errorCode == 2) {
            pendingCode = 2;
        } else if (errorCode == 20) {
            pendingCode = 303;
        }
        call.setPendingState(pendingCode);

        if (call.isDoubleType()) {
            call.getCurrentMember().setOrderIndex(errorCode);
        }

        callListener.onRefresh();

        // For example, errorCode 17 with actualReason -1 reports type 11 and status 17. With
        // actualReason 5, the status is 5. An empty statusInfo gives the reason "sdk hangup,reason
        // is 17".
        if (errorCode == 12 || errorCode == 17 || errorCode == 18) {
            call.getReport().setReportType(11);
            call.getReport().setReportStatus(
                    actualReason == -1 ? errorCode : actualReason);
            call.getReport().setReportReason(TextUtils.isEmpty(statusInfo) ?
                    "sdk hangup,reason is " + errorCode : statusInfo);
        } else if (errorCode == 13 || errorCode == 6) {
            if (errorCode == 13) {
                call.getReport().setReportSource(1);
            } else {
                call.getReport().setReportSource(2);
            }
            call.getReport().setReportType(13);
            call.getReport().setReportStatus(
                    actualReason != -1 ? actualReason : errorCode);
            // Code 13 is tagged source 1 and code 6 source 2. When actualReason is -1, the status
            // falls back to errorCode and the reason to "pstn hangup".
            call.getReport().setReportReason(actualReason == -1 ? "pstn hangup" : statusInfo);
        } else if (errorCode == 20) {
            call.getReport().setReportError(18, 303, "Other platform kick out");
        } else {
            call.getReport().setReportType(12);
            call.getReport().setReportStatus(pendingCode);
            if (errorCode != 7) {
                call.getReport().setReportReason("local hangup");
            } else {
                call.getReport().setReportReason("local hangup multi only one");
            }
        }

        // hangupOne only resets the role and leaves the call unfinished. Otherwise finishCall
        // runs.
        if (hangupOne) {
            setRole(call.getCallKind());
        } else {
            finishCall(call);
        }
    }

    public void releaseCall() {
        Call call = currentCall;
        if (call != null) {
            // State changes happen only when a listener is set. onStop is sent even when there is
            // no call.
            if (null != callListener) {
                callListener.onStart();
                call.setState(Call.State.HANGUP);
                callListener.onRefresh();
                setRole(call.getCallKind());
            }
        }

        if (callListener != null) {
            callListener.onStop();
        }
    }

    @Override
    public void onCallState(int videoQuality, long callId, int sdkState, int subState) {
        VoipFacade.logCallNotice(TAG,"onSdkCallState" + videoQuality + " roomId: " + callId
                + " callState:" + sdkState + " callStateReason: " + subState);
        // These are recorded even when callId does not belong to the current call.
        lastCallState = sdkState;
        confSequence = subState;
        lastCallId = callId;

        Call call = currentCall;
        if (call != null && call.getCallId() == callId) {
            call.setVideoQuality(videoQuality);
            call.screenCaptureState = sdkState;
        }

        if (isInState3() || (call != null && call.isScreenCaptureActive())) {
            ThreadDispatcher.getInstance().cancelWorkMessages(89);
        }

        callListener.onSdkCallStateChange(callId, sdkState);

        // This covers a double call that this user started, where the SDK reports connected (3)
        // while the join timeout (what 32) is still pending. The join notice never arrived, so an
        // error is reported. The block below can fire on the same event.
        if (call != null && call.getCallType() == Call.CallType.DOUBLE &&
                call.getInviter() != null && call.getInviter().imid == AccountManager2.getInstance().getUserIdValue()
                && call.getCallId() == callId && sdkState == 3
                && ThreadDispatcher.getInstance().hasWorkMessages(32) &&
                (call.getState() == Call.State.CALLING || call.getState() == Call.State.RINGING)) {
            VoipFacade.logCallNotice(TAG, "did not receive join n");
            call.getStatistics().setErrorMessage(String.valueOf(7.0F));
        }
        // connected without join notify: stop ringing
        if (call != null && call.getCallId() == callId && sdkState == 3
                && ThreadDispatcher.getInstance().hasWorkMessages(32) &&
                (call.getState() == Call.State.CALLING || call.getState() == Call.State.RINGING)
        ) {
            VoipFacade.logCallNotice(TAG, "sdk connected without join N,stop ringing. roomId:" + callId);
            if (callListener != null) {
                callListener.onReady();
            }
        }
        if (call != null && call.getCallId() == callId && sdkState == 3) {
            onSdkPartySequenceChange();
            ThreadDispatcher.getInstance().postSerial(() -> startVideoIfActive(call, callId));
        }
        // Disconnected (4) is ignored once the call is HANGUP or RELEASED, so late SDK events
        // cannot end it twice.
        if (call != null && call.getCallId() == callId && sdkState == 4) {
            if (call.getState() != Call.State.HANGUP && call.getState() != Call.State.RELEASED) {
                VoipFacade.logCallNotice(TAG,"sdk返回DISCONNECTED，cancel or reject or hangup这通电话 "
                        + "mCall.getState():" + call.getState());

                if (Call.State.isCalling(call.getState())) {
                    // The listed sub-states end a calling call at once. Any other sub-state waits
                    // 2500 ms under what 53 before it is treated as a cancel.
                    if (subState == 8 || subState == 10 || subState == 11 || subState == 12
                            || subState == 4 || subState == 100) {
                        VoipFacade.logCallNotice(TAG,"onCallState disconnected::cancel.1");
                        setVideoFlags(call.getCallKind(), 1, false);
                    } else if (subState == 5
                            || subState == 3
                            || subState == 6) {
                        VoipFacade.logCallNotice(TAG,"onCallState disconnected::cancel.8");
                        setVideoFlags(call.getCallKind(), 8, false);
                    } else {
                        ThreadDispatcher
                                .getInstance()
                                .postSerialDelayedWhat(() -> cancelIfDisconnected(call, callId),
                                        53, 2500);
                    }
                } else if (call.getState() == Call.State.TALKING) {
                    // While talking, the hangup is delayed 2000 ms under what 53. The sub-state is
                    // recorded first.
                    call.setErrorPointOnce(4, subState);
                    ThreadDispatcher.getInstance().postSerialDelayedWhat(
                            () -> hangupIfDisconnected(call, callId, subState),
                            53,
                            2000);
                } else if (call.getState() == Call.State.INCOMING) {
                    // The listed sub-states log a reject session at once. Others defer
                    // onCallStateReject by 2500 ms under what 53.
                    if (subState == 5
                            || subState == 6
                            || subState == 9
                            || subState == 10
                            || subState == 11
                            || subState == 12
                            || subState == 3
                            || subState == 4
                            || subState == 100) {
                        VoipFacade.logCallNotice(TAG,"onCallState disconnected::reject.");
                        rejectWithMessage(new SessionLog(call.getCallType(),
                                call.getConferenceIdValue(), call.getCallId(),
                                call.getCallKind(), 1, call.getCurrentCallMode(), true));
                    } else {
                        ThreadDispatcher.getInstance().postSerialDelayedWhat(() -> rejectIfDisconnected(call, callId),
                                53, 2500);
                    }
                }
            }
        }
    }

    @Override
    public void onNetworkStatusChanged(@SpilVoipConstant.SdkNetworkType int networkType,
                                 @SpilVoipConstant.SdkNetworkStatus int networkStatus, String networkInfo) {
        Call call = currentCall;
        if (call == null) {
            return;
        }
        SdkNetStatus status = call.getReport().netStatus;
        // Types 0, 1 and 2 are signal, audio and video. Other types are ignored.
        if (networkType == 0) {
            status.setSignalInfo(new SdkNetStatus.SdkInfo(networkInfo, networkStatus));
        } else if (networkType == 1) {
            status.setAudioInfo(new SdkNetStatus.SdkInfo(networkInfo, networkStatus));
        } else if (networkType == 2) {
            status.setVideoInfo(new SdkNetStatus.SdkInfo(networkInfo, networkStatus));
        }
    }

    @Override
    public void onPartyState(int videoQuality, long confId, String partyText, int partyNumber) {
        Call call = currentCall;
        if (call != null && call.getCallId() == confId) {
            call.setVideoQuality(videoQuality);
        }
    }

    @Override
    public void onSdkServerOperaionStateCB(int operator, int operation, int state) {
        if (currentCall == null) {
            return;
        }
        VoipFacade.logCallNotice(TAG,"onSdkServerOperaionStateCB::callIndex=" + operator +
                "  operationType=" + operation + " operationState=" + state);
        // Operation 0 with state 0 turns recording off for that index. Every event is still
        // forwarded to the listener.
        if (state == 0 && operation == 0) {
            SpilVoiceModule.setRecordMode(operator, false, "");
        } else if (operation == 6 && state == 0) {
            if (callListener != null) {
                callListener.onCallEnded();
            }
        }
        if (callListener != null) {
            callListener.onSdkServerOperaionStateCB(operator, operation, state);
        }
    }

    @Override
    public void onSdkPartySequenceChange() {
        Call call = currentCall;
        if (call != null && call.getState() == Call.State.TALKING
                && call.isSpecialMode()) {

            // This debounces to one update per 200 ms under what 82. Events that arrive while one
            // is pending are dropped, and the call is captured when the update is scheduled.
            if (ThreadDispatcher.getInstance().hasWorkMessages(82)) {
                return;
            }
            VoipFacade.logCallNotice(TAG,"onSdkPartySequenceChange()");
            ThreadDispatcher.getInstance().postSerialDelayedWhat(() -> {
                applyPartySequence(call);
            }, 82, 200);
        }
    }
    public volatile int pendingState;
    /**
     * Request sequence numbers start at 1.
     */
    public final AtomicInteger requestSeq = new AtomicInteger(1); //索引

  /**
   * Cancels pending delayed work by message id. This includes 51, the deferred onCallReady from
   * finishCall, and 39, the clearListeners timer from addMembers. Ids 33, 37, 38, 40 and 62 are
   * not in this list.
   */
  public final void clearTimeouts() {
    ThreadDispatcher.getInstance().cancelWorkMessages(31);
    ThreadDispatcher.getInstance().cancelWorkMessages(32);
    ThreadDispatcher.getInstance().cancelWorkMessages(34);
    ThreadDispatcher.getInstance().cancelWorkMessages(54);
    ThreadDispatcher.getInstance().cancelWorkMessages(35);
    ThreadDispatcher.getInstance().cancelWorkMessages(39);
    ThreadDispatcher.getInstance().cancelWorkMessages(41);
    ThreadDispatcher.getInstance().cancelWorkMessages(44);
    ThreadDispatcher.getInstance().cancelWorkMessages(46);
    ThreadDispatcher.getInstance().cancelWorkMessages(51);
    ThreadDispatcher.getInstance().cancelWorkMessages(53);
  }

  public interface SimpleListener {
    void onEvent();
  }

  public interface ConferenceListener {
    void onEvent(QueryIdAllocResponse response);
  }

  public class BooleanResponseHandler extends AbstractCallHandler {
    public final boolean flag;

    public BooleanResponseHandler(int seq, boolean flag) {
      super(seq);
      this.flag = flag;
    }

    @Override
    public void handle(ConferenceManager response) {
      if (!matchesSeq(response.seq)) {
        LogUtil.i("CallInteractor", response.seq + "---" + seq);
        return;
      }

      // Responses with another sequence are ignored and the handler stays registered. On a match
      // it cancels message 40, notifies, then unregisters so it fires once.
      ThreadDispatcher.getInstance().cancelWorkMessages(40);
      callListener.onMemberFlagChanged(response, flag);
      createResponseListeners.remove(this);
    }
  }
    public final SdkCallBridge callManager = SpilSdkController.getInstance();
    public final ContactCache memberManager = ConferenceDbProvider.getInstance(); //通讯录管理器
    public boolean autoJoin = true;
    public ConferenceInfo conferenceInfo = null;
    public IncomingNotify pendingIncomingCall = null;
    /**
     * Maps an incoming call id to the call index supplied by the SDK. It is read when accepting an
     * incoming call.
     */
    public final ConcurrentHashMap<Long, Integer> callIndexMap = new ConcurrentHashMap<>();
    /**
     * -1 means no sdk state has been seen yet. cancelCall sets it back to -1.
     */
    public volatile int lastCallState = -1;
    public volatile int callIndex = -1;
    public volatile long lastCallId = -1L;
    public final AtomicBoolean busy = new AtomicBoolean(false);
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
                callListener.onMediaEvent(conferenceId, response);
            }
        }
    }
    public final HashSet<Conference> conferences = new HashSet<>();
    public int confSequence = -1;
    public final CallbackList<BatchQueryListener> batchQueryListeners = new CallbackList<>();

    // 入会及会议信息查询的回包监听
    public final CallbackList<ConferenceEventListener> memberListeners = new CallbackList<>();

    //呼叫创建结果接收者
    public final CallbackList<AbstractCallHandler> createResponseListeners = new CallbackList<>();
    // 会议密钥同步的回包监听
    public final CallbackList<EventHandler> eventHandlers = new CallbackList<>();
    public final CallbackList<CallResponseListener> memberQueryHandlers = new CallbackList<>();
    /**
     * Keyed by request sequence. ContactMeetingHandler removes its entry when its response
     * arrives.
     */
    public final ConcurrentHashMap<Integer, Callback> timeoutCallbacks = new ConcurrentHashMap<>();
    // 查询 id 分配的回包监听
    public final CallbackList<AllocListener> allocCallbacks = new CallbackList<>();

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
            ThreadDispatcher.getInstance().postSerialDelayed(this::clearAndRefresh, 500L);
        } else {
            if (requestState.getOwner().reason != 3) {
                callListener.onOperation(requestState);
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
        boolean isSpeakerOn = entity.isRing();
        int hangupReason = entity.getVersion();
        int callModeCode = entity.getMediaType();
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
            call = currentCall;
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
        call.setOptions(Call.CallType.MULTI);
        call.setConferenceId(tid);
        call.setCallId(cid);
        call.setSlotCode(sid);
        call.setDoubleCall(isMultiWithTwoMembers);
        call.setDirection(Call.Direction.OUTGOING);
        call.setStartTime(0);
        call.setAnswerTime(0);
        call.setHangupReason(hangupReason);
        call.setRecording(isEncrypt);
        // 角色
        call.setRole(entity.getMeeting());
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
            ThreadDispatcher.getInstance().postSerialDelayedWhat(this::onJoinExistedKeyQueryTimeout, 62, End2EndEncryptUtils.syncKeyReqTimeoutMs);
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
        callListener.onBarUpdated(barInfo);
    }


    public synchronized void createDoubleConf(ConferenceMember member, boolean isRecording) {
        VoipFacade.logCallNotice("CallInteractor","createDoubleConf oppositeUid: " + member.imid);
        Call call = currentCall;
        if (null != call && call.getState() == Call.State.DISCONNECTED) {
            setRole(call.getCallKind());
            call = currentCall;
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
        call.setOptions(Call.CallType.DOUBLE);
        call.setAgentInfo(true, member);
        call.setConferenceId(member.imid);
        call.setDirection(Call.Direction.OUTGOING);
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
        if (call.isPstnCall()) {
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
        long timeout = VoiceConstant.dualVoipOutcomingTimeout;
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
        int seq = queryUserConf();
        handler = new ConfigResponseHandler(seq, entity);
        createResponseListeners.add(handler);
        scheduleCallHandler(handler);
        return 0;
    }

    @Override
    public synchronized int requestOption(CreateMultiEntity entity) {
        if (entity.getContacts() != null && !entity.getContacts().isEmpty()) {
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
        if ((call.getCallType() == Call.CallType.MULTI) && isTopicInCall(call.getConferenceIdValue())) {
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
            // id differs from the state's timestamp. In every other case, including self removal
            // from the current call, the bar entity is updated. updateMembers stays null when the
            // state carries no entities.
            if (isSelfDelete && (call == null || call.getCallId() != manageState.getTimestamp())) {
                ConferenceCallListener listener = callListener;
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
        VoipFacade.logCallNotice("CallInteractor","onStatusNotify: status=" + status.getType() + ", ability = " + status.getAbility() + ",uid=" + status.getFromUid());

        // A share status that the policy does not accept stops all further handling.
        if (status.isShareAction() && !callPolicy.handleShareStatus(status)) {
            return;
        }
        // Members' screen, ku and whiteboard shares, AI recording, renames, record requests and
        // temporary leaves are conference commands named by the action; a rename succeeds for the
        // user who asked for it.
        String action = status.getSelfAction();
        if (status.isScreenShareAction() || status.isKuShareAction() || status.isWhiteboardAction()
                || status.isAiRecordAction() || status.isCustomizeNameAction()
                || "ask_record".equals(action) || "refuse_record".equals(action)
                || "start_leave_temporary".equals(action) || "stop_leave_temporary".equals(action)) {
            handleConferenceCommand(new ConferenceCommand(action, status.getFromUid(), status.getShareData(),
                    status.getCustomizedName(), status.isRequested()));
            return;
        }

        if ("1".equals(status.getSelfAction())) {
            updateCallState(status.getFromUid(), status.getType());
        }

        // status 5 and 6 are ringing receipts
        if (status.getType() != 5 && status.getType() != 6) {
            if (status.getNetStatus() != -1) {
                callListener.onTopicInfo(status);
            } else {
                if (status.getAbility() != -1) {
                    if (currentCall.isStandardCall()) {
                        // Ability 4 maps to mute state 2 and ability 8 to 0. When the notice is
                        // about this user, the same value also goes to the listener.
                        if ((status.getAbility() == 4) || (status.getAbility() == 8)) {
                            if (currentCall.isNotSingleCall() && callListener != null) {
                                ConferenceMember member = currentCall.getMemberById(status.getFromUid());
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
                                ConferenceMember member = currentCall.getMemberById(status.getFromUid());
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
                        ConferenceMember member = currentCall.getMemberById(status.getFromUid());
                        if (null != member) {
                            updateMemberStatus(member, status);
                        }
                        if (currentCall.isDoubleType()) {
                            if (currentCall.getOtherMember() != null && status.getFromUid() == currentCall.getOtherMember().imid) {
                                updateMemberStatus(currentCall.getOtherMember(), status);
                                member = currentCall.getOtherMember();
                            } else if (currentCall.getActiveMember() != null && status.getFromUid() == currentCall.getActiveMember().imid) {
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
                    if (!TextUtils.isEmpty(status.getCustomizedName())) {
                        handleCallHandlerMessage(status);
                    } else if (!TextUtils.isEmpty(status.getMediaStatus())) {
                        if (!status.isRequested()) {
                            ConferenceCallListener listener = callListener;
                            if (listener != null) {
                                listener.onTopicChanged(status.getFromUid(), status.getMediaStatus());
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
                    if (member.imid == status.getFromUid()) {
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
                int callOptions = (entity.isEncrypt() ? Call.CallType.DOUBLE_TO_MULTI : Call.CallType.MULTI).getCode();
                int seq = callReporter.sendMessages(callOptions, call.getCallId(), entity.getPhoneEntities());
                MemberInfoHandler handler = new MemberInfoHandler(seq, entity);
                allocCallbacks.add(handler);
                ThreadDispatcher.getInstance().postSerialDelayedWhat(() -> handleMemberEvent(handler), 48, 3000L);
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
                applyMeetingInfo(entity.getContacts(), members);
                if (!memberIds.isEmpty()) {
                    // 成员信息未缓存时先查询，查询结果返回后再加入
                    int seq = queryContacts(memberIds);
                    CallResponseListener handler = new ContactMemberHandler(seq, entity, members, entity.getContacts());
                    memberQueryHandlers.add(handler);
                    ThreadDispatcher.getInstance().postSerialDelayed(() -> dropContactQueryForMulti(handler), 3000L);
                } else {
                    addMembers(entity.getConferenceId(), entity.getMeeting(), members, entity.isEncrypt(), entity.isRing());
                }
            }
        }
    }

    public synchronized void createMultiConf(CreateMultiEntity entity, List<ConferenceMember> members) {
        long tid = entity.getThreadId();
        boolean isRelayMode = entity.isOrderConf();
        boolean isSilent = !entity.isRing();
        VoipFacade.logCallNotice("CallInteractor","createMulti tid: " + tid);
        applyMeetingInfo(entity.getContacts(), members);
        Call call = currentCall;
        if (null != call && call.getState() == Call.State.DISCONNECTED) {
            setRole(call.getCallKind());
            call = currentCall;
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
        call.setOptions(Call.CallType.MULTI);
        call.setConferenceId(tid);
        call.setDirection(Call.Direction.OUTGOING);
        call.setStartTime(0);
        call.setAnswerTime(0);
        call.setSilent(isSilent);
        call.setNetworkType(isRelayMode ? 1 : 0);
        call.setState(Call.State.CONNECTING);
        call.setCallModeCode(entity.getMediaType());
        call.setRecording(entity.isEncrypt());
        call.setRole(entity.getMeeting());
        call.setDisplayName(entity.getConfName());
        // Role 1 starts with the mic off and takes the shared conference state. It also gets no
        // stopMeeting timeout below.
        if (entity.getMeeting() == 1) {
            call.videoCallState = AudioModeProvider.conferenceState;
            call.setMicOff(true);
        }
        ConferenceMember self = ConferenceDbProvider.getInstance().getCurrentMember();
        // The local member's mute flags mirror the current camera and mic state, with 2 meaning
        // off and 0 meaning on.
        self.setMuteMode(VideoPresenter.getInstance().isCameraMuted() ? 2 : 0);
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
        callReporter.createMultiConference(entity.getMediaType(), VoiceUtils.getVoiceIconSize(context),
                Conference.getDefaultPayloadType(context), 0, tid, entity.getConfName(), members, relayFlag, silentFlag,
                entity.isEncrypt(), entity.getMeeting(), entity.isQuickRecord());
        if (entity.getMeeting() != 1) {
            ThreadDispatcher.getInstance().postSerialDelayedWhat(this::stopMeeting, 32, VoiceConstant.multiVoipOutcomingTimeout);
        }
        ThreadDispatcher.getInstance().postSerialDelayedWhat(this::endMeeting, 31, 15000L);
        call.getReport().setPhase(1);
    }

    @Override
    public synchronized void onApplyResult(app.multimedia.ToggleState state) {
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
            addInCallTopic(call.getConferenceIdValue(), call.getCallId());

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
                    // queryContacts sends the query, and its seq pairs the reply with
                    // TerminalStateHandler.
                    ThreadDispatcher.getInstance().postSerialDelayedWhat(() -> addMembersLater(preloads), 44, VoiceConstant.waitCallingReceiptTimeout);
                    int seq = queryContacts(imUids);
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
                handleCreateRequest(rt);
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
    public void onUpgradeNotify(@NonNull MemberRecord response) {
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

    public CallInteractor(Context context, ConferenceCallListener listener) {
        this.context = context;
        addListener(listener);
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
            handleCallRequest(entity);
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
        int callMode = entity.getMediaType();
        InCallPresenter.getInstance().splitMembers(entity.getContacts(), memberIds, memberNames, callMode);
        entity.setPublicKey(End2EndEncryptUtils.getPublicKey());
        // The topic and source are copied before creation, so the values as first given are kept.
        entity.setOriginalTopic(entity.getConfName());
        entity.setOriginalSource(entity.getSource());
        entity.setRetry(false);
        entity.addMemberImids(memberIds);
        entity.setMemberNames(memberNames);
        if (!InCallPresenter.getInstance().canStartMultiCall(entity) && current != null) {
            current.setState(Call.State.DISCONNECTED);
            current.setPendingState(5);
            finishCall(current);
            return;
        }
        handleMultiCall(entity);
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
        hangup();
    }

    private void onJoinExistedKeyQueryTimeout() {
        VoipFacade.logCallNotice(TAG,
                "joinExistedMultiConf \u52a0\u5165\u7aef\u5bf9\u7aef\u52a0\u5bc6\u4f1a\u8bae\u67e5\u8be2\u4f1a\u8bae\u5bc6\u94a5\u8d85\u65f6");
        hangup();
    }

    private void closeChannel(Call call) {
        callManager.closeChannel(call.getVideoQuality(), call.getStatusInfo());
    }

    private void handleRequestFailure(ServerResponse entity) {
        ConferenceCallListener listener = callListener;
        if (listener != null) {
            listener.onCodeReceived(entity.getRequestId(), entity.getCode());
        }
    }

    private void startVideoIfActive(Call call, long callId) {
        // Video starts only when the last sdk state was 3 and the call is active with the same id.
        if (call.getCallId() == callId && Call.State.isActiveState(call.getState()) && lastCallState == 3) {
            VideoPresenter.getInstance().startPreviewWithDelay();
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
                hangup(call.getCallKind(), 12, true, reason, "sdk disconnected", false);
            } else if (reason == 17) {
                leaveCall(call.getCallKind(), 19, false, false);
            } else if (reason == 15) {
                hangup(call.getCallKind(), 15, true, reason, "hangup kick out by admin", false);
            } else if (reason == 16) {
                hangup(call.getCallKind(), 20, true, reason, "Other devices kick out", false);
            } else {
                hangup(call.getCallKind(), 17, true, reason, "sdk disconnected", false);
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
        clearTimeouts();
        callListener.onRefresh();
    }

    /**
     * For a multi call, the inviter's imid is used as the peer. For a double call, the opposite
     * uid is used.
     */
    public static void recordHistory(ConferenceNotify notify) {
        List<String> ids = new ArrayList<>();
        ids.add(String.valueOf(notify.isMulti() ? notify.getInviter().imid : notify.getOppositeUid()));
        CyleZaLogic.saveLocalCyleZa(ids, new ArrayList<>(), new ArrayList<>(), notify.isMulti(), 0);
    }

    private void applyMembers(Call call, List members, List allMembers) {
        call.addMembers(allMembers);
        call.setMembersReady(true);
        updateMembers(false, members);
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
            setRole(call.getCallKind());
        }
    }

    private void handleResponseFailure(ServerResponse entity) {
        ConferenceCallListener listener = callListener;
        if (listener != null) {
            listener.onCodeReceived(entity.getRequestId(), entity.getCode());
        }
    }

    private void onAcceptKeyTimeout() {
        VoipFacade.logCallNotice(TAG,
                "accept \u52a0\u5165\u7aef\u5bf9\u7aef\u52a0\u5bc6\u4f1a\u8bae\u67e5\u8be2\u4f1a\u8bae\u5bc6\u94a5\u8d85\u65f6");
        hangup();
    }

    private void onAcceptKeyQueryTimeout() {
        VoipFacade.logCallNotice(TAG,
                "accept \u52a0\u5165\u7aef\u5bf9\u7aef\u52a0\u5bc6\u4f1a\u8bae\u67e5\u8be2\u4f1a\u8bae\u5bc6\u94a5\u8d85\u65f6");
        hangup();
    }

    @Override
    public synchronized void setRole(int callKind) {
        VoipFacade.logCallNotice(TAG, "release");
        Call current = currentCall;
        if (current != null) {
            current.setState(Call.State.DISCONNECTED);
            // History is updated only for pending states 75 and 74.
            if (current.getPendingState() == 75 || current.getPendingState() == 74) {
                CyleZaLogic.getInstance().fetchRecordPageAsync(0);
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
        clearTimeouts();
        // The call is dropped only when its kind matches. A different kind keeps currentCall, but
        // the state, id and busy flag below are still reset.
        if (current != null && current.getCallKind() == callKind) {
            callIndexMap.remove(Long.valueOf(current.getCallId()));
            current.getMemberMap().clear();
            current.setAttachment(null);
            currentCall = null;
            activeCallGroup = null;
            callListener.onDismiss();
        }
        lastCallState = -1;
        lastCallId = -1L;
        busy.set(false);
        FloatingCallLogic.getInstance().hide();
    }

    @Override
    public synchronized void acceptCall(int acceptMode) {
        // Any earlier accept timeout is cancelled first, so only one is ever pending for what 32.
        ThreadDispatcher.getInstance().cancelWorkMessages(32);
        ThreadDispatcher.getInstance().postSerialDelayedWhat(this::leaveMeeting, 32, VoiceConstant.FIFTEEN_SECONDS_DELAY_MILLIS);
        // currentCall must be non-null here. No check is made.
        Call current = currentCall;
        current.setState(Call.State.ACCEPTING);
        callManager.joinChannel(current.getVideoQuality(), current.getStatusInfo());
        callReporter.acceptCall(current.getMediaType(), VoiceUtils.getVoiceIconSize(context), Conference.getDefaultPayloadType(context),
                current.isDoubleType() ? 1 : 0, current, false, acceptMode, false);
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
                WhiteBoardMessageHandler.onWhiteBoardAction(command.getUid(), true, command.getData());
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
                WhiteBoardMessageHandler.onWhiteBoardUpdate(command.getUid(), command.getData());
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
                JaldeNiaPresenter.getInstance().setAiRecordAutoFill(start);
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
                    callListener.onMemberStateChanged(member, leave);
                }
                break;
            }
            case "cancel_whiteboard":
                WhiteBoardMessageHandler.onWhiteBoardAction(command.getUid(), false, command.getData());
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
                InCallPresenter.getInstance().setLeaveRequest(false);
            }
        }
    }

    @Override
    public int queryContacts(List<Long> imids) {
        // Sends a contact query and returns its seq.
        VoipFacade.logCallNotice(TAG, "contactQuery imid: " + imids);
        return this.callReporter.queryContacts(imids);
    }

    /**
     * Sets the callback the pending contact queries end with. Null drops them, so no call that
     * waits on such a query is created afterwards.
     */
    public void setCallback(Callback callback) {
        for (Integer seq : timeoutCallbacks.keySet()) {
            if (callback == null) {
                timeoutCallbacks.remove(seq);
            } else {
                timeoutCallbacks.put(seq, callback);
            }
        }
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
                int seq = queryContacts(exContactsList);
                ContactMeetingHandler handler = new ContactMeetingHandler(contactsWithMeetings, seq);
                this.memberQueryHandlers.add(handler);
                // The callback is stored under the request seq, which links the response or the
                // timeout back to this caller.
                this.timeoutCallbacks.put(seq, callback);
                // The contact query times out after 3000 ms under what 47.
                ThreadDispatcher.getInstance().postSerialDelayedWhat(() -> postPayload(handler), 47, 3000L);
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
            setRole(cur.getCallKind());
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
            ConferenceDbProvider.getInstance().getCurrentMember();
            memberList.remove(String.valueOf(ConferenceDbProvider.getInstance().getCurrentMember().imid));
        }
        JoinMultiConfEntity joinEntity = new JoinMultiConfEntity(topicId, callId, slotCode, false, true, false, 1, mediaType, current.getFocusUid(), current.isHostConnected(), current.getOrganization(), joinType, msRecord, 1);
        sendOperation(joinEntity);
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
        scheduleCallHandler(onResponse);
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
        VoipFacade.logCallNotice(TAG, "addMemberNotify" + " conftype==" + response.getCallType() + "cid:" + response.getConferenceId());
        reportVoipNotify(response);
        Call current = this.currentCall;
        // A notify for the call already held, as judged by isSelfId, is ignored. Only a new call
        // id rebuilds the current call.
        if (current == null || !current.isCallId(response.getConferenceId())) {
            if (current == null) {
                markReady();
                this.currentCall = createCall();
                current = this.currentCall;
            }
            /**
             * 呼叫类型
             */
            if (response.getCallType() == Call.CallType.MULTI_WITH_TWO_MEMBERS ||
                response.getCallType() == Call.CallType.DOUBLE) {
                current.setCallType(Call.CallType.DOUBLE);
            } else {
                current.setCallType(Call.CallType.MULTI);
            }
            current.setConferenceId(response.getCorpId());
            current.setCallId(response.getConferenceId());
            current.setRecording(response.isRecording());
            current.setSlotCode(response.getTag());
            current.setDirection(Call.Direction.INCOMING);
            current.setStartTime(0);
            current.setAnswerTime(0);
            // Flag 2 marks an inviter on a vhbox device, and flag 3 marks any other inviter.
            current.addFlag("vhbox".equals(response.getHostMember().deviceType) ? 2 : 3);
            current.setState(Call.State.INCOMING);
            current.setHangupReason(response.getLevel());
            current.setCallModeCode(response.getMode());
            current.setSourceTag(response.getConferenceName());
            current.setRole(response.getSceneType());
            current.setCallState(response.getStatus());
            current.setOrganization(String.valueOf(response.getCorpId()));
            current.setFocusUid(response.getHostMember().imid);
            current.setLeaderMember(response.getHostMember());
            memberManager.refreshMembersInfo(response.getOnlineMembers());
            current.addMembers(response.getOnlineMembers());
            // The inviter is added only when the member list lacks that imid, so the same person
            // never appears twice.
            boolean exist = false;
            for (ConferenceMember member : response.getOnlineMembers()) {
                if (member.imid == response.getHostMember().imid) {
                    exist = true;
                    break;
                }
            }
            if (!exist) {
                current.addMember(response.getHostMember());
            }
            // The sdk is asked for the incoming call only when no index has been recorded yet for
            // this call id. When an index already exists, the wait is skipped.
            if (this.callIndexMap.get(response.getConferenceId()) == null) {
                this.callManager.getState();
                VoipFacade.logCallNotice(TAG, "onAddMemberNotify :: didn't get the callback of onIncomingCall." + "cid:" + response.getConferenceId());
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
            Integer callIndexFromSdk = this.callIndexMap.get(response.getConferenceId());
            if (callIndexFromSdk == null && current.getCallId() == response.getConferenceId()) {
                VoipFacade.logCallNotice(TAG, "onAddMemberNotify :: The callback of onIncomingCall is timeout.cid" + response.getConferenceId());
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
            notifyCallStatusByRinger(response.getConferenceId(), response.getTag());
            // Posted under what 34, so this timeout can be cancelled later by that code.
            ThreadDispatcher.getInstance().postSerialDelayedWhat(this::stopMeeting, 34, VoiceConstant.multiIncomingTimeout);
        }
    }

    /**
     * A conference this user is called into (the IM server's create notify, handed on by
     * CallHandler): the incoming call is set up from it, the engine's incoming-call callback is
     * awaited for its call index (at most 5 s, holding the lock as addRosterListener does), the join
     * timeout is armed and the listeners are told.
     */
    public synchronized void onCreateConference(final ConferenceCall confDetail) {
        VoipFacade.logCallNotice(TAG, "createConferenceNotify confType" + confDetail.getType());
        Call call = currentCall;
        reportVoipNotify(confDetail);
        activeCallGroup = new GridConfig(30);
        if (call == null) {
            markReady();
            currentCall = createCall();
            call = currentCall;
        }
        ConferenceMember caller = confDetail.getMember();
        call.setCallType(confDetail.getType());
        call.setConferenceId(confDetail.getConfId());
        call.setCallId(confDetail.getCid());
        call.setRecording(confDetail.isEncrypt());
        call.setSlotCode(confDetail.getSid());
        call.setDirection(Call.Direction.INCOMING);
        call.setStartTime(0L);
        call.setAnswerTime(0L);
        // a meeting-room device calling in is marked apart from a person
        call.addFlag("vhbox".equals(caller.deviceType) || "vhtv".equals(caller.deviceType) ? 2 : 3);
        call.setState(Call.State.INCOMING);
        call.setCallModeCode(confDetail.getMediaType());
        if (call.isDoubleType()) {
            memberManager.cacheMember(caller);
            call.setAgentInfo(true, caller);
            call.setCallerMember(caller);
            call.setCalleeMember(ConferenceDbProvider.getInstance().getCurrentMember());
            call.addMember(caller);
            call.addMember(ConferenceDbProvider.getInstance().getCurrentMember());
        } else {
            call.setRemoteMember(caller);
            call.setLeaderMember(caller);
            call.addMember(caller);
            call.addMembers(confDetail.getMembers());
        }
        if (!confDetail.rejoin) {
            if (callIndexMap.get(confDetail.getCid()) == null) {
                callManager.getState();
                VoipFacade.logCallNotice(TAG, "createConferenceNotify :: didn't get the callback of onIncomingCall. cid" + confDetail.getCid());
                CountDownLatch incomingLatch = latch = new CountDownLatch(1);
                try {
                    incomingLatch.await(5L, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    VoipFacade.logCallError(TAG, "createConferenceNotify :: incomingCallCountDownLatch.await", e);
                }
            }
            latch = null;
            Integer callIndexFromSdk = callIndexMap.get(confDetail.getCid());
            if (callIndexFromSdk != null) {
                call.setVideoQuality(callIndexFromSdk);
            }
        }
        ThreadDispatcher.getInstance().postSerialDelayedWhat(this::stopMeeting, 34,
                call.isDoubleType() ? VoiceConstant.dualVoipIncomingTimeout : VoiceConstant.multiIncomingTimeout);
        callListener.onCallUpdated(call);
        callListener.onRefresh();
        callListener.onCallChanged(call);
        call.getReport().setJoinType(4);
        notifyCallStatusByRinger(confDetail.getCid(), confDetail.getSid());
        callListener.handleStateChange(confDetail);
    }
}
