/*
 * Holds one conference participant's state: call state, role, mute and camera flags, terminal and
 * client-version details, several name sources and a set of snapshot fields used for sorting.
 * getDisplayName picks a name from many sources in a fixed order and may start an employee refresh
 * or cache a phone contact on the way. Sorting reads only the snapshot* fields, which
 * snapshotState() copies from the live fields, so an order computed before the latest snapshot
 * reflects the older values. The static comparators put the logged-in user, a given imid and
 * presenters first, then hand ties to compareTo. Many later methods are aliases over the same few
 * fields.
 */
package com.baidu.hi.voice.entities;

import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.R;
import com.baidu.hi.cache.EmployeeCache;
import com.baidu.hi.cache.FriendCache;
import com.baidu.hi.eapp.entity.EmployeeEntity;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.eapp.logic.EmployeeLogic;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.entity.MeetingEntity;
import com.baidu.hi.entity.PhoneContact;
import com.baidu.hi.entity.User;
import com.baidu.hi.logic.PhoneContactManager;
import com.baidu.hi.logic.anonymous.AnonymousJoinConfLogic;
import com.baidu.hi.search.entity.json.MeetingItemsJsonEntity;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.voice.persenter.VideoPresenter;
import com.baidu.hi.voice.utils.VoiceDaemonService;
import com.baidu.hi.voip.VoipContext;

import meeting2.InterviewLogic;

import app.messaging.Logger2;
import crypto3.Base64Util;
import app.messaging.NetworkStatusHelper;

import java.util.Comparator;

import account2.AccountManager2;

/**
 * Cloneable for shallow copies through clone(); Comparable through the snapshot ordering in
 * compareTo.
 */
public class ConferenceMember implements Cloneable, Comparable<ConferenceMember> {

    public static final String TAG = "ConferenceMember";

    /**
     * Call-state values kept in callState; setCallState and the alias setters accept any int, and
     * getStatusCode and compareTo switch on raw numbers rather than these names.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_RINGING = 1;
    public static final int STATE_CALLING = 2;
    public static final int STATE_JOINED = 3;
    public static final int STATE_HANG_UP = 4;
    public static final int STATE_LEFT = 5;
    public static final int STATE_BUSY = 6;
    public static final int STATE_REJECTED = 8;

    /**
     * 普通成员
     */
    public static final int ROLE_NORMAL = 0;
    /**
     * 主持人
     */
    public static final int ROLE_HOST = 1;
    /**
     * 主持秘书
     */
    public static final int ROLE_ASSISTANT = 2;
    /**
     * 客人
     */
    public static final int ROLE_GUEST = 3;
    /**
     * 观察者
     */
    public static final int ROLE_OBSERVER = 4;
    public static final int ROLE_OTHER = 6;

    /**
     * These values also appear as call states: getStatusCode maps 100, 101, 10001 and 10002, and
     * fillFromMeetingItem sets callState to 10002.
     */
    public static final int SOURCE_100 = 100;
    public static final int SOURCE_101 = 101;
    public static final int SOURCE_1000 = 1000;
    public static final int SOURCE_10001 = 10001;
    public static final int SOURCE_10002 = 10002;

    public static final int VIDEO_OFF = 0;
    public static final int VIDEO_ON = 1;
    public static final int VIDEO_SHARE = 101;

    /**
     * Compared against Float.parseFloat(clientVersion); for example "8.05" parses to 8.05, which
     * is below VERSION_8_1, while "8.10" parses to 8.1 and is not.
     */
    public static final float VERSION_6_0 = 6.0f;
    public static final float VERSION_6_1 = 6.1f;
    public static final float VERSION_7_0 = 7.0f;
    public static final float VERSION_8_0 = 8.0f;
    public static final float VERSION_8_1 = 8.1f;
    public static final float VERSION_8_4 = 8.4f;
    public static final float VERSION_8_5 = 8.5f;
    public static final float VERSION_8_9 = 8.9f;
    public static final float VERSION_9_0 = 9.0f;

    /**
     * isMuteOrOnly treats ONLY and LOCKED as muted, while isMuteStateStrict and isMuteModeStrict
     * treat ONLY and 100 as strict.
     */
    public static final int MUTE_NONE = 0;
    public static final int MUTE_ONLY = 1;
    public static final int MUTE_LOCKED = 2;
    public static final int MUTE_100 = 100;

    public static final int CONTROL_NONE = 0;
    public static final int CONTROL_ONE = 1;
    public static final int CONTROL_TWO = 2;

    /**
     * Starting value of both maxVolume and snapshotVolume; compareTo sorts a smaller volume
     * snapshot ahead of a larger one.
     */
    public static final int DEFAULT_LIMIT = 50000;

    public static final String KU_SHARE_TYPE = "ku_share";
    public static final String WHITEBOARD_TYPE = "whiteboard";
    public static final String SCREEN_SHARE_TYPE = "screen_share";

    /**
     * interviewMode and interviewCount together decide whether getDisplayName returns an interview
     * label instead of a real name.
     */
    public int interviewMode;
    public int interviewCount;
    public MeetingEntity meeting;
    public long lastUpdateTime;
    public String customizedName;
    public String moniker;
    public BitmapDrawable avatar;
    public String macAddress;
    public String registerAccount;
    public String ucid;
    public PhoneContact contact;
    public String terminalType;
    public int videoMode;
    public String deviceId;
    public String clientVersion;
    public int deviceType;
    public String deviceVersion;
    public String alternateName;
    /**
     * Set to the current time by setCallState only when the call state actually changes.
     */
    public long statusChangeTime;
    public boolean speaking;
    @JSONField(name = "activeAndDing")
    public boolean activeAndDing;
    public int position;
    /**
     * Set once a friend's employee record has been requested, so getDisplayName does not repeat
     * the refresh on every call.
     */
    public boolean isNameRequested;
    public long lastActiveTime;
    /**
     * Read by isShown and setDisplayed; setMuteMode clears it when a mute mode is switched on.
     */
    public boolean hidden;
    public String meetingId;
    public int priority;
    public int level;
    public String offerTime;
    public int status;
    public String cloudUserInfo;
    public int videoState;
    public int shareState;
    public boolean presenter;
    public String displayName;
    /**
     * A value of 1 makes getDisplayName return nickname directly.
     */
    public int anonymousState;
    public String address;
    public boolean synced;
    public String phoneNumber;
    /**
     * The last*Time fields and maxVolume are live values; snapshotState copies them into the
     * snapshot* fields that compareTo reads.
     */
    public int joinCount = 0;
    public long lastIndexTime = 0L;
    public long lastSpeakTime = 0L;
    public long lastShareTime = 0L;
    public long speakDuration = 0L;
    public long lastMuteTime = 0L;
    public int maxVolume = DEFAULT_LIMIT;
    public boolean silenced = false;

