package com.baidu.hi.push.elveren.local;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.hi.push.util.PushUtil;
import com.baidu.hi.utils.LogUtil;

/**
 * Parcelable login request. writeToParcel and the Parcel constructor must list the fields in the
 * same order, including the marker bytes for autoLogin and verifyCode.
 */
public class LocalLoginInfo implements Parcelable {

    /**
     * 账号
     */
    public String account;
    /**
     * 登录密码
     */
    public String password;
    /**
     * 新的注册用户名
     */
    public String newUserName;
    /**
     * 老用户名
     */
    public String oldUserName;
    /**
     * 自动登录
     */
    public boolean autoLogin;
    /**
     * 验证码
     */
    public LocalVerifyCode verifyCode;

    /**
     * 设备类型
     */
    public String device;

    /**
     * 第一次连接用户信息缓存服务器ip
     */
    public String cacheIp;
    /**
     * 第一次连接用户信息缓存服务器port
     */
    public int cachePort;
    /*
     * 登陆方式
     */
    public String lidType;

    /**
     * 登陆用户的身份标识
     */
    public String bdussLogin;

    /**
     * 客户端登录盾用的ptoken
     */
    public String ptoken;

    /**
     * 客户端登录盾用的stoken
     */
    public String stoken;

    /**
     * 客户端CPU型号
     */
    public String cpu;
    /**
     * 磁盘空间
     */
    public String diskSize;

    /**
     * 文件系统
     */
    public String fileSystem;

    /**
     * IP地址
     */
    public String ipAddress;
    /**
     * mac地址
     */
    public String macAddress;

    /**
     * 内存大小
     */
    public String memSize;

    /**
     * 操作系统版本
     */
    public String osVersion;

    /**
     * wifi状态
     */
    public String wifiStatus;
    /**
     * 手机型号
     */
    public String model;
    /**
     * 其他IMEI
     */
    public String imei;
    /**
     * 设备sn
     */
    public String deviceSN;
    /**
     * sdk版本
     */
    public String sdkVersion;
    /**
     * 应用版本号
     */
    public String appVersion;
    /**
     * client类型
     */
    public String type;
    /**
     * uid
     */
    public String uid;
    /**
     * extra_uid
     */
    public String extraUid;
    /**
     * 唯一标识的token信息
     */
    public String hiToken;
    /**
     * 设备类型
     */
    public String deviceType;
    /**
     * 设备ID
     */
    public String deviceId;
    /**
     * 扩展ID
     */
    public String extraDeviceId;
    /**
     * hiuss
     */
    public String hiUss;
    /**
     * extra_hiuss
     */
    public String extraHiUss;
    /**
     * appId
     */
    public String appId;

    /**
     * autoLogin starts false and verifyCode null. Every other field stays null or 0 until set.
     */
    public LocalLoginInfo() {
        autoLogin = false;
        verifyCode = null;
    }

    public LocalLoginInfo(Parcel in) {
        account = in.readString();
        password = in.readString();
        newUserName = in.readString();
        oldUserName = in.readString();

        // Any nonzero byte reads as true; writeToParcel only writes 0 or 1.
        if (in.readByte() == 0) {
            autoLogin = false;
        } else {
            autoLogin = true;
        }

        // A marker byte tells whether a verify code follows. When it does, LocalVerifyCode reads
        // its own fields from this same position, so its parcel layout is part of this one.
        if (in.readByte() == 0) {
            verifyCode = null;
        } else {
            verifyCode = new LocalVerifyCode(in);
        }
        device = in.readString();
        cacheIp = in.readString();
        cachePort = in.readInt();
        lidType = in.readString();
        bdussLogin = in.readString();
        ptoken = in.readString();
        stoken = in.readString();

        cpu = in.readString();
        diskSize = in.readString();
        fileSystem = in.readString();
        ipAddress = in.readString();
        macAddress = in.readString();
        memSize = in.readString();
        osVersion = in.readString();
        wifiStatus = in.readString();
        model = in.readString();
        imei = in.readString();
        deviceSN = in.readString();
        sdkVersion = in.readString();
        appVersion = in.readString();

        type = in.readString();
        uid = in.readString();
        extraUid = in.readString();
        hiToken = in.readString();
        deviceType = in.readString();
        deviceId = in.readString();
        extraDeviceId = in.readString();
        hiUss = in.readString();
        extraHiUss = in.readString();
        appId = in.readString();
    }

    public static final Creator<LocalLoginInfo> CREATOR = new Creator<LocalLoginInfo>() {
        @Override
        public LocalLoginInfo createFromParcel(Parcel in) {
            return new LocalLoginInfo(in);
        }

        @Override
        public LocalLoginInfo[] newArray(int size) {
            return new LocalLoginInfo[size];
        }
    };

