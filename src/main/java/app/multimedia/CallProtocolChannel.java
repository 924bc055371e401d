/*
 * Acts as one shared channel between call control and the conference protocol. Outgoing methods
 * wrap their arguments in a request object and enqueue it through VoipFacade, or hand it to a mock
 * handler when VoiceConstant.isFlagEnabled() is true. Incoming replies and pushes all enter
 * onStateChanged, which matches response.getFrom() against each request class's action or notify
 * name, turns the response into an event with a build method, and passes that event to the
 * CallInteractor if one is set. The last baseMsgId of each of five push kinds is kept in instance
 * fields, so a repeat of the latest push of that kind is dropped. Until setInteractor is called,
 * most events are built and then discarded.
 */
package app.multimedia;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.mock.conference.MockAddMemberHandler;
import app.mock.conference.MockCancelHandler;
import app.mock.conference.MockCreateHandler;
import app.mock.conference.MockGetMemberHandler;
import app.mock.conference.MockHangupHandler;
import app.mock.conference.MockJoinHandler;
import app.mock.conference.RejectNotifyHandler;
import app.meeting.state2.RegisterEntity;
import app.messaging.ConfDataCallback;
import app.messaging.ConferenceDbProvider;
import app.messaging.ContactCache;
import app.messaging.ThreadDispatcher;
import app.messaging.VoiceUtils;
import app.messaging.VoipFacade;
import app.voice.request.CallSession;
import app.voice.request.PhoneEntity2;
import app.voice.request.VoiceRecord;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.voice.ai.record.logic.JaldeNiaLogic;
import com.baidu.hi.voice.channel.AddMemberResponse;
import com.baidu.hi.voice.channel.MultimediaStatusNotify;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.entities.Conference;
import com.baidu.hi.voice.entities.ConferenceMember;
import com.baidu.hi.voice.interactor.CallInteractor;
import com.baidu.hi.voice.mock.MockQuery;
import com.baidu.hi.voice.utils.VoiceConstant;
import com.baidu.security.struct.Certificate;
import brivalio.End2EndEncryptUtils;
import meeting2.VoipDynamicTipsLogic;

import java.util.ArrayList;
import java.util.List;

/**
 * Constructed through getInstance, so every caller shares one object, one interactor and one set
 * of duplicate-tracking fields. Whether the builders run for outgoing or incoming traffic is
 * decided by onStateChanged, not by the caller.
 */
