package net;

import java.net.Proxy;

import app.bos.http.HttpHeader;

/**
 * The outcome of a request run on the calling thread: the status code, the response headers and
 * the body as text. A request that got no response has a status code of 0 or below and an error
 * message.
 */
public class HttpResponse2 {
    public int statusCode;
    public HttpHeader[] headers;
    public String body;
    public String errorMessage;
    public Proxy proxy;

    public HttpResponse2() {
    }

    public HttpResponse2(int statusCode, HttpHeader[] headers, String body) {
        this.statusCode = statusCode;
        this.headers = headers;
        this.body = body;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public int getCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public HttpHeader[] getHeaders() {
        return headers;
    }

    public String getBody() {
        return body;
    }

    public String getContent() {
        return body;
    }

    public String getData() {
        return body;
    }

    public String getResult() {
        return body;
    }

    /**
     * The failure's message, or the body when the server answered with an error status.
     */
    public String getErrorMessage() {
        return errorMessage != null || isSuccessful() ? errorMessage : body;
    }

    public Proxy getProxy() {
        return proxy;
    }

    /**
     * True for a 2xx status.
     */
    public boolean isSuccessful() {
        return statusCode >= 200 && statusCode < 300;
    }

    public boolean isSuccess() {
        return isSuccessful();
    }
}
