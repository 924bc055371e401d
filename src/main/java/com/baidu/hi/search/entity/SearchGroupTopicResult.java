/*
 * Holds one group search hit (identity, picture, description, size, type, match details, state and
 * creation time) that can be passed between Android components as a Parcelable. writeToParcel and
 * the Parcel constructor move the same fourteen fields in the same order, and that shared order is
 * the only link between them. An empty constructor plus getters and setters let an instance be
 * built by hand.
 */
package com.baidu.hi.search.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.hi.BaseEntity;

public class SearchGroupTopicResult extends BaseEntity implements Parcelable {
    /**
     * 群组id
     */
    private long gid;
    private String aliasId;
    /**
     * 群组名
     */
    private String name;

    /**
     * 群组头像url
     */
    private String picUrl;
    /**
     * 群组头像 md5
     */
    private String picMD5;
    /**
     * 群组描述
     */
    private String desc;
    /**
     * 群组规模
     */
    private String memberNum;
    /**
     * 群组类型
     */
    private int type;

    /**
     * 匹配到的成员的名字
     */
    private String matchMember;
    /**
     * 匹配级别
     */
    private int matchLevel;
    /**
     * 匹配时的成员index
     */
    private String matchIndex;
    /**
     * 匹配状态
     */
    private int disabled;
    /**
     * 创建时间
     */
    private long cTime;
    /**
     * 群标签名称
     */
    private String groupTag;

    /**
     * Leaves every field at its default: zero for numbers, null for strings.
     */
    public SearchGroupTopicResult() {}

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor field for
        // field. Adding, removing or moving a field on one side only shifts every later value; for
        // example, swapping type and matchLevel here would make the reader store matchLevel in
        // type.
        dest.writeLong(gid);
        // writeString accepts null, so unset text fields come back as null after the round trip.
        dest.writeString(aliasId);
        dest.writeString(name);
        dest.writeString(picUrl);
        dest.writeString(picMD5);
        dest.writeString(desc);
        dest.writeString(memberNum);
        dest.writeInt(type);
        dest.writeString(matchMember);
        dest.writeInt(matchLevel);
        dest.writeString(matchIndex);
        dest.writeInt(disabled);
        dest.writeLong(cTime);
        dest.writeString(groupTag);
    }


    /**
     * Android looks up this public static field named CREATOR to rebuild instances and typed
     * arrays from a Parcel.
     */
    public static final Creator<SearchGroupTopicResult> CREATOR = new Creator<SearchGroupTopicResult>() {
        @Override
        public SearchGroupTopicResult createFromParcel(Parcel in) {
            return new SearchGroupTopicResult(in);
        }

        @Override
        public SearchGroupTopicResult[] newArray(int size) {
            // Returns an array whose slots are all null.
            return new SearchGroupTopicResult[size];
        }
    };

    public SearchGroupTopicResult(Parcel in) {
        // Reads in exactly the order that writeToParcel writes.
        gid = in.readLong();
        aliasId = in.readString();
        name = in.readString();
        picUrl = in.readString();
        picMD5 = in.readString();
        desc = in.readString();
        memberNum = in.readString();
        type = in.readInt();
        matchMember = in.readString();
        matchLevel = in.readInt();
        matchIndex = in.readString();
        disabled = in.readInt();
        cTime = in.readLong();
        groupTag = in.readString();


    }

    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor.
        return 0;
    }

    public String getAliasId() {
        return aliasId;
    }

    public String getDesc() {
        return desc;
    }

    public int getDisabled() {
        return disabled;
    }

    public long getGid() {
        return gid;
    }

    public String getGroupTag() {
        return groupTag;
    }

    public String getMatchIndex() {
        return matchIndex;
    }

    public int getMatchLevel() {
        return matchLevel;
    }

    public String getMatchMember() {
        return matchMember;
    }

    public String getMemberNum() {
        return memberNum;
    }

    public String getName() {
        return name;
    }

    public String getPicMD5() {
        return picMD5;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public int getType() {
        return type;
    }

    public long getcTime() {
        return cTime;
    }

    public void setAliasId(String aliasId) {
        this.aliasId = aliasId;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDisabled(int disabled) {
        this.disabled = disabled;
    }

    public void setGid(long gid) {
        this.gid = gid;
    }

    public void setGroupTag(String groupTag) {
        this.groupTag = groupTag;
    }

    public void setMatchIndex(String matchIndex) {
        this.matchIndex = matchIndex;
    }

    public void setMatchLevel(int matchLevel) {
        this.matchLevel = matchLevel;
    }

    public void setMatchMember(String matchMember) {
        this.matchMember = matchMember;
    }

    public void setMemberNum(String memberNum) {
        this.memberNum = memberNum;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPicMD5(String picMD5) {
        this.picMD5 = picMD5;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setcTime(long cTime) {
        this.cTime = cTime;
    }
}
