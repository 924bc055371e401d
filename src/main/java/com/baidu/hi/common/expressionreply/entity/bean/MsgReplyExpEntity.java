/*
 * Holds one expression in a message's reply list: its id, type, description, reply count, whether
 * the current account chose it, and the replying uids as one comma-separated string. Parcelling
 * writes and reads these six fields in the same order.
 */
package com.baidu.hi.common.expressionreply.entity.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

/**
 * Filled either by MsgReplyEntity.buildExpEntities from a reply node or from a Parcel.
 */
public class MsgReplyExpEntity implements Parcelable {

    public String expId;                                       // 表情id
    public String description;				                    // 表情描述或翻译文字
    public int sum;							                // 表情总数
    /**
     * Type codes 1, 2 and 3 are drawn by ExpRenderer in the bubble adapter; any other code is
     * treated as a local sticker.
     */
    public int expType;
    /**
     * Set either from the reply node's chosen attribute or by matching the current account id
     * against uIds.
     */
    public boolean chosen;
    public String uIds;						                // 选择此表情的uid集合

    public MsgReplyExpEntity() {

    }

    public String getDescription() {
        return description;
    }

    public String getExpId() {
        return expId;
    }

    public int getSum() {
        return sum;
    }

    public int getExpType() {
        return expType;
    }

    @Override
    @NonNull
    public String toString() {
        return "MsgReplyExpEntity{" +
                "expId='" + expId + '\'' +
                ", type=" + expType +
                ", description='" + description + '\'' +
                ", sum=" + sum +
                ", chosen=" + chosen +
                ", uIds='" + uIds + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.expId);
        dest.writeInt(this.expType);
        dest.writeString(this.description);
        dest.writeInt(this.sum);
        dest.writeByte(this.chosen ? (byte) 1 : (byte) 0);
        dest.writeString(this.uIds);
    }

    /**
     * Any change to the field order here must match writeToParcel, or fields are read into the
     * wrong slots.
     */
    public MsgReplyExpEntity(Parcel in) {
        this.expId = in.readString();
        this.expType = in.readInt();
        this.description = in.readString();
        this.sum = in.readInt();
        this.chosen = in.readByte() != 0;
        this.uIds = in.readString();
    }

    public static final Parcelable.Creator<MsgReplyExpEntity> CREATOR = new Creator<MsgReplyExpEntity>() {
        @Override
        public MsgReplyExpEntity createFromParcel(Parcel source) {
            return new MsgReplyExpEntity(source);
        }

        @Override
        public MsgReplyExpEntity[] newArray(int size) {
            return new MsgReplyExpEntity[size];
        }
    };

    public String getUIds() {
        return uIds;
    }

    @NonNull
    public String[] getUIdArray() {
        return TextUtils.isEmpty(uIds) ? new String[0] : uIds.split(",");
    }

    public boolean isChosen() {
         return this.chosen;
    }

    public void setChosen(final boolean chosen) {
        this.chosen = chosen;
    }

    public void setDescription(final String description) {
        this.description = description;
    }

    public void setExpId(final String expId) {
        this.expId = expId;
    }

    public void setSum(int sum) {
        this.sum = sum;
    }

    public void setExpType(int expType) {
        this.expType = expType;
    }

    public void setUIds(String uIds) {
        this.uIds = uIds;
    }
}