public class CallProtocolChannel
  implements ConfDataCallback, ActivityStack
{
  public static final String TAG = "CallProtocolChannel";
  /**
   * The volatile modifier is what makes the double-checked locking in getInstance work: once a
   * thread reads a non-null value here, it also sees the constructor's effects, including the
   * listener registration.
   */
  public static volatile CallProtocolChannel instance;
  /**
   * Used only to read the local member's imid. Builders compare that imid with the uid or userId
   * in a push to decide whether the push is about the local user, so getCurrentMember() must not
   * return null while pushes arrive.
   */
  public final ContactCache protocolClient = ConferenceDbProvider.getInstance();
  /**
   * Every event built in onStateChanged goes to this object. While it is null, replies and pushes
   * are still parsed, and the duplicate fields are still updated, but nothing is delivered.
   */
  @Nullable
  public CallInteractor interactor;
  /**
   * baseMsgId of the last cancel push that buildCancelNotify accepted. Only the latest id is kept,
   * so an older repeat that arrives after a newer push is handled again. All five of these fields
   * start at 0, so a first push that carries baseMsgId 0 is treated as a repeat.
   */
  public long lastCancelNotifyMsgId;
  /**
   * baseMsgId of the last add-member push accepted by buildCallInfo.
   */
  public long lastCallNotifyMsgId;
  /**
   * baseMsgId of the last create-conference push accepted by buildCreateConferenceNotify.
   */
  public long lastCreateConfMsgId;
  /**
   * baseMsgId of the last join push accepted by buildMultimediaJoinNotify.
   */
  public long lastMediaNotifyMsgId;
  /**
   * baseMsgId of the last reject push accepted by buildStateNotify.
   */
  public long lastStatusMsgId;

  /**
   * Registering here lets VoipFacade call onStateChanged and onError on this object. Registration
   * therefore happens once, when getInstance first creates the instance.
   */
  public CallProtocolChannel()
  {
    VoipFacade.addListener(this);
  }

  /**
   * The first null check skips the lock once the instance exists. The second check, made inside
   * the lock, stops two threads that both saw null from each building an instance and registering
   * a second listener.
   */
  public static CallProtocolChannel getInstance()
  {
    if (instance == null)
    {
      synchronized (CallProtocolChannel.class) {
        if (instance == null)
          instance = new CallProtocolChannel();
      }
    }
    return instance;
  }

  /**
   * Builds the join result. typeCode 0 gives MULTI and any other value gives DOUBLE. On status 200
   * the session fields are copied and enabled is set. On any other status, enabled is false and
   * only a client error number is stored in the participant count. request may be null or of
   * another type, because both casts are guarded by instanceof.
   */
  public static ConferenceDetail buildAcceptResult(ApplyResponse response, MultimediaRequest request)
  {
    ConferenceDetail manageResult = new ConferenceDetail();
    if (response.typeCode == 0)
    {
      manageResult.setConfType(Call.CallType.MULTI);
    }
    else
    {
      manageResult.setConfType(Call.CallType.DOUBLE);
      // Only a DOUBLE join copies sendMedia into recording. A MULTI join, or a request that is not
      // a JoinRequest, leaves the field at its default.
      if ((request instanceof JoinRequest))
      {
        JoinRequest kickoutRequest5 = (JoinRequest)request;
        manageResult.setRecording(kickoutRequest5.sendMedia);
      }
    }
    manageResult.setState(response.getStatus());
    // The locked flag comes from the original JoinRequest's fromScene, whatever the call type and
    // whatever the status, so a failed join still carries it.
    if ((request instanceof JoinRequest))
    {
      JoinRequest kickoutRequest3 = (JoinRequest)request;
      manageResult.setLocked(kickoutRequest3.fromScene);
    }

    if (response.getStatus() == 200)
    {
      manageResult.setStartTime(response.cid);
      manageResult.setSubject(response.sid);
      manageResult.setScene(response.scene);
      manageResult.setMemberCount(response.totalNum);
      manageResult.setAliveNum(response.autoMute);
      manageResult.setSceneInfo(response.sceneInfo);
      manageResult.setHostName(response.confName);
      manageResult.setMeetingSource(response.meetingSource);
      manageResult.setEnabled(true);
      manageResult.setMaxMembers(response.relayId);

      return manageResult;
    }
    else
    {
      VoipFacade.logCallNotice("CallProtocolChannel", "Response code: " + response.getStatus());
      manageResult.setEnabled(false);

      // Maps the server status to a client error number in the participant-count field. For
      // example, status 466 stores 55 and status 477 stores 69.
      if (response.getStatus() == 400)
        manageResult.setParticipantCount(51);
      else if (response.getStatus() == 466)
        manageResult.setParticipantCount(55);
      else if (response.getStatus() == 465)
        manageResult.setParticipantCount(54);
      else if (response.getStatus() == 476)
        manageResult.setParticipantCount(62);
      else if (response.getStatus() == 477)
        manageResult.setParticipantCount(69);
      else if (response.getStatus() == 480)
        manageResult.setParticipantCount(70);
      else if (response.getStatus() == 506)
        manageResult.setParticipantCount(63);
      else if (response.getStatus() == 525)
        manageResult.setParticipantCount(64);
      else if (response.getStatus() == 500)
        manageResult.setParticipantCount(65);
      else if (response.getStatus() == 478)
        manageResult.setParticipantCount(77);
      else if (response.getStatus() == 464)
        manageResult.setParticipantCount(53);
      else {
        // Any status not listed above falls here, including success-range codes other than 200.
        // For example, 281 or 404 both store 68.
        manageResult.setParticipantCount(68);
      }
    }
    return manageResult;
  }

  /**
   * The request seq (the response code field) is copied in every case; refreshing is true only for 200.
   */
  public static ConferenceManager buildQueryResult(QueryUsrConfResponse response)
  {
    ConferenceManager conferenceManager = new ConferenceManager();
    conferenceManager.seq = response.getCode();
    conferenceManager.setConferences(response.conferences);
    conferenceManager.setRefreshing(response.getStatus() == 200);
    return conferenceManager;
  }

  /**
   * The callee's display name is read for the log before the request is built, so contact must not
   * be null. The CreateCommand is built with the single contact and the caller's tag, and its last
   * argument is fixed to false.
   */
  @Override
  public void createDoublePstnCall(int type, int scene, int scheme, int term, long noticeId, String srcTraceId, ConferenceMember contact, int state, int reason, String tag)
  {
    VoipFacade.logCallNotice("CallProtocolChannel", "createDoublePstn->type: " + term + " id: " + noticeId + " callee: " + contact.getDisplayName());

    CreateCommand createConferenceRequest = new CreateCommand(type, scene, scheme, term, noticeId, srcTraceId, contact, state, tag, false);
    // When the flag is on, the request never reaches VoipFacade, and the mock handler produces the
    // reply instead. The same switch is used by the other create, join, leave, reject, cancel,
    // add-member and query methods that have a mock handler.
    if (!VoiceConstant.isFlagEnabled())
      VoipFacade.enqueueRequest(createConferenceRequest);
    else
      MockCreateHandler.getInstance().respondMock(createConferenceRequest);
  }

  /**
   * Copies eight fields of the RegisterEntity into a RegisterCommand in a fixed order. The
   * constructor takes them by position, so reordering these locals changes what is sent. No mock
   * path exists here. The reply returns under RegisterCommand.getCommandName and reaches the
   * interactor as a PstnPolicyResponse.
   */
  @Override
  public void sendSystemMessage(RegisterEntity info)
  {
    String type = info.getAction();
    String srcCallId = info.getIp();
    String onlineCount = info.getNetType();
    String callType = info.getStatus();
    String displayName = info.getSdkVersion();
    String groupTag = info.getVersion();
    int scene = info.getEnableTransPstn();
    String callerNumber = info.getPstn();
    RegisterCommand registerRequest = new RegisterCommand(type, srcCallId, onlineCount, callType, displayName, groupTag, scene, callerNumber);
    VoipFacade.enqueueRequest(registerRequest);
  }

  /**
   * Sends the uid list together with the current engine status, and returns whatever int
   * VoipFacade.requestWithIds produces, without changing it.
   */
  @Override
  public int queryContacts(List<Long> uidList)
  {
    VoipFacade.logCallNotice("CallProtocolChannel", "contactQuery: " + uidList);
    int statusFlag = VoipFacade.getEngineStatus();
    return VoipFacade.requestWithIds(uidList, statusFlag);
  }

  /**
   * Turns an add-member push into a CallState, or returns null when its baseMsgId equals the last
   * one accepted. The id is stored before the event is built, so it counts as handled even if no
   * interactor receives the event.
   */
  public final CallState buildCallInfo(AddMemberNotify response)
  {
    // The same notification may arrive more than once
    if (lastCallNotifyMsgId == response.baseMsgId)
    {
      return null;
    }

    lastCallNotifyMsgId = response.baseMsgId;

    CallState callNotify = new CallState();
    callNotify.setEncrypt(response.encrypted);
    callNotify.setMeeting(response.meeting);
    callNotify.setBaseMsgId(response.baseMsgId);
    callNotify.setStartTime(response.adminId);
    // autoRetry is true only when the push names the local user. For example, userId 1001 with
    // local imid 1001 gives true, and with local imid 1002 gives false.
    callNotify.setAutoRetry(response.userId == protocolClient.getCurrentMember().imid);

    // Only types 0, 1 and 2 set a call type. Any other value leaves it at the CallState default,
    // while the remaining fields are still copied.
    if (response.type == 0)
    {
      callNotify.setType(Call.CallType.MULTI);
    }
    else if (response.type == 1)
    {
      callNotify.setType(Call.CallType.DOUBLE);
    }
    else if (response.type == 2)
    {
      callNotify.setType(Call.CallType.DOUBLE_TO_MULTI);
    }
    callNotify.setCid(response.itemId);
    callNotify.setConfId(response.confId);
    callNotify.setSid(response.sessionId);
    callNotify.setMember2(response.inviter);
    callNotify.setPendingMembers(response.members);
    callNotify.setActiveMembers(response.peers);
    callNotify.setScene(response.scene);
    callNotify.setUpgrade(response.upgrade);
    callNotify.setMediaType(response.mediaType);
    callNotify.setConfName(response.confName);
    callNotify.setOrderConf(response.orderConf);
    callNotify.setIndex(response.allUserNum);
    callNotify.setCount(response.aliveNum);
    return callNotify;
  }

  /**
   * Builds the add-member result. The member list always comes from the request, so the interactor
   * sees who was asked for even when the server rejects the request. Statuses 200 and 281 both
   * count as success (recording true) and differ only in ringReceipt: true for 200, false for 281.
   * Every other status gets a client result code.
   */
  public final AddMemberResponse buildAddMemberResponse(@NonNull AddMemberResponse2 response, @NonNull AddMemberRequest request)
  {
    AddMemberResponse manageResult = new AddMemberResponse();
    manageResult.setMembers(request.members);
    manageResult.setErrorCode(response.upgrade);
    manageResult.setRetryCount(response.mediaType);
    manageResult.setCount(response.sceneInfo);
    manageResult.setAction(response.scene);
    manageResult.setMessage(response.pstnCallerNum);
    if (response.getStatus() == 200)
    {
      manageResult.setAddedMembers(response.getMembers());
      manageResult.setRecording(true);
      manageResult.setRingReceipt(true);
      return manageResult;
    }
    else if (response.getStatus() == 281)
    {
      manageResult.setAddedMembers(response.getMembers());
      manageResult.setRecording(true);
      manageResult.setRingReceipt(false);

      return manageResult;
    }
    else
    {
      VoipFacade.logCallNotice("CallProtocolChannel", "Add member Response code: " + response.getStatus());
      manageResult.setRecording(false);
      manageResult.setRingReceipt(false);

      // Failure table. For example, 402 stores 81 and 467 stores 56. 467 is the only failure that
      // also copies the members the server returned. A status not listed here, such as 465, stores
      // 68.
      if (response.getStatus() == 400)
        manageResult.setResultCode(51);
      else if (response.getStatus() == 464)
        manageResult.setResultCode(53);
      else if (response.getStatus() == 466)
        manageResult.setResultCode(55);
      else if (response.getStatus() == 467)
      {
        manageResult.setAddedMembers(response.getMembers());
        manageResult.setResultCode(56);
      }
      else if (response.getStatus() == 506)
        manageResult.setResultCode(63);
      else if (response.getStatus() == 525)
        manageResult.setResultCode(64);
      else if (response.getStatus() == 500)
        manageResult.setResultCode(65);
      else if (response.getStatus() == 480)
        manageResult.setResultCode(70);
      else if (response.getStatus() == 478)
        manageResult.setResultCode(77);
      else if (response.getStatus() == 402)
        manageResult.setResultCode(81);
      else {
        manageResult.setResultCode(68);
      }
    }
    return manageResult;
  }

  /**
   * The request seq and conference id are copied in every case; the conference list is copied only on
   * 200.
   */
  public final ConferenceSnapshot buildConfQueryResult(QueryConfStateResponse response)
  {
    ConferenceSnapshot conferenceSnapshot = new ConferenceSnapshot();
    conferenceSnapshot.seq = response.getCode();
    conferenceSnapshot.setConferenceId(response.uid);
    if (response.getStatus() == 200)
    {
      conferenceSnapshot.setEnabled(true);
      conferenceSnapshot.setConferences(response.conferences);
    }
    else
    {
      conferenceSnapshot.setEnabled(false); }
    return conferenceSnapshot;
  }

  /**
   * Turns a cancel push into a CallState2. A repeat of the last accepted baseMsgId is logged and
   * returns null. Unlike buildCallInfo, only type 1 maps to DOUBLE, and every other value,
   * including 2, maps to MULTI.
   */
  public final CallState2 buildCancelNotify(ReleaseNotify notify)
  {
    VoipFacade.logCallNotice("CallProtocolChannel", "processCancelNotify");
    if (lastCancelNotifyMsgId == notify.baseMsgId)
    {
      VoipFacade.logCallNotice("CallProtocolChannel", "processCancelNotify:baseMsgIdCancelNotify" + lastCancelNotifyMsgId + " has been processed");
      return null;
    }
    lastCancelNotifyMsgId = notify.baseMsgId;
    CallState2 stateEvent = new CallState2();
    // active is true only when the cancel names the local user, measured by comparing notify.uid
    // with the local imid.
    stateEvent.setActive(notify.uid == protocolClient.getCurrentMember().imid);

    if (notify.type == 1)
    {
      stateEvent.setCallType(Call.CallType.DOUBLE);
    }
    else
    {
      stateEvent.setCallType(Call.CallType.MULTI);
    }
    stateEvent.setStartTime(notify.uid);
    stateEvent.setLastSeen(notify.id);
    stateEvent.setEndTime(notify.cid);
    stateEvent.setRetries(notify.reason);
    stateEvent.setErrorCode(notify.mediaType);
    return stateEvent;
  }

  /**
   * Cancel replies are not deduplicated. active is true only for status 200, and the code and cid
   * are copied whatever the status.
   */
  public final RequestState buildCancelResponse(ReasonNotify response)
  {
    VoipFacade.logCallNotice("CallProtocolChannel", "processCancelResponse");
    RequestState requestStateEvent = new RequestState(response);
    requestStateEvent.setCode(response.getCode());
    requestStateEvent.setId(response.cid);
    requestStateEvent.setActive(response.getStatus() == 200);
    return requestStateEvent;
  }

  /**
   * Combines the reply's code and success flag with three fields taken from the originating
   * CheckRequest. request is dereferenced, so it must not be null. onStateChanged only calls this
   * after an instanceof check.
   */
  public final MemberRecord buildCheckResponse(ResponseCopy response, CheckRequest request)
  {
    VoipFacade.logCallNotice("CallProtocolChannel", "processCheckResponse");
    MemberRecord queryCallStateEvent = new MemberRecord();
    queryCallStateEvent.setLevel(response.getCode());
    queryCallStateEvent.setVisible(response.getStatus() == 200);
    queryCallStateEvent.setLabel(request.action);
    queryCallStateEvent.setValue(request.inviteId);
    queryCallStateEvent.setKey(request.meetingId);
    return queryCallStateEvent;
  }

  /**
   * Turns a create-conference push into a ConferenceCall, or returns null for a repeat of the last
   * baseMsgId. For type 0 all members are copied. For any other type only the first member becomes
   * the remote member, so that list must hold at least one entry or get(0) throws.
   */
  public final ConferenceCall buildCreateConferenceNotify(CreateConferenceNotify response)
  {
    VoipFacade.logCallNotice("CallProtocolChannel", "processCreateConferenceNotify");
    if (lastCreateConfMsgId == response.baseMsgId)
    {
      return null;
    }
    lastCreateConfMsgId = response.baseMsgId;

    ConferenceCall callNotify = new ConferenceCall();
    callNotify.setUpgrade(response.upgrade);
    // recording is derived from callType and is true only for the value -1. Any other callType,
    // such as 0 or 1, gives false.
    callNotify.setRecording(response.callType == -1);
    callNotify.setBaseMsgId(response.baseMsgId);
    callNotify.setMediaType(response.mediaType);
    callNotify.setConfName(response.confName);
    callNotify.setOrderConf(response.orderConf);
    callNotify.setEncrypt(response.encrypt);
    callNotify.setMeeting(response.meeting);
    callNotify.setRecordingMode(response.recording);
    // Marks a push that results from the local user's own create request, found by comparing the
    // push's userId with the local imid.
    callNotify.setSelfCreateNotify(response.userId == protocolClient.getCurrentMember().imid);
    if (response.type == 0)
    {
      callNotify.setType(Call.CallType.MULTI);
      callNotify.setMembers(response.members);
    }
    else
    {
      callNotify.setType(Call.CallType.DOUBLE);
      callNotify.setRemoteMember(response.members.get(0));
    }
    callNotify.setConfId(response.conferenceId);
    callNotify.setCid(response.cid);
    callNotify.setSid(response.sid);
    callNotify.setLocalMember(response.inviter);
    callNotify.setMember(response.inviter);
    // the inviter created the conference and hosts it
    callNotify.setCreator(response.inviter);
    callNotify.setMaster(response.inviter);
    callNotify.setRoomTag(response.getRoomTag());
    callNotify.setSid(response.sid);
    // ringing is true only when ring equals 1.
    callNotify.setRinging(response.ring == 1);
    return callNotify;
  }

  /**
   * Builds the create result. Common fields are set first. After that, type 1 takes the two-party
   * branch, type 0 takes the multi-party branch, and any other type returns null, which
   * onStateChanged drops. The two-party branch can also return null, on status 467 with no
   * members.
   */
  public final CallInfo buildCreateResponse(@NonNull CreateConferenceResponse response, @NonNull CreateCommand request)
  {
    CallInfo manageResult = new CallInfo();
    manageResult.setLevel(response.getStatus());
    manageResult.setOnlineCount(response.ring);
    manageResult.setStatus(response.upgrade);
    manageResult.setSceneType(response.mediaType);
    manageResult.setRecording(response.encrypted);
    manageResult.setCorpId(response.recording);
    manageResult.setTag(response.pstnCallerNum);
    // Only types 0 and 1 are used further. A type such as 2 gets DOUBLE here but still ends in the
    // final return null.
    if (response.type == 0)
    {
      manageResult.setCallType(Call.CallType.MULTI);
    }
    else
    {
      manageResult.setCallType(Call.CallType.DOUBLE);
    }

    if (response.type == 1)
    {
      manageResult.setHostMember(request.member);
      // For a two-party create, 281 is handled like 200, as success. Every other status ends in
      // the error table below and returns early, before any member or conference id is read.
      if ((response.getStatus() != 200) && (response.getStatus() != 281))
      {
        VoipFacade.logCallNotice("CallProtocolChannel", "double create Response code: " + response.getStatus());
        manageResult.setOutgoing(false);
        if (response.getStatus() == 400)
          manageResult.setMode(51);
        else if (response.getStatus() == 466)
          manageResult.setMode(55);
        else if (response.getStatus() == 463)
          manageResult.setMode(52);
        else if (response.getStatus() == 467)
        {
          List<ConferenceMember> membersJoinInfos = response.getMembers();
          // A 467 reply without members returns null instead of a result, so the interactor gets
          // no create result at all for that reply.
          if ((membersJoinInfos == null) || (membersJoinInfos.size() < 1))
          {
            return null;
          }
          ConferenceMember self = membersJoinInfos.get(0);
          manageResult.setSelfMember(self);
          manageResult.setMode(56);
        }
        else if (response.getStatus() == 471)
          manageResult.setMode(57);
        else if (response.getStatus() == 472)
          manageResult.setMode(58);
        else if (response.getStatus() == 473)
          manageResult.setMode(59);
        else if (response.getStatus() == 474)
          manageResult.setMode(60);
        else if (response.getStatus() == 475)
          manageResult.setMode(61);
        else if (response.getStatus() == 506)
          manageResult.setMode(63);
        else if (response.getStatus() == 525)
          manageResult.setMode(64);
        else if (response.getStatus() == 500)
          manageResult.setMode(65);
        else if (response.getStatus() == 565)
          manageResult.setMode(66);
        else if (response.getStatus() == 566)
          manageResult.setMode(67);
        else if (response.getStatus() == 480)
          manageResult.setMode(70);
        else {
          manageResult.setMode(68);
        }
        return manageResult;
      }
      // The success path expects at least one member in the reply and treats the first as the
      // local user. An empty list here throws inside onStateChanged.
      ConferenceMember self = response.getMembers().get(0);
      // Writes the self member's status-change time into the request's own member object. This
      // modifies the ConferenceMember the caller passed to createDoubleConference or
      // createDoublePstnCall.
      request.member.setAudioLevel(self.getStatusChangeTime());

      manageResult.setSelfMember(self);
      manageResult.setConferenceId(response.cid);
      manageResult.setConferenceName(response.sid);
      manageResult.setMaxMembers(response.relayId);
      manageResult.setOutgoing(true);
      return manageResult;
    }

    if (response.type == 0)
    {
      manageResult.setOnlineMembers(request.members);
      // For multi-party, both 200 and 281 copy the members and ids and set outgoing. They differ
      // only in locked: true for 200, false for 281.
      if (response.getStatus() == 200)
      {
        manageResult.setPendingMembers(response.getMembers());
        manageResult.setConferenceId(response.cid);
        manageResult.setConferenceName(response.sid);
        manageResult.setMaxMembers(response.relayId);

        manageResult.setOutgoing(true);
        manageResult.setLocked(true);
      }
      else if (response.getStatus() == 281)
      {
        manageResult.setPendingMembers(response.getMembers());
        manageResult.setConferenceId(response.cid);
        manageResult.setConferenceName(response.sid);
        manageResult.setMaxMembers(response.relayId);

        manageResult.setOutgoing(true);
        manageResult.setLocked(false);
      }
      else
      {
        VoipFacade.logCallNotice("CallProtocolChannel", "multi create Response code: " + response.getStatus());
        manageResult.setOutgoing(false);

        manageResult.setLocked(false);

        // Multi-party error table, which is smaller than the two-party one. For example, 463
        // stores 52 in both tables, but 471 stores 57 for two-party and falls to 68 here.
        if (response.getStatus() == 400)
          manageResult.setMode(51);
        else if (response.getStatus() == 463)
          manageResult.setMode(52);
        else if (response.getStatus() == 464)
          manageResult.setMode(53);
        else if (response.getStatus() == 466)
          manageResult.setMode(55);
        else if (response.getStatus() == 467)
        {
          // As in the two-party case, 467 keeps the returned members, here as pending members.
          // Unlike that case, an empty list is accepted.
          manageResult.setPendingMembers(response.getMembers());
          manageResult.setMode(56);
        }
        else if (response.getStatus() == 475)
          manageResult.setMode(61);
        else if (response.getStatus() == 506)
          manageResult.setMode(63);
        else if (response.getStatus() == 525)
          manageResult.setMode(64);
        else if (response.getStatus() == 500)
          manageResult.setMode(65);
        else if (response.getStatus() == 565)
          manageResult.setMode(66);
        else if (response.getStatus() == 566)
          manageResult.setMode(67);
        else if (response.getStatus() == 480)
          manageResult.setMode(70);
        else {
          manageResult.setMode(68);
        }
      }
      return manageResult;
    }
    // Reached only for a type other than 0 or 1.
    return null;
  }

  /**
   * Builds the member-list result. seq is always copied. On 200, selfMuted is set true and the
   * member data is copied. On failure, only a client code goes into netStatus, for example 506
   * gives 63 and any unlisted status gives 68.
   */
  public final ConferenceMemberResponse buildJoinResponse(@NonNull GetMemberResponse response, @NonNull GetMemberRequest request)
  {
    ConferenceMemberResponse manageResult = new ConferenceMemberResponse();
    manageResult.seq = response.getCode();
    if (response.getStatus() == 200)
    {
      manageResult.setSelfMuted(true);
      // timestampChanged compares the timestamp the request carried with the one the server
      // returned. For example, 1000 sent and 1000 returned gives false.
      manageResult.setTimestampChanged(request.timestamp != response.timestamp);
      // pageIndex comes from the request's memberType. onStateChanged uses it to choose between
      // onReconnect (0) and onDisconnect (1).
      manageResult.setPageIndex(request.memberType);
      manageResult.setStartTime(response.timestamp);
      manageResult.setConfName(response.confName);
      manageResult.setRole(response.lockConf);
      // Integer flags from the reply are turned into booleans: any nonzero value gives true, so 2
      // counts the same as 1.
      manageResult.setAudioOnly(response.encrypted != 0);
      manageResult.setMemberCount(response.meeting);
      manageResult.setQuality(response.recording);
      manageResult.setConferenceId(response.beginTime);
      manageResult.setLocation(response.scene);
      manageResult.setMembers(response.getMembers());
      manageResult.setHost(response.getCreatorMember());
      manageResult.setInviter(response.getAdminMember());
      manageResult.setMuted(response.imSession != 0);
      manageResult.setShareCount(response.statusSeq);
      manageResult.setTotal(response.muteLevel);
      manageResult.setCallType(response.aiRecord);
      manageResult.setState(response.autoAiRecord);
      manageResult.setTimestamp(response.cid);
      manageResult.parseLocations(response.confLocation);
      manageResult.setMediaType(response.watermark);
      return manageResult;
    }
    VoipFacade.logCallNotice("CallProtocolChannel", "Response code: " + response.getStatus());

    manageResult.setSelfMuted(false);

    if (response.getStatus() == 465)
      manageResult.setNetStatus(54);
    else if (response.getStatus() == 506)
      manageResult.setNetStatus(63);
    else if (response.getStatus() == 525)
      manageResult.setNetStatus(64);
    else if (response.getStatus() == 500)
      manageResult.setNetStatus(65);
    else {
      manageResult.setNetStatus(68);
    }
    return manageResult;
  }

  /**
   * Turns a join push into a CallInfo2, or returns null for a repeat of the last baseMsgId. When
   * the push names the local user, plat "android" sets muted and any other platform sets locked.
   * plat must not be null in that case, because equals is called on it.
   */
  public final CallInfo2 buildMultimediaJoinNotify(MultimediaJoinNotify response)
  {
    if (lastMediaNotifyMsgId == response.baseMsgId)
    {
      return null;
    }
    lastMediaNotifyMsgId = response.baseMsgId;
    CallInfo2 pendingState = new CallInfo2();
    if (response.uid == protocolClient.getCurrentMember().imid)
    {
      if (response.plat.equals("android"))
        pendingState.setMuted(true);
      else {
        pendingState.setLocked(true);
      }
    }

    // Only type 1 gives DOUBLE. Every other value gives MULTI.
    if (response.type == 1)
    {
      pendingState.setType(Call.CallType.DOUBLE);
    }
    else
    {
      pendingState.setType(Call.CallType.MULTI);
    }
    pendingState.setSessionId(response.messageId);
    pendingState.setConfId(response.conferenceId);
    pendingState.setMember(response.member);
    pendingState.setName(response.scene);
    pendingState.setNumber(response.confName);
    pendingState.setRetryCount(response.meetingFlag);
    pendingState.setCount(response.statusSeq);
    pendingState.setErrorCode(response.allUserNum);
    pendingState.setStateCode(response.aliveNum);
    pendingState.setMode(response.mediaType);
    return pendingState;
  }

  /**
   * Keep-alive pushes are not deduplicated. platform must not be null when uid is the current
   * user. When VoiceUtils.isPstnNumber holds, leave info and leave desc are filled from cnDis
   * and enDis.
   */
  public final CallInfo3 buildCallDetail(KeepAliveNotify response)
  {
    CallInfo3 callNotify = new CallInfo3();
    if (response.type == 1)
    {
      callNotify.setConfType(Call.CallType.DOUBLE);
    }
    else
    {
      callNotify.setConfType(Call.CallType.MULTI);
    }
    // The same local-user test as for join pushes: "android" sets selfCurrentClient, and any other
    // platform sets selfOtherClient.
    if (response.uid == protocolClient.getCurrentMember().imid)
    {
      if (response.platform.equals("android"))
        callNotify.setSelfCurrentClient(true);
      else {
        callNotify.setSelfOtherClient(true);
      }
    }
    if (VoiceUtils.isPstnNumber(response.platform, response.reason))
    {
      callNotify.setSwitched(true);
      callNotify.setLeaveInfo(response.cnDis);
      callNotify.setLeaveDesc(response.enDis);
    }
    callNotify.setId(response.id);
    callNotify.setCid(response.cid);
    callNotify.setLeaveUid(response.uid);
    callNotify.setAliveNum(response.aliveNum);
    callNotify.setAllUserNum(response.allUserNum);
    callNotify.setReason(response.reason);
    callNotify.setHoldOn(response.keepalive);
    callNotify.setSid(response.sid);
    callNotify.setMeeting(response.meeting);
    callNotify.setStatusSeq(response.statusSeq);
    // The scene "transfer" is rewritten to "transfer_inviter", and every other scene is copied as
    // it is. Calling equals on the literal lets a null scene pass through as null.
    if ("transfer".equals(response.scene))
    {
      callNotify.setScene("transfer_inviter");
    }
    else
    {
      callNotify.setScene(response.scene);
    }
    callNotify.setMediaType(response.mediaType);

    return callNotify;
  }

  /**
   * Used for leave replies. enabled is true only for status 200.
   */
  public final SwitchState buildSimpleResult(ActionNotify2 response)
  {
    SwitchState simpleResultEvent = new SwitchState();
    simpleResultEvent.setEnabled(response.getStatus() == 200);
    return simpleResultEvent;
  }

  /**
   * Builds the manage result. index holds the raw status. 200 gives success with pending set. 281
   * gives success without pending and carries the members. Failures set a code only for 467 (56)
   * and 480 (70), both with members, and any other failure leaves the code at its default.
   */
  public final ManageResult buildManageResult(MultimediaManageResponse response)
  {
    ManageResult event = new ManageResult();
    event.setMessage(response.action);
    event.setLevel(response.muteLevel);
    event.setStatus(response.recordStatus);
    event.setIndex(response.getStatus());
    if (response.type == 0)
    {
      event.setCallType(Call.CallType.MULTI);
    }
    else
    {
      event.setCallType(Call.CallType.DOUBLE);
    }

    if (response.getStatus() == 200)
    {
      event.setSuccess(true);
      event.setPending(true);
      return event;
    }
    if (response.getStatus() == 281)
    {
      event.setEntities(response.members);
      event.setSuccess(true);
      event.setPending(false);

      return event;
    }
    VoipFacade.logCallNotice("CallProtocolChannel", "processManageResponse Response code: " + response.getStatus());
    event.setSuccess(false);
    event.setPending(false);

    if (response.getStatus() == 467)
    {
      event.setEntities(response.members);
      event.setCode(56);
    }
    else if (response.getStatus() == 480)
    {
      event.setEntities(response.members);
      event.setCode(70);
    }
    return event;
  }

  /**
   * Manage pushes are not deduplicated, so every arrival is forwarded. applied is true when uid is
   * the local imid, and only type 1 gives DOUBLE.
   */
  public final ManageState buildConferenceNotify(ManageNotify response)
  {
    ManageState callEntity = new ManageState();
    callEntity.setAction(response.action);
    callEntity.setEntities(response.manageEntities);
    callEntity.setMembers(response.members);
    callEntity.setTime(response.uid);
    callEntity.setTimestamp(response.cid);
    callEntity.setApplied(response.uid == protocolClient.getCurrentMember().imid);

    callEntity.setCode(response.meeting);
    callEntity.setReason(response.scene);
    callEntity.setMessage(response.confName);
    callEntity.setRetryCount(response.statusSeq);
    callEntity.setLevel(response.muteLevel);
    callEntity.setMode(response.aiRecord);
    callEntity.setCount(response.allUserNum);
    callEntity.setIndex(response.aliveNum);
    callEntity.setText(response.referFrom);
    if (response.type == 1)
    {
      callEntity.setCallType(Call.CallType.DOUBLE);
    }
    else
    {
      callEntity.setCallType(Call.CallType.MULTI);
    }
    return callEntity;
  }

  /**
   * Fills and returns the same EntityBatch the query carried, rather than a new one. Statuses 200
   * and 210 both add the returned conferences and mark the batch changed. Because a 210 follow-up
   * request reuses the same batch, conferences from every round are added to one object.
   */
  public final EntityBatch fillQueryResult(QueryConfListResponse response, EntityBatch event)
  {
    if ((response.getStatus() == 200) || (response.getStatus() == 210))
    {
      event.setChanged(true);
      event.addEntities(response.getConfs());
    }
    else
    {
      event.setChanged(false);
    }
    return event;
  }

  /**
   * No status check: seq and the id map are copied whatever the reply status.
   */
  public final QueryIdAllocResponse buildNotifyResult(IdAllocResponse response)
  {
    QueryIdAllocResponse notifyEvent = new QueryIdAllocResponse();
    notifyEvent.seq = response.getCode();
    notifyEvent.setIdAllocs(response.idMap);
    return notifyEvent;
  }

  /**
   * Turns a reject push into a RejectNotify, or returns null for a repeat of the last baseMsgId.
   * When the push names the local user, platform "android" sets selfReject and any other platform
   * sets selfOtherClientReject, so platform must not be null in that case.
   */
  public final RejectNotify buildStateNotify(RejectNotify2 response)
  {
    if (lastStatusMsgId == response.baseMsgId)
    {
      return null;
    }
    lastStatusMsgId = response.baseMsgId;
    RejectNotify stateEvent = new RejectNotify();

    if (response.userId == protocolClient.getCurrentMember().imid)
    {
      if (response.platform.equals("android"))
        stateEvent.setSelfReject(true);
      else {
        stateEvent.setSelfOtherClientReject(true);
      }
    }
    if (response.type == 1)
    {
      stateEvent.setConfType(Call.CallType.DOUBLE);
    }
    else
    {
      stateEvent.setConfType(Call.CallType.MULTI);
    }
    // When VoiceUtils.isPstnNumber holds, pushed is set and the Chinese and English reasons are
    // copied into extra and token.
    if (VoiceUtils.isPstnNumber(response.platform, response.reason))
    {
      stateEvent.setPushed(true);
      stateEvent.setExtra(response.chineseReason);
      stateEvent.setToken(response.englishReason);
    }

    stateEvent.setId(response.notifyId);
    stateEvent.setCid(response.conferenceId);
    stateEvent.setRejecter(response.member);
    stateEvent.setRejectReason(response.reason);
    stateEvent.setSid(response.sessionId);
    stateEvent.setRejectCount(response.meeting);
    stateEvent.setRetryCount(response.statusSeq);
    return stateEvent;
  }

  /**
   * Used for reject replies. enabled is true only for status 200.
   */
  public final ToggleState buildVoidResult(RejectResponse response)
  {
    ToggleState voidResultEvent = new ToggleState();
    voidResultEvent.setEnabled(response.getStatus() == 200);
    return voidResultEvent;
  }

  /**
   * Used for transfer replies. count holds the response code, and flag is true only for status
   * 200.
   */
  public final StatusFlags buildTransferResult(EchoResponse response)
  {
    StatusFlags keepAliveEvent = new StatusFlags();
    keepAliveEvent.setCount(response.getCode());
    keepAliveEvent.setFlag(response.getStatus() == 200);
    return keepAliveEvent;
  }

  /**
   * Replacing the interactor takes effect for the next response. deferCancelNotify reads the field
   * when its delayed task runs, so a change made during the delay decides who receives that
   * pending event.
   */
  public void setInteractor(CallInteractor interactor)
  {
    this.interactor = interactor;
  }

  /**
   * The request's sequence is returned at once, so the caller can hold it and match the
   * ConferenceSnapshot that arrives later through onConferenceEvent.
   */
  @Override
  public int queryConferenceStates(List<Conference> conferenceList)
  {
    QueryConfStateRequest request = new QueryConfStateRequest(conferenceList);
    if (!VoiceConstant.isFlagEnabled())
      VoipFacade.enqueueRequest(request);
    else
      MockQuery.getInstance().answerConfStatus(request);
    return request.getSequence();
  }

  /**
   * Returns the request sequence. The reply is delivered only if it is paired with this
   * GetMemberRequest, because onStateChanged needs it for the memberType routing.
   */
  @Override
  public int queryMembers(int term, long uid, long cid, String sid, int fromIndex, int toIndex, long timestamp, int biz)
  {
    GetMemberRequest getMemberRequest = new GetMemberRequest(term, uid, cid, sid, fromIndex, toIndex, timestamp, biz);
    if (!VoiceConstant.isFlagEnabled())
      VoipFacade.enqueueRequest(getMemberRequest);
    else
      MockGetMemberHandler.getInstance().respondMock(getMemberRequest);
    return getMemberRequest.getSequence();
  }

  /**
   * The EntityBatch travels inside the request as its listener and is filled when the reply
   * arrives. Nothing is returned, and the batch is the only link between this call and its result.
   */
  @Override
  public void queryConfList(long uid, long timestamp, int fromIndex, int toIndex, EntityBatch event)
  {
    FileEventNames command = new FileEventNames(uid, timestamp, fromIndex, toIndex, event);
    if (!VoiceConstant.isFlagEnabled())
    {
      VoipFacade.enqueueRequest(command);
    }
    else
      MockQuery.getInstance().answerConfList(command);
  }

  /**
   * The sessionId is sent as its decimal string, for example 42 becomes "42", in the timestamp
   * position of an "ack" SyncKeyRequest.
   */
  @Override
  public void sendAck(String confId, String accessToken, String uid, int option, byte[] param, long sessionId)
  {
    String timestamp = String.valueOf(sessionId);
    SyncKeyRequest request = new SyncKeyRequest("ack", timestamp, param, option, confId, accessToken, uid);
    VoipFacade.enqueueRequest(request);
  }

  @Override
  public void rejectCall(int type, int term, long noticeId, long cid, int reason, String sid)
  {
    VoipFacade.logCallNotice("CallProtocolChannel", "reject->type: " + term + " id: " + noticeId + " cid: " + cid + " reason: " + reason + " sid" + sid);

    // When type is 2, the term sent is forced to 0 whatever the caller passed. For example,
    // rejectCall(2, 3, ...) sends term 0. type has no other use here. cancelCall, hangupCall and
    // acceptCall apply the same rule.
    if (type == 2)
    {
      term = 0;
    }
    RejectCommand rejectRequest = new RejectCommand(term, noticeId, cid, reason, sid);

    if (!VoiceConstant.isFlagEnabled())
      VoipFacade.enqueueRequest(rejectRequest);
    else
      RejectNotifyHandler.getInstance().notifyRejected(rejectRequest);
  }

  @Override
  public void cancelCall(int type, int term, long noticeId, long cid, String sourceTag, int reason)
  {
    VoipFacade.logCallNotice("CallProtocolChannel", "cancel->type: " + term + " id: " + noticeId + " cid: " + cid + " reason: " + reason);

    if (type == 2)
    {
      term = 0;
    }
    CancelRequest multimediaCancelRequest = new CancelRequest(term, noticeId, cid, sourceTag, reason);
    if (!VoiceConstant.isFlagEnabled())
      VoipFacade.enqueueRequest(multimediaCancelRequest);
    else
      MockCancelHandler.getInstance().respondMock(multimediaCancelRequest);
  }

  /**
   * Sends the VoiceRecord as a StatusRequest with no mock path. notifyStatus below builds the same
   * request.
   */
  @Override
  public void notifyMediaStatus(VoiceRecord event)
  {
    StatusRequest sendStatus = new StatusRequest(event);
    VoipFacade.enqueueRequest(sendStatus);
  }

  @Override
  public void notifyFeedback(long id, String oid, String content, String origin, long timestamp)
  {
    ReportRequest command = new ReportRequest(id, oid, content, origin, timestamp);
    VoipFacade.enqueueRequest(command);
  }

  /**
   * quickRecord is turned into the tag "quick_record". When it is false the tag is null.
   */
  @Override
  public void createMultiConference(int type, int scene, int scheme, int term, long noticeId, String srcTraceId, List<ConferenceMember> members, int state, int callType, boolean encrypted, int reason, boolean quickRecord)
  {
    String tag = quickRecord ? "quick_record" : null;
    VoipFacade.logCallNotice("CallProtocolChannel", "createMultiConference->type: " + term + " id: " + noticeId + " confName: " + srcTraceId);

    CreateCommand createConferenceRequest = new CreateCommand(type, scene, scheme, term, noticeId, srcTraceId, members, state, callType, encrypted, reason, tag);
    if (!VoiceConstant.isFlagEnabled())
      VoipFacade.enqueueRequest(createConferenceRequest);
    else
      MockCreateHandler.getInstance().respondMock(createConferenceRequest);
  }

  @Override
  public void hangupCall(int type, int term, long noticeId, long cid, String sid, int reason, boolean keepalive)
  {
    VoipFacade.logCallNotice("CallProtocolChannel", "hangup->type: " + term + " id: " + noticeId + " cid: " + cid + " sid:" + sid + " reason: " + reason);

    if (type == 2)
    {
      term = 0;
    }
    LeaveRequest hangupRequest = new LeaveRequest(term, noticeId, cid, sid, reason, keepalive);
    if (!VoiceConstant.isFlagEnabled())
      VoipFacade.enqueueRequest(hangupRequest);
    else
      MockHangupHandler.getInstance().respondMock(hangupRequest);
  }

  /**
   * Uses the four-argument StatusRequest constructor. The reply comes back under the same
   * StatusRequest type as the VoiceRecord form.
   */
  @Override
  public void notifyCallEnd(long uid, String oid, int code, int type)
  {
    StatusRequest command = new StatusRequest(uid, oid, code, type);
    VoipFacade.enqueueRequest(command);
  }

  /**
   * Reads the ids from the Call before logging. A cid of 0 stops the method before any request is
   * built, so no join reply or mock reply follows and the interactor gets no join result for that
   * call.
   */
  @Override
  public void acceptCall(int type, int scene, int scheme, int term, Call call, boolean upgrade, int state, boolean keepAlive)
  {
    long noticeId = call.getConferenceIdValue();
    long cid = call.getCallId();
    VoipFacade.logCallNotice("CallProtocolChannel", "accept->type: " + term + " id: " + noticeId + " cid: " + cid + " keepalive: " + upgrade);
    if (cid == 0L)
    {
      VoipFacade.logCallNotice("CallProtocolChannel", "accept -> cid = 0 return");
      return;
    }
    if (type == 2) {
      term = 0;
    }
    JoinRequest joinConferenceRequest = new JoinRequest(type, scene, scheme, term, call, upgrade, state, keepAlive);
    if (!VoiceConstant.isFlagEnabled())
      VoipFacade.enqueueRequest(joinConferenceRequest);
    else
      MockJoinHandler.getInstance().respondMock(joinConferenceRequest);
  }

  @Override
  public void addMembers(int type, int scene, long noticeId, long cid, String sid, List<ConferenceMember> members, boolean encrypted, String srcTraceId)
  {
    VoipFacade.logCallNotice("CallProtocolChannel", "addMembers->type: " + type + " id: " + noticeId + " cid: " + cid + " confName: " + srcTraceId);

    // Scene 2 forces the type to 0. For example, addMembers(1, 2, ...) sends type 0, while
    // addMembers(1, 3, ...) sends type 1.
    int newType = scene == 2 ? 0 : type;
    AddMemberRequest addMemberRequest = new AddMemberRequest(newType, scene, noticeId, cid, sid, members, encrypted);
    if (!VoiceConstant.isFlagEnabled())
      VoipFacade.enqueueRequest(addMemberRequest);
    else
      MockAddMemberHandler.getInstance().respondMock(addMemberRequest);
  }

  /**
   * Only the real path exists. With the mock flag on, the request is built but neither enqueued
   * nor answered.
   */
  @Override
  public void transferCall(long callId, long conferenceId, long cid, String txId)
  {
    VoipFacade.logCallNotice("CallProtocolChannel", "transfer->boxid: " + callId + " tid: " + cid + " cid: " + conferenceId);
    TransferRequest transferRequest = new TransferRequest(callId, conferenceId, cid, txId);

    if (!VoiceConstant.isFlagEnabled())
    {
      VoipFacade.enqueueRequest(transferRequest);
    }
  }

  /**
   * Returns the current time in milliseconds as a string in both branches. When no available
   * certificate exists for the host, encryption is initialised with the stored uid and no "ask"
   * request is sent. Otherwise a null certificate string becomes "", and an "ask" request carries
   * the uid parameter as its trace id along with the certificate and the returned timestamp.
   */
  @Override
  public String askCertificate(long uid, String hostname, String password)
  {
    String timestamp = String.valueOf(System.currentTimeMillis());

    // reportScene is a static field, so setting it to 1 affects any later use of
    // End2EndEncryptUtils, not only this call.
    End2EndEncryptUtils.reportScene = 1;
    String certificate = "";

    Certificate certificateObj = End2EndEncryptUtils.exportCertificate2(hostname);
    if ((certificateObj == null) || (!certificateObj.isAvailable()))
    {
      End2EndEncryptUtils.init(PreferenceUtil.getUid(), hostname, password, 1);
    }
    else
    {
      certificate = certificateObj.getCertificate();
      if (certificate == null) {
        certificate = "";
      }

      String traceId = String.valueOf(uid);
      SyncKeyRequest request = new SyncKeyRequest("ask", traceId, certificate, timestamp);
      VoipFacade.enqueueRequest(request);
    }
    return timestamp;
  }

  /**
   * The reply reaches the interactor through buildQueryResult and onError. The sequence is logged
   * and returned so the caller can match it.
   */
  @Override
  public int queryUserConfig()
  {
    QueryUsrConfCommand queryUsrConfRequest = new QueryUsrConfCommand();

    if (!VoiceConstant.isFlagEnabled())
      VoipFacade.enqueueRequest(queryUsrConfRequest);
    else
      MockQuery.getInstance().answerUsrConf(queryUsrConfRequest);
    VoipFacade.logCallNotice("CallProtocolChannel", "queryUsrConf seq=" + queryUsrConfRequest.getSequence());
    return queryUsrConfRequest.getSequence();
  }

  @Override
  public void createDoubleConference(int type, int scene, int scheme, int term, long noticeId, String srcTraceId, ConferenceMember contact, int state, boolean encrypted)
  {
    VoipFacade.logCallNotice("CallProtocolChannel", "createDoubleConference->type: " + term + " id: " + noticeId + " callee: " + contact.getDisplayName());

    CreateCommand request;
    // For type 2, the single contact is wrapped in a one-element list and sent through the
    // multi-member constructor, with 0 and 0L in place of term and noticeId. Other types use the
    // single-contact constructor with the caller's values.
    if (type == 2)
    {
      List<ConferenceMember> members = new ArrayList<>();
      members.add(contact);
      request = new CreateCommand(type, scene, scheme, 0, 0L, srcTraceId, members, state, 0, encrypted, 0);
    }
    else
    {
      request = new CreateCommand(type, scene, scheme, term, noticeId, srcTraceId, contact, state, encrypted);
    }
    if (!VoiceConstant.isFlagEnabled())
      VoipFacade.enqueueRequest(request);
    else
      MockCreateHandler.getInstance().respondMock(request);
  }

  /**
   * The reply is built by buildManageResult and the related push by buildConferenceNotify. No mock
   * path exists.
   */
  @Override
  public void notifyEvent(@NonNull CallSession event)
  {
    MultimediaManageRequest manageRequest = new MultimediaManageRequest(event);
    VoipFacade.enqueueRequest(manageRequest);
  }

  /**
   * Sends an AddMemberRequest with the "batch_call" marker and no member list. It goes straight to
   * VoipFacade, with no mock switch.
   */
  @Override
  public void batchCall(int state, int scene, long noticeId, long cid, String sid, String srcTraceId)
  {
    VoipFacade.logCallNotice("CallProtocolChannel", "batchCall->type: " + state + " id: " + noticeId + " cid: " + cid + " confName: " + srcTraceId);

    AddMemberRequest addMemberRequest = new AddMemberRequest(state, scene, noticeId, cid, sid, "batch_call");
    VoipFacade.enqueueRequest(addMemberRequest);
  }

  @Override
  public void notifyStatus(VoiceRecord event)
  {
    StatusRequest sendStatus = new StatusRequest(event);
    VoipFacade.enqueueRequest(sendStatus);
  }

  @Override
  public void notifyCallState(long uid, String oid, String state)
  {
    StatusRequest command = new StatusRequest(uid, oid, state);
    VoipFacade.enqueueRequest(command);
  }

  /**
   * The reply is built by buildNotifyResult and delivered through onTransferResult. The returned
   * sequence identifies it.
   */
  @Override
  public int sendMessages(int type, long noticeId, List<PhoneEntity2> members)
  {
    MultimediaRequest multimediaRequest = new IdAllocRequest(type, noticeId, members);
    VoipFacade.enqueueRequest(multimediaRequest);
    return multimediaRequest.getSequence();
  }

  /**
   * The reply is only turned into a MemberRecord when it is paired with this CheckRequest, because
   * buildCheckResponse reads three of its fields.
   */
  @Override
  public void queryCallInfo(String action, String sign, String srcTraceId)
  {
    CheckRequest command = new CheckRequest(action, sign, srcTraceId);
    VoipFacade.enqueueRequest(command);
  }

  /**
   * Entry point for every reply and push. The first name in the chain that matches
   * response.getFrom() decides the handling, and an unmatched name is ignored. request is the
   * originating request for replies and may be null for pushes. Branches that need it test
   * instanceof, which is false for null, so such a reply is then dropped.
   */
  @Override
  public void onStateChanged(@NonNull ServerResponse response, @Nullable MultimediaRequest request)
  {
    String scene = response.getStringParam("scene");
    // Live scenes stop here, before any branch runs. No event is built for them, and the
    // duplicate-tracking fields are left unchanged.
    if (("live".equals(scene)) || ("prepare_live".equals(scene)))
    {
      return;
    }

    // A 481 status only shows the tips text. Handling continues into the matching branch below.
    if (response.getStatus() == 481) {
      VoipDynamicTipsLogic.showTipsFromMessage(response.getStringParam("tips"));
    }
    if (CreateCommand.getAction().equals(response.getFrom()))
    {
      CreateConferenceResponse resp = new CreateConferenceResponse(response);

      if ((request instanceof CreateCommand))
      {
        CreateCommand createRequest = (CreateCommand)request;
        CallInfo result = buildCreateResponse(resp, createRequest);

        // A null result from buildCreateResponse, meaning an unexpected type or a 467 with no
        // members, is dropped the same way as a missing interactor.
        if ((interactor != null) && (result != null))
        {
          interactor.onJoinResult(result);
        }

      }

    }
    else if (CreateCommand.getNotifyAction().equals(response.getFrom()))
    {
      ConferenceCall callNotify = buildCreateConferenceNotify(new CreateConferenceNotify(response));

      if (callNotify != null)
      {
        if (interactor != null)
        {
          interactor.onMemberUpdate(callNotify);
        }
      }
    }
    else if (CancelRequest.getAction().equals(response.getFrom()))
    {
      ReasonNotify responseEvent = new ReasonNotify(response);
      RequestState stateEvent = buildCancelResponse(responseEvent);

      if (interactor != null)
      {
        interactor.onRequestState(stateEvent);
      }

    }
    else if (CancelRequest.getNotifyAction().equals(response.getFrom()))
    {
      ReleaseNotify cancelNotify = new ReleaseNotify(response);
      // buildCancelNotify records the baseMsgId before the interactor check, so a repeat is still
      // dropped later even if no one received the first copy.
      CallState2 stateEvent = buildCancelNotify(cancelNotify);

      if (stateEvent != null)
      {
        if (interactor != null)
        {
          VoipFacade.logCallNotice("CallProtocolChannel", "MultimediaCancelNotify:mCallInteractor is null");

          // Delivered with a delay on the serial thread
          ThreadDispatcher.getInstance().postSerialDelayed(() -> deferCancelNotify(stateEvent), 1000L);
        }
      }
    }
    else if (AddMemberRequest.getCommandName().equals(response.getFrom()))
    {
      AddMemberResponse2 resp = new AddMemberResponse2(response);

      if ((request instanceof AddMemberRequest))
      {
        AddMemberRequest addRequest = (AddMemberRequest)request;

        AddMemberResponse result = buildAddMemberResponse(resp, addRequest);

        if (interactor != null)
        {
          interactor.onAddMemberResult(result);
        }
      }

    }
    else if (AddMemberRequest.getNotifyCommandName().equals(response.getFrom()))
    {
      AddMemberNotify notify = new AddMemberNotify(response);
      CallState callNotify = buildCallInfo(notify);
      if (callNotify != null)
      {
        if (interactor != null)
        {
          interactor.onCancelNotify(callNotify);
        }
      }
    }
    else if (JoinRequest.getAction().equals(response.getFrom()))
    {
      ApplyResponse resp = new ApplyResponse(response);
      // buildAcceptResult accepts whatever request arrives, including null, because its own casts
      // are guarded.
      ConferenceDetail result = buildAcceptResult(resp, request);

      if (interactor != null)
      {
        interactor.onManageNotify(result);
      }

    }
    else if (JoinRequest.getNotifyAction().equals(response.getFrom()))
    {
      MultimediaJoinNotify notify = new MultimediaJoinNotify(response);
      CallInfo2 callNotify = buildMultimediaJoinNotify(notify);
      if (callNotify != null)
      {
        if (interactor != null)
        {
          // locked marks a join by the local user from a non-"android" platform. Such events reach
          // onKeepAliveNotify after 200 ms on the serial thread, and all other join events are
          // delivered at once.
          if (callNotify.isLocked())
          {
            ThreadDispatcher.getInstance().postSerialDelayed(() -> deferCallStatus(callNotify), 200L);
          }
          else interactor.onKeepAliveNotify(callNotify);
        }
      }
    }
    else if (LeaveRequest.getAction().equals(response.getFrom()))
    {
      ActionNotify2 actionNotify = new ActionNotify2(response);
      SwitchState stateEvent = buildSimpleResult(actionNotify);

      if (interactor != null)
      {
        interactor.onJoinNotify(stateEvent);
      }

    }
    else if (LeaveRequest.getNotifyAction().equals(response.getFrom()))
    {
      KeepAliveNotify event = new KeepAliveNotify(response);
      CallInfo3 callNotify2 = buildCallDetail(event);

      if (interactor != null)
      {
        interactor.onCallInfoUpdate(callNotify2);
      }

    }
    else if (RejectCommand.getCommandName().equals(response.getFrom()))
    {
      RejectResponse resp = new RejectResponse(response);
      ToggleState stateEvent = buildVoidResult(resp);
      if (interactor != null)
      {
        interactor.onApplyResult(stateEvent);
      }

    }
    else if (RejectCommand.getNotifyCommandName().equals(response.getFrom()))
    {
      RejectNotify2 notify = new RejectNotify2(response);
      RejectNotify stateEvent = buildStateNotify(notify);

      if (stateEvent != null)
      {
        if (interactor != null)
        {
          interactor.onTransferNotify(stateEvent);
        }
      }
    }
    else if (QueryConfStateRequest.getAction().equals(response.getFrom()))
    {
      QueryConfStateResponse resp = new QueryConfStateResponse(response);
      ConferenceSnapshot conferenceSnapshot = buildConfQueryResult(resp);

      if (interactor != null)
      {
        interactor.onConferenceEvent(conferenceSnapshot);
      }
    }
    else if (GetMemberRequest.getMemberEventName().equals(response.getFrom()))
    {
      if ((request instanceof GetMemberRequest))
      {
        GetMemberRequest getMemberRequest = (GetMemberRequest)request;
        ConferenceMemberResponse resp = buildJoinResponse(new GetMemberResponse(response), getMemberRequest);

        if (interactor != null)
        {
          // pageIndex is the memberType of the original request. Only 0 and 1 lead to a callback,
          // so any other value delivers nothing.
          if (resp.getPageIndex() == 0)
          {
            interactor.onReconnect(resp);
          }
          else if (resp.getPageIndex() == 1)
          {
            interactor.onDisconnect(resp);
          }
        }
      }

    }
    else if (TransferRequest.getAction().equals(response.getFrom()))
    {
      EchoResponse resp = new EchoResponse(response);
      StatusFlags result = buildTransferResult(resp);

      if (interactor != null)
      {
        interactor.onQueryConfState(result);
      }

    }
    else if (StatusRequest.getType().equals(response.getFrom()))
    {
      if ((request instanceof StatusRequest))
      {
        StatusRequest cmd = (StatusRequest)request;
        ResponseStatus readResult = ResponseStatus.fromResponse(new SimpleResponse(response), cmd);

        if (interactor != null)
        {
          interactor.onStateChanged(readResult);
        }
      }

    }
    else if (StatusRequest.getNotifyType().equals(response.getFrom()))
    {
      MultimediaStatusNotify notify = new MultimediaStatusNotify(response);
      MediaStatus readNotify = MediaStatus.fromNotify(notify);
      if (interactor != null)
      {
        interactor.onLeaveNotify(readNotify);
      }

    }
    else if (FileEventNames.getCommandName().equals(response.getFrom()))
    {
      if ((request instanceof FileEventNames))
      {
        FileEventNames command = (FileEventNames)request;

        QueryConfListResponse resp = new QueryConfListResponse(response);
        EntityBatch entityBatch = fillQueryResult(resp, command.listener);

        // Three outcomes. A status other than 200 or 210 delivers the unchanged batch. A 200 with
        // at least one conference delivers the batch and stores the time. A 210 asks for more. A
        // 200 with an empty list delivers nothing.
        if ((interactor != null) && (!entityBatch.isChanged()))
        {
          interactor.onCancelResult(entityBatch);

        }
        else if ((interactor != null) && (resp.getStatus() == 200) && (entityBatch.getEntities().size() > 0))
        {
          interactor.onCancelResult(entityBatch);
          // Stored in seconds, not milliseconds. For example, 1700000000123 ms is stored as
          // 1700000000.
          PreferenceUtil.putLong("query_conf_list_last_time", System.currentTimeMillis() / 1000L);
        }
        else if (resp.getStatus() == 210)
        {
          // 210: request the list again from the index given in the response
          VoipFacade.enqueueRequest(new FileEventNames(command.uid, command.time, resp.index, command.limit, command.listener));
        }
      }

    }
    else if (QueryUsrConfCommand.getAction().equals(response.getFrom()))
    {
      QueryUsrConfResponse resp = new QueryUsrConfResponse(response);
      ConferenceManager conferenceManager = buildQueryResult(resp);

      if (interactor != null)
      {
        interactor.onError(conferenceManager);
      }

    }
    else if (IdAllocRequest.getCommandName().equals(response.getFrom()))
    {
      IdAllocResponse resp2 = new IdAllocResponse(response);
      QueryIdAllocResponse notifyEvent = buildNotifyResult(resp2);

      if (interactor != null)
      {
        interactor.onTransferResult(notifyEvent);
      }

    }
    else if (MultimediaManageRequest.getType().equals(response.getFrom()))
    {
      MultimediaManageResponse resp = new MultimediaManageResponse(response);
      ManageResult event = buildManageResult(resp);

      if (interactor != null)
      {
        interactor.onSyncKeyResult(event);
      }

    }
    else if (MultimediaManageRequest.getNotifyType().equals(response.getFrom()))
    {
      ManageNotify notify = new ManageNotify(response);
      ManageState callEntity = buildConferenceNotify(notify);

      if (interactor != null)
      {
        interactor.onKeepAliveResult(callEntity);
      }

    }
    else if (SyncKeyRequest.getAction().equals(response.getFrom()))
    {
      if (interactor != null)
      {
        interactor.onPlainNotify(new PlainNotify(response));
      }

    }
    else if (SyncKeyRequest.getNotifyAction().equals(response.getFrom()))
    {
      if (interactor != null)
      {
        interactor.onSyncKeyNotify(new SyncKeyNotify(response));
      }
    }
    else if (CheckRequest.getType().equals(response.getFrom()))
    {
      ResponseCopy responseCopy = new ResponseCopy(response);
      if ((interactor != null) && ((request instanceof CheckRequest)))
      {
        CheckRequest checkRequest = (CheckRequest)request;
        MemberRecord upgradeNotify = buildCheckResponse(responseCopy, checkRequest);
        interactor.onUpgradeNotify(upgradeNotify);
      }

    }
    else if (CheckRequest.getNotifyType().equals(response.getFrom()))
    {
      if (interactor != null)
      {
        interactor.onBatchResult(new InviteNotify(response));
      }

    }
    else if (ReportRequest.getType().equals(response.getFrom()))
    {
      // Feedback replies are only logged. No event is built for them.
      ActionNotify event = new ActionNotify(response);
      VoipFacade.logCallNotice("CallProtocolChannel", "feedback action=" + event.action + ", traceId=" + event.traceId + ",status=" + event.getStatus());
    }
    else if (ReportRequest.getNotifyType().equals(response.getFrom()))
    {
      CallEventNotify notify = new CallEventNotify(response);
      if (interactor != null)
      {
        interactor.onStatusUpdate(notify);
      }

    }
    else if (MultimediaEventNotify.getEventName().equals(response.getFrom()))
    {
      MultimediaEventNotify notify = new MultimediaEventNotify(response);
      // Only events of type "tag" are handled. They go to the record logic directly and do not
      // depend on the interactor.
      if ("tag".equals(notify.eventType))
        JaldeNiaLogic.handleRecordResult(notify);
    }
    else if (RegisterCommand.getCommandName().equals(response.getFrom()))
    {
      PstnPolicyResponse resp = new PstnPolicyResponse(response);
      if (interactor != null)
      {
        interactor.onQueryResult(resp);
      }
    }
  }

  /**
   * Reads the interactor once into a local, so the null check and the call use the same object
   * even if setInteractor runs on another thread in between.
   */
  private void deferCancelNotify(CallState2 stateEvent)
  {
    CallInteractor current = interactor;
    if (current != null)
    {
      current.onCallStateChanged(stateEvent);
    }
  }

  /**
   * Runs on the serial thread 200 ms after a locked join push, and passes it to the interactor
   * that is current at that moment.
   */
  private void deferCallStatus(CallInfo2 callNotify)
  {
    interactor.onKeepAliveNotify(callNotify);
  }

  /**
   * A failed request produces no event here, so callers waiting on it get no callback from this
   * class.
   */
  @Override
  public void onError(MultimediaRequest request)
  {
  }

  /**
   * Returns a fixed identifier string instead of the default class name and hash form.
   */
  @Override
  public String toString()
  {
    return "com.baidu.hi.voice.interactor.CallProtocolChannel";
  }

  /**
   * seq is the query's sequence, set in every case. Members and the limit of 8 are set only when code is
   * 200.
   */
  @Override
  public void onMembersLoaded(int code, List<Friend> members, int show)
  {
    VoipFacade.logCallNotice("CallProtocolChannel", "ContactQueryResponse");
    MemberSelection event = new MemberSelection();
    event.seq = show;
    if (code == 200)
    {
      event.setEnabled(true);
      event.setMembers(members);
      event.setLimit(8);
    }
    else
    {
      event.setEnabled(false);
    }
    // The event is delivered on success and on failure. The interactor tells them apart through
    // the enabled flag.
    if (interactor != null)
      interactor.onMemberChange(event);
  }
}
