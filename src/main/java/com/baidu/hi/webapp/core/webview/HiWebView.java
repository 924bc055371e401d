/*
 * Extends the Sailor web view with default settings, client wiring and a scroll filter.
 * onTouchEvent records the finger's vertical direction from raw Y deltas. onOverScrolled uses that
 * direction to drop scroll updates that move against the finger while an enabled listener is set;
 * accepted updates go into scrollY and on to the listener. setWebController needs init to have run
 * first, since init creates the clients it configures.
 */
package com.baidu.hi.webapp.core.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.browser.sailor.BdSailorWebSettings;
import com.baidu.browser.sailor.BdSailorWebView;
import com.baidu.hi.jsbridge.common.IWebView;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;
import com.baidu.webkit.sdk.CookieManager;
import com.baidu.webkit.sdk.WebSettings;

import java.io.File;

import app.jsbridge.HiWebChromeClient;
import app.jsbridge.HiWebViewClient;
import app.jsbridge.HiWebViewListener;
import app.jsbridge.WebViewCallback;

public class HiWebView extends BdSailorWebView implements IWebView {
    public static final String TAG = "HiWebView";
    public WebViewCallback overScrolledListener;
    public HiWebViewClient webClient;
    public HiWebChromeClient chromeClient;
    /**
     * Last scroll Y accepted by onOverScrolled; dropped updates leave it unchanged.
     */
    public int scrollY;
    /**
     * The value -1 means no scroll has been seen yet, which turns off the filter for the first
     * update.
     */
    public int previousScrollY = -1; // 上一次滚动的y轴距离
    public float lastTouchY; // 记录最后一次触摸的y轴坐标
    /**
     * Stays 0 until the first move of more than 10 pixels. Because 0 matches neither constant, no
     * scroll is dropped before then.
     */
    public int fingerDirection = 0; // 手指移动方向:1-向上;2-向下
    public static final int FINGER_DIRECTION_UP = 1; // 手指向上
    public static final int FINGER_DIRECTION_DOWN = 2; // 手指向下

    public HiWebView(Context context) {
        super(unwrapContext(context));
    }

    public HiWebView(Context context, AttributeSet attrs) {
        super(unwrapContext(context), attrs);
    }

    public HiWebView(Context context, AttributeSet attrs, int defStyle) {
        super(unwrapContext(context), attrs, defStyle);
    }

    @SuppressLint("ObsoleteSdkInt")
    public static Context unwrapContext(Context context) {
        return context;
    }

    public void init() {
        webClient = new HiWebViewClient();
        setWebViewClient(webClient);
        chromeClient = new HiWebChromeClient();
        setWebChromeClient(chromeClient);
        // Third-party cookies are enabled on the current inner web view.
        CookieManager.getInstance().setAcceptThirdPartyCookies(getCurrentWebView(), true);
    }

