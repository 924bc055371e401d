/*
 * Sends the SapiWebView's back request to WebViewActivity.goBack, which steps back in web history
 * or closes the activity.
 */
package com.baidu.hi.activities;

import com.baidu.sapi2.SapiWebView;

class WebViewActivity$1 implements SapiWebView.OnBackCallback {
    final WebViewActivity activity;

    WebViewActivity$1(WebViewActivity paramWebViewActivity) {
        this.activity = paramWebViewActivity;
    }

    public void onBack() {
        this.activity.goBack();
    }
}
