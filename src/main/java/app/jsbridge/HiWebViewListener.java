/*
 * Declares the WebView events that HiWebChromeClient and HiWebViewClient hand on, so one
 * implementation can own page loading, errors, JavaScript dialogs, file choosing, custom views and
 * console output. Boolean dialog, console and file-chooser methods return true to claim an event,
 * and false lets the calling client fall back to the base-class behavior. Views arrive already
 * cast to HiWebView.
 */
package app.jsbridge;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;

import com.baidu.hi.webapp.core.webview.HiWebView;
import com.baidu.webkit.sdk.GeolocationPermissions;
import com.baidu.webkit.sdk.HttpAuthHandler;
import com.baidu.webkit.sdk.JsPromptResult;
import com.baidu.webkit.sdk.JsResult;
import com.baidu.webkit.sdk.WebChromeClient;
import com.baidu.webkit.sdk.WebResourceResponse;

/**
 * HiWebViewListener.java 
 * 功  能：webview能力监听回调，这里一一声明
 */
public interface HiWebViewListener {
    public void onPageCommitVisible(HiWebView view, String url);

    public void onPageFinished(HiWebView view, String url);

    public void onPageStarted(HiWebView view, String url, Bitmap favicon);

    public void onReceivedError(HiWebView view, int errorCode,
            String description, String failingUrl);

    public void onReceivedHttpAuthRequest(HiWebView view,
            HttpAuthHandler handler, String host, String realm);

    public void onReceivedSslError(HiWebView view, SslErrorHandler handler,
            SslError error);

    /**
     * Receives only the request URL; a null return is passed back to the browser unchanged by
     * HiWebViewClient.
     */
    public WebResourceResponse shouldInterceptRequest(HiWebView view,
            String url);

    /**
     * The result is returned to the browser as is, with no fallback to the base client.
     */
    public boolean shouldOverrideKeyEvent(HiWebView view, KeyEvent event);

    public boolean shouldOverrideUrlLoading(HiWebView view, String url);
    
    public void onProgressChanged(HiWebView view, int progress);
    
    public boolean onJsAlert(HiWebView view, String url, String message,
            JsResult result);

    public boolean onJsConfirm(HiWebView view, String url, String message,
            JsResult result);
    
    /**
     * HiWebChromeClient calls this only when the prompt message is non-empty.
     */
    public boolean onJsPrompt(HiWebView view, String url, String message,
            String defaultValue, JsPromptResult result);
    
    public boolean onJsBeforeUnload(HiWebView view, String url, String message,
            JsResult result);

    /**
     * The url argument is read from the view when the title arrives.
     */
    public void onReceivedTitle(HiWebView view, String title, String url);
    
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback cb);
    
    public void onShowCustomView(View view,
            WebChromeClient.CustomViewCallback callback);
    
    public void onShowCustomView(View view,
            int requestedOrientation,
            WebChromeClient.CustomViewCallback callback);
    
    /**
     * HiWebChromeClient ignores this return value and always reports the view as hidden.
     */
    public boolean onHideCustomView();
    
    /**
     * Missing acceptType or capture values arrive as empty strings rather than null from the file
     * chooser overloads.
     */
    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture);
    
    public boolean onShowFileChooser(final HiWebView webView, final ValueCallback<Uri[]> filePathCallback,
            final WebChromeClient.FileChooserParams fileChooserParams);
    
    public boolean onConsoleMessage(ConsoleMessage consoleMessage);
    
    public boolean onConsoleMessage(String message, int lineNumber, String sourceID);
    
    public View getVideoLoadingProgressView();
    
    public Activity getActivity();
}
