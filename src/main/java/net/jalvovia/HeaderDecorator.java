package net.jalvovia;

import androidx.annotation.NonNull;

import okhttp3.Request;

/**
 * HTTP 请求 Header 装饰策略接口。
 *
 * <p>在构建请求时调用实现类方法，用于向 {@link Request.Builder}
 * 注入自定义请求头。</p>
 *
 * @see ResponseParser#setHeaderDecorator(HeaderDecorator)
 */
public interface HeaderDecorator {

    /**
     * 装饰请求 Header。
     *
     * @param builder 已设置 URL 的 Request 构建器，可在此处添加请求头
     * @param url     最终的请求 URL
     */
    void decorate(@NonNull Request.Builder builder, @NonNull String url);
}
