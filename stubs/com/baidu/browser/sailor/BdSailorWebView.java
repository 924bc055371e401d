// Stand-in for com.baidu.browser.sailor.BdSailorWebView (browser kit): a frame holding one
// com.baidu.webkit.sdk.WebView (an android.webkit.WebView). Calls go to that web view, and its
// android.webkit callbacks are handed to the kit's clients with this frame as the view.
package com.baidu.browser.sailor;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.widget.FrameLayout;

import com.baidu.webkit.sdk.ConsoleMessage;
import com.baidu.webkit.sdk.HttpAuthHandler;
import com.baidu.webkit.sdk.JsPromptResult;
import com.baidu.webkit.sdk.JsResult;
import com.baidu.webkit.sdk.SslErrorHandler;
import com.baidu.webkit.sdk.ValueCallback;
import com.baidu.webkit.sdk.WebChromeClient;
import com.baidu.webkit.sdk.WebResourceError;
import com.baidu.webkit.sdk.WebResourceResponse;
import com.baidu.webkit.sdk.WebView;

import java.util.Map;

public class BdSailorWebView extends FrameLayout {
    /** Extra web view actions of the kit. */
    public class WebViewExt {
        /** Starts text selection at the last touch point, as a long press does. */
        public void emulateShiftHeldOnNormalTextExt() {
            webView.performLongClick(lastTouchX, lastTouchY);
        }
    }

    private final InnerWebView webView;
    private final BdSailorWebSettings settings;
    private final WebViewExt webViewExt = new WebViewExt();
    private BdSailorWebViewClient webViewClient = new BdSailorWebViewClient();
    private BdSailorWebChromeClient webChromeClient = new BdSailorWebChromeClient();
    private BdSailorWebChromeClientExt webChromeClientExt;
    private View.OnLongClickListener longClickListener;
    private float lastTouchX;
    private float lastTouchY;

    public BdSailorWebView(Context context) {
        this(context, null);
    }

