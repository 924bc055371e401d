package net.jalvovia;

import java.net.InetSocketAddress;

/**
 * HTTP 代理解析策略接口。
 *
 * <p>允许调用方根据目标 URL 决定是否使用代理及代理地址。</p>
 *
 * @see ResponseParser#setProxyResolver(ProxyResolver)
 */
public interface ProxyResolver {

    /**
     * 判断指定 URL 是否需要使用代理。
     *
     * @param url 目标请求 URL
     * @return 若需要使用代理返回 true，否则返回 false
     */
    boolean hasProxy(String url);

    /**
     * 解析代理地址。
     *
     * @param url 目标请求 URL
     * @return 代理的 InetSocketAddress，当 {@link #hasProxy} 返回 true 时调用
     */
    InetSocketAddress resolve(String url);
}
