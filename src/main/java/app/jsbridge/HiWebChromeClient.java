/*
 * Adapts the sailor browser's chrome-client callbacks to a single HiWebViewListener held in the
 * public callback field, which may be set directly or through setCallback and may be null. Each
 * override either calls super and then notifies the listener, or offers the event to the listener
 * first and falls back to super when the listener is absent or returns false. Views arriving as
 * BdSailorWebView are cast to HiWebView before being handed on, so this client must only be
 * attached to HiWebView instances or the cast throws ClassCastException.
 */
package app.jsbridge;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;

import com.baidu.browser.sailor.BdSailorWebChromeClient;
import com.baidu.browser.sailor.BdSailorWebView;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.webapp.core.webview.HiWebView;
import com.baidu.webkit.sdk.GeolocationPermissions;
import com.baidu.webkit.sdk.JsPromptResult;
import com.baidu.webkit.sdk.JsResult;
import com.baidu.webkit.sdk.WebChromeClient;

/**
 * HiWebChromeClient.java 
 * 功  能：基于sailor的WebChromeClient，将回调转发给HiWebViewListener
 */
public class HiWebChromeClient extends BdSailorWebChromeClient {

    /**
     * Listener that receives the forwarded events; when null, each event gets only the base-class
     * behavior, or nothing at all in the overrides that do not call super.
     */
    public HiWebViewListener callback;
    
    public HiWebChromeClient(){
    }
    
    @Override
    @Deprecated
    public boolean onShowCustomView(BdSailorWebView view, View customView, int requestedOrientation, WebChromeClient.CustomViewCallback callback) {
        super.onShowCustomView(view, customView, requestedOrientation, callback);
        if(this.callback != null){
            // The deprecated form keeps the requested orientation by routing to the listener's
            // three-argument onShowCustomView overload.
            this.callback.onShowCustomView(customView, requestedOrientation, callback);
        }
        // Returns true whether or not a listener is set, after super has run and the listener has
        // been told.
        return true;
    }
    
    @Override
    public boolean onShowCustomView(BdSailorWebView view, View customView, WebChromeClient.CustomViewCallback callback){ 
        super.onShowCustomView(view, customView, callback);
        if(this.callback != null){
            this.callback.onShowCustomView(customView, callback);
        }
        return true;
    }
    
    @Override
    public void openFileChooser(BdSailorWebView view,
            ValueCallback<Uri> uploadFile, String acceptType) {
        // All three openFileChooser overloads funnel into the listener's single three-argument
        // form, with empty strings passed for the acceptType or capture values the platform did
        // not supply; none calls super, so without a listener nothing else happens here.
        if(this.callback != null)
            this.callback.openFileChooser(uploadFile, acceptType, "");
    }
    
    @Override
    public void openFileChooser(BdSailorWebView view,
            ValueCallback<Uri> uploadFile) {
        if(this.callback != null)
            this.callback.openFileChooser(uploadFile, "", "");
    }
    
    @Override
    public void openFileChooser(BdSailorWebView view,
            ValueCallback<Uri> uploadFile, String acceptType, String capture) {
        if(this.callback != null)
            this.callback.openFileChooser(uploadFile, acceptType, capture);
    }

    @Override
    public boolean onShowFileChooser(BdSailorWebView view, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        // Three logged branches: with no listener super decides (tag onShowFileChooser1), a
        // listener returning true ends it with true (tag 2), and a listener returning false hands
        // back to super (tag 3).
        if(callback == null) {
            LogUtil.w("HiWebChromeClient", "onShowFileChooser1");
            return super.onShowFileChooser(view, filePathCallback, fileChooserParams);
        }
        if (callback.onShowFileChooser((HiWebView)view, filePathCallback, fileChooserParams)) {
            LogUtil.w("HiWebChromeClient", "onShowFileChooser2");
            return true;
        }
        LogUtil.w("HiWebChromeClient", "onShowFileChooser3");
        return super.onShowFileChooser(view, filePathCallback, fileChooserParams);
    }

    @Override
    public View getVideoLoadingProgressView(BdSailorWebView view) {
        View videoProgressView = null;
        if (callback != null) {
            // The listener's view wins; super is asked only when there is no listener or it
            // returned null.
            videoProgressView = callback.getVideoLoadingProgressView();
        }
        if (videoProgressView == null) {
            videoProgressView = super.getVideoLoadingProgressView(view);
        }
        return videoProgressView;
    }

    @Override
    public boolean onConsoleMessage(BdSailorWebView view, ConsoleMessage consoleMessage) {
        // Short-circuit order means the listener is only consulted when set, and only a true
        // result suppresses super.
        if (callback != null && callback.onConsoleMessage(consoleMessage)) {
            return true;
        }
        return super.onConsoleMessage(view, consoleMessage);
    }
    
    @Override
    public void onGeolocationPermissionsShowPrompt(BdSailorWebView view, String origin, GeolocationPermissions.Callback cb) {
        // No super call, so without a listener the prompt is left entirely to whatever the caller
        // does next.
        if(this.callback != null)
            this.callback.onGeolocationPermissionsShowPrompt(origin, cb);
    }
    
    @Override
    public boolean onHideCustomView(BdSailorWebView view) {
        super.onHideCustomView(view);
        if(this.callback != null){
            this.callback.onHideCustomView();
        }
        // The listener's boolean result is ignored; this method reports true in every case once
        // super and the listener have run.
        return true;
    }
    
    @Override
    public boolean onJsAlert(BdSailorWebView view, String url, String message, JsResult result) {
        // Alert, beforeunload and confirm share one pattern: the listener may claim the dialog by
        // returning true, otherwise super handles it.
        if (callback != null && callback.onJsAlert((HiWebView)view, url, message, result)) {
            return true;
        }
        return super.onJsAlert(view, url, message, result);
    }
    
    @Override
    public boolean onJsBeforeUnload(BdSailorWebView view, String url, String message, JsResult result) {
        if (callback != null && callback.onJsBeforeUnload((HiWebView)view, url, message, result)) {
            return true;
        }
        return super.onJsBeforeUnload(view, url, message, result);
    }

    @Override
    public boolean onJsConfirm(BdSailorWebView view, String url, String message, JsResult result) {
        if (callback != null && callback.onJsConfirm((HiWebView)view, url, message, result)) {
            return true;
        }
        return super.onJsConfirm(view, url, message, result);
    }

    @Override
    public boolean onJsPrompt(BdSailorWebView view, String url, String message,
            String defaultValue, JsPromptResult result) {
        // A null or empty message skips the listener and goes straight to super, so the listener
        // only sees prompts that carry text.
        if (!TextUtils.isEmpty(message) && callback != null && callback.onJsPrompt((HiWebView)view, url, message, defaultValue, result)) {
            return true;
        }
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }
    
    @Override
    public void onProgressChanged(BdSailorWebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if(callback != null){
            callback.onProgressChanged((HiWebView)view, newProgress);
        }
    }
    
    @Override
    public void onReceivedTitle(BdSailorWebView view, String title) {
        super.onReceivedTitle(view, title);
        if(callback != null){
            // The URL is read from the view at the moment the title arrives and passed alongside
            // it.
            callback.onReceivedTitle((HiWebView)view, title, view.getUrl());
        }
    }

    /**
     * Replaces the listener; passing null restores base-class behavior for subsequent events.
     */
    public void setCallback(HiWebViewListener callback) {
        this.callback = callback;
    }
}
