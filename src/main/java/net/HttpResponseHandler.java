package net;

import java.net.Proxy;

import app.bos.http.HttpHeader;

/**
 * Answers of one HTTP request: onStart before it is sent, then onSuccess or onFailure with the
 * status code, the response headers and the body as text, then onFinish. A handler overrides the
 * answers it cares about; the others do nothing.
 */
public class HttpResponseHandler implements ProgressListener {

    /**
     * The proxy the request went through, or null when it went direct.
     */
    public Proxy proxy;

    /**
     * The cookie the server set with the response, or null.
     */
    public String cookie;

    public void onStart() {
    }

    public void onSuccess(int statusCode, HttpHeader[] headers, String content) {
    }

    /**
     * statusCode is the HTTP status, or a negative code when no response came (a cancelled or
     * failed connection).
     */
    public void onFailure(int statusCode, HttpHeader[] headers, String content) {
    }

    public void onFinish() {
    }

    public void onCookie(String cookie) {
        this.cookie = cookie;
    }

    public void onProxy(Proxy proxy) {
        this.proxy = proxy;
    }
}
