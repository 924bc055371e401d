// Stand-in for com.baidu.browser.explorer.net.HttpMethod (browser kit): request methods.
package com.baidu.browser.explorer.net;

public final class HttpMethod {
    public static final String METHOD_GET = "GET";
    public static final String METHOD_POST = "POST";

    private HttpMethod() {
    }
}
