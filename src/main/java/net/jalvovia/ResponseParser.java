/*
 * Holds the shared OkHttpClient and the pluggable hooks each BaseRequest calls into: logging,
 * header decoration, URL rewriting, proxy resolution, result recording, stat reporting and the
 * task executor. Each hook is optional, and its wrapper does nothing or returns a default when the
 * hook is unset. It also tracks in-flight calls by URL and keeps cached responses; while any
 * cached response is held, every request switches to the test path in BaseRequest.
 */
package net.jalvovia;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import app.bos.http.ClientConfig;
import app.bos.http.HttpHeader;
import app.bos.http.RetryPolicy;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.proxy.NullProxySelector;

/**
 * HTTP 请求/响应解析器，SDK 的核心管理类。
 *
 * <p>该类负责管理 HTTP 客户端、请求头装饰、日志记录、统计上报、
 * 代理解析、URL 重写、预置响应等横切关注点。</p>
 *
 * <p>所有实例共享同一个静态的 OkHttpClient。</p>
 *
 * @see ClientConfig
 * @see BaseRequest
 */
public class ResponseParser {
    /**
     * Keyed by the original URL and concurrent so worker threads can register and remove calls;
     * two requests with the same URL share one key, and the later put replaces the earlier call.
     */
    public final Map<String, Call> calls = new ConcurrentHashMap<>();
    /**
     * Plain HashMap; cacheResponse writes it unsynchronized, while takeCachedResponse is
     * synchronized.
     */
    public final Map<String, Response.Builder> responses = new HashMap<>();
    /**
     * Static and volatile for double-checked creation. The first instance to call getClient
     * decides the base settings, and later instances with other configs reuse them, apart from the
     * per-request timeouts set in BaseRequest.getClient.
     */
    public static volatile OkHttpClient sharedClient;
    public ClientInterceptor clientInterceptor;
    public Logger logger;
    public StatReporter statReporter;
    public TaskExecutor executor;
    public ProxyResolver proxyResolver;
    public UrlRewriter urlRewriter;
    public HeaderDecorator headerDecorator;
    public ResultRecorder resultRecorder;
    @NonNull
    public final ClientConfig config;

    /**
     * 使用指定配置构造解析器实例。
     *
     * @param config 客户端配置，不可为 null
     */
    public ResponseParser(@NonNull ClientConfig config) {
        this.config = config;
    }

    public void warn(String tag, String context) {
        if (logger != null) {
            logger.warn(tag, context);
        }
    }

    public void decorateHeaders(Request.Builder builder, String url) {
        if (headerDecorator != null) {
            headerDecorator.decorate(builder, url);
        }
    }

    public void debug(String tag, String context) {
        if (logger != null) {
            logger.debug(tag, context);
        }
    }

    public void error(String tag, String context, Throwable error) {
        if (logger != null) {
            logger.error(tag, context, error);
        }
    }

    @VisibleForTesting
    public void cacheResponse(String url, int resultCode, String resultMsg, String contentType, String body, HttpHeader[] header) {
        // When contentType is empty, text/plain with UTF-8 is used. A later call for the same URL
        // replaces the earlier entry.
        Response.Builder builder = new Response.Builder()
                .code(resultCode)
                .message(resultMsg)
                .body(ResponseBody.create(MediaType.parse(TextUtils.isEmpty(contentType) ? "text/plain; charset=utf-8" : contentType), body))
                .protocol(Protocol.HTTP_2);
        if (header != null) {
            for (HttpHeader header1 : header) {
                builder.header(header1.name(), header1.value());
            }
        }
        responses.put(url, builder);
    }

    public void execute(Runnable runnable) {
        if (executor != null) {
            executor.execute(runnable);
        } else {
            // Without an executor, each call starts a new thread.
            new Thread(runnable).start();
        }
    }

    /**
     * 登记正在执行的 Call。
     *
     * @param url  请求 URL，作为 Call 的键
     * @param call 已构建的 OkHttp Call 对象
     */
    public void putCall(String url, Call call) {
        calls.put(url, call);
    }

    /**
     * 移除已登记的 Call。
     *
     * @param url Call 对应的 URL
     * @return 移除的 Call，如果不存在则返回 null
     */
    public Call removeCall(String url) {
        return calls.remove(url);
    }

    /**
     * 执行 URL 重写。
     *
     * @param url 原始 URL
     * @return 重写后的 URL，未设置重写器时返回原始 URL
     */
    public String rewriteUrl(String url) {
        if (urlRewriter != null) {
            return urlRewriter.rewrite(url);
        }
        return url;
    }