    /**
     * 排序用的状态快照
     */
    public int snapshotState = 0;
    /**
     * snapshotCode holds the raw call state and snapshotState the mapped status code; compareTo
     * groups by the first and orders groups by the second.
     */
    public int snapshotCode = 0;
    public int snapshotRole = 0;
    public long snapshotLastSpeak = 0L;
    public long snapshotLastShare = 0L;
    public long snapshotLastMute = 0L;
    public long snapshotLastIndex = 0L;
    public boolean snapshotLocked = false;
    public boolean snapshotShared = false;
    public boolean snapshotModerator = false;
    public int snapshotVolume = DEFAULT_LIMIT;

    /**
     * lid
     */
    public String linkId = "";
    /**
     * 昵称
     */
    public String nickname = "";
    public long joinTime = 0L;
    /**
     * -1 表示按客户端版本号判断
     */
    public int versionState = -1;
    /**
     * For anonymous members, getDisplayName uses this to look up a phone contact and otherwise
     * shows its last four characters.
     */
    public String phoneKey = "";
    public String callKey = "";
    public boolean silent = false;
    public boolean walkFlag = false;
    public String sourceType = "default";
    public int role = 0;
    public int inviteStatus = 0;
    public int orderIndex = 0;
    public int nameFlag = 0;
    /**
     * New members start in call state 1, which getStatusCode maps to 1, or to 6 for a host.
     */
    public int callState = 1;
    public boolean active = false;
    @MuteType
    public int muteState = 0;
    @MuteType
    public int muteMode = 0;
    public boolean excluded = false;
    /**
     * While true, setMuteMode ignores every change.
     */
    public boolean locked = false;
    public boolean moderator = false;
    public boolean sharing = false;
    public boolean pinned = false;
    public boolean sharingScreen = false;
    public boolean inSystemCall = false;
    /**
     * -1 until assigned; 0 selects the single-interviewee label and other values are formatted
     * into the numbered label.
     */
    public int interviewNumber = -1;
    public boolean selfShare = false;
    /**
     * Identity used by isSameMember, the comparators and every check against the logged-in user
     * id.
     */
    public long imid;

    /**
     * Other fields keep their declared defaults, such as callState 1 and an empty linkId.
     */
    public ConferenceMember(long imid) {
        this.imid = imid;
    }

    /**
     * Nulls sort last and the member whose imid equals idCount sorts first; all other pairs fall
     * back to compareTo.
     */
    public static int compareByImidFirst(final long idCount, final ConferenceMember me1, final ConferenceMember me2) {
        if (me1 == null && me2 == null) {
            return 0;
        } else if (me1 == null) {
            return 1;
        } else if (me2 == null) {
            return -1;
        }

        if (me1.imid == idCount) {
            return -1;
        } else if (me2.imid == idCount) {
            return 1;
        }

        return me1.compareTo(me2);
    }

    /**
     * Order of precedence: the logged-in user, then the member with imid idCount, then presenters,
     * then compareTo; the user id is looked up again on each comparison.
     */
    public static int compareByHostFirst(final long idCount, final ConferenceMember me1, final ConferenceMember me2) {
        if (me1 == null && me2 == null) {
            return 0;
        } else if (me1 == null) {
            return 1;
        } else if (me2 == null) {
            return -1;
        }

        if (me1.imid == AccountManager2.getInstance().getUserIdValue()) {
            return -1;
        } else if (me2.imid == AccountManager2.getInstance().getUserIdValue()) {
            return 1;
        }

        if (me1.imid == idCount) {
            return -1;
        } else if (me2.imid == idCount) {
            return 1;
        }

        if (me1.presenter && !me2.presenter) {
            return -1;
        } else if (!me1.presenter && me2.presenter) {
            return 1;
        }

        return me1.compareTo(me2);
    }

    /**
     * True only when VideoPresenter's focused imid is this member and its video type is 1.
     */
    public boolean isVideoFocusType1() {
        return VideoPresenter.getInstance().getVideoImid() == imid && VideoPresenter.getInstance().getVideoType() == 1L;
    }

    /**
     * 保存排序用的状态快照
     */
    public void snapshotState() {
        // snapshotCode and snapshotState are both taken from the same call state, so the grouping
        // and group order in compareTo stay consistent.
        snapshotCode = getCallState();
        snapshotState = getStatusCode();
        snapshotRole = getRole();
        snapshotLastSpeak = lastSpeakTime;
        snapshotLastShare = lastShareTime;
        snapshotLastMute = lastMuteTime;
        snapshotLastIndex = lastIndexTime;
        snapshotLocked = locked;
        snapshotModerator = moderator;
        // The shared flag used for sorting comes from sharingScreen, not from sharing.
        snapshotShared = sharingScreen;
        snapshotVolume = maxVolume;
    }

    public boolean isVideoFocusType3() {
        return VideoPresenter.getInstance().getVideoImid() == imid && VideoPresenter.getInstance().getVideoType() == 3L;
    }

    /**
     * The five terminal types counted as external; isImUser is the complement of this together
     * with isAnonymousUser.
     */
    public boolean isExternalTerminal() {
        return "vhbox".equals(terminalType) || "vhtv".equals(terminalType) || "cisco".equals(terminalType)
                || "pstn".equals(terminalType) || "webim".equals(terminalType);
    }

