// Stand-in for com.baidu.browser.sailor.BdSailorWebViewClient (browser kit): page events of a
// BdSailorWebView, fed from android.webkit.WebViewClient. The defaults do what android.webkit does.
package com.baidu.browser.sailor;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.KeyEvent;

import com.baidu.webkit.sdk.HttpAuthHandler;
import com.baidu.webkit.sdk.SslErrorHandler;
import com.baidu.webkit.sdk.WebResourceError;
import com.baidu.webkit.sdk.WebResourceRequest;
import com.baidu.webkit.sdk.WebResourceResponse;

public class BdSailorWebViewClient {
    public void onPageStarted(BdSailorWebView view, String url, Bitmap favicon) {
    }

    public void onPageFinished(BdSailorWebView view, String url) {
    }

    public void onPageCommitVisible(BdSailorWebView view, String url) {
    }

    public void onReceivedError(BdSailorWebView view, int errorCode, String description, String failingUrl) {
    }

    public void onReceivedError(BdSailorWebView view, WebResourceRequest request, WebResourceError error) {
    }

    public void onReceivedHttpError(BdSailorWebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
    }

    public void onReceivedHttpAuthRequest(BdSailorWebView view, HttpAuthHandler handler, String host, String realm) {
        handler.cancel();
    }

    public void onReceivedSslError(BdSailorWebView view, android.webkit.SslErrorHandler handler, SslError error) {
        handler.cancel();
    }

    public void onReceivedSslError(BdSailorWebView view, SslErrorHandler handler, SslError error) {
        onReceivedSslError(view, (android.webkit.SslErrorHandler) handler, error);
    }

    public WebResourceResponse shouldInterceptRequest(BdSailorWebView view, String url) {
        return null;
    }

    public WebResourceResponse shouldInterceptRequest(BdSailorWebView view, WebResourceRequest request) {
        return shouldInterceptRequest(view, request.getUrl().toString());
    }

    public boolean shouldOverrideKeyEvent(BdSailorWebView view, KeyEvent event) {
        return false;
    }

    public boolean shouldOverrideUrlLoading(BdSailorWebView view, String url) {
        return false;
    }
}
