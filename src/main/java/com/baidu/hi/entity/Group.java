/*
 * Holds one group's profile, settings and per-user state, carried between Android components as a
 * Parcelable and used for display. Integer flags such as isPinned, isMuted or isCertified are read
 * through boolean helpers that test for 1. head and extFun are encoded strings with their own
 * decoding: formatHeadFileName and getHeadParts turn head into a file name or a name/extension
 * pair, and parseExtFunObject decodes extFun into a cached JSON object that isDepartment reads.
 * writeToParcel and the Parcel constructor must list the fields in the same order, and fields
 * absent from both are lost in a round trip.
 */
package com.baidu.hi.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StringCheckUtils;

import java.util.List;

public class Group implements Parcelable {
    /**
     * Values for role; nothing in this class reads role, so callers interpret it.
     */
    public static final int ROLE_MEMBER = 1;
    public static final int ROLE_ADMIN = 2;
    public static final int ROLE_OWNER = 3;

    /**
     * Values for status. isValid treats every value except PENDING and BLOCKED as valid, including
     * 0 and unknown numbers.
     */
    public static final int STATUS_NORMAL = 1;
    public static final int STATUS_PENDING = 2;
    public static final int STATUS_BLOCKED = 3;

    /**
     * Value for isActive, which is a separate field from status even though both use 1 for the
     * normal case.
     */
    public static final int STATUS_ACTIVE = 1;

    public long id;
    public long aliasId;
    public long createTime;
    /**
     * These defaults apply only to the no-argument constructor; the Parcel constructor overwrites
     * each parcelled one. Type 2 is also the value isIdVisible accepts for showing a bare id.
     */
    public int type = 2;
    public String name = "";
    public String remark;
    public String description;
    public long memberUpdateTime;
    public String ownerName;
    public long timestamp;
    public int memberCount;
    public long lastMsgTime;
    public long lastReadTime;
    public long lastModifiedTime;
    public int flag;
    public String head;
    /**
     * maxMsgId, minMsgId, memberIds, extFunObject and activeTime are neither written to nor read
     * from a Parcel, so they return to their defaults after a round trip.
     */
    public long maxMsgId = 0;
    public long minMsgId = 0;
    public int scheme = 1;
    public String inviteCode;
    public List<Long> memberIds;
    public List<GroupMember> members;

    // 申请入群类型，1:直接入群，2:群主审核，3:群管理员审核
    public int joinType;

    // 是否允许群聊邀请朋友(0:不允许，1:允许)
    public int allowInvite = 0;
    // 是否允许群成员互相聊天(0:不允许，1:允许)
    public int allowChat = 1;

    // @全体成员（0:不允许，1:允许)
    public int allowAtAll;
    // 添加好友方式(1:仅允许组织内搜索添加 2:允许通过所有渠道查找到并添加 0:使用系统设置)
    public int verifyType = 2;
    public int sortOrder = 1;
    /**
     * Cache of the decoded extFun, filled by setExtFun or parseExtFunObject; assigning extFun
     * directly leaves this cache stale or null.
     */
    public JSONObject extFunObject;
    /**
     * Defaults to -1 and travels through the Parcel, so a parcelled copy keeps -1 when no count
     * was set.
     */
    public int unreadCount = -1;

    public int isPinned;

    public int isMuted;

    public int isOpen;

    /**
     * 是否隐藏聊天(0:不隐藏，1:隐藏)
     */
    public int isHidden;

    /**
     * 是否接收消息提醒(0:关闭，1:接收)
     */
    public int isVerified;

    public int level;

    /**
     * 是否阅后即焚(0:关闭，1:打开)
     */
    public int isSecret;

    /**
     * 阅后即焚消息过期时间(单位：秒;默认0，代表永久保存)
     */
    public long expireTime;

    /**
     * 聊天状态过期时间
     */
    public long extraTime;

    public int rank;

    /**
     * 是否为认证群(0:未认证，1:认证)
     */
    public int isCertified;

    /**
     * 群状态 1.正常状态 2.审核状态（仅当自己在群中的状态） 3.用户被屏蔽（仅当自己在群中的状态）
     */
    public int status;

    public int role;
    public long updateTime;
    /**
     * 拓展字段，Base64编码的json字符串
     */
    public String extFun;

    // 1是活跃状态，别的全部都是非活跃状态
    public int isActive = STATUS_ACTIVE;
    public long activeTime;

    public Group() {
    }

    /**
     * Falls back from remark to name to the literal --, skipping any value that StringCheckUtils
     * reports as blank.
     */
    public String getDisplayName() {
        if (StringCheckUtils.isNonBlankString(remark)) {
            return remark;
        }

        if (StringCheckUtils.isNonBlankString(name)) {
            return name;
        }

        return "--";
    }

