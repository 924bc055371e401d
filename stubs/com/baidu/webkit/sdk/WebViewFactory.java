// Stand-in for com.baidu.webkit.sdk.WebViewFactory (web engine SDK): hands out the android.webkit provider.
package com.baidu.webkit.sdk;

import android.app.ActivityThread;
import android.content.Context;

import com.baidu.webkit.sdk.system.WebViewSystemFactoryProvider;

public final class WebViewFactory {
    private static WebViewFactoryProvider provider;

    public static synchronized WebViewFactoryProvider getProvider() {
        if (provider == null) {
            provider = WebViewSystemFactoryProvider.getInstance();
        }
        return provider;
    }

    public static synchronized boolean hasProvider() {
        return provider != null;
    }

    public static Context getContext() {
        return ActivityThread.currentApplication();
    }
}
