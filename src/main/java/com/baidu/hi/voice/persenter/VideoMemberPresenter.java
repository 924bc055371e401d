/*
 * Backs the video-meeting member panel: recalling or inviting members, listing members for the
 * admin views, mute-all actions, and turning member, network and list events into view refreshes.
 * attachView makes the presenter the member-change listener of VideoMemberManageLogic and
 * registers it with InCallPresenter for call, member, network and video-member events;
 * onDetachView clears these. Recall and invite paths read the current call from InCallPresenter
 * and stop with a locked toast when the host is connected and the call is not in progress.
 */
package com.baidu.hi.voice.persenter;

import android.util.Pair;

import com.baidu.hi.R;
import com.baidu.hi.entity.MeetingEntity;
import com.baidu.hi.utils.BusinessReport;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.voice.callrequest.ContactsWithMeeting;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.entities.ConferenceMember;
import com.baidu.hi.voice.view.VoiceUi;

import account2.AccountManager2;

import app.messaging.VoiceReportHelper;
import app.messaging.VoipFacade;

import app.voip.search.SearchItem;

import meeting2.VideoMemberManageLogic;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VideoMemberPresenter
        extends BasePresenter<VideoMemberPresenter.VideoMemberView>
        implements ConferenceListeners.NetworkStatusListener,
        ConferenceListeners.MemberRefreshListener,
        VideoMemberManageLogic.OnMemberChangedListener,
        ConferenceListeners.MemberMuteListener, ConferenceListeners.CallListListener {

    public static final String VIDEO_MEMBER_TAG = "VideoMemberPresent";

    public VideoMemberPresenter(boolean enable) {
    }

    public interface VideoMemberView extends VoiceUi {
        void updateMembers(List<Long> imidList);

        void closeWithAnim();

        void closeSearch();

        void refreshMembers();

        void refreshAdminButtonView();
    }

    public static void recallMemberImid(ConferenceMember member) {
        Call call = InCallPresenter.getInstance().getCall();
        if (call == null || member == null) {
            return;
        }

        VoipFacade.logCallNotice(VIDEO_MEMBER_TAG, "reCall:" + member);
        BusinessReport.reportConfPage(22);

        if (call.isHostConnected() && !call.isCallInProgress()) {
            Utils.postToastResShort(R.string.video_meeting_has_been_locked);
            return;
        }
        // Identity type 2 is set first; members with a meeting go through recallMeetingRoom, which
        // invites the meeting room instead of calling the member.
        member.setIdentityType(2);
        if (member.hasMeeting()) {
            recallMeetingRoom(member);
        } else {
            InCallPresenter.getInstance().callMember(member);
        }
    }

    public static void recallMeetingRoom(ConferenceMember member) {
        MeetingEntity MeetingItemsJsonEntity = member.getMeeting();
        VoipFacade.logCallNotice(VIDEO_MEMBER_TAG, " recallMeetingRoom ---> MeetingItemsJsonEntity " + MeetingItemsJsonEntity);
        // A member without a meeting entity is ignored without a message.
        if (MeetingItemsJsonEntity != null) {
            VoiceReportHelper.reportCallEntry();
            ContactsWithMeeting contactsWithMeeting = MeetingItemsJsonEntity.getContactsWithMeetingFromDeviceList();
            ArrayList<ContactsWithMeeting> contactsWithMeetingArrayList = new ArrayList<>();
            // inviteMembers takes separate lists of user ids, meeting contacts and phone strings;
            // only the meeting list is filled here.
            contactsWithMeetingArrayList.add(contactsWithMeeting);
            InCallPresenter.getInstance().inviteMembers(member.getIdentityType(),
                    null, contactsWithMeetingArrayList, null, false);
        }
    }

    public void recallSelectedMembers(SearchItem searchItem) {
        Call call = InCallPresenter.getInstance().getCall();
        if (call == null) {
            return;
        }
        if (call.isHostConnected() && !call.isCallInProgress()) {
            Utils.postToastResShort(R.string.video_meeting_has_been_locked);
            return;
        }
        ConferenceMember member = searchItem.getMember();
        // Each search item takes exactly one path, checked in order: an existing member is called
        // directly, raw text or a phone is invited as a phone string, a meeting as a meeting
        // contact, staff or a contact by uid, and anything else does nothing.
        if (member != null) {
            member.setIdentityType(2);
            InCallPresenter.getInstance().callMember(member);
        } else if (searchItem.isPhone() || searchItem.isRawText()) {
            String phoneStr;
            // Raw text is used as typed; a phone result uses the secondary text of its phone info.
            if (searchItem.isRawText()) {
                phoneStr = searchItem.getRawText();
            } else {
                phoneStr = searchItem.getPhoneInfo().getSecondaryText();
            }
            List<String> list = new ArrayList<>(1);
            list.add(phoneStr);
            InCallPresenter.getInstance().inviteMembers(2,
                    null, null, list, false);
        } else if (searchItem.isMeeting()) {
            List<ContactsWithMeeting> list = new ArrayList<>(1);
            list.add(searchItem.toContactsWithMeeting());
            InCallPresenter.getInstance().inviteMembers(2,
                    null, list, null, false);
        } else if (searchItem.isStaff() || searchItem.isContact()) {
            List<Long> list = new ArrayList<>(1);
            list.add(searchItem.getUid());
            InCallPresenter.getInstance().inviteMembers(2,
                    list, null, null, false);
        }

    }

    public void endMemberSearch() {
        InCallPresenter.getInstance().endSearch();
    }

    @Override
    public void attachView(VideoMemberView view) {
        super.attachView(view);
        VideoMemberManageLogic.getInstance().setOnMemberChangedListener(this);

        InCallPresenter.getInstance().addCallListener(this);
        InCallPresenter.getInstance().addMemberListener(this);
        InCallPresenter.getInstance().addNetworkListener(this);
        InCallPresenter.getInstance().setVideoMemberListener(this);
    }

    @Override
    public void onDetachView(VideoMemberView view) {
        super.onDetachView(view);
        VideoMemberManageLogic.getInstance().setOnMemberChangedListener(null);
        InCallPresenter.getInstance().removeCallListener(this);
        InCallPresenter.getInstance().removeMemberListener(this);
        InCallPresenter.getInstance().removeNetworkListener(this);
        InCallPresenter.getInstance().setVideoMemberListener(null);
    }

    /**
     * Returns moderators other than the current user in call state 4 or 1, leaving out those with
     * mute state 2; the Boolean turns true for any such moderator, even one left out. For example,
     * a single moderator in state 4 with mute state 2 gives an empty list and true.
     */
    public final Pair<List<ConferenceMember>, Boolean> getOnlineMembers() {
        List<ConferenceMember> onlineMembers = new ArrayList<>();
        boolean isAdmin = false;
        Call call = InCallPresenter.getInstance().getCall();
        if (call != null && call.getMembers() != null) {
            for (ConferenceMember m : call.getMembers()) {
                if (m.isModerator() && m.imid != AccountManager2.getInstance().getUserIdValue()) {
                    // 取出所有正在通话的人
                    if (m.getCallState() == 4 ||
                            m.getCallState() == 1) {
                        if (m.getMuteState() != 2) {
                            onlineMembers.add(m);
                        }
                        isAdmin = true;
                    }
                }
            }
        }
        return new Pair<>(onlineMembers, isAdmin);
    }

    /**
     * Same filter for non-moderators, without the mute check; the list is empty when there is no
     * call or no member list.
     */
    public final List<ConferenceMember> getOfflineMembers() {
        List<ConferenceMember> offlineMembers = new ArrayList<>();
        Call call = InCallPresenter.getInstance().getCall();
        if (call != null && call.getMembers() != null) {
            for (ConferenceMember m : call.getMembers()) {
                if (!m.isModerator() && m.imid != AccountManager2.getInstance().getUserIdValue()) {
                    if (m.getCallState() == 4 ||
                            m.getCallState() == 1) {
                        offlineMembers.add(m);
                    }
                }
            }
        }
        return offlineMembers;
    }

    public void muteAll() {
        VoipFacade.logCallNotice(VIDEO_MEMBER_TAG, "muteAll");
        VideoMemberManageLogic.getInstance().muteAll();
    }

    public void unmuteAll() {
        VoipFacade.logCallNotice(VIDEO_MEMBER_TAG, "unMuteAll");
        VideoMemberManageLogic.getInstance().unmuteAll();
    }

    @Override
    public void onCallIdsChanged(List<Long> imidList) {
        if (getView() != null) {
            // The changed ids go straight to the view, which updates only those entries.
            getView().updateMembers(imidList);
        }
    }

    @Override
    public void onMemberMuteChanged(ConferenceMember member, boolean isSelfAction) {
        if (getView() != null) {
            // Mute, party-sequence and member-network changes all redraw the whole member list.
            getView().refreshMembers();
        }
    }

    @Override
    public void onSdkPartySequenceChange() {
        if (getView() != null) {
            getView().refreshMembers();
        }
    }

    @Override
    public void onChanged() {
        VideoMemberView videoMemberView = getView();
        if (videoMemberView != null) {
            videoMemberView.closeSearch();
        }
    }

    @Override
    public void onMemberNetworkStatusChanged() {
        if (getView() != null) {
            getView().refreshMembers();
        }
    }

    @Override
    public void onSelfNetworkStatusChanged() {
        if (getView() != null) {
            // Only the current user's id is passed, so the view updates just its own entry.
            getView().updateMembers(Collections.singletonList(AccountManager2.getInstance().getUserIdValue()));
        }
    }

    @Override
    public void onGetMemberFinished() {
        // Member-list completion counts as an attach and a refresh as an update of the given call,
        // both through CallEventHandlers.
        CallEventHandlers.onCallAttached(this);
    }

    @Override
    public void onMembersRefreshed(Call call) {
        CallEventHandlers.onCallUpdated(this, call);
    }

    @Override
    public void onCallLoaded(Call call) {

    }
}
