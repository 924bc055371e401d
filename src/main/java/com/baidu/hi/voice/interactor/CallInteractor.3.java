package com.baidu.hi.voice.interactor;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.baidu.hi.R;
import com.baidu.hi.entity.User;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.report.VoipNotifyReport;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.entities.Conference;
import com.baidu.hi.voice.entities.ConferenceMember;
import com.baidu.hi.voice.record.notification.BarEntityUpdateInfo;
import com.baidu.hi.voice.utils.VoiceConstant;
import com.baidu.speech.spil.sdk.comm.SpilVoiceModule;
import com.baidu.speech.spil.sdk.comm.UserInfo;

import account2.AccountManager2;
import app.messaging.CallbackList;
import app.messaging.ConferenceDbProvider;
import app.messaging.ContactCache;
import app.messaging.LogUtil;
import app.messaging.ThreadDispatcher;
import app.messaging.VoiceUtils;
import app.multimedia.CallInfo3;
import app.multimedia.CallProtocolChannel;
import app.multimedia.CallState;
import app.multimedia.CallState2;
import app.multimedia.CancelNotify;
import app.multimedia.ConferenceManager;
import app.multimedia.ConferenceMemberResponse;
import app.multimedia.IncomingNotify;
import app.multimedia.MemberSelection;
import app.multimedia.OfflineConfRequest;
import app.multimedia.PlainNotify;
import app.multimedia.QueryIdAllocResponse;
import app.multimedia.ResponseStatus;
import app.voice.request.CallSession;
import app.voice.request.JoinDoubleConfEntity;
import app.voice.request.MeetingActionRequest;
import app.voice.request.OfflineConfParams;
import app.voice.request.VoiceRecord;
import app.voice.spil.SpilSdkController;
import brivalio.End2EndEncryptUtils;
import meeting2.FlutterAbTestLogic;

