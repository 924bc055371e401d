// Stand-in for com.baidu.browser.explorer.net.HttpRequest (browser kit): one HTTP request, sent on a
// background thread; the answer is read and dropped.
package com.baidu.browser.explorer.net;

public class HttpRequest {
    private final String url;
    private String method = HttpMethod.METHOD_GET;
    private byte[] body;

    public HttpRequest(String url) {
        this.url = url;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    public void send() {
        new Thread(() -> {
            try {
                java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
                try {
                    c.setRequestMethod(method);
                    if (body != null) {
                        c.setDoOutput(true);
                        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        c.getOutputStream().write(body);
                    }
                    android.util.Log.d("HttpRequest", url + " -> " + c.getResponseCode());
                } finally {
                    c.disconnect();
                }
            } catch (java.io.IOException e) {
                android.util.Log.w("HttpRequest", url + " failed: " + e.getMessage());
            }
        }, "explore-request").start();
    }
}
