/*
 * Builds a snapshot of the conferences the blue bar can offer and turns it into bar text. The
 * constructor drops the ongoing native call, the ongoing Flutter meeting and every conference in
 * the offline list, which VoipBarFragment fills when the bar is closed. It then keeps at most ten
 * conferences and records a member map for each one it keeps. applyUpdate later patches names,
 * counts and those maps. The title builders also set startTime and memberCountText as side
 * effects, so their getters reflect the most recent getBarText call.
 */
package com.baidu.hi.voice.record.notification;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.entities.Conference;
import com.baidu.hi.voice.entities.ConferenceMember;
import com.baidu.hi.voice.persenter.InCallPresenter;

import account2.AccountManager2;
import app.voice.FlutterConference;
import conference.video.FlutterCallLogic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VoipBarEntry {

    public static final String TAG = "BarEntry";
    @NonNull
    public final List<Conference> conferences;
    /**
     * Keyed by conferenceId, then by imid. The host goes in first, so a member with the host's
     * imid replaces that entry. Only conferences that pass the constructor's filters get a map.
     */
    public final Map<Long, Map<Long, ConferenceMember>> membersByConf;
    /**
     * Set to true once any kept conference is a PSTN call; nothing here sets it back to false.
     */
    public boolean video = false;
    /**
     * True once any kept conference is locked, or when a rename arrives with resetFlag; it is
     * shared by all conferences in the entry.
     */
    public boolean confMode = false;
    public long startTime;
    public String memberCountText;

    /**
     * Changes the caller's list in place, through removals and truncation, before copying it.
     */
    public VoipBarEntry(List<Conference> conferences) {
        Call currentCall = InCallPresenter.getInstance().getCall();
        // 0 is used when there is no call, so the comparison below then removes only conferences
        // whose id is 0.
        long onGoingCallId = currentCall != null ? currentCall.getCallId() : 0;

        FlutterConference flutterConference = FlutterCallLogic.getInstance().getCallContext();
        long onGoingMeetingId = flutterConference != null ? flutterConference.conferenceId : 0;

        membersByConf = new HashMap<>();
        // Walks backwards so that remove(i) shifts only indices already visited; removing index 3
        // of 5 leaves 0 to 2 in place for the next steps.
        for (int i = conferences.size() - 1; i >= 0; i--) {
            Conference conference = conferences.get(i);
            if (conference.conferenceId != onGoingCallId && conference.conferenceId != onGoingMeetingId) {
                boolean isOffline = false;
                // A conference found in the offline list is removed and gets no member map.
                for (Conference c : InCallPresenter.getInstance().getOfflineConferences()) {
                    if (conference.conferenceId == c.conferenceId) {
                        isOffline = true;
                        conferences.remove(i);
                        break;
                    }
                }
                if (!isOffline) {
                    if (conference.isLocked()) {
                        confMode = true;
                    }
                    if (conference.isPstnCall()) {
                        video = true;
                    }
                    Map<Long, ConferenceMember> members = new HashMap<>();
                    if (conference.host != null) {
                        members.put(conference.host.imid, conference.host);
                    }
                    for (ConferenceMember m : conference.members) {
                        members.put(m.imid, m);
                    }
                    membersByConf.put(conference.conferenceId, members);
                }
            } else {
                conferences.remove(i);
            }
        }

        // Keeps the first ten in list order; member maps built for the cut conferences stay in
        // membersByConf, though findConference no longer finds them.
        if (conferences.size() > 10) {
            conferences.subList(10, conferences.size()).clear();
        }
        // The kept items are copied into a new ArrayList, so later changes to the caller's list do
        // not affect this entry.
        this.conferences = new ArrayList<>(conferences);
    }

    public final Context appContext = HiApplication.context;


    /**
     * Reads conference.members, not membersByConf, so member changes made by applyUpdate do not
     * appear here, and a host also listed as a member appears twice. Host A with members B and C
     * gives "A、B、C"; the final substring drops the trailing separator.
     */
    public String joinMemberNames(Conference conference) {
        StringBuilder sb = new StringBuilder();
        if (conference.host != null) {
            sb.append(conference.host.getDisplayName());
            sb.append("、");
        }
        for (ConferenceMember m : conference.members) {
            sb.append(m.getDisplayName());
            sb.append("、");
        }
        if(sb.length() == 0){
            return "";
        }

        return sb.substring(0, sb.length() - 1);
    }

    public @Nullable
    Conference findConference(long cid) {
        for (Conference c : conferences) {
            if (c.conferenceId == cid) {
                return c;
            }
        }
        return null;
    }

    /**
     * With no conferences it returns "" and leaves startTime and memberCountText as the previous
     * call set them.
     */
    public String getBarText() {
        if (conferences.size() == 1) {
            return buildSingleTitle(conferences.get(0));
        } else if (conferences.size() > 1) {
            return buildMultiTitle();
        }
        return "";
    }

    /**
     * Clears startTime and the count text, so a multi-conference bar shows no timer and no count;
     * confMode picks the conference or call wording.
     */
    public final String buildMultiTitle() {
        int nCall = conferences.size();
        startTime = 0;
        memberCountText = "";
        if (confMode) {
            return appContext.getString(R.string.voip_blue_bar_multi_conf, nCall);
        } else {
            return appContext.getString(R.string.voip_blue_bar_multi_call, nCall);
        }
    }

    public final String buildSingleTitle(@NonNull Conference conference) {
        // Elapsed time is shown only for meetingStatus 2; any other status gives 0, which hides
        // the timer.
        startTime = (conference.meetingStatus == 2) ? conference.startTime : 0;
        StringBuilder sb = new StringBuilder();
        boolean multiMember = true;
        // Locked conferences prefer alias, then displayName, then a title formatted with the
        // host's name.
        if (conference.isLocked()) {
            if (!TextUtils.isEmpty(conference.alias)) {
                sb.append(conference.alias);
            } else if (!TextUtils.isEmpty(conference.displayName)) {
                sb.append(conference.displayName);
            } else if (null != conference.host) {
                sb.append(appContext.getString(R.string.voip_blue_bar_single_conf, conference.host.getDisplayName()));
            }
        } else {
            // Unlocked conferences count the live member map. With more than two members it uses
            // alias or a host-based title. With exactly two it shows the name of the one who is
            // not the current user, so {me, Bob} gives "Bob". With fewer than two it falls through
            // to joinMemberNames.
            Map<Long, ConferenceMember> members = this.membersByConf.get(conference.conferenceId);
            if (members.size() > 2) {
                if (!TextUtils.isEmpty(conference.alias)) {
                    sb.append(conference.alias);
                } else if (null != conference.host) {
                    sb.append(appContext.getString(R.string.voip_blue_bar_single_call, conference.host.getDisplayName()));
                }
            } else if (members.size() == 2) {
                for (ConferenceMember member : members.values()) {
                    if (member.imid == AccountManager2.getInstance().getUserIdValue()) {
                        continue;
                    }
                    sb.append(member.getDisplayName());
                }
                multiMember = false;
            }
        }

        // A blank title from the branches above falls back to the joined names; if that is blank
        // as well, the bar text is empty.
        if(TextUtils.isEmpty(sb.toString().trim())){
            sb.append(joinMemberNames(conference));
        }

        if(TextUtils.isEmpty(sb.toString().trim())){
            return "";
        }

        // The count line appears only for titles with several members and a positive pstnCount.
        // The format gets liveState, then pstnCount: an update with joinedCount 3 and totalCount 8
        // produces the arguments (8, 3).
        if (multiMember && conference.pstnCount > 0) {
            int memberTextId = confMode ? R.string.voip_blue_bar_member_count_conf :
                    R.string.voip_blue_bar_member_count_call;
            memberCountText = appContext.getString(memberTextId, conference.liveState, conference.pstnCount);
        } else {
            memberCountText = "";
        }
        return sb.toString();
    }

    /**
     * An update for an id not in the list is ignored. A rename sets alias and, with resetFlag,
     * marks the conference locked; it then returns without touching the counts. Other actions set
     * both counts even when members is null. ADD_MEMBER and MEMBER_JOIN insert only imids not yet
     * present, so an existing entry is kept. REMOVE_MEMBER deletes by imid, and UNDEFINE changes
     * only the counts.
     */
    public void applyUpdate(BarEntityUpdateInfo updateInfo) {
        for (Conference conference : conferences) {
            if (conference.conferenceId != updateInfo.confId) {
                continue;
            }
            if(BarEntityUpdateInfo.ACTION.CONF_NAME_CHANGE == updateInfo.action){
                conference.alias = updateInfo.confName;
                if(updateInfo.resetFlag) {
                    conference.locked = 1;
                    confMode = true;
                }

                return;
            }
            conference.pstnCount = updateInfo.joinedCount;
            conference.liveState = updateInfo.totalCount;
            if (updateInfo.members == null) {
                return;
            }
            Map<Long, ConferenceMember> members = this.membersByConf.get(conference.conferenceId);
            for (ConferenceMember m : updateInfo.members) {
                if (m == null) {
                    continue;
                }
                switch (updateInfo.action) {
                    case ADD_MEMBER:
                    case MEMBER_JOIN:
                        if (!members.containsKey(m.imid)) {
                            members.put(m.imid, m);
                        }
                        break;
                    case REMOVE_MEMBER:
                        members.remove(m.imid);
                        break;
                }
            }

            return;
        }
    }

    public long getStartTime() {
        return startTime;
    }

    public @NonNull List<Conference> getConferences() {
        return conferences;
    }

    public String getMemberCountText() {
        return memberCountText;
    }

    public boolean isVideo() {
        return video;
    }
}
