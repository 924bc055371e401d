/*
 * Maps three webview flags to accessors, each passing its WebViewKeys string to the inherited
 * isFeatureEnabled and returning the result directly.
 */
package app.feature;

/**
 * WebView相关功能开关模块
 * 包含WebView相关功能的开关，如WebView风格、缓存策略等
 */
public class WebViewToggles extends FeatureFlagBase {
    
    /**
     * WebView功能开关Key接口
     */
    public interface WebViewKeys {
        /**
         * Contains uppercase letters in cachePolicy; the string is used as written for the lookup.
         */
        String WEBVIEW_CACHE_POLICY_DEFAULT = "webview_cachePolicy_default";
        String WEBVIEW_JS_URL_VERIFY = "webview_js_url_verify";
        String COMMON_WEBVIEW_STYLE = "common_webview_style";
    }
    
    /**
     * 公共webview的风格控制
     * 
     * @return true表示启用，false表示禁用
     */
    public static boolean isCommonWebviewStyleEnabled() {
        return isFeatureEnabled(WebViewKeys.COMMON_WEBVIEW_STYLE);
    }
    
    /**
     * webview默认缓存策略开关
     * 
     * @return true表示启用，false表示禁用
     */
    public static boolean isWebviewCachePolicyDefaultEnabled() {
        return isFeatureEnabled(WebViewKeys.WEBVIEW_CACHE_POLICY_DEFAULT);
    }
    
    /**
     * 是否启用webview js url校验
     *
     * @return true表示启用，false表示禁用
     */
    public static boolean isWebviewJsUrlVerifyEnabled() {
        // Returns only the flag; the method itself performs no url verification. The webview
        // cookie injection flag is separate, in MiscKeys.
        return isFeatureEnabled(WebViewKeys.WEBVIEW_JS_URL_VERIFY);
    }
}