    @Override
    public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        // 向下滚动，但手指向上
        if ((previousScrollY != -1 && null != overScrolledListener && overScrolledListener.isEnabled()) &&
                // 向下滚动，但手指向上，错误滚动
                ((previousScrollY - scrollY > 0 && fingerDirection == FINGER_DIRECTION_UP) ||
                // 向上滚动，但手指向下，错误滚动
                (previousScrollY - scrollY < 0 && fingerDirection == FINGER_DIRECTION_DOWN))
        ) {
            LogUtil.w(TAG, previousScrollY - scrollY > 0 ? "向下滚动,但手指向上,错误滚动" : "向上滚动,但手指向下,错误滚动");
            return;
        }
        // Both the filter baseline and the reported distance advance only on accepted updates.
        previousScrollY = scrollY;
        this.scrollY = scrollY;
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        if (null != overScrolledListener) {
            overScrolledListener.onProgressChanged(scrollX, scrollY);
            // The flag is true only for an upward finger; direction 0 reports false.
            overScrolledListener.onStateChanged(scrollY, fingerDirection == FINGER_DIRECTION_UP);
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        // Raw screen Y is used, so the delta is not affected by the view's own scrolling.
        float currentY = event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: // 记录初始按下坐标
                lastTouchY = currentY;
                break;
            case MotionEvent.ACTION_MOVE:
                float diffY = currentY - lastTouchY;
                // Moves of 10 pixels or less keep lastTouchY, so small steps add up. For example,
                // from 100, moving to 106 does nothing, and then 112 sets DOWN and resets
                // lastTouchY to 112.
                if (Math.abs(diffY) > 10) {
                    if (diffY > 0) { // 手指向下移动
                        fingerDirection = FINGER_DIRECTION_DOWN;
                    } else { // 手指向上移动
                        fingerDirection = FINGER_DIRECTION_UP;
                    }
                    lastTouchY = currentY; // 更新位置
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public final void setDefaultSettings() {
        BdSailorWebSettings wSet = getSettings();
        if (wSet == null) {
            return;
        }
        wSet.setJavaScriptEnabled(true);
        wSet.setLightTouchEnabled(false);
        wSet.setNeedInitialFocus(false);
        wSet.setLoadsImagesAutomatically(true);

        wSet.setSupportZoom(true);
        wSet.setBuiltInZoomControls(true);

        // GBK is the fallback encoding for pages that declare none.
        wSet.setDefaultTextEncodingName("GBK");
        wSet.setLoadWithOverviewMode(true);
        wSet.setUseWideViewPort(true);
        wSet.setRenderPriority(WebSettings.RenderPriority.NORMAL);

        //webview 使用localstorage
        wSet.setDatabaseEnabled(true);
        wSet.setDomStorageEnabled(true);
        wSet.setAppCacheEnabled(true);

        // File access from file URLs is disabled only on API 24 and above; universal access is
        // disabled on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            wSet.setAllowFileAccessFromFileURLs(false);
        }

        wSet.setAllowUniversalAccessFromFileURLs(false);
        wSet.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        File dataDir = null;
        Context context = getContext();
        // The geolocation, database and app-cache paths are private app directories created by
        // getDir; all three are skipped when the context is null.
        if (context != null) {
            dataDir = context.getDir("geolocation", 0);
            wSet.setGeolocationDatabasePath(dataDir.getPath());
            dataDir = context.getDir("databases", 0);
            wSet.setDatabasePath(dataDir.getPath());
            dataDir = context.getDir("appcache", 0);
            wSet.setAppCachePath(dataDir.getPath());
        }

        wSet.setPluginState(WebSettings.PluginState.OFF);
        wSet.setSupportMultipleWindows(false);
        wSet.setDisplayZoomControls(false);
        // 音视频播放不需要用户交互触发，音频和视频播放可以在没有任何用户交互的情况下进行
        wSet.setMediaPlaybackRequiresUserGesture(false);
    }

    public int getScrollDistance() {
        return scrollY;
    }

    @Override
    public void evaluateJavascript(String script) {
        evaluateJavascript(script, null);
    }

    public void setBackForwardGesture(boolean isBackForwardGesture) {
        this.getSettings().setBackForwardGesture(isBackForwardGesture);
    }

    public void setOnLongClick(View.OnLongClickListener l) {
        setOnLongClickListener(l);
    }

    public void setOnOverScrolledListener(WebViewCallback listener) {
        overScrolledListener = listener;
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        return super.onNestedFling(target, velocityX, velocityY, consumed);
    }

    public void setProductInfoOfUserAgent() {
        if (getSettings() != null) {
            getSettings().setUserAgentString(Utils.createUserAgent(getSettings().getUserAgentString()));
        }
    }

    public void setWebController(HiWebViewListener webController) {
        // Both clients share one listener. Before init they are null, so this throws
        // NullPointerException.
        chromeClient.setCallback(webController);
        webClient.setCallback(webController);
    }
}
