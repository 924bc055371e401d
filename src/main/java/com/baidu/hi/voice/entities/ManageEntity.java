/*
 * Holds the outcome of a management request: a sequence number, error, status and result codes,
 * and message and detail text, each with a plain getter and setter.
 */
package com.baidu.hi.voice.entities;

public class ManageEntity {

    /**
     * Named status values; setStatusCode accepts any int.
     */
    public static final int CODE_OK = 0;

    public static final int CODE_1 = 1;
    public static final int CODE_2 = 2;
    public static final int CODE_3 = 3;
    public static final int CODE_4 = 4;
    public static final int CODE_5 = 5;
    public static final int CODE_6 = 6;
    public static final int CODE_100 = 100;
    public static final int CODE_106 = 106;
    public static final int CODE_200 = 200;
    public static final int CODE_206 = 206;
    public static final int CODE_207 = 207;

    /**
     * Stored and returned as it is; nothing here validates or matches it.
     */
    public long sequence;
    public int errorCode;
    /**
     * Marked with CodeStatus for values such as the CODE_ constants.
     */
    @CodeStatus
    public int statusCode;
    public String message;
    public int resultCode;
    public String detail;

    @CodeStatus
    public int getStatusCode() {
        return statusCode;
    }

    public long getSequence() {
        return sequence;
    }

    public String getDetail() {
        return detail;
    }

    public int getResultCode() {
        return resultCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    public void setStatusCode(@CodeStatus final int statusCode) {
        this.statusCode = statusCode;
    }

    public void setSequence(final long sequence) {
        this.sequence = sequence;
    }

    public void setDetail(final String detail) {
        this.detail = detail;
    }

    public void setResultCode(final int resultCode) {
        this.resultCode = resultCode;
    }

    public void setErrorCode(final int errorCode) {
        this.errorCode = errorCode;
    }

    public void setMessage(final String message) {
        this.message = message;
    }

    /**
     * Marker annotation with no members, applied to statusCode and its accessors.
     */
    public @interface CodeStatus {
    }
}
