/*
 * Holds the four string fields of a verification code (URL, time, validity period and value) and
 * moves them across Android parcels. A copy comes either from a VerifyCode_T or straight from
 * strings, and equality compares all four fields.
 */
package com.baidu.hi.elveren.local;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.hi.elveren.VerifyCode_T;
import com.baidu.hi.utils.ClipboardUtils;

import java.util.Objects;

/**
 * 本地验证码相关数据的实体类
 */
public class LocalVerifyCode implements Parcelable {

    public String verifyUrl; // 验证码地址
    public String verifyTime; // 验证码时间
    public String verifyPeriod; // 验证码有效期
    public String verifyCodeValue;

    /**
     * Arguments come in the order code, URL, time, period, which is not the field or parcel order,
     * so callers must pass the code first.
     */
    public LocalVerifyCode(String v_code, String v_url, String v_time, String v_period) {
        verifyUrl = v_url;
        verifyTime = v_time;
        verifyPeriod = v_period;
        verifyCodeValue = v_code;
    }

    /**
     * A null source leaves every field null instead of throwing.
     */
    public LocalVerifyCode(VerifyCode_T mVerifyCode_T) {
        if (mVerifyCode_T != null) {
            verifyUrl = mVerifyCode_T.getV_url();
            verifyTime = mVerifyCode_T.getV_time();
            verifyPeriod = mVerifyCode_T.getV_period();
            verifyCodeValue = mVerifyCode_T.getV_code();
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        if (!(o instanceof LocalVerifyCode)) {
            return false;
        }
        LocalVerifyCode other = (LocalVerifyCode) o;
        if (!ClipboardUtils.isEqual(verifyUrl, other.verifyUrl)) {
            return false;
        }
        if (!ClipboardUtils.isEqual(verifyTime, other.verifyTime)) {
            return false;
        }
        if (!ClipboardUtils.isEqual(verifyPeriod, other.verifyPeriod)) {
            return false;
        }
        if (!ClipboardUtils.isEqual(verifyCodeValue, other.verifyCodeValue)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return Objects.hash(verifyUrl, verifyTime, verifyPeriod, verifyCodeValue);
    }

    @Override
    public int describeContents() {
        // do nothing
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is url, time, period, code. The Parcel constructor reads in exactly this
        // order, so any change here must be mirrored there or the values land in the wrong fields.
        dest.writeString(verifyUrl);
        dest.writeString(verifyTime);
        dest.writeString(verifyPeriod);
        dest.writeString(verifyCodeValue);
    }

    /**
     * Parcelable 接口使用
     */
    public static final Parcelable.Creator<LocalVerifyCode> CREATOR = new LocalVerifyCodeCreator();

    /**
     * LocalLoginResult also calls this directly, after its presence byte, to read a nested
     * verification code from the middle of its own parcel.
     */
    public LocalVerifyCode(Parcel in) {
        verifyUrl = in.readString();
        verifyTime = in.readString();
        verifyPeriod = in.readString();
        verifyCodeValue = in.readString();
    }
}
