// Stand-in for com.baidu.browser.sailor.BdSailorWebChromeClient (browser kit): browser-UI events of a
// BdSailorWebView, fed from android.webkit.WebChromeClient. A callback taking the SDK's type hands
// on to the one taking android.webkit's, so a subclass may override either. Defaults leave each
// event to android.webkit (false / null).
package com.baidu.browser.sailor;

import android.net.Uri;
import android.os.Message;
import android.view.View;

import com.baidu.webkit.sdk.ConsoleMessage;
import com.baidu.webkit.sdk.GeolocationPermissions;
import com.baidu.webkit.sdk.JsPromptResult;
import com.baidu.webkit.sdk.JsResult;
import com.baidu.webkit.sdk.ValueCallback;
import com.baidu.webkit.sdk.WebChromeClient;

public class BdSailorWebChromeClient {
    public void onProgressChanged(BdSailorWebView view, int newProgress) {
    }

    public void onReceivedTitle(BdSailorWebView view, String title) {
    }

    public boolean onJsAlert(BdSailorWebView view, String url, String message, JsResult result) {
        return false;
    }

    public boolean onJsConfirm(BdSailorWebView view, String url, String message, JsResult result) {
        return false;
    }

    public boolean onJsBeforeUnload(BdSailorWebView view, String url, String message, JsResult result) {
        return false;
    }

    public boolean onJsPrompt(BdSailorWebView view, String url, String message, String defaultValue, JsPromptResult result) {
        return false;
    }

    public boolean onConsoleMessage(BdSailorWebView view, android.webkit.ConsoleMessage message) {
        return false;
    }

    public boolean onConsoleMessage(BdSailorWebView view, ConsoleMessage message) {
        return onConsoleMessage(view, (android.webkit.ConsoleMessage) message);
    }

    public void onGeolocationPermissionsShowPrompt(BdSailorWebView view, String origin, GeolocationPermissions.Callback callback) {
    }

    public boolean onShowCustomView(BdSailorWebView view, View customView, WebChromeClient.CustomViewCallback callback) {
        return false;
    }

    public boolean onShowCustomView(BdSailorWebView view, View customView, int requestedOrientation, WebChromeClient.CustomViewCallback callback) {
        return onShowCustomView(view, customView, callback);
    }

    public boolean onHideCustomView(BdSailorWebView view) {
        return false;
    }

    public boolean onCreateWindow(BdSailorWebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        return false;
    }

    public View getVideoLoadingProgressView(BdSailorWebView view) {
        return null;
    }

    public boolean onShowFileChooser(BdSailorWebView view, android.webkit.ValueCallback<Uri[]> callback, WebChromeClient.FileChooserParams params) {
        return false;
    }

    public boolean onShowFileChooser(BdSailorWebView view, ValueCallback<Uri[]> callback, WebChromeClient.FileChooserParams params) {
        return onShowFileChooser(view, (android.webkit.ValueCallback<Uri[]>) callback, params);
    }

    public void openFileChooser(BdSailorWebView view, android.webkit.ValueCallback<Uri> callback) {
        openFileChooser(view, callback, "");
    }

    public void openFileChooser(BdSailorWebView view, android.webkit.ValueCallback<Uri> callback, String acceptType) {
        openFileChooser(view, callback, acceptType, "");
    }

    public void openFileChooser(BdSailorWebView view, android.webkit.ValueCallback<Uri> callback, String acceptType, String capture) {
        callback.onReceiveValue(null);
    }

    public void openFileChooser(BdSailorWebView view, ValueCallback<Uri> callback) {
        openFileChooser(view, (android.webkit.ValueCallback<Uri>) callback);
    }

    public void openFileChooser(BdSailorWebView view, ValueCallback<Uri> callback, String acceptType) {
        openFileChooser(view, (android.webkit.ValueCallback<Uri>) callback, acceptType);
    }

    public void openFileChooser(BdSailorWebView view, ValueCallback<Uri> callback, String acceptType, String capture) {
        openFileChooser(view, (android.webkit.ValueCallback<Uri>) callback, acceptType, capture);
    }
}
