package com.baidu.hi.voice.interactor;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.baidu.hi.R;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.logic.anonymous.AnonymousJoinConfLogic;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.entities.Conference;
import com.baidu.hi.voice.entities.ConferenceMember;
import com.baidu.hi.voice.entities.ManageEntity;
import com.baidu.hi.voice.otto.VideoManageEvent;
import com.baidu.hi.voice.persenter.InCallPresenter;
import com.baidu.hi.voice.persenter.VideoPresenter;
import com.baidu.hi.voice.utils.VoiceDaemonService;
import com.baidu.speech.spil.sdk.comm.SpeechSpilVoip;
import com.baidu.speech.spil.sdk.comm.SpilVoiceModule;

import account2.AccountManager2;
import app.live.logic.LiveExceptionLogic;
import app.meeting.state2.FeedbackManageBean;
import app.messaging.AudioModeProvider;
import app.messaging.CallbackList;
import app.messaging.ConferenceDbProvider;
import app.messaging.ContactCache;
import app.messaging.ThreadDispatcher;
import app.messaging.VoipFacade;
import app.multimedia.CallEventNotify;
import app.multimedia.CallProtocolChannel;
import app.multimedia.ConferenceCall;
import app.multimedia.ConferenceListener;
import app.multimedia.CreateResponse;
import app.multimedia.IncomingNotify;
import app.multimedia.InviteNotify;
import app.multimedia.ManageState;
import app.multimedia.RejectNotify;
import app.multimedia.SwitchState;
import app.util3.OttoBusUtil;
import app.voice.request.ActionRequest;
import app.voice.request.SessionLog;
import app.voice.request.VoiceRecord;
import app.voice.spil.SpilSdkController;
import cyleza.CyleZaLogic;
import conference.video.FlutterCallLogic;
import meeting2.FlutterAbTestLogic;
import meeting2.InterviewLogic;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.mina.util.ConcurrentHashSet;

/**
 * 电话集中处理器,核心类
 */

public class CallInteractor implements ConferenceManager, ConferenceListener, SpilVoiceModule.CallCallback {

    public static final String TAG = "CallInteractor";

    public static final HashSet<Long> activeCallIds = new HashSet<>();

    public final Context context;
    public ConferenceCallListener callListener;

    public volatile Call currentCall;

    public final ContactCache memberManager = ConferenceDbProvider.getInstance(); //通讯录管理器

    public volatile int pendingState;
    public final StatusHandler callPolicy;

    public boolean autoJoin = true;

    public static CallListenerHolder activeCallGroup;
    public final SdkCallBridge callManager = SpilSdkController.getInstance();
    public final AtomicInteger requestSeq = new AtomicInteger(1); //索引

    public IncomingNotify pendingIncomingCall = null; //正在等待的其他来电

    public final ConcurrentHashMap<Long, Integer> callIndexMap = new ConcurrentHashMap<>();

    public volatile int lastCallState = -1;

    public volatile int confSequence = -1;

    public volatile long lastCallId = -1L;

    public CallProtocolChannel callReporter;

    public final Set<Long> pendingMemberIds = new ConcurrentHashSet<>();

    public final HashSet<Conference> conferences = new HashSet<>();

    public int callIndex = -1;

