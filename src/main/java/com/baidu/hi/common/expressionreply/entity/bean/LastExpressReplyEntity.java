/*
 * Parcelable value object with five fields: a message id, a uid, two timestamps and the lastC
 * string, so one instance can be carried in a Parcel. writeToParcel and the Parcel constructor
 * must handle the fields in the same order. The CREATOR field is how the platform rebuilds the
 * object on the receiving side.
 */
package com.baidu.hi.common.expressionreply.entity.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import newhome.BaseEntity;

public class LastExpressReplyEntity extends BaseEntity implements Parcelable {

    private long lastBaseMsgId;
    private String lastC;
    private long lastReplyReadTimestamp;
    private long lastTimestamp;
    private long lastUid;

    /**
     * Leaves every long at 0 and lastC null until the setters fill them in.
     */
    public LastExpressReplyEntity() {
    }

    public long getLastBaseMsgId() {
        return lastBaseMsgId;
    }

    public String getLastC() {
        return lastC;
    }

    public long getLastReplyReadTimestamp() {
        return lastReplyReadTimestamp;
    }

    public long getLastTimestamp() {
        return lastTimestamp;
    }

    public long getLastUid() {
        return lastUid;
    }

    public void setLastBaseMsgId(long lastBaseMsgId) {
        this.lastBaseMsgId = lastBaseMsgId;
    }

    public void setLastC(String lastC) {
        this.lastC = lastC;
    }

    public void setLastReplyReadTimestamp(long lastReplyReadTimestamp) {
        this.lastReplyReadTimestamp = lastReplyReadTimestamp;
    }

    public void setLastTimestamp(long lastTimestamp) {
        this.lastTimestamp = lastTimestamp;
    }

    public void setLastUid(long lastUid) {
        this.lastUid = lastUid;
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        // Writes lastC first and then the four longs, in an order that differs from the field
        // declarations; the Parcel constructor reads in exactly this order, so a change here must
        // be mirrored there or values end up in the wrong fields.
        dest.writeString(this.lastC);
        dest.writeLong(this.lastUid);
        dest.writeLong(this.lastTimestamp);
        dest.writeLong(this.lastBaseMsgId);
        dest.writeLong(this.lastReplyReadTimestamp);
    }

    public LastExpressReplyEntity(Parcel in) {
        this.lastC = in.readString();
        this.lastUid = in.readLong();
        this.lastTimestamp = in.readLong();
        this.lastBaseMsgId = in.readLong();
        this.lastReplyReadTimestamp = in.readLong();
    }

    /**
     * Parcelable requires this static field named CREATOR; createFromParcel delegates to the
     * Parcel constructor, and newArray returns an array whose slots are all null.
     */
    public static final Parcelable.Creator<LastExpressReplyEntity> CREATOR = new Parcelable.Creator<LastExpressReplyEntity>() {
        @Override
        public LastExpressReplyEntity createFromParcel(Parcel source) {
            return new LastExpressReplyEntity(source);
        }

        @Override
        public LastExpressReplyEntity[] newArray(int size) {
            return new LastExpressReplyEntity[size];
        }
    };
}
