package com.baidu.hi.voice.interactor;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.baidu.hi.R;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.entities.Conference;
import com.baidu.hi.voice.entities.ConferenceMember;
import com.baidu.hi.voice.entities.ManageEntity;
import com.baidu.hi.voice.entities.SdkNetStatus;
import com.baidu.hi.voice.otto.VideoManageEvent;
import com.baidu.hi.voice.utils.SpilVoipConstant;
import com.baidu.hi.voice.utils.VoiceConstant;
import com.baidu.speech.spil.sdk.comm.PhoneConstants;
import com.baidu.speech.spil.sdk.comm.SpilVoiceModule;

import account2.AccountManager2;
import app.booking.BookingMeetingLogic;
import callsdk.CallSdkProvider;
import app.util3.OttoBusUtil;
import meeting2.ConfSettingLogic;
import app.messaging.CallbackList;
import app.messaging.ContactCache;
import messaging.ContactCacheFactory;
import app.messaging.ThreadDispatcher;
import app.messaging.VoipFacade;
import multimedia.BatchConfStateResponse;
import app.multimedia.CallProtocolChannel;
import multimedia.ConferenceListener;
import multimedia.ConferenceManager;
import app.multimedia.ConferenceMemberResponse;
import multimedia.ConfigPendingHolder;
import multimedia.ContactQueryResponse;
import multimedia.ManageNotify;
import app.multimedia.ManageResult;
import app.multimedia.StatusFlags;
import app.voice.request.CreateMultiEntity;
import app.voice.request.SessionLog;
import voip.search.VoIPSearchLogic;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.mina.util.ConcurrentHashSet;

public class CallInteractor implements CallControl, ConferenceListener, SpilVoiceModule.CallCallback {

    public static final String TAG = "CallInteractor";
    public final AtomicInteger requestSeq = new AtomicInteger(1);
    public final Context context;
    public final SdkCallBridge callManager = CallSdkProvider.getBridge();
    public final ContactCache memberManager = ContactCacheFactory.getInstance();
    public volatile Call currentCall;
    public CallListener callListener;

    public ConfigPendingHolder pendingIncomingCall = null;
    public final ConcurrentHashMap<Long, Integer> callIndexMap = new ConcurrentHashMap<>();

    public volatile int lastCallState = -1;
    public volatile int confSequence = -1;
    public volatile long lastCallId = -1L;
    public CallProtocolChannel callReporter;
    public final Set<Long> pendingMemberIds = new ConcurrentHashSet<>();
    public final HashSet<Conference> conferences = new HashSet<>();
    public final CallbackList<BatchQueryListener> batchQueryListeners = new CallbackList<>();
    public final CallbackList<ConferenceEventListener> memberListeners = new CallbackList<>();
    public final CallbackList<AbstractCallHandler> createResponseListeners = new CallbackList<>();
    public final CallbackList<EventHandler> eventHandlers = new CallbackList<>();
    public final CallbackList<CallResponseListener> memberQueryHandlers = new CallbackList<>();
    public final ConcurrentHashMap<Integer, Callback> timeoutCallbacks = new ConcurrentHashMap<>();

    public volatile int pendingState;

    public CountDownLatch latch;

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
                if (((ManageEntity) response.getEntities().get(0)).getStatusCode() == 0x02) {
                    call.setState(Call.State.HANGUP);

                    if (callListener != null) {
                        callListener.onRefresh();
                    }

                    setRole(call.getCallKind());
                    return;
                }

                if (response.getMessage().equals("trans_admin")
                        && ((ManageEntity) response.getEntities().get(0)).getStatusCode() == 0x06) {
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
            clearSession();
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
                || !VoiceConstant.isUserSearchEnabled()) {
            processBooking(call, members);
            return;
        }