import org.apache.mina.util.ConcurrentHashSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class CallInteractor implements CallControl, app.multimedia.ConferenceListener, SpilVoiceModule.CallCallback {
  /**
   * Static, keyed by cid. A cached key lets joins accept directly and suppresses certificate
   * requests in sendUserInfo.
   */
  public static final ConcurrentHashMap<Long, String> encryptKeys = new ConcurrentHashMap<>();

  public static final int CALL_TYPE_GROUP = 1;
  public final SdkCallBridge callManager = SpilSdkController.getInstance();
  public final StatusHandler callPolicy;
  public final ContactCache memberManager = ConferenceDbProvider.getInstance();

  public final CallbackList<AbstractCallHandler> createResponseListeners = new CallbackList<>();
  public final CallbackList<EventHandler> eventHandlers = new CallbackList<>();
  public final CallbackList<ConferenceListener> allocCallbacks = new CallbackList<>();

  public ConferenceCallListener callListener;
  public final Context context;
  public IncomingNotify pendingIncomingCall = null;

  /**
   * Each method reads this once into a local, so its checks all apply to the same Call even if the
   * field is replaced meanwhile.
   */
  public volatile Call currentCall;
  public final ConcurrentHashMap<Long, Integer> callIndexMap = new ConcurrentHashMap<>();

  public volatile int lastCallState = -1;

  public volatile long lastCallId = -1L;

  public volatile int pendingState;

  public final HashSet<Conference> conferences = new HashSet<>();

  public CallProtocolChannel callReporter;

  public final AtomicBoolean busy = new AtomicBoolean(false);

  public CountDownLatch latch;

  public boolean autoJoin = true;

  public static final int STATE_IDLE = 0;

  public final Set<Long> pendingMemberIds = new ConcurrentHashSet<>();
  public final AtomicInteger requestSeq = new AtomicInteger(1);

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
        LogUtil.i("CallInteractor", response.seq + "---" + sequence);
        return;
      }

      // Responses with another sequence are ignored and the handler stays registered. On a match
      // it cancels message 40, notifies, then unregisters so it fires once.
      ThreadDispatcher.getInstance().cancelWorkMessages(40);
      callListener.onMemberFlagChanged(response, flag);
      createResponseListeners.remove(this);
    }
  }

  public interface CallResponseListener {
    void onContactQuery(MemberSelection response);
  }

  public class ConfInviteCallback extends CallEventHandler implements ConferenceEventListener {
    public final long callId;

    public ConfInviteCallback(int seq, long callId) {
      super(seq);
      this.callId = callId;
    }

    @Override
    public void onConferenceEvent(ConferenceMemberResponse response) {
      if (!matchesSeq(response.seq)) {
        LogUtil.i("CallInteractor", response.seq + "---" + sequence);
        return;
      }
      // Unregisters before handling. Listeners hear only self-muted responses, but message 38 is
      // cancelled for any matching response.
      memberResponseHandlers.remove(this);

      ThreadDispatcher.getInstance().cancelWorkMessages(38);
      if (response.isSelfMuted()) {
        callListener.onMediaEvent(callId, response);
      }
    }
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
    // A call left in ENDED gets setRole, then a 1 s wait while the instance lock is held. The same
    // Call object stays in use and is reconfigured below, because only a null call gets a fresh
    // one.
    if (call != null && call.getState() == Call.State.ENDED) {
      setRole(call.getCallOptions());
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

    ConferenceMember member = memberManager.findMember(fromPhone);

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

    call.setCallOptions(Call.CallOptions.DOUBLE);
    call.setPeer(true, member);
    call.setOppositeUid(fromPhone);
    call.setCid(cid);
    call.setEncrypt(isEncrypto);
    call.setSid(confIp);
    call.setDirection(Call.CallDirection.OUTGOING);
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
    callListener.onCallCreated(call);
    callListener.refreshCallState();
    try {
      Thread.sleep(1000L);
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
    int payloadCodec = Conference.getPayloadCodec(context);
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
      ThreadDispatcher.getInstance().postSerialDelayedWhat(this::onEncryptQueryTimeout, 62,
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
  public synchronized void onStatusResponse(ResponseStatus response) {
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
    callReporter.batchCall(STATE_IDLE, call.getSessionId(), call.getCallerId(), call.getCid(),
            call.getConfSequence(), call.getExtraInfo());
  }

  @Override
  public void onQueryIdAllocResponse(QueryIdAllocResponse response) {
    LogUtil.i("CallInteractor", "onQueryIdAllocResponse");
    Iterator<ConferenceListener> it = allocCallbacks.getCallbacks().iterator();
    while (it.hasNext()) {
      ConferenceListener listener = it.next();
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
    Utils.postToastResShort(getCallErrorString(code));

    int isDouble = 0;
    if (call.isDouble()) {
      isDouble = 1;
    }
    callReporter.cancelCall(call.getSessionId(), isDouble, call.getCallerId(), call.getCid(), call.getConfSequence(), 8);
    callListener.refreshCallState();
    finishCall(call);
  }

  @Override
  public synchronized void onLeaveNotify(CallInfo3 leave) {
    LogUtil.i("CallInteractor", "onLeaveNotify->confType: " + leave.getConfType() + " leaveUid:" + leave.getLeaveUid()
            + " id:" + leave.getId() + " cid:" + leave.getCid());

    // The bar entity is updated before the null-call check, so it is kept in step even with no
    // current call.
    updateBarEntity(leave.getCid(), leave.getSourceId(), leave.getSourceType(), BarEntityUpdateInfo.ACTION.UNDEFINE, null);
    Call call = currentCall;
    if (call == null) {
      return;
    }

    // A callType 2 leave on a two-member call that is neither locked nor upgraded is rewritten to
    // DOUBLE, so every later check treats it as a two-party leave.
    if (leave.getCallType() == 2 && call.getJoinedMembers().size() == 2 && !call.isLocked() && !call.isUpgraded()) {
      leave.setConfType(Call.CallOptions.DOUBLE);
    }

    if (leave.needsCheck()) {
      if (!callPolicy.handleNotify(leave)) {
        return;
      }
    }

    if (leave.getConfType() == Call.CallOptions.MULTI && leave.getSourceId() == 0) {
      onMemberLeave(leave.getId(), leave.getCid(), leave.getLeaveUid(), leave.getReason(), leave.getCallType());
      return;
    }

    if (leave.getConfType() == Call.CallOptions.MULTI
        && call.getCid() == leave.getCid() && leave.getReason() == 15) {
      return;
    }

    // With no ongoing call, a genuine two-party leave (not another own client, switch or hold-on)
    // hangs up the SDK leg only for a matching cid. The hangup report is still sent for any cid.
    if (!Call.State.isOngoing(call.getState())) {
      if (leave.getConfType() == Call.CallOptions.DOUBLE && !leave.isSelfOtherClient() && !leave.isSwitched()
          && !leave.isHoldOn()) {
        if (call.getCid() == leave.getCid()) {
          callManager.hangUp(call.getCallIndex(), call.getMsgContext());
        }
        callReporter.hangupCall(leave.getCallType(), 1, leave.getLeaveUid(), leave.getCid(), leave.getExtraInfo(), 3, false);
      }
      return;
    }

    Call.CallOptions confType = Call.CallOptions.DOUBLE;

    // A pending incoming call on this cid takes precedence over the current call.
    if (pendingIncomingCall != null
        && pendingIncomingCall.getCid() == leave.getCid()) {
      handlePendingQueryMatch();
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
        callListener.refreshCallState();
        finishCall(call);
      }

    } else if (leave.isSwitched()) {
      onSwitchLeave(leave.getCid(), leave.isHoldOn());
    } else {
      LogUtil.i("CallInteractor", "onLeaveNotify->mCall: cid:" + call.getCid());
      // && binds tighter than ||, so the first clause reads (confType != DOUBLE && !wasDouble). If
      // any clause holds, the leaver is not the peer of a plain two-party call on this cid, and
      // the event is handled as a member leave.
      if (leave.getConfType() != confType && !call.wasDouble()
          || !call.isDouble() && call.getJoinedMembers().size() != 2
          || leave.getCid() != call.getCid()
          || call.isUpgraded()
          || leave.getLeaveUid() != call.getPeerMember().uid) {

        if (call.isDouble() && call.isUpgraded() && call.getPeerMember() != null
            && call.getPeerMember().uid == leave.getLeaveUid()) {
          call.getPeerMember().setStatus(6);
        }

        if (leave.getConfType() == Call.CallOptions.MULTI || call.isUpgraded()) {
          if (!call.isSameCid(leave.getCid())) {
            return;
          }

          ConferenceMember leaver = call.findMember(leave.getLeaveUid());
          // Hold-on leaves the member's state untouched, and listeners hear of it only when
          // hold-on is enabled.
          if (leave.isHoldOn()) {
            LogUtil.i("CallInteractor", "hold on call and wait");
            if (call.isHoldOnEnabled()) {
              callListener.onMemberHoldOn(leaver);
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

      if (call.getPeerMember() != null && leave.getLeaveUid() == call.getPeerMember().uid && leave.isHoldOn()) {
        LogUtil.i("CallInteractor", "holdon call and wait");
        if (call.isHoldOnEnabled()) {
          callListener.onMemberHoldOn(call.getPeerMember());
        }
        return;
      }

      if (leave.getConfType() == confType || call.wasDouble()) {
        onPeerLeave(leave.getPeerUid(), leave.getLeaveCode(), leave.getLeaveDesc(), leave.getReason(), false);
      }
    }
  }

  public final void sdkMakeCall(int callType, byte[] utId, String topic) {
    if (currentCall == null) {
      return;
    }

    LogUtil.i("CallInteractor", "sdkMakeCall spilSDKRegState" + pendingState + "  spilSDKCallState:" + lastCallState);
    makeSdkCall(callType, utId, topic);
  }

  @Override
  public void onPlainNotify(@NonNull PlainNotify notification) {
    Call call = currentCall;
    // Only code 465 with a live call ends it. Message 62 is cancelled so the key-query timeout
    // cannot fire on the finished call.
    if (notification.getResponseCode() == 465 && call != null) {
      call.setState(Call.State.ENDED);
      LogUtil.i("CallInteractor", "onSyncKeyResponse error: RESPONSE_CONF_RELEASE");
      call.setHangupReason(54);
      callListener.refreshCallState();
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
  public synchronized void onJoinNotify(CallState2 state) {
    LogUtil.i("CallInteractor",
            "onJoinNotify->confType:" + state.getConfType() + " id:" + state.getId() + " cid:" + state.getCid()
                    + " joinedMember:" + state.getJoinedMember().uid);
    Call call = currentCall;
    // The bar entity and joined-cid mark are updated before the ignore check, so ignored joins
    // still record them.
    updateBarEntity(state.getCid(), state.getSourceId(), state.getSourceType(), BarEntityUpdateInfo.ACTION.MEMBER_JOIN,
            Collections.singletonList(state.getJoinedMember()));
    markCidJoined(state.getCid());

    if (state.isIgnored()) {
      return;
    }

    if (state.isSelfOtherClientJoin()) {
      onSELF_OTHER_CLIENT_JOIN(state.getCid());
      return;
    }

    if (state.getCallType() == 2 && FlutterAbTestLogic.useFlutterLogic()) {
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
      if (call.getCid() != state.getCid()) {
        LogUtil.i("CallInteractor", "do not care other cid join.");
        return;
      }

      if (state.needsCheck()) {
        if (!callPolicy.handleNotify(state)) {
          return;
        }
      }

      if (state.getConfType() == Call.CallOptions.DOUBLE) {
        onSameCallJoin(state.getJoinedMember().version2, state.getJoinedMember());
      } else {
        handleJoinEvent(true, state.getConfType(),
            state.getJoinedMember(), state.getExtraInfo());
      }
    }
  }

  @Override
  public synchronized void onCallStateChanged(final CancelNotify notice) {
    LogUtil.i("CallInteractor",
            "onCancelNotify->confType:" + notice.getConfType() + " callerId:" + notice.getCallerId() + " id:"
                    + notice.getId() + " cid:" + notice.getCid());

    Call call = currentCall;

    // A multi-party cancel of type 3 for this cid, or with no call, is reported before the ignore
    // check. The next block covers other cancel types with cancelled=true.
    if (notice.getConfType() == Call.CallOptions.MULTI
            && notice.getCancelType() == 3 && (call == null || call.getCid() == notice.getCid())) {
      if (isCallPending(notice.getId())) {
        removeInCallTopic(notice.getId());
      }
      callListener.onTopicCallCancelled(false, notice.getCallerId(), notice.getId(), notice.getExtraInfo());
    }

    if (notice.isIgnored()) {
      return;
    }

    if (notice.getConfType() == Call.CallOptions.MULTI
            && notice.getCancelType() != 3 && isCallPending(notice.getId())) {
      removeInCallTopic(notice.getId());
      callListener.onTopicCallCancelled(true, notice.getCallerId(), notice.getId(), notice.getExtraInfo());
    }

    if (pendingIncomingCall != null
            && notice.getCid() == pendingIncomingCall.getCid()) {
      releasePendingQuery(true);
      return;
    }

    if (call != null && (call.getState() == Call.State.INCOMING
            || call.getState() == Call.State.OUTGOING)) {
      if (call.getCid() != notice.getCid()) {
        return;
      }
      // Only a type 3 multi-party cancel also hangs up the SDK leg before onCallCancelled.
      if (notice.getConfType() == Call.CallOptions.MULTI
              && notice.getCancelType() == 3 &&
              call.getCid() == notice.getCid()) {
        callManager.hangUp(call.getCallIndex(), call.getMsgContext());
      }
      onCallCancelled(notice.getConfType(), notice.getCancelType(), notice.getId(), notice.getCallerId(),
          notice.getExtraInfo());
    } else if (call != null && call.getCid() == notice.getCid()) {
      setRole(call.getCallOptions());
    }
  }

  @Override
  public synchronized void setAudioFlags(int callId, int reason, boolean releaseImmediately, boolean isTransfer) {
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

    if ("remove_member".equals(session.getAction())) {
      int times = call.getStatistics().getRemoveMemberCount();
      call.getStatistics().setRemoveMemberCount(times + 1);
    } else if ("cancel_add".equals(session.getAction())) {
      int times = call.getStatistics().getCancelAddCount();
      call.getStatistics().setCancelAddCount(times + 1);
    }

    // Cancel-then-post keeps at most one 3 s status timeout, message 37, which onStatusResponse
    // cancels on arrival.
    ThreadDispatcher.getInstance().cancelWorkMessages(37);
    ThreadDispatcher.getInstance().postSerialDelayedWhat(() -> notifyCallbackStatus(session), 37, 3000L);

    if ("remove_member".equals(session.getAction())
            || "cancel_add".equals(session.getAction())) {
      // Only the first listed member is passed to the SDK. A blank phone is sent as "".
      List<ConferenceMember> members = session.getMembers();
      if (members != null && members.size() > 0) {
        ConferenceMember fields = session.getMembers().get(0);
        LogUtil.i("CallInteractor", "manageMember:: sdkKickParty::" + fields.uid + " callIndex:" + call.getCallIndex()
                + " msgContext:" + call.getMsgContext());
        {
          final String uid = String.valueOf(fields.uid);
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
      OfflineConfRequest request = new OfflineConfRequest(params.isQueryRemote());
      callReporter.queryOfflineConfList(params.getStartTime(), params.getEndTime(), params.getPage(),
              params.getPageSize(), request);
    }
    // A response handler is registered whenever a sequence is allocated, even when no remote query
    // was sent.
    int seq = allocRequestSeq();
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
    callListener.refreshCallState();
    finishCall(call);
  }

  public void onSELF_OTHER_CLIENT_JOIN(long cid) {
    Call call = currentCall;
    // A call in the waiting room is signed out and ended regardless of cid. The pending-call check
    // below runs in every case.
    if (call != null && call.getState() == Call.State.WAITING_ROOM) {
      operateMeeting(new MeetingActionRequest("sign_out", call.getMeetingId(), call.getMeetingKey()));
      call.setState(Call.State.ENDED);
      LogUtil.i("CallInteractor", "selfOtherClientJoinNotify 退出等候室");
      call.setHangupReason(79);
      callListener.refreshCallState();
      finishCall(call);
    } else if (call != null && call.getCid() == cid) {
      if (call.getState() == Call.State.INCOMING) {
        call.setState(Call.State.ENDED);
        call.setHangupReason(302);
        call.getStatistics().setErrorType(17);
        call.getStatistics().setErrorCode(302);
        call.getStatistics().setErrorMessage("other client accept.");
        callListener.refreshCallState();
        finishCall(call);
      }
    }

    if (pendingIncomingCall != null
            && pendingIncomingCall.getCid() == cid) {
      handlePendingQueryMatch();
    }
  }

  public void finishCall(final Call call) {
    // Releases at once, or defers onCallReady by 2 s under message 51, which clearTimeouts
    // cancels.
    if (VoiceConstant.shouldReleaseNow()) {
      setRole(call.getCallOptions());
    } else {
      ThreadDispatcher
          .getInstance()
          .postSerialDelayedWhat(() -> onCallReady(call), 51, 2000L);
    }
  }

  public final void reportVoipNotify(CallState state) {
    // Conference-type codes are 0 for MULTI, 1 for DOUBLE and 2 for DOUBLE_TO_MULTI. Any other
    // type is not reported.
    if (state.getConfType() == Call.CallOptions.MULTI) {
      (new VoipNotifyReport(state.getCid(), 2, 0, state.getMsgId(), state.getSourceId())).report();
    } else if (state.getConfType() == Call.CallOptions.DOUBLE) {
      (new VoipNotifyReport(state.getCid(), 2, 1, state.getMsgId(), state.getSourceId())).report();
    } else if (state.getConfType() == Call.CallOptions.DOUBLE_TO_MULTI) {
      (new VoipNotifyReport(state.getCid(), 2, 2, state.getMsgId(), state.getSourceId())).report();
    }
  }

  public void sendMediaStatus(@NonNull VoiceRecord record) {
    LogUtil.i("CallInteractor", "sendMediaStatus:: media status is " + record.getMediaStatus());
    callReporter.notifyCallState(record.getCid(), record.getMediaType(), record.getMediaStatus());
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
        if (old.uid == change.uid) {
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
      call.memberIdSet.add(member.uid);
    }

    callReporter.addMembers(whether, sumConfidence, id, call.getCid(),
            call.getConfSequence(), all, onlyNew,
            call.getExtraInfo());
    // Message 39 runs clearListeners after 15 s unless clearTimeouts cancels it first.
    ThreadDispatcher.getInstance()
        .postSerialDelayedWhat(this::clearListeners, 39, 15000L);
  }
}