    /**
     * candidate2 is returned without a check, so the result may itself be null or blank.
     */
    public static String firstNonEmpty(String candidate1, String candidate2) {
        if (StringCheckUtils.isNonBlankString(candidate1)) {
            return candidate1;
        }

        return candidate2;
    }

    public String getHeadFileName() {
        return formatHeadFileName(head);
    }

    /**
     * Returns {name, extension}, or null for a blank head. md5;x;png gives {md5, png}, a.png gives
     * {a, png}, and any other form gives {head, jpg}. String.split drops trailing empty parts, so
     * md5;x; has only two parts and falls through to the dot rule.
     */
    public String[] getHeadParts() {
        if (StringCheckUtils.isNonBlankString(head)) {
            String[] headParts = new String[2];
            String[] parts = head.split(";");
            if (parts.length == 3) {
                headParts[0] = parts[0];
                headParts[1] = parts[2];
            } else {
                parts = head.split("\\.");
                if (parts.length == 2) {
                    headParts = parts;
                } else {
                    headParts[0] = head;
                    headParts[1] = "jpg";
                }
            }

            return headParts;
        }

        return null;
    }

    /**
     * Parses head the same way as getHeadParts but joins the result into one name. md5;x;png gives
     * md5.png, a.png stays as it is, a gives a.jpg, a.b.c gives a.b.c.jpg, and a value
     * StringCheckUtils reports as blank gives null.
     */
    public static String formatHeadFileName(String head) {
        // Without this check, ;; would split into no parts on either rule and become ;;.jpg.
        if (";;".equals(head)) {
            return null;
        }

        String headName = head;
        if (StringCheckUtils.isNonBlankString(headName)) {
            // check name whether valid
            String[] parts = headName.split(";");
            if (parts.length == 3) {
                headName = parts[0] + "." + parts[2];
            } else {
                parts = headName.split("\\.");
                if (parts.length != 2) {
                    headName = headName + ".jpg";
                }
            }
        } else {
            headName = null;
        }

        return headName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the Parcel constructor exactly. A new field must be
        // added at the same position in both, or every later value is read into the wrong field.
        dest.writeLong(this.id);
        dest.writeLong(this.aliasId);
        dest.writeLong(this.createTime);
        dest.writeInt(this.type);
        dest.writeString(this.name);
        dest.writeString(this.remark);
        dest.writeString(this.description);
        dest.writeLong(this.memberUpdateTime);
        dest.writeString(this.ownerName);
        dest.writeLong(this.timestamp);
        dest.writeInt(this.memberCount);
        dest.writeLong(this.lastMsgTime);
        dest.writeLong(this.lastReadTime);
        dest.writeLong(this.lastModifiedTime);
        dest.writeInt(this.flag);
        dest.writeString(this.head);
        dest.writeInt(this.scheme);
        dest.writeString(this.inviteCode);
        // members is written with writeTypedList and read back with GroupMember.CREATOR, so
        // GroupMember must stay Parcelable.
        dest.writeTypedList(this.members);
        dest.writeInt(this.joinType);
        dest.writeInt(this.allowInvite);
        dest.writeInt(this.allowChat);
        dest.writeInt(this.allowAtAll);
        dest.writeInt(this.verifyType);
        dest.writeInt(this.isPinned);
        dest.writeInt(this.isMuted);
        dest.writeInt(this.isOpen);
        dest.writeInt(this.isHidden);
        dest.writeInt(this.isVerified);
        dest.writeInt(this.level);
        dest.writeInt(this.isSecret);
        dest.writeLong(this.expireTime);
        dest.writeLong(this.extraTime);
        dest.writeInt(this.rank);
        dest.writeInt(this.isCertified);
        dest.writeInt(this.sortOrder);
        dest.writeInt(this.unreadCount);
        dest.writeInt(this.status);
        dest.writeInt(this.role);
        dest.writeLong(this.updateTime);
        dest.writeString(this.extFun);
        dest.writeInt(this.isActive);
    }

    public boolean isNotifyOn() {
        return isVerified == 1;
    }

    public boolean isSecret() {
        return isSecret == 1;
    }

    public boolean isDepartmentScheme() {
        return scheme == 3;
    }

    /**
     * Reads only the cached extFunObject, not extFun itself. A Group built from a Parcel returns
     * false here until setExtFun or parseExtFunObject decodes extFun.
     */
    public boolean isDepartment() {
        if (TextUtils.isEmpty(extFun)) {
            return false;
        }

        final JSONObject jo = this.extFunObject;// 利用缓存加快速度
        if (jo == null) {
            return false;
        }

        final String type = jo.getString("type");
        // True only when the decoded JSON has type equal to department; a missing or different
        // type gives false.
        return "department".equals(type);
    }

