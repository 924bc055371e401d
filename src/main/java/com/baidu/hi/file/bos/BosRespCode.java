/*
 * Response codes: HTTP 200 and 206 for success, plus client-side error codes in the 10000 range.
 */
package com.baidu.hi.file.bos;

public enum BosRespCode {
    SUCCESS(200, "success"),
    PART_SUCCESS(206, "Partial Content Success"),
    SEND_TIMEOUT(10008, "send timeout"),
    ERROR(10009, "error"),
    SIGN_EXPIRED(10001, "sign_expired"),
    /**
     * Shares its name string with UNKNOWN_ERROR, so getName alone cannot tell the two apart.
     */
    GET_NETWORK_ERROR(10010, "unknown error"),
    UNKNOWN_ERROR(10011, "unknown error");
    private final int code;
    public final String name;

    BosRespCode(int code, String name) {
        this.code = code;
        this.name = name;
    }

    /**
     * Unlisted codes fall back to ERROR, not UNKNOWN_ERROR, e.g. 404 parses to ERROR (10009).
     */
    public static BosRespCode parse(int code) {
        for (BosRespCode type : BosRespCode.values()) {
            if (type.getCode() == code) {
                return type;
            }
        }
        return ERROR;
    }

    public int getCode() {
        return this.code;
    }

    public String getName() {
        return this.name;
    }
}