    /**
     * Returns the first non-empty source in a fixed order: customized name, interview label,
     * anonymous nickname, authorized-session fields, meeting-room title, logged-in user's name,
     * friend name, moniker, nickname, link id, and finally the phone-based fallbacks for anonymous
     * members.
     */
    public String getDisplayName() {
        if (!TextUtils.isEmpty(customizedName)) {
            return customizedName;
        }

        boolean isLocalUid = imid == AccountManager2.getInstance().getUserIdValue();

        // The interview label hides the real name only for other members, and only while the
        // interview page applies and interviewMode is 1.
        if (interviewCount > 0
                && !isLocalUid
                && InterviewLogic.needInterviewJumpPage()
                && (interviewMode == 1)) {

            if (interviewNumber == 0) {
                return VoipContext.application.getResources().getString(R.string.interview_display_name_only_one);
            }

            return VoipContext.application.getResources().getString(R.string.interview_display_name, interviewNumber);
        }

        // When the session is authorized, a moniker or nickname holding the literal text "null" is
        // skipped in favour of the next field.
        if (isAnonymousState()) {
            return nickname;
        } else if (AnonymousJoinConfLogic.getInstance().isAuthorized()) {

            if (StringCheckUtils.isNonBlankString(moniker) && !"null".equals(moniker)) {
                return moniker;
            } else if (StringCheckUtils.isNonBlankString(nickname) && !"null".equals(nickname)) {
                return nickname;
            } else if (StringCheckUtils.isNonBlankString(linkId)) {
                return linkId;
            }
        }
        // Meeting rooms and room terminals use their title, which fillFromMeetingItem stores in
        // displayName.
        if (hasMeetingId() && !TextUtils.isEmpty(displayName)) {
            return displayName;
        }

        if (isLocalUid) {
            User user = AccountManager2.getInstance().getNowUser();
            String userName = user == null ? "" : user.getNickOrDisplay();
            if (!TextUtils.isEmpty(userName)) {
                return userName;
            }
        }

        // Anonymous imids skip the friend cache entirely.
        if (!isAnonymousUser()) {
            Friend friend = FriendCache.getInstance().getFriendAsync(imid);
            if (friend != null) {
                // Side effect: for a corp manager whose friend has no moniker, a missing employee
                // name triggers one refresh and sets isNameRequested so it is not repeated.
                if (TextUtils.isEmpty(friend.monikerName) && CorpLogic.getInstance().isCorpManager() && !isNameRequested) {
                    EmployeeEntity employeeEntity = EmployeeCache.getInstance().getEmployeeAsync(imid);
                    if (employeeEntity == null || TextUtils.isEmpty(employeeEntity.getName())) {
                        isNameRequested = true;
                        EmployeeLogic.getInstance().refreshEmployee(imid);
                    }
                }
                String friendName = friend.getShowName();
                if (!TextUtils.isEmpty(friendName)) {
                    return friendName;
                }
            }
        }

        // Fallback for members whose friend entry is missing or has no show name.
        if (StringCheckUtils.isNonBlankString(moniker)) {
            return moniker;
        } else if (StringCheckUtils.isNonBlankString(nickname)) {
            return nickname;
        } else if (StringCheckUtils.isNonBlankString(linkId)) {
            return linkId;
        }
        // Only anonymous members reach the phone fallbacks; anyone else with no name gets an empty
        // string.
        if (isAnonymousUser()) {
            if (isWebim()) {
                return VoipContext.application.getString(R.string.web_member);
            }
            if (isCisco() && !TextUtils.isEmpty(displayName)) {
                return displayName;
            }
            // A matching contact is stored in the contact field; its name is preferred, otherwise
            // the first cellphone entry is returned.
            PhoneContact contactOld = PhoneContactManager.getInstance().findContact(phoneKey);
            if (contactOld != null) {
                contact = contactOld;
                return StringCheckUtils.isNonBlankString(contactOld.getName()) ?
                        contactOld.getName() :
                        contactOld.getCellphone()[0];
            }
            // Shows only the tail of the key; for phoneKey "98765" this returns "8765", while a
            // key shorter than four characters, or null, is returned as it is.
            if (phoneKey != null && phoneKey.length() >= 4) {
                return phoneKey.substring(phoneKey.length() - 4);
            } else {
                return phoneKey;
            }
        } else {
            return "";
        }
    }

    /**
     * Unlike the other version checks this ignores versionState; a non-numeric clientVersion makes
     * Float.parseFloat throw NumberFormatException.
     */
    public boolean isVersionBelow5() {
        return clientVersion != null && clientVersion.length() > 0 && Float.parseFloat(clientVersion) < 5.0f;
    }

    /**
     * Version checks apply only while versionState is -1; any other versionState makes them return
     * false.
     */
    public boolean isVersionBelow6() {
        if (versionState == -1 && clientVersion != null && clientVersion.length() > 0) {
            return Float.parseFloat(clientVersion) < VERSION_6_0;
        }
        return false;
    }

    /**
     * Nickname first, then link id, otherwise an empty string; never null.
     */
    public String getNameOrLinkId() {
        if (StringCheckUtils.isNonBlankString(nickname)) {
            return nickname;
        }
        if (StringCheckUtils.isNonBlankString(linkId)) {
            return linkId;
        }
        return "";
    }

    public boolean isVersionBelow61() {
        if (versionState == -1 && clientVersion != null && clientVersion.length() > 0) {
            return Float.parseFloat(clientVersion) < VERSION_6_1;
        }
        return false;
    }

    public boolean isVideoFocusType2() {
        return VideoPresenter.getInstance().getVideoImid() == imid && VideoPresenter.getInstance().getVideoType() == 2L;
    }

    public boolean isVersionBelow8() {
        if (versionState == -1 && clientVersion != null && clientVersion.length() > 0) {
            return Float.parseFloat(clientVersion) < VERSION_8_0;
        }
        return false;
    }