    /**
     * Equality covers only account, password, newUserName, autoLogin, device, lidType and
     * verifyCode. oldUserName, the cache server, the tokens and all device details are ignored.
     * The first differing field is logged at debug level and ends the comparison.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || !(o instanceof LocalLoginInfo)) {
            return false;
        }

        LocalLoginInfo loginInfo = (LocalLoginInfo) o;

        if (!PushUtil.equalsString(this.account, loginInfo.account)) {
            LogUtil.d("LocalLoginInfo", "compare: account changed");
            return false;
        }
        if (!PushUtil.equalsString(this.password, loginInfo.password)) {
            LogUtil.d("LocalLoginInfo", "compare: password changed");
            return false;
        }
        if (!PushUtil.equalsString(this.newUserName, loginInfo.newUserName)) {
            LogUtil.d("LocalLoginInfo", "compare: newUserName changed");
            return false;
        }
        if (this.autoLogin != loginInfo.autoLogin) {
            LogUtil.d("LocalLoginInfo", "compare: auto_login changed");
            return false;
        }
        if (!PushUtil.equalsString(this.device, loginInfo.device)) {
            LogUtil.d("LocalLoginInfo", "compare: device changed");
            return false;
        }
        if (!PushUtil.equalsString(this.lidType, loginInfo.lidType)) {
            LogUtil.d("LocalLoginInfo", "compare: lidtype changed");
            return false;
        }
        // Returns false when exactly one side has a verify code.
        if (((this.verifyCode == null) && (loginInfo.verifyCode != null))
                || ((this.verifyCode != null) && (loginInfo.verifyCode == null))) {
            LogUtil.d("LocalLoginInfo", "compare: v_code changed");
            return false;
        }
        // After the check above, both codes are null or both are set. So when either is set,
        // this.verifyCode is non-null and the call below has a receiver.
        if ((this.verifyCode != null) || (loginInfo.verifyCode != null)) {
            if (!this.verifyCode.equals(loginInfo.verifyCode)) {
                LogUtil.d("LocalLoginInfo", "compare: v_code changed");
                return false;
            }
        }
        return true;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(account);
        dest.writeString(password);
        dest.writeString(newUserName);
        dest.writeString(oldUserName);
        // The boolean is written as a single byte, 0 for false and 1 for true.
        if (!autoLogin) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
        }
        // Marker 0 means no verify code. Marker 1 is followed directly by the code's own fields.
        if (verifyCode == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            verifyCode.writeToParcel(dest, flags);
        }
        dest.writeString(device);
        dest.writeString(cacheIp);
        dest.writeInt(cachePort);
        dest.writeString(lidType);
        dest.writeString(bdussLogin);
        dest.writeString(ptoken);
        dest.writeString(stoken);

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
        dest.writeString(deviceSN);
        dest.writeString(sdkVersion);
        dest.writeString(appVersion);

        dest.writeString(type);
        dest.writeString(uid);
        dest.writeString(extraUid);
        dest.writeString(hiToken);
        dest.writeString(deviceType);
        dest.writeString(deviceId);
        dest.writeString(extraDeviceId);
        dest.writeString(hiUss);
        dest.writeString(extraHiUss);
        dest.writeString(appId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // Used for logging. It leaves out oldUserName, type, uid, extraUid, deviceType, deviceId,
        // extraDeviceId, extraHiUss and appId.
        return "LocalLoginInfo{" +
                "account='" + account + '\'' +
                ", password='" + password + '\'' +
                ", newUserName='" + newUserName + '\'' +
                ", auto_login=" + autoLogin +
                ", v_code=" + verifyCode +
                ", device='" + device + '\'' +
                ", cacheip='" + cacheIp + '\'' +
                ", cachePort=" + cachePort +
                ", lidtype='" + lidType + '\'' +
                ", bduss_login='" + bdussLogin + '\'' +
                ", ptoken='" + ptoken + '\'' +
                ", STOKEN='" + stoken + '\'' +
                ", cpu='" + cpu + '\'' +
                ", diskSize='" + diskSize + '\'' +
                ", fileSystem='" + fileSystem + '\'' +
                ", ipAddress='" + ipAddress + '\'' +
                ", macAddress='" + macAddress + '\'' +
                ", memSize='" + memSize + '\'' +
                ", osVersion='" + osVersion + '\'' +
                ", wifiStatus='" + wifiStatus + '\'' +
                ", model='" + model + '\'' +
                ", imei='" + imei + '\'' +
                ", deviceSN='" + deviceSN + '\'' +
                ", sdkVersion='" + sdkVersion + '\'' +
                ", appVersion='" + appVersion + '\'' +
                ", hiuss= " + hiUss +
                ", hiToken= " + hiToken +
                '}';
    }
}
