/*
 * Maps integer request codes to UPLOAD (1), DOWNLOAD (2) or UNKNOWN (0).
 */
package com.baidu.hi.file.relayimage.request;

public enum RelayImageRequestType {
    UNKNOWN(0),
    UPLOAD(1),
    DOWNLOAD(2);

    private final int code;

    private RelayImageRequestType (int code) {
        this.code = code;
    }

    /**
     * Scans values() in order. Any unmatched code, such as 5, falls back to UNKNOWN rather than
     * throwing.
     */
    public static RelayImageRequestType parse(int code) {
        for (RelayImageRequestType requestType : RelayImageRequestType.values()) {
            if (requestType.getCode() == code) {
                return requestType;
            }
        }
        return UNKNOWN;
    }

    private int getCode() {
        return this.code;
    }


}
