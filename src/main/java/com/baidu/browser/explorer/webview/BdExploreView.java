/*
 * Wraps one BdWebView in a frame layout and exposes a narrowed set of its operations, each
 * forwarded only when the inner view exists. The constructor builds the web view with default
 * settings and adds it first, so a progress bar or pop-up menu attached later through
 * setProgressBar or setPopMenu is layered above the page. Progress values passed to setProgress
 * drive the attached bar's visibility, and setWebController routes both chrome and client events
 * of the inner view to one listener.
 */
package com.baidu.browser.explorer.webview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.util.Map;

public class BdExploreView
        extends FrameLayout {

    private BdWebView webView;
    private ProgressBar progressBar;
    private View popMenuView;
    private boolean showProgressBar = true;

    @SuppressWarnings("deprecation")
    public BdExploreView(Context context) {
        super(context);
        this.webView = new BdWebView(context);
        // A null config makes applySettings fall back to its defaults, so images load
        // automatically and plugins are switched fully on.
        this.webView.applySettings(null);
        // MATCH_PARENT for width and height makes the web view cover the whole frame, and later
        // children are drawn over it.
        addView(this.webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    public final void loadUrl(String url) {
        // Null or empty URLs are ignored here, while the overload taking headers below passes its
        // URL through unchecked.
        if (!TextUtils.isEmpty(url))
            if (this.webView != null)
                this.webView.loadUrl(url);
    }

    public final void loadData(String data, String mimeType, String encoding) {
        if (this.webView != null)
            this.webView.loadData(data, mimeType, encoding);
    }

    public final void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        if (this.webView != null)
            this.webView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    public final void loadUrl(String url, Map additionalHttpHeaders) {
        if (this.webView != null)
            this.webView.loadUrl(url, additionalHttpHeaders);
    }

    public final void postUrl(String url, byte[] postData) {
        if (this.webView != null)
            this.webView.postUrl(url, postData);
    }

    public final void clearCache(boolean includeDiskFiles) {
        if (this.webView != null)
            this.webView.clearCache(includeDiskFiles);
    }

    public final boolean canGoBack() {
        return this.webView != null ? this.webView.canGoBack() : false;
    }

    public final boolean canGoBackOrForward(int steps) {
        return this.webView != null ? this.webView.canGoBackOrForward(steps) : false;
    }

    public final boolean canGoForward() {
        return this.webView != null ? this.webView.canGoForward() : false;
    }

    public final void destroy() {
        if (this.webView != null)
            this.webView.destroy();
    }

    public final String getUrl() {
        // The empty-string fallback covers only a missing inner view; the web view's own getUrl
        // can still return null before any page has loaded.
        return this.webView != null ? this.webView.getUrl() : "";
    }

    public final String getOriginalUrl() {
        return this.webView != null ? this.webView.getOriginalUrl() : "";
    }

    public final void goBack() {
        if (this.webView != null)
            this.webView.goBack();
    }

    public final void goForward() {
        if (this.webView != null)
            this.webView.goForward();
    }

    public final void pauseWebView() {
        if (this.webView != null)
            this.webView.pauseWebView();
    }

    public final void resumeWebView() {
        if (this.webView != null)
            this.webView.resumeWebView();
    }

    public final void reload() {
        if (this.webView != null)
            this.webView.reload();
    }

    public final void stopLoading() {
        if (this.webView != null)
            this.webView.stopLoading();
    }

    public void setDownloadListener(DownloadListener listener) {
        if (this.webView != null)
            this.webView.setDownloadListener(listener);
    }

    public void setIsShowProgressBar(boolean show) {
        // Turning this off makes setProgress ignore later updates; it does not hide a bar that is
        // already showing.
        this.showProgressBar = show;
    }

    @Override
    public void setOnLongClickListener(View.OnLongClickListener listener) {
        // The listener is placed on the inner web view, which covers the whole frame, rather than
        // on this container.
        if (this.webView != null)
            this.webView.setOnLongClick(listener);
    }

    public void setPopMenu(View view, FrameLayout.LayoutParams params) {
        // A view that already has a parent is rejected, since addView would throw for it; an
        // accepted view is stacked above the web view.
        if ((view != null) && (view.getParent() == null)) {
            this.popMenuView = view;
            addView(this.popMenuView, params);
        }
    }

    public void setProductInfoOfUserAgent(String product, String version) {
        if (this.webView != null)
            this.webView.setProductInfoOfUserAgent(product, version);
    }

    public void setProgress(int progress) {
        // Nothing happens until a bar has been attached. Example: 40 arriving while the bar is
        // invisible shows it; 0 arriving while it is visible hides it; 100 hides it and clears its
        // value before the final setProgress call.
        if ((this.progressBar != null) && (this.showProgressBar)) {
            int visibility = this.progressBar.getVisibility();
            if (progress == 100) {
                this.progressBar.setVisibility(View.INVISIBLE);
                this.progressBar.setProgress(0);
            } else if ((progress != 0) && (visibility == View.INVISIBLE)) {
                this.progressBar.setVisibility(View.VISIBLE);
            } else if ((progress == 0) && (visibility == View.VISIBLE)) {
                this.progressBar.setVisibility(View.INVISIBLE);
            }
            this.progressBar.setProgress(progress);
        }
    }

    public void setProgressBar(ProgressBar progressBar, FrameLayout.LayoutParams params) {
        // Same parent check as setPopMenu; the bar is kept in the field so setProgress can update
        // it.
        if ((progressBar != null) && (progressBar.getParent() == null)) {
            this.progressBar = progressBar;
            addView(this.progressBar, params);
        }
    }

    public void setWebController(IWebEvenListener listener) {
        // BdWebView hands the listener to both its chrome client and its view client.
        if (this.webView != null)
            this.webView.setWebController(listener);
    }


}
