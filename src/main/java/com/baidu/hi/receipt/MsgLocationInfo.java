package com.baidu.hi.receipt;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

/**
 * Parcelable holder of unread counts, unread message id strings and read positions. An instance
 * from the no-arg constructor has every count and time at zero and every string null.
 */
public class MsgLocationInfo implements Parcelable {

    public MsgLocationInfo() {

    }

    /**
     * 未读回执数量以及消息id
     */
    public int receiptUnreadCount;
    public String receiptUnreadIds;

    /**
     * at未读数量以及消息id
     */
    public int atUnreadCount;
    public String atUnreadIds;

    /**
     * at所有人未读消息id
     */
    public String atAllUnreadIds;

    /**
     * 上一次收到@所有人未读消息的时间
     */
    public long lastAtAllTime;

    /**
     * 关注消息ids
     */
    public String followMsgIds;

    /**
     * 消息回复未读数
     */
    public int msgReplyUnreadCount;

    /**
     * 消息回复未读ids
     */
    public String msgReplyUnreadIds;

    /**
     * 上一次读过的消息sbmi
     */
    public long lastReadSbmi;

    public long lastMsgIds;

    /**
     * Reads must follow writeToParcel field for field. The order differs from declaration order:
     * both counts come before the id strings. A new field must be appended at the same spot in
     * both methods.
     */
    public MsgLocationInfo(Parcel in) {
        receiptUnreadCount = in.readInt();
        atUnreadCount = in.readInt();
        // readString returns null where writeString wrote null, so null id strings survive the
        // round trip.
        receiptUnreadIds = in.readString();
        atUnreadIds = in.readString();
        atAllUnreadIds = in.readString();
        lastAtAllTime = in.readLong();
        followMsgIds = in.readString();
        msgReplyUnreadCount = in.readInt();
        msgReplyUnreadIds = in.readString();
        lastReadSbmi = in.readLong();
        lastMsgIds = in.readLong();
    }

    public static final Creator<MsgLocationInfo> CREATOR = new Creator<MsgLocationInfo>() {
        @Override
        public MsgLocationInfo createFromParcel(Parcel in) {
            return new MsgLocationInfo(in);
        }

        @Override
        public MsgLocationInfo[] newArray(int size) {
            return new MsgLocationInfo[size];
        }
    };

    public String getAtAllUnreadIds() {
        return atAllUnreadIds;
    }

    public int getAtUnreadCount() {
        return atUnreadCount;
    }

    public String getAtUnreadIds() {
        return atUnreadIds;
    }

    public String getFollowMsgIds() {
        return followMsgIds;
    }

    /**
     * No file descriptors are written, hence 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public long getLastAtAllTime() {
        return lastAtAllTime;
    }

    public long getLastMsgIds() {
        return lastMsgIds;
    }

    public long getLastReadSbmi() {
        return lastReadSbmi;
    }

    public int getMsgReplyUnreadCount() {
        return msgReplyUnreadCount;
    }

    public String getMsgReplyUnreadIds() {
        return msgReplyUnreadIds;
    }

    public int getReceiptUnreadCount() {
        return receiptUnreadCount;
    }

    public String getReceiptUnreadIds() {
        return receiptUnreadIds;
    }

    public void setAtAllUnreadIds(String atAllUnreadIds) {
        this.atAllUnreadIds = atAllUnreadIds;
    }

    public void setAtUnreadCount(int atUnreadCount) {
        this.atUnreadCount = atUnreadCount;
    }

    public void setAtUnreadIds(String atUnreadIds) {
        this.atUnreadIds = atUnreadIds;
    }

    public void setFollowMsgIds(String followMsgIds) {
        this.followMsgIds = followMsgIds;
    }

    public void setLastAtAllTime(long lastAtAllTime) {
        this.lastAtAllTime = lastAtAllTime;
    }

    public void setLastMsgIds(long lastMsgIds) {
        this.lastMsgIds = lastMsgIds;
    }

    public void setLastReadSbmi(long lastReadSbmi) {
        this.lastReadSbmi = lastReadSbmi;
    }

    public void setMsgReplyUnreadCount(int msgReplyUnreadCount) {
        this.msgReplyUnreadCount = msgReplyUnreadCount;
    }

    public void setMsgReplyUnreadIds(String msgReplyUnreadIds) {
        this.msgReplyUnreadIds = msgReplyUnreadIds;
    }

    public void setReceiptUnreadCount(int receiptUnreadCount) {
        this.receiptUnreadCount = receiptUnreadCount;
    }

    public void setReceiptUnreadIds(String receiptUnreadIds) {
        this.receiptUnreadIds = receiptUnreadIds;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is what MsgLocationInfo(Parcel) reads back, so change both together.
        dest.writeInt(receiptUnreadCount);
        dest.writeInt(atUnreadCount);
        dest.writeString(receiptUnreadIds);
        dest.writeString(atUnreadIds);
        dest.writeString(atAllUnreadIds);
        dest.writeLong(lastAtAllTime);
        dest.writeString(followMsgIds);
        dest.writeInt(msgReplyUnreadCount);
        dest.writeString(msgReplyUnreadIds);
        dest.writeLong(lastReadSbmi);
        dest.writeLong(lastMsgIds);
    }

    @NonNull
    @Override
    public String toString() {
        // lastAtAllTime is not included in this text.
        return "MsgLocationInfo{" +
                "receiptUnreadCount=" + receiptUnreadCount +
                ", atUnreadCount=" + atUnreadCount +
                ", receiptUnreadIds='" + receiptUnreadIds + '\'' +
                ", atUnreadIds='" + atUnreadIds + '\'' +
                ", atAllUnreadIds='" + atAllUnreadIds + '\'' +
                ", followMsgIds='" + followMsgIds + '\'' +
                ", msgReplyUnreadCount=" + msgReplyUnreadCount +
                ", msgReplyUnreadIds='" + msgReplyUnreadIds + '\'' +
                ", lastReadSbmi=" + lastReadSbmi +
                ", lastMsgIds=" + lastMsgIds +
                '}';
    }
}
