package com.baidu.browser.explorer.webview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.util.Map;

/**
 * Wraps one BdWebView that fills this frame, plus an optional progress bar and pop-up menu view
 * added on top of it later. Most methods forward to the web view and do nothing, or return false
 * or "", when it is null.
 */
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
        // No config object is passed, so the fixed values in applySettings are used.
        this.webView.applySettings(null);
        // -1 for width and height is MATCH_PARENT, so the web view covers the whole frame and
        // later children are drawn over it.
        addView(this.webView, new FrameLayout.LayoutParams(-1, -1));
    }

    public final void loadUrl(String paramString) {
        // Null or empty URLs are dropped instead of being forwarded.
        if (!TextUtils.isEmpty(paramString))
            if (this.webView != null)
                this.webView.loadUrl(paramString);
    }

    public final void loadData(String paramString1, String paramString2, String paramString3) {
        if (this.webView != null)
            this.webView.loadData(paramString1, paramString2, paramString3);
    }

    public final void loadDataWithBaseURL(String paramString1, String paramString2, String paramString3, String paramString4, String paramString5) {
        if (this.webView != null)
            this.webView.loadDataWithBaseURL(paramString1, paramString2, paramString3, paramString4, paramString5);
    }

    public final void loadUrl(String paramString, Map paramMap) {
        if (this.webView != null)
            this.webView.loadUrl(paramString, paramMap);
    }

    public final void postUrl(String paramString, byte[] paramArrayOfByte) {
        if (this.webView != null)
            this.webView.postUrl(paramString, paramArrayOfByte);
    }

    public final void clearCache(boolean paramBoolean) {
        if (this.webView != null)
            this.webView.clearCache(paramBoolean);
    }

    public final boolean canGoBack() {
        return this.webView != null ? this.webView.canGoBack() : false;
    }

    public final boolean canGoBackOrForward(int paramInt) {
        return this.webView != null ? this.webView.canGoBackOrForward(paramInt) : false;
    }

    public final boolean canGoForward() {
        return this.webView != null ? this.webView.canGoForward() : false;
    }

    public final void destroy() {
        if (this.webView != null)
            this.webView.destroy();
    }

    public final String getUrl() {
        // Returns "" rather than null when there is no web view.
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

    public void setDownloadListener(DownloadListener paramDownloadListener) {
        if (this.webView != null)
            this.webView.setDownloadListener(paramDownloadListener);
    }

    /**
     * Only read by setProgress; a bar that is already visible stays visible.
     */
    public void setIsShowProgressBar(boolean paramBoolean) {
        this.showProgressBar = paramBoolean;
    }

    @Override
    public void setOnLongClickListener(View.OnLongClickListener paramOnLongClickListener) {
        if (this.webView != null)
            this.webView.setOnLongClick(paramOnLongClickListener);
    }

    public void setPopMenu(View paramView, FrameLayout.LayoutParams paramLayoutParams) {
        // A view that already has a parent is ignored, because adding it again would throw; the
        // field keeps its earlier value in that case.
        if ((paramView != null) && (paramView.getParent() == null)) {
            this.popMenuView = paramView;
            addView(this.popMenuView, paramLayoutParams);
        }
    }

    public void setProductInfoOfUserAgent(String paramString1, String paramString2) {
        if (this.webView != null)
            this.webView.setProductInfoOfUserAgent(paramString1, paramString2);
    }

    /**
     * Progress runs from 0 to 100. At 100 the bar is hidden and reset to 0, then the final
     * setProgress still stores 100 while it is hidden. A nonzero value shows an INVISIBLE bar and
     * 0 hides a VISIBLE one; a GONE bar is left alone. Nothing happens before a bar is set or
     * while showing is off.
     */
    public void setProgress(int paramInt) {
        if ((this.progressBar != null) && (this.showProgressBar)) {
            int i = this.progressBar.getVisibility();
            if (paramInt == 100) {
                this.progressBar.setVisibility(View.INVISIBLE);
                this.progressBar.setProgress(0);
            } else if ((paramInt != 0) && (i == View.INVISIBLE)) {
                this.progressBar.setVisibility(View.VISIBLE);
            } else if ((paramInt == 0) && (i == View.VISIBLE)) {
                this.progressBar.setVisibility(View.INVISIBLE);
            }
            this.progressBar.setProgress(paramInt);
        }
    }

    public void setProgressBar(ProgressBar paramProgressBar, FrameLayout.LayoutParams paramLayoutParams) {
        // Same parent rule as setPopMenu.
        if ((paramProgressBar != null) && (paramProgressBar.getParent() == null)) {
            this.progressBar = paramProgressBar;
            addView(this.progressBar, paramLayoutParams);
        }
    }

    public void setWebController(IWebEvenListener paramIWebEvenListener) {
        if (this.webView != null)
            this.webView.setWebController(paramIWebEvenListener);
    }


}
