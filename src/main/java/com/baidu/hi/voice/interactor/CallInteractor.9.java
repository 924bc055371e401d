package com.baidu.hi.voice.interactor;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import cyleza.CyleZaLogic;
import com.baidu.hi.R;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.entities.ConferenceMember;
import com.baidu.hi.voice.entities.ManageEntity;
import com.baidu.hi.voice.otto.VideoManageEvent;
import com.baidu.hi.voice.utils.VoiceConstant;
import com.baidu.speech.spil.sdk.comm.CallStrategyType;
import com.baidu.speech.spil.sdk.comm.CalleeStrategyInfo;
import com.baidu.speech.spil.sdk.comm.SpilVoiceModule;
import com.baidu.speech.spil.sdk.comm.UserInfo;

import brivalio.End2EndEncryptUtils;
import app.util3.OttoBusUtil;
import meeting2.ConfSettingLogic;
import meeting2.InterviewLogic;
import app.messaging.CallbackList;
import app.messaging.ContactCache;
import messaging.ContactCacheProvider;
import app.messaging.ThreadDispatcher;
import app.messaging.VoipFacade;
import app.multimedia.CallInfo;
import app.multimedia.CallProtocolChannel;
import protocol.ConferenceNotifyListener;
import app.multimedia.IncomingNotify;
import app.multimedia.ManageState;
import app.multimedia.MemberSelection;
import app.voice.request.CreateDoubleEntity;
import galrator.JaldeNiaPresenter;
import app.voice.spil.SpilSdkController;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

import org.apache.mina.util.ConcurrentHashSet;

/**
 * Handles the current call's conference-creation result, in-call management notifications and
 * kickouts from another platform. All state changes go through currentCall and callListener.
 */
public class CallInteractor implements ConferenceManager, ConferenceNotifyListener, SpilVoiceModule.CallCallback {
    public static final String TAG = "CallInteractor";
    public static GridConfig activeCallGroup;
    public static final int STATE_IDLE = 0;
    public static final int CALL_TYPE_GROUP = 1;

    public static final HashSet<Long> activeCallIds = new HashSet<>();

    /**
     * Static, so it is shared by every instance. Maps a call id to the hex form of that call's
     * symmetric key.
     */
    public static final ConcurrentHashMap<Long, String> encryptKeys = new ConcurrentHashMap<>();

    public volatile Call currentCall;
    public ConferenceListener callListener;
    public CallProtocolChannel callReporter;
    public CountDownLatch latch;
    public volatile int pendingState;

    public final SdkCallBridge callManager = SpilSdkController.getInstance();
    public final ContactCache memberManager = ContactCacheProvider.getInstance();

    public boolean autoJoin = true;
    public IncomingNotify pendingIncomingCall = null;
    public final ConcurrentHashMap<Long, Integer> callIndexMap = new ConcurrentHashMap<>();
    public volatile int lastCallState = -1;
    public volatile long lastCallId = -1L;
    public final Set<Long> pendingMemberIds = new ConcurrentHashSet<>();
    public int callIndex = -1;

    public final CallbackList<EventHandler> eventHandlers = new CallbackList<>();

    public final CallbackList<CallResponseListener> memberQueryHandlers = new CallbackList<>();

    public final Context context;
    public final StatusHandler callPolicy;

    public interface CallResponseListener {
        void onContactQuery(MemberSelection query);
    }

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
                int index = this.findMemberIndex(response.getHostMember().imid);
                memberQueryHandlers.add(new TerminalStateHandler(index));
            }
            // Posted on every outgoing success, whatever branch ran above. muteAll runs 10000 ms
            // later under tag 46.
            ThreadDispatcher.getInstance().postSerialDelayedWhat(()->{muteAll();},46,10000L);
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


                    // With a retry count, callPolicy.checkMicStatus must accept the change.
                    // Without one, it is applied directly.
                    if((member != null)
                            && (!data.hasRetryCount() || callPolicy.checkMicStatus(call.getCallId(),member.imid, data.getIndex(), data.getActionCode()))) {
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
                            && (!data.hasRetryCount() || callPolicy.checkCameraStatus(call.getCallId(),member.imid, data.getIndex(), data.getActionCode()))) {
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
                            resetMembers();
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
                        for(ConferenceMember member1 : call.getPendingMembers()) {
                            if(member1.imid == entity.getSequence()) {
                                member = member1;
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
                updateLockState(data, toLock);
                ConfSettingLogic.getInstance().refreshConfSetting();
                break;
            case "set_co_admin":
                updateCoAdmin(data, true);
                break;
            case "remove_co_admin":
                updateCoAdmin(data, false);
                break;
            case "trans_admin":
                handleTransAdmin(data);
                break;
            case "remove_member":
                for (final ManageEntity entity : data.getEntities()) {
                    if (call.getCallId() != data.getTimestamp()) {
                        IncomingNotify incoming = pendingIncomingCall;
                        if (incoming != null
                                && incoming.getCid() == data.getTimestamp()
                                && entity.getSequence() == memberManager.getCurrentMember().imid) {
                            VoipFacade.logCallNotice(TAG, "二路来电 自己被移除");
                            resetMembers();
                        }
                        return;
                    }
                    if (entity.getStatusCode() == 0) {
                        // With a retry count, callPolicy.checkNotify can skip single entities.
                        if(data.hasRetryCount() && !callPolicy.checkNotify(data.getTimestamp(), entity.getSequence(), data.getIndex(), entity)){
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
                                    if (InterviewLogic.needsInterviewRedirect()) {
                                        InterviewLogic.sortConferenceMembers();
                                    }
                                }
                                if (callListener != null)
                                     callListener.onMemberMuted(member);

                                VoipFacade.logDebug(TAG, "onManageNotify::  mCall.getMultiMembersCount():" + call.countOtherMembers());
                                //强制变为单呼
                                if (call.countOtherMembers() == 1 && callListener != null) {
                                    call.setDoubleCall(true);
                                    callListener.onSingleRemaining();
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
                handleTransMeeting(data.getTimestamp(), tag);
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
        ThreadDispatcher.getInstance().postSerialDelayed(()->{updateCallStats(call);},2000L);
        call.setState(Call.State.DISCONNECTED);
        // The report failure is 18/303, and the pending state below uses the same 303.
        call.getReport().setFailure(18,303,"Other platform kickout");
        call.setPendingState(303);

        callListener.onRefresh();
        finishCall(call);

    }
}