    public boolean isVersionBelow81() {
        if (versionState == -1 && clientVersion != null && clientVersion.length() > 0) {
            return Float.parseFloat(clientVersion) < VERSION_8_1;
        }
        return false;
    }

    public boolean isVersionBelow84() {
        if (versionState == -1 && clientVersion != null && clientVersion.length() > 0) {
            return Float.parseFloat(clientVersion) < VERSION_8_4;
        }
        return false;
    }

    /**
     * Strictly greater, so "9.1" gives false and "9.2" gives true.
     */
    public boolean isVersionAbove91() {
        if (versionState == -1 && clientVersion != null && clientVersion.length() > 0) {
            return Float.parseFloat(clientVersion) > 9.1f;
        }
        return false;
    }

    public boolean isVersionBelow85() {
        if (versionState == -1 && clientVersion != null && clientVersion.length() > 0) {
            return Float.parseFloat(clientVersion) < VERSION_8_5;
        }
        return false;
    }

    public boolean isVersionBelow89() {
        if (versionState == -1 && clientVersion != null && clientVersion.length() > 0) {
            return Float.parseFloat(clientVersion) < VERSION_8_9;
        }
        return false;
    }

    public boolean isVideoFocusType5() {
        return VideoPresenter.getInstance().getVideoImid() == imid && VideoPresenter.getInstance().getVideoType() == 5L;
    }

    /**
     * Excluded members and cisco terminals never wait; the rest wait when anonymous, device type
     * 11, versionState 0 or 1, or pstn.
     */
    public boolean isWaitingToJoin() {
        if (excluded) {
            return false;
        }

        if (isCisco()) {
            return false;
        }

        if (imid == AccountManager2.getInstance().getUserIdValue()) {
            return (isAnonymousUser() || isDeviceTypeEleven() || isVersionZeroOrOne() || isPstn());
        } else {
            // For other members, webim terminals are not counted as waiting on the anonymous or
            // versionState grounds.
            return ((isAnonymousUser() && !isWebim() && !isCisco())
                        || isDeviceTypeEleven()
                        || (isVersionZeroOrOne() && !isWebim())
                        || isPstn()
            );
        }
    }

    @Override
    public @NonNull ConferenceMember clone() {
        try {
            // Object.clone copies fields one by one, so meeting, contact and avatar are shared
            // with the copy rather than duplicated.
            return (ConferenceMember) super.clone();
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }
        // Fallback copy carries only the imid; every other field takes its default.
        return new ConferenceMember(imid);
    }

    /**
     * 按快照排序：先按状态分组，再按各状态下的规则排序
     */
    @Override
    public int compareTo(@NonNull ConferenceMember cm) {
        // Different call-state snapshots are ordered by the mapped status, ascending; for example
        // callState 4 (status 0) sorts ahead of a ringing host with callState 1 (status 6).
        if (snapshotCode != cm.snapshotCode) {
            return snapshotState - cm.snapshotState;
        }

        // Within one call state: 1 sorts by role ascending; 6, 3 and 10001 put the most recent
        // speak, share or mute first; 4 goes on to the tie-breaks below; all others count as
        // equal.
        switch (snapshotCode) {
            case 1:
                return snapshotRole - cm.snapshotRole;
            case 6:
                return Long.compare(cm.snapshotLastSpeak, snapshotLastSpeak);
            case 3:
                return Long.compare(cm.snapshotLastShare, snapshotLastShare);
            case 10001:
                return Long.compare(cm.snapshotLastMute, snapshotLastMute);
            case 4:
                break;
            default:
                return 0;
        }

        // The locked member goes first, unless the other member is the logged-in user, who then
        // goes first; the two tie-breaks after this follow the same pattern.
        if (snapshotLocked != cm.snapshotLocked) {
            return snapshotLocked ? (cm.imid != AccountManager2.getInstance().getUserIdValue() ? -1 : 1) :
                    (imid == AccountManager2.getInstance().getUserIdValue() ? -1 : 1);
        }

        if (snapshotShared != cm.snapshotShared) {
            return snapshotShared ? (cm.imid != AccountManager2.getInstance().getUserIdValue() ? -1 : 1) :
                    (imid == AccountManager2.getInstance().getUserIdValue() ? -1 : 1);
        }

        if (snapshotModerator != cm.snapshotModerator) {
            return snapshotModerator ? (cm.imid != AccountManager2.getInstance().getUserIdValue() ? -1 : 1) :
                    (imid == AccountManager2.getInstance().getUserIdValue() ? -1 : 1);
        }

        // With those flags equal, the logged-in user goes first.
        if (imid == AccountManager2.getInstance().getUserIdValue()) {
            return -1;
        } else if (cm.imid == AccountManager2.getInstance().getUserIdValue()) {
            return 1;
        }
        // Lower volume snapshot first, then lower index snapshot; the index difference is narrowed
        // to int.
        if (cm.snapshotVolume != snapshotVolume) {
            return snapshotVolume - cm.snapshotVolume;
        }
        return (int) (snapshotLastIndex - cm.snapshotLastIndex);
    }