    public RetryPolicy createRetryPolicy() {
        // A fresh policy per request, so retry counters are never shared between requests.
        return new RetryPolicy(config.getBizRetries(), config.getSocketRetries(), config.getTimeout());
    }

    public OkHttpClient getClient() {
        if (sharedClient == null) {
            // The lock is BaseRequest.class, not this class or instance.
            synchronized (BaseRequest.class) {
                if (sharedClient == null) {
                    OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder()
                            .connectTimeout(config.getTimeout(), TimeUnit.MILLISECONDS)
                            .readTimeout(config.getTimeout(), TimeUnit.MILLISECONDS)
                            .writeTimeout(config.getTimeout(), TimeUnit.MILLISECONDS);
                    if (!config.isProxyEnabled()) {
                        // NullProxySelector makes the client ignore system proxy settings; an
                        // explicit Proxy set by BaseRequest.getClient still takes precedence over
                        // the selector.
                        clientBuilder.proxySelector(new NullProxySelector());
                    }
                    sharedClient = clientBuilder.build();
                }
            }
        }
        return sharedClient;
    }

    public void reportStat(Request request, int stepFlag, String msg, int costTime, String url, int socketRetryTimes,
            String proxy, String hiLogId, String localIp, String localAddr, String serverIp, String body, int resultCode) {
        if (statReporter != null) {
            // The retryTimes argument is always 1.
            statReporter.report(request, stepFlag, msg, costTime, url, socketRetryTimes,
                    1, proxy, hiLogId, localIp, localAddr, serverIp, body, resultCode);
        }
    }

    public void info(String tag, String context) {
        if (logger != null) {
            logger.info(tag, context);
        }
    }

    public void recordResult(String url, int code, HttpHeader[] headers, String resBody) {
        if (resultRecorder != null) {
            resultRecorder.record(url, code, headers, resBody);
        }
    }

    public boolean hasCachedResponses() {
        // A cached entry for any URL switches every request into cached-response mode.
        return !responses.isEmpty();
    }

    public synchronized Response takeCachedResponse(String url, @NonNull Request request) {
        // The entry is removed so each cached response is served only once; the request is
        // attached because OkHttp's Response builder requires one to build.
        Response.Builder build = responses.remove(url);
        return build != null ? build.request(request).build() : null;
    }

    public ClientInterceptor getClientInterceptor() {
        return clientInterceptor;
    }

    public boolean hasProxy(String url) {
        // Returns false when no resolver is set, so getProxyAddress is not reached from
        // BaseRequest in that case.
        return proxyResolver != null && proxyResolver.hasProxy(url);
    }

    public InetSocketAddress getProxyAddress(String url) {
        return proxyResolver != null ? proxyResolver.resolve(url) : null;
    }

    /**
     * 设置自定义任务执行器。
     *
     * <p>设置后 {@link #execute(Runnable)} 通过该执行器运行任务，未设置时新建线程运行。</p>
     *
     * @param executor 自定义执行器
     */
    public void setExecutor(TaskExecutor executor) {
        this.executor = executor;
    }

    /**
     * 设置统计上报回调。
     *
     * @param statReporter 统计上报器
     */
    public void setStatReporter(StatReporter statReporter) {
        this.statReporter = statReporter;
    }

    /**
     * 设置日志输出。
     *
     * @param logger 日志实现
     */
    public void setLogger(Logger logger) {
        this.logger = logger;
    }

    /**
     * 设置客户端拦截器。
     *
     * @param clientInterceptor OkHttpClient 拦截器
     */
    public void setClientInterceptor(ClientInterceptor clientInterceptor) {
        this.clientInterceptor = clientInterceptor;
    }

    /**
     * 设置代理解析器。
     *
     * @param proxyResolver 代理解析策略
     */
    public void setProxyResolver(ProxyResolver proxyResolver) {
        this.proxyResolver = proxyResolver;
    }

    /**
     * 设置 URL 重写器。
     *
     * @param urlRewriter URL 重写策略
     */
    public void setUrlRewriter(UrlRewriter urlRewriter) {
        this.urlRewriter = urlRewriter;
    }

    /**
     * 设置 Header 装饰器。
     *
     * @param headerDecorator 请求头装饰策略
     */
    public void setHeaderDecorator(HeaderDecorator headerDecorator) {
        this.headerDecorator = headerDecorator;
    }

    /**
     * 设置结果记录器。
     *
     * @param resultRecorder 结果记录策略
     */
    public void setResultRecorder(ResultRecorder resultRecorder) {
        this.resultRecorder = resultRecorder;
    }

}
