/*
 * Adapts WebView's chrome callbacks to one optional IWebEvenListener set through setWebController.
 * Dialog and console callbacks offer the event to the listener first and fall back to the
 * WebChromeClient default when the listener is absent or returns false, so the page gets standard
 * behavior unless the listener claims the event. Progress, title and custom-view callbacks run the
 * default first and then inform the listener. The listener field is read on every call, so it can
 * be set or replaced at any time.
 */
package com.baidu.browser.explorer.webview;

import android.text.TextUtils;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class BdWebChromeClient
        extends WebChromeClient {
    /**
     * Null until setWebController is called; every callback checks it before use.
     */
    private IWebEvenListener listener;

    @Override
    public View getVideoLoadingProgressView() {
        // A non-null view from the listener wins; otherwise the default, which may itself be null,
        // is returned.
        View progressView = null;
        if (listener != null)
            progressView = listener.getVideoLoadingProgressView();
        if (progressView == null)
            progressView = super.getVideoLoadingProgressView();
        return progressView;
    }

    @Deprecated
    @Override
    public void onConsoleMessage(String message, int lineNumber, String sourceID) {
        super.onConsoleMessage(message, lineNumber, sourceID);
        if ((this.listener != null) && (this.listener.onConsoleMessage(message, lineNumber, sourceID))) ;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        boolean handled;
        if ((this.listener != null) && (this.listener.onConsoleMessage(consoleMessage))) {
            handled = true;
        } else {
            handled = super.onConsoleMessage(consoleMessage);
        }
        return handled;
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        // With no listener the callback is left uninvoked here, and the default is not consulted.
        if (this.listener != null)
            this.listener.onGeolocationPermissionsShowPrompt(origin, callback);
    }

    @Override
    public void onHideCustomView() {
        super.onHideCustomView();
        // The listener's boolean result is ignored; the default has already run by this point.
        if (this.listener != null)
            this.listener.onHideCustomView();
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        boolean handled;
        if ((this.listener != null) && (this.listener.onJsAlert(view, url, message, result))) {
            handled = true;
        } else {
            handled = super.onJsAlert(view, url, message, result);
        }
        return handled;
    }

    @Override
    public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
        boolean handled;
        if ((this.listener != null) && (this.listener.onJsBeforeUnload(view, url, message, result))) {
            handled = true;
        } else {
            handled = super.onJsBeforeUnload(view, url, message, result);
        }
        return handled;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        boolean handled;
        if ((this.listener != null) && (this.listener.onJsConfirm(view, url, message, result))) {
            handled = true;
        } else {
            handled = super.onJsConfirm(view, url, message, result);
        }
        return handled;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        boolean handled;
        // An empty or null message skips the listener and goes straight to the default prompt
        // handling.
        if ((!TextUtils.isEmpty(message))
                && ((this.listener != null) && (this.listener.onJsPrompt(view, url, message, defaultValue, result)))) {
            handled = true;
        } else {
            handled = super.onJsPrompt(view, url, message, defaultValue, result);
        }
        return handled;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (this.listener != null)
            this.listener.onProgressChanged(view, newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // The listener also receives the page URL, read from the view at the moment the title
        // arrives.
        if (this.listener != null)
            this.listener.onReceivedTitle(view, title, view.getUrl());
    }

    @Deprecated
    @Override
    public void onShowCustomView(View view, int requestedOrientation, WebChromeClient.CustomViewCallback callback) {
        super.onShowCustomView(view, requestedOrientation, callback);
        if (this.listener != null)
            this.listener.onShowCustomView(view, callback);
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        super.onShowCustomView(view, callback);
        if (this.listener != null)
            this.listener.onShowCustomView(view, callback);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        // When a listener exists its answer is returned as is and the default chooser is not
        // consulted, even if the listener returns false.
        boolean result = false;
        if (this.listener != null)
            result = this.listener.onShowFileChooser(webView, filePathCallback, fileChooserParams);
        else
            result = super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
        return result;
    }

    /**
     * These overloads fill omitted accept type and capture arguments with empty strings so the
     * listener always receives three values; with no listener the callback is left untouched.
     */
    public void openFileChooser(ValueCallback uploadMsg) {
        if (this.listener != null)
            this.listener.openFileChooser(uploadMsg, "", "");
    }

    public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
        if (this.listener != null)
            this.listener.openFileChooser(uploadMsg, acceptType, "");
    }

    public void openFileChooser(ValueCallback uploadMsg, String acceptType, String capture) {
        if (this.listener != null)
            this.listener.openFileChooser(uploadMsg, acceptType, capture);
    }

    public void setWebController(IWebEvenListener listener) {
        this.listener = listener;
    }
}
