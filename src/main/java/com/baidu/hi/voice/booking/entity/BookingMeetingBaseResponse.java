package com.baidu.hi.voice.booking.entity;

/**
 * Common part of the booking-meeting server replies, read by fastjson: the business code (0 is
 * success) and the server's message for it.
 */
public class BookingMeetingBaseResponse {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
