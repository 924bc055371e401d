/*
 * Defines the conference callback contracts as nested interfaces inside one outer interface, so a
 * component implements only the events it needs. None of the nested interfaces holds state or has
 * default behavior. Each is a contract of one to four methods that passes calls, members, ids,
 * flags or share entities to the implementer.
 */
package com.baidu.hi.voice.persenter;

import androidx.annotation.NonNull;

import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.entities.Conference;
import com.baidu.hi.voice.entities.ConferenceMember;

import app.meeting.state2.KuShareEntity;

import java.util.List;

/**
 * 会议相关回调接口
 */
public interface ConferenceListeners {

    /**
     * Has no parameters, so it fits any case where only the fact that something happened matters.
     */
    interface ActionListener {

        void onAction();

    }

    // members callback listener
    interface MembersListener {

        /**
         * Delivers the whole member list for one call id at once, not one member at a time.
         */
        void onMembersUpdated(long callId, List<ConferenceMember> members);

    }

    // member callbacks listener
    interface MemberEventListener {

        void onMemberEvent(Call call, ConferenceMember member);
    }

    /**
     * Groups two presence events so one implementer can handle both a member leaving and a member
     * keep-alive for the same call.
     */
    interface MemberPresenceListener {

        void onMemberLeaved(Call call, ConferenceMember member);

        void onMemberKeepAlive(Call call, ConferenceMember member);


    }

    interface MemberRemoveListener {

        void onMemberRemoved(Call call, ConferenceMember member);


    }

    interface MemberRejectListener {

        void onMemberRejected(Call call, ConferenceMember member);

    }

    interface MemberJoinListener {

        void onMemberJoined(Call call, ConferenceMember member);


    }

    interface VideoStateListener {
        /**
         * Reports the two mic flags together with the member, so the implementer gets both in one
         * callback.
         */
        void onMemberAudioChanged(ConferenceMember member, boolean allmic, boolean selfmic);

        void onStreamChanged(long id, boolean opened);

        void onVideoCameraStateChange(ConferenceMember conferenceMember, String cameraStatus);

        void onVideoMicStateChange(ConferenceMember conferenceMember, String micStatus);

        void updateVideoDingState(boolean ding);


    }

    interface WatermarkListener {
        void onWatermarkStatusChange(boolean showWM);
    }

    /**
     * The state arrives as a raw int, with no constants declared here to name its values.
     */
    interface SdkCallStateListener {
        void onSdkCallStateChange(long callid, int state);

        void onSdkNoStateCallbackLongTime();
    }

    interface TopicCallListener {
        void onTopicCallOnGoingChanged(boolean ongoing, long topicId);
    }

    // call option updated
    interface CallOptionListener {

        void onCallModeChanged(boolean p2p, Call.Direction direction);

    }

    // pstn
    interface PstnStateListener {
        void onPstnStateChanged(int state);
    }

    interface MemberListListener {
        void onMemberListChanged(List<ConferenceMember> conferenceMembers);
    }

    /**
     * Splits start and stop from an enabled toggle, so enabling can change without a start or
     * stop.
     */
    interface LifecycleListener {
        void onStart();

        void onStop();

        void onEnabledChanged(boolean enabled);

    }

    interface PatternSwitchListener {
        void onMeetingPatternSwitch(int pattern);
    }


    /**
     * Mixes per-user events keyed by uid with group events keyed by gid, and group events also
     * carry the share entity.
     */
    interface CallSessionListener {
        void onTalkStateChanged(long uid, boolean isTalking);

        void onUserRemoved(long uid);

        void onGroupJoined(long gid, KuShareEntity entity);

        void onGroupLeft(long gid, KuShareEntity entity);
    }

    /**
     * The parameter is named address, but the contract accepts any string.
     */
    interface StringListener {
        void onStringReceived(String address);
    }

    interface StringArrayListener {
        void onStringsReceived(String[] str);
    }

    interface NetworkStatusListener {
        void onMemberNetworkStatusChanged();

        void onSelfNetworkStatusChanged();
    }

    interface MemberListener {
        void onMember(@NonNull ConferenceMember conferenceMember);

    }

    interface MemberMuteListener {
        void onMemberMuteChanged(ConferenceMember conferenceMember, boolean muted);
    }

    /**
     * Three separate refresh signals: member fetch finished, a call's members refreshed, and a
     * change in sequence order.
     */
    interface MemberRefreshListener {
        void onGetMemberFinished();

        void onMembersRefreshed(Call call);

        void onSdkPartySequenceChange();
    }

    interface IdListener {
        void onIdChanged(long id);
    }

    /**
     * Sends the list of ids first, then each loaded call through its own callback.
     */
    interface CallListListener {
        void onCallIdsChanged(List<Long> list);

        void onCallLoaded(Call call);

    }

    interface DoubleToMultiListener {
        void onDoubleChangeToMulti(Call call);
    }

    interface AdminChangeListener {
        void onAdminChange(ConferenceMember conferenceMember);
    }

    interface MasterJoinListener {
        void onMasterJoin();
    }

    interface CallChangeListener {
        void onStateChange(Call call);
    }

    interface CallLogListener {
        void onCallLogChanged(ChatInformation chatInformation, boolean updated);
    }

    interface CallProgressListener {
        void onCallProgress(Call call);
    }

    interface CallListener {

        void onCallUpdated(Call call);
    }

    interface AddMemberListener {
        void onAddMemberFinished(Call call);
    }

    interface ConferenceListListener {
        void onConferencesLoaded(List<Conference> conferences);

    }
}
