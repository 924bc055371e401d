/*
 * Holds the client-side state of one meeting and applies server notifications to it: the member
 * list, self and host ids, master, pinned and spotlight selections, flags and listener lists.
 * Member entries are keyed by imid, which is parsed from each MemberEntity's string id with
 * Long.parseLong. The list-building methods copy the current list, edit the copy and swap in a new
 * CopyOnWriteArrayList. The apply and flag methods instead change the shared ConferenceMember
 * objects in place. The master, pinned and spotlight updates are synchronized and call refreshList
 * on every list listener when they finish.
 */
package app.meeting.state;

import android.annotation.SuppressLint;

import com.baidu.hi.devicelinkage.DeviceConstant;
import com.baidu.hi.hitvlink.json.ConfManageNotifyBean;
import com.baidu.hi.hitvlink.json.ConfMediaEntity;
import com.baidu.hi.hitvlink.json.MemberEntity;
import com.baidu.hi.voice.callrequest.ContactsWithMeeting;
import com.baidu.hi.voice.entities.ConferenceMember;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import listener.ConfEventListener;
import listener.ConfManageListener;
import listener.ConfNotifyCallback;

public class ConferenceMemberManager {
    /**
     * Replaced as a whole by updateMembers, mergeMembers and removeMembers rather than edited. A
     * caller holding an earlier reference keeps the old set of entries, but still sees field
     * changes made on the member objects the two lists share.
     */
    public List<ConferenceMember> members = new CopyOnWriteArrayList<>();

    public int meetingStatus;

    public String confNo;
    public String meetingTitle;
    // the HiTv device joined to this meeting and its auth token; inviting while members are invited
    public long deviceUid;
    public String authToken;
    public boolean inviting;

    public boolean recording = false;

    public boolean locked = false;

    public boolean shareScreen = false;


    /**
     * 会议持有者的Id
     */
    public long hostImid;
    /**
     * 自己麦克风状态变化的监听
     */
    public final List<ConfEventListener> selfMicListeners = new ArrayList<>();

    /**
     * Only added and removed in this class; nothing here calls these observers.
     */
    public final List<ConfManageListener> observers = new ArrayList<>();
    /**
     *列表的监听
     */
    public final List<ConfNotifyCallback> listListeners = new ArrayList<>();

    public boolean ended = false;

    public boolean started = false;
    /**
     *当前设备的类型
     */
    public DeviceConstant.DeviceType deviceType = DeviceConstant.DeviceType.HI_TV_NEW;

    public int selfIndex = -1;


    public long confId;

    public ConfMediaEntity mediaEntity;

    public List<Long> imidList;

    public List<String> nameList;

    public List<ContactsWithMeeting> meetingContacts;


    /**
     * 0 means no spotlighted member; updateSpotlight sets and clears it.
     */
    public long spotlightImid;

    /**
     * Set together with pinnedKind by updateSpeaker. Clearing resets only this imid to 0 and
     * leaves pinnedKind at its last value; masterImid and masterKind behave the same way in
     * updateMaster.
     */
    public long pinnedImid;
    public int pinnedKind;
    public long masterImid;
    /**
     * Compared with incoming imids in applyAudioMute and with hostImid in isSelfHost, where 0
     * counts as unset.
     */
    public long selfImid;
    public ConferenceMember selfMember;
    public String confName;

    public int masterKind;

