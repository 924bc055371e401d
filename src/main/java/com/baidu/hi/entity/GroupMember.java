/*
 * A group member record that can be passed between Android components as a Parcelable, along with
 * the logic that groups members by the first letter of their name's pinyin and orders them.
 * assignSortKeys fills sortKey from getDisplayName, which tries the remark, then the nickname,
 * then the contact's chat name. compareMembers, wrapped by SortComparator, orders members by that
 * key, so keys must be assigned before sorting. writeToParcel and the Parcel constructor must list
 * fields in the same order. nickname and contact are not parceled, so a member rebuilt from a
 * parcel has both null.
 */
package com.baidu.hi.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.baidu.hi.utils.CharacterParser;
import com.baidu.hi.utils.StringCheckUtils;

import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class GroupMember implements Parcelable {
    /**
     * Starts as TYPE_NORMAL. isOwner and isManager test it against TYPE_OWNER and TYPE_MANAGER.
     */
    public int memberType = TYPE_NORMAL;
    public static final int TYPE_OWNER = 1;
    public static final int TYPE_MANAGER = 2;

    public static final int TYPE_NORMAL = 0;
    public static final Creator<GroupMember> CREATOR = new Creator<GroupMember>() {
        @Override
        public GroupMember createFromParcel(Parcel in) {
            return new GroupMember(in);
        }

        @Override
        public GroupMember[] newArray(int size) {
            return new GroupMember[size];
        }
    };
    /**
     * One shared parser instance, used by assignSortKeys for every member it converts.
     */
    public static final CharacterParser pinyinHelper = CharacterParser.getInstance();
    /**
     * assignSortKeys only ever stores one uppercase letter A–Z or "#". The "@" rule in
     * compareMembers applies only to keys assigned directly.
     */
    public String sortKey;
    public long groupId;
    public long uid;
    public long chatId;
    public String avatar;
    public String remark;
    public String nickname;
    public long joinTime;
    public int rank;
    public int level;
    public long createTime;
    public int flag = 0;
    /**
     * The last fallback source for getDisplayName and one of the three fields equals compares. It
     * is not written to the parcel.
     */
    public Friend contact;

    /**
     * Sort order: null members first, then null sort keys. A key of "@" comes before all others
     * and "#" after all others; other keys compare as strings. Two "@" members put the higher rank
     * first, and equal ranks compare equal.
     */
    public static int compareMembers(GroupMember obj1, GroupMember obj2) {
        if (obj1 == null && obj2 != null) {
            return -1;
        } else if (obj1 != null && obj2 == null) {
            return 1;
        } else if (obj1 == null) {
            return 0;
        }
        if (obj1.getSortKey() == null && obj2.getSortKey() != null) {
            return -1;
        } else if (obj1.getSortKey() != null && obj2.getSortKey() == null) {
            return 1;
        } else if (obj1.getSortKey() == null && obj2.getSortKey() == null) {
            return 0;
        }
        if (obj1.getSortKey().equals("@") && !obj2.getSortKey().equals("@")) {
            return -1;
        } else if (obj1.getSortKey().equals("#") && !obj2.getSortKey().equals("#")) {
            return 1;
        } else if (!obj1.getSortKey().equals("@") && obj2.getSortKey().equals("@")) {
            return 1;
        } else if (!obj1.getSortKey().equals("#") && obj2.getSortKey().equals("#")) {
            return -1;
        } else if (obj1.getSortKey().equals("@") && obj2.getSortKey().equals("@")) {
            if (obj1.getRank() > obj2.getRank()) {
                return -1;
            } else if (obj1.getRank() < obj2.getRank()) {
                return 1;
            } else {
                return 0;
            }
        } else {
            // Both keys are ordinary letters or both are "#". For example, "B" against "D" gives a
            // negative value, so B sorts first, and two "#" members compare equal.
            return obj1.getSortKey().compareTo(obj2.getSortKey());
        }
    }

    /**
     * Overwrites sortKey in place on every element. A null element throws NullPointerException
     * when its display name is read. An empty list does nothing.
     */
    public static void assignSortKeys(@NonNull final List<GroupMember> datas) {
        final int size = datas.size();
        for (int index = 0; index < size; index++) {
            GroupMember data = datas.get(index);
            String name = data.getDisplayName();
            if (TextUtils.isEmpty(name)) {
                data.sortKey = "#";
                continue;
            }
            String pinyin = pinyinHelper.toPinyin(name);
            if (TextUtils.isEmpty(pinyin)) {
                data.sortKey = "#";
                continue;
            }

            // Uppercases the first pinyin character. For example, pinyin "zhang" gives "Z", while
            // pinyin starting with a digit such as "3d" gives "3", which fails the A–Z match and
            // becomes "#".
            String sortKey = pinyin.substring(0, 1).toUpperCase(Locale.getDefault());
            if (sortKey.matches("[A-Z]")) {
                data.sortKey = sortKey;
            } else {
                data.sortKey = "#";
            }
        }
    }

    /**
     * Checks the remark first, then the nickname, each with its own blank check. If neither is
     * used it asks the contact for its chat name, and it returns null when contact is null.
     */
    public String getDisplayName() {
        if (StringCheckUtils.isNonBlankString(remark)) {
            return remark;
        }
        if (StringCheckUtils.isNotBlank(nickname)) {
            return nickname;
        }
        return contact != null ? contact.getNameForChat() : null;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        GroupMember other = (GroupMember) obj;
        // Identity is uid, chatId and contact only, so two members that differ only in groupId,
        // remark, rank or sortKey are equal.
        return uid == other.uid && chatId == other.chatId
                && (contact == null ? other.contact == null : contact.equals(other.contact));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here (groupId, uid, chatId, avatar, remark, memberType, joinTime, rank,
        // sortKey, level, createTime, flag) must match the constructor reads exactly, or later
        // fields get the wrong values.
        dest.writeLong(groupId);
        dest.writeLong(uid);
        dest.writeLong(chatId);
        dest.writeString(avatar);
        dest.writeString(remark);
        dest.writeInt(memberType);
        dest.writeLong(joinTime);
        dest.writeInt(rank);
        dest.writeString(sortKey);
        dest.writeInt(level);
        dest.writeLong(createTime);
        dest.writeInt(flag);
    }

    public GroupMember(Parcel in) {
        groupId = in.readLong();
        uid = in.readLong();
        chatId = in.readLong();
        avatar = in.readString();
        remark = in.readString();
        memberType = in.readInt();
        joinTime = in.readLong();
        rank = in.readInt();
        sortKey = in.readString();
        level = in.readInt();
        createTime = in.readLong();
        flag = in.readInt();
    }

    /**
     * Leaves memberType as TYPE_NORMAL and flag as 0; every other field keeps its Java default.
     */
    public GroupMember() {

    }

    public String getSortKey() {
        return sortKey;
    }

    public int getRank() {
        return rank;
    }

    public boolean isOwner() {
        return memberType == TYPE_OWNER;
    }

    public boolean isManager() {
        return memberType == TYPE_MANAGER;
    }

    /**
     * Delegates to compareMembers, so null members and null keys sort first. Use it only after
     * assignSortKeys has run.
     */
    public static class SortComparator implements Comparator<GroupMember> {
        @Override
        public int compare(GroupMember obj1, GroupMember obj2) {
            return GroupMember.compareMembers(obj1, obj2);
        }
    }
}
