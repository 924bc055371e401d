// Stand-in for com.quadalor.apollon.restnet.http.HttpStatus (wallet network SDK): HTTP status codes.
package com.quadalor.apollon.restnet.http;

public enum HttpStatus {
    CONTINUE(100), OK(200), CREATED(201), ACCEPTED(202), NO_CONTENT(204), PARTIAL_CONTENT(206),
    MOVED_PERMANENTLY(301), FOUND(302), SEE_OTHER(303), NOT_MODIFIED(304), TEMPORARY_REDIRECT(307),
    BAD_REQUEST(400), UNAUTHORIZED(401), FORBIDDEN(403), NOT_FOUND(404), METHOD_NOT_ALLOWED(405),
    REQUEST_TIMEOUT(408), CONFLICT(409), GONE(410), TOO_MANY_REQUESTS(429),
    INTERNAL_SERVER_ERROR(500), NOT_IMPLEMENTED(501), BAD_GATEWAY(502), SERVICE_UNAVAILABLE(503),
    GATEWAY_TIMEOUT(504);

    private final int value;

    HttpStatus(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    public static HttpStatus valueOf(int code) {
        for (HttpStatus s : values()) {
            if (s.value == code) {
                return s;
            }
        }
        throw new IllegalArgumentException("No matching constant for [" + code + "]");
    }
}
