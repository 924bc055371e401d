/*
 * Forwards the web view's page-load, error, authentication, key and URL events to a
 * HiWebViewListener, casting the view to HiWebView on the way. Page start, finish and error run
 * the base class first and then notify the listener. Authentication and SSL prompts go only to the
 * listener. For key events, URL loading and request interception, the listener's answer is used
 * when a listener is set, and the base class decides otherwise.
 */
package com.baidu.hi.webapp.core.webview;

import app.jsbridge.HiWebViewListener;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.KeyEvent;

import com.baidu.browser.sailor.BdSailorWebView;
import com.baidu.browser.sailor.BdSailorWebViewClient;
import com.baidu.webkit.sdk.HttpAuthHandler;
import com.baidu.webkit.sdk.SslErrorHandler;
import com.baidu.webkit.sdk.WebResourceResponse;

/**
 * WebViewClient Business
 */

public final class HiWebViewClient extends BdSailorWebViewClient {

    /**
     * Null until setIWebEvenListener is called. While it is null, the authentication and SSL
     * events are ignored and every other event reaches only the base class.
     */
    private HiWebViewListener mWebEvenListener = null;

    public final void setIWebEvenListener(HiWebViewListener mWebEvenListener) {
        this.mWebEvenListener = mWebEvenListener;
    }

    public HiWebViewListener getWebEvenListener() {
        return mWebEvenListener;
    }

    @Override
    public final void onPageFinished(BdSailorWebView webView, String url) {
        super.onPageFinished(webView, url);
        if (mWebEvenListener != null)
            mWebEvenListener.onPageFinished((HiWebView) webView, url);
    }

    @Override
    public final void onReceivedError(BdSailorWebView webView, int errorCode, String description,
            String failingUrl) {
        super.onReceivedError(webView, errorCode, description, failingUrl);
        if (mWebEvenListener != null)
            mWebEvenListener.onReceivedError((HiWebView) webView, errorCode, description, failingUrl);
    }

    @Override
    public final void onReceivedHttpAuthRequest(BdSailorWebView webView, HttpAuthHandler handler, String host,
            String realm) {
        // The base class is not called, so only the listener decides how the handler is answered.
        if (mWebEvenListener != null)
            mWebEvenListener.onReceivedHttpAuthRequest((HiWebView) webView, handler, host, realm);
    }

    @Override
    public final void onReceivedSslError(BdSailorWebView webView, SslErrorHandler handler, SslError error) {
        if (mWebEvenListener != null)
            mWebEvenListener.onReceivedSslError((HiWebView) webView, handler, error);
    }

    @Override
    public final void onPageStarted(BdSailorWebView webView, String url, Bitmap favicon) {
        super.onPageStarted(webView, url, favicon);
        if (mWebEvenListener != null)
            mWebEvenListener.onPageStarted((HiWebView) webView, url, favicon);
    }

    @Override
    public final boolean shouldOverrideKeyEvent(BdSailorWebView webView, KeyEvent event) {
        // The listener's answer replaces the base class's, and true means the key event is taken
        // by the app.
        return mWebEvenListener != null ? mWebEvenListener.shouldOverrideKeyEvent((HiWebView) webView, event)
                : super.shouldOverrideKeyEvent(webView, event);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(BdSailorWebView webView, String url) {
        return mWebEvenListener != null ? mWebEvenListener.shouldOverrideUrlLoading((HiWebView) webView, url)
                : super.shouldOverrideUrlLoading(webView, url);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(BdSailorWebView webView, String url) {
        // With a listener set, its result is returned as is, so null lets the web view load the
        // URL normally and the base class is never asked. The base class decides only when there
        // is no listener.
        WebResourceResponse response = null;
        if (mWebEvenListener != null) {
            response = mWebEvenListener.shouldInterceptRequest((HiWebView) webView, url);
        }
        if (mWebEvenListener == null) {
            return super.shouldInterceptRequest(webView, url);
        } else {
            if (response == null) {
                return null;
            } else {
                return response;
            }
        }
    }
}