    /** The group id is shown (the rule of GroupInfo and the group vcard): an alias, or a group's own id. */
    public boolean isIdVisible() {
        // With aliasId 0, type 2 and id 5 this gives true, and the same values with type 1 give
        // false; any positive aliasId gives true whatever the type.
        return aliasId > 0 || (type == 2 && id > 0);
    }

    public boolean isCertified() {
        return isCertified == 1;
    }

    public boolean isAllowAtAll() {
        return allowAtAll == 1;
    }

    public boolean isOpen() {
        return isOpen == 1;
    }

    public boolean isActive() {
        return (isActive == STATUS_ACTIVE);
    }

    /** A group the user can send to: not awaiting approval and not blocked. */
    public boolean isValid() {
        return status != STATUS_PENDING && status != STATUS_BLOCKED;
    }

    public boolean isPinned() {
        return isPinned == 1;
    }

    public boolean isMuted() {
        return isMuted == 1;
    }

    public boolean isHidden() {
        return isHidden == 1;
    }

    public final JSONObject parseExtFunObject() {
        try {
            // On an empty extFun it returns null without touching the cache. On bad Base64 or JSON
            // it logs the raw string and returns null, leaving the cache as it was, although
            // setExtFun then stores that null.
            if (!TextUtils.isEmpty(this.extFun)) {
                // also caches the parsed result
                return this.extFunObject = JSON.parseObject(new String(Base64.decode(this.extFun, Base64.DEFAULT)));
            }
        } catch (Throwable e) {
            LogUtil.w("Group", "parse extFun error:" + this.extFun, e);
        }

        return null;
    }

    public void setExtFun(String extFun) {
        // extFun is assigned first because parseExtFunObject reads the field rather than taking an
        // argument.
        this.extFun = extFun;
        this.extFunObject = parseExtFunObject();
    }


    public Group(Parcel in) {
        this.id = in.readLong();
        this.aliasId = in.readLong();
        this.createTime = in.readLong();
        this.type = in.readInt();
        this.name = in.readString();
        this.remark = in.readString();
        this.description = in.readString();
        this.memberUpdateTime = in.readLong();
        this.ownerName = in.readString();
        this.timestamp = in.readLong();
        this.memberCount = in.readInt();
        this.lastMsgTime = in.readLong();
        this.lastReadTime = in.readLong();
        this.lastModifiedTime = in.readLong();
        this.flag = in.readInt();
        this.head = in.readString();
        this.scheme = in.readInt();
        this.inviteCode = in.readString();
        // Read at the same position writeTypedList used; a null list written there comes back as
        // null.
        this.members = in.createTypedArrayList(GroupMember.CREATOR);
        this.joinType = in.readInt();
        this.allowInvite = in.readInt();
        this.allowChat = in.readInt();
        this.allowAtAll = in.readInt();
        this.verifyType = in.readInt();
        this.isPinned = in.readInt();
        this.isMuted = in.readInt();
        this.isOpen = in.readInt();
        this.isHidden = in.readInt();
        this.isVerified = in.readInt();
        this.level = in.readInt();
        this.isSecret = in.readInt();
        this.expireTime = in.readLong();
        this.extraTime = in.readLong();
        this.rank = in.readInt();
        this.isCertified = in.readInt();
        this.sortOrder = in.readInt();
        this.unreadCount = in.readInt();
        this.status = in.readInt();
        this.role = in.readInt();
        this.updateTime = in.readLong();
        this.extFun = in.readString();
        this.isActive = in.readInt();
    }

    /**
     * Rebuilds groups through the Parcel constructor; newArray only allocates the array.
     */
    public static final Creator<Group> CREATOR = new Creator<Group>() {
        @Override
        public Group createFromParcel(Parcel source) {
            return new Group(source);
        }

        @Override
        public Group[] newArray(int size) {
            return new Group[size];
        }
    };

    @Override
    public String toString() {
        // Prints identity and display fields only; members, settings and extFun are left out.
        return "id->" + this.id
                + " type->" + this.type
                + " aliasId->" + this.aliasId
                + " name->" + this.name
                + " remark->" + this.remark
                + " head->" + this.head
                + " timestamp->" + this.timestamp
                + " scheme->" + this.scheme;
    }
    public String getName() {
        return name;
    }

    // head holds the avatar's md5 key ("md5;...;ext" or "md5.ext", see getHeadParts)
    public String getHeadMd5() {
        return head;
    }
}