    /**
     * Turns a meeting search hit into a room-style member; terminal type is chosen by the first
     * non-empty field among tv uid, cisco phone, getLyncNum and imid, and otherwise keeps its
     * previous value.
     */
    public void fillFromMeetingItem(@NonNull MeetingItemsJsonEntity meetingItem) {
        if (!TextUtils.isEmpty(meetingItem.getTvUid())) {
            terminalType = "vhtv";
        } else if (!TextUtils.isEmpty(meetingItem.getCiscoPhone())) {
            terminalType = "cisco";
        } else if (!TextUtils.isEmpty(meetingItem.getLyncNum())) {
            terminalType = "pstn";
        } else if (!TextUtils.isEmpty(meetingItem.getImid())) {
            terminalType = "vhbox";
        }

        long id = meetingItem.getId();
        meetingId = String.valueOf(id);
        // Assigned directly rather than through setCallState, so statusChangeTime is not updated.
        callState = 10002;
        synced = true;
        meeting = new MeetingEntity();
        meeting.setDeviceInfoList(meetingItem.getDeviceInfo());
        meeting.setId(id);
        meeting.setSerialNumber(meetingItem.getSerialNumber());
        String title = meetingItem.getTitle();
        String itemAddress = meetingItem.getAddress();
        if (!TextUtils.isEmpty(itemAddress)) {
            // Removes <em> and </em> markup; for example "<em>Room</em> A" with serial number "12"
            // becomes "Room A - 12".
            address = itemAddress.replaceAll("<em>", "").replaceAll("</em>", "");
            String serialNumber = meetingItem.getSerialNumber();
            if (!TextUtils.isEmpty(serialNumber)) {
                address += " - " + serialNumber;
            }
        }
        // Taken after callState is set to 10002, so the snapshot holds code 10002 and status 2.
        snapshotState();
        // The cleaned title becomes both displayName and the meeting name; an empty title leaves
        // displayName unchanged.
        if (!TextUtils.isEmpty(title)) {
            title = title.replaceAll("<em>", "").replaceAll("</em>", "");
            displayName = title;
            meeting.setName(title);
        }
    }

    public boolean isVersionBelow9() {
        if (versionState == -1 && clientVersion != null && clientVersion.length() > 0) {
            return Float.parseFloat(clientVersion) < VERSION_9_0;
        }
        return false;
    }

    /**
     * Ignored while locked; switching a mute mode on (1 or 2) also clears hidden.
     */
    public void setMuteMode(@MuteType int muteMode) {
        if (locked) {
            return;
        }
        this.muteMode = muteMode;

        if (isMuteModeOn()) {
            hidden = false;
        }
    }

    /**
     * Maps call states to sort ranks, a lower rank sorting earlier in compareTo; for example 4
     * maps to 0, 10002 to 2, and any unlisted state to 9.
     */
    public int getStatusCode() {
        switch (getCallState()) {
            case 1:
                return role == ROLE_HOST ? 6 : 1;
            case 2:
                return 4;
            case 3:
                return 8;
            case 4:
                return 0;
            case 6:
                return 7;
            case 100:
                return 6;
            case 101:
                return 3;
            case 10001:
                return 5;
            case 10002:
                return 2;
            default:
                return 9;
        }
    }

    /**
     * An empty argument clears the customized name; otherwise the Base64 text is decoded and its
     * bytes turned into a String with the platform charset.
     */
    public void setEncodedName(@Nullable final String customizedName) {
        Logger2.logCallNotice(TAG, "customizedName" + customizedName);
        if (TextUtils.isEmpty(customizedName)) {
            this.customizedName = null;
            return;
        }
        try {
            setCustomizedName(new String(Base64Util.decode(customizedName)));
        } catch (Exception e) {
            Logger2.logCallError(TAG, "decodeName error", e);
        }
    }

    public boolean isVideoFocusType4() {
        return VideoPresenter.getInstance().getVideoImid() == imid && VideoPresenter.getInstance().getVideoType() == 4L;
    }

    /**
     * && binds tighter than ||, so this is true when meetingId is non-empty and not "0", or when
     * the terminal is cisco, vhbox or vhtv.
     */
    public boolean hasMeetingId() {
        return !TextUtils.isEmpty(meetingId) && !"0".equals(meetingId) || TextUtils.equals(terminalType, "cisco")
                || TextUtils.equals(terminalType, "vhbox") || TextUtils.equals(terminalType, "vhtv");
    }

    /**
     * Setting the same state again keeps the previous change time.
     */
    public void setCallState(int callState) {
        if (callState != this.callState) {
            statusChangeTime = System.currentTimeMillis();
        }
        this.callState = callState;
    }

    /**
     * Leaves imid at 0.
     */
    public ConferenceMember() {
    }

    public static boolean isMuteOrOnly(@MuteType int muteType) {
        return muteType == MUTE_ONLY || muteType == MUTE_LOCKED;
    }

    public static boolean isMuteOnly(@MuteType int muteType) {
        return muteType == MUTE_ONLY;
    }

    /**
     * Two nulls count as the same member; one null never matches; otherwise only imid is compared.
     */
    public static boolean isSameMember(final ConferenceMember me1, final ConferenceMember me2) {
        if (me1 == null && me2 == null) {
            return true;
        }
        if (me1 != null && me2 != null) {
            return me1.imid == me2.imid;
        }
        return false;
    }

    /**
     * Comparator form of compareByHostFirst with idCount fixed.
     */
    public static Comparator<ConferenceMember> createLocalFirstComparator(final long idCount) {
        return (me1, me2) -> compareByHostFirst(idCount, me1, me2);
    }

    /**
     * Comparator form of compareByImidFirst with idCount fixed.
     */
    public static Comparator<ConferenceMember> createIdCountFirst(final long idCount) {
        return (me1, me2) -> compareByImidFirst(idCount, me1, me2);
    }

    public boolean isCisco() {
        return "cisco".equals(terminalType);
    }

    public void setTerminalType(final String terminalType) {
        this.terminalType = terminalType;
    }

    public int getNameFlag() {
        return nameFlag;
    }

    /**
     * mac is counted here together with the phone and mini terminals.
     */
    public boolean isMobileTerminal() {
        return "android".equals(terminalType) || "iphone".equals(terminalType) || "mac".equals(terminalType)
                || "mini".equals(terminalType);
    }

    public void setActive(final boolean flag) {
        this.active = flag;
    }

    public String getDeviceVersion() {
        return deviceVersion;
    }

    public long getLastActiveTime() {
        return lastActiveTime;
    }

    public void setLastActiveTime(final long lastActiveTime) {
        this.lastActiveTime = lastActiveTime;
    }

    public void setInviteStatus(int inviteStatus) {
        this.inviteStatus = inviteStatus;
    }

    public void setMeetingId(String meetingId) {
        this.meetingId = meetingId;
    }

    public boolean isSpeaking() {
        return speaking;
    }

