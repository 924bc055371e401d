/*
 * A callback surface that a conference manager can drive; ConferenceManager.reset is the one
 * method there that takes it. Implementations receive state changes; member joins, leaves, mutes
 * and timeouts; roster and conference-list updates; sharing and recording events; and SDK-level
 * state reports. Several callbacks pass a ConferenceManager as their first argument. Many names
 * and parameter lists match ConferenceMemberListener methods, but the two interfaces share no
 * inheritance, so implementing one does not satisfy the other.
 */
package com.baidu.hi.voice.interactor;

import androidx.annotation.NonNull;

import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.entities.Conference;
import com.baidu.hi.voice.entities.ConferenceMember;
import com.baidu.hi.voice.record.notification.BarEntityUpdateInfo;

import java.util.List;

import app.meeting.state2.FeedbackManageBean;
import app.multimedia.CallState;
import app.multimedia.ConferenceCall;
import app.multimedia.ConferenceManager;
import app.multimedia.ConferenceMemberResponse;
import app.multimedia.EntityBatch;
import app.multimedia.IncomingNotify;
import app.multimedia.MediaStatus;
import app.multimedia.RequestState;
import app.voice.request.CreateDoubleEntity;
import app.voice.request.CreateMultiEntity;
import app.voice.request.JoinRecordEntity;

public interface ConferenceCallListener {
    /**
     * Takes the same ConferenceCall type as onStateUpdated; both must be implemented separately.
     */
    void handleStateChange(ConferenceCall call);

    void updateMemberInfo(IncomingNotify notify);

    void updateMuteList(boolean acquire, List<ConferenceMember> memberList);

    void handleMemberInfo(ConferenceManager context, CreateDoubleEntity entity);

    void onTopicChanged(long topicId, String topicName);

    void onBusy();

    void onNotify(String msgId, boolean isText, int what);

    void onDataChanged(long id, String conferenceKey);

    void onTopicInfo(MediaStatus mediaStatus);

    /**
     * Same parameter types as onFlagChanged below, so an implementer must handle both
     * independently.
     */
    void onFlagUpdated(long flag, boolean hasTopic);

    void onNamedFlagChanged(long flag, boolean status, String topic);

    void onSessionParams(FeedbackManageBean callSession);

    void onConferenceListChanged(boolean refresh, List<Conference> conferences, List<Conference> currents);

    void onCodeReceived(String confId, int respCode);

    void onMemberStateChanged(ConferenceMember member, boolean status);

    void onMemberJoined(ConferenceMember member);

    void onMemberRinging(ConferenceMember member);

    void onMemberMuted(ConferenceMember member);

    void onCallUpdated(Call call);

    /**
     * onRosterChanged, onRosterRefreshed and onRosterUpdated all take a CallState; each is a
     * distinct callback.
     */
    void onRosterChanged(CallState callState);

    /**
     * Takes no argument, unlike onCallEnd, which receives the ended Call.
     */
    void onCallEnded();

    void onMediaEvent(long code, ConferenceMemberResponse memberResponse);

    void onConnected();

    void onMemberLeft(ConferenceMember member);


    void onMemberFlagChanged(ConferenceManager context, boolean muted);

    void onMemberUpdated(ConferenceMember member);

    void onOptionsChanged(CreateMultiEntity options);

    void onRecordingChange(boolean recording, long tmp);

    void onCallResumed();

    void onFinish();

    /**
     * This is an overload of nothing here. ConferenceMemberListener.onTopicTimeout takes only the
     * long, so the two are distinct methods.
     */
    void onMemberTimeout(ConferenceManager context, long memberId);

    void onDisconnected();

    void onStop();

    void onStart();

    /**
     * onObjectUpdated and onObjectChanged both take an untyped Object, so receivers must cast the
     * argument themselves.
     */
    void onObjectUpdated(Object updated);

    void onRosterRefreshed(CallState callState);

    void onMemberOptions(ConferenceManager context, CreateMultiEntity multiEntity);

    void onFlagChanged(long flag, boolean hasTopic);

    void onRosterUpdated(CallState callState);

    void onCallEnd(Call call);

    void onStateUpdated(ConferenceCall call);

    void onMemberRequest(ConferenceManager context, JoinRecordEntity recordEntity);

    void onRestart();

    void onReady();

    void onShow();

    void onDismiss();

    void onOperation(RequestState requestState);

    void onRefresh();

    void onObjectChanged(Object updated);

    void onWatermarkStatusChange(boolean status);

    void onMemberRemoved(ConferenceMember member);

    void onMemberUpdateNotice(IncomingNotify notify);

    void onTopicCallOnGoingChanged(boolean status, long code);

    void onVideoCameraStateChange(ConferenceMember member, String tmp);

    void onError(String message);

    void onReset();

    void onMasterJoin();

    void onSwitchChanged(long id, boolean enable);

    void onTimeout(long timeout);

    void onMembersLoaded(List<ConferenceMember> members);

    void onSdkNoStateCallbackLongTime();

    void onMemberInfoChanged(ConferenceMember member);

    void onAdminChange(ConferenceMember member);


    void onSdkCallStateChange(long id, int oldState);

    void onSdkPartySequenceChange();

    /**
     * The int is annotated with ConferenceMember.MuteType, the same annotation
     * ConferenceController.setMute puts on its mask.
     */
    void onMuteTypeChanged(boolean enable, @ConferenceMember.MuteType int MuteType);

    void onVideoMicStateChange(ConferenceMember member, String notifyMsg);

    void onJoinResult(EntityBatch batch);

    void onGetMemberFinished();

    /**
     * Identical in name and parameters to ConferenceMemberListener's method, so one class
     * implementing both interfaces needs only one body.
     */
    void onSdkServerOperaionStateCB(int requestId, int requestType, int result);

    void onBarUpdated(@NonNull BarEntityUpdateInfo info);

    void onMemberNotice(ConferenceManager context, String message, boolean notify, boolean force);

    /**
     * Has the same parameter list as CallStateListener.onCallStateChanged.
     */
    void onStateChanged(boolean status, long id, long timestamp, int oldState);

    void onCallChanged(Call call);

    void initCall(Call call);

    /**
     * Unlike the ConferenceMemberListener versions, this and onDoubleChangeToMultiCall carry no
     * Call argument.
     */
    void onMultiChangeToDoubleCall();

    void onDoubleChangeToMultiCall();

    /**
     * The sharing and recording callbacks from here on key events by the member's uid, not by a
     * ConferenceMember object.
     */
    void onShareScreen(long uid, boolean share);

    void onSharePaused(long uid, boolean pause);

    void onKuShare(long uid, boolean start, String data);

    void onKuShareUpdated(long uid, String data);

    void onRecordAsked(long uid, boolean ask);
}
