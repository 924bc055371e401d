/*
 * register stores one RequestConfig per url, and request looks the config up to build a
 * RetryPolicy. It then sends through HttpClient, either on the calling thread or as a TaskExecutor
 * task.
 */
package network;

import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.TaskExecutor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.bos.client.HttpClient;
import app.bos.http.HttpHeader;
import app.bos.http.RetryPolicy;
import net.HttpResponseHandler;

/**
 * Sends form requests through HttpClient with the retry settings registered for their url.
 * A request that is not immediate is handed to the background executor first.
 */
public class NetworkClient {
    public static final String TAG = "NetworkClient";

    private static final NetworkClient INSTANCE = new NetworkClient();

    /**
     * Keyed by url, so registering the same url again replaces the earlier config.
     */
    private final Map<String, RequestConfig> configs = new ConcurrentHashMap<>();

    public static NetworkClient getInstance() {
        return INSTANCE;
    }

    public void register(RequestConfig config) {
        configs.put(config.url, config);
    }

    public void request(boolean immediately, final String url, final Map<String, String> params,
                        final HttpHeader[] headers, final HttpResponseHandler handler) {
        RequestConfig config = configs.get(url);
        // With no config, or a retryCount of 0 or less, the request is sent without a retry
        // policy. Otherwise retryCount fills both RetryPolicy arguments; for example, 3 gives
        // RetryPolicy(3, 3).
        final RetryPolicy retryPolicy = config == null || config.retryCount <= 0
                ? null : new RetryPolicy(config.retryCount, config.retryCount);
        // Logs type -1 when the url has no config.
        LogUtil.d(TAG, "request type=" + (config == null ? -1 : config.type) + " immediately=" + immediately);
        if (immediately) {
            HttpClient.getInstance().request(url, params, headers, handler, retryPolicy);
        } else {
            // The task reads the captured params map and headers when it runs, not when request is
            // called.
            TaskExecutor.getInstance().execute(() -> HttpClient.getInstance().request(url, params, headers, handler, retryPolicy));
        }
    }
}
