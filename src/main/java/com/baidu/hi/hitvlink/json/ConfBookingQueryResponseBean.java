/*
 * Holds one booking query result parsed by fastjson and lets Android pass it between components as
 * a Parcelable. writeToParcel and the Parcel constructor must visit the fields in the same order,
 * and that order differs from the declaration order: subject, organizer, start time, end time,
 * location, confFlag, confStatus, confFull, status, flag, showTime, encrypt. Each boxed number is
 * written after a presence byte so that null survives the round trip. CREATOR is what Android uses
 * to call that constructor.
 */
package com.baidu.hi.hitvlink.json;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.BaseEntity;

public class ConfBookingQueryResponseBean extends BaseEntity implements Parcelable {
    @JSONField(name = "subject")
    private String subject;
    /**
     * startTime and endTime are boxed Longs, so a reply without "booking_start_time" or
     * "booking_end_time" leaves them null, and the parcel code keeps that null rather than turning
     * it into 0.
     */
    @JSONField(name = "booking_start_time")
    private Long startTime;
    @JSONField(name = "booking_end_time")
    private Long endTime;
    /**
     * showTime holds the "booking_interval" string as received; nothing in this class derives it
     * from startTime and endTime.
     */
    @JSONField(name = "booking_interval")
    private String showTime;
    @JSONField(name = "location")
    private String location;
    @JSONField(name = "flag")
    private Integer flag;
    @JSONField(name = "conf_flag")
    private Integer confFlag;
    @JSONField(name = "link_encrypt")
    private Integer encrypt;
    @JSONField(name = "conf_full")
    private Integer confFull;
    @JSONField(name = "conf_status")
    private Integer confStatus;
    /**
     * organizer is written with writeParcelable, so ConfOrganizerInfo must implement Parcelable.
     */
    @JSONField(name = "organizer")
    private ConfOrganizerInfo organizer;

    @JSONField(name = "status")
    private Integer status;

    public Integer getConfFlag() {
        return confFlag;
    }

    public Integer getConfFull() {
        return confFull;
    }

    public Integer getConfStatus() {
        return confStatus;
    }

    public Integer getEncrypt() {
        return encrypt;
    }

    public Long getEndTime() {
        return endTime;
    }

    public Integer getFlag() {
        return flag;
    }

    public String getLocation() {
        return location;
    }

    public ConfOrganizerInfo getOrganizer() {
        return organizer;
    }

    public String getShowTime() {
        return showTime;
    }

    public Long getStartTime() {
        return startTime;
    }

    public Integer getStatus() {
        return status;
    }

    public String getSubject() {
        return subject;
    }

    public void setConfFlag(Integer confFlag) {
        this.confFlag = confFlag;
    }

    public void setConfFull(Integer confFull) {
        this.confFull = confFull;
    }

    public void setConfStatus(Integer confStatus) {
        this.confStatus = confStatus;
    }

    public void setEncrypt(Integer encrypt) {
        this.encrypt = encrypt;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public void setFlag(Integer flag) {
        this.flag = flag;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setOrganizer(ConfOrganizerInfo organizer) {
        this.organizer = organizer;
    }

    public void setShowTime(String showTime) {
        this.showTime = showTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.subject);
        dest.writeParcelable(this.organizer, flags);
        // Marker byte 0 means null and no value follows; 1 means the value follows. So startTime
        // 1000 is written as byte 1 then long 1000, while a null startTime takes one byte only.
        if (this.startTime == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.startTime);
        }
        if (this.endTime == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.endTime);
        }
        dest.writeString(this.location);
        if (this.confFlag == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.confFlag);
        }
        if (this.confStatus == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.confStatus);
        }
        if (this.confFull == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.confFull);
        }
        if (this.status == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.status);
        }
        if (this.flag == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.flag);
        }
        dest.writeString(this.showTime);
        if (this.encrypt == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.encrypt);
        }
    }

    public ConfBookingQueryResponseBean() {
    }

    /**
     * Reads back in exactly the writer's order. Adding a field to one method but not the other, or
     * at a different position, shifts every later read and gives wrong values for all the fields
     * after it.
     */
    public ConfBookingQueryResponseBean(Parcel in) {
        this.subject = in.readString();
        // The class loader of ConfOrganizerInfo is passed so the Parcel can find that class when
        // it recreates the organizer.
        this.organizer = in.readParcelable(ConfOrganizerInfo.class.getClassLoader());
        // A marker byte of 0 restores null; any other value reads the long that the writer put
        // after marker 1.
        if (in.readByte() == 0) {
            this.startTime = null;
        } else {
            this.startTime = in.readLong();
        }
        if (in.readByte() == 0) {
            this.endTime = null;
        } else {
            this.endTime = in.readLong();
        }
        this.location = in.readString();
        if (in.readByte() == 0) {
            this.confFlag = null;
        } else {
            this.confFlag = in.readInt();
        }
        if (in.readByte() == 0) {
            this.confStatus = null;
        } else {
            this.confStatus = in.readInt();
        }
        if (in.readByte() == 0) {
            this.confFull = null;
        } else {
            this.confFull = in.readInt();
        }
        if (in.readByte() == 0) {
            this.status = null;
        } else {
            this.status = in.readInt();
        }
        if (in.readByte() == 0) {
            this.flag = null;
        } else {
            this.flag = in.readInt();
        }
        this.showTime = in.readString();
        if (in.readByte() == 0) {
            this.encrypt = null;
        } else {
            this.encrypt = in.readInt();
        }
    }

    /**
     * Android requires a public static field named exactly CREATOR to rebuild instances; newArray
     * only allocates an array of the requested size.
     */
    public static final Creator<ConfBookingQueryResponseBean> CREATOR
            = new Creator<ConfBookingQueryResponseBean>() {
        @Override
        public ConfBookingQueryResponseBean createFromParcel(Parcel source) {
            return new ConfBookingQueryResponseBean(source);
        }

        @Override
        public ConfBookingQueryResponseBean[] newArray(int size) {
            return new ConfBookingQueryResponseBean[size];
        }
    };
}
