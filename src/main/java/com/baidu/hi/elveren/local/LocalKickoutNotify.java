/*
 * Carries the four kickout strings (method, reason, fromPlatform, clearAccount) between components
 * as a Parcelable. It is filled either from a KickoutNotify_T or from a Parcel. writeToParcel and
 * the Parcel constructor use the same field order, so a change to one must be made in the other.
 */
package com.baidu.hi.elveren.local;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.hi.elveren.KickoutNotify_T;

/**
 * 间步应用类 <b>KickoutNotify_T</b> .
 */
public class LocalKickoutNotify implements Parcelable {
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

    public String method;
    public String reason;
    public String fromPlatform;
    public String clearAccount;

    public LocalKickoutNotify(Parcel in) {
        method = in.readString();
        reason = in.readString();
        fromPlatform = in.readString();
        clearAccount = in.readString();
    }

    /**
     * A null argument leaves all four fields null. Parcel string reads and writes carry a null
     * string through as null.
     */
    public LocalKickoutNotify(KickoutNotify_T kickoutNotify) {
        if (kickoutNotify != null) {
            method = kickoutNotify.getMethod();
            reason = kickoutNotify.getReason();
            fromPlatform = kickoutNotify.getFrom_plat();
            clearAccount = kickoutNotify.getClear_acc();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(method);
        dest.writeString(reason);
        dest.writeString(fromPlatform);
        dest.writeString(clearAccount);
    }
}
