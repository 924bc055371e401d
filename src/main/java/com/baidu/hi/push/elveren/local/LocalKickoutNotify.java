/*
 * Carries the five fields of a KickoutNotify_T in Parcelable form. One constructor copies them
 * from the notify object and the other reads them back from a Parcel. writeToParcel writes them in
 * the same order that Parcel constructor reads them.
 */
package com.baidu.hi.push.elveren.local;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.hi.elveren.KickoutNotify_T;

public class LocalKickoutNotify implements Parcelable {

    /**
     * 退出原因
     */
    public String method;

    /**
     * 返回失败的原因
     */
    public String reason;

    /**
     * 平台
     */
    public String from_plat;

    /**
     * 是否需要清除登陆帐号
     */
    public String clear_acc;

    /**
     * 操作id
     */
    public long logId;

    /**
     * Reads method, reason, from_plat, clear_acc, then logId; this order must match writeToParcel
     * exactly, or every later field reads shifted data.
     */
    public LocalKickoutNotify(Parcel in) {
        method = in.readString();
        reason = in.readString();
        from_plat = in.readString();
        clear_acc = in.readString();
        logId = in.readLong();
    }

    public LocalKickoutNotify(KickoutNotify_T kickoutNotify) {
        // A null notify leaves the four strings null and logId 0 rather than throwing.
        if (kickoutNotify != null) {
            this.method = kickoutNotify.getMethod();
            this.reason = kickoutNotify.getReason();
            this.from_plat = kickoutNotify.getFrom_plat();
            this.clear_acc = kickoutNotify.getClear_acc();
            this.logId = kickoutNotify.getLogid();
        }
    }

    public static final Creator<LocalKickoutNotify> CREATOR = new Creator<LocalKickoutNotify>() {
        @Override
        public LocalKickoutNotify createFromParcel(Parcel in) {
            return new LocalKickoutNotify(in);
        }

        @Override
        public LocalKickoutNotify[] newArray(int size) {
            return new LocalKickoutNotify[size];
        }
    };


    /**
     * 0 means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(method);
        dest.writeString(reason);
        dest.writeString(from_plat);
        dest.writeString(clear_acc);
        dest.writeLong(logId);
    }

    @Override
    public String toString() {
        // logId is printed inside quotes like the strings, e.g. logId='0' for an object built from
        // null.
        return "LocalKickoutNotify{" +
                "logId='" + logId + '\'' +
                ", method='" + method + '\'' +
                ", reason='" + reason + '\'' +
                ", from_plat='" + from_plat + '\'' +
                ", clear_acc='" + clear_acc + '\'' +
                '}';
    }

}
