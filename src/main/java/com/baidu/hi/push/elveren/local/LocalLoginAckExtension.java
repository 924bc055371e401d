/*
 * Holds the values of a LoginAckExtension_T as a Parcelable: keep-alive, echo and sign intervals,
 * the fast-login session id, the cache server address, and the returned tokens and hints. It is
 * built either from the ack object or from a Parcel written by writeToParcel. Building from the
 * ack stamps both timeStart and timeEnd with the current elapsedRealtime. The two Parcel paths
 * share one fixed field order and a length-gated byte array. toString masks the token fields.
 */
package com.baidu.hi.push.elveren.local;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;

import com.baidu.hi.elveren.LoginAckExtension_T;

import java.util.Arrays;

public class LocalLoginAckExtension implements Parcelable {

    /**
     * 心跳间隔时间(单位：秒.0: 表示使用默认值)
     */
    public int keepAlive;

    /**
     * ping平均回显时间(单位：秒.0: 表示ping测试失败，使用失败策略)
     */
    public int echoTime;

    /**
     * sign间隔时间(单位：秒.0: 表示使用默认值)
     */
    public int signTime;

    /**
     * 开始登录时间(单位：elapsedRealtime)
     */
    public long timeStart;

    /**
     * 登录结束时间(单位：elapsedRealtime)
     */
    public long timeEnd;

    /**
     * 是否过期,1真实，,0为过期
     */
    public int realLogin = 1;


    /**
     * 快速登录长度
     */
    public int fastSessionIdLen;

    /**
     * 快速登录的sessionid
     */
    public byte fastSessionId[];

    /**
     * 用户信息缓存ip
     */
    public String cacheIp;

    /**
     * 缓存端口
     */
    public int cachePort;

    /**
     * 有效时间(单位:秒)
     */
    public String lidType;

    /**
     * BDUSS字串
     */
    public String bduss;

    /**
     * ptoken
     */
    public String ptoken;

    /**
     * STOKEN
     */
    public String stoken;

    /**
     * acc_token 临时票据
     */
    public String accToken;

    /**
     * Hi Token
     */
    public String hiuss;

    /**
     * hiuss 过期时间(0: 未给出)
     */
    public long hiussExpire;

    /**
     * account账号
     */
    public String account;

    /**
     * 登录提示错误信息
     */
    public String errorMessage;

    /**
     * 登录提示url链接
     */
    public String hintUrl;

    /**
     * 是否需要实名认证，"1" 为需要
     */
    public String needRealName;


    /**
     * Mirrors writeToParcel field by field; reordering either side shifts every later read.
     * hiussExpire comes after needRealName here, not beside hiuss.
     */
    public LocalLoginAckExtension(Parcel in) {
        keepAlive = in.readInt();
        echoTime = in.readInt();
        signTime = in.readInt();
        timeStart = in.readLong();
        timeEnd = in.readLong();
        realLogin = in.readInt();
        fastSessionIdLen = in.readInt();
        // The byte array is in the parcel only when the length read just before is positive. With
        // a length of 0 or less nothing is read and fastSessionId stays null, matching the
        // writer's skip.
        fastSessionId = null;
        if (fastSessionIdLen > 0) {
            fastSessionId = in.createByteArray();
        }

        cacheIp = in.readString();
        cachePort = in.readInt();
        lidType = in.readString();
        bduss = in.readString();
        ptoken = in.readString();
        stoken = in.readString();
        accToken = in.readString();
        hiuss = in.readString();
        errorMessage = in.readString();
        hintUrl = in.readString();
        needRealName = in.readString();
        hiussExpire = in.readLong();
        account = in.readString();
    }

