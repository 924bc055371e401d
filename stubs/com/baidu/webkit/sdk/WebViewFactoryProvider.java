// Stand-in for com.baidu.webkit.sdk.WebViewFactoryProvider (web engine SDK): the engine behind the web views.
package com.baidu.webkit.sdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public abstract class WebViewFactoryProvider {
    public enum ProviderType { SYSTEM_PROVIDER, ZEUS_PROVIDER }

    protected final Map<String, Object> staticSettings = new HashMap<>();

    public abstract ProviderType getType();

    public void createCookieSyncManager(Context context) {
        CookieSyncManager.createInstance(context);
    }

    public void commonInitialize() {
    }

    public void onABTestReady() {
    }

    public void lazyInitialize() {
    }

    public void preInitWebView() {
    }

    public void setStaticWebSeting(String key, Object value) {
        staticSettings.put(key, value);
    }
}
