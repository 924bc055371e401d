/*
 * Operations on conference calls: creating and joining two-party and multi-party conferences;
 * adding, recalling, transferring and managing members; accepting, rejecting, cancelling, hanging
 * up and leaving; plus member and state queries and media-status reports. Of the forty methods,
 * twenty-four return an int and the rest return nothing. ConferenceController and
 * ConferenceManager both extend this interface, so an implementation of either must supply all of
 * these.
 */
package com.baidu.hi.voice.interactor;

import com.baidu.hi.voice.booking.entity.JoinBookingMeetingData;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.entities.Conference;
import com.baidu.hi.voice.entities.ConferenceMember;

import java.util.List;

import app.booking.BookingMeetingLogic;
import app.meeting.state2.FeedbackManageBean;
import app.meeting.state2.RegisterEntity;
import app.voice.request.CallEvent;
import app.voice.request.CreateDoubleEntity;
import app.voice.request.CreateGroupEntity;
import app.voice.request.CreateMultiEntity;
import app.voice.request.GridSlot;
import app.voice.request.JoinDoubleConfEntity;
import app.voice.request.JoinMultiConfEntity;
import app.voice.request.JoinRecordEntity;
import request.CidHolder;
import app.voice.request.CallSession;
import app.voice.request.SessionLog;
import app.voice.request.VoiceRecord;

public interface ConferenceApi {

    int addEvent(CallEvent attendCallEvent);

    /**
     * Identifies the call by separate fields (type, id, group, session, conference code, status),
     * the same shape leaveExitedConf uses.
     */
    int cancelInternal(int callType, int callId, long groupId, long sessionId, String confCode, int callStatus);

    void acceptAnotherIncomingCall(int width, int height);

    int addMembersByUid(List<Long> chatIds);

    void release(int memberType);

    int recallMember(int memberId, long callId, ConferenceMember involvedMember);

    int accept(int memberSize, int vidSize);

    int joinBookingMeetingConf(int selectedCodec, BookingMeetingLogic.OngoingConferenceListener onMeetingStartListener);

    void batchCall();

    void cancel(int micState, int videoState, boolean cameraState);

    void redirectDoublePstn(int mode);

    void addMembers(CreateGroupEntity entity);

    void leaveOnGoingConf(List<Conference> conferenceIds);

    /**
     * The keepalive variant below takes a JoinMultiConfEntity instead of booking data, a channel
     * id and a role type.
     */
    int joinExistedMultiConf(JoinBookingMeetingData bookingMeetingData, String channelId, int roleType);

    /**
     * The boolean named invitations is the only argument beyond the call-identity fields and the
     * operation code.
     */
    int leaveExitedConf(int operation, int callType, long sessionId, long callId, String confCode, int callStatus, boolean invitations);

    int transfer(long callId, long topicId, long groupId, String topicName);

    int createDoubleConf(CreateDoubleEntity callOperationEntity);

    int joinExistedMultiConfKeepalive(JoinMultiConfEntity joinMultiConfEntity);

    void startMultiJoin(String notice, boolean notify, boolean force, int type);

    int startDoubleConf(CreateDoubleEntity callOperationEntity);

    void startDoubleJoin(long callId);

    void queryOfflineConfState(boolean isReload, List<Conference> conferenceList, List<Conference> currentList);

    /**
     * Takes the same VoiceRecord as sendMediaStatusAsync, but this form returns an int and the
     * async form returns nothing.
     */
    int sendMediaStatusRequest(VoiceRecord status);

    int startMultiConf(CreateMultiEntity entity);

    int contactQuery(long id);

    int getMemberByCid(CidHolder holder);

    int requestConference(JoinDoubleConfEntity dble);

    int createMulti(CreateMultiEntity sign);

    void sendMediaStatusAsync(VoiceRecord status);

    /**
     * The single-type import of app.voice.request.CallSession shadows this package's CallSession,
     * so this parameter is the request type, not the session interface.
     */
    int manageMember(CallSession entity);

    int handleFeedbackAction(String requestName, FeedbackManageBean hickeyCallback);

    void register(RegisterEntity access);

    int sendEvent(VoiceRecord record);

    /**
     * Unlike createMulti, this takes the existing Conference alongside the CreateMultiEntity.
     */
    int createMultiAndKickoutSelfClient(Conference conference, CreateMultiEntity headers);

    /**
     * Only the first parameter is an object type (Call.CallType); the remaining seven are
     * primitives or a String.
     */
    int queryConfMember(Call.CallType logType, long id, long callId, String confCode, int epId, int callStatus, long type, int operationCallType);

    int joinExistedMultiFromRecord(JoinRecordEntity joinRecordEntity);

    void refreshInCallMember();

    void rejectCall(SessionLog data);

    void hangup(int micState, int audioAgc, boolean creation, boolean isHard);

    void notifyResumeConf();
}