        //use uid list to search user
        VoIPSearchLogic.fetchUsers(response.getLocations(), users -> mergeMembers(call, members, users));
        processTempLeaveState(response.getMembers());
    }

    @Override
    public synchronized int applyCodec(final int seq, final BookingMeetingLogic.OngoingConferenceListener callback) {

        // The result arrives through DelegatingResponseHandler matched on requestId; the 0
        // returned here carries no result.
        int requestId = queryUserConf();

        DelegatingResponseHandler responseListener = new DelegatingResponseHandler(requestId, callback);

        createResponseListeners.add(responseListener);

        scheduleWithDelay(responseListener);

        return 0;
    }

    public void onMemberLeave(long confId, long callId, long operatorId, int role, int reason) {
        if (isCallIndexed(confId)) {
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
                callReporter.joinConference(call.getCurrentCallMode(),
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
                && AccountManager2.getInstance().getLoginStatus() != 1L) {
            return R.string.voip_sdk_call_error_udp_block;
        }
        return R.string.voip_sdk_call_error;
    }

    public final void updateCoAdmin(ManageNotify notify, boolean coAdmin) {
        Call call = currentCall;
        if (call != null && call.getCallId() == notify.getCallId() && notify.getEntities() != null) {
            for (ManageEntity entity : notify.getEntities()) {
                ConferenceMember member = call.findMember(entity.getUserId());
                if (member != null) {
                    member.coAdmin = coAdmin;
                }
                if (entity.getUserId() == memberManager.getSelf().imId) {
                    VoipFacade.logCallNotice(TAG,
                            coAdmin ? "\u6211\u88ab\u7f6e\u4e3a\u8054\u5e2d\u4e3b\u6301\u4eba\u4e86"
                            : "\u6211\u88ab\u53d6\u6d88\u8054\u5e2d\u4e3b\u6301\u4eba\u4e86");
                    Utils.postToastResShort(coAdmin ? R.string.video_self_become_co_admin
                            : R.string.video_self_not_co_admin);
                }
            }
            // The event is posted once per matching notice, even when no entity matched a member.
            OttoBusUtil.post(new VideoManageEvent(notify.getAction()));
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
        resetConfQuery();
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
                call.getInviter() != null && call.getInviter().imId == AccountManager2.getInstance().getUserIdValue()
                && call.getCallId() == callId && sdkState == 3
                && ThreadDispatcher.getInstance().hasWorkMessages(32) &&
                (call.getState() == Call.State.CALLING || call.getState() == Call.State.RINGING)) {
            VoipFacade.logCallNotice(TAG, "did not receive join n");
            reportCallError(String.valueOf(7.0F), null);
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
            ThreadDispatcher.getInstance().postSerial(() -> onCallStateConnected(call, callId));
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
                                .postSerialDelayedWhat(() -> onCallStateCancel(call, callId),
                                        53, 2500);
                    }
                } else if (call.getState() == Call.State.TALKING) {
                    // While talking, the hangup is delayed 2000 ms under what 53. The sub-state is
                    // recorded first.
                    call.setVideoSizeOnce(4, subState);
                    ThreadDispatcher.getInstance().postSerialDelayedWhat(
                            () -> onCallStateHangup(call, callId, subState),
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
                        logSession(new SessionLog(call.getCallType(),
                                call.getConferenceIdValue(), call.getCallId(),
                                call.getCallKind(), 1, call.getCurrentCallMode(), true));
                    } else {
                        ThreadDispatcher.getInstance().postSerialDelayedWhat(() -> onCallStateReject(call, callId),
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
                updatePartySequence(call);
            }, 82, 200);
        }
    }

    public interface ConferenceEventListener {
        void onConferenceEvent(ConferenceMemberResponse entity);
    }

    public interface Callback {
        void onDone();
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
            callback.onOngoingResult(response);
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
        public void onCheck(BatchConfStateResponse response) {
            if (!matchesSeq(response.seq)) {
                VoipFacade.logCallNotice(TAG,response.seq + "---" + seq);
                return;
            }

            VoipFacade.logCallNotice(TAG,"onBatchQueryConfStateFinished");

            // cancel this task
            ThreadDispatcher.getInstance().cancelWorkMessages(36);

            // Statuses are copied into confs by id; ids not in confs are ignored. When the
            // response is disabled, the listener is not notified, but the handler is still
            // removed.
            if (response.isEnabled()) {
                for (Conference conference : response.getConferences()) {
                    for (Conference state : confs) {
                        if (state.id == conference.id) {
                            state.status = conference.status;
                            break;
                        }
                    }
                }

                callListener.onConferenceListChanged(force, confs, offlineConfs);
            }

            batchQueryListeners.remove(this);
        }
    }

    public class AddMemberCallback extends CallEventHandler implements CallResponseListener {
        public final CreateMultiEntity request;
        public final List<ConferenceMember> members;

        public AddMemberCallback(int seq, CreateMultiEntity request, List<ConferenceMember> members) {
            super(seq);
            this.request = request;
            this.members = members;
        }

        @Override
        public void onContactQuery(ContactQueryResponse response) {
            if (!matchesSeq(response.seq)) {
                VoipFacade.logCallNotice(TAG,response.seq + "---" + seq);
                return;
            }

            // The handler is removed before the conference is created. With null or empty results,
            // creation goes ahead with the given members, and found friends are appended to that
            // list in place.
            memberQueryHandlers.remove(this);
            List<Friend> results = response.getMembers();
            if (results != null && !results.isEmpty()) {
                for (Friend friend : results) {
                    final ConferenceMember member = new ConferenceMember();
                    member.imId = friend.imId;
                    member.baiduId = friend.baiduId;
                    member.nickName = friend.nickName;
                    members.add(member);
                }
            }
            createMultiConf(request, members);
        }
    }

    public static class CallEventHandler {

        public final int seq;

        public CallEventHandler(int seq) {
            this.seq = seq;
        }

        /**
         * Responses are matched only by exact sequence equality.
         */
        public boolean matchesSeq(int value) {
            return this.seq == value;
        }
    }
}
