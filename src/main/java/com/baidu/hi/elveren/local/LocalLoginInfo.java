/*
 * Parcelable holder of the credentials and options for one login attempt: account, password,
 * auto-login switch, device, optional verify code, cache address, lid type and extra tokens. The
 * no-argument constructor gives an empty object whose public fields are then set directly. The
 * Parcel constructor rebuilds an object in exactly the order writeToParcel writes it. equals
 * reports whether two attempts differ in the compared fields and logs the first field that
 * differs.
 */
package com.baidu.hi.elveren.local;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.hi.utils.ClipboardUtils;
import com.baidu.hi.utils.LogUtil;

/**
 * 间步应用类LoginInfo_T.
 */
public class LocalLoginInfo implements Parcelable {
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
     * 要登录的账号信息.
     */
    public String account;
    /**
     * 用户密码.
     */
    public String password;
    /**
     * 新帐号名.
     */
    public String newUserName;
    /**
     * 是否自动登录.
     */
    public boolean autoLogin;
    /**
     * 设备信息.
     */
    public String device;
    /**
     * 缓存IP.
     */
    public String cacheIp;
    /**
     * 端口号.
     */
    public int cachePort;
    /**
     * 验证码.
     */
    public LocalVerifyCode verifyCode;
    /**
     * 登录ID类型.
     */
    public String lidType;
    public String loginExtra;
    public String ptoken;
    public String stoken;

    /**
     * Instantiates a new from parcel.
     * 
     * @param in Parcel
     */
    public LocalLoginInfo(Parcel in) {
        account = in.readString();
        password = in.readString();
        newUserName = in.readString();
        // Booleans travel as one byte. 0 means false and any other value means true; the writer
        // emits only 0 or 1.
        if (in.readByte() == 0) {
            autoLogin = false;
        } else {
            autoLogin = true;
        }
        // A presence byte precedes the verify code. When that byte is 1, LocalVerifyCode reads its
        // own fields from the same stream at this point, so they sit between the flags and device.
        if (in.readByte() == 0) {
            verifyCode = null;
        } else {
            verifyCode = new LocalVerifyCode(in);
        }
        device = in.readString();
        cacheIp = in.readString();
        cachePort = in.readInt();
        lidType = in.readString();
        loginExtra = in.readString();
        ptoken = in.readString();
        stoken = in.readString();
    }

    /**
     * 构造函数.
     */
    public LocalLoginInfo() {
        autoLogin = false;
        verifyCode = null;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(final Object o) {
        // Fields are checked in order, and the first mismatch decides the result. Strings are
        // compared through ClipboardUtils.isEqual. cacheIp, cachePort, loginExtra, ptoken and
        // stoken are not compared.
        boolean result = true;
        if (this == o) {
            result = true;
        } else if (o == null || !(o instanceof LocalLoginInfo)) {
            result = false;
        } else {
            LocalLoginInfo otherLocalLoginInfo = (LocalLoginInfo) o;
            if (!ClipboardUtils.isEqual(account, otherLocalLoginInfo.account)) {
                LogUtil.d("LocalLoginInfo", "compare: account changed");
                result = false;
            } else if (!ClipboardUtils.isEqual(password, otherLocalLoginInfo.password)) {
                LogUtil.d("LocalLoginInfo", "compare: password changed");
                result = false;
            } else if (!ClipboardUtils.isEqual(newUserName, otherLocalLoginInfo.newUserName)) {
                LogUtil.d("LocalLoginInfo", "compare: newUserName changed");
                result = false;
            } else if (autoLogin != otherLocalLoginInfo.autoLogin) {
                LogUtil.d("LocalLoginInfo", "compare: auto_login changed");
                result = false;
            } else if (!ClipboardUtils.isEqual(device, otherLocalLoginInfo.device)) {
                LogUtil.d("LocalLoginInfo", "compare: device changed");
                result = false;
            } else if (!ClipboardUtils.isEqual(lidType, otherLocalLoginInfo.lidType)) {
                LogUtil.d("LocalLoginInfo", "compare: lidtype changed");
                result = false;
                //注意verifyCode和otherLocalLoginInfo里面的verifyCode有一个为null,则不相等
            } else if ((verifyCode == null && otherLocalLoginInfo.verifyCode != null)
                    || (verifyCode != null && otherLocalLoginInfo.verifyCode == null)) {
                LogUtil.d("LocalLoginInfo", "compare: v_code changed");
                result = false;
            } else if (verifyCode != null || otherLocalLoginInfo.verifyCode != null) {
                //verifyCode一定同时为null或者不为null
                if (!verifyCode.equals(otherLocalLoginInfo.verifyCode)) {
                    LogUtil.d("LocalLoginInfo", "compare: v_code changed");
                    result = false;
                }
            }
        }
        return result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(account);
        dest.writeString(password);
        dest.writeString(newUserName);
        // The order here must match the Parcel constructor: three strings, the auto-login byte,
        // the verify-code flag and body, then the rest. Otherwise every later field is read from
        // the wrong position.
        if (!autoLogin) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
        }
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
        dest.writeString(loginExtra);
        dest.writeString(ptoken);
        dest.writeString(stoken);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // Only account, autoLogin and lidType are printed; password and tokens are left out of the
        // text.
        return "LocalLoginInfo: account=" + account + " auto=" + autoLogin + " lidtype=" + lidType;
    }
}