    public BdSailorWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BdSailorWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        webView = new InnerWebView(context);
        settings = new BdSailorWebSettings(webView.getSettings());
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        webView.setWebViewClient(new ClientAdapter());
        webView.setWebChromeClient(new ChromeAdapter());
        webView.setOnLongClickListener(v -> onInnerLongClick());
    }

    private class InnerWebView extends WebView {
        InnerWebView(Context context) {
            super(context);
        }

        @Override
        protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
            super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
            BdSailorWebView.this.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        }
    }

    public WebView getCurrentWebView() {
        return webView;
    }

    public WebViewExt getWebViewExt() {
        return webViewExt;
    }

    public BdSailorWebSettings getSettings() {
        return settings;
    }

    public void setWebViewClient(BdSailorWebViewClient client) {
        webViewClient = client == null ? new BdSailorWebViewClient() : client;
    }

    public void setWebChromeClient(BdSailorWebChromeClient client) {
        webChromeClient = client == null ? new BdSailorWebChromeClient() : client;
    }

    public void setWebChromeClientExt(BdSailorWebChromeClientExt ext) {
        webChromeClientExt = ext;
    }

    public void setDownloadListener(final ISailorDownloadListener listener) {
        webView.setDownloadListener(listener == null ? null : listener::onDownloadStart);
    }

    @Override
    public void setOnLongClickListener(View.OnLongClickListener l) {
        longClickListener = l;
    }

    private boolean onInnerLongClick() {
        if (webChromeClientExt != null) {
            webChromeClientExt.performLongClickExt(this, webView.getHitTestResult(), (int) lastTouchX, (int) lastTouchY);
        }
        return longClickListener != null && longClickListener.onLongClick(this);
    }

    /** Touches go to this frame's onTouchEvent, which hands them to the web view. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        lastTouchX = event.getX();
        lastTouchY = event.getY();
        return onTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return webView.dispatchTouchEvent(event);
    }

    /** Called after the web view has over-scrolled. */
    @Override
    public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }

    public void loadUrl(String url) { webView.loadUrl(url); }
    public void loadUrl(String url, Map<String, String> headers) { webView.loadUrl(url, headers); }
    public void postUrl(String url, byte[] postData) { webView.postUrl(url, postData); }
    public void loadData(String data, String mimeType, String encoding) { webView.loadData(data, mimeType, encoding); }
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        webView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }
    public void reload() { webView.reload(); }
    public void stopLoading() { webView.stopLoading(); }
    public boolean canGoBack() { return webView.canGoBack(); }
    public boolean canGoForward() { return webView.canGoForward(); }
    public boolean canGoBackOrForward(int steps) { return webView.canGoBackOrForward(steps); }
    public void goBack() { webView.goBack(); }
    public void goForward() { webView.goForward(); }
    public void goBackOrForward(int steps) { webView.goBackOrForward(steps); }
    public void clearHistory() { webView.clearHistory(); }
    public void clearCache(boolean includeDiskFiles) { webView.clearCache(includeDiskFiles); }
    public String getUrl() { return webView.getUrl(); }
    public String getOriginalUrl() { return webView.getOriginalUrl(); }
    public String getTitle() { return webView.getTitle(); }
    public int getProgress() { return webView.getProgress(); }
    public WebView.HitTestResult getHitTestResult() { return webView.getHitTestResult(); }
    public void onResume() { webView.onResume(); }
    public void onPause() { webView.onPause(); }

    public void destroy() {
        removeView(webView);
        webView.destroy();
    }

    public void evaluateJavascript(String script, android.webkit.ValueCallback<String> callback) {
        webView.evaluateJavascript(script, callback);
    }

    public void evaluateJavascript(String script, ValueCallback<String> callback) {
        webView.evaluateJavascript(script, callback);
    }

    public void addJavascriptInterface(Object object, String name) { webView.addJavascriptInterface(object, name); }
    public void removeJavascriptInterface(String name) { webView.removeJavascriptInterface(name); }

    private class ClientAdapter extends android.webkit.WebViewClient {
        @Override
        public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
            webViewClient.onPageStarted(BdSailorWebView.this, url, favicon);
        }

        @Override
        public void onPageFinished(android.webkit.WebView view, String url) {
            webViewClient.onPageFinished(BdSailorWebView.this, url);
        }

        @Override
        public void onPageCommitVisible(android.webkit.WebView view, String url) {
            webViewClient.onPageCommitVisible(BdSailorWebView.this, url);
        }

        @Override
        public void onReceivedError(android.webkit.WebView view, WebResourceRequest request, android.webkit.WebResourceError error) {
            webViewClient.onReceivedError(BdSailorWebView.this, com.baidu.webkit.sdk.WebResourceRequest.of(request), new WebResourceError(error));
            if (request.isForMainFrame()) {
                webViewClient.onReceivedError(BdSailorWebView.this, error.getErrorCode(),
                        String.valueOf(error.getDescription()), request.getUrl().toString());
            }
        }

        @Override
        public void onReceivedHttpError(android.webkit.WebView view, WebResourceRequest request, android.webkit.WebResourceResponse response) {
            webViewClient.onReceivedHttpError(BdSailorWebView.this, com.baidu.webkit.sdk.WebResourceRequest.of(request),
                    new WebResourceResponse(response));
        }

        @Override
        public void onReceivedHttpAuthRequest(android.webkit.WebView view, android.webkit.HttpAuthHandler handler, String host, String realm) {
            webViewClient.onReceivedHttpAuthRequest(BdSailorWebView.this, new HttpAuthHandler(handler), host, realm);
        }

        @Override
        public void onReceivedSslError(android.webkit.WebView view, android.webkit.SslErrorHandler handler, SslError error) {
            webViewClient.onReceivedSslError(BdSailorWebView.this, new SslErrorHandler(handler), error);
        }

        @Override
        public android.webkit.WebResourceResponse shouldInterceptRequest(android.webkit.WebView view, WebResourceRequest request) {
            return webViewClient.shouldInterceptRequest(BdSailorWebView.this, com.baidu.webkit.sdk.WebResourceRequest.of(request));
        }

        @Override
        public boolean shouldOverrideKeyEvent(android.webkit.WebView view, KeyEvent event) {
            return webViewClient.shouldOverrideKeyEvent(BdSailorWebView.this, event);
        }

        @Override
        public boolean shouldOverrideUrlLoading(android.webkit.WebView view, WebResourceRequest request) {
            return webViewClient.shouldOverrideUrlLoading(BdSailorWebView.this, request.getUrl().toString());
        }
    }

    private class ChromeAdapter extends android.webkit.WebChromeClient {
        @Override
        public void onProgressChanged(android.webkit.WebView view, int newProgress) {
            webChromeClient.onProgressChanged(BdSailorWebView.this, newProgress);
        }

        @Override
        public void onReceivedTitle(android.webkit.WebView view, String title) {
            webChromeClient.onReceivedTitle(BdSailorWebView.this, title);
        }

        @Override
        public boolean onJsAlert(android.webkit.WebView view, String url, String message, android.webkit.JsResult result) {
            return webChromeClient.onJsAlert(BdSailorWebView.this, url, message, new JsResult(result));
        }

        @Override
        public boolean onJsConfirm(android.webkit.WebView view, String url, String message, android.webkit.JsResult result) {
            return webChromeClient.onJsConfirm(BdSailorWebView.this, url, message, new JsResult(result));
        }

        @Override
        public boolean onJsBeforeUnload(android.webkit.WebView view, String url, String message, android.webkit.JsResult result) {
            return webChromeClient.onJsBeforeUnload(BdSailorWebView.this, url, message, new JsResult(result));
        }

        @Override
        public boolean onJsPrompt(android.webkit.WebView view, String url, String message, String defaultValue, android.webkit.JsPromptResult result) {
            return webChromeClient.onJsPrompt(BdSailorWebView.this, url, message, defaultValue, new JsPromptResult(result));
        }

        @Override
        public boolean onConsoleMessage(android.webkit.ConsoleMessage message) {
            return webChromeClient.onConsoleMessage(BdSailorWebView.this, new ConsoleMessage(message));
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, android.webkit.GeolocationPermissions.Callback callback) {
            webChromeClient.onGeolocationPermissionsShowPrompt(BdSailorWebView.this, origin, callback::invoke);
        }

        @Override
        public void onShowCustomView(View view, android.webkit.WebChromeClient.CustomViewCallback callback) {
            webChromeClient.onShowCustomView(BdSailorWebView.this, view, callback::onCustomViewHidden);
        }

        @Override
        public void onHideCustomView() {
            webChromeClient.onHideCustomView(BdSailorWebView.this);
        }

        @Override
        public boolean onCreateWindow(android.webkit.WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            return webChromeClient.onCreateWindow(BdSailorWebView.this, isDialog, isUserGesture, resultMsg);
        }

        @Override
        public View getVideoLoadingProgressView() {
            return webChromeClient.getVideoLoadingProgressView(BdSailorWebView.this);
        }

        @Override
        public boolean onShowFileChooser(android.webkit.WebView view, android.webkit.ValueCallback<Uri[]> callback,
                                         android.webkit.WebChromeClient.FileChooserParams params) {
            ValueCallback<Uri[]> cb = callback::onReceiveValue;
            return webChromeClient.onShowFileChooser(BdSailorWebView.this, cb, WebChromeClient.FileChooserParams.of(params));
        }
    }
}
