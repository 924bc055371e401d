/*
 * Retry step posted by WebViewActivity$2. It runs on the UI thread through View.post, hiding the
 * timeout view and then reloading the page.
 */
package com.baidu.hi.activities;

import android.view.View;

class WebViewActivity$2$1 implements Runnable {
    final WebViewActivity$2 clickListener;

    WebViewActivity$2$1(WebViewActivity$2 paramAnonymous2) {
        this.clickListener = paramAnonymous2;
    }

    public void run() {
        this.clickListener.timeoutView.setVisibility(View.INVISIBLE);
        this.clickListener.sapiWebView.reload();
    }
}
