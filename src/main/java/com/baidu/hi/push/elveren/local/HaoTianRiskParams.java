/*
 * Parcelable bundle of fifteen public string fields with no getters or setters, so callers fill
 * them directly. writeToParcel writes each field with writeString, and the Parcel constructor
 * reads them back one at a time. Position alone maps each value to its field across the boundary.
 * A field left null is written as null and read back as null. CREATOR builds the receiving copy
 * through the Parcel constructor.
 */
package com.baidu.hi.push.elveren.local;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 登录时上报的风控参数（设备标识、网络与登录方式），随 LocalLoginInfo 一起传给长连接服务。
 * writeToParcel 与 Parcel 构造方法的字段顺序必须一致。
 */
public class HaoTianRiskParams implements Parcelable {
    public String cuid;          // 设备cuid
    public String zid;           // 风控设备指纹
    public String imei;          // 设备IMEI
    public String mac;           // mac地址
    public String appVersion;    // App版本号
    public String brand;         // 品牌
    public String manufacturer;  // 厂商
    public String networkType;   // 网络类型
    public String loginMode;     // 登录方式
    public String m;             // 设备型号
    public String lal;           // 经纬度
    public String wifiSsid;      // wifi ssid
    public String wifiBssid;     // wifi bssid
    public String reso;          // 屏幕分辨率
    public String size;          // 屏幕尺寸

    /**
     * Empty constructor for the sending side, which then assigns the public fields.
     */
    public HaoTianRiskParams() {
    }

    /**
     * Every field is a string, so a mismatch in order does not fail: values silently land in the
     * wrong fields, and swapping two reads would put the mac value into imei.
     */
    public HaoTianRiskParams(Parcel in) {
        cuid = in.readString();
        zid = in.readString();
        imei = in.readString();
        mac = in.readString();
        appVersion = in.readString();
        brand = in.readString();
        manufacturer = in.readString();
        networkType = in.readString();
        loginMode = in.readString();
        m = in.readString();
        lal = in.readString();
        wifiSsid = in.readString();
        wifiBssid = in.readString();
        reso = in.readString();
        size = in.readString();
    }

    /**
     * A new field appended here must also be read last in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cuid);
        dest.writeString(zid);
        dest.writeString(imei);
        dest.writeString(mac);
        dest.writeString(appVersion);
        dest.writeString(brand);
        dest.writeString(manufacturer);
        dest.writeString(networkType);
        dest.writeString(loginMode);
        dest.writeString(m);
        dest.writeString(lal);
        dest.writeString(wifiSsid);
        dest.writeString(wifiBssid);
        dest.writeString(reso);
        dest.writeString(size);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * newArray only allocates a typed array of the given size for the framework, with every
     * element null.
     */
    public static final Creator<HaoTianRiskParams> CREATOR = new Creator<HaoTianRiskParams>() {
        @Override
        public HaoTianRiskParams createFromParcel(Parcel in) {
            return new HaoTianRiskParams(in);
        }

        @Override
        public HaoTianRiskParams[] newArray(int size) {
            return new HaoTianRiskParams[size];
        }
    };
}
