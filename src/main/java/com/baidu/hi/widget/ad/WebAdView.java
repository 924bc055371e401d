/*
 * Shows a web page ad in a WebView with JavaScript and file access turned on, loading
 * entity.filepath when shown. A JavaScript prompt raised by the ad page itself is taken as the
 * ad's result: its message goes to onResult and the prompt is answered without a dialog. getView
 * must run before show, which uses the WebView it creates.
 */
package com.baidu.hi.widget.ad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.hi.eapp.entity.SplashConfEntity;

import callback.ResultCallback;

public class WebAdView implements AdViewFactory.AdView {
    public final SplashConfEntity entity;
    public final ResultCallback adCallback;
    public WebView webView;

    public WebAdView(SplashConfEntity entity, ResultCallback adCallback) {
        this.entity = entity;
        this.adCallback = adCallback;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View getView(Context context) {
        webView = new WebView(context);
        webView.getSettings().setAllowFileAccess(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                if (isAdPage(url)) {
                    adCallback.onResult(message);
                    // confirm lets the script's prompt call return; returning true tells the
                    // WebView that no dialog is needed.
                    result.confirm();
                    return true;
                }
                // Other prompts use the default, which returns false, so the prompt dialog is still shown.
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }
        });
        return webView;
    }

    private boolean isAdPage(String url) {
        // A null page URL or ad path never matches, so those prompts get the default handling.
        if (url == null || entity.filepath == null) {
            return false;
        }
        Uri page = Uri.parse(url);
        Uri ad = Uri.parse(entity.filepath);
        // A bare path such as /sdcard/ad/index.html has no scheme, so it is compared as file.
        String adScheme = ad.getScheme() == null ? "file" : ad.getScheme();
        return adScheme.equalsIgnoreCase(page.getScheme())
                && TextUtils.equals(page.getAuthority(), ad.getAuthority())
                && TextUtils.equals(page.getPath(), ad.getPath());
    }

    @Override
    public boolean show() {
        webView.setVisibility(View.VISIBLE);
        webView.loadUrl(entity.filepath);
        return true;
    }

    @Override
    public void hide() {
        // Ignore for web view
    }

    @Override
    public void setMuted(boolean isMuted) {
        // Ignore for web view
    }
}
