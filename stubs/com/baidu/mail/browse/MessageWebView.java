// Stand-in for com.baidu.mail.browse.MessageWebView (mail module): the web view that shows a mail body.
package com.baidu.mail.browse;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class MessageWebView extends WebView {
    public MessageWebView(Context context) {
        super(context);
    }

    public MessageWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Called when the screen goes away: stops and frees the page. */
    public void onViewDestroy() {
        stopLoading();
        destroy();
    }
}
