/*
 * Carries one member of a booked meeting (uid, email, name, phone) so it can cross Android
 * component boundaries in a Parcel or through Java serialization. writeToParcel and the Parcel
 * constructor must write and read the four fields in the same order (uid, email, name, phone). If
 * the orders differ, values land in the wrong fields.
 */
package com.baidu.hi.voice.booking.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.hi.ArHolderA;

import java.io.Serializable;

/**
 * 预定会议成员的信息
 */

public class BookingMeetingMembers extends ArHolderA implements Parcelable, Serializable {

    /**
     * Zero marks a member without a uid, and every new instance starts with it.
     */
    private static final long INVALID_IMID = 0L;

    private long uid = INVALID_IMID;
    /**
     * The strings start empty rather than null. The setters and the Parcel constructor still store
     * whatever they receive.
     */
    private String email = "";
    private String name = "";
    private String phone = "";

    public BookingMeetingMembers(){

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(uid);  //用户uid
        dest.writeString(email);  //邮箱
        dest.writeString(name);
        dest.writeString(phone);
    }

    public static final Creator<BookingMeetingMembers> CREATOR = new Creator<BookingMeetingMembers>() {
        @Override
        public BookingMeetingMembers createFromParcel(Parcel source) {
            // Delegates to the Parcel constructor, which reads the fields in the order
            // writeToParcel wrote them.
            return new BookingMeetingMembers(source);
        }

        @Override
        public BookingMeetingMembers[] newArray(int size) {
            return new BookingMeetingMembers[size];
        }
    };

    public BookingMeetingMembers(Parcel in) {
        uid = in.readLong();
        email = in.readString();
        name = in.readString();
        phone = in.readString();
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no special objects such as file descriptors.
        return 0;
    }

    public String getEmail() {
        return email;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public long getUid() {
        return uid;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
