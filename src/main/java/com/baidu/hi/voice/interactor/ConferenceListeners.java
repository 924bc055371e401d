/*
 * Groups the listener interfaces for conference events by concern: call handling, call state, call
 * log, conference lists, operation prompts, member events, admin readiness, incoming notifications
 * and the call bar. CallLogListener extends CallStateListener and ConferenceMemberListener extends
 * CallListener, so an implementer of the child must also supply its parent's methods. CallSession
 * implements every one of these except BarUpdateListener.
 */
package com.baidu.hi.voice.interactor;

import androidx.annotation.NonNull;

import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.entities.Conference;
import com.baidu.hi.voice.entities.ConferenceMember;
import com.baidu.hi.voice.record.notification.BarEntityUpdateInfo;

import java.util.List;

import app.meeting.state2.ParticipantState;
import app.multimedia.IncomingNotify;
import app.multimedia.MediaStatus;
import app.multimedia.RequestState;
import app.voice.request.CreateDoubleEntity;
import app.voice.request.CreateMultiEntity;

public interface ConferenceListeners {
    interface CallListener{
        void onCallHandled(Call call);

        void onCallReady();
    }

    interface CallStateListener{
        /**
         * ConferenceMemberListener also declares onCallStateChanged(Call); a class implementing
         * both, such as CallSession, carries both overloads.
         */
        void onCallStateChanged(boolean status, long id, long timestamp, int oldState);

        void onCallTopicChanged(long callId, long id, String topicName);

    }
    
    interface CallLogListener extends CallStateListener {
        /**
         * The call log arrives as a ChatInformation rather than a Call.
         */
        void onCallLogChanged(ChatInformation callLog, boolean hasTopic);

        /**
         * Same signature as ConferenceCallListener.onTopicCallOnGoingChanged, though the
         * interfaces are unrelated.
         */
        void onTopicCallOnGoingChanged(boolean status, long code);
    }
    
    interface ConferenceListListener {
        void onOngoingConfList(List<Conference> conferences);

        void onConferencesChanged(List<Conference> conferences);


        /**
         * Members are delivered with the id of the conference they belong to, unlike the two list
         * callbacks above.
         */
        void onMembersForConference(long id, List<ConferenceMember> members);
    }

    interface ConferenceOpListener{
        void showTransCurrentClient(long callId, long memberId, String mobile, String conferenceName,Conference conference);

        void onQueryTimeout();

        void showAcceptOtherClientInCall(Call call, String name);

        void showJoinOtherClient(Conference conference, String name);

        void showDoubleOtherClientInCall(CreateDoubleEntity info, String name);

        /**
         * This differs from showMultiOtherClientInCall only by the extra Conference argument.
         */
        void showMultiCallOngoing(Conference conference, CreateMultiEntity admin, String name);
        void showMultiOtherClientInCall(CreateMultiEntity admin, String name);

        void showInCallOnGoing(Conference conference, String mobile);

        void showDoubleCallOngoing(CreateDoubleEntity info, String mobile);

        /**
         * The confirm listener is passed through for a DialogLogic confirm dialog.
         */
        void showAbnormalContinue(String title, int duration, DialogLogic.DialogListener confirmListener);

        void showTransUnsupported(String op);

        /**
         * Like showAbnormalContinue, this passes a DialogLogic.DialogListener through to the
         * dialog.
         */
        void showLiveExit(Call call, String text, DialogLogic.DialogListener confirmListener);

    }


    /**
     * 成员逻辑
     */
    interface ConferenceMemberListener extends CallListener {
        void onFlagUpdated(long tmp, boolean id);
        void onTopicStatusChanged(String id, boolean what, int text);
        /**
         * Same parameter types as onFlagUpdated above; both are separate callbacks.
         */
        void onFlagChanged(long id, boolean status);
        void onMemberStateChanged(ConferenceMember member, boolean status);
        /**
         * An overload of CallStateListener.onCallStateChanged, distinguished only by taking a
         * Call.
         */
        void onCallStateChanged(Call call);
        void onCallMemberKeepAlive(Call call, ConferenceMember member);
        void onCallMemberJoined(Call call, ConferenceMember member);
        void onCallMemberLeaved(Call call, ConferenceMember member);
        void onMembersLoaded(List<ConferenceMember> members);
        void onOrdersLoaded(List<ParticipantState> orders);
        /**
         * Speakers are given as a list of Long ids here, while onSpeakersChanged passes a String
         * array.
         */
        void onActiveSpeakersUpdated(List<Long> ids);
        void onAddMemberFinished();
        void onSpeakersChanged(String[] mobiles);
        void onNetworkStatusUpdate(MediaStatus topic);
        void onDoubleChangeToMultiCall(Call call);
        void onAskAnnotationError();
        void onMemberInfoChanged(ConferenceMember member);
        void onCallMembersRefreshed(Call call);
        void onMediaReady();
        void onReceiptWaitTimeout();
        void onActiveSpeakerUpdated(Call call);
        void onRequestStateChanged(RequestState requestState);
        /**
         * Takes only the id; ConferenceCallListener.onMemberTimeout also takes the
         * ConferenceManager.
         */
        void onTopicTimeout(long id);
        void onNamedFlagChanged(long tmp, boolean id, String name);
        void onStartRecordError();
        void onIncomingCall(Call call);
        void onMemberRejected(ConferenceMember member);
        void onMicEnabledChanged(Call call);
        void onReceiptTimeout(boolean status);
        void onMemberDataChanged(long id, String memberCount);
        void onSwitchChanged(long id, boolean is);
        void onStatusReceiptShow();
        /**
         * onMultiChangeToDoubleCall and onDoubleChangeToMultiCall both receive the affected Call.
         */
        void onMultiChangeToDoubleCall(Call call);
        void onMemberReOnline(Call call, ConferenceMember member);
        void onCallMemberChanged(Call call, ConferenceMember member);
        void onAdminChange(ConferenceMember member);
        void onGetMemberFinished();
        void onMasterJoin();
        void onMemberNetworkStatusChanged();
        void onPstnStateChanged(int state);
        void onRecordingChange(boolean recording, long tmp);
        void onSdkCallStateChange(long id, int oldState);
        void onSdkNoStateCallbackLongTime();
        void onSdkPartySequenceChange();
        void onSdkServerOperaionStateCB(int requestId, int requestType, int result);
        void onVideoCameraStateChange(ConferenceMember member, String tmp);
        void onVideoMicStateChange(ConferenceMember member, String notifyMsg);
        void onWatermarkStatusChange(boolean status);

    }
    
    interface AdminListener {
        /**
         * The only callback in this interface, taking no arguments.
         */
        void onAdminReady();
    }

    interface NotifyListener {
        /**
         * ConferenceController registers these through addAnotherCallListener and removes them
         * through removeAnotherCallListener.
         */
        void onNotifyUpdate(IncomingNotify notifyMsg);
        void onNotifyCleared();
    }

    interface BarUpdateListener {
        void onBarUpdated(@NonNull BarEntityUpdateInfo serverEntity);
        void onBarCleared();
    }
}