    public void setSharing(boolean sharing) {
        this.sharing = sharing;
    }

    /**
     * Counts states 1 and 100, unlike isMuteStateOn, which counts 1 and 2.
     */
    public boolean isMuteStateStrict() {
        return muteState == 1 || muteState == 100;
    }

    public int getInviteStatus() {
        return inviteStatus;
    }

    public boolean isHangUp() {
        return callState == 4;
    }

    public boolean isSelfShare() {
        return selfShare;
    }

    public void setRole(final int role) {
        this.role = role;
    }

    public String getMeetingId() {
        return meetingId;
    }

    public void setSynced(final boolean sync) {
        synced = sync;
    }

    public boolean isVersionZeroOrOne() {
        return versionState == 1 || versionState == 0;
    }

    public int getRole() {
        return role;
    }

    public boolean isPstn() {
        return "pstn".equals(terminalType);
    }

    public boolean isActive() {
        return active;
    }

    @Nullable
    public String getCustomizedName() {
        return customizedName;
    }

    public boolean isLoginUser() {
        return imid == AccountManager2.getInstance().getUserIdValue();
    }

    public String getRawDisplayName() {
        return displayName;
    }

    public int getPriority() {
        return priority;
    }

    /**
     * 匿名用户的 imid 位于固定号段内
     */
    public boolean isAnonymousUser() {
        return imid >= 4110000000L && imid <= 4119999999L;
    }

    public boolean isSynced() {
        return synced;
    }

    public String getAlternateName() {
        return alternateName;
    }

    public boolean isVhtv() {
        return "vhtv".equals(terminalType);
    }

    public boolean isVideoModeTwo() {
        return videoMode == 2;
    }

    public boolean isWebim() {
        return "webim".equals(terminalType);
    }

    public boolean isMiniTerminal() {
        return "mini".equals(terminalType);
    }

