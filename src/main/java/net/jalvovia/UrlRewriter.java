package net.jalvovia;

/**
 * URL 重写策略接口。
 *
 * <p>在构建请求前调用 {@link #rewrite(String)}，允许调用方修改请求 URL。</p>
 *
 * @see ResponseParser#setUrlRewriter(UrlRewriter)
 */
public interface UrlRewriter {

    /**
     * 重写原始请求 URL。
     *
     * @param url 原始请求 URL
     * @return 重写后的最终 URL，不可为 null
     */
    String rewrite(String url);
}
