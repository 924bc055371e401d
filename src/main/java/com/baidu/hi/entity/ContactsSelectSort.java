/*
 * Models one entry of a sortable contact picker. It extends SelectableEntity, which supplies the
 * display name, the uid accessors and the selection state. The type field, coded by the TYPE_
 * constants, decides which predicates such as isGroup, isDepartmentLike or isMeetingType answer
 * true, while separate flags mark header, footer, enabled and pinned rows. Entries cross process
 * boundaries as a Parcel: writeToParcel and the Parcel constructor walk the same fixed field
 * sequence, and friendId and teamId are each preceded by a presence byte. getUid and setUid map
 * the inherited uid onto friendId.
 */
package com.baidu.hi.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.baidu.hi.nonparticipants.MultiSelectSortUtils;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.voice.callrequest.ContactsWithMeeting;

public class ContactsSelectSort extends SelectableEntity implements Parcelable {
    public long friendId;
    public String baiduId;// 用户百度id
    public String headMd5;
    public String nickname;
    public int type; // 类型 1.好友，2.团队，3.群，4单位'5部门'6子部门 7.部门成员 8.会议
    public static final int TYPE_CONTACT = 1;//好友
    public static final int TYPE_TEAM = 2; // 团队
    public static final int TYPE_GROUP = 3;//群
    public static final int TYPE_ORGANIZATION = 4;// 单位
    public static final int TYPE_DEPARTMENT = 5;//部门
    public static final int TYPE_SUBDEPARTMENT = 6;// 子部门
    public static final int TYPE_MEMBER = 7; // 部门成员
    public static final int TYPE_MEETING = 8;//会议
    public static final int TYPE_ROBOT = 9;// 机器人
    public static final int TYPE_OTHER = 10;//其他
    public long contactId; // 临时联系人id
    @MultiSelectSortUtils.IdentityType
    public int identityType = 0;
    public String sortKey;
    public String initials;
    public String teamName;
    // 该item是否为Header/Footer
    public boolean isHeaderItem;
    public boolean isFooterItem;
    public int sortIndex;
    // 该item是否可以被勾选
    public boolean isEnabled = true;
    /**
     * Not written to the Parcel, so an entry rebuilt from one is never pinned.
     */
    public boolean isPinned = false;
    public String avatarUrl;
    public String remark;
    public long teamId;

    // 会议联系人信息
    public ContactsWithMeeting meetingContact;

    public boolean isHeaderItem() {
        return isHeaderItem;
    }

    public boolean isFooterItem() {
        return isFooterItem;
    }

    public boolean isMeetingType() {
        return type == TYPE_MEETING;
    }

    public void setBaiduId(final String baiduId) {
        this.baiduId = baiduId;
    }

    public void setReadyForTodo(final boolean ist) {
        this.isReadyForTodo = ist;
    }

    public boolean isReadyForTodo;

    /**
     * Returns "" rather than null when headMd5 is null or empty. Otherwise it returns the
     * directory FrescoImageLoader gives for type 4 with headMd5 appended as the file name.
     */
    @NonNull
    public String getAvatarPath() {
        if (TextUtils.isEmpty(headMd5)) {
            return "";
        }
        return FrescoImageLoader.getInstance().getDirForType(4) + headMd5;
    }

    /**
     * friendId is not set here and stays 0; this entry is keyed by contactId instead.
     */
    public ContactsSelectSort(final long contactId, final int type, final String displayName, final String headMd5) {
        this.type = type;
        this.contactId = contactId;
        this.headMd5 = headMd5;
        this.displayName = displayName;
    }

    public ContactsSelectSort(){
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them. A presence byte of 0
     * restores friendId or teamId as 0 without reading a long. For example, friendId 0 takes one
     * byte, while friendId 42 takes the flag byte 1 followed by the long 42.
     */
    public ContactsSelectSort(final Parcel in) {
        if (in.readByte() == 0) {
            friendId = 0;
        } else {
            friendId = in.readLong();
        }
        if (in.readByte() == 0) {
            teamId = 0;
        } else {
            teamId = in.readLong();
        }

        displayName = in.readString();
        baiduId = in.readString();
        headMd5 = in.readString();
        nickname = in.readString();

        type = in.readInt();

        contactId = in.readLong();
        identityType = in.readInt();
        sortKey = in.readString();
        // Selection state goes through the inherited setters because those fields belong to
        // SelectableEntity.
        setSelected(in.readByte() != 0);
        setSelectable(in.readByte() != 0);
        isFixed = in.readByte() != 0;
        isReadyForTodo = in.readByte() != 0;

        initials = in.readString();
        teamName = in.readString();
        isHeaderItem = in.readByte() != 0;
        isFooterItem = in.readByte() != 0;
        sortIndex = in.readInt();
        isEnabled = in.readByte() != 0;
        avatarUrl = in.readString();
        remark = in.readString();

        // The ContactsWithMeeting class loader is needed to rebuild the nested parcelable. A null
        // meetingContact written by writeParcelable reads back as null.
        meetingContact = in.readParcelable(ContactsWithMeeting.class.getClassLoader());
        // corpId comes last in both methods, so new fields should be appended after it in both
        // places.
        corpId = in.readLong();
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Zero is treated as absent, which saves the eight bytes of the long. Any nonzero id, such
        // as a teamId of -1, still takes the flag-plus-long form.
        if (friendId == 0) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(friendId);
        }

        if (teamId == 0) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(teamId);
        }

        dest.writeString(displayName);
        dest.writeString(baiduId);
        dest.writeString(headMd5);
        dest.writeString(nickname);
        dest.writeInt(type);
        dest.writeLong(contactId);
        dest.writeInt(identityType);
        dest.writeString(sortKey);

