// Stand-in for com.baidu.webkit.sdk.WebResourceResponse (web engine SDK): android.webkit's response.
package com.baidu.webkit.sdk;

import java.io.InputStream;

public class WebResourceResponse extends android.webkit.WebResourceResponse {
    public WebResourceResponse(String mimeType, String encoding, InputStream data) {
        super(mimeType, encoding, data);
    }

    /** Copies android.webkit's response (status and headers included). */
    public WebResourceResponse(android.webkit.WebResourceResponse r) {
        super(r.getMimeType(), r.getEncoding(), r.getData());
        String reason = r.getReasonPhrase();
        if (reason != null && !reason.trim().isEmpty()) {
            setStatusCodeAndReasonPhrase(r.getStatusCode(), reason);
        }
        setResponseHeaders(r.getResponseHeaders());
    }
}
