/*
 * Single callback contract that BdWebChromeClient and BdWebView's view client deliver web events
 * to. Boolean methods let the implementation claim an event; for dialog and console callbacks a
 * false return lets BdWebChromeClient fall back to the default handling.
 */
package com.baidu.browser.explorer.webview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.HttpAuthHandler;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public abstract interface IWebEvenListener {
    public static final int FILE_SELECTED = 4;

    public abstract Activity getActivity();

    /**
     * Returning null makes BdWebChromeClient use the default video loading view.
     */
    public abstract View getVideoLoadingProgressView();

    public abstract boolean onConsoleMessage(ConsoleMessage consoleMessage);

    public abstract boolean onConsoleMessage(String message, int lineNumber,
                                             String sourceID);

    public abstract void onGeolocationPermissionsShowPrompt(String domain,
                                                            GeolocationPermissions.Callback callback);

    /**
     * BdWebChromeClient ignores the returned value.
     */
    public abstract boolean onHideCustomView();

    public abstract boolean onJsAlert(WebView view, String url, String message,
                                      JsResult result);

    public abstract boolean onJsBeforeUnload(WebView view, String url, String message,
                                             JsResult result);

    public abstract boolean onJsConfirm(WebView view, String url, String message,
                                        JsResult result);

    /**
     * Only called when the prompt message is non-empty; returning true skips the default, leaving
     * the result for the implementation to answer.
     */
    public abstract boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
                                       JsPromptResult result);

    public abstract void onPageFinished(WebView webView, String url);

    public abstract void onPageStarted(WebView webView, String url, Bitmap bitmap);

    public abstract void onProgressChanged(WebView webView, int progress);

    public abstract void onReceivedError(WebView webView, int errCode, String description,
                                         String failingUrl);

    public abstract void onReceivedHttpAuthRequest(WebView webView,
                                                   HttpAuthHandler handler, String host, String realm);

    public abstract void onReceivedSslError(WebView webView,
                                            SslErrorHandler handler, SslError error);

    /**
     * The URL is read from the view when the title arrives, not supplied with the title.
     */
    public abstract void onReceivedTitle(WebView view, String title, String url);

    /**
     * BdWebChromeClient calls the two-argument variant for both show callbacks, dropping the
     * requested orientation.
     */
    public abstract void onShowCustomView(View view, int requestedOrientation,
                                          WebChromeClient.CustomViewCallback callback);

    public abstract void onShowCustomView(View view,
                                          WebChromeClient.CustomViewCallback callback);

    /**
     * Its return value goes back to WebView unchanged; once a listener is set, the default chooser
     * is never tried.
     */
    public abstract boolean onShowFileChooser(WebView webView,
                                              ValueCallback filePathCallback,
                                              WebChromeClient.FileChooserParams fileChooserParams);

    /**
     * Arguments omitted by the calling overload in BdWebChromeClient arrive as empty strings.
     */
    public abstract void openFileChooser(ValueCallback fileCallback, String acceptTypes,
                                         String capture);

    public abstract boolean shouldOverrideKeyEvent(WebView webView, KeyEvent event);

    public abstract boolean shouldOverrideUrlLoading(WebView webView, String url);
}
