/*
 * Module base class with two static helpers that pass a listener name, a web view and optional
 * arguments on to JBUtils.callJsMethod, one for a WebView and one for an IWebView.
 */
package com.baidu.hi.jsbridge.module;

import android.text.TextUtils;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.jsbridge.JBUtils;
import com.baidu.hi.jsbridge.common.IWebView;

public abstract class JsListenerModule extends JsModule {

    public static void callJsListener(@NonNull String listenerName, WebView webView, @Nullable Object... objects) {
        // An empty or null listener name, or a null view, makes the call return without doing
        // anything.
        if (TextUtils.isEmpty(listenerName) || webView == null) {
            return;
        }
        JBUtils.callJsMethod(listenerName, webView, objects);
    }

    public static void callJsListener(@NonNull String listenerName, IWebView webView, @Nullable Object... objects) {
        if (TextUtils.isEmpty(listenerName) || webView == null) {
            return;
        }
        JBUtils.callJsMethod(listenerName, webView, objects);
    }
}
