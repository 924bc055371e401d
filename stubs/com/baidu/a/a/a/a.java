// Stand-in for com.baidu.a.a.a.a (passport HTTP client, shortened name). The passport server is not
// reachable here, so each request is answered on the handler's looper with onStart, onFailure,
// onFinish.
package com.baidu.a.a.a;

import android.content.Context;

import java.io.IOException;

public class a {
    private String userAgent;

    public void setUserAgent(String ua) {
        userAgent = ua;
    }

    private static IOException unreachable(String url) {
        return new IOException("passport server unreachable: " + url);
    }

    /** GET with parameters. */
    public void a(Context context, String url, j params, e handler) {
        handler.fail(unreachable(url));
    }

    /** GET of binary content. */
    public void a(Context context, String url, d handler) {
        handler.fail(unreachable(url));
    }

    /** POST with parameters. */
    public void b(Context context, String url, j params, e handler) {
        handler.fail(unreachable(url));
    }
}