    /**
     * realLogin is set to 1 in both branches. hiussExpire is set in neither branch, so it keeps
     * its default of 0.
     */
    public LocalLoginAckExtension(LoginAckExtension_T loginAckT) {
        realLogin = 1;
        if (loginAckT == null) {
            // Without an ack the defaults are a 300 s keep-alive, a 30 s echo time and a 300 s
            // sign interval, with empty strings for most text fields. accToken, hiuss and account
            // stay null.
            keepAlive = 300;
            echoTime = 30;
            signTime = 300;
            // Two separate elapsedRealtime calls, so timeStart and timeEnd can differ slightly.
            timeStart = SystemClock.elapsedRealtime();
            timeEnd = SystemClock.elapsedRealtime();
            fastSessionIdLen = 0;
            fastSessionId = null;
            cacheIp = "";
            cachePort = 0;
            lidType = "0";
            bduss = "";
            ptoken = "";
            stoken = "";
            errorMessage = "";
            hintUrl = "";
            needRealName = "";
        } else {
            keepAlive = loginAckT.getKeep_alive();
            echoTime = loginAckT.getEcho_time();
            signTime = loginAckT.getSign_time();
            // The times come from the local clock, not from the ack.
            timeStart = SystemClock.elapsedRealtime();
            timeEnd = SystemClock.elapsedRealtime();
            // The length is taken from the ack as given, not from fastSessionId.length;
            // writeToParcel relies on this value alone to decide whether the array is written.
            fastSessionIdLen = loginAckT.getSessionidlength();
            fastSessionId = loginAckT.getSessionid();
            cacheIp = loginAckT.getCache_ip();
            cachePort = loginAckT.getCache_port();
            lidType = loginAckT.getLidtype();
            bduss = loginAckT.getBduss_login();
            ptoken = loginAckT.getPtoken();
            stoken = loginAckT.getStoken();
            accToken = loginAckT.getAcc_token();
            hiuss = loginAckT.getHi_uss();
            account = loginAckT.getAccount();
            errorMessage = loginAckT.getHint_fail();
            hintUrl = loginAckT.getHint_url();
            needRealName = loginAckT.getHint_need_real_name();
        }
    }

    /**
     * The Parcelable framework looks up this static CREATOR by name to rebuild instances;
     * createFromParcel delegates to the Parcel constructor.
     */
    public static final Creator<LocalLoginAckExtension> CREATOR = new Creator<LocalLoginAckExtension>() {
        @Override
        public LocalLoginAckExtension createFromParcel(Parcel in) {
            return new LocalLoginAckExtension(in);
        }

        @Override
        public LocalLoginAckExtension[] newArray(int size) {
            return new LocalLoginAckExtension[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(keepAlive);
        dest.writeInt(echoTime);
        dest.writeInt(signTime);
        dest.writeLong(timeStart);
        dest.writeLong(timeEnd);
        dest.writeInt(realLogin);
        dest.writeInt(fastSessionIdLen);
        // Only a positive length writes the array. If the length is positive but fastSessionId is
        // null, writeByteArray records a null array and createByteArray reads it back as null.
        if (fastSessionIdLen > 0) {
            dest.writeByteArray(fastSessionId);
        }
        dest.writeString(cacheIp);
        dest.writeInt(cachePort);
        dest.writeString(lidType);
        dest.writeString(bduss);
        dest.writeString(ptoken);
        dest.writeString(stoken);
        dest.writeString(accToken);
        dest.writeString(hiuss);
        dest.writeString(errorMessage);
        dest.writeString(hintUrl);
        dest.writeString(needRealName);
        // hiussExpire and account are written last; the reader takes them in the same two final
        // positions.
        dest.writeLong(hiussExpire);
        dest.writeString(account);
    }

    /**
     * Hides the content of any non-null value, even an empty string, by printing ***. Only null is
     * shown literally, so logs still tell a set value from an unset one.
     */
    private static String mask(String value) {
        return value == null ? "null" : "***";
    }

    @Override
    public String toString() {
        // bduss, ptoken, stoken, accToken and hiuss go through mask. account, the hints, the cache
        // address and the session id bytes print as stored, and needRealName and hiussExpire are
        // left out. Arrays.toString prints "null" for a missing session id.
        return "LocalLoginAckExtension{" +
                "keep_alive=" + keepAlive +
                ", echo_time=" + echoTime +
                ", sign_time=" + signTime +
                ", start_logintime=" + timeStart +
                ", end_logintime=" + timeEnd +
                ", isreallogin=" + realLogin +
                ", fastsessionidlen=" + fastSessionIdLen +
                ", fastsessionid=" + Arrays.toString(fastSessionId) +
                ", cacheip='" + cacheIp + '\'' +
                ", cachePort=" + cachePort +
                ", lidtype='" + lidType + '\'' +
                ", bduss='" + mask(bduss) + '\'' +
                ", ptoken='" + mask(ptoken) + '\'' +
                ", STOKEN='" + mask(stoken) + '\'' +
                ", accToken='" + mask(accToken) + '\'' +
                ", hiuss='" + mask(hiuss) + '\'' +
                ", account='" + account + '\'' +
                ", hint_fail='" + errorMessage + '\'' +
                ", hint_url='" + hintUrl + '\'' +
                '}';
    }
}
