package core;

import http.HttpCall;
import http.HttpRequest;
import okhttp3.OkHttpClient;

/**
 * The casting kit's HTTP client (one OkHttp client for the process) and its hex helper.
 */
public final class HttpHelper {
    private static final HttpHelper CLIENT = new HttpHelper();

    private final OkHttpClient okHttpClient = new OkHttpClient();

    private HttpHelper() {
    }

    public static HttpHelper client() {
        return CLIENT;
    }

    public HttpCall newCall(HttpRequest request) {
        return new HttpCall(okHttpClient, request);
    }

    /** The value of one hex digit, -1 for any other character. */
    public static int hexValue(char c) {
        return Character.digit(c, 16);
    }
}