        // Booleans are written as single bytes, 1 or 0, and the constructor reads them back as
        // true for any nonzero byte.
        dest.writeByte((byte) (isSelected() ? 1 : 0));
        dest.writeByte((byte) (isSelectable() ? 1 : 0));
        dest.writeByte((byte) (isFixed ? 1 : 0));
        dest.writeByte((byte) (isReadyForTodo ? 1 : 0));

        dest.writeString(initials);
        dest.writeString(teamName);
        dest.writeByte((byte) (isHeaderItem() ? 1 : 0));
        dest.writeByte((byte) (isFooterItem ? 1 : 0));
        dest.writeInt(sortIndex);
        dest.writeByte((byte) (isEnabled ? 1 : 0));
        dest.writeString(avatarUrl);
        dest.writeString(remark);

        dest.writeParcelable(meetingContact, flags);
        dest.writeLong(corpId);
    }

    public static final Parcelable.Creator<ContactsSelectSort> CREATOR
            = new Parcelable.Creator<ContactsSelectSort>() {
        @Override
        public ContactsSelectSort createFromParcel(final Parcel in) {
            return new ContactsSelectSort(in);
        }

        @Override
        public ContactsSelectSort[] newArray(final int size) {
            return new ContactsSelectSort[size];
        }
    };

    /**
     * Covers types 6 and 7 only, while isDepartmentLike also includes type 5.
     */
    public boolean isMemberOrSubgroup() {
        return type == TYPE_SUBDEPARTMENT || type == TYPE_MEMBER;
    }

    public boolean isDepartmentLike() {
        return (type == TYPE_DEPARTMENT || type == TYPE_SUBDEPARTMENT || type == TYPE_MEMBER);
    }

    public boolean isReadyForTodo() {
        return this.isReadyForTodo;
    }

    public void setEnabled(final boolean enabled) {
        this.isEnabled = enabled;
    }

    public long getFriendId() {
        return friendId;
    }

    public void setFriendId(final long number) {
        this.friendId = number;
    }

    public String getNickname() {
        return nickname;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public void setNickname(final String nickname) {
        this.nickname = nickname;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setSortIndex(final int sortIndex) {
        this.sortIndex = sortIndex;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setTeamName(final String teamName) {
        this.teamName = teamName;
    }

    public String getInitials() {
        return initials;
    }

    public void setInitials(final String initials) {
        this.initials = initials;
    }

    public void setHeaderItem(final boolean headerItem) {
        this.isHeaderItem = headerItem;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getRemark() {
        return remark;
    }

    public String getHeadMd5() {
        return headMd5;
    }

    /**
     * The inherited uid is friendId, so getUid and setUid work on the same field as getFriendId
     * and setFriendId.
     */
    @Override
    public long getUid() {
        return getFriendId();
    }

    public int getIdentityTypeValue() {
        return identityType;
    }

    public void setFooterItem(final boolean footerItem) {
        this.isFooterItem = footerItem;
    }

    public void setIdentityType(@MultiSelectSortUtils.IdentityType final int identityType) {
        this.identityType = identityType;
    }

    public void setAvatarUrl(final String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setRemark(final String remark) {
        this.remark = remark;
    }

    public String getSortKey() {
        return sortKey;
    }

    public void setSortKey(final String sortKey) {
        this.sortKey = sortKey;
    }

    public void setHeadMd5(final String headMd5) {
        this.headMd5 = headMd5;
    }

    @Override
    public void setUid(final long uid) {
        setFriendId(uid);
    }

    public long getContactId() {
        return contactId;
    }

    public void setContactId(final long contactId) {
        this.contactId = contactId;
    }

    /**
     * Gives plain access to type under another name; values follow the TYPE_ constants.
     */
    public int getType2() {
        return type;
    }

    public String getBaiduId() {
        return baiduId;
    }

    public void setType2(final int type) {
        this.type = type;
    }

    @Override
    @NonNull
    public String toString() {
        return "friendId=" + friendId
                + ",teamId=" + teamId
                + ",displayName=" + displayName
                + ",baiduId=" + baiduId
                + ",headMd5=" + headMd5
                + ",isFiexd=" + isFixed
                + ",isSelected=" + isSelected()
                + ",isSelectable=" + isSelectable()
                + ",isreadyForTOdo=" + isReadyForTodo;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    /**
     * The team the entry is listed under (-1: none).
     */
    public void setTeamId(final long teamId) {
        this.teamId = teamId;
    }

    /**
     * Teams (2) and groups (3) both count here, while isGroup below matches groups alone.
     */
    public boolean isTeamOrGroup() {
        return type == TYPE_TEAM || type == TYPE_GROUP;
    }
    // The id, name, letter and type accessors under the names the pickers call them by.

    // the index letter the contact is sorted under

    public boolean isGroup() {
        return type == TYPE_GROUP;
    }

    /** The corp of an organization entry (type 4). */
    public long corpId;

    public void setCorpId(final long corpId) {
        this.corpId = corpId;
    }

    /** A phone number entry of the phone pickers (type 5 typed number, 6 hi phone book, 7 local phone book; no friend id). */
    public boolean isPhoneContact() {
        // Codes 5, 6 and 7 equal TYPE_DEPARTMENT, TYPE_SUBDEPARTMENT and TYPE_MEMBER, so
        // isPhoneContact and isDepartmentLike match the same set of types.
        return type == 5 || isLocalContact();
    }

    /** An entry from a phone book (6 hi phone book, 7 the device's). */
    public boolean isLocalContact() {
        return type == 6 || type == 7;
    }

    public boolean isDepartment() {
        return type == TYPE_DEPARTMENT;
    }

}
