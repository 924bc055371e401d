/*
 * Wraps a web view inside a RelativeLayout and forwards navigation, lifecycle and scroll calls to
 * it. initWebView must run first: it stores the supplied ability, takes a controller from it,
 * configures the controller and the web view, and adds the view as the first child. Until then
 * controller and exploreView are null, so the controller-based methods do nothing or return false,
 * while getWebView and getWebViewScrollY need exploreView to be set. onDestroy tears the
 * controller down and releases the ability.
 */
package com.baidu.hi.common.chainfinger;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.RelativeLayout;

import com.baidu.hi.webapp.core.webview.BdExploreView;
import com.baidu.hi.webapp.core.webview.HiWebView;
import com.baidu.hi.webapp.core.webview.presenters.EmptyWebAbility;
import com.baidu.hi.webapp.core.webview.presenters.IWebAbility;
import com.baidu.hi.webapp.core.webview.presenters.WebAppEventPresenter;

import app.jsbridge.WebViewCallback;
import app.jsbridge.WebViewController;

public class ExploreWebView extends RelativeLayout {
    public IWebAbility webAbility;
    public BdExploreView exploreView;
    public WebViewController controller;

    public ExploreWebView(Context context) {
        this(context, null);
    }

    public ExploreWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExploreWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public IWebAbility getWebAbilityImp() {
        // Returns a new EmptyWebAbility on each call while no ability is set, so loadURL and
        // onDestroy still work before initWebView and after onDestroy.
        return webAbility == null ? new EmptyWebAbility() : webAbility;
    }

    public void loadURL(String action) {
        getWebAbilityImp().loadURL(action);
    }

    public HiWebView getWebView() {
        return exploreView.getWebView();
    }

    public int getWebViewScrollY() {
        return exploreView.getWebViewScrollY();
    }

    /**
     * 初始化WebView
     * @param context mContext
     * @param impl webAbility
     */
    public void initWebView(Context context, IWebAbility impl) {
        // The ability must be stored before the next steps because the controller is taken from
        // it; a null impl fails at getController.
        this.webAbility = impl;
        WebViewController.initWebView();
        controller = webAbility.getController();
        controller.createDefaultWebView();
        controller.setUserAgentProductInfo();
        controller.setProgressVisibility(View.GONE);
        // The context must be an Activity, otherwise this cast throws ClassCastException.
        controller.setActivity((Activity) context);
        controller.setTextLongClickDialog(true);
        WebAppEventPresenter eventPresenter = new WebAppEventPresenter(webAbility, "", null);
        controller.setDelegate(eventPresenter);
        // The web view exists only after createDefaultWebView, so it is read here, after the
        // controller setup.
        exploreView = controller.getWebView();
        // 把一些bdWebView相关的设置放到这里去
        exploreView.getWebView().setOverScrollMode(OVER_SCROLL_NEVER);
        exploreView.getWebView().setVerticalScrollBarEnabled(false);
        exploreView.getWebView().setBackForwardGesture(false);
        exploreView.getWebView().getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Index 0 inserts the web view beneath existing children, and MATCH_PARENT makes it fill
        // the whole layout.
        addView(exploreView, 0, param);
    }

    public boolean canGoBack() {
        if (controller != null) {
            return controller.canGoBack();
        }
        return false;
    }

    public void goBack() {
        if (controller != null) {
            controller.handleBack();
        }
    }

    /**
     * 销毁webview
     */
    public void onDestroy() {
        // The delegate is detached before the views are cleared and the web view destroyed; the
        // ability is released last and then dropped, so later calls fall back to the empty
        // ability.
        removeAllViews();
        if (controller != null) {
            controller.setDelegate(null);
            controller.clearViews();
            controller.destroyWebView();
        }
        getWebAbilityImp().release();
        webAbility = null;
    }

    public void onPause() {
        if (controller != null) {
            controller.pauseWebView();
        }
    }

    public void onResume() {
        if (controller != null) {
            controller.resumeWebView();
        }
    }

    public void setOnOverScrolledListener(WebViewCallback webViewCallback) {
        if (exploreView != null) {
            exploreView.setOnOverScrolledListener(webViewCallback);
        }
    }

}
