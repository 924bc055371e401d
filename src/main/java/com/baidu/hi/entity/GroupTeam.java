/*
 * A team record holding its id, name, status, creation time and the list of groups that belong to
 * it, passed between components as a Parcelable. The groups travel as a typed list built with
 * Group.CREATOR. The write and read order (id, name, status, timestamp, groups) must stay the same
 * in both places.
 */
package com.baidu.hi.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 团队实体
 */

public class GroupTeam implements Parcelable {
    public static final Creator<GroupTeam> CREATOR = new Creator<GroupTeam>() {
        @Override
        public GroupTeam createFromParcel(Parcel in) {
            return new GroupTeam(in);
        }

        @Override
        public GroupTeam[] newArray(int size) {
            return new GroupTeam[size];
        }
    };

    /**
     * 团队Id
     */
    public int teamId;

    /**
     * 团队名称
     */
    public String teamName;

    /**
     * 创建时间戳
     */
    public long createTimestamp;

    /**
     * 团队状态
     */
    public int status;

    /**
     * 团队下的群
     */
    public List<Group> groups;

    public List<Group> getGroups() {
        return groups;
    }

    public int getTeamId() {
        return teamId;
    }

    public String getTeamName() {
        return teamName;
    }

    public int getStatus() {
        return status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.teamId);
        dest.writeString(this.teamName);
        dest.writeInt(this.status);
        dest.writeLong(this.createTimestamp);
        // Android writes a null list as a negative length, and createTypedArrayList then returns
        // null, so a null groups list round-trips as null.
        dest.writeTypedList(groups);
    }

    public GroupTeam() {

    }

    public GroupTeam(Parcel in) {
        this.teamId = in.readInt();
        this.teamName = in.readString();
        this.status = in.readInt();
        this.createTimestamp = in.readLong();
        // Each group is rebuilt through Group.CREATOR, which must read exactly what Group writes.
        this.groups = in.createTypedArrayList(Group.CREATOR);
    }

    public void setGroups(List<Group> groups) {
        this.groups = groups;
    }

    public void setTeamId(int teamId) {
        this.teamId = teamId;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    /**
     * This is the only getter for createTimestamp.
     */
    public long getTimestamp() {
        return createTimestamp;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setCreateTimestamp(long createTimestamp) {
        this.createTimestamp = createTimestamp;
    }

    @Override
    public String toString() {
        // Includes id, name and creation time only; status and groups are left out.
        return "id->" + getTeamId() + ", " + "name->" + getTeamName() + ", " + "createTimestamp->" + getTimestamp();
    }
}
