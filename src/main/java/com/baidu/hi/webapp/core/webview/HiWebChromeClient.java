/*
 * Passes each browser chrome event of the web view to the HiWebViewListener set through
 * setWebController, and falls back to the base class when no listener is set. For the boolean JS
 * dialog and console events, the listener may consume the event first, and the base class is asked
 * only when it does not. For progress, title and custom views, the base class runs first and the
 * listener is then notified. The web view is cast to HiWebView before it reaches the listener, so
 * these callbacks expect that subtype.
 */
package com.baidu.hi.webapp.core.webview;

import app.jsbridge.HiWebViewListener;
import android.text.TextUtils;
import android.view.View;

import com.baidu.browser.sailor.BdSailorWebChromeClient;
import com.baidu.browser.sailor.BdSailorWebView;
import com.baidu.webkit.sdk.ConsoleMessage;
import com.baidu.webkit.sdk.GeolocationPermissions;
import com.baidu.webkit.sdk.JsPromptResult;
import com.baidu.webkit.sdk.JsResult;
import com.baidu.webkit.sdk.ValueCallback;
import com.baidu.webkit.sdk.WebChromeClient;

/**
 * WebChromeClient Business
 */
public class HiWebChromeClient extends BdSailorWebChromeClient {

    /**
     * Null until setWebController is called, and every method checks it before delegating.
     */
    private HiWebViewListener mWebEvenListener;

    @Override
    public View getVideoLoadingProgressView(BdSailorWebView webView) {
        // A view from the listener wins. A null view, or no listener at all, falls back to the
        // base class's loading view.
        View view = null;
        if (mWebEvenListener != null)
            view = mWebEvenListener.getVideoLoadingProgressView();

        if (view != null)
            return view;

        return super.getVideoLoadingProgressView(webView);
    }

    @Override
    public boolean onConsoleMessage(BdSailorWebView webview, ConsoleMessage consoleMessage) {
        // Because of short-circuit order, the base class sees the message only if the listener did
        // not consume it.
        if ((mWebEvenListener != null && mWebEvenListener.onConsoleMessage(consoleMessage))
                || super.onConsoleMessage(webview, consoleMessage))
            return true;

        return false;
    }

    @Override
    public boolean onJsPrompt(BdSailorWebView webView, String url, String message, String defaultValue,
            JsPromptResult result) {
        // An empty prompt message skips the listener and goes straight to the base class.
        if ((!TextUtils.isEmpty(message) && mWebEvenListener != null && mWebEvenListener.onJsPrompt((HiWebView) webView,
                url, message, defaultValue, result)) || super.onJsPrompt(webView, url, message, defaultValue, result))
            return true;

        return false;
    }

    @Override
    public boolean onJsAlert(BdSailorWebView webView, String url, String message, JsResult result) {
        if ((mWebEvenListener != null && mWebEvenListener.onJsAlert((HiWebView) webView, url, message, result))
                || super.onJsAlert(webView, url, message, result))
            return true;

        return false;
    }

    @Override
    public boolean onJsBeforeUnload(BdSailorWebView webView, String url, String message, JsResult result) {
        if ((mWebEvenListener != null && mWebEvenListener.onJsBeforeUnload((HiWebView) webView, url, message, result))
                || super.onJsBeforeUnload(webView, url, message, result))
            return true;

        return false;
    }

    @Override
    public boolean onJsConfirm(BdSailorWebView webView, String url, String message, JsResult result) {
        if ((mWebEvenListener != null && mWebEvenListener.onJsConfirm((HiWebView) webView, url, message, result))
                || super.onJsConfirm(webView, url, message, result))
            return true;

        return false;
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(BdSailorWebView webView, String origin,
            GeolocationPermissions.Callback callback) {

        // Only the listener handles the permission prompt, and the base class is not called.
        if (mWebEvenListener != null)
            mWebEvenListener.onGeolocationPermissionsShowPrompt(origin, callback);
    }

    @Override
    public boolean onHideCustomView(BdSailorWebView webView) {
        // Returns true after notifying, reporting the hide as handled whether or not a listener is
        // set.
        super.onHideCustomView(webView);
        if (mWebEvenListener != null)
            mWebEvenListener.onHideCustomView();
        return true;
    }

    @Override
    public void onProgressChanged(BdSailorWebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (mWebEvenListener != null)
            mWebEvenListener.onProgressChanged((HiWebView) view, newProgress);
    }

    /**
     * All three openFileChooser forms reach the listener's three-argument call, with a missing
     * mime type or capture filled in as an empty string.
     */
    @Override
    public void openFileChooser(BdSailorWebView webView,ValueCallback callback, String mimeType) {
        if (mWebEvenListener != null) {
            mWebEvenListener.openFileChooser(callback, mimeType, "");
        }
    }

    @Override
    public void openFileChooser(BdSailorWebView webView,ValueCallback callback) {
        if (mWebEvenListener != null) {
            mWebEvenListener.openFileChooser(callback, "","");
        }
    }

    @Override
    public void openFileChooser(BdSailorWebView webView,ValueCallback callback, String mimeType, String capture) {
        if (mWebEvenListener != null) {
            mWebEvenListener.openFileChooser(callback, mimeType,capture);
        }
    }

    @Override
    public boolean onShowFileChooser(BdSailorWebView webView, ValueCallback callback, WebChromeClient.FileChooserParams fileChooserParams) {
        // When a listener is set, its answer is final and the base class is not asked.
        return mWebEvenListener != null ? mWebEvenListener.onShowFileChooser((HiWebView) webView, callback,
                fileChooserParams) : super.onShowFileChooser(webView, callback, fileChooserParams);
    }

    @Override
    public void onReceivedTitle(BdSailorWebView view, String title) {
        super.onReceivedTitle(view, title);
        // The page URL is read from the view when the title arrives and is passed along with the
        // title.
        if (mWebEvenListener != null)
            mWebEvenListener.onReceivedTitle((HiWebView) view, title, view.getUrl());
    }

     @Override
     public boolean onShowCustomView(BdSailorWebView webview, View view, WebChromeClient.CustomViewCallback customViewCallback) {
     super.onShowCustomView(webview, view, customViewCallback);
     if (mWebEvenListener != null)
     mWebEvenListener.onShowCustomView(view, customViewCallback);
     return true;
     }

    /**
     * Older form that also carries the requested orientation, which is forwarded unchanged to both
     * the base class and the listener.
     */
    @Override
    @Deprecated
    public boolean onShowCustomView(BdSailorWebView webview, View view, int requestedOrientation,
            WebChromeClient.CustomViewCallback customViewCallback) {
        super.onShowCustomView(webview, view, requestedOrientation, customViewCallback);
        if (mWebEvenListener != null)
            mWebEvenListener.onShowCustomView(view, requestedOrientation, customViewCallback);
        return true;
    }

    /**
     * Replaces any earlier listener. Passing null returns every method to base-class or no-op
     * behaviour.
     */
    public void setWebController(HiWebViewListener webController) {
        this.mWebEvenListener = webController;
    }

}
