/*
 * Connects a ConferenceView to the conference events published by the InCallPresenter singleton,
 * and sends the member commands a user picks in that view. attachView creates the
 * ConfAvatarHelper, registers this object with InCallPresenter and AudioModeProvider, and replays
 * the current call. onDetachView clears the helper's tasks and undoes the registrations. Member
 * changes reach the view by two paths: fetchMembers resolves the list through the contact info
 * cache and hands the result to applyMemberList, while pushMemberList sends call.getMembers()
 * unchanged. onStateChange filters repeated states through the shared lastState field, and the
 * mute, eject, admin and lock methods send named commands through inviteMember or inviteMembers.
 */
package com.baidu.hi.voice.persenter;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.baidu.hi.R;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.utils.BusinessReport;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.entities.ConferenceMember;
import com.baidu.hi.voice.view.VoiceUi;
import com.baidu.hi.voip.VoipContext;

import account2.AccountManager2;

import app.messaging.AudioModeNotifier;
import app.messaging.AudioModeProvider;
import app.messaging.ConfAvatarHelper;
import app.messaging.Logger2;
import app.messaging.NetworkStatusHelper;
import app.messaging.VoiceReportHelper;

import java.util.ArrayList;
import java.util.List;

public class CallPresenter
        extends BasePresenter<CallPresenter.ConferenceView>
        implements ConferenceListeners.CallChangeListener, ConferenceListeners.AddMemberListener, ConferenceListeners.MemberListListener,
        ConferenceListeners.MemberRejectListener, ConferenceListeners.MemberJoinListener, ConferenceListeners.MemberPresenceListener,
        ConferenceListeners.MemberRefreshListener, ConferenceListeners.CallListListener, AudioModeProvider.AudioModeListener,
        ConferenceListeners.MemberEventListener, ConferenceListeners.AdminChangeListener, ConferenceListeners.NetworkStatusListener,
        ConferenceListeners.MemberMuteListener, ConferenceListeners.MemberListener, ConferenceListeners.StringListener {

    public static final String TAG = "ConferencePresenter";

    /**
     * Last call state that passed the filter in onStateChange. While it is null the next non-null
     * state always passes; attachView resets it to null before replaying the call.
     */
    public Call.State lastState = null;

    /**
     * Created anew on each attachView. Both member-list paths call updateMembers on it, so it has
     * to exist before any callback or the replay in attachView runs.
     */
    public ConfAvatarHelper memberListHelper;

    @Override
    public void attachView(ConferenceView conferenceView) {
        super.attachView(conferenceView);
        // Made before the listeners are added and before the replay below, because any callback
        // that reaches pushMemberList or applyMemberList uses it.
        memberListHelper = new ConfAvatarHelper(this);

        InCallPresenter.getInstance().addCallChangeListener(this);
        InCallPresenter.getInstance().addAddMemberListener(this);
        InCallPresenter.getInstance().addMemberListListener(this);
        InCallPresenter.getInstance().addMemberRejectListener(this);
        InCallPresenter.getInstance().addMemberJoinListener(this);
        InCallPresenter.getInstance().addMemberPresenceListener(this);
        // The member-refresh listener is a single slot that is set rather than added, so
        // onDetachView clears it by passing null instead of calling a remove method.
        InCallPresenter.getInstance().setMemberRefreshListener(this);
        InCallPresenter.getInstance().addCallListListener(this);
        InCallPresenter.getInstance().addMemberEventListener(this);
        InCallPresenter.getInstance().addAdminChangeListener(this);
        InCallPresenter.getInstance().addNetworkStatusListener(this);
        InCallPresenter.getInstance().addMemberMuteListener(this);
        AudioModeProvider.getInstance().addListener(this);
        InCallPresenter.getInstance().addMemberListener(this);
        // The view shows the current call at once (a meeting already on lists its members), as
        // the other call presenters do on attach, instead of waiting for the next change.
        Call call = InCallPresenter.getInstance().getCall();
        if (call != null) {
            lastState = null;
            onStateChange(call);
        }
    }

    @Override
    public void onDetachView(ConferenceView conferenceView) {
        super.onDetachView(conferenceView);

        // The field is read once into a local, so the null check and the call use the same
        // reference.
        ConfAvatarHelper memberListHelper = this.memberListHelper;
        if (memberListHelper != null) {
            memberListHelper.clearAllTasks();
        }

        InCallPresenter.getInstance().setMemberRefreshListener(null);
        InCallPresenter.getInstance().removeCallChangeListener(this);
        InCallPresenter.getInstance().removeAddMemberListener(this);
        InCallPresenter.getInstance().removeMemberListListener(this);
        InCallPresenter.getInstance().removeMemberRejectListener(this);
        InCallPresenter.getInstance().removeMemberJoinListener(this);
        InCallPresenter.getInstance().removeMemberPresenceListener(this);
        InCallPresenter.getInstance().removeCallListListener(this);
        InCallPresenter.getInstance().removeMemberEventListener(this);
        InCallPresenter.getInstance().removeAdminChangeListener(this);
        InCallPresenter.getInstance().removeNetworkStatusListener(this);
        InCallPresenter.getInstance().removeMemberMuteListener(this);
        InCallPresenter.getInstance().removeMemberListener(this);
        AudioModeProvider.getInstance().removeListener(this);
    }

    @Override
    public void onCallLoaded(Call call) {
        // Only calls for which isDoubleType is false make the view re-read the speaking state; a
        // null call is ignored.
        if (call != null && !call.isDoubleType()) {
            getView().onSpeakChange();
        }
    }

    @Override
    public synchronized void onAddMemberFinished(Call call) {
        // After an add finishes, the whole member list is resolved again through the contact
        // cache; calls for which isDoubleType is true are skipped.
        if (!call.isDoubleType()) {
            Logger2.warn(TAG, "onAddMemberFinished() ");
            fetchMembers(call);
        }
    }

    @Override
    public void onAdminChange(ConferenceMember adminMember) {
        if (getView() != null) {
            // An admin change refreshes with true, while network, mute and single-member updates
            // pass false.
            getView().refreshMembers(true);
        }
    }

    @Override
    public synchronized void onMemberJoined(Call call, ConferenceMember member) {
        if (call != null && call.isNotSingleCall()) {
            Logger2.warn(TAG, "onMemberJoined() ");
            fetchMembers(call);
            // The imid is dropped from memberIdSet after the fetch starts, so a later rejection of
            // this member no longer shows the unsupported toast.
            call.memberIdSet.remove(member.imid);
        }
    }

    @Override
    public synchronized void onMemberLeaved(Call call, ConferenceMember member) {
        if (call != null && call.isNotSingleCall()) {
            Logger2.warn(TAG, "onMemberLeaved() ");
            // A leave pushes the call's current list directly, without the contact-cache lookup
            // that joins use, and asks the view for a full refresh.
            pushMemberList(call, getView(), true);
            call.memberIdSet.remove(member.imid);
        }
    }

    @Override
    public void onMemberNetworkStatusChanged() {
        if (getView() != null) {
            getView().refreshMembers(false);
        }
    }

    @Override
    public synchronized void onMemberRejected(Call call, ConferenceMember member) {
        if (!call.isDoubleType()) {
            // Rejections carrying the signed-in user's own imid are ignored.
            if (member.imid != AccountManager2.getInstance().getUserIdValue()) {
                Logger2.warn(TAG, "onMemberRejected() ");
                memberListHelper.updateMembers(call.getMembers());
                getView().updateMemberList(call.getMembers(), true);
                // The toast needs invite status 13 and an imid still held in memberIdSet, which
                // onMemberEvent fills. The imid is removed below in every case, so it shows at
                // most once until onMemberEvent adds the member again.
                if (member.getInviteStatus() == 13) {
                    if (call.memberIdSet.contains(member.imid)) {
                        String content = VoipContext.context.getString(R.string.voice_call_friend_unsupported,
                                member.getDisplayName());
                        Utils.postToastTextShort(content);
                    }
                }
                call.memberIdSet.remove(member.imid);
            }
        }
    }

    @Override
    public synchronized void onMembersRefreshed(Call call) {
        if (call != null && call.isNotSingleCall()) {
            Logger2.warn(TAG, "onMembersRefreshed() ");
            fetchMembers(call);
        }
    }

    @Override
    public void onSelfNetworkStatusChanged() {
        if (getView() != null) {
            getView().refreshMembers(false);
            final Call call = InCallPresenter.getInstance().getCall();
            if (call != null) {
                // The drawable id comes from the quality reported by the call's timer helper.
                int statusIcon = NetworkStatusHelper.getNetworkStatusIcon(call.timerHelper.getQuality());
                getView().updateSelfNetworkStatus(statusIcon);
            }
        }
    }

    @Override
    public void onStateChange(Call call) {
        Logger2.info(TAG, "onStateChange() " + call.getState());

        Call.State state = call.getState();
        // The previous value is captured before the field is overwritten below, so updateActiveUi
        // still sees which state the call came from.
        Call.State lastState = this.lastState;
        // Repeats of a state are dropped, except ACTIVE, which passes every time. For example,
        // CONNECTED followed by CONNECTED returns here, while ACTIVE followed by ACTIVE reaches
        // updateActiveUi and re-pushes the list without a full refresh.
        if ((state == lastState)
                && (state != Call.State.ACTIVE)) {
            return;
        }

        // lastState is recorded before the view check. A change that arrives while detached is
        // therefore remembered; attachView clears it so the current state is replayed on attach.
        this.lastState = state;

        ConferenceView view = getView();
        if (view == null) {
            return;
        }

        // An outgoing call in CONNECTED takes the first branch. An incoming CONNECTED call matches
        // no branch and only gets the encryption icon update below.
        if (call.getDirection() == Call.Direction.OUTGOING
                && state == Call.State.CONNECTED) {
            updateConnectedUi(call, view);
        } else if (state == Call.State.ACTIVE) {
            updateActiveUi(call, view, lastState);
        } else if (call.getState() == Call.State.DISCONNECTED) {
            handleOtherState(call, view);
        }
        // Runs for every state that passed the filter while a view is attached, including states
        // that no branch handles.
        view.setEncryptTypeIcon(call);
    }

    public final void handleOtherState(Call call, ConferenceView view) {
    }

    public final synchronized void updateActiveUi(Call call,
                                                   ConferenceView view,
                                                   Call.State lastState) {
        if (call != null && call.isNotSingleCall()) {
            Logger2.warn(TAG, "updateActiveUi() ");
            // needRefresh is true only on entry into ACTIVE. JOINING to ACTIVE gives true and also
            // calls muteChangeActive; ACTIVE to ACTIVE gives false; a null previous state after
            // attach gives true without muteChangeActive.
            boolean needRefresh = lastState != Call.State.ACTIVE;
            pushMemberList(call, view, needRefresh);
            if (lastState == Call.State.JOINING) {
                view.muteChangeActive(call);
            }
        }
    }

    public final synchronized void updateConnectedUi(Call call, ConferenceView view) {
        // Skipped when isDoubleType is true; otherwise the list is pushed with a full refresh.
        if (!call.isDoubleType()) {
            Logger2.debug(TAG, "updateConnectedUi() ");
            pushMemberList(call, view, true);
        }
    }

    @Override
    public void onMemberMuteChanged(ConferenceMember member, boolean mute) {
        if (getView() != null) {
            getView().refreshMembers(false);
        }
    }

    @Override
    public void onMember(@NonNull ConferenceMember member) {
        if (getView() != null) {
            getView().refreshMembers(false);
        }
    }

    @Override
    public synchronized void onMemberKeepAlive(Call call, ConferenceMember member) {
    }

    @Override
    public void onMuteChanged(boolean localMute, @ConferenceMember.MuteType int audioDiagnose) {
        if (getView() != null) {
            // Only the mute type is forwarded to the view; the localMute flag is not used.
            getView().setMute(audioDiagnose);
        }
    }

    @Override
    public void onMemberEvent(Call call, ConferenceMember member) {
        // Besides re-fetching the list, this records the member's imid in memberIdSet.
        // onMemberRejected reads that set to decide on the unsupported toast, and joins, leaves
        // and rejections remove the imid again.
        if (!call.isDoubleType()) {
            Logger2.warn(TAG, "onMemberReOnline() ");
            fetchMembers(call);
            call.memberIdSet.add(member.imid);
        }
    }

    @Override
    public synchronized void onMemberListChanged(List<ConferenceMember> members) {
        getView().updateMemberList(members, true);
    }

    @Override
    public void onStringReceived(String elapsedTime) {
        if (getView() != null) {
            getView().refreshCallElapsedTime(elapsedTime);
        }
    }

    /**
     * Receives the list produced by fetchMembers. A result that arrives while no view is attached
     * is dropped; an empty list also shows the only-self hint.
     */
    private void applyMemberList(List<ConferenceMember> members) {
        ConferenceView view = getView();
        if (view == null) {
            return;
        }

        memberListHelper.updateMembers(members);
        getView().updateMemberList(members, true);
        if (members.size() < 1) {
            getView().setOnlySelfHint();
        }
    }

    public final void fetchMembers(Call call) {
        // The cache works on call.getMembers() and hands its resulting list to applyMemberList, so
        // the view gets that result rather than the call's list itself.
        InCallPresenter.getInstance().getContactInfoCache().findConfMemberInfo(
                call.getMembers(), new ArrayList<ConferenceMember>(), members -> applyMemberList(members));
    }

    /**
     * Runs without the cache: the call's own list goes to memberListHelper and then to the view,
     * with the caller choosing needRefresh. An empty list also shows the only-self hint. The view
     * passed in must be non-null.
     */
    public final void pushMemberList(Call call, ConferenceView view, boolean needRefresh) {
        List<ConferenceMember> members = call.getMembers();
        memberListHelper.updateMembers(members);
        view.updateMemberList(members, needRefresh);
        if (members.size() < 1) {
            view.setOnlySelfHint();
        }
    }

    @Override
    public void onGetMemberFinished() {
        CallEventHandlers.onCallAttached(this);
    }

    @Override
    public void onSdkPartySequenceChange() {
        CallEventHandlers.onCallDetached(this);
    }

    @Override
    public void onCallIdsChanged(List parties) {
        ParticipantListHelper.notifyParticipants(this, parties);
    }

    @Override
    public void onAudioModeSwitching(int audioMode) {
        AudioModeNotifier.notifyAudioMode(this, audioMode);
    }

    @Override
    public void onAudioModeChanged(int audioMode) {
    }

    public void muteMember(ConferenceMember member) {
        // Members for which isVersionBelow61 is true get a toast and no command is sent.
        if (member.isVersionBelow61()) {
            Utils.postToastResShort(R.string.voip_no_support_mute);
            return;
        }
        InCallPresenter.getInstance().inviteMember("mute", member);
    }

    public void unmuteMember(ConferenceMember member) {
        if (member.isVersionBelow61()) {
            Utils.postToastResShort(R.string.voip_no_support_unmute);
            return;
        }
        InCallPresenter.getInstance().inviteMember("unmute", member);
    }

    public void muteMembers(List<ConferenceMember> members) {
        // The bulk mute sends one command for the whole list, without the per-member version check
        // that muteMember applies.
        InCallPresenter.getInstance().inviteMembers("mute", members);
    }

    public void ejectMember(ConferenceMember member) {
        // The member's timer in memberListHelper is removed before the removal command is sent.
        memberListHelper.removeTimer(member.imid);
        InCallPresenter.getInstance().inviteMember("remove_member", member);
    }

    public void cancelAddMember(ConferenceMember member) {
        // This check uses isVersionBelow6, not the isVersionBelow61 check used by mute and unmute.
        if (member.isVersionBelow6()) {
            Utils.postToastResShort(R.string.voip_no_support_cancel_add);
            return;
        }
        InCallPresenter.getInstance().inviteMember("cancel_add", member);
    }

    public void discardMember(Call call, ConferenceMember member) {
        if (call == null) {
            return;
        }

        // Members whose call state is not 101 are removed by command. Members in that state are
        // first dropped from the call's local list and then sent cancel_add.
        if (member.getCallState() != 101) {
            InCallPresenter.getInstance().inviteMember("remove_member", member);
            return;
        }

        call.removeMember(member);
        InCallPresenter.getInstance().inviteMember("cancel_add", member);
    }

    public void confirmTransferAdmin(ConferenceMember member) {
        String message = VoipContext.context.getString(R.string.admin_trans_confirm, member.getDisplayName());
        String confirm = VoipContext.context.getString(R.string.voice_call_confirm);
        String cancel = VoipContext.context.getString(R.string.cancel);
        // Cancel is the left button and only returns true. Confirm, on the right, files two
        // reports and then sends trans_admin for this member.
        DialogLogic.getInstance().showResTwoButtonDialog(null, message, cancel, confirm, new DialogLogic.DialogListener() {
            @Override
            public boolean rightLogic() {
                Logger2.info(TAG, "changeAdmin:" + member);

                BusinessReport.reportConfPage(23);
                VoiceReportHelper.reportSubOption(6);
                InCallPresenter.getInstance().inviteMember("trans_admin", member);
                return true;
            }

            @Override
            public boolean leftLogic() {
                return true;
            }
        });
    }

    /**
     * 锁定当前会议
     */
    public void lockConference() {
        Logger2.info(TAG, "lockConference");
        // The command carries an empty member list. VoipConfSettingDelegate sends the same lock
        // and unlock commands but also files reports.
        ArrayList<ConferenceMember> members = new ArrayList<>();
        InCallPresenter.getInstance().inviteMembers("lock_conf", members);
    }

    /**
     * 解锁当前会议
     */
    public void unlockConference() {
        Logger2.info(TAG, "unLockConference");
        ArrayList<ConferenceMember> members = new ArrayList<>();
        InCallPresenter.getInstance().inviteMembers("unlock_conf", members);
    }

    /**
     * Operations the presenter performs on its screen. Callers choose the refresh flags, and
     * setOnlySelfHint follows any empty list that is pushed.
     */
    public interface ConferenceView extends VoiceUi {
        void onSpeakChange();

        void refreshMembers(boolean noFirst);

        void setVisible(boolean visible);

        void refreshCallElapsedTime(String elapsedTime);

        void changeAvatarToRecall(long uid);

        void updateMemberList(List<ConferenceMember> members, boolean needRefresh);

        void updateSelfNetworkStatus(@DrawableRes int statusIconResId);

        void setMute(@ConferenceMember.MuteType int micStatus);

        void setEncryptTypeIcon(Call call);

        void setOnlySelfHint();

        void muteChangeActive(Call call);
    }
}
