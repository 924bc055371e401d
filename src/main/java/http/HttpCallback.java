package http;

/**
 * The answer of one call: the response (any status), or the failure that kept it from arriving.
 */
public interface HttpCallback {
    void onResponse(HttpCall call, HttpResponse response);

    void onFailure(HttpCall call, Throwable e);
}
