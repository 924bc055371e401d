/*
 * Runs one HTTP call per instance on a worker thread, with a subclass supplying the request body.
 * run() fires onStart and builds a client; if a proxy address is resolved, the client uses it and
 * one extra retry is armed. It then builds the request from the rewritten URL, takes a cached
 * response when the parser holds any, and lets an interceptor replace the client before calling
 * execute. execute sends the call, recurses for business, proxy and socket retries using counts
 * from the RetryPolicy, and ends in onSuccess or onFailure, which notify the listener, record the
 * result and report stats. getClient must run before execute, and getRequest before the
 * cached-response lookup, which needs the built request.
 */
package net.jalvovia;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.bos.http.HttpHeader;
import app.bos.http.RetryPolicy;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import net.ProgressListener;
import net.DownloadCallback;
import net.HttpResponseHandler;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * HTTP 请求的抽象基类，封装了请求执行、代理解析、重试降级、响应回调等核心逻辑。
 *
 * <p>子类只需实现 {@link #buildBody(Request.Builder, String)} 方法构建请求体即可。</p>
 *
 * <p>请求的实际网络发送发生在该类的 {@link #run()} 方法中。</p>
 */
public abstract class BaseRequest implements Runnable {
    /**
     * Set by getClient when a proxy is installed. The first IOException afterwards, unless the call
     * was cancelled, clears it and re-executes once, without consuming a socket retry.
     */
    private final AtomicBoolean mIsUseHttpBoolean = new AtomicBoolean(false);
    /**
     * Original, unrewritten URL; it is the key for the parser's call map, cached responses and
     * proxy lookups, while the network request uses the rewritten form.
     */
    @NonNull
    private final String url;
    @NonNull
    private final ResponseParser channel;
    @Nullable
    private final ProgressListener callback;
    /**
     * Creation time in milliseconds. Its string form tags every log line, and reported costs are
     * measured from it, so they include queue wait and all retries.
     */
    private final long totalTimestamp;
    @Nullable
    private final HttpHeader[] headers;
    /**
     * Supplies the per-attempt timeout and the business and socket retry counters; these counters
     * are consumed across recursive execute calls.
     */
    @NonNull
    private final RetryPolicy timeout;
    /**
     * Set by run only when the parser holds cached responses; when non-null, execute uses it
     * instead of the network and skips business retries.
     */
    @Nullable
    private Response responseForTesting;

    /**
     * 构造 HTTP 请求基类实例。
     *
     * @param url           请求 URL，不可为 null
     * @param headers       自定义请求头数组，可为 null
     * @param callback      进度与结果回调监听器，可为 null
     * @param channel       响应解析器，不可为 null
     * @param retryStrategy 自定义重试策略，可为 null（为 null 时使用默认策略）
     */
    public BaseRequest(@NonNull String url, @Nullable HttpHeader[] headers,
                       @Nullable ProgressListener callback, @NonNull ResponseParser channel,
                       @Nullable RetryPolicy retryStrategy) {
        this.url = url;
        this.headers = headers;
        this.callback = callback;
        this.channel = channel;
        // A null strategy falls back to a fresh policy built from the parser's config.
        if (retryStrategy != null) {
            this.timeout = retryStrategy;
        } else {
            this.timeout = channel.createRetryPolicy();
        }
        this.totalTimestamp = System.currentTimeMillis();
    }

    /**
     * 执行网络请求，处理成功、失败、重试等逻辑。
     */
    private void execute(@NonNull OkHttpClient client, @NonNull Request request) {
        Call call = null;
        // Marks the start of this attempt only, so the socket-retry wait below is based on this
        // attempt's elapsed time, not the total.
        long throttleEndTime = System.currentTimeMillis();
        // Rewritten, scheme-mapped URL actually sent; callbacks and stats receive it instead of
        // the url field.
        String srcUrl = request.url().toString();
        try {
            Response response;
            if (responseForTesting != null) {
                response = responseForTesting;
            } else {
                call = client.newCall(request);
                // Registered under the original URL so other code can reach the blocking call
                // while it runs; it is removed at the end of execute.
                channel.putCall(url, call);
                response = call.execute();
            }
            int resultCode = response.code();
            String resultMsg = response.message();
            ResponseBody responseBody = response.body();
            Headers headers = response.headers();
            // Headers are copied in order; a response with no headers yields null rather than an
            // empty array, so callbacks must accept null.
            HttpHeader[] resHeaders = headers.size() > 0 ? new HttpHeader[headers.size()] : null;
            if (resHeaders != null) {
                for (int index = 0; index < headers.size(); index++) {
                    resHeaders[index] = new HttpHeader(headers.name(index), headers.value(index));
                }
            }
            if (response.isSuccessful()) {
                channel.warn(Long.toString(totalTimestamp), "onResult " + resultCode + " " + resultMsg);
                // A DownloadCallback can return false here to stop; then neither onSuccess nor
                // onFailure runs and no stat is reported.
                if (onConnectedSuccess(response)) {
                    ResponseBody processBody = processResponseBody(responseBody);
                    // string() reads the whole body. An IOException while reading it lands in the
                    // IOException handler and can trigger the proxy or socket retry like a
                    // connection failure.
                    onSuccess(srcUrl, resultCode, resultMsg, resHeaders, processBody != null ? processBody.string() : null, request);
                }
            } else {
                channel.error(Long.toString(totalTimestamp), "onResult " + resultCode + " " + resultMsg, null);
                // Business retries apply only to non-2xx responses and only when consumeBizRetry
                // returns nonzero and no cached response is in use.
                if (timeout.consumeBizRetry() != 0 && responseForTesting == null) {
                    // 重试，403 与 413 除外
                    if (resultCode == 403 || resultCode == 413) {
                        // 403 and 413 still consume the business-retry count, but they are
                        // reported at once with flag 4.
                        onFailure(srcUrl, resultCode, resultMsg, resHeaders,
                                responseBody != null ? responseBody.string() : null, 4, request);
                    } else {
                        // The failed response is closed before retrying so its connection is
                        // released; each retry reuses the same client and Request and adds one
                        // recursion level.
                        response.close();
                        execute(client, request);
                    }
                } else {
                    // 非 2XX 的 response
                    onFailure(srcUrl, resultCode, resultMsg, resHeaders,
                            responseBody != null ? responseBody.string() : null, 4, request);
                }
            }
        } catch (IOException e) {
            // A cancelled call is reported before any retry. compareAndSet lets only the first
            // IOException after a proxy was set take the proxy path.
            if (call != null && call.isCanceled()) {
                channel.error(Long.toString(totalTimestamp), "onFailure cancel", e);
                // A cancelled call is reported as code -2, flag 2, with no headers or body.
                onFailure(srcUrl, -2, "onFailure cancel", null, null, 2, request);
            } else if (mIsUseHttpBoolean.compareAndSet(true, false)) {
                channel.error(Long.toString(totalTimestamp), "onFailure proxy", e);
                // This re-runs with the same client and request. The flag is now false, so a later
                // IOException goes to the socket-retry branch.
                execute(client, request);
            } else if (timeout.consumeSocketRetry() > 0) {
                // 重连
                throttleEndTime = (System.currentTimeMillis() - throttleEndTime);
                channel.error(Long.toString(totalTimestamp), "timeout retry " + throttleEndTime, null);
                // With a 10000 ms timeout, a failure after 3000 ms waits the remaining 7000 ms before
                // retrying, while a failure after 12000 ms retries at once.
                if (throttleEndTime > timeout.getTimeout()) {
                    // 耗时已超过超时时间，不再等待
                    throttleEndTime = 0;
                } else {
                    // The retry starts at least one timeout after this attempt began.
                    throttleEndTime = timeout.getTimeout() - throttleEndTime;
                }
                if (throttleEndTime > 0) {
                    try {
                        // If the sleep is interrupted, the interruption is only logged and the
                        // retry runs straight away.
                        Thread.sleep(throttleEndTime);
                    } catch (InterruptedException throwable) {
                        channel.error(Long.toString(totalTimestamp), "timeout retry sleep failed", throwable);
                    }
                }
                execute(client, request);
            } else {
                // Socket retries are used up, so the failure is reported as code -1, flag 3.
                channel.error(Long.toString(totalTimestamp), "onFailure timeout", e);
                onFailure(srcUrl, -1, "onFailure timeout", null, null, 3, request);
            }
        } catch (Exception e) {
            // Other exceptions, including runtime errors thrown from listener callbacks, are
            // reported as code -3, flag 5.
            channel.error(Long.toString(totalTimestamp), "onFailure op error", e);
            onFailure(srcUrl, -3, "onFailure op error", null, null, 5, request);
        }
        // Runs in every recursion frame, so after a retry the entry is already gone when outer
        // frames reach this line.
        channel.removeCall(url);
    }

    /**
     * Returns null when there is no request (run's error path can pass null) or when the header is
     * absent or empty.
     */
    private String getHiLogId(Request request) {
        if (request == null) {
            return null;
        }
        Headers headers = request.headers();
        if (headers == null) {
            return null;
        }
        String hiLogId = headers.get("HILOGID");
        return TextUtils.isEmpty(hiLogId) ? null : hiLogId;
    }

    /**
     * Resolves the host with a blocking DNS lookup on the calling thread; any failure is logged
     * and yields null.
     */
    private String getIpString(String url) {
        try {
            String host = Uri.parse(url).getHost();
            if (TextUtils.isEmpty(host)) {
                return null;
            }
            InetAddress address = InetAddress.getByName(host);
            return address.getHostAddress();
        } catch (Exception e) {
            channel.error(Long.toString(totalTimestamp), "", e);
        }
        return null;
    }

    /**
     * Steps run in this order: rewrite the URL, map ws/wss to http/https, build the body, add
     * decorator headers, apply per-request headers, then report the Cookie header.
     */
    @NonNull
    private Request getRequest() throws Exception {
        Request.Builder builder = new Request.Builder();
        String rewriteUrl = channel.rewriteUrl(url);
        HttpUrl urlObject = HttpUrl.get(replaceWebSocketUrl(rewriteUrl));
        builder.url(urlObject);
        String srcUrl = urlObject.toString();
        // In cached-response mode the request gets only its body: no decorated or per-request
        // headers, no onCookie and no request logging.
        if (channel.hasCachedResponses()) {
            // 测试：存在预置响应时不装饰请求头
            return buildBody(builder, srcUrl).build();
        }
        buildBody(builder, srcUrl);
        channel.decorateHeaders(builder, srcUrl);
        // header() replaces any existing value of the same name, so per-request headers override
        // decorator headers, and the last duplicate in the array wins.
        if (headers != null) {
            channel.warn(Long.toString(totalTimestamp), Arrays.toString(headers));
            for (HttpHeader header : headers) {
                builder.header(header.name(), header.value());
            }
        }
        Request request = builder.build();
        // Passes null when the built request has no Cookie header.
        onCookie(request.header("Cookie"));
        channel.warn(Long.toString(totalTimestamp), request.toString());
        return request;
    }

    /**
     * 构建请求体，子类必须实现。
     *
     * @param builder    已初始化 URL 的 Request 构建器
     * @param rewriteUrl 经过重写后的最终 URL
     * @return 构建好 body 的 Request.Builder
     */
    public abstract Request.Builder buildBody(Request.Builder builder, String rewriteUrl) throws Exception;

    /**
     * Only a DownloadCallback can veto delivery; every other listener proceeds.
     */
    private boolean onConnectedSuccess(Response response) {
        if (callback instanceof DownloadCallback) {
            return ((DownloadCallback) callback).onConnected(response);
        }
        return true;
    }

    /**
     * 处理响应体，子类可重写以自定义响应体处理逻辑。
     *
     * @param responseBody 原始响应体
     * @return 处理后的响应体
     * @throws IOException IO 异常
     */
    public ResponseBody processResponseBody(@Nullable ResponseBody responseBody) throws IOException {
        // Identity by default; an override can return a wrapper such as ProgressResponseBody,
        // whose reads then drive onProgressResult while the body is consumed.
        return responseBody;
    }

    private void onCookie(String cookie) {
        if (callback instanceof HttpResponseHandler) {
            ((HttpResponseHandler) callback).onCookie(cookie);
        }
    }

    /**
     * The listener's onFailure and recordResult run only for an HttpResponseHandler; the stat
     * report always runs and includes the proxy address, the local host name and address, and the
     * resolved server IP.
     */
    private void onFailure(String url, int resultCode, String resultMsg, HttpHeader[] header, String body, int flag, @NonNull Request request) {
        String proxy = null;
        if (channel.hasProxy(url)) {
            InetSocketAddress address = channel.getProxyAddress(url);
            if (address != null) {
                proxy = address.toString();
            }
        }
        String localIp = null;
        String localAddr = null;
        try {
            InetAddress addr = InetAddress.getLocalHost();
            localIp = addr.getHostName();
            localAddr = addr.getHostAddress();
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        if (callback instanceof HttpResponseHandler) {
            ((HttpResponseHandler) callback).onFailure(resultCode, header, body);
            channel.recordResult(url, resultCode, header, body);
        }
        // The socket-retry argument is whatever consumeSocketRetry returns at this point; the cost
        // is the int-cast time since construction.
        channel.reportStat(request, flag, resultMsg, (int) (System.currentTimeMillis() - totalTimestamp), url,
                timeout.consumeSocketRetry(),
                proxy,
                getHiLogId(request),
                localIp,
                localAddr,
                getIpString(url),
                body,
                resultCode);
    }

    private void onFinish() {
        if (callback instanceof HttpResponseHandler) {
            ((HttpResponseHandler) callback).onFinish();
        }
    }

    private void onProxy(Proxy proxy) {
        if (callback instanceof HttpResponseHandler) {
            ((HttpResponseHandler) callback).onProxy(proxy);
        }
    }

    private void onStart() {
        if (callback instanceof HttpResponseHandler) {
            ((HttpResponseHandler) callback).onStart();
        }
    }

    /**
     * Success is reported with flag 0, a socket-retry count of 0 and null local host fields.
     */
    private void onSuccess(String url, int code, String msg, HttpHeader[] header, String body, Request request) {
        String proxy = null;
        if (channel.hasProxy(url)) {
            InetSocketAddress address = channel.getProxyAddress(url);
            if (address != null) {
                proxy = address.toString();
            }
        }
        if (callback instanceof HttpResponseHandler) {
            channel.warn(Long.toString(totalTimestamp), "onSuccess " + body);
            ((HttpResponseHandler) callback).onSuccess(code, header, body);
            channel.recordResult(url, code, header, body);
        }
        channel.reportStat(request, 0, msg, (int) (System.currentTimeMillis() - totalTimestamp),
                url, 0, getHiLogId(request), proxy, null, null, getIpString(url), body, code);
    }

    @NonNull
    private String replaceWebSocketUrl(@NonNull String url) {
        if (url.regionMatches(true, 0, "ws:", 0, 3)) {
            url = "http:" + url.substring(3);
        } else if (url.regionMatches(true, 0, "wss:", 0, 4)) {
            url = "https:" + url.substring(4);
        }
        return url;
    }

    /**
     * 获取 OkHttpClient 实例，支持代理解析。
     *
     * @return 配置好超时与代理的 OkHttpClient
     */
    @NonNull
    public OkHttpClient getClient() {
        // A new client is always derived via newBuilder, which shares the base client's connection
        // pool and dispatcher while applying this request's timeouts.
        OkHttpClient client = channel.getClient();
        OkHttpClient newClient = null;
        if (channel.hasProxy(url)) {
            InetSocketAddress inetSocketAddress = channel.getProxyAddress(url);
            if (inetSocketAddress != null) {
                Proxy proxy = new Proxy(Proxy.Type.HTTP, inetSocketAddress);
                channel.warn(Long.toString(totalTimestamp), "setHttpProxy::" + inetSocketAddress);
                onProxy(proxy);
                newClient = client.newBuilder()
                        .proxy(proxy)
                        .connectTimeout(timeout.getTimeout(), TimeUnit.MILLISECONDS)
                        .readTimeout(timeout.getTimeout(), TimeUnit.MILLISECONDS)
                        .writeTimeout(timeout.getTimeout(), TimeUnit.MILLISECONDS).build();
                // Set only when an address was resolved, which arms the one-time proxy retry in
                // execute.
                mIsUseHttpBoolean.set(true);
            }
        }
        if (newClient == null) {
            newClient = client.newBuilder()
                    .connectTimeout(timeout.getTimeout(), TimeUnit.MILLISECONDS)
                    .readTimeout(timeout.getTimeout(), TimeUnit.MILLISECONDS)
                    .writeTimeout(timeout.getTimeout(), TimeUnit.MILLISECONDS)
                    .build();
        }
        return newClient;
    }

    /**
     * 进度回调，由 {@link ProgressRequestBody} 与 {@link ProgressResponseBody} 触发。
     *
     * @param writeBytes    已传输字节数
     * @param contentLength 总字节数
     * @param speed         本次读写的字节数
     */
    public void onProgressResult(long writeBytes, long contentLength, long speed) {
        // -1 marks an unknown count or length, so bodies without a known length produce no
        // progress callbacks.
        if (writeBytes != -1 && contentLength != -1) {
            channel.warn(Long.toString(totalTimestamp), writeBytes + "/" + contentLength);
            if (callback instanceof DownloadCallback) {
                ((DownloadCallback) callback).onProgress(writeBytes, contentLength, speed);
            }
        }
    }

    /**
     * 实际执行网络请求的线程体。
     */
    @Override
    public void run() {
        onStart();
        Request request = null;
        try {
            OkHttpClient client = getClient();
            request = getRequest();
            // The check is made once. If cached responses exist but none matches this URL, execute
            // sends the undecorated request over the network, and the interceptor is still
            // skipped.
            boolean hasCachedResponses = channel.hasCachedResponses();
            responseForTesting = hasCachedResponses ? channel.takeCachedResponse(url, request) : null;

            // 拦截器
            if (!hasCachedResponses && channel.getClientInterceptor() != null) {
                client = channel.getClientInterceptor().intercept(client, request);
            }

            execute(client, request);
        } catch (Throwable e) {
            // This catches any Throwable from client setup, request building or the interceptor;
            // request may still be null here and url is the original.
            channel.error(Long.toString(totalTimestamp), "HttpRunnable Error", e);
            onFailure(url, -3, "HttpRunnable Error", null, null, 5, request);
        } finally {
            channel.warn(Long.toString(totalTimestamp), "cost " + (System.currentTimeMillis() - totalTimestamp));
        }
        // Runs after both the normal path and the error path, since the catch above handles every
        // Throwable.
        onFinish();
    }
}
