/*
 * Contract for deciding whether a webview request is served from an offline package: the enable
 * check, agent lookup, resource type and MIME lookup, the interception itself, and whether an
 * interception has happened.
 */
package app.offline;

import com.baidu.hi.webapp.core.webview.HiWebView;
import com.baidu.webkit.sdk.WebResourceResponse;

/**
 * 离线包对webview请求进行拦截处理
 */
public interface OfflineRequestHandler {

    /**
     * 是否已拦截过请求
     */
    boolean isIntercepted();

    /**
     * 是否开启拦截
     */
    boolean checkOfflineEnabled(String url, String request);

    /**
     * 根据url获取agentId
     */
    String resolveAgentId(String request);

    /**
     * 获取本地资源类型
     */
    String getLocalResourceType();

    /**
     * Maps a local file path to a MIME type; ZensaLioRequest skips a file whose result is empty.
     */
    String getMimeType(String path);

    /**
     * 拦截webview请求
     *
     * @param url     请求地址
     * @return 如果不为空则拦截，如果为空则不拦截
     */
    WebResourceResponse shouldInterceptRequest(HiWebView webView, String url);
}
