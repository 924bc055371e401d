/*
 * Attaches a horizontal progress bar and two inflated views to a SapiWebView. The SapiWebView
 * decides when each one is shown.
 */
package com.baidu.hi.sapi2.util;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.baidu.hi.R;
import com.baidu.sapi2.SapiWebView;

/**
 * 给Pass网页加上加载进度条、无网络和超时时显示的页面
 */
public final class SapiWebViewUtil {

    private SapiWebViewUtil() {
    }

    public static void addCustomView(Activity activity, SapiWebView sapiWebView) {
        // Does nothing when either argument is null.
        if (activity == null || sapiWebView == null) {
            return;
        }
        // The horizontal style attribute gives a bar, not the default spinning circle.
        ProgressBar progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        sapiWebView.setProgressBar(progressBar);
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Passing the web view as parent with attachToRoot false resolves the layout params
        // against it without adding the view. The setter then takes the view over.
        View noNetworkView = inflater.inflate(R.layout.sapi_web_no_network, sapiWebView, false);
        sapiWebView.setNoNetworkView(noNetworkView);
        View timeoutView = inflater.inflate(R.layout.sapi_web_timeout, sapiWebView, false);
        sapiWebView.setTimeoutView(timeoutView);
    }
}
