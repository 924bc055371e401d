/*
 * Per-url settings for NetworkClient, built through Builder: a type and a retry count.
 */
package network;

/**
 * Per-url settings that NetworkClient applies to each request sent to that url.
 */
public class RequestConfig {
    public final int type;
    public final String url;
    public final int retryCount;

    /**
     * Package-private, so code outside the package gets a config only from Builder.build.
     */
    RequestConfig(Builder builder) {
        this.type = builder.type;
        this.url = builder.url;
        this.retryCount = builder.retryCount;
    }

    public static class Builder {
        private final int type;
        private final String url;
        /**
         * Defaults to 1, so a config built without setRetryCount still makes NetworkClient use
         * RetryPolicy(1, 1).
         */
        private int retryCount = 1;

        public Builder(int type, String url) {
            this.type = type;
            this.url = url;
        }

        public Builder setRetryCount(int retryCount) {
            this.retryCount = retryCount;
            return this;
        }

        public RequestConfig build() {
            return new RequestConfig(this);
        }
    }
}
