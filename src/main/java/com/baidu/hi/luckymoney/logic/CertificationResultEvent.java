/*
 * Event carrying the outcome of a certification step: a channel result code plus serviceType and
 * spNo strings. Callers fill it through setters, read the strings back and call isUnAuth to tell
 * the three real-name-auth failure codes apart from any other result.
 */
package com.baidu.hi.luckymoney.logic;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.hi.luckymoney.channel.LmChannelCode;

public class CertificationResultEvent extends LuckyMoneyEvent implements Parcelable {
    private LmChannelCode code;
    private String serviceType;
    private String spNo;

    public static final Creator<CertificationResultEvent> CREATOR = new Creator<CertificationResultEvent>() {
        @Override
        public CertificationResultEvent createFromParcel(Parcel source) {
            return new CertificationResultEvent(source);
        }

        @Override
        public CertificationResultEvent[] newArray(int size) {
            return new CertificationResultEvent[size];
        }
    };

    public CertificationResultEvent() {
    }

    public CertificationResultEvent(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public void setCode(LmChannelCode code) {
        this.code = code;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public void setSpNo(String spNo) {
        this.spNo = spNo;
    }

    public String getServiceType() {
        return serviceType;
    }

    public String getSpNo() {
        return spNo;
    }

    /**
     * Compares by identity against the three enum constants; a null code or any other code gives
     * false.
     */
    public boolean isUnAuth() {
        return code == LmChannelCode.RESULT_CLIENT_TRUE_NAME_AUTH_FAIL
                || code == LmChannelCode.RESULT_CLIENT_TRUE_NAME_AUTH_NOT_EXIST
                || code == LmChannelCode.RESULT_CLIENT_TRUE_NAME_AUTH_ERROR;
    }
}
