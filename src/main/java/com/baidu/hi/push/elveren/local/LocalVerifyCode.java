/*
 * Holds the four strings of a verification code (URL, time, period, code) so they can cross
 * process boundaries as an Android Parcelable. Instances come from a VerifyCode_T, from four plain
 * strings, or from a Parcel through CREATOR. writeToParcel emits the fields in the same order the
 * Parcel constructor reads them. Equality compares all four fields in turn.
 */
package com.baidu.hi.push.elveren.local;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.hi.elveren.VerifyCode_T;
import com.baidu.hi.push.util.LocationMessage;

import java.util.Objects;

/**
 * Local Verify Code
 *
 */

public class LocalVerifyCode implements Parcelable {
    public String verifyUrl;
    public String verifyTime;
    public String verifyPeriod;
    public String verifyCode;

    /**
     * 构造LocalVerifyCode
     * @param parcel parcel
     */
    public LocalVerifyCode(Parcel parcel) {
        // Reads in exactly the order writeToParcel writes (URL, time, period, code); adding or
        // reordering a field means changing both methods, or the strings land in the wrong fields.
        verifyUrl = parcel.readString();
        verifyTime = parcel.readString();
        verifyPeriod = parcel.readString();
        verifyCode = parcel.readString();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof LocalVerifyCode)) {
            return false;
        }
        LocalVerifyCode other = (LocalVerifyCode) obj;
        if (!LocationMessage.isEqual(this.verifyUrl, other.verifyUrl)) {
            return false;
        }
        if (!LocationMessage.isEqual(this.verifyTime, other.verifyTime)) {
            return false;
        }
        if (!LocationMessage.isEqual(this.verifyPeriod, other.verifyPeriod)) {
            return false;
        }
        if (!LocationMessage.isEqual(this.verifyCode, other.verifyCode)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return Objects.hash(verifyUrl, verifyTime, verifyPeriod, verifyCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(verifyUrl);
        dest.writeString(verifyTime);
        dest.writeString(verifyPeriod);
        dest.writeString(verifyCode);
    }

    public static final Creator<LocalVerifyCode> CREATOR = new Creator<LocalVerifyCode>() {

        @Override
        public LocalVerifyCode createFromParcel(Parcel source) {
            return new LocalVerifyCode(source);
        }

        @Override
        public LocalVerifyCode[] newArray(int size) {
            return new LocalVerifyCode[size];
        }
    };

    /**
     * The code argument comes first here but is last in field order, so a caller passing (url,
     * time, period, code) would shift every value by one.
     */
    public LocalVerifyCode(String verifyCode, String url, String time, String period) {
        this.verifyUrl = url;
        this.verifyTime = time;
        this.verifyPeriod = period;
        this.verifyCode = verifyCode;
    }

    /**
     * 构造LocalVerifyCode
     * @param lhe VerifyCode_T
     */
    public LocalVerifyCode(VerifyCode_T lhe) {
        // A null source leaves all four fields null rather than throwing.
        if (lhe == null) {
            return;
        }
        verifyUrl = lhe.getV_url();
        verifyTime = lhe.getV_time();
        verifyPeriod = lhe.getV_period();
        verifyCode = lhe.getV_code();
    }
}