    /**
     * Upserts members from a notification and gives each one call state 1. Existing entries are
     * matched by imid and refreshed in place; unknown imids are appended. The list is not
     * null-checked, so callers must pass a non-null list.
     */
    public void updateMembers(List<MemberEntity> memberEntities) {

        // Edits a copy so that readers of the current list never see entries added halfway
        // through.
        List<ConferenceMember> memberList = new ArrayList<>(members);
        for (MemberEntity memberEntity : memberEntities) {
            //开始更新列表成员
            boolean flag = false;
            for (ConferenceMember member : memberList) {
                if (Long.parseLong(memberEntity.getImid()) == member.imid) {
                    // this member is already on list
                    member.setCallState(1);
                    // A missing state becomes role 0, and a missing phone type becomes
                    // versionState -1.
                    member.setRole(memberEntity.getState() == null ? 0 : memberEntity.getState());
                    member.clientVersion = memberEntity.getVersion();
                    member.versionState = memberEntity.getPhoneType() == null ? -1 : memberEntity.getPhoneType();
                    member.phoneKey = memberEntity.getPhone();
                    member.terminalType = memberEntity.getPlat();
                    // Only Cisco members take their display name from the entity here.
                    if (member.isCisco()) {
                        member.setDisplayName(memberEntity.getName());
                    }
                    // Camera ability 1 marks the member excluded; nothing in this class sets it
                    // back to false.
                    if (memberEntity.getCameraAbility() != null && memberEntity.getCameraAbility() == 1) {
                        member.setExcluded(true);
                    }
                    flag = true;
                    break;
                }
            }
            if (!flag) {
                ConferenceMember member = new ConferenceMember(Long.parseLong(memberEntity.getImid()));

                member.setCallState(1);
                member.setRole(memberEntity.getState() == null ? 0 : memberEntity.getState());
                member.clientVersion = memberEntity.getVersion();
                member.versionState = memberEntity.getPhoneType() == null ? -1 : memberEntity.getPhoneType();
                member.phoneKey = memberEntity.getPhone();
                member.terminalType = memberEntity.getPlat();
                if (member.isCisco()) {
                    member.setDisplayName(memberEntity.getName());
                }
                member.getDisplayName();
                if (memberEntity.getCameraAbility() != null && memberEntity.getCameraAbility() == 1) {
                    member.setExcluded(true);
                }
                // Because the new entry goes into memberList, a later entity with the same imid in
                // this batch matches it and updates it. Two entities with imid "42" therefore
                // yield one entry.
                memberList.add(member);
            }
        }
        this.members = new CopyOnWriteArrayList<>(memberList);
    }

    @SuppressLint("WrongConstant")
    public void applyVideoMute(ConfManageNotifyBean bean, @ConferenceMember.MuteType int defaultValue) {
        if (bean != null && bean.getMemberSet() != null
                && bean.getMemberSet().size() != 0) {
            for (MemberEntity entity : bean.getMemberSet()) {
                for (ConferenceMember member : members) {
                    if (member.imid == Long.parseLong(entity.getImid())) {
                        int value;
                        if (entity.getVideoMute() == null) {
                            value = defaultValue;
                        } else {
                            value = entity.getVideoMute();
                        }
                        member.setMuteMode(value);

                    }
                }
            }
        }
    }

    /**
     * Sets the given call state on every entry matching an entity's imid, with extra handling for
     * states 6 and 3.
     */
    public void applyMemberState(ConfManageNotifyBean bean, int state) {
        if (bean != null && bean.getMemberSet() != null
                && bean.getMemberSet().size() != 0) {
            for (MemberEntity entities : bean.getMemberSet()) {
                for (ConferenceMember member : members) {
                    if (member.imid == Long.parseLong(entities.getImid())) {
                        member.setCallState(state);
                        // State 6 also zeroes the mute state and mute mode and clears sharing.
                        if (state == 6) {
                            member.setMuteState(0);
                            member.setMuteMode(0);
                            member.sharing = false;
                        } else if (state == 3) {
                            member.setInviteStatus(entities.getReason() == null ? 0 : entities.getReason());
                        }
                    }
                }
            }
        }
    }