    /**
     * False while the call state is 1, 2 or 100; any other value counts as active.
     */
    public boolean isCallActive() {
        return callState != 1 && callState != 2 && callState != 100;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Visible only when the member is not waiting to join and not hidden.
     */
    public boolean isShown() {
        return !isWaitingToJoin() && !hidden;
    }

    public boolean isDeviceTypeEleven() {
        return deviceType == 11;
    }

    public void resetLastActiveTime() {
        lastActiveTime = 0L;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setShareState(int shareState) {
        this.shareState = shareState;
    }

    public int getCallState() {
        return callState;
    }

    public void setNameFlag(int nameFlag) {
        this.nameFlag = nameFlag;
    }

    public long getStatusChangeTime() {
        return statusChangeTime;
    }

    public boolean isShareActive() {
        return shareState == 1;
    }

    public boolean isMac() {
        return "mac".equals(terminalType);
    }

    public void setDeviceVersion(final String deviceVersion) {
        this.deviceVersion = deviceVersion;
    }

    public boolean isCurrentUser() {
        return imid == AccountManager2.getInstance().getUserIdValue();
    }

    public void setCustomizedName(@Nullable final String customizedName) {
        this.customizedName = customizedName;
    }

    public void setSpeaking(boolean speaking) {
        this.speaking = speaking;
    }

    public int getOrderIndex() {
        return orderIndex;
    }

    public void setDisplayName(final String displayName) {
        this.displayName = displayName;
    }

    public void setAlternateName(String alternateName) {
        this.alternateName = alternateName;
    }

    public int getVideoMode() {
        return videoMode;
    }

    public boolean isAnonymousState() {
        return anonymousState == 1;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Call state 1 for a member who is not host, assistant or observer.
     */
    public boolean isRingingNormal() {
        return callState == 1 && role != ROLE_HOST && role != ROLE_ASSISTANT && role != ROLE_OBSERVER;
    }

    public void setExcluded(boolean excluded) {
        this.excluded = excluded;
    }

    @Override
    public @NonNull String toString() {
        return "imid: " + imid + " lid: " + linkId + " nickname: " + nickname + " moniker: " + moniker + " isShare: " + sharing + " inCallState: " + callState;
    }

    @Nullable
    public MeetingEntity getMeeting() {
        return meeting;
    }

    public boolean hasMeeting() {
        return meeting != null;
    }

    /**
     * Never returns null, unlike getAddress.
     */
    public String getAddr() {
        return address == null ? "" : address;
    }

    /**
     * The logged-in user's value comes from VoiceDaemonService; for everyone else it is the stored
     * flag.
     */
    public boolean isInSystemCall() {
        return isCurrentUser() ? VoiceDaemonService.isInSystemCall() : inSystemCall;
    }

    public void setOrderIndex(int orderIndex) {
        this.orderIndex = orderIndex;
    }

    public int getShareState() {
        return shareState;
    }

    @MuteType
    public int getMuteState() {
        return muteState;
    }

    public void setInSystemCall(boolean inSystemCall) {
        this.inSystemCall = inSystemCall;
    }

    public int getPhoneNumberLength() {
        return NetworkStatusHelper.parseStatus(phoneNumber);
    }

    /**
     * Modes 1 and 2 count as on; 100 does not.
     */
    public boolean isMuteModeOn() {
        return muteMode == 2 || muteMode == 1;
    }

    public void setVideoMode(final int videoMode) {
        this.videoMode = videoMode;
    }

    public boolean isMuteModeStrict() {
        return muteMode == 1 || muteMode == 100;
    }

    public boolean isMuteStateOn() {
        return muteState == 2 || muteState == 1;
    }

    public void setMuteState(@MuteType int muteState) {
        this.muteState = muteState;
    }

    @MuteType
    public int getMuteMode() {
        return muteMode;
    }

    /**
     * True only when none of sharingScreen, locked or moderator is set.
     */
    public boolean isPlainMember() {
        return !sharingScreen && !locked && !moderator;
    }

    /**
     * selfShare becomes true only on the logged-in user's entry; the argument does not affect the
     * result.
     */
    public void updateSelfShare(long id) {
        selfShare = imid == AccountManager2.getInstance().getUserIdValue();
    }

    // ---- The fields and members below are the names the call logic, presenters and views use. ----

    /** 屏幕共享、酷共享、白板在视频区的副本 */
    public boolean isScreenClone;
    public boolean isKuShareClone;
    public boolean isWhiteBoardClone;
    public boolean isScreenSharing;
    public boolean screenPaused;
    public int voiceIconSize;
    public boolean hasVideo;
    public boolean videoStarted;
    public int partyIndex;
    public boolean highlighted;
    public boolean isActive;
    public int activeCount;
    public int activePos;
    public boolean voiceActive;
    public boolean defaultFlag;
    public boolean flagU;
    public boolean tempLeave;
    public long leaveTime;
    public int leaveReason;
    public String leaveInfo;
    /**
     * Starts true; netStatus and channelType start at -1, the other ints at 0.
     */
    public boolean online = true;
    public int statusCode;
    public int roleState;
    public int deviceState;
    public int networkState;
    public int clientState;
    public int netStatus = -1;
    public int rejectReason;
    public int rejectCode;
    public int cameraState;
    public int subState;
    public int pstnState;
    public long inviteTime;
    public boolean cameraChangedByOther;
    public boolean micChangedByOther;
    public boolean contactLoaded;
    public int sortRank;
    public int sortWeight;
    public int personType;
    public int interviewerIndex;
    public int sdkIndex;
    public int channelType = -1;
    public int screenMode;
    /** 通知消息解析出的成员信息 */
    public String name;
    public String lid;
    public String plat;
    public String platform;
    public String phone;
    public String phoneNum;
    public String phoneKeyAlt;
    public String altPhoneKey;
    public String rawPhone;
    public String mobilePhone;
    public String ciscoNumber;
    public int phoneType;
    public String version;
    public String version2;
    public int mediaType;
    public int identityType;
    public String sipAccount;
    public String anonymousName;
    public String notified;
    public String baiduId;
    public long corpId;
    public boolean coAdmin;
    public boolean leader;
    public String extInfo;
    public String extraInfo;
    public String inviteType;
    public String shareType;
    public String shareId;
    public String mediaStatus;
    public String remark;
    public String title;
    public String url;
    public String deviceName;

    public static boolean isSame(final ConferenceMember me1, final ConferenceMember me2) {
        return isSameMember(me1, me2);
    }

    public static Comparator<ConferenceMember> createImidFirstComparator(final long idCount) {
        return createIdCountFirst(idCount);
    }

    /** The member's microphone is muted, by the member or by the host: the rows, menus and mic buttons read it so. */
    public boolean isModerator() {
        return isMuteStateOn();
    }

    /**
     * Neither muted (state 1 or 2) nor locked.
     */
    public boolean isNotMutedOrLocked() {
        return !isMuteStateOn() && !locked;
    }

    public boolean isPinned() {
        return pinned;
    }

    public int getInCallState() {
        return callState;
    }

    public void setInCallState(int callState) {
        setCallState(callState);
    }

    public int getState() {
        return callState;
    }

    public void setState(int callState) {
        setCallState(callState);
    }

    public int getJoinState() {
        return callState;
    }

    public int getConfState() {
        return callState;
    }

    public boolean isCallStateFour() {
        return callState == 4;
    }

    /**
     * Same test as isHangUp and isCallStateFour: call state 4.
     */
    public boolean isJoined() {
        return callState == 4;
    }

    public boolean isNotInCall() {
        return callState != 4;
    }

    public boolean isActiveCall() {
        return isCallActive();
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getRtcState() {
        return status;
    }

    public int getInviteState() {
        return inviteStatus;
    }

    public int getInvitingState() {
        return inviteStatus;
    }

    /** 邀请被取消（离开状态） */
    public boolean isCanceled() {
        return callState == STATE_LEFT;
    }

    public void setInviteTime(long inviteTime) {
        this.inviteTime = inviteTime;
    }

    public int getCameraState() {
        return cameraState;
    }

    public void setCameraState(int cameraState) {
        this.cameraState = cameraState;
    }

    /** 摄像头状态：0 打开，1 不可用，2 关闭 */
    public boolean isCameraMuted() {
        return cameraState == 2;
    }

    public boolean isCameraUnavailable() {
        return cameraState == 1;
    }

    /**
     * True for any camera state other than 0, so both unavailable and closed count.
     */
    public boolean isVideoClosed() {
        return cameraState != 0;
    }

    public boolean isVideoJoined() {
        return hasVideo;
    }

    public void setVideoStarted(boolean videoStarted) {
        this.videoStarted = videoStarted;
    }

    public boolean isCameraChangedByOther() {
        return cameraChangedByOther;
    }

    public boolean isMicChangedByOther() {
        return micChangedByOther;
    }

    public int getMicState() {
        return muteState;
    }

    public void setMicState(int muteState) {
        setMuteState(muteState);
    }

    /**
     * Any non-zero state counts, including 100, while isMuted counts only 1 and 2.
     */
    public boolean isMicMuted() {
        return muteState != MUTE_NONE;
    }

    public boolean isMuted() {
        return isMuteStateOn();
    }

    public boolean isLocalUser() {
        return isCurrentUser();
    }

    public boolean isSelf() {
        return isCurrentUser();
    }

    public boolean isSelfUser() {
        return isCurrentUser();
    }

    public boolean isOwnerMember() {
        return role == ROLE_HOST;
    }

    public boolean isLocalVideoPresenter() {
        return isVideoFocusType1();
    }

    public boolean isLocalVideoMode2() {
        return isVideoFocusType2();
    }

    public boolean isLocalVideoMode3() {
        return isVideoFocusType3();
    }

    public boolean isLocalVideoMode4() {
        return isVideoFocusType4();
    }

    public boolean isLocalVideoMode5() {
        return isVideoFocusType5();
    }

    public String getDisplayNameField() {
        return displayName;
    }

    public String getName() {
        return getDisplayName();
    }

    public String getShowName() {
        return getDisplayName();
    }

    public void setShowName(String displayName) {
        setDisplayName(displayName);
    }

    public String getChineseName() {
        return getDisplayName();
    }

    /**
     * Falls back to the full getDisplayName chain when no alternate name is set.
     */
    public String getEnglishName() {
        return TextUtils.isEmpty(alternateName) ? getDisplayName() : alternateName;
    }

    public String getCustomName() {
        return customizedName;
    }

    public void setCustomName(String customizedName) {
        setCustomizedName(customizedName);
    }

    public String getNickName() {
        return nickname;
    }

    /**
     * null is stored as an empty string, keeping nickname non-null.
     */
    public void setNickName(String nickname) {
        this.nickname = nickname == null ? "" : nickname;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getIdentityType() {
        return identityType;
    }

    public void setIdentityType(int identityType) {
        this.identityType = identityType;
    }

    public int getSubState() {
        return subState;
    }

    public void setSubState(int subState) {
        this.subState = subState;
    }

    public int getRejectCode() {
        return rejectCode;
    }

    public void setRejectCode(int rejectCode) {
        this.rejectCode = rejectCode;
    }

    public int getRejectReason() {
        return rejectReason;
    }

    public int getCreateFailReason() {
        return rejectReason;
    }

    public int getPstnState() {
        return pstnState;
    }

    public long getReceiptId() {
        return imid;
    }

    public int getNetworkStatus() {
        return netStatus;
    }

    public int getNetworkState() {
        return networkState;
    }

    public String getRoomId() {
        return meetingId;
    }

    public void setRoomId(String roomId) {
        setMeetingId(roomId);
    }

    public MeetingEntity getMeetingEntity() {
        return meeting;
    }

    public String getLocation() {
        return getAddr();
    }

    public String getAddress() {
        return address;
    }

    public void fillFromMeeting(@NonNull MeetingItemsJsonEntity meetingItem) {
        fillFromMeetingItem(meetingItem);
    }

    public boolean isSilenced() {
        return silenced;
    }

    public void setSilenced(boolean silenced) {
        this.silenced = silenced;
    }

    /**
     * Inverse of hidden; isShown also reads it.
     */
    public void setDisplayed(boolean displayed) {
        hidden = !displayed;
    }

    public void setLeaveReason(int leaveReason) {
        this.leaveReason = leaveReason;
    }

    public int leaveCode;
    public String leaveDesc;

    public void setLeaveCode(int leaveCode) {
        this.leaveCode = leaveCode;
    }

    public void setLeaveDesc(String leaveDesc) {
        this.leaveDesc = leaveDesc;
    }

    public boolean isTemporary() {
        return tempLeave;
    }

    public void setLeaveTemporary(boolean tempLeave) {
        this.tempLeave = tempLeave;
    }

    public boolean isOnline() {
        return online;
    }

    public void resetSpeakDuration() {
        speakDuration = 0L;
    }

    public void setSpeakDuration(long speakDuration) {
        this.speakDuration = speakDuration;
    }

    /**
     * Stores the value as lastActiveTime; no separate level is kept.
     */
    public void setAudioLevel(long lastActiveTime) {
        setLastActiveTime(lastActiveTime);
    }

    public long getStatusChangeTimeValue() {
        return statusChangeTime;
    }

    /**
     * Needed before sorting so that compareTo sees the current fields.
     */
    public void updateSortKey() {
        snapshotState();
    }

    public boolean isAnonymous() {
        return isAnonymousUser();
    }

    /**
     * Neither an external terminal nor in the anonymous imid range.
     */
    public boolean isImUser() {
        return !isExternalTerminal() && !isAnonymousUser();
    }

    public boolean isExternalUser() {
        return isExternalTerminal();
    }

    public boolean isThirdPartyDevice() {
        return isExternalTerminal();
    }

    /**
     * Three of the five external terminal types; pstn and webim are left out.
     */
    public boolean isHardware() {
        return "vhbox".equals(terminalType) || "vhtv".equals(terminalType) || "cisco".equals(terminalType);
    }

    public boolean isItvDevice() {
        return isVhtv();
    }

    public boolean isMeetingRoom() {
        return hasMeetingId();
    }

    public boolean isPhoneMember() {
        return isPstn();
    }

    public boolean isPstnCall() {
        return isPstn();
    }

    public boolean isPstnCalled() {
        return isPstn();
    }

    /**
     * Any terminal other than pstn, including a null terminal type.
     */
    public boolean isVoipMember() {
        return !isPstn();
    }

    public boolean isAudioOnly() {
        return mediaType == 1;
    }

    public boolean isAudioCall() {
        return isAudioOnly();
    }

    public boolean isMobileClient() {
        return isMobileTerminal();
    }

    /**
     * Matches on platform, ignoring case, not on terminalType.
     */
    public boolean isPadClient() {
        return "pad".equalsIgnoreCase(platform) || "ipad".equalsIgnoreCase(platform);
    }

    public boolean isWebClient() {
        return "web".equalsIgnoreCase(platform) || isWebim();
    }

    public boolean isMobileWebClient() {
        return "mobileweb".equalsIgnoreCase(platform);
    }

    public boolean isCisoClient() {
        return isCisco();
    }

    public boolean isWindowsClient() {
        return "windows".equalsIgnoreCase(platform) || "pc".equalsIgnoreCase(platform);
    }

    public boolean isDesktopClient() {
        // Checks both platform ("windows", "pc", "mac") and the mac terminal type.
        return isWindowsClient() || "mac".equalsIgnoreCase(platform) || isMac();
    }

    public boolean isLowDesktopVersion() {
        return isVersionBelow8();
    }

    public boolean isLowWebVersion() {
        return isVersionBelow8();
    }

    /**
     * Any positive priority counts.
     */
    public boolean isVip() {
        return priority > 0;
    }

    public boolean isSharingTop() {
        return sharing;
    }

    public boolean isTopMember() {
        return activeAndDing;
    }

    /**
     * Marker annotation placed on mute fields, parameters and getters; it carries no members.
     */
    public @interface MuteType {
    }
}
