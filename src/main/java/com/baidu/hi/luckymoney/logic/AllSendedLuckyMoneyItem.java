/*
 * Holds one sent lucky-money entry, with its totals, remaining count and opened count, and carries
 * it across Android components as a Parcel. writeToParcel emits nine fields in a fixed order.
 * readFromParcel, called from the Parcel constructor that CREATOR uses, reads them back in that
 * order. Getters and setters are plain field access, and no check ties amount, totalAmount,
 * totalCount, remainCount and openedCount to each other.
 */
package com.baidu.hi.luckymoney.logic;

import android.os.Parcel;
import android.os.Parcelable;

public class AllSendedLuckyMoneyItem implements Parcelable {
    public int status = 0;
    public long amount = 0;
    public int totalCount = 0;
    public long totalAmount = 0;
    public int remainCount = 0;
    public long timestamp = 0;
    public String message = "";
    public String note = "";
    public int openedCount = 0;

    /**
     * Rebuilds instances through the Parcel constructor; newArray only allocates an array of the
     * requested size.
     */
    public static final Creator<AllSendedLuckyMoneyItem> CREATOR = new Creator<AllSendedLuckyMoneyItem>() {
        @Override
        public AllSendedLuckyMoneyItem createFromParcel(Parcel source) {
            return new AllSendedLuckyMoneyItem(source);
        }

        @Override
        public AllSendedLuckyMoneyItem[] newArray(int size) {
            return new AllSendedLuckyMoneyItem[size];
        }
    };

    public AllSendedLuckyMoneyItem() {
    }

    public AllSendedLuckyMoneyItem(Parcel in) {
       readFromParcel(in);
    }

    /**
     * Must mirror writeToParcel field for field. openedCount comes last in both, so any new field
     * has to go at the same position in each method.
     */
    public final void readFromParcel(Parcel in) {
        status = in.readInt();
        amount = in.readLong();
        totalCount = in.readInt();
        totalAmount = in.readLong();
        remainCount = in.readInt();
        timestamp = in.readLong();
        message = in.readString();
        note = in.readString();
        openedCount = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(status);
        dest.writeLong(amount);
        dest.writeInt(totalCount);
        dest.writeLong(totalAmount);
        dest.writeInt(remainCount);
        dest.writeLong(timestamp);
        dest.writeString(message);
        dest.writeString(note);
        dest.writeInt(openedCount);
    }

    public long getTotalAmount() {
        return totalAmount;
    }

    public int getTotalCount() {
        return totalCount;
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

    public int getRemainCount() {
        return remainCount;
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

    public void setTotalAmount(long totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setOpenedCount(int openedCount) {
        this.openedCount = openedCount;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setRemainCount(int remainCount) {
        this.remainCount = remainCount;
    }
}
