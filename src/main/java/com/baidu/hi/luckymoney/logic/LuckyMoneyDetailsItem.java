/*
 * Holds one row of a lucky-money detail list (item id, nickname, avatar, amount, message, opened
 * and best flags, status and rank) and carries it as a Parcel, either alone or inside
 * LuckyMoneyDetailsEvent's typed array. It can be built empty, from all nine values at once, or
 * from a Parcel through CREATOR, whose read order must mirror writeToParcel. The three strings
 * have no defaults and stay null until assigned, unlike the numeric and flag fields.
 */
package com.baidu.hi.luckymoney.logic;

import android.os.Parcel;
import android.os.Parcelable;

public class LuckyMoneyDetailsItem implements Parcelable {

    public long itemId = 0;
    public String nickName;
    public String avatar;
    public long amount = 0;
    public String message;
    public boolean opened = false;
    public boolean best = false;
    public int status = 0;
    public int rank = 0;

    /**
     * Used by createTypedArray in LuckyMoneyDetailsEvent to rebuild each row; newArray only
     * allocates the array.
     */
    public static final Creator<LuckyMoneyDetailsItem> CREATOR = new Creator<LuckyMoneyDetailsItem>() {
        @Override
        public LuckyMoneyDetailsItem createFromParcel(Parcel source) {
            return new LuckyMoneyDetailsItem(source);
        }

        @Override
        public LuckyMoneyDetailsItem[] newArray(int size) {
            return new LuckyMoneyDetailsItem[size];
        }
    };

    public LuckyMoneyDetailsItem() {
    }

    /**
     * Assigns every field directly. Any string may be null, and amount, status and rank are taken
     * as given with no range check.
     */
    public LuckyMoneyDetailsItem(final long itemId, final String nickName, final String avatar,
                                 final long amount, final String message, final boolean opened,
                                 final boolean best, final int status, final int rank) {
        this.itemId = itemId;
        this.nickName = nickName;
        this.avatar = avatar;
        this.amount = amount;
        this.message = message;
        this.opened = opened;
        this.best = best;
        this.status = status;
        this.rank = rank;
    }

    public LuckyMoneyDetailsItem(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Reads in writeToParcel's order: a long, two strings, a long, a string, two flag bytes and
     * two ints. Being final, it cannot be overridden, so the constructor always runs this exact
     * sequence.
     */
    public final void readFromParcel(Parcel in) {
        itemId = in.readLong();
        nickName = in.readString();
        avatar = in.readString();
        amount = in.readLong();
        message = in.readString();
        // A nonzero byte means true; opened and best each take their own byte.
        opened = in.readByte() != 0;
        best = in.readByte() != 0;
        status = in.readInt();
        rank = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(itemId);
        dest.writeString(nickName);
        dest.writeString(avatar);
        dest.writeLong(amount);
        dest.writeString(message);
        dest.writeByte((byte) (opened ? 1 : 0));
        dest.writeByte((byte) (best ? 1 : 0));
        dest.writeInt(status);
        dest.writeInt(rank);
    }

    public String getAvatar() {
        return avatar;
    }

    public String getMessage() {
        return message;
    }

    public String getNickName() {
        return nickName;
    }

    public long getAmount() {
        return amount;
    }

    public int getRank() {
        return rank;
    }

    public int getStatus() {
        return status;
    }

    public long getItemId() {
        return itemId;
    }

    public boolean isBest() {
        return best;
    }

    public boolean isOpened() {
        return opened;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setBest(boolean best) {
        this.best = best;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setOpened(boolean opened) {
        this.opened = opened;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }
}
