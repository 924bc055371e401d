/*
 * Carries a lucky money query result across an Android Parcel. The constructor that takes a Parcel
 * and writeToParcel must list the same fields in the same order and with the same types, or every
 * field after a mismatch is read into the wrong place. The inherited transaction id, success flag
 * and response code go first, then this class's eleven fields. Each boolean travels as one byte, 1
 * for true and 0 for false. CREATOR is what the platform calls to rebuild an instance on the
 * receiving side.
 */
package com.baidu.hi.luckymoney.logic;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Result of querying a lucky money before it is opened: who sent it, from which chat, its id,
 * type, message and source. It travels to the envelope fragments under "parcelable_key".
 */
public class LuckyMoneyTryOpenEvent extends LuckyMoneyEvent implements Parcelable {
    /**
     * String fields start as empty strings, so a freshly built event returns "" rather than null
     * from its getters. After a Parcel round trip they hold whatever readString returned, which is
     * null wherever null was written.
     */
    private String baiduId = "";
    private int fromChatType = 0;
    private long fromChatId = 0;
    private long senderUid = 0;
    private boolean isSender = false;
    private String displayName = "";
    private String headerMd5 = "";
    private String moneyId = "";
    private int moneyType = 0;
    private String message = "";
    private String source = "";

    /**
     * The no-argument constructor is for code that fills the event through setters before posting
     * it.
     */
    public LuckyMoneyTryOpenEvent() {
    }

    /**
     * Reads in the order writeToParcel writes: the inherited fields first, then this class's.
     */
    protected LuckyMoneyTryOpenEvent(Parcel in) {
        transactionID = in.readInt();
        // Any nonzero byte reads as true, which matches the 1 or 0 that writeToParcel writes.
        isSuccess = in.readByte() != 0;
        responseCode = in.readInt();
        baiduId = in.readString();
        fromChatType = in.readInt();
        fromChatId = in.readLong();
        senderUid = in.readLong();
        isSender = in.readByte() != 0;
        displayName = in.readString();
        headerMd5 = in.readString();
        moneyId = in.readString();
        moneyType = in.readInt();
        message = in.readString();
        source = in.readString();
    }

    /**
     * Returns 0 because none of the written fields is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(transactionID);
        dest.writeByte((byte) (isSuccess ? 1 : 0));
        dest.writeInt(responseCode);
        dest.writeString(baiduId);
        dest.writeInt(fromChatType);
        dest.writeLong(fromChatId);
        dest.writeLong(senderUid);
        dest.writeByte((byte) (isSender ? 1 : 0));
        dest.writeString(displayName);
        dest.writeString(headerMd5);
        dest.writeString(moneyId);
        dest.writeInt(moneyType);
        dest.writeString(message);
        dest.writeString(source);
    }

    /**
     * The platform finds this field by its exact name and public static modifiers. newArray only
     * allocates an array of the requested size for parcelled arrays of events.
     */
    public static final Parcelable.Creator<LuckyMoneyTryOpenEvent> CREATOR = new Creator<LuckyMoneyTryOpenEvent>() {

        @Override
        public LuckyMoneyTryOpenEvent createFromParcel(Parcel source) {
            return new LuckyMoneyTryOpenEvent(source);
        }

        @Override
        public LuckyMoneyTryOpenEvent[] newArray(int size) {
            return new LuckyMoneyTryOpenEvent[size];
        }
    };

    public String getBaiduId() {
        return baiduId;
    }

    public void setBaiduId(String baiduId) {
        this.baiduId = baiduId;
    }

    public int getFromChatType() {
        return fromChatType;
    }

    public void setFromChatType(int fromChatType) {
        this.fromChatType = fromChatType;
    }

    public long getFromChatId() {
        return fromChatId;
    }

    public void setFromChatId(long fromChatId) {
        this.fromChatId = fromChatId;
    }

    public long getSenderUid() {
        return senderUid;
    }

    public void setSenderUid(long senderUid) {
        this.senderUid = senderUid;
    }

    public boolean isSender() {
        return isSender;
    }

    public void setSender(boolean isSender) {
        this.isSender = isSender;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getHeaderMd5() {
        return headerMd5;
    }

    public void setHeaderMd5(String headerMd5) {
        this.headerMd5 = headerMd5;
    }

    public String getMoneyId() {
        return moneyId;
    }

    public void setMoneyId(String moneyId) {
        this.moneyId = moneyId;
    }

    public int getMoneyType() {
        return moneyType;
    }

    public void setMoneyType(int moneyType) {
        this.moneyType = moneyType;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
