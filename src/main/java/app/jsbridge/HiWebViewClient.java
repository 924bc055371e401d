/*
 * Bridges the sailor browser's page-loading callbacks to a HiWebViewListener held in the public
 * callback field. Lifecycle events (commit visible, started, finished and the legacy four-argument
 * error) run super first and then notify the listener, while the decision hooks for request
 * interception, key events and URL loading hand the answer wholly to the listener when one is set
 * and use super only when it is null. The WebResourceRequest-based error callbacks are not
 * forwarded; they write request and response details to the log. Views are cast to HiWebView, so
 * this client must only serve HiWebView instances.
 */
package app.jsbridge;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;

import com.baidu.browser.sailor.BdSailorWebView;
import com.baidu.browser.sailor.BdSailorWebViewClient;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.webapp.core.webview.HiWebView;
import com.baidu.webkit.sdk.HttpAuthHandler;
import com.baidu.webkit.sdk.WebResourceError;
import com.baidu.webkit.sdk.WebResourceRequest;
import com.baidu.webkit.sdk.WebResourceResponse;

import java.util.Map;

/**
 * HiWebViewClient.java 
 * 功  能：基于sailor的WebViewClient，将回调转发给HiWebViewListener
 */
public final class HiWebViewClient extends BdSailorWebViewClient {
    /**
     * Tag used for every log line written by this client.
     */
    public static final String TAG = "HiWebViewClient";
    /**
     * Null until setCallback or direct assignment; while null, each hook falls back to super or
     * does nothing.
     */
    public HiWebViewListener callback = null;

    public HiWebViewClient() {
    }
    
    @Override
    public void onPageCommitVisible(BdSailorWebView view, String url) {
        super.onPageCommitVisible(view, url);
        if(callback != null){
            callback.onPageCommitVisible((HiWebView)view, url);
        }
    }

    @Override
    public void onPageFinished(BdSailorWebView view, String url) {
        super.onPageFinished(view, url);
        if(callback != null){
            callback.onPageFinished((HiWebView)view, url);
        }
    }

    @Override
    public void onPageStarted(BdSailorWebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if(callback != null){
            callback.onPageStarted((HiWebView)view, url, favicon);
        }
    }

    @Override
    public void onReceivedError(BdSailorWebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if(callback != null){
            callback.onReceivedError((HiWebView)view, errorCode, description, failingUrl);
        }
    }

    @Override
    public void onReceivedHttpAuthRequest(BdSailorWebView view, HttpAuthHandler handler, String host, String realm) {
        // No super call here, so without a listener the auth request receives no handling from
        // this override.
        if(callback != null){
            callback.onReceivedHttpAuthRequest((HiWebView)view, handler, host, realm);
        }
    }

    @Override
    public void onReceivedHttpError(BdSailorWebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        // Log-only: after super runs, the request and response details are written as warnings and
        // nothing reaches the listener.
        super.onReceivedHttpError(view, request, errorResponse);
        try {
            if (request != null) {
                // Builds one warning line where url and method each end in a newline and headers
                // follow back to back with no separator, so headers a=1 and b=2 appear as
                // "a:1b:2".
                StringBuilder scb = new StringBuilder();
                scb.append("onReceivedHttpError:");
                scb.append("url:");
                scb.append(request.getUrl());
                scb.append("\n");
                scb.append("method:");
                scb.append(request.getMethod());
                scb.append("\n");
                Map<String, String> headers = request.getRequestHeaders();
                if (headers != null) {
                    for (Map.Entry<String, String> entry : headers.entrySet()) {
                        scb.append(entry.getKey());
                        scb.append(":");
                        scb.append(entry.getValue());
                    }
                }
                LogUtil.w(TAG, scb.toString());
            }
            if (errorResponse != null) {
                // Status and reason are joined with no separator, so a 404 with reason Not Found
                // is logged as "status:404reason:Not Found" followed by the headers.
                StringBuilder scb = new StringBuilder();
                scb.append("onReceivedHttpError:");
                scb.append("status:");
                scb.append(errorResponse.getStatusCode());
                scb.append("reason:");
                scb.append(errorResponse.getReasonPhrase());
                Map<String, String> headers = errorResponse.getResponseHeaders();
                if (headers != null) {
                    for (Map.Entry<String, String> entry : headers.entrySet()) {
                        scb.append(entry.getKey());
                        scb.append(":");
                        scb.append(entry.getValue());
                    }
                }
                LogUtil.w(TAG, scb.toString());
            }
        }catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }
    }

    @Override
    public void onReceivedSslError(BdSailorWebView view, SslErrorHandler handler, SslError error) {
        // Like the auth request, SSL errors go only to the listener and super is never called.
        if(callback != null){
            callback.onReceivedSslError((HiWebView)view, handler, error);
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(BdSailorWebView view, WebResourceRequest request) {
        WebResourceResponse ret = null;
        if(callback != null){
            // The listener sees only the URL string, and whatever it returns, including null,
            // becomes the result.
            ret = callback.shouldInterceptRequest((HiWebView)view, request.getUrl().toString());
        }
        // Super is consulted only when there is no listener, never as a fallback for a null
        // listener result.
        if(callback == null)
        ret = super.shouldInterceptRequest(view, request);
        return ret;
    }

    @Override
    public boolean shouldOverrideKeyEvent(BdSailorWebView view, KeyEvent event) {
        if(callback != null){
            // The listener's answer is final; super is not asked even when the listener returns
            // false.
            return callback.shouldOverrideKeyEvent((HiWebView)view, event);
        }
        return super.shouldOverrideKeyEvent(view, event);
    }

    @Override
    public boolean shouldOverrideUrlLoading(BdSailorWebView view, String url) {
        if(callback != null){
            return callback.shouldOverrideUrlLoading((HiWebView)view, url);
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    public HiWebViewListener getCallback() {
        return callback;
    }

    public void setCallback(HiWebViewListener callback) {
        this.callback = callback;
    }
    
    @Override
    public void onReceivedError(BdSailorWebView view, WebResourceRequest request, WebResourceError error) {
        // Unlike the legacy four-argument onReceivedError, this overload is never forwarded to the
        // listener and only logs.
        super.onReceivedError(view, request, error);
    
        try{
            
            if(request != null){
                StringBuilder scb = new StringBuilder();
                scb.append("onReceivedError:");
                scb.append("url:");
                scb.append(request.getUrl());
                scb.append("\n");
                scb.append("method:");
                scb.append(request.getMethod());
                scb.append("\n");
                
                Map<String, String> headers = request.getRequestHeaders();
                // Headers use the same separator-free layout as onReceivedHttpError.
                if(headers != null)
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    scb.append(entry.getKey());
                    scb.append(":");
                    scb.append(entry.getValue());
                };
                LogUtil.w(TAG, scb.toString());
            }
            
            if(error != null){
                // Logs both the mapped and the origin error code together with the description in
                // one line.
                LogUtil.w(TAG, "onReceivedError:errorCode=" + error.getErrorCode() + ", originErrorCode=" + error.getOriginErrorCode() + ", onReceivedError:description=" + error.getDescription());
            }
        }catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }
    }
}
