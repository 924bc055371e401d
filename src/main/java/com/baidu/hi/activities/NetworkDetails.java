/*
 * Shows a local HTML help page explaining a network problem. The page and title depend on the type
 * extra: NO_NETWORK selects the not-available title, and any other value selects the not-good one.
 * The page is loaded from the app's assets, with a path built from the type and the current
 * language tag.
 */
package com.baidu.hi.activities;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;
import com.baidu.hi.widget.HiActionBar;

/**
 * 界面：网络信号不可用界面
 */
public class NetworkDetails extends BaseActivity {
    /**
     * 内容intent字段
     */
    public static final String TYPE = "type";

    /**
     * 无网络
     */
    public static final String NO_NETWORK = "no_";

    /**
     * bad网络
     */
    public static final String BAD_NETWORK = "bad_";

    private WebView networkdetailWv;

    @Override
    public void initView(Context c) {
        networkdetailWv = this.findViewById(R.ViewIds.network_details_webview);
    }

    @Override
    public void initListener(Context c) {

    }

    @Override
    public void initParam(Context c) {
        // NO_NETWORK is the default when there are no extras or no type key.
        String r = NO_NETWORK;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey(TYPE)) {
            r = getIntent().getExtras().getString(TYPE);
        }
        HiActionBar naviBar = findViewById(R.ViewIds.navibar_layout);
        // Any value other than NO_NETWORK, including BAD_NETWORK, gets the "not good" title.
        naviBar.getTextView().setText(NO_NETWORK.equals(r) ? R.string.network_not_available : R.string.network_not_good);
        String url = "file:///android_asset/html/netdetails_" + r + getResources().getString(R.string.language_tag)
                + ".html";
        networkdetailWv.getSettings().setDefaultTextEncodingName("utf-8");
        // Uses the smallest WebView text size for the page, with its default encoding set to UTF-8
        // just above.
        networkdetailWv.getSettings().setTextSize(WebSettings.TextSize.SMALLEST);
        networkdetailWv.loadUrl(url);
    }

    @Override
    public int getLayoutId() {
        return R.layout.network_details;
    }

    @Override
    public Handler initHandler() {
        return null;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void checkFling(int direction) {
        // Only a right fling closes the screen. All other directions are ignored.
        switch (direction) {
            case GESTURE_FLING_RIGHT:
                finish();
                break;

            default:
                break;
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Touch events go through BaseActivity's dispatchTouchProcess, and its result replaces the
        // default dispatch.
        return dispatchTouchProcess(ev);
    }
}
