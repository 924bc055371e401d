/*
 * Parcelable holder for a conference organizer's uid, name, email and phone, filled from JSON
 * under the annotated keys or rebuilt from a Parcel. writeToParcel and the Parcel constructor must
 * handle the fields in the same order (name, uid flag, optional uid, email, phone), so any field
 * added or moved has to change both together.
 */
package com.baidu.hi.hitvlink.json;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.ArHolderA;

/**
 * TV端，创建组织者信息类
 */
public class ConfOrganizerInfo extends ArHolderA implements Parcelable {

    /**
     * Boxed Long so that a missing "uid" key stays null rather than becoming 0, which the Parcel
     * code keeps through its presence byte.
     */
    @JSONField(name = "uid")
    private Long uid;

    //昵称
    @JSONField(name = "name")
    private String name;

    @JSONField(name = "email")
    private String email;


    @JSONField(name = "phone")
    private String phone;


    public ConfOrganizerInfo() {
        super();
    }


    /**
     * Android uses this to rebuild instances and arrays when the object is passed inside a Bundle
     * or Intent.
     */
    public static final Creator<ConfOrganizerInfo> CREATOR = new Creator<ConfOrganizerInfo>() {
        @Override
        public ConfOrganizerInfo createFromParcel(Parcel in) {
            return new ConfOrganizerInfo(in);
        }

        @Override
        public ConfOrganizerInfo[] newArray(int size) {
            return new ConfOrganizerInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        // Parcel has no null long, so a byte marks whether a uid follows: 0 means null with
        // nothing after it, 1 means eight bytes of long come next.
        if (uid == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(uid);
        }
        dest.writeString(email);
        dest.writeString(phone);
    }

    /**
     * Reads in exactly the order writeToParcel writes; reading uid before name, for example, would
     * misalign every later field.
     */
    public ConfOrganizerInfo(Parcel in) {
        name = in.readString();
        // Only the byte value 0 means null; any other value reads the long that follows.
        if (in.readByte() == 0) {
            uid = null;
        } else {
            uid = in.readLong();
        }
        email = in.readString();
        phone = in.readString();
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

    public Long getUid() {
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

    public void setUid(Long uid) {
        this.uid = uid;
    }
}
