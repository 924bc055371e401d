/*
 * Describes one participant of a call record, and memberType fixes how the participant is grouped
 * and drawn. The constructor chosen sets the type: the Friend and imid-based ones give
 * TYPE_DEFAULT, (name, deviceId) gives TYPE_PHONE, and a lone name gives TYPE_ANONYMOUS. The other
 * constructors take the type from the caller. Afterwards the is* predicates read memberType to
 * group members, as in isHibox and isRemote.
 */
package com.baidu.hi.voice.record.list;

import android.text.TextUtils;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import com.baidu.hi.entity.Friend;

import account2.AccountManager2;

public class Member {

    public static final int TYPE_DEFAULT = 0x0;

    public static final int TYPE_PHONE = 0x1;

    public static final int TYPE_HIBOX = 0x2;

    public static final int TYPE_TRANSFER = 0x3;

    public static final int TYPE_MEETING = 0x4;

    public static final int TYPE_ANONYMOUS = 0x5;
    public static final int TYPE_WEB = 0x6;

    /**
     * Final and set by every constructor, though any of them may be handed null.
     */
    public final String displayName;

    @Member.MemberType
    public final int memberType;
    /**
     * For TYPE_PHONE members this holds the number that the record list trims to its last four
     * digits for the avatar.
     */
    public String deviceId;
    public String roomIdXp;

    /**
     * Stays 0 for constructors that take no imid, so those members match isSelf only if the
     * current user id is 0.
     */
    public long imid;
    public String innerId;

    public Member(@NonNull Friend friend) {
        memberType = TYPE_DEFAULT;
        imid = friend.getImid();
        // innerId is taken from the friend's head md5 here, not from a separate id.
        innerId = friend.headMd5;
        displayName = friend.getShowName();
        deviceId = friend.getMobile();
    }

    public Member(long imid, String innerId, String displayName, String deviceId) {
        memberType = TYPE_DEFAULT;
        this.imid = imid;
        this.innerId = innerId;
        this.displayName = displayName;
        this.deviceId = deviceId;
    }

    /**
     * Leaves innerId and deviceId null, unlike the constructors below that set deviceId to "".
     */
    public Member(long imid, String displayName, String roomIdXp) {
        memberType = TYPE_DEFAULT;
        this.imid = imid;
        this.displayName = displayName;
        this.roomIdXp = roomIdXp;
    }

    public Member(String displayName, String deviceId) {
        memberType = TYPE_PHONE;
        this.displayName = displayName;
        this.deviceId = deviceId;
    }

    /**
     * The type parameter carries no MemberType annotation, so lint accepts any int here.
     */
    public Member(String displayName, String deviceId, int memberType) {
        this.memberType = memberType;
        this.displayName = displayName;
        this.deviceId = deviceId;
    }
    
    /**
     * deviceId is set to "" rather than null, so avatar code can read it without a null check.
     */
    public Member(String displayName) {
        this.memberType = TYPE_ANONYMOUS;
        this.displayName = displayName;
        this.deviceId = "";
    }

    public Member(String displayName, @MemberType int memberType) {
        this.memberType = memberType;
        this.displayName = displayName;
        this.deviceId = "";
    }

    public String getInnerId() {
        return innerId;
    }

    public long getImid() {
        return imid;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    @Member.MemberType
    public int getMemberType() {
        return memberType;
    }
    
    public boolean isWeb() {
        return memberType == TYPE_WEB;
    }

    /**
     * Compares imid with the logged-in user id from AccountManager2 on every call.
     */
    public boolean isSelf() {
        return getImid() == AccountManager2.getInstance().getUserIdValue();
    }

    public boolean hasRoomIdXp() {
        return !TextUtils.isEmpty(roomIdXp);
    }

    public boolean isNormal() {
        return (memberType == Member.TYPE_DEFAULT);
    }

    /**
     * Treats TYPE_HIBOX and TYPE_TRANSFER as one group.
     */
    public boolean isHibox() {
        return memberType == Member.TYPE_HIBOX || memberType == Member.TYPE_TRANSFER;
    }

    /**
     * Phone and both Hibox types count as remote. DEFAULT, MEETING, ANONYMOUS and WEB do not.
     */
    public boolean isRemote() {
        return memberType == Member.TYPE_PHONE || memberType == Member.TYPE_HIBOX || memberType == Member.TYPE_TRANSFER;
    }

    public boolean isAnonymousMember() {
        return memberType == TYPE_ANONYMOUS;
    }

    @IntDef({TYPE_DEFAULT, TYPE_PHONE, TYPE_HIBOX, TYPE_TRANSFER, TYPE_MEETING, TYPE_ANONYMOUS, TYPE_WEB})
    public @interface MemberType {
    }
}
