/*
 * Carries the chat a calendar item is linked to: its type, id, name and a base message id.
 * fastjson maps these to snake_case JSON keys, and the object can also pass through Parcels and
 * Java serialization. The Parcel writer and the Parcel constructor must keep the same order,
 * because values are read back by position.
 */
package com.baidu.hi.hicalendar;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.BaseBean;

import java.io.Serializable;

public class HiCalChatInfo extends BaseBean implements Parcelable, Serializable {
    @JSONField(name = "chat_type")
    private int chatType;

    @JSONField(name = "chat_id")
    private long chatId;

    @JSONField(name = "chat_name")
    private String chatName;

    @JSONField(name = "s_basemsg_id")
    private long sBaseMsgId;

    /**
     * Parcelable factory; createFromParcel rebuilds the object through the Parcel constructor.
     */
    public static final Creator<HiCalChatInfo> CREATOR = new Creator<HiCalChatInfo>() {
        @Override
        public HiCalChatInfo createFromParcel(final Parcel in) {
            return new HiCalChatInfo(in);
        }

        @Override
        public HiCalChatInfo[] newArray(final int size) {
            return new HiCalChatInfo[size];
        }
    };

    /**
     * Writes an int, a long, a String and a long in that order; the Parcel constructor reads the
     * same sequence, so any change must be made in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(chatType);
        dest.writeLong(chatId);
        dest.writeString(chatName);
        dest.writeLong(sBaseMsgId);
    }

    public HiCalChatInfo(Parcel in) {
        chatType = in.readInt();
        chatId = in.readLong();
        chatName = in.readString();
        sBaseMsgId = in.readLong();
    }

    /**
     * Leaves chatType and both ids at 0 and chatName null.
     */
    public HiCalChatInfo() {}

    /**
     * 0 means the parcelled data holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public long getChatId() {
        return chatId;
    }

    public String getChatName() {
        return chatName;
    }

    public int getChatType() {
        return chatType;
    }

    public long getsBaseMsgId() {
        return sBaseMsgId;
    }

    public void setChatId(final long chatId) {
        this.chatId = chatId;
    }

    public void setChatName(final String chatName) {
        this.chatName = chatName;
    }

    public void setChatType(final int chatType) {
        this.chatType = chatType;
    }

    public void setsBaseMsgId(final long sBaseMsgId) {
        this.sBaseMsgId = sBaseMsgId;
    }
}
