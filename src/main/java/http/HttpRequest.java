/*
 * Immutable description of one HTTP call, assembled through Builder and consumed by HttpCall. The
 * builder exposes its live header map for callers to fill, keeps insertion order, and defaults the
 * method to GET.
 */
package http;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A request: url, method (GET unless set), headers and, for a POST, a form body.
 */
public class HttpRequest {
    public final String url;
    public final String method;
    public final Map<String, String> headers;
    public final FormBody body;

    private HttpRequest(Builder builder) {
        url = builder.url;
        method = builder.method;
        // Because the headers are copied, later changes to the builder's map do not reach this
        // request.
        headers = new LinkedHashMap<>(builder.headers);
        body = builder.body;
    }

    public static class Builder {
        private String url;
        private String method = "GET";
        private final Map<String, String> headers = new LinkedHashMap<>();
        private FormBody body;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        /**
         * Returns the live map, so callers add headers by putting entries into it.
         */
        public Map<String, String> getHeaders() {
            return headers;
        }

        public String getMethod() {
            return method;
        }

        public void setMethod(String method) {
            this.method = method;
        }

        public FormBody getBody() {
            return body;
        }

        public void setBody(FormBody body) {
            this.body = body;
        }

        public HttpRequest build() {
            return new HttpRequest(this);
        }
    }
}
