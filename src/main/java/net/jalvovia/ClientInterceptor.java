package net.jalvovia;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * OkHttpClient 拦截器。
 *
 * <p>允许在请求执行前根据 {@link Request} 替换所使用的 {@link OkHttpClient}。</p>
 *
 * @see ResponseParser#setClientInterceptor(ClientInterceptor)
 */
public interface ClientInterceptor {
    /**
     * 拦截请求，返回可能经过修改的 OkHttpClient。
     *
     * @param client  当前使用的 OkHttpClient 实例
     * @param request 即将发送的 Request 对象
     * @return 处理后的 OkHttpClient 实例
     */
    OkHttpClient intercept(OkHttpClient client, Request request);
}
