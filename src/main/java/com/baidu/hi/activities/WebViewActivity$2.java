/*
 * Click handler for the timeout view's retry button. It holds the web view and that timeout view,
 * and on each click it posts WebViewActivity$2$1 to the web view's queue.
 */
package com.baidu.hi.activities;

import android.view.View;

import com.baidu.sapi2.SapiWebView;

final class WebViewActivity$2 implements View.OnClickListener {
    final SapiWebView sapiWebView;
    final View timeoutView;

    WebViewActivity$2(SapiWebView paramSapiWebView, View paramView) {
        this.sapiWebView = paramSapiWebView;
        this.timeoutView = paramView;
    }

    public void onClick(View v) {
        this.sapiWebView.post(new WebViewActivity$2$1(this));
    }
}
