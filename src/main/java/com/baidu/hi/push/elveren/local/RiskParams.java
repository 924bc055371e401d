/*
 * Carries a device's hardware, network and software description as thirteen strings that can be
 * passed between processes as an Android Parcelable. Values are filled from the IDL-generated
 * risk_params model, or rebuilt from a Parcel via CREATOR. writeToParcel and the Parcel
 * constructor must walk the fields in one shared order. toString renders every field as text.
 */
package com.baidu.hi.push.elveren.local;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.hi.elveren.risk_params;

/**
 * 当前设备的风险参数信息
 */

public class RiskParams implements Parcelable {
    public String cpu;                //CPU与频率
    public String diskSize;           //磁盘大小
    public String fileSystem;         //文件系统
    public String ipAddress;          //ip
    public String macAddress;         //mac地址
    public String memSize;            //内存大小
    public String osVersion;          //操作系统和版本
    public String wifiStatus;         //wifi情况
    public String model;              //设备型号
    public String imei;               //设备IMEI
    public String deviceSn;           //设备序列号
    public String sdkVersion;         //sdkVersion
    public String appVersion;         // App Version

    /**
     * Creates a new instance of RiskParams, initializing it from the given Parcel
     */
    public RiskParams(Parcel parcel) {
        // Field order here is the wire format and must mirror writeToParcel line for line: Parcel
        // strings carry no names, so a mismatch silently shifts values. For example, dropping the
        // diskSize read would put the written diskSize value into fileSystem and every later field
        // one place off.
        cpu = parcel.readString();
        diskSize = parcel.readString();
        fileSystem = parcel.readString();
        ipAddress = parcel.readString();
        macAddress = parcel.readString();
        memSize = parcel.readString();
        osVersion = parcel.readString();
        wifiStatus = parcel.readString();
        model = parcel.readString();
        imei = parcel.readString();
        deviceSn = parcel.readString();
        sdkVersion = parcel.readString();
        appVersion = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null fields are written as null strings and read back as null, so an instance built from
        // a null risk_params survives a round trip unchanged.
        dest.writeString(cpu);
        dest.writeString(diskSize);
        dest.writeString(fileSystem);
        dest.writeString(ipAddress);
        dest.writeString(macAddress);
        dest.writeString(memSize);
        dest.writeString(osVersion);
        dest.writeString(wifiStatus);
        dest.writeString(model);
        dest.writeString(imei);
        dest.writeString(deviceSn);
        dest.writeString(sdkVersion);
        dest.writeString(appVersion);
    }

    public static final Creator<RiskParams> CREATOR = new Creator<RiskParams>() {

        @Override
        public RiskParams createFromParcel(Parcel source) {
            return new RiskParams(source);
        }

        @Override
        public RiskParams[] newArray(int size) {
            return new RiskParams[size];
        }
    };

    /**
     * 构造RiskParams
     * @param riskParam IDL中生成的数据模型
     */
    public RiskParams(risk_params riskParam) {
        // Null input leaves all thirteen fields null instead of throwing.
        if (riskParam == null) {
            return;
        }
        // The model's getters use snake_case and sometimes shorter names (getIp, getMac, getWifi);
        // each must be mapped to its camelCase field here when the model changes.
        this.cpu = riskParam.getCpu();
        this.diskSize = riskParam.getDisk_size();
        this.fileSystem = riskParam.getFile_system();
        this.ipAddress = riskParam.getIp();
        this.macAddress = riskParam.getMac();
        this.memSize = riskParam.getMem_size();
        this.osVersion = riskParam.getOs_version();
        this.wifiStatus = riskParam.getWifi();
        this.model = riskParam.getModel();
        this.imei = riskParam.getImei();
        this.deviceSn = riskParam.getDevice_sn();
        this.sdkVersion = riskParam.getSdk_version();
        this.appVersion = riskParam.getApp_version();
    }

    @Override
    public String toString() {
        // Labels deviceSn as deviceSN in the output; every other label matches its field name.
        return "RiskParams{" +
                "cpu='" + cpu + '\'' +
                ", diskSize='" + diskSize + '\'' +
                ", fileSystem='" + fileSystem + '\'' +
                ", ipAddress='" + ipAddress + '\'' +
                ", macAddress='" + macAddress + '\'' +
                ", memSize='" + memSize + '\'' +
                ", osVersion='" + osVersion + '\'' +
                ", wifiStatus='" + wifiStatus + '\'' +
                ", model='" + model + '\'' +
                ", imei='" + imei + '\'' +
                ", deviceSN='" + deviceSn + '\'' +
                ", sdkVersion='" + sdkVersion + '\'' +
                ", appVersion='" + appVersion + '\'' +
                '}';
    }
}