    @SuppressLint("WrongConstant")
    public void applyAudioMute(ConfManageNotifyBean bean, @ConferenceMember.MuteType int defaultValue) {
        if (bean != null && bean.getMemberSet() != null
                && bean.getMemberSet().size() != 0) {
            for (MemberEntity entity : bean.getMemberSet()) {
                if (Long.parseLong(entity.getImid()) == selfImid) {
                    // If mediaEntity is null, the self-mic listeners are skipped, but the member
                    // list below is still updated.
                    if (mediaEntity != null) {
                        mediaEntity.setMute(entity.getMute() == null ? defaultValue : entity.getMute());
                        for (ConfEventListener meetingEventListener : selfMicListeners) {
                            // Listeners get true only when the value is 0. For example, a null
                            // mute with defaultValue 1 stores 1 and passes false.
                            meetingEventListener.onSelfMicroChange((entity.getMute() == null ? defaultValue : entity.getMute()) == 0);
                        }
                    }
                }
                for (ConferenceMember member : members) {
                    if (member.imid == Long.parseLong(entity.getImid())) {
                        member.setMuteState(entity.getMute() == null ? defaultValue : entity.getMute());
                    }
                }
            }
        }
    }

    /**
     * Sets the sharing flag on every entry matching one of the entities; a null or empty list does
     * nothing.
     */
    public void setMemberFlag(List<MemberEntity> entities, boolean flag) {
        if (entities == null || entities.size() == 0) {
            return;
        }
        for (MemberEntity entity : entities) {
            for (ConferenceMember member : members) {
                if (member.imid == Long.parseLong(entity.getImid())) {
                    member.setSharing(flag);
                }
            }
        }
    }

    /**
     * Counts only entries in call state 4. mergeMembers sets that state; entries from
     * updateMembers (state 1) are not counted until their state changes.
     */
    public int countPresentMembers() {
        int count = 0;
        for (ConferenceMember member: members) {
            if (member.getCallState() == 4) {
                count++;
            }
        }
        return count;
    }

    /**
     * Same copy-edit-swap upsert as updateMembers, but it sets call state 4. It does not touch
     * role or the Cisco display name. The list must not be null.
     */
    public void mergeMembers(List<MemberEntity> memberEntities) {
        List<ConferenceMember> memberList = new ArrayList<>(members);
        for (MemberEntity memberEntity : memberEntities) {
            //开始更新列表成员
            boolean flag = false;
            for (ConferenceMember member : memberList) {
                if (Long.parseLong(memberEntity.getImid()) == member.imid) {
                    flag = true;
                    // this member is already on list
                    member.setCallState(4);
                    member.clientVersion = memberEntity.getVersion();
                    member.terminalType = memberEntity.getPlat();
                    member.versionState = memberEntity.getPhoneType() == null ? -1 : memberEntity.getPhoneType();
                    member.phoneKey = memberEntity.getPhone();
                    if (memberEntity.getCameraAbility() != null && memberEntity.getCameraAbility() == 1) {
                        member.setExcluded(true);
                    }
                    break;
                }
            }
            if (!flag) {
                ConferenceMember member = new ConferenceMember(Long.parseLong(memberEntity.getImid()));

                member.setCallState(4);
                member.clientVersion = memberEntity.getVersion();
                member.terminalType = memberEntity.getPlat();
                member.versionState = memberEntity.getPhoneType() == null ? -1 : memberEntity.getPhoneType();
                member.phoneKey = memberEntity.getPhone();
                member.getDisplayName();
                if (memberEntity.getCameraAbility() != null && memberEntity.getCameraAbility() == 1) {
                    member.setExcluded(true);
                }
                memberList.add(member);
            }
        }
        this.members = new CopyOnWriteArrayList<>(memberList);
    }

    /**
     * Sets or clears the master from each entity. flag true assigns the entity's imid, and the
     * last entity in the list wins. flag false clears masterImid only if both the imid and the
     * kind match.
     */
    public synchronized void updateMaster(List<MemberEntity> memberEntities, boolean flag) {
        if (memberEntities == null || memberEntities.size() == 0) {
            return;
        }
        for (MemberEntity entity : memberEntities) {
            // A null master type is treated as kind 1. Types other than 1 and 2 are ignored.
            if (entity.getMasterType() == null || entity.getMasterType() == 1) {
                if (flag) {
                    masterImid = Long.parseLong(entity.getImid());
                    masterKind = 1;
                } else {
                    if (masterImid == Long.parseLong(entity.getImid()) && masterKind == 1) {
                        this.masterImid = 0;
                    }
                }
            } else if (entity.getMasterType() == 2) {
                if (flag) {
                    masterImid = Long.parseLong(entity.getImid());
                    masterKind = 2;
                } else {
                    if (masterImid == Long.parseLong(entity.getImid()) && masterKind == 2) {
                        this.masterImid = 0;
                    }
                }
            }
        }
        // Listeners are refreshed even when no field changed.
        for (ConfNotifyCallback cb : listListeners) {
            cb.refreshList();
        }
    }

