/*
 * Bundles the data a login carries into one Parcelable: account and password, the auto-login flag,
 * an optional verify code, the cached server address, session tokens, device and network details,
 * and optional risk parameters. writeToParcel and the Parcel constructor use one fixed field
 * order. One byte stores autoLogin, and a presence byte comes before each of the two nested
 * Parcelables, verifyCode and riskParams. equals compares a fixed subset of fields and logs the
 * first one that differs. toString masks the password and tokens but prints the device details.
 */
package com.baidu.hi.push.elveren.local;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.hi.push.util.LocationMessage;
import com.baidu.hi.utils.LogUtil;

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
    public String bduss;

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
    public String cpuInfo;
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
    public String memInfo;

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
    public String serial;
    /**
     * sdk版本
     */
    public String sdkVersion;
    /**
     * 应用版本号
     */
    public String appVersionName;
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
    public String hiuss;
    /**
     * extra_hiuss
     */
    public String extraHiUss;
    /**
     * appId
     */
    public String appId;
    /**
     * 客户端设备uuid
     */
    public String deviceUuid;
    /**
     * 设备ID类型
     */
    public String deviceIdType;
    /**
     * 未处理的原始设备ID
     */
    public String rawDeviceId;
    /**
     * 登录类型
     */
    public String loginType;
    /**
     * 账号类型
     */
    public String accountType;
    /**
     * 登录标记
     */
    public String loginFlag;
    /**
     * 风控参数
     */
    public HaoTianRiskParams riskParams;
    /**
     * 登录时捎带的扩展命令
     */
    public String extCmd;
    /**
     * 网络类型
     */
    public String networkType;
    /**
     * 网络接入方式
     */
    public String accessMode;
    /**
     * 设备静态标识
     */
    public String staticId;
    /**
     * 设备型号名称
     */
    public String modelName;
    /**
     * 空值占位
     */
    public String emptyValue;
    /**
     * 登录校验信息
     */
    public String verifyInfo;
    /**
     * 绑定的设备ID
     */
    public String bindDeviceId;
    /**
     * 是否为dpass登录
     */
    public String isDpass;
    /**
     * pc_code
     */
    public String pcCode;

    /**
     * Only autoLogin and verifyCode are set explicitly, to their defaults; every string stays null
     * and cachePort 0 until the caller fills them in.
     */
    public LocalLoginInfo() {
        autoLogin = false;
        verifyCode = null;
    }

    /**
     * Reads in exactly the order writeToParcel writes. Inserting or moving a field on one side
     * only shifts every later read, including the nested objects.
     */
    public LocalLoginInfo(Parcel in) {
        account = in.readString();
        password = in.readString();
        newUserName = in.readString();
        oldUserName = in.readString();

        // Any nonzero byte means true; writeToParcel only ever writes 0 or 1.
        if (in.readByte() == 0) {
            autoLogin = false;
        } else {
            autoLogin = true;
        }

        // A 0 byte means no verify code follows. Otherwise LocalVerifyCode reads its own fields
        // from this same parcel before device is read, so its reader and writer must also stay in
        // step.
        if (in.readByte() == 0) {
            verifyCode = null;
        } else {
            verifyCode = new LocalVerifyCode(in);
        }
        device = in.readString();
        cacheIp = in.readString();
        cachePort = in.readInt();
        lidType = in.readString();
        bduss = in.readString();
        ptoken = in.readString();
        stoken = in.readString();

        cpuInfo = in.readString();
        diskSize = in.readString();
        fileSystem = in.readString();
        ipAddress = in.readString();
        macAddress = in.readString();
        memInfo = in.readString();
        osVersion = in.readString();
        wifiStatus = in.readString();
        model = in.readString();
        imei = in.readString();
        serial = in.readString();
        sdkVersion = in.readString();
        appVersionName = in.readString();

        type = in.readString();
        uid = in.readString();
        extraUid = in.readString();
        hiToken = in.readString();
        deviceType = in.readString();
        deviceId = in.readString();
        extraDeviceId = in.readString();
        hiuss = in.readString();
        extraHiUss = in.readString();
        appId = in.readString();
        deviceUuid = in.readString();
        deviceIdType = in.readString();
        rawDeviceId = in.readString();
        loginType = in.readString();
        accountType = in.readString();
        loginFlag = in.readString();
        // Same presence-byte scheme as verifyCode: HaoTianRiskParams reads its fields inline,
        // between loginFlag and extCmd.
        if (in.readByte() == 0) {
            riskParams = null;
        } else {
            riskParams = new HaoTianRiskParams(in);
        }
        extCmd = in.readString();
        networkType = in.readString();
        accessMode = in.readString();
        staticId = in.readString();
        modelName = in.readString();
        emptyValue = in.readString();
        verifyInfo = in.readString();
        bindDeviceId = in.readString();
        isDpass = in.readString();
        pcCode = in.readString();
    }

    /**
     * The framework finds this static CREATOR by name; createFromParcel delegates to the Parcel
     * constructor above.
     */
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
     * Fields are compared in a fixed order, and the first difference is logged at debug level
     * before returning false. For example, two objects that differ in both password and device log
     * only "password changed". Strings go through LocationMessage.isEqual. oldUserName, the cache
     * address, the tokens, the device details and riskParams play no part in the result.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        // Subclass instances pass this check, since instanceof is used rather than a getClass
        // comparison.
        if (o == null || !(o instanceof LocalLoginInfo)) {
            return false;
        }

        LocalLoginInfo loginInfo = (LocalLoginInfo) o;

        if (!LocationMessage.isEqual(this.account, loginInfo.account)) {
            LogUtil.d("LocalLoginInfo", "compare: account changed");
            return false;
        }
        if (!LocationMessage.isEqual(this.password, loginInfo.password)) {
            LogUtil.d("LocalLoginInfo", "compare: password changed");
            return false;
        }
        if (!LocationMessage.isEqual(this.newUserName, loginInfo.newUserName)) {
            LogUtil.d("LocalLoginInfo", "compare: newUserName changed");
            return false;
        }
        if (this.autoLogin != loginInfo.autoLogin) {
            LogUtil.d("LocalLoginInfo", "compare: auto_login changed");
            return false;
        }
        if (!LocationMessage.isEqual(this.device, loginInfo.device)) {
            LogUtil.d("LocalLoginInfo", "compare: device changed");
            return false;
        }
        if (!LocationMessage.isEqual(this.lidType, loginInfo.lidType)) {
            LogUtil.d("LocalLoginInfo", "compare: lidtype changed");
            return false;
        }
        // Returns when exactly one side has a verify code, so the block below runs only when both
        // are non-null and verifyCode.equals never has a null receiver.
        if (((this.verifyCode == null) && (loginInfo.verifyCode != null))
                || ((this.verifyCode != null) && (loginInfo.verifyCode == null))) {
            LogUtil.d("LocalLoginInfo", "compare: v_code changed");
            return false;
        }
        if ((this.verifyCode != null) || (loginInfo.verifyCode != null)) {
            if (!this.verifyCode.equals(loginInfo.verifyCode)) {
                LogUtil.d("LocalLoginInfo", "compare: v_code changed");
                return false;
            }
        }
        return true;
    }

    /**
     * Writes the fields in the order the Parcel constructor reads them. Masking happens only in
     * toString, so every value, the password included, is written as stored.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(account);
        dest.writeString(password);
        dest.writeString(newUserName);
        dest.writeString(oldUserName);
        // autoLogin is stored as a single byte: 1 for true, 0 for false.
        if (!autoLogin) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
        }
        // The presence byte goes before the nested object so the reader knows whether to call
        // LocalVerifyCode's Parcel constructor.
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
        dest.writeString(bduss);
        dest.writeString(ptoken);
        dest.writeString(stoken);

        dest.writeString(cpuInfo);
        dest.writeString(diskSize);
        dest.writeString(fileSystem);
        dest.writeString(ipAddress);
        dest.writeString(macAddress);
        dest.writeString(memInfo);
        dest.writeString(osVersion);
        dest.writeString(wifiStatus);
        dest.writeString(model);
        dest.writeString(imei);
        dest.writeString(serial);
        dest.writeString(sdkVersion);
        dest.writeString(appVersionName);

        dest.writeString(type);
        dest.writeString(uid);
        dest.writeString(extraUid);
        dest.writeString(hiToken);
        dest.writeString(deviceType);
        dest.writeString(deviceId);
        dest.writeString(extraDeviceId);
        dest.writeString(hiuss);
        dest.writeString(extraHiUss);
        dest.writeString(appId);
        dest.writeString(deviceUuid);
        dest.writeString(deviceIdType);
        dest.writeString(rawDeviceId);
        dest.writeString(loginType);
        dest.writeString(accountType);
        dest.writeString(loginFlag);
        // The same presence byte scheme lets the reader skip HaoTianRiskParams when it is null.
        if (riskParams == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            riskParams.writeToParcel(dest, flags);
        }
        dest.writeString(extCmd);
        dest.writeString(networkType);
        dest.writeString(accessMode);
        dest.writeString(staticId);
        dest.writeString(modelName);
        dest.writeString(emptyValue);
        dest.writeString(verifyInfo);
        dest.writeString(bindDeviceId);
        dest.writeString(isDpass);
        dest.writeString(pcCode);
    }

    /**
     * 0 means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // password, bduss, ptoken, stoken, hiuss and hiToken show only null or a masked value.
        // Everything else printed, including imei, macAddress and the verify code's own toString,
        // appears as stored. oldUserName and most fields from type onward, such as uid and
        // deviceId, are left out.
        return "LocalLoginInfo{" +
                "account='" + account + '\'' +
                ", password=" + (password == null ? "null" : "'***'") +
                ", newUserName='" + newUserName + '\'' +
                ", auto_login=" + autoLogin +
                ", v_code=" + verifyCode +
                ", device='" + device + '\'' +
                ", cacheip='" + cacheIp + '\'' +
                ", cachePort=" + cachePort +
                ", lidtype='" + lidType + '\'' +
                ", bduss_login=" + (bduss == null ? "null" : "'***'") +
                ", ptoken=" + (ptoken == null ? "null" : "'***'") +
                ", STOKEN=" + (stoken == null ? "null" : "'***'") +
                ", cpu='" + cpuInfo + '\'' +
                ", diskSize='" + diskSize + '\'' +
                ", fileSystem='" + fileSystem + '\'' +
                ", ipAddress='" + ipAddress + '\'' +
                ", macAddress='" + macAddress + '\'' +
                ", memSize='" + memInfo + '\'' +
                ", osVersion='" + osVersion + '\'' +
                ", wifiStatus='" + wifiStatus + '\'' +
                ", model='" + model + '\'' +
                ", imei='" + imei + '\'' +
                ", deviceSN='" + serial + '\'' +
                ", sdkVersion='" + sdkVersion + '\'' +
                ", appVersion='" + appVersionName + '\'' +
                ", hiuss= " + (hiuss == null ? "null" : "***") +
                ", hiToken= " + (hiToken == null ? "null" : "***") +
                '}';
    }
}
