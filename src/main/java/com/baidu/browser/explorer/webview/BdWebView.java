/*
 * A WebView subclass that installs its own view and chrome clients at construction and applies a
 * fixed browser configuration through applySettings. setWebController forwards one
 * IWebEvenListener to both clients so their events reach the same object. Pause and resume are
 * bridged across API levels: from API 11 the public methods are called directly, before that
 * methods cached during construction are invoked reflectively. Reflective failures are logged
 * through ExceptionLogger rather than thrown.
 */
package com.baidu.browser.explorer.webview;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ZoomButtonsController;

import com.baidu.browser.appselector.app.ServiceDownloadCallback;
import com.baidu.browser.download.config.WebSettingsConfig;
import com.baidu.browser.explorer.log.ExceptionLogger;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class BdWebView
        extends WebView {

    private BdWebViewClient webViewClient;
    private BdWebChromeClient chromeClient;
    private Method onPauseMethod = null;
    private Method onResumeMethod = null;

    public BdWebView(Context context) {
        super(context);
        init();
    }

    public BdWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BdWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Both clients are created in every constructor path, so setWebController finds them in
        // place.
        this.webViewClient = new BdWebViewClient();
        setWebViewClient(this.webViewClient);
        this.chromeClient = new BdWebChromeClient();
        setWebChromeClient(this.chromeClient);

        // Below API 11 onPause and onResume are not public, so they are looked up once here and
        // stored; a null lookup makes the matching wrapper do nothing.
        if (Build.VERSION.SDK_INT < 11) {
            this.onPauseMethod = ServiceDownloadCallback.findMethod(WebView.class, "onPause");
            this.onResumeMethod = ServiceDownloadCallback.findMethod(WebView.class, "onResume");
        }
    }

    public final void pauseWebView() {
        if (Build.VERSION.SDK_INT >= 11) {
            onPause();
        } else if (this.onPauseMethod != null) {
            try {
                // Any failure of the reflective call, including an exception thrown by the target
                // method, is logged and swallowed.
                this.onPauseMethod.invoke(this, new Object[0]);
            } catch (Exception localException1) {
                ExceptionLogger.log(localException1);
            }
        }
    }

    @SuppressWarnings("deprecation")
    public final void applySettings(WebSettingsConfig itemInfo) {
        boolean isLoadImages = true;
        WebSettings localWebSettings = getSettings();
        Context context = getContext();
        if (localWebSettings != null) {
            localWebSettings.setJavaScriptEnabled(true);
            // setProductInfoOfUserAgent later replaces this string entirely with one built from
            // new product and version values.
            localWebSettings.setUserAgentString(ServiceDownloadCallback.buildUserAgent("baidubrowser", "4.5.4.1"));
            localWebSettings.setLightTouchEnabled(false);
            localWebSettings.setNeedInitialFocus(false);
            localWebSettings.setLoadsImagesAutomatically(itemInfo != null ? itemInfo.isLoadImagesAutomatically() : true);
            localWebSettings.setSupportZoom(true);
            localWebSettings.setBuiltInZoomControls(true);
            localWebSettings.setDefaultTextEncodingName("GBK");
            localWebSettings.setLoadWithOverviewMode(true);
            localWebSettings.setUseWideViewPort(true);
            localWebSettings.setRenderPriority(WebSettings.RenderPriority.NORMAL);
            localWebSettings.setGeolocationEnabled(true);
            localWebSettings.setDatabaseEnabled(true);
            localWebSettings.setDomStorageEnabled(true);
            localWebSettings.setAppCacheEnabled(true);
            // getDir creates each directory in the app's private storage if missing, giving
            // databases, geolocation data and the app cache separate locations.
            if (context != null) {
                String databasePath = context.getDir("databases", Context.MODE_PRIVATE).getPath();
                String geolocationDatabasePath = context.getDir("geolocation", Context.MODE_PRIVATE).getPath();
                String appCachePath = context.getDir("appcache", Context.MODE_PRIVATE).getPath();
                localWebSettings.setGeolocationDatabasePath(geolocationDatabasePath);
                localWebSettings.setDatabasePath(databasePath);
                localWebSettings.setAppCachePath(appCachePath);
            }
            // Plugin state is set only from API 8 on; with no config isLoadImages (always true)
            // selects ON, and a config that disables plugins gets ON_DEMAND rather than OFF.
            if (Build.VERSION.SDK_INT > 7) {
                if (itemInfo != null ? itemInfo.isPluginEnabled() : isLoadImages)
                    localWebSettings.setPluginState(WebSettings.PluginState.ON);
                else
                    localWebSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
            }
            //允许混合加载http与https
            if (Build.VERSION.SDK_INT >= 21)
                localWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

            localWebSettings.setSupportMultipleWindows(false);
        }
        // Zoom stays enabled while the on-screen buttons are hidden; older releases lack
        // setDisplayZoomControls, so the private zoom controller field is replaced with one whose
        // controls are gone.
        if (Build.VERSION.SDK_INT >= 11) {
            getSettings().setDisplayZoomControls(false);
        } else {
            try {
                Field localField = WebView.class.getDeclaredField("mZoomButtonsController");
                localField.setAccessible(true);
                ZoomButtonsController zoomButtonsController = new ZoomButtonsController(this);
                zoomButtonsController.getZoomControls().setVisibility(View.GONE);
                // The inner catch logs a failed field write; the outer one covers a missing field
                // or a failure building the replacement controller.
                try {
                    localField.set(this, zoomButtonsController);
                } catch (Exception e1) {
                    ExceptionLogger.log(e1);
                } // 捕获所有异常
            } catch (Exception e1) {
                ExceptionLogger.log(e1);
            }
        }
    }

    public final void resumeWebView() {
        // Mirrors pauseWebView: a direct call from API 11, otherwise the cached reflective method,
        // with failures logged.
        if (Build.VERSION.SDK_INT >= 11) {
            onResume();
        } else if (this.onResumeMethod != null) {
            try {
                this.onResumeMethod.invoke(this, new Object[0]);
            } catch (Exception e) {
                ExceptionLogger.log(e);
            }
        }
    }

    /**
     * BdExploreView routes its own setOnLongClickListener here, so the listener ends up on this
     * web view.
     */
    public void setOnLongClick(View.OnLongClickListener listener) {
        setOnLongClickListener(listener);
    }

    public void setProductInfoOfUserAgent(String product, String version) {
        if (getSettings() != null)
            getSettings().setUserAgentString(ServiceDownloadCallback.buildUserAgent(product, version));
    }

    public void setPromptUrl(String url) {
    }

    public void setWebController(IWebEvenListener listener) {
        // The same listener goes to both clients, replacing whatever each held before.
        if (this.chromeClient != null)
            this.chromeClient.setWebController(listener);
        if (this.webViewClient != null)
            this.webViewClient.setWebController(listener);
    }
}
