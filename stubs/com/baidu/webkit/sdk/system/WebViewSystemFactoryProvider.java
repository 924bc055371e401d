// Stand-in for com.baidu.webkit.sdk.system.WebViewSystemFactoryProvider (web engine SDK, loaded by name
// in WebKitInitiator): the provider backed by android.webkit.
package com.baidu.webkit.sdk.system;

import com.baidu.webkit.sdk.WebViewFactoryProvider;

public class WebViewSystemFactoryProvider extends WebViewFactoryProvider {
    private static final WebViewSystemFactoryProvider INSTANCE = new WebViewSystemFactoryProvider();

    public static WebViewSystemFactoryProvider getInstance() {
        return INSTANCE;
    }

    @Override
    public ProviderType getType() {
        return ProviderType.SYSTEM_PROVIDER;
    }
}
