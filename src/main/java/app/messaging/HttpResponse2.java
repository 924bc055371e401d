/*
 * Holds the status code, headers and body of one HTTP response in final fields set once by the
 * constructor, and classifies the status.
 */
package app.messaging;

import java.util.Map;

public class HttpResponse2 {
    public final String body;
    public final int statusCode;
    public final Map<String, String> headers;

    public HttpResponse2(int statusCode, Map<String, String> headers, String body) {
        this.statusCode = statusCode;
        this.body = body;
        this.headers = headers;
    }

    public String getBody() {
        return body;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * Only 2xx codes count as success. For example, 204 gives true and 304 gives false.
     */
    public boolean isSuccess() {
        return statusCode >= 200 && statusCode < 300;
    }
}