    /**
     * Same set and clear rules as updateMaster, applied to the pinned imid and kind.
     */
    public synchronized void updateSpeaker(List<MemberEntity> members, boolean flag) {
        if (members == null || members.size() == 0) {
            return;
        }
        for (MemberEntity entity : members) {
            if (entity.getMasterType() == null || entity.getMasterType() == 1) {
                if (flag) {
                    pinnedImid = Long.parseLong(entity.getImid());
                    pinnedKind = 1;
                } else {
                    if (pinnedImid == Long.parseLong(entity.getImid()) && pinnedKind == 1) {
                        this.pinnedImid = 0;
                    }
                }
            } else if (entity.getMasterType() == 2) {
                if (flag) {
                    pinnedImid = Long.parseLong(entity.getImid());
                    pinnedKind = 2;
                } else {
                    if (pinnedImid == Long.parseLong(entity.getImid()) && pinnedKind == 2) {
                        this.pinnedImid = 0;
                    }
                }
            }
        }
        for (ConfNotifyCallback cb : listListeners) {
            cb.refreshList();
        }
    }

    /**
     * Like updateMaster but without a kind. flag false clears the spotlight only when the imid
     * matches.
     */
    public synchronized void updateSpotlight(List<MemberEntity> members, boolean flag) {
        if (members == null || members.size() == 0) {
            return;
        }
        for (MemberEntity entity : members) {
            if (flag) {
                spotlightImid = Long.parseLong(entity.getImid());
            } else {
                if (spotlightImid == Long.parseLong(entity.getImid())) {
                    this.spotlightImid = 0;
                }
            }
        }
        for (ConfNotifyCallback cb : listListeners) {
            cb.refreshList();
        }
    }

    /**
     * Removes every entry whose imid matches an entity. It rebuilds and swaps the list once per
     * entity, so each pass starts from the result of the previous one; unknown imids leave the
     * list unchanged.
     */
    public void removeMembers(ConfManageNotifyBean bean) {
        if (bean != null && bean.getMemberSet() != null
                && bean.getMemberSet().size() != 0) {
            List<ConferenceMember> mems;
            for (MemberEntity entities : bean.getMemberSet()) {
                mems = new ArrayList<>(this.members);
                Iterator<ConferenceMember> prop = mems.iterator();
                while (prop.hasNext()) {
                    if (prop.next().imid == Long.parseLong(entities.getImid())) {
                        prop.remove();
                    }
                }
                this.members = new CopyOnWriteArrayList<>(mems);
            }
        }
    }


    public boolean isSmallMeeting() {
        // Counts all entries whatever their call state, so an empty list also counts as small.
        return members.size() <= 2;
    }

    public boolean isSelfHost() {
        // The positive check stops an unset selfImid and an unset hostImid, both 0, from matching.
        return selfImid > 0 && selfImid == hostImid;
    }
    public void addObserver(ConfManageListener listener) {
        observers.add(listener);
    }
    public void addListListener(ConfNotifyCallback listener) {
        listListeners.add(listener);
    }
    public void addSelfMicListener(ConfEventListener listener) {
        selfMicListeners.add(listener);
    }
    public void removeObserver(ConfManageListener listener) {
        observers.remove(listener);
    }
    public void removeListListener(ConfNotifyCallback listener) {
        listListeners.remove(listener);
    }
    public void removeSelfMicListener(ConfEventListener listener) {
        selfMicListeners.remove(listener);
    }
}
