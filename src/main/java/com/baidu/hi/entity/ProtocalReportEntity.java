/*
 * Parcelable record of one protocol call for reporting: class name, method, version, seq, type,
 * error code, log id and action time. writeToParcel and the Parcel constructor must keep the same
 * field order and types, and CREATOR sends unparcelling to that constructor. ProtocolReport reads
 * the values through the getters, while the public fields and setters write to the same state.
 */
package com.baidu.hi.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ProtocalReportEntity implements Parcelable {
    /**
     *  类名
     */
    public String className;
    /**
     *  协议方法名
     */
    public String method;
    /**
     *  协议版本号
     */
    public String ver;
    /**
     *  seq
     */
    public int seq;
    /**
     *  协议类型
     */
    public int type;
    /**
     *  协议 error code
     */
    public int code;
    /**
     *  协议的 logId
     */
    public String logId;
    /**
     *  上报时间
     */
    public long actionTime;

    public ProtocalReportEntity() {

    }

    @Override
    public int describeContents() {
        // Returns 0 because nothing written here is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is three strings, three ints, one string, one long. A new field must go in
        // at the same position here and in the Parcel constructor.
        dest.writeString(className);
        dest.writeString(method);
        dest.writeString(ver);
        dest.writeInt(seq);
        dest.writeInt(type);
        dest.writeInt(code);
        dest.writeString(logId);
        dest.writeLong(actionTime);
    }

    public static final Creator<ProtocalReportEntity> CREATOR = new Creator<ProtocalReportEntity>() {
        @Override
        public ProtocalReportEntity createFromParcel(Parcel source) {
            return new ProtocalReportEntity(source);
        }

        @Override
        public ProtocalReportEntity[] newArray(int size) {
            return new ProtocalReportEntity[size];
        }
    };

    /**
     * Reads in exactly the write order. Any mismatch would shift values into the wrong fields or
     * misread an int as part of a long.
     */
    public ProtocalReportEntity(Parcel parcel) {
        this.className = parcel.readString();
        this.method = parcel.readString();
        this.ver = parcel.readString();
        this.seq = parcel.readInt();
        this.type = parcel.readInt();
        this.code = parcel.readInt();
        this.logId = parcel.readString();
        this.actionTime = parcel.readLong();
    }

    public long getActionTime() {
        return actionTime;
    }

    public int getCode() {
        return code;
    }

    public String getLogId() {
        return logId;
    }

    public String getMethod() {
        return method;
    }

    public String getClassName() {
        return className;
    }

    public int getSeq() {
        return seq;
    }

    public int getType() {
        return type;
    }

    public String getVer() {
        return ver;
    }

    public void setActionTime(long actionTime) {
        this.actionTime = actionTime;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setLogId(String logId) {
        this.logId = logId;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }
}
