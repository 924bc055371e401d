/*
 * Shows a web page, in a JavaScript-enabled WebView, whose address arrives in the launching intent
 * under URL_KEY. onCreate first wires up the WebView and then loads that address. Links starting
 * with sms: are passed to a messaging app instead of being loaded. The hardware back key and the
 * navigation bar's back button both step back through the WebView history and close the screen
 * only when no history is left. A right fling closes the screen at once.
 */
package com.baidu.hi.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;
import com.baidu.hi.widget.NaviBar;

public class Agreement extends BaseActivity {

    public static final String URL_KEY = "url_value";

    WebView mWebView;

    //标题栏
    private NaviBar naviBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupViews();
        initData();
    }

    protected void setupViews() {
        mWebView = (WebView) findViewById(R.id.webview_agreement);

        mWebView.getSettings().setJavaScriptEnabled(true);
        // Returning true tells the WebView the link was handled here, so it will not load it.
        // Returning false lets it load as usual.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean pass = false;
                if (!TextUtils.isEmpty(url) && url.startsWith("sms:")) {
                    // For example, sms:12345 becomes smsto:12345. Note that replace removes every
                    // occurrence of sms:, not only the leading one.
                    Uri smsToUri = Uri.parse("smsto:" + url.replace("sms:", ""));
                    Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);

                    startActivity(intent);
                    pass = true;
                }
                return pass;
            }
        });
    }

    private void initData() {
        // There is no fallback: if the extra is missing, getStringExtra gives null and that null
        // goes straight to loadUrl.
        String url = getIntent().getStringExtra(URL_KEY);

        mWebView.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any exception in this check is swallowed, so the key falls through to the default
        // handling below.
        try {
            if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
                mWebView.goBack();
                return true;
            }
        } catch (Exception e) {
            // ignore
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_agreement;
    }

    @Override
    protected void initView(Context context) {
        naviBar = (NaviBar) findViewById(R.id.navi_bar);
    }

    @Override
    protected void initParam(Context context) {
    }

    @Override
    protected Handler initHandler() {
        return null;
    }

    @Override
    protected void initListener(Context context) {
        // This relies on initView having assigned naviBar before the listener is attached. The
        // null check on mWebView protects against a click arriving before setupViews has run.
        naviBar.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mWebView != null && mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * common process
     *
     * @param ev - event data
     * @return true/false
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return dispatchTouchProcess(ev);
    }

    @Override
    protected void checkFling(int direction) {
        // Only a right fling closes the screen. Other directions are ignored.
        if (direction == GESTURE_FLING_RIGHT) {
            finish();
        }
    }

}
