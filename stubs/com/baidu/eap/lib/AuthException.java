// Stand-in for com.baidu.eap.lib.AuthException (enterprise sign-in SDK): a failed sign-in request.
package com.baidu.eap.lib;

import android.content.Context;

public class AuthException extends Exception {
    public static final int CODE_SERVICE_UNAVAILABLE = -1;
    /** Message types for the sign-in screen: a toast or a dialog. */
    public static final int MESSAGE_TYPE_TOAST = 0;
    public static final int MESSAGE_TYPE_DIALOG = 1;

    private final int code;
    private final boolean shouldLogout;

    public AuthException(int code, String message, boolean shouldLogout) {
        super(message);
        this.code = code;
        this.shouldLogout = shouldLogout;
    }

    /** A failed response of the sign-in server; its class names the request that failed. */
    public AuthException(Context context, Object response) {
        this(CODE_SERVICE_UNAVAILABLE, "request failed: "
                + (response == null ? "no response" : response.getClass().getSimpleName()), false);
    }

    public int getCode() {
        return code;
    }

    public int getErrorCode() {
        return code;
    }

    public boolean shouldLogout() {
        return shouldLogout;
    }

    public int getErrorMessageType() {
        return shouldLogout ? MESSAGE_TYPE_DIALOG : MESSAGE_TYPE_TOAST;
    }
}
