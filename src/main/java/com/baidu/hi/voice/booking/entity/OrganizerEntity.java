/*
 * Organizer record that fastjson fills from JSON and that Android can pass between components as a
 * Parcel or through Java serialization. The Parcel path writes five fields in a fixed order, and
 * the Parcel constructor reads them back in the same order, so both must change together.
 */
package com.baidu.hi.voice.booking.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.BaseEntity;

import java.io.Serializable;

/**
 *
 * 主持人信息
 *
 */
public class OrganizerEntity extends BaseEntity implements Parcelable,Serializable {
    /**
     * Default for uid, so an organizer built by the no-arg constructor or parsed from JSON without
     * a uid key reports 0.
     */
    private static final long INVALID_IMID = 0L;

    private long uid = INVALID_IMID;                            //imId
    @JSONField(name = "corp_id") private long corpId = 0L;     //公司id
    /**
     * These strings start empty rather than null, but a setter or a parcel carrying a null string
     * can still leave them null.
     */
    private String email = "";                   //邮箱
    private String name = "";                      //用户昵称
    private String phone = "";                //手机号

    public OrganizerEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is uid, corpId, email, name, phone. Any mismatch with the reading constructor
        // below shifts every later field.
        dest.writeLong(uid);
        dest.writeLong(corpId);
        dest.writeString(email);
        dest.writeString(name);
        dest.writeString(phone);
    }

    /**
     * Reads the same two longs and three strings in the same order as writeToParcel, overwriting
     * the field defaults.
     */
    public OrganizerEntity(Parcel dest) {
        uid = dest.readLong();
        corpId = dest.readLong();
        email = dest.readString();
        name = dest.readString();
        phone = dest.readString();
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances. newArray only allocates an
     * array of nulls.
     */
    public static final Parcelable.Creator<OrganizerEntity> CREATOR = new Parcelable.Creator<OrganizerEntity>() {
        @Override
        public OrganizerEntity createFromParcel(Parcel source) {
            return new OrganizerEntity(source);
        }

        @Override
        public OrganizerEntity[] newArray(int size) {
            return new OrganizerEntity[size];
        }
    };

    public long getCorpId() {
        return corpId;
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

    public void setCorpId(long corpId) {
        this.corpId = corpId;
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