    public final CallbackList<BatchQueryListener> batchQueryListeners =
            new CallbackList<>();
    public final CallbackList<ConferenceEventListener> memberListeners =
            new CallbackList<>();
    public final CallbackList<AbstractCallHandler> createResponseListeners =
            new CallbackList<>();
    public final CallbackList<EventHandler> eventHandlers =
            new CallbackList<>();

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
    public synchronized void onLeaveResponse(SwitchState info) {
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
                                    state.getRetryCount())) {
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
    public boolean isTopicInCall(final long ownerId) {
        VoipFacade.logCallNotice(TAG, "isTopicInCall");

        for (final Conference conf : conferences) {
            if (conf.ownerId == ownerId) {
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
    public synchronized void onRejectNotify(RejectNotify info) {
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
        callListener.onCallStateChanged();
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
        callListener.onCallStateChanged();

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
    public void onReportNotify(@NonNull CallEventNotify info) {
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
        final int confRole = startCallWithFlags(1, mediaType, false);

        final PasswordResponseHandler responseHandler =
                new PasswordResponseHandler(confRole, cookie, checkPassword, onlySSOAuth);

        // The handler is registered before the delayed task is scheduled, so a response cannot
        // arrive with no listener.
        createResponseListeners.add(responseHandler);
        scheduleWithDelay(responseHandler);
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
            setAudioFlags(call.getCallKind(), 1, true, false);
        } else if (call.getState() == Call.State.INCOMING) {
            SpeechSpilVoip.sdkRejectCall(call.getVideoQuality(), call.getStatusInfo());
            logSession(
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

        if (targetCall.isMeetingSource() && InterviewLogic.needsInterviewRedirect()) {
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
            callListener.onCallStateChanged();

            // Anonymous, unauthorized single-role joins send an extra call-info request with a
            // final flag of 1, before the normal request with a final flag of 0.
            if (!targetCall.isGroupCall() && targetCall.isSingleRole() && targetCall.isSpecialMode()
                    && !AnonymousJoinConfLogic.getInstance().isAuthorized()) {
                requestCallInfo(targetCall.getCallType(), targetCall.getConferenceIdValue(), targetCall.getCallId(),
                        targetCall.getSlotCode(), 0, 100, targetCall.getAnswerTime(), 1);
            }

            final int currIndex =
                    requestCallInfo(targetCall.getCallType(), targetCall.getConferenceIdValue(), targetCall.getCallId(),
                            targetCall.getSlotCode(), 0, 100,
                            targetCall.getAnswerTime(), 0);

            // The handler is keyed by the request index, and the what-38 task runs it after 3
            // seconds.
            final CompressResult callInfoHandler = new CompressResult(currIndex);
            memberListeners.add(callInfoHandler);
            ThreadDispatcher.getInstance().postSerialDelayedWhat(() -> handleIEvent(callInfoHandler), 38, 3000L);
        }

        // These are cancelled on every join, whether or not it was a transfer.
        ThreadDispatcher.getInstance().cancelWorkMessages(32);
        ThreadDispatcher.getInstance().cancelWorkMessages(41);

        if (uiNotify) {
            callListener.onMemberAdded(member);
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
    public void onCheckNotify(@NonNull InviteNotify notify) {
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
            callListener.onCallStateChanged();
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
        ThreadDispatcher.getInstance().postSerialDelayedWhat(() -> notifyCallState(notify), 37, 15000L);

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
    public synchronized void onCreateConferenceNotify(ConferenceCall info) {
        VoipFacade.logCallNotice(TAG, "onCreateConferenceNotify->caller:" + info.getLocalMember().imid +" confType:" + info.getCallType());
        // The joined cid is recorded before any of the intercept branches below can return.
        if (info.isJoined()) {
            markCidJoined(info.getCallId());
        }

        if (info.getMediaType() == 2 && FlutterAbTestLogic.useFlutterLogic()) {
            VoipFacade.logCallNotice(TAG, "flutter 处理来电, cid = " + info.getCallId());
            return;//Flutter 会议处理，不走native逻辑
        }

        // Intercepted calls are parked in pendingIncomingCall instead of being dropped.
        if (LiveExceptionLogic.interceptIncomingCall(info)) { //拦截直播来电
            pendingIncomingCall = info;
            VoipFacade.logCallNotice(TAG, "Live intercept call, cid = " + info.getCallId());
            return;
        }

        if (!info.isAudioOn() && FlutterAbTestLogic.useFlutterLogic() && FlutterCallLogic.getInstance().interceptIncomingCall(info)) { //Flutter 会议拦截来电
            pendingIncomingCall = info;
            VoipFacade.logCallNotice(TAG, "F 会议进行中,拦截来电, cid = " + info.getCallId() + ", MediaType:" + info.getMediaType());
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

        if (info.isAudioOn()) { //音频流
            VoipFacade.logCallNotice(TAG, "---要开始发消息了----");

            // During a two-party PSTN redirect, state updates for a DOUBLE call are filtered
            // unless the remote member's versionState is -1.
            if (info.getCallType() != Call.CallType.DOUBLE
                    || info.getRemoteMember().versionState == -1
                    || call == null
                    || call.getState() != Call.State.REDIRECTING_PSTN) { //处于 PSTN 二路呼叫过程中,任何状态更新都过滤掉
                if (call != null && !call.isWaiting()) {
                    callListener.handleStateChange(info);
                }
            }

            // A short pause when our own active peer re-creates the same two-party call.
            if (call != null && (call.getCallId() == info.getCallId()) && call.isDoubleType() && call.getActiveMember().imid == info.getCaller().imid) {
                try {
                    Thread.sleep(800L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // A non-android creator pulls this device out of the waiting room with pending state
            // 79, and the notify is consumed either way.
            if (info.getCaller() != null && !"android".equalsIgnoreCase(info.getCaller().terminalType)) {
                if (call != null && call.getState() == Call.State.WAITING_MASTER_JOIN) {
                    sendActionRequest(new ActionRequest("sign_out", call.getCallToken(), call.getDisplayName()));
                    call.setState(Call.State.DISCONNECTED);
                    VoipFacade.logCallNotice(TAG, "isSelfCreateNotify 退出等候室");
                    call.setPendingState(79);
                    callListener.onCallStateChanged();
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

        if (!info.isScreenShared()) {
            return;
        }

        if (info.isRecording()) {
            sendUserInfo(info.getCallId());
        }

        // For two-party calls the local member's imid stands in as the conference id.
        final long confId = info.getCallType() == Call.CallType.DOUBLE ?
                info.getLocalMember().imid : info.getConferenceId();

        if (call != null && call.getCallId() == info.getCallId()) {
            VoipFacade.logCallNotice(TAG, "duplicate incoming call, auto reject");
            return;
        }

        // Notifies that describe the current call from either side, or that match the call's own
        // id, are ignored.
        if (call != null) {
            if ((call.isDoubleType() && info.getCallType() == Call.CallType.DOUBLE) && (call.getActiveMember().imid == info.getLocalMember().imid)) {
                return;
            }
            if (!call.isDoubleType() && call.isSelfId(info.getCallId())) {
                return;
            }

            if ((call.isDoubleType() && info.getCallType() == Call.CallType.DOUBLE) && (call.getActiveMember().imid == info.getRemoteMember().imid && call.getOtherMember().imid == info.getLocalMember().imid)) {
                return;
            }
        }

        if (call != null && Call.State.isInProgress(call.getState())) {
            if (call.isDoubleType()) {
                if (info.getCallType() == Call.CallType.DOUBLE && call.getCurrentMember().imid == info.getLocalMember().imid && call.getActiveMember().imid == info.getRemoteMember().imid) {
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

        if (info.getCallType() == Call.CallType.MULTI) {
            addInCallTopic(info.getConferenceId(), info.getCallId());
        }

        // A nonzero daemon call state means another call is running: reject with session code 2.
        if (VoiceDaemonService.getCallState() != 0) { //已经在通话中,直接拒绝
            callListener.handleStateChange(info);
            logSession(new SessionLog(info.getCallType(), confId,
                    info.getCallId(), -1, 2,
                    info.getMediaType(),
                    false));
            ThreadDispatcher.getInstance().postSerialDelayed(() -> onCallEventStatic(info), 1000L);
        } else if (call != null && Call.State.isInProgress(call.getState()) && call.getCallId() != info.getCallId()) {
            if (call.isDoubleType() && info.getCallType() == Call.CallType.DOUBLE && call.getCurrentMember().imid == info.getLocalMember().imid) {
                return;
            }
            if (call.getCallType() == Call.CallType.MULTI && info.getCallType() == Call.CallType.MULTI && call.isSelfId(info.getCallId())) {
                return;
            }

            // Only one waiting call is kept. A third call is rejected with session code 3.
            if (pendingIncomingCall == null) {
                notifyCallStatusByRinger(info.getCallId(), info.getRoomTag());
                memberManager.cacheMember(info.getCaller());
                pendingIncomingCall = info; //有待处理电话
                callListener.updateMemberInfo(info);
            } else {
                VoipFacade.logCallNotice(TAG, "incoming third call, auto reject");
                logSession(new SessionLog(info.getCallType(), confId,
                        info.getCallId(), -1, 3,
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



    public interface Callback {
        void onDone();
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
        public void handle(final CreateResponse response) {
            // Responses for other sequences are left for their own handlers.
            if (!matchesSeq(response.seq)) {
                VoipFacade.logCallNotice(TAG, response.seq + "---" + seq);
                return;
            }

            // On a match the what-40 message is cancelled and the handler unregisters itself, so
            // it handles one response at most.
            ThreadDispatcher.getInstance().cancelWorkMessages(40);
            CallInteractor.this.callListener.onMemberStatus(response, password, isRing, isOrderConf);
            CallInteractor.this.createResponseListeners.remove(this);
        }
    }

}
