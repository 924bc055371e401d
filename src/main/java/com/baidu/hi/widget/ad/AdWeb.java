/*
 * Shows a splash page from entity.filepath in a WebView and passes messages the page sends through
 * JavaScript prompt() to the listener as page events. getView builds and keeps the WebView, so it
 * must run before show or hide. Those two only change its visibility, and show also loads the
 * page. Prompts from any other page get the default WebChromeClient handling.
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

/**
 * Web splash page (AdFactory type 0). The page talks back through JS prompts, which reach the
 * listener as page events.
 */
public class AdWeb implements AdFactory.AdDisplay {

    public final SplashConfEntity entity;
    public final AdViewListener listener;
    public WebView webView;

    public AdWeb(SplashConfEntity entity, AdViewListener listener) {
        this.entity = entity;
        this.listener = listener;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View getView(Context context) {
        webView = new WebView(context);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                // Only prompts with a message from the splash page itself are taken. confirm()
                // ends the prompt so the page's prompt() call returns, and returning true keeps
                // WebView from showing its own prompt dialog.
                if (isAdPage(url) && message != null) {
                    listener.onPageEvent(message);
                    result.confirm();
                    return true;
                }
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }
        });
        return webView;
    }

    /**
     * Matches a URL to the splash file by scheme, authority and path only, so a URL that differs
     * just in its query or fragment still counts. A filepath without a scheme is compared as a
     * file scheme.
     */
    private boolean isAdPage(String url) {
        if (url == null || entity.filepath == null) {
            return false;
        }
        Uri page = Uri.parse(url);
        Uri ad = Uri.parse(entity.filepath);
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
        webView.setVisibility(View.GONE);
    }

    @Override
    public void mute(boolean mute) {
        // a web page has no sound of its own to mute
    }
}
