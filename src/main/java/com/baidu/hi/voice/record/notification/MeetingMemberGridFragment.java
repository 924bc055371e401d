/*
 * Shows one pending conference as an avatar grid with join and cancel buttons. The conference is
 * resolved in onCreateView from the VoipBarEntry handed to getInstance, using the id kept in the
 * argument bundle. updateFriends replaces the conference's member list, converts the members into
 * grid Members through ThreadDispatcher.postWork, and showMembersOnUi hands the result to the UI
 * thread for drawing. Joining first ends any other native call or Flutter meeting, waits a fixed
 * delay, checks audio permission and then joins. Both the join and the cancel paths post
 * VoipEventCancelPanel, which VoipBarFragment handles by hiding its pager.
 */
package com.baidu.hi.voice.record.notification;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.eapp.event.VoipEventCancelPanel;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.entity.PhoneContact;
import com.baidu.hi.logic.FriendLogic;
import com.baidu.hi.logic.PhoneContactManager;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.utils.ThrottleGate;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.entities.Conference;
import com.baidu.hi.voice.entities.ConferenceMember;
import com.baidu.hi.voice.flutter.channel.MeetingFlutterApiHandler;
import com.baidu.hi.voice.interactor.CallHandler;
import com.baidu.hi.voice.persenter.InCallPresenter;
import com.baidu.hi.voice.record.list.Member;
import com.baidu.hi.voice.record.widget.VoipMemberGridView;

import account2.AccountManager2;
import app.voice.FlutterConference;
import conference.video.FlutterCallLogic;
import voip.fvideo.FVideoIntentLogic;
import live.presenter.LivePresenter;
import app.messaging.MediaPermissionChecker;
import app.messaging.ThreadDispatcher;
import app.messaging.VoiceUtils;
import app.messaging.VoipFacade;
import app.permission.PermissionCallback;

import java.util.ArrayList;
import java.util.List;

public class MeetingMemberGridFragment extends Fragment {
    public static final String TAG = "MeetingMemberGridFragment";
    public VoipMemberGridView memberGrid;
    /**
     * Read from the argument bundle in onCreateView; null when the fragment had no arguments.
     */
    public String conferenceSid;
    /**
     * Set directly on the instance by getInstance rather than stored in the bundle, so a fragment
     * instantiated by the framework without getInstance has it null.
     */
    public VoipBarEntry barEntry;
    /**
     * Null until onCreateView runs, and stays null when barEntry is missing or does not list
     * conferenceCid.
     */
    public Conference conference;
    /**
     * Read from the argument bundle in onCreateView; it stays 0 when the fragment has no
     * arguments.
     */
    public long conferenceCid;

