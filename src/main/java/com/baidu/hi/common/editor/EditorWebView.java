/*
 * Holds the editor's web view inside a RelativeLayout and passes lifecycle and navigation calls to
 * the WebViewController that an IWebAbility supplies. initWebView must run first. It stores the
 * ability, then builds and configures the controller and its web view, and adds that view as a
 * child. Until then controller and exploreView are null: the navigation, lifecycle and listener
 * methods check for this, but getWebView and getWebViewScrollY do not. onDestroy tears the
 * controller down and clears the ability, after which getWebAbility returns an EmptyWebAbility.
 */
package com.baidu.hi.common.editor;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.RelativeLayout;

import com.baidu.hi.webapp.core.webview.BdExploreView;
import com.baidu.hi.webapp.core.webview.HiWebView;
import com.baidu.hi.webapp.core.webview.presenters.EmptyWebAbility;
import com.baidu.hi.webapp.core.webview.presenters.IWebAbility;
import com.baidu.hi.webapp.core.webview.presenters.WebAppEventPresenter;

import app.jsbridge.WebViewCallback;
import app.jsbridge.WebViewController;

public class EditorWebView extends RelativeLayout {

    public WebViewController controller;
    public IWebAbility webAbility;
    public BdExploreView exploreView;

    public EditorWebView(Context context) {
        this(context, null);
    }

    public EditorWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditorWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean canGoBack() {
        return controller != null && controller.canGoBack();
    }

    public void goBack() {
        if (controller != null) {
            controller.handleBack();
        }
    }

    /**
     * Preconditions: context must be an Activity, because it is cast, and ability must be
     * non-null. The delegate is built with an empty string and null as its extra arguments.
     * Caching is set to LOAD_NO_CACHE, so each load reads the page afresh rather than from the web
     * cache.
     */
    public void initWebView(Context context, IWebAbility ability) {
        this.webAbility = ability;
        WebViewController.initWebView();
        controller = webAbility.getController();
        controller.createDefaultWebView();
        controller.setUserAgentProductInfo();
        controller.setProgressVisibility(View.GONE);
        controller.setActivity((Activity) context);
        controller.setDelegate(new WebAppEventPresenter(webAbility, "", null));
        exploreView = controller.getWebView();
        exploreView.getWebView().setOverScrollMode(OVER_SCROLL_NEVER);
        exploreView.getWebView().getCurrentWebView().setVerticalScrollBarEnabled(true);
        exploreView.getWebView().getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Index 0 puts the web view beneath any other children of this layout, and MATCH_PARENT
        // makes it fill the whole area.
        addView(exploreView, 0, layoutParams);
    }

    public void onDestroy() {
        removeAllViews();
        if (controller != null) {
            controller.setDelegate(null);
            controller.clearViews();
            controller.destroyWebView();
        }
        // getWebAbility never returns null, so release is called even if initWebView never ran or
        // onDestroy runs twice.
        getWebAbility().release();
        webAbility = null;
    }

    public void onResume() {
        if (controller != null) {
            controller.resumeWebView();
        }
    }

    public void onStop() {
        if (controller != null) {
            controller.pauseWebView();
        }
    }

    public void setOnOverScrolledListener(WebViewCallback listener) {
        if (exploreView != null) {
            exploreView.setOnOverScrolledListener(listener);
        }
    }

    public BdExploreView getExploreView() {
        return exploreView;
    }

    public IWebAbility getWebAbility() {
        return webAbility == null ? new EmptyWebAbility() : webAbility;
    }

    public HiWebView getWebView() {
        return exploreView.getWebView();
    }

    public int getWebViewScrollY() {
        return exploreView.getWebViewScrollY();
    }

    public void loadURL(String url) {
        getWebAbility().loadURL(url);
    }
}
