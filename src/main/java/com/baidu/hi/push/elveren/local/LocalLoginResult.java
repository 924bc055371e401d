/*
 * Copies a login result from LoginResult_T into plain fields, wrapping the nested verify code,
 * kick-out notice and ack extension in their local Parcelable types, and moves the whole object
 * across Android parcels. writeToParcel and the Parcel constructor must keep the same field order,
 * with a 0/1 presence byte before each nested object. extra and stats are not parcelled; the
 * constructors that fill data rebuild them from ackCode and redirectTimes.
 */
package com.baidu.hi.push.elveren.local;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.hi.elveren.KickoutNotify_T;
import com.baidu.hi.elveren.LoginAckExtension_T;
import com.baidu.hi.elveren.LoginResult_T;
import com.baidu.hi.elveren.VerifyCode_T;

/**
 * 本地登录返回结果实体类
 */
public class LocalLoginResult implements Parcelable {
    public long ackCode = 0;
    public long firstUse = 0;
    public long visibleIp = 0;
    public long baiduer = 0;
    public long baiduerInfo = 0;
    public int port = 0;
    public String uid = null;
    public long redirectTimes = 0;
    public long logId = 0;
    public long extCmdStatus = 0;
    public String serverTime = null;
    public String domain = null;

    public byte[] s4seed = null;
    public LocalVerifyCode verifyCode = null;
    public LocalKickoutNotify kickoutNotify = null;
    public LocalLoginAckExtension ackExtension = null;
    public Extra extra = null;
    public Stats stats = null;

    /**
     * The code the login answered with; set back to 0 when a skipped login replays this result.
     */
    public static class Extra {
        public long code;

        Extra(long code) {
            this.code = code;
        }
    }

    /**
     * How often the login was redirected; cleared once every callback has seen this result.
     */
    public static class Stats {
        public long count;

        Stats(long count) {
            this.count = count;
        }
    }

    /**
     * A null source leaves every field at its default, including null extra and stats.
     */
    public LocalLoginResult(LoginResult_T mLogResult) {
        if (mLogResult != null) {
            ackCode = mLogResult.getAck_code();
            uid = mLogResult.getImid();
            serverTime = mLogResult.getServer_time();
            firstUse = mLogResult.getFirst_use();
            visibleIp = mLogResult.getVisible_ip();
            baiduer = mLogResult.getBaiduer();
            baiduerInfo = mLogResult.getBaiduer_info();
            domain = mLogResult.getDomain();
            port = mLogResult.getPort();
            redirectTimes = mLogResult.getRedirect_times();
            logId = mLogResult.getLogid();
            extCmdStatus = mLogResult.getExt_cmd_status();
            VerifyCode_T mCode = mLogResult.getV_code();
            // Nested sources are wrapped only when present. A null stays null, which writeToParcel
            // encodes as presence byte 0.
            verifyCode = mCode == null ? null : new LocalVerifyCode(mCode);
            s4seed = mLogResult.getS4seed();
            KickoutNotify_T mKickNotify = mLogResult.getKickoutnotify();
            kickoutNotify = mKickNotify == null ? null : new LocalKickoutNotify(
                    mKickNotify);

            LoginAckExtension_T mExt = mLogResult.getExt();
            ackExtension = mExt == null ? null : new LocalLoginAckExtension(
                    mExt);
            // These are snapshots of ackCode and redirectTimes taken at construction; later
            // changes to those fields do not reach extra or stats.
            extra = new Extra(ackCode);
            stats = new Stats(redirectTimes);

        }
    }

    /**
     * Leaves every field at its default, with extra and stats null.
     */
    public LocalLoginResult() {
    }

    @Override
    public int describeContents() {
        // do nothing
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(ackCode);
        dest.writeString(uid);
        dest.writeString(serverTime);
        dest.writeLong(firstUse);
        dest.writeLong(visibleIp);
        dest.writeLong(baiduer);
        dest.writeLong(baiduerInfo);
        dest.writeString(domain);
        dest.writeInt(port);
        dest.writeLong(redirectTimes);
        dest.writeLong(logId);
        dest.writeLong(extCmdStatus);
        // Presence byte: 0 means null and nothing follows, while 1 is followed by the nested
        // object's own fields, which its Parcel constructor reads back.
        if (verifyCode == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            verifyCode.writeToParcel(dest, flags);
        }

        // writeByteArray records a length first (-1 for null), so createByteArray restores either
        // null or an array of the same size.
        dest.writeByteArray(s4seed);
        if (kickoutNotify == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            kickoutNotify.writeToParcel(dest, flags);
        }

        if (ackExtension == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            ackExtension.writeToParcel(dest, flags);
        }
    }

    /**
     * Parcelable 接口使用
     */
    public static final Parcelable.Creator<LocalLoginResult> CREATOR = new LocalLoginResultCreator();

    public LocalLoginResult(Parcel in) {
        ackCode = in.readLong();
        uid = in.readString();
        serverTime = in.readString();
        firstUse = in.readLong();
        visibleIp = in.readLong();
        baiduer = in.readLong();
        baiduerInfo = in.readLong();
        domain = in.readString();
        port = in.readInt();
        redirectTimes = in.readLong();
        logId = in.readLong();
        extCmdStatus = in.readLong();
        // Reads must match writeToParcel field for field; a missed or extra read shifts every
        // later value.
        if (in.readByte() == 0) {
            verifyCode = null;
        } else {
            verifyCode = new LocalVerifyCode(in);
        }

        s4seed = in.createByteArray();

        if (in.readByte() == 0) {
            kickoutNotify = null;
        } else {
            // A notice whose four fields are all empty strings becomes null. A null field does not
            // equal an empty string, so such a notice is kept. The LoginResult_T constructor does
            // not apply this check.
            kickoutNotify = new LocalKickoutNotify(in);
            // 数据源kickoutNotify接口返回数据是空结构对象，此处将空结构对象规避为空
            if ("".equals(kickoutNotify.method)
                    && "".equals(kickoutNotify.reason)
                    && "".equals(kickoutNotify.from_plat)
                    && "".equals(kickoutNotify.clear_acc)) {
                kickoutNotify = null;
            }
        }

        if (in.readByte() == 0) {
            ackExtension = null;
        } else {
            ackExtension = new LocalLoginAckExtension(in);
        }
        // extra and stats were not parcelled, so they are rebuilt here from the values just read.
        extra = new Extra(ackCode);
        stats = new Stats(redirectTimes);
    }
}
