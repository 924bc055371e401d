/*
 * Holds the known conference list with a refreshing flag and answers lookups over it, most of them
 * for the user whose id comes from AccountManager2. findConference instead compares passwords.
 * Each lookup walks conferences in list order and returns the first hit or null, so setConferences
 * must have been given a non-null list, and lookups that read members need each members list to be
 * non-null. getLiveConference builds on findHostConference; the other lookups stand alone.
 */
package app.multimedia;

import android.text.TextUtils;

import account2.AccountManager2;
import app.voice.request.CreateDoubleEntity;
import app.voice.request.CreateMultiEntity;
import app.voice.request.PhoneEntity2;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.entities.Conference;
import com.baidu.hi.voice.entities.ConferenceMember;

import java.util.ArrayList;
import java.util.List;

public class ConferenceManager extends CountHolder {
    public List<Conference> conferences;
    public boolean refreshing;

    public Conference findConference(String password) {
        for (Conference conference : conferences) {
            if (conference.password.equals(password)) {
                return conference;
            }
        }

        return null;
    }

    /**
     * Checks the host before the member list and returns the call state of the first entry whose
     * imid is the user's; returns 1 when the user is in neither.
     */
    public int getSelfRole(Conference conference) {
        long id = AccountManager2.getInstance().getUserIdValue();

        if (conference.host != null && conference.host.imid == id) {
            return conference.host.getCallState();
        }

        for (ConferenceMember member : conference.members) {
            if (member.imid == id) {
                return member.getCallState();
            }
        }

        return 1;
    }

    /**
     * Finds a MULTI conference owned by the request's thread whose participants are the user plus
     * exactly the requested people. Example: a request with two imids and one phone number gives
     * an outside count of 3, so only conferences with 4 participants (members plus host) pass the
     * size check. Each participant other than the user must then be found in the request.
     */
    public Conference findMatchingConference(CreateMultiEntity entity) {

        for (Conference conference : conferences) {
            if (conference.callType != Call.CallType.MULTI) {
                continue;
            }
            if (conference.ownerId != entity.getThreadId()) {
                continue;
            }
            //创建的会议
            List<ConferenceMember> dims = new ArrayList<>(conference.members);
            if(conference.host != null){
                dims.add(conference.host);
            }
            int outsideMemberCount = 0;
            if (entity.hasMemberImids()) {
                outsideMemberCount += entity.getMemberImids().size();
            }
            if (entity.hasPhoneEntities()) {
                outsideMemberCount += entity.getPhoneEntities().size();
            }
            // The +1 leaves room for the user, who is skipped in the loop below.
            if (dims.size() != outsideMemberCount + 1) {
                continue;
            }

            int i, size = dims.size();

            for (i = 0; i < size; ++i) {//循环会议dimemberList
                ConferenceMember dim = dims.get(i);
                if (dim.imid == AccountManager2.getInstance().getUserIdValue()) {//跳过多与者是自己的情况
                    continue;
                }
                boolean found = false;
                if (dim.isAnonymousUser() && entity.hasPhoneEntities()) {//如果会议的dim外部成员，判断创建的会议是否有相同number
                    for (PhoneEntity2 phone : entity.getPhoneEntities()) {
                        if (phone != null && !TextUtils.isEmpty(phone.getNumber()) &&
                                (phone.getNumber().equals(dim.phoneKey) || phone.getNumber().equals(dim.phoneKeyAlt))) { //会议dimember存在相同的number则认为会议存在
                            found = true;
                            break;
                        }
                    }
                } else {//内部成员，判断是否存在
                    // Anonymous participants also land here when the request has no phone numbers,
                    // and then they match only by imid.
                    if (entity.hasMemberImids()) {
                        for (long imid : entity.getMemberImids()) {
                            if (imid == dim.imid) {
                                found = true;
                                break;
                            }
                        }
                    }
                }

                if (!found) {//没找到
                    break;
                }
            }

            // i reaches size only when the loop finished without the not-found break.
            if (i == size) {
                return conference;
            }
        }

        return null;
    }

    /**
     * Looks for a live conference with exactly one member plus a host, where one side is the user,
     * then compares the other side with the requested opposite party.
     */
    public Conference findInvitedConference(CreateDoubleEntity entity) {
        for (Conference conference : conferences) {
            if (!conference.isLiveConference()) {
                continue;
            }
            if (conference.members.size() != 1 || conference.host == null) {
                continue;
            }
            ConferenceMember localDim = conference.members.get(0);
            ConferenceMember remoteDim = conference.host;
            // Swaps the two sides so that localDim is the host when the host is the user; after
            // this, localDim must be the user or the conference is skipped.
            if (remoteDim.imid == AccountManager2.getInstance().getUserIdValue()) {
                remoteDim = localDim;
                localDim = conference.host;
            }
            if (localDim.imid != AccountManager2.getInstance().getUserIdValue()) {
                continue;
            }

            // Matches a named remote by imid, an anonymous remote by phoneKey when the request has
            // a phone entity, or any remote by phoneKeyAlt when a phone entity is present.
            if ((!remoteDim.isAnonymousUser() && remoteDim.imid == entity.getOppositeUid()) //内部与者相同
                    // 外部匿名成员相同
                    || (remoteDim.isAnonymousUser() && entity.hasPhoneEntity() && entity.getPhoneEntity().getNumber().equals(remoteDim.phoneKey))
                    || (entity.getPhoneEntity() != null && entity.getPhoneEntity().getNumber().equals(remoteDim.phoneKeyAlt))) {
                return conference;
            }
        }

        return null;
    }

    /**
     * Returns the first conference with meetingStatus 1 or 2 in which the user, as host or member,
     * has call state 4.
     */
    public Conference findHostConference() {
        long id = AccountManager2.getInstance().getUserIdValue();

        for (Conference conference : conferences) {
            if (conference.meetingStatus != 2 &&
                    conference.meetingStatus != 1) {
                continue;
            }

            if (conference.host != null && conference.host.imid == id &&
                    conference.host.getCallState() == 4) {
                return conference;
            }

            for (ConferenceMember member : conference.members) {
                if (member.imid == id && member.getCallState() == 4) {
                    return conference;
                }
            }
        }

        return null;
    }

    /**
     * Looks only at the conference that findHostConference returns. If that conference's ownerName
     * is neither "live" nor "prepare_live", the result is null, even when a later conference would
     * qualify.
     */
    public Conference getLiveConference() {
        Conference conference = findHostConference();
        if (conference == null) {
            return null;
        }

        if ("live".equals(conference.ownerName) || "prepare_live".equals(conference.ownerName)) {
            return conference;
        }

        return null;
    }

    /**
     * Returns the terminalType of the user's own entry, checking the host first; returns an empty
     * string when the user is in neither.
     */
    public String getSelfDisplayName(Conference conference) {
        long id = AccountManager2.getInstance().getUserIdValue();

        if (conference.host != null && conference.host.imid == id) {
            return conference.host.terminalType;
        }

        for (ConferenceMember member : conference.members) {
            if (member.imid == id) {
                return member.terminalType;
            }
        }

        return "";
    }

    public List<Conference> getConferences() {
        return conferences;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void setConferences(List<Conference> conferences) {
        this.conferences = conferences;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }
}
