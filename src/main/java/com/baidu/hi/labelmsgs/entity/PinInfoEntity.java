/*
 * Holds per-chat label bookkeeping as a Parcelable: the chat id and type, an unread count, the
 * largest label timestamp, the last-read label time, labelMd5 and a label timestamp. The class
 * only stores and carries these values. Nothing here computes unreadCount or compares lastRead
 * with maxLabelTimestamp. The Parcel constructor and writeToParcel must keep the same field order.
 */
package com.baidu.hi.labelmsgs.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class PinInfoEntity implements Parcelable {

    /**
     * Rebuilds instances through the Parcel constructor.
     */
    public static final Parcelable.Creator<PinInfoEntity> CREATOR = new Parcelable.Creator<PinInfoEntity>() {
        @Override
        public PinInfoEntity createFromParcel(Parcel in) {
            return new PinInfoEntity(in);
        }

        @Override
        public PinInfoEntity[] newArray(int size) {
            return new PinInfoEntity[size];
        }
    };
    /**
     * Starts at -1 and changes only through setEntityId or a parcel.
     */
    public int entityId = -1;
    // 会话id
    public long chatId;
    // 会话类型
    public int chatType;
    /**
     * Set only through setUnreadCount or a parcel, never derived here.
     */
    public int unreadCount;
    // 当前会话最大的label消息时间戳
    public long maxLabelTimestamp;
    // 上次阅读到的label时间
    public long lastRead;
    public String labelMd5;
    // label时间
    public long labelTimestamp;

    public PinInfoEntity() {

    }

    /**
     * Leaves every other field at its default: entityId -1, unreadCount 0, the timestamps 0 and
     * labelMd5 null.
     */
    public PinInfoEntity(long chatId, int chatType) {
        this.chatId = chatId;
        this.chatType = chatType;
    }

    /**
     * Reads ints, longs and the one string in the exact order writeToParcel writes them; labelMd5
     * may come back null.
     */
    public PinInfoEntity(Parcel in) {
        entityId = in.readInt();
        chatId = in.readLong();
        chatType = in.readInt();
        unreadCount = in.readInt();
        maxLabelTimestamp = in.readLong();
        lastRead = in.readLong();
        labelMd5 = in.readString();
        labelTimestamp = in.readLong();
    }

    public long getChatId() {
        return chatId;
    }

    public int getChatType() {
        return chatType;
    }

    public int getEntityId() {
        return entityId;
    }

    public String getLabelMd5() {
        return labelMd5;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes all eight fields. Any new field must be added at the same position here and in the
     * Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(entityId);
        dest.writeLong(chatId);
        dest.writeInt(chatType);
        dest.writeInt(unreadCount);
        dest.writeLong(maxLabelTimestamp);
        dest.writeLong(lastRead);
        dest.writeString(labelMd5);
        dest.writeLong(labelTimestamp);
    }

    public long getLabelTimestamp() {
        return labelTimestamp;
    }

    public long getLastRead() {
        return lastRead;
    }

    public long getMaxLabelTimestamp() {
        return maxLabelTimestamp;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setChatId(long chatId) {
        this.chatId = chatId;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public void setEntityId(int entityId) {
        this.entityId = entityId;
    }

    public void setLabelMd5(String labelMd5) {
        this.labelMd5 = labelMd5;
    }

    public void setLabelTimestamp(long labelTimestamp) {
        this.labelTimestamp = labelTimestamp;
    }

    public void setLastRead(long lastRead) {
        this.lastRead = lastRead;
    }

    public void setMaxLabelTimestamp(long maxLabelTimestamp) {
        this.maxLabelTimestamp = maxLabelTimestamp;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    /**
     * Prints every field, with labelMd5 in quotes.
     */
    @Override
    public String toString() {
        return "PinInfoEntity{" + "id=" + entityId + ", chatId=" + chatId + ", chatType=" + chatType
                + ", unreadCount=" + unreadCount + ", maxLabelTimestamp=" + maxLabelTimestamp
                + ", lastRead=" + lastRead + ", labelMd5='" + labelMd5 + '\'' + ", labelTimestamp=" + labelTimestamp
                + '}';
    }
}
