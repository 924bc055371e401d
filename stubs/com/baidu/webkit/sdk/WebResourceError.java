// Stand-in for com.baidu.webkit.sdk.WebResourceError (web engine SDK): wraps android.webkit's error.
package com.baidu.webkit.sdk;

public class WebResourceError {
    private final int errorCode;
    private final CharSequence description;

    public WebResourceError(int errorCode, CharSequence description) {
        this.errorCode = errorCode;
        this.description = description;
    }

    public WebResourceError(android.webkit.WebResourceError e) {
        this(e.getErrorCode(), e.getDescription());
    }

    public int getErrorCode() {
        return errorCode;
    }

    /** The system engine reports its own code, so the origin code is the same. */
    public int getOriginErrorCode() {
        return errorCode;
    }

    public CharSequence getDescription() {
        return description;
    }
}
