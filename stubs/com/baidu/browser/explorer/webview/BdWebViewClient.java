// Stand-in for com.baidu.browser.explorer.webview.BdWebViewClient (browser kit: web client that hands page events on to the explorer's listener).
package com.baidu.browser.explorer.webview;

public class BdWebViewClient extends android.webkit.WebViewClient {
    private IWebEvenListener controller;

    public void setWebController(IWebEvenListener controller) {
        this.controller = controller;
    }

    @Override
    public void onPageStarted(android.webkit.WebView view, String url, android.graphics.Bitmap favicon) {
        if (controller != null) {
            controller.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(android.webkit.WebView view, String url) {
        if (controller != null) {
            controller.onPageFinished(view, url);
        }
    }

    @Override
    public void onReceivedError(android.webkit.WebView view, int errorCode, String description, String failingUrl) {
        if (controller != null) {
            controller.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    @Override
    public void onReceivedHttpAuthRequest(android.webkit.WebView view, android.webkit.HttpAuthHandler handler, String host, String realm) {
        if (controller != null) {
            controller.onReceivedHttpAuthRequest(view, handler, host, realm);
        } else {
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
        }
    }

    @Override
    public void onReceivedSslError(android.webkit.WebView view, android.webkit.SslErrorHandler handler, android.net.http.SslError error) {
        if (controller != null) {
            controller.onReceivedSslError(view, handler, error);
        } else {
            super.onReceivedSslError(view, handler, error);
        }
    }
}