    /**
     * Only the two ids go into the Bundle; the entry object lives only in this instance's field.
     */
    public static MeetingMemberGridFragment getInstance(String conferenceSid, long conferenceCid,VoipBarEntry barEntry) {
        MeetingMemberGridFragment fragment = new MeetingMemberGridFragment();
        fragment.barEntry = barEntry;
        Bundle bundle = new Bundle();
        bundle.putLong("conference_cid", conferenceCid);
        bundle.putString("conference_sid", conferenceSid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (getArguments() != null) {
            conferenceCid = getArguments().getLong("conference_cid");
            conferenceSid = getArguments().getString("conference_sid");
        }
        View contentView = inflater.inflate(R.layout.voip_record_current_meet_grid, container, false);

        memberGrid = contentView.findViewById(R.id.layout_avatar);
        // Avatar width and spacing are given in dp.
        memberGrid.setAvatarWidthDp(33);
        memberGrid.setAvatarGapDp(8);


        // Without an entry the buttons get no listeners, so the layout shows but join and cancel
        // do nothing.
        if (null == barEntry) {
            return contentView;
        }
        // Returns null if the entry dropped this id, for example as ongoing, offline or beyond its
        // first ten conferences.
        conference = barEntry.findConference(conferenceCid);

        memberGrid.setShowName(false);
        // The grid starts empty and fills only when updateFriends delivers members.
        memberGrid.setList(new ArrayList<>());

        // Runs on every creation of this view, before the user has tapped anything.
        InCallPresenter.getInstance().sendCallCancel(conferenceSid, conferenceCid);

        contentView.findViewById(R.id.text_join).setOnClickListener(new View.OnClickListener() {
            /**
             * Called when a view has been clicked.
             *
             * @param v The view that was clicked.
             */
            @Override
            public void onClick(View v) {
                VoipFacade.logCallNotice(TAG, "click panel to join");
                // The gate is keyed on this class with 2000 as its interval; taps for which
                // allow() returns false are ignored.
                if (!ThrottleGate.getOrCreate(MeetingMemberGridFragment.class,2000).allow()) {
                    return;
                }
                if (conference == null) {
                    VoipFacade.logCallNotice(TAG, "click join: the conference is null.");
                    return;
                }
                Call onGoingCall = InCallPresenter.getInstance().getCall();
                FlutterConference flutterConference = FlutterCallLogic.getInstance().getCallContext();
                // A native call is checked first; the Flutter meeting is considered only when no
                // native call exists.
                if (onGoingCall != null) {
                    // Joining the conference already in progress just brings that session back and
                    // closes the panel instead of rejoining.
                    if (conference.conferenceId == onGoingCall.getCallId()) {
                        InCallPresenter.getInstance().onSessionReady();
                        HiApplication.getInstance().ottoEventPost(new VoipEventCancelPanel());
                        return;
                    }
                    InCallPresenter.getInstance().endCallWithReason(5, true, false);
                    // The join runs 1500 ms after endCallWithReason (reason 5) rather than right
                    // away; the method reference points to this listener's own
                    // checkPermissionAndJoin.
                    ThreadDispatcher.getInstance().postSerialDelayed(this::checkPermissionAndJoin, 1500);
                } else if (flutterConference != null) {
                    if (conference.conferenceId == flutterConference.conferenceId) {
                        FVideoIntentLogic.startFVideoActivity(HiApplication.context);
                        HiApplication.getInstance().ottoEventPost(new VoipEventCancelPanel());
                        return;
                    }
                    MeetingFlutterApiHandler.getInstance().endCurrentCall();
                    // In the Flutter path the join waits 3500 ms after endCurrentCall.
                    ThreadDispatcher.getInstance().postSerialDelayed(this::checkPermissionAndJoin, 3500);
                } else {
                    checkPermissionAndJoin();
                }
            }

            // The flag passed to requestPermissionOn is conference.type == 0. Both callbacks check
            // audio recording permission again, so the join goes ahead whenever recording is
            // allowed, even when the denied callback fires for other permissions.
            public void checkPermissionAndJoin() {
                VoiceUtils.requestPermissionOn(new PermissionCallback() {
                    @Override
                    public void onPermissionGranted(int requestCode, @NonNull List<String> permissions,
                                                    @NonNull Object[] grantedResults) {
                        if (MediaPermissionChecker.checkAudioRecordPermission(HiApplication.context, false)) {
                            joinConference();
                        }
                    }

                    @Override
                    public void onPermissionDenied(int requestCode, @NonNull List<String> permissions,
                                                   @NonNull Object[] result, boolean[] showRequestPermission) {
                        if (MediaPermissionChecker.checkAudioRecordPermission(HiApplication.context, false)) {
                            joinConference();
                        }
                    }
                }, conference.type == 0);
            }

            // 加入通话
            public void joinConference() {
                // A true result from the live-state check stops the join.
                if (LivePresenter.getInstance().checkLivingStateBeforeCall()){
                    return;
                }
                // DOUBLE calls join through CallHandler and all other types through
                // InCallPresenter. In both, the host flag is true only when meetingStatus is 1 and
                // the host's imid equals the current user's id.
                if (conference.callType == Call.CallType.DOUBLE) {
                    CallHandler.getInstance().joinOnGoingMeeting(conference, false,
                            conference.meetingStatus == 1 &&
                                    conference.host.imid == AccountManager2.getInstance().getUserIdValue());
                } else {
                    InCallPresenter.getInstance().joinCall(conference.ownerId, conference.conferenceId, conference.password,
                            conference.members, conference.type, conference.meetingStatus == 1 &&
                                    conference.host.imid == AccountManager2.getInstance().getUserIdValue(),
                            conference.recording);
                }
                // The panel closes once the join call has been made on either route.
                HiApplication.getInstance().ottoEventPost(new VoipEventCancelPanel());

            }
        });

        // Cancel only posts the close event; the bar's pager hides itself in response.
        contentView.findViewById(R.id.text_cancel).setOnClickListener(MeetingMemberGridFragment::closePanel);

        return contentView;
    }


    /**
     * Does nothing once the fragment is detached. The activity is captured before posting, so the
     * lambda uses that same instance.
     */
    public void showMembersOnUi(List<Member> members) {
        if (null == getActivity()) {
            return;
        }
        FragmentActivity activity = getActivity();

        activity.runOnUiThread(() -> showMembersOnGrid(activity, members));
    }

    /**
     * PSTN conferences use the video_record_dialog_multi format and the rest use
     * void_record_dialog_multi; each is filled with a meeting or call label chosen by isLocked,
     * and the member count. For example, three members of a locked conference give the meeting
     * label and 3. It reads conference, which updateFriends has already checked for null.
     */
    private void showMembersOnGrid(FragmentActivity activity, List<Member> members) {
        if (conference.isPstnCall()) {
            memberGrid.setTitle(String.format(activity.getString(R.string.video_record_dialog_multi),
                    conference.isLocked() ? activity.getString(R.string.meeting) : activity.getString(R.string.call1),
                    members.size()));
        } else {
            memberGrid.setTitle(String.format(activity.getString(R.string.void_record_dialog_multi),
                    conference.isLocked() ? activity.getString(R.string.meeting) : activity.getString(R.string.call1),
                    members.size()));
        }
        memberGrid.setShowName(false);
        memberGrid.setList(members);
    }



    /**
     * Keeps the input order, one Member per ConferenceMember, then passes the list to
     * showMembersOnUi.
     */
    private void loadMembers(List<ConferenceMember> conferenceMembers) {
        ArrayList<Member> members = new ArrayList<>();

        for (int i = 0, size = conferenceMembers.size(); i < size; ++i) {
            ConferenceMember conferenceMember = conferenceMembers.get(i);
            addMemberEntry(members, conferenceMember);
        }

        showMembersOnUi(members);
    }


    /**
     * Precedence: anonymous members use the web display name, a matching phone contact, or the raw
     * phoneKey as both values. Members with a meeting id use imid, display name and meeting id.
     * Everyone else uses a cached Friend, or else a record built from imid, display name and
     * phoneKey.
     */
    public void addMemberEntry(List<Member> participants, ConferenceMember conferenceMember) {
        Member m;
        if (conferenceMember.isAnonymousUser()) {
            if (conferenceMember.isWebim()) {
                m = new Member(conferenceMember.getDisplayName());
            } else {
                PhoneContact phoneContact = PhoneContactManager.getInstance().findContact(conferenceMember.phoneKey);
                if (phoneContact != null) {
                    // A blank contact name falls back to the first cellphone number; index 0 is
                    // read without a length check, so the contact must have at least one number.
                    String name = StringCheckUtils.isNonBlankString(phoneContact.getName()) ? phoneContact.getName() : phoneContact.getCellphone()[0];
                    // Contact type 2 keeps kind 2, and any other type maps to kind 3.
                    if ((phoneContact.getType()) == 2) {
                        m = new Member(name, phoneContact.getCellphone()[0], 2);
                    } else {
                        m = new Member(name, phoneContact.getCellphone()[0], 3);
                    }
                } else {
                    m = new Member(conferenceMember.phoneKey, conferenceMember.phoneKey);
                }
            }
        } else if (conferenceMember.hasMeetingId()) {
            m = new Member(conferenceMember.imid, conferenceMember.getDisplayName(), conferenceMember.getMeetingId());
        } else {
            Friend friend = findFriendById(conferenceMember.imid);
            if (friend != null) {
                m = new Member(friend);
            } else {
                m = new Member(conferenceMember.imid, "", conferenceMember.getDisplayName(), conferenceMember.phoneKey);
            }
        }

        participants.add(m);
    }

    /**
     * Its signature fits View.OnClickListener, so it serves as a method reference for the cancel
     * button.
     */
    public static void closePanel(View view) {
        HiApplication.getInstance().ottoEventPost(new VoipEventCancelPanel());
    }

    /**
     * The conference came from the entry's own list, so clearing and refilling its members changes
     * that VoipBarEntry's data too, though not its membersByConf map.
     */
    public void updateFriends(List<ConferenceMember> friends) {
        if (conference == null) {
            return;
        }
        conference.members.clear();
        conference.members.addAll(friends);
        ThreadDispatcher.getInstance().postWork(() -> loadMembers(friends));
    }

    /**
     * A synchronous cache lookup; a null result sends addMemberEntry to its fallback constructor.
     */
    public Friend findFriendById(long uid) {
        return FriendLogic.getInstance().getCachedFriendSync(uid);
    }
}
