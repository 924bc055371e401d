/*
 * Holds one received lucky-money entry as a record of public fields and carries it between Android
 * components as a Parcel. writeToParcel emits the eleven fields in a fixed order. readFromParcel,
 * reached through CREATOR and the Parcel constructor, reads them back in that same order, so the
 * two lists must change together. Getters and setters only return or assign fields and check
 * nothing. Fields start at zero, false or empty strings, but a Parcel written with null strings
 * reads back as null.
 */
package com.baidu.hi.luckymoney.logic;

import android.os.Parcel;
import android.os.Parcelable;

public class AllGettedLuckyMoneyItem implements Parcelable {

    public long itemId = 0;
    public String senderName = "";
    public String avatar = "";
    public int status = 0;
    public long amount = 0;
    public int openedCount = 0;
    public long luckyTime = 0;
    public boolean best = false;
    public long timestamp = 0;
    public String message = "";
    public String note = "";

    /**
     * Parcel helpers use this to rebuild instances; newArray only allocates an array of the
     * requested size whose slots are null.
     */
    public static final Creator<AllGettedLuckyMoneyItem> CREATOR = new Creator<AllGettedLuckyMoneyItem>() {
        @Override
        public AllGettedLuckyMoneyItem createFromParcel(Parcel source) {
            return new AllGettedLuckyMoneyItem(source);
        }

        @Override
        public AllGettedLuckyMoneyItem[] newArray(int size) {
            return new AllGettedLuckyMoneyItem[size];
        }
    };

    public AllGettedLuckyMoneyItem() {
    }

    public AllGettedLuckyMoneyItem(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Reads each field in exactly the order writeToParcel writes it, and a change in order or type
     * misaligns every later read. Being final, it cannot be overridden, so the constructor's call
     * always runs this sequence.
     */
    public final void readFromParcel(Parcel in) {
        itemId = in.readLong();
        senderName = in.readString();
        avatar = in.readString();
        status = in.readInt();
        amount = in.readLong();
        openedCount = in.readInt();
        luckyTime = in.readLong();
        // Any nonzero byte reads as true, matching the 1 or 0 byte written for best; true goes out
        // as 1 and comes back as true.
        best = in.readByte() != 0;
        timestamp = in.readLong();
        message = in.readString();
        note = in.readString();
    }

    /**
     * Zero declares that the written contents hold no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(itemId);
        dest.writeString(senderName);
        dest.writeString(avatar);
        dest.writeInt(status);
        dest.writeLong(amount);
        dest.writeInt(openedCount);
        dest.writeLong(luckyTime);
        dest.writeByte((byte) (best ? 1 : 0));
        dest.writeLong(timestamp);
        dest.writeString(message);
        dest.writeString(note);
    }

    public String getAvatar() {
        return avatar;
    }

    public long getLuckyTime() {
        return luckyTime;
    }

    public int getOpenedCount() {
        return openedCount;
    }


    public String getNote() {
        return note;
    }


    public String getMessage() {
        return message;
    }


    public boolean isBest() {
        return best;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setLuckyTime(long luckyTime) {
        this.luckyTime = luckyTime;
    }

    public void setOpenedCount(int openedCount) {
        this.openedCount = openedCount;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }


    public void setMessage(String message) {
        this.message = message;
    }


    public void setBest(boolean best) {
        this.best = best;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }
}
