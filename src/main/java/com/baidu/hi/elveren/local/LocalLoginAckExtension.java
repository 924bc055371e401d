/*
 * Holds the login acknowledgement extension values (timers, session id, cache address, lid type
 * and tokens) in Parcelable form. An instance is built from a LoginAckExtension_T or restored from
 * a Parcel. When built from the source object, createTime and receiveTime are stamped with
 * SystemClock.elapsedRealtime(), the milliseconds since boot, and are not copied from that object.
 * writeToParcel and the Parcel constructor share one field order. The session id array is present
 * in the stream only when sessionIdLength is positive.
 */
package com.baidu.hi.elveren.local;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;

import com.baidu.hi.elveren.LoginAckExtension_T;

/**
 * 间步应用类LoginAckExtension_T .
 */
public class LocalLoginAckExtension implements Parcelable {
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

    public int keepAlive;
    public int echoTime;
    public int signTime;
    public long createTime;
    public long receiveTime;
    /**
     * A restored object takes this value from the parcel. The other constructor sets it to 1
     * explicitly.
     */
    public int version = 1;
    public int sessionIdLength;
    public byte[] sessionId;
    public String cacheIp;
    public int cachePort;
    public String lidType;
    public String bduss;
    public String ptoken;
    public String stoken;
    public String hintFail;
    public String hintUrl;

    /**
     * 从Parcel恢复.
     * 
     * @param in Parcel
     */
    public LocalLoginAckExtension(Parcel in) {
        keepAlive = in.readInt();
        echoTime = in.readInt();
        signTime = in.readInt();
        createTime = in.readLong();
        receiveTime = in.readLong();
        version = in.readInt();
        sessionIdLength = in.readInt();
        // The array is read only under the same sessionIdLength > 0 test the writer used, which
        // keeps the following reads aligned. With a length of 0 or less, the restored sessionId is
        // null even if the sender held a non-null array.
        sessionId = null;
        if (sessionIdLength > 0) {
            sessionId = in.createByteArray();
        }
        cacheIp = in.readString();
        cachePort = in.readInt();
        lidType = in.readString();
        bduss = in.readString();
        ptoken = in.readString();
        stoken = in.readString();
        hintFail = in.readString();
        hintUrl = in.readString();
    }

    /**
     * 构造接入层的登陆信息扩展间步类.
     * 
     * @param loginAckExtension 接入层
     */
    public LocalLoginAckExtension(LoginAckExtension_T loginAckExtension) {
        version = 1;
        // Without a source object, fallback values are used: keepAlive and signTime 300 (5 * 60),
        // echoTime 30, lidType "0", no session id and empty strings. No String field is left null.
        if (loginAckExtension == null) {
            keepAlive = 5 * 60;
            echoTime = 30;
            signTime = 5 * 60;
            createTime = SystemClock.elapsedRealtime();
            receiveTime = SystemClock.elapsedRealtime();
            sessionIdLength = 0;
            sessionId = null;
            cacheIp = "";
            cachePort = 0;
            lidType = "0";
            bduss = "";
            ptoken = "";
            stoken = "";
            hintFail = "";
            hintUrl = "";
        } else {
            keepAlive = loginAckExtension.getKeep_alive();
            echoTime = loginAckExtension.getEcho_time();
            signTime = loginAckExtension.getSign_time();
            // The two times come from separate clock reads, so receiveTime can be slightly later
            // than createTime.
            createTime = SystemClock.elapsedRealtime();
            receiveTime = SystemClock.elapsedRealtime();
            // sessionIdLength is copied as reported, not derived from sessionId.length.
            // writeToParcel relies on it to decide whether the array is written.
            sessionIdLength = loginAckExtension.getSessionidlength();
            sessionId = loginAckExtension.getSessionid();
            cacheIp = loginAckExtension.getCache_ip();
            cachePort = loginAckExtension.getCache_port();
            lidType = loginAckExtension.getLidtype();
            bduss = loginAckExtension.getBduss_login();
            ptoken = loginAckExtension.getPtoken();
            stoken = loginAckExtension.getStoken();
            hintFail = loginAckExtension.getHint_fail();
            hintUrl = loginAckExtension.getHint_url();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(keepAlive);
        dest.writeInt(echoTime);
        dest.writeInt(signTime);
        dest.writeLong(createTime);
        dest.writeLong(receiveTime);
        dest.writeInt(version);
        dest.writeInt(sessionIdLength);
        if (sessionIdLength > 0) {
            dest.writeByteArray(sessionId);
        }
        dest.writeString(cacheIp);
        dest.writeInt(cachePort);
        dest.writeString(lidType);
        dest.writeString(bduss);
        dest.writeString(ptoken);
        dest.writeString(stoken);
        dest.writeString(hintFail);
        dest.writeString(hintUrl);
    }
}
