/*
 * Parcelable copy of a HidnsEndpoint's id, biz, addr and port, all strings, so an endpoint can
 * cross a Parcel. It is built from an endpoint by the HidnsEndpoint constructor and turned back
 * with toHidnsEndpoint. writeToParcel and the Parcel constructor use the order epId, biz, addr,
 * port, and the two must stay aligned.
 */
package com.baidu.hi.push.elveren.local;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.baidu.hi.elveren.HidnsEndpoint;

/**
 * 这是从hicore模块 获取的对应的值
 */
public class LocalHiDnsEndpoint implements Parcelable {

    public String epId;
    public String biz;
    public String addr;
    public String port;

    public LocalHiDnsEndpoint() {

    }


    /**
     * Android looks up this public static field by the name CREATOR when unparceling.
     */
    public static final Creator<LocalHiDnsEndpoint> CREATOR = new Creator<LocalHiDnsEndpoint>() {
        @Override
        public LocalHiDnsEndpoint createFromParcel(Parcel in) {
            return new LocalHiDnsEndpoint(in);
        }

        @Override
        public LocalHiDnsEndpoint[] newArray(int size) {
            return new LocalHiDnsEndpoint[size];
        }
    };

    public String getAddr() {
        return addr;
    }

    public String getBiz() {
        return biz;
    }

    /**
     * Builds a new HidnsEndpoint on every call, mapping epId to its id field.
     */
    public HidnsEndpoint toHidnsEndpoint() {
        HidnsEndpoint hidnsEndpoint = new HidnsEndpoint();
        hidnsEndpoint.setId(epId);
        hidnsEndpoint.setBiz(biz);
        hidnsEndpoint.setAddr(addr);
        hidnsEndpoint.setPort(port);
        return hidnsEndpoint;
    }

    public String getEpId() {
        return epId;
    }

    public String getPort() {
        return port;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public void setBiz(String biz) {
        this.biz = biz;
    }

    public void setEpId(String epId) {
        this.epId = epId;
    }

    public void setPort(String port) {
        this.port = port;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel.writeString accepts null, so null fields round-trip as null.
        dest.writeString(epId);
        dest.writeString(biz);
        dest.writeString(addr);
        dest.writeString(port);
    }

    public LocalHiDnsEndpoint(Parcel in) {
        this.epId = in.readString();
        this.biz = in.readString();
        this.addr = in.readString();
        this.port = in.readString();
    }

    @Override
    public String toString() {
        // epId is printed under the label "id" to match the HidnsEndpoint field name.
        return "LocalHiDnsEndpoint{" +
                "id='" + epId + '\'' +
                ", biz='" + biz + '\'' +
                ", addr='" + addr + '\'' +
                ", port='" + port + '\'' +
                '}';
    }

    /**
     * 从HidnsEndpoint实例 获取内容
     * @param hidnsEndpoint 源实例
     */
    public LocalHiDnsEndpoint(@NonNull HidnsEndpoint hidnsEndpoint) {
        this.epId = hidnsEndpoint.getId();
        this.biz = hidnsEndpoint.getBiz();
        this.addr = hidnsEndpoint.getAddr();
        this.port = hidnsEndpoint.getPort();
    }

}
