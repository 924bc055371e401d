/*
 * Maps the HTTP header names used in request signing to numeric codes. Both parse lookups scan all
 * constants and return UNKNOWN when nothing matches, so callers never receive null.
 */
package com.baidu.hi.file.bos;

/**
 * BOS SIGN HEADERS枚举
 *
 */
public enum BosHeaderType {
    UNKNOWN(0, "Unknown"),
    HOST(1, "Host"),
    DATE(2, "Date"),
    AUTHORIZATION(3, "Authorization"),
    CONTENT_TYPE(4, "Content-Type"),
    CONTENT_LENGTH(5, "Content-Length"),
    CONTENT_MD5(6, "Content-Md5"),
    ETAG(7, "ETag"),
    RANGE(8, "Range"),
    CONTENT_RANGE(9, "Content-Range"),
    X_BCE_REQUEST_ID(10, "x-bce-request-id"),
    X_BCE_DEBUG_ID(11, "x-bce-debug-id"),
    USER_AGENT(12, "User-Agent"),
    ACCEPT(13, "Accept"),
    CACHE_CONTROL(14, "Cache-Control"),
    PRAGMA(15, "Pragma"),
    EXPECT(16, "Expect");

    private final int code;
    private final String name;

    BosHeaderType(int code, String name) {
        this.code = code;
        this.name = name;
    }

    public static BosHeaderType parse(int code) {
        for (BosHeaderType type : BosHeaderType.values()) {
            if (type.getCode() == code) {
                return type;
            }
        }
        return UNKNOWN;
    }

    /**
     * The match is exact and case-sensitive, so "content-type" returns UNKNOWN rather than
     * CONTENT_TYPE, and null also returns UNKNOWN.
     */
    public static BosHeaderType parse(String name) {
        for (BosHeaderType type : BosHeaderType.values()) {
            if (type.getName().equals(name)) {
                return type;
            }
        }
        return UNKNOWN;
    }

    /**
     * Private, so the numeric code is only reachable through parse(int).
     */
    private int getCode() {
        return this.code;
    }

    public String getName() {
        return this.name;
    }
}
