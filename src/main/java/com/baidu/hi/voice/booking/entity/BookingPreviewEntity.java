/*
 * An immutable set of values for previewing a booked meeting. It can be built three ways: from a
 * single-query server response, from explicit arguments, or from a Parcel. The response
 * constructor normalizes its input: blank strings become "", a blank conference id becomes 0, the
 * conference class passes through convertConfClass, and the numeric encrypt flag becomes a
 * boolean. writeToParcel and the Parcel constructor must keep the same field order and types.
 */
package com.baidu.hi.voice.booking.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.hi.utils.StringCheckUtils;

/**
 * 预览预定会议所需参数的封装,主要从网络返回和本地预定会议参数获取
 */

public class BookingPreviewEntity implements Parcelable {

    public final int confClass;
    public final long confId;
    public final String subject;
    public final String uuid;
    public final String uriSign;

    // 入会链接
    public final String invitationUrl;

    // 预定会议的状态
    public final int status;

    // 是否为安全会议
    public final boolean encrypted;

    // 安全会议的密码
    public final String pin;

    // 会议开始时间
    public final long startTime;


    /**
     * StringCheckUtils decides what counts as blank. For example, confId "12345" becomes 12345L
     * and a blank id becomes 0. A non-blank id that is not numeric makes Long.parseLong throw
     * NumberFormatException, and construction fails.
     */
    public BookingPreviewEntity(SingleQueryBookingMeetingResponseData response, int status) {
        this.confClass = convertConfClass(response.getConfClass());
        this.confId = StringCheckUtils.isNonBlankString(response.getConfId())
                ? Long.parseLong(response.getConfId()) : 0;
        this.subject =  StringCheckUtils.isNonBlankString(response.getSubject()) ? response.getSubject() : "";
        this.uuid = StringCheckUtils.isNonBlankString(response.getUuid()) ? response.getUuid() : "";
        this.uriSign = StringCheckUtils.isNonBlankString(response.getUriSign()) ? response.getUriSign() : "";
        this.invitationUrl = StringCheckUtils.isNonBlankString(response.getInvitationUrl()) ? response.getInvitationUrl() : "";
        this.status = status;
        // Only an encrypt value of exactly 1 gives true. Values such as 0 or 2 give false.
        this.encrypted = response.getEncrypt() == 1;
        // pin and startTime are copied without blank checks, so pin keeps whatever the response
        // holds, null included.
        this.pin = response.getPin();
        this.startTime = response.getBookingStartTime();
    }

    public BookingPreviewEntity(Parcel in) {
        this.confClass = in.readInt();
        this.confId = in.readLong();
        this.subject = in.readString();
        this.uuid = in.readString();
        this.uriSign = in.readString();
        this.invitationUrl = in.readString();
        this.status = in.readInt();
        // Reads back the single byte written by writeToParcel. Any nonzero byte means true.
        this.encrypted = in.readByte() != 0;
        this.pin = in.readString();
        this.startTime = in.readLong();
    }

    /**
     * Stores every argument as given, with no normalization. Callers who want the empty-string
     * guarantees of the response constructor must supply them themselves.
     */
    public BookingPreviewEntity(int confClass, long confId, String subject, String uuid, String uriSign, String invitationUrl,
                                int status,
                                boolean encrypted, String pin, long startTime) {
        this.confClass = confClass;
        this.confId = confId;
        this.subject = subject;
        this.uuid = uuid;
        this.uriSign = uriSign;
        this.invitationUrl = invitationUrl;
        this.status = status;
        this.encrypted = encrypted;
        this.pin = pin;
        this.startTime = startTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.confClass);
        dest.writeLong(this.confId);
        dest.writeString(this.subject);
        dest.writeString(this.uuid);
        dest.writeString(this.uriSign);
        dest.writeString(this.invitationUrl);
        dest.writeInt(this.status);
        // The boolean travels as one byte, 1 or 0, matching the byte != 0 test in the Parcel
        // constructor.
        dest.writeByte(this.encrypted ? (byte) 1 : (byte) 0);
        dest.writeString(this.pin);
        dest.writeLong(this.startTime);
    }

    public static final Creator<BookingPreviewEntity> CREATOR = new Creator<BookingPreviewEntity>() {
        @Override
        public BookingPreviewEntity createFromParcel(Parcel source) {
            return new BookingPreviewEntity(source);
        }

        @Override
        public BookingPreviewEntity[] newArray(int size) {
            return new BookingPreviewEntity[size];
        }
    };

    /**
     * Collapses the incoming conference class to two values: 0 stays 0, and any other value, for
     * example 1 or 5, becomes 2. The response constructor passes every class through here.
     */
    public static int convertConfClass(int confClass) {
        if (confClass == 0) {
            return 0;
        } else {
            return 2;
        }
    }

}
