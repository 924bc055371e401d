package com.baidu.hi.devicelinkage.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One function a linked device offers, from a device event's func element: its id, its name (the
 * Chinese text) and its i18n name (the English text), and
 * the data that comes with it. Parcelable, so a list of them can go into a dialog's arguments.
 */
public class EventFuncEntity implements Parcelable {
    private int funcId;
    private String funcName;
    private String funcI18nName;
    private String data;

    public EventFuncEntity() {
    }

    protected EventFuncEntity(Parcel in) {
        funcId = in.readInt();
        funcName = in.readString();
        funcI18nName = in.readString();
        data = in.readString();
    }

    public static final Creator<EventFuncEntity> CREATOR = new Creator<EventFuncEntity>() {
        @Override
        public EventFuncEntity createFromParcel(Parcel in) {
            return new EventFuncEntity(in);
        }

        @Override
        public EventFuncEntity[] newArray(int size) {
            return new EventFuncEntity[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(funcId);
        dest.writeString(funcName);
        dest.writeString(funcI18nName);
        dest.writeString(data);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getFuncId() {
        return funcId;
    }

    public void setFuncId(int funcId) {
        this.funcId = funcId;
    }

    public String getNameCn() {
        return funcName;
    }


    public void setFuncName(String funcName) {
        this.funcName = funcName;
    }

    public String getNameEn() {
        return funcI18nName;
    }


    public void setFuncI18nName(String funcI18nName) {
        this.funcI18nName = funcI18nName;
    }

    public void setData(String data) {
        this.data = data;
    }
}
