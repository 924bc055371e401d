/*
 * A Parcelable holder for one member entry with uid, name, avatar md5 and join time. It can be
 * passed between Android components and sorted by join time through compareTo.
 */
package com.baidu.hi.entity;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.baidu.hi.ArHolderA;
import com.baidu.hi.utils.Utils;

public class F2FMembersEntity
        extends ArHolderA implements Parcelable, Comparable<F2FMembersEntity> {
    /**
     * Rebuilds instances through the Parcel constructor, which reads the fields in the same order
     * writeToParcel writes them.
     */
    public static final Creator<F2FMembersEntity> CREATOR = new Creator<F2FMembersEntity>() {
        @Override
        public F2FMembersEntity createFromParcel(final Parcel source) {
            return new F2FMembersEntity(source);
        }

        @Override
        public F2FMembersEntity[] newArray(final int size) {
            return new F2FMembersEntity[size];
        }
    };
    private long uid;
    private String username;
    private String avatarMd5;
    private long joinTime;

    public F2FMembersEntity() {

    }

    public F2FMembersEntity(final Parcel source) {
        readFromParcel(source);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // The write order is uid, username, avatarMd5, joinTime; readFromParcel must read the same
        // sequence, or values shift into the wrong fields.
        dest.writeLong(uid);
        dest.writeString(username);
        dest.writeString(avatarMd5);
        dest.writeLong(joinTime);
    }

    private void readFromParcel(final Parcel source) {
        uid = source.readLong();
        username = source.readString();
        avatarMd5 = source.readString();
        joinTime = source.readLong();
    }

    public String getAvatarMd5() {
        return avatarMd5;
    }

    public long getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    @Override
    public int compareTo(@NonNull final F2FMembersEntity another) {
        // Compares only join times via Utils.compareLongs, so two members with equal joinTime
        // compare as equal even when their uids differ; sorting a list of members orders it by
        // joinTime.
        return Utils.compareLongs(this.getJoinTime(), another.getJoinTime());
    }

    private long getJoinTime() {
        return joinTime;
    }

    public void setAvatarMd5(final String avatarMd5) {
        this.avatarMd5 = avatarMd5;
    }

    public void setJoinTime(final long joinTime) {
        this.joinTime = joinTime;
    }

    public void setUid(final long uid) {
        this.uid = uid;
    }

    public void setUsername(final String username) {
        this.username = username;
    }
}
