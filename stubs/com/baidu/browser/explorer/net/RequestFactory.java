// Stand-in for com.baidu.browser.explorer.net.RequestFactory (browser kit): makes HTTP requests under a
// network setting.
package com.baidu.browser.explorer.net;

public class RequestFactory {
    private NetConfig config;

    public void init(NetConfig config) {
        this.config = config;
    }

    /** A request to the URL; null for an empty one. */
    public HttpRequest create(String url) {
        return url == null || url.isEmpty() ? null : new HttpRequest(url);
    }
}
