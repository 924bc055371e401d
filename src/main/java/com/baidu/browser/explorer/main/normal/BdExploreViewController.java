/*
 * Wraps one BdExploreView and registers itself as that view's event listener, so page, JavaScript,
 * console and chooser callbacks arrive here first. It updates its own state, such as the loading
 * flag, the progress bar and the fullscreen custom view, and then forwards the event to an
 * optional external IWebEvenListener. The static onInit builds a shared ExploreConfig from shared
 * preferences, starts the helper managers and posts the stored fingerprint to a data endpoint, and
 * onDesrory tears all of it down. The constructor's context must be an Activity. setActivity must
 * also be called, or the fullscreen and open-in-browser paths do nothing.
 */
package com.baidu.browser.explorer.main.normal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnLongClickListener;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.HttpAuthHandler;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient.CustomViewCallback;
import android.webkit.WebChromeClient.FileChooserParams;
import android.webkit.WebView;
import android.webkit.WebView.HitTestResult;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.baidu.browser.appselector.BdAppSelectorManager;
import com.baidu.browser.explorer.bbm.StatsReporter;
import com.baidu.browser.explorer.config.ExploreConfig;
import com.baidu.browser.explorer.log.ExceptionLogger;
import com.baidu.browser.explorer.net.ExploreManager;
import com.baidu.browser.explorer.net.HttpMethod;
import com.baidu.browser.explorer.net.HttpRequest;
import com.baidu.browser.explorer.net.NetConfig;
import com.baidu.browser.explorer.net.NetContext;
import com.baidu.browser.explorer.net.RequestFactory;
import com.baidu.browser.explorer.webview.BdExploreView;
import com.baidu.browser.explorer.webview.BdFullscreenHolder;
import com.baidu.browser.explorer.webview.IOnLongPressLinkListener;
import com.baidu.browser.explorer.webview.IWebEvenListener;
import com.baidu.browser.explorer.webview.UploadHandler;

import java.util.Map;

public class BdExploreViewController implements OnLongClickListener, IWebEvenListener {
    
    /**
     * One shared fill-parent params object, used both for the custom view inside the holder and
     * for the holder inside the decor view.
     */
    private static final FrameLayout.LayoutParams matchParent = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

    private Context context;
    
    /**
     * Set only through setActivity and kept apart from context. While it is null, custom views are
     * not shown and onOpenInBrowser only reports stats.
     */
    private Activity activity; 
    
    /**
     * Set to null by onDesrory, after which every delegating method below turns into a no-op or
     * returns its default.
     */
    BdExploreView exploreView;
    
    private ProgressBar progressBar;
    
    /**
     * Non-null while a fullscreen custom view is shown. A second show request is refused while it
     * is set.
     */
    private View customView;
    
    /**
     * Created in onShowCustomView and cleared in onHideCustomView. Whether it is non-null is the
     * test that decides if fullscreen is active.
     */
    private FrameLayout fullscreenHolder;
    
    /**
     * Always assigned together with fullscreenHolder, so onHideCustomView can call it without a
     * null check.
     */
    private CustomViewCallback customViewCallback;
    
    private IWebEvenListener webEventListener;
    
    private IOnLongPressLinkListener longPressListener;
    
    private UploadHandler uploadHandler;
    
    private View loadingView;
    
    /**
     * Set true by onPageStarted and false by onPageFinished. goBack uses it to stop a load instead
     * of navigating.
     */
    private boolean isLoading = false;
    
    /**
     * Static, so every controller shares it. onInit fills it only while it is null, and onDesrory
     * on any instance clears it for all of them.
     */
    public static ExploreConfig config;
    
    private boolean showPopMenu = true;
    
    /**
     * Captured when a custom view is shown and restored when it is hidden, so the page's requested
     * orientation does not persist.
     */
    private int savedOrientation;
    
    public BdExploreViewController(Context context) {
        this.context = context;
        createExploreView(context, this, this);
    }
    
    /**
     * Passing 1024 as both the value and the mask sets or clears only that single window flag bit
     * and leaves all other window flags as they were.
     */
    private static void setFullscreen(Activity activity, boolean flag) {
        activity.getWindow().setFlags(flag ? 1024 : 0, 1024);
    }


    public static String getSearchUrl(Context context) {
        String ret = "";
        // A configured search URL wins only when config exists and the value is non-empty.
        // Otherwise the built-in default is used.
        if (config != null && !TextUtils.isEmpty(config.searchUrl)) {
            ret = config.searchUrl;
        } else {
            // The default ends with an empty word= parameter, so the caller appends the query term
            // directly.
            ret = "http://m.baidu.com/s?tn=bmbadr&pu=%2Csz%401320_480%2Cosname%40baidubrowser%2Ccua%40768_1184_android_4.5.4.1_320%2Ccut%40Nexus-4_4.2.2_17_LGE%2Cctv%402%2Ccfrom%40YOUR_FROM_ID%2Ccen%40cuid_cua_cut%2Ccsrc%40app_box_txt&from=YOUR_FROM_ID&word=";
        }
        
        return ret;
    }
    
    public static String getSuggestUrl() {
        String ret = "";
        // Follows the same rule as getSearchUrl: a non-empty configured value, otherwise a
        // built-in prefix ending in wd= for the typed text.
        if (config != null && !TextUtils.isEmpty(config.suggestUrl)) {
            ret = config.suggestUrl;
        } else {
            ret = "http://api.example/sug/rich?wiseonly=1&wd=";
        }
        
        return ret;
    }
    
    /**
     * Synchronized and guarded by config being null, so concurrent or repeated calls initialize
     * only once until onDesrory resets config.
     */
    public static synchronized void onInit(Activity activity) {
        try {
            if (config == null && activity != null) {
                // config is assigned before any step that can throw. If a later step fails, the
                // exception is only logged, and initialization is not retried until config is
                // cleared again.
                config = new ExploreConfig();
                if (activity != null) {
                    if (config != null) {
                        SharedPreferences sp = activity.getSharedPreferences("explorer_sp", Context.MODE_PRIVATE);
                        if (sp != null) {
                            // Stored values win. The literals are used when the keys are absent,
                            // for example on first launch.
                            config.fingerprint = sp.getString("fingerprint", "dataver=3");
                            config.statUrl = sp.getString("sta_u", "http://stats.example/stat/rec.php");
                        }
                    }
                } else {
                    if (config != null) {
                        config.fingerprint = "dataver=3";
                        config.statUrl = "http://stats.example/stat/rec.php";
                    }
                }
                
                ExploreManager.getInstance().init(activity);
                // The stats reporter receives the same URL, read from preferences, that was just
                // stored in config.
                StatsReporter.setStatUrl(config.statUrl);
                
                BdAppSelectorManager.getInstance().init(activity, false, "web");
                BdAppSelectorManager.getInstance().setAlwaysPackageName(activity, "com.baidu.browser.apps", "web");
                
                // request the multi-data config, sending the stored fingerprint
                NetConfig netconfig = new NetConfig();
                netconfig.context = new NetContext(activity);
                String fingerprint = config.fingerprint;
                String multiDataUrl = "http://api.example/udata/getmultidata";
                if (!TextUtils.isEmpty(multiDataUrl)) {
                    // A factory is built and initialized against this config only when the config
                    // does not already carry one.
                    if (netconfig.requestFactory == null) {
                        netconfig.requestFactory = new RequestFactory();
                        netconfig.requestFactory.init(netconfig);
                    }

                    HttpRequest request = netconfig.requestFactory.create(multiDataUrl);
                    if (request != null) {
                        request.setMethod(HttpMethod.METHOD_POST);
                        // The body is a single form field. With the default fingerprint it becomes
                        // cate[sys_sdk_api]=dataver=3, and with an empty fingerprint the key is
                        // sent with an empty value.
                        StringBuilder builder = new StringBuilder();
                        if (!TextUtils.isEmpty(fingerprint)) {
                            builder.append("cate[sys_sdk_api]=");
                            builder.append(fingerprint);
                        } else {
                            builder.append("cate[sys_sdk_api]=");
                        }
                        // Uses the platform default charset. The request's response is not read in
                        // this method.
                        byte[] bytes = builder.toString().getBytes();
                        request.setBody(bytes);
                        request.send();
                    }
                }
            }
        } catch (Exception e) {
            // Any failure in the whole setup, including the manager init calls, ends up here and
            // is not rethrown to the caller.
            ExceptionLogger.log(e);
        }
        
    }
    
    /**
     * Returns false once the view has been destroyed, and so do the two checks below.
     */
    public boolean canGoBack() {
        boolean canGoBack = false;
        if (exploreView != null) {
            canGoBack = exploreView.canGoBack();
        }
        
        return canGoBack;
    }
    
    public boolean canGoBackOrForward(int steps) {
        boolean ret = false;
        if (exploreView != null) {
            ret = exploreView.canGoBackOrForward(steps);
        }
        
        return ret;
    }
    
    public boolean canGoForward() {
        boolean canGoForward = false;
        if (exploreView != null) {
            canGoForward = exploreView.canGoForward();
        }
        
        return canGoForward;
    }

    /**
     * The view is built with this.context, while the inflater and resource lookups use the
     * parameter. The cast to Activity fails for any non-Activity context.
     */
    public BdExploreView createExploreView(Context context, IWebEvenListener webController,
            OnLongClickListener onLongPressListener) {
        exploreView = new BdExploreView(this.context);
        exploreView.setOnLongClickListener(onLongPressListener);
        exploreView.setWebController(webController);
        
        LayoutInflater mInflater = ((Activity)context).getLayoutInflater();
        // The layout is looked up by name at runtime, so it must exist in the host app's package
        // under exactly this name.
        int identifier = context.getResources().getIdentifier("explorer_progress_bar", "layout", context.getPackageName());
        progressBar = (ProgressBar) mInflater.inflate(identifier, null);
        
        float density = this.context.getResources().getDisplayMetrics().density;
        // Full width with a height of 2 dp, truncated to whole pixels: density 3.0 gives 6 px, 1.5
        // gives 3 px and 0.75 gives 1 px.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, (int)(density * 2));
        exploreView.setProgressBar(progressBar, layoutParams);
        return exploreView;
    }
    
    /**
     * Returns null until setActivity has been called.
     */
    @Override
    public Activity getActivity() {
        return activity;
    }
    
    /**
     * Gives an empty string rather than null after destruction, and getOriginalUrl does the same.
     */
    public String getCurUrl() {
        return exploreView != null ? exploreView.getUrl() : "";
    }

    public BdExploreView getExploreView() {
        return exploreView;
    }
    
    public String getOriginalUrl() {
        return exploreView != null ? exploreView.getOriginalUrl() : "";
    }
    
    /**
     * Inflated lazily and cached. onExit and onDesrory drop the cache, so the next call inflates
     * it again. The layout's root must be a LinearLayout or the cast fails.
     */
    @Override
    public View getVideoLoadingProgressView() {
        if (loadingView == null && context != null) {
          LayoutInflater mInflater = ((Activity)context).getLayoutInflater();
          int identifier = context.getResources().getIdentifier("explorer_vedio_progressbar", "layout", context.getPackageName());
          loadingView = (LinearLayout) mInflater.inflate(identifier, null);
        }
        return loadingView;
    }

    /**
     * While a page is loading, the first call only stops the load and reports it as handled.
     * Navigating back happens on a later call after isLoading has been cleared. Returns false when
     * there is nothing to do, so the caller can handle back itself.
     */
    public boolean goBack() {
        boolean ret = false;
        if (exploreView != null) {
            if (isLoading) {
                exploreView.stopLoading();
                ret = true;
            } else {
                if (exploreView.canGoBack()) {
                    exploreView.goBack();
                    ret = true;
                }
            }
        }
        
        return ret;
    }
    
    public void goForward() {
        if (exploreView != null && exploreView.canGoForward()) {
            exploreView.goForward();
        }
    }
    
    public boolean isShowPopMenu() {
        return showPopMenu;
    }

    public void loadData(String data, String mimeType, String encoding) {
        if (exploreView != null) {
            exploreView.loadData(data, mimeType, encoding);
        }
    }
    
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        if (exploreView != null) {
            exploreView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        }
    }
    
    /**
     * Empty URLs are ignored. Each real load is also reported to stats with the package name and a
     * fixed version string, which the header overload below does not do.
     */
    public void loadUrl(String url) {
        if (exploreView != null && !TextUtils.isEmpty(url)) {
            exploreView.loadUrl(url);
            StatsReporter reporter = new StatsReporter();
            reporter.reportUrlLoad(context.getPackageName(), "4.5.4.1", url);
        }
    }
    
    public void loadUrl(String url, Map headers) {
        if (exploreView != null) {
            exploreView.loadUrl(url, headers);
        }
    }
    
    /**
     * Passes only the result code and data to the upload handler created by openFileChooser.
     * Nothing happens if no chooser was opened through that path.
     */
    public void onActivityResult(int reqCode, int resCode, Intent data) {
        if (uploadHandler != null) {
            uploadHandler.onActivityResult(resCode, data);
        }
    }
    
    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // This is the forwarding pattern used throughout: with no external listener, false is
        // returned so the web view falls back to its default handling.
        return webEventListener != null ? webEventListener.onConsoleMessage(consoleMessage) : false;
    }
    
    @Override
    public boolean onConsoleMessage(String message, int lineNumber, String sourceID) {
        return webEventListener != null ? webEventListener.onConsoleMessage(message, lineNumber, sourceID) : false;
    }
    
    /**
     * Teardown order: shared managers and config first, then the web view (children removed,
     * paused, memory cache cleared without disk files, destroyed), then any pending upload. An
     * exception at any step skips the steps after it and is only logged.
     */
    public void onDesrory() {
        try {
            ExploreManager.getInstance().release();
            config = null;
            BdAppSelectorManager.getInstance().quit(context);
            if (loadingView != null) {
                loadingView = null;
            }
            if (exploreView != null) {
                if (exploreView != null) {
                    exploreView.removeAllViews();
                    exploreView.pauseWebView();
                    exploreView.clearCache(false);
                    exploreView.destroy();
                    exploreView = null;
                }
            }
            
            // An upload still waiting for a result is completed with result code 0 and no data, so
            // it is not left open. A handler that was already handled keeps its reference.
            if (uploadHandler != null && !uploadHandler.isHandled()) {
                uploadHandler.onActivityResult(0, null);
                uploadHandler = null;
            }
        } catch (Exception e) {
            ExceptionLogger.log(e);
        }
    }

    /**
     * A lighter exit than onDesrory: it drops the cached loading view and detaches child views,
     * but the web view and the shared state stay alive.
     */
    public void onExit() {
        if (loadingView != null) {
            loadingView = null;
        }
        if (exploreView != null) {
            exploreView.removeAllViews();
        }
    }
    
    @Override
    public void onGeolocationPermissionsShowPrompt(String s, GeolocationPermissions.Callback callback) {
        if (webEventListener != null) {
            webEventListener.onGeolocationPermissionsShowPrompt(s, callback);
        }
    }
    
    /**
     * Reverses onShowCustomView in order: clear the window flag, detach the holder, notify the
     * page, then restore the saved orientation. Returns false when no custom view is shown, which
     * lets onKeyUp fall through to goBack.
     */
    @Override
    public boolean onHideCustomView() {
        boolean ret = false;
        if (activity != null && fullscreenHolder != null) {
            setFullscreen(activity, false);
            ((FrameLayout)activity.getWindow().getDecorView()).removeView(fullscreenHolder);
            fullscreenHolder = null;
            customView = null;
            customViewCallback.onCustomViewHidden();
            activity.setRequestedOrientation(savedOrientation);
            ret = true;    
        }
        
       return ret;
    }
    
    @Override
    public boolean onJsAlert(WebView webview, String url, String message, JsResult jsresult) {
        return webEventListener != null ? webEventListener.onJsAlert(webview, url, message, jsresult) : false;
    }
    
    @Override
    public boolean onJsBeforeUnload(WebView webview, String url, String message, JsResult jsresult) {
        return webEventListener != null ? webEventListener.onJsBeforeUnload(webview, url, message, jsresult) : false;
    }
    
    @Override
    public boolean onJsConfirm(WebView webview, String url, String message, JsResult jsresult) {
        return webEventListener != null ? webEventListener.onJsConfirm(webview, url, message, jsresult) : false;
    }
    
    @Override
    public boolean onJsPrompt(WebView webview, String url, String message, String defaultValue, JsPromptResult jspromptresult) {
        return webEventListener != null ? webEventListener.onJsPrompt(webview, url, message, defaultValue, jspromptresult) : false;
    }
    
    /**
     * For key code 4 it first tries to leave fullscreen. Because of short-circuit evaluation,
     * goBack runs only when no custom view was hidden, so one key press never does both.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean ret = false;
        if ((keyCode == 4) && (onHideCustomView() || goBack())) {
            ret = true;
        }
        
        return ret;
    }
    
    /**
     * Returns false for unknown targets and edit fields, so the platform's default long-press
     * handling runs. Every other hit type is consumed, even when no long-press listener is set.
     */
    @Override
    public boolean onLongClick(View view) {
        boolean ret = false;
        if (view instanceof WebView) {
            WebView webView = (WebView) view;
            HitTestResult result = webView.getHitTestResult();
            if (result != null) {
                switch (result.getType()) {
                    case HitTestResult.UNKNOWN_TYPE:
                    case HitTestResult.EDIT_TEXT_TYPE:
                        ret = false;
                        break;
                    case HitTestResult.EMAIL_TYPE:
                        if (this.longPressListener != null) {
                            this.longPressListener.onLongPressEmail(result.getExtra());
                        }
                        ret = true;
                        break;
                        
                    case HitTestResult.GEO_TYPE:
                        if (this.longPressListener != null) {
                            this.longPressListener.onLongPressGEO(result.getExtra());
                        }
                        ret = true;
                        break;
                    // Plain images and images inside links both go to the same callback with the
                    // hit result's extra value.
                    case HitTestResult.IMAGE_TYPE:
                    case HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
                        if (this.longPressListener != null) {
                            this.longPressListener.onLongPressImgAnchor(result.getExtra());
                        }
                        ret = true;
                        break;
                    case HitTestResult.PHONE_TYPE:
                        if (this.longPressListener != null) {
                            this.longPressListener.onLongPressNumber(result.getExtra());
                        }
                        ret = true;
                        break;
                    case HitTestResult.SRC_ANCHOR_TYPE:
                        if (this.longPressListener != null) {
                            this.longPressListener.onLongPressSrcAnchor(result.getExtra());
                        }
                        ret = true;
                        break;
                    // Hit types not listed here are consumed without any callback.
                    default:
                        ret = true;
                        break;
                }
            }
        }
        
        return ret;
    }

    /**
     * The stats report is sent before any checks, so it happens even when the activity is missing
     * or the URL is empty.
     */
    public void onOpenInBrowser(String url) {
        StatsReporter reporter = new StatsReporter();
        reporter.reportOpenInBrowser(context.getPackageName(), "4.5.4.1", url, "YOUR_FROM_ID");
        // try wai-client..
        Activity accivity = activity;
        if (accivity != null) {
            try {
                if (!TextUtils.isEmpty(url)) {                    
                    Intent searchIntent = new Intent(); 
                    searchIntent.setAction(Intent.ACTION_VIEW); 
                    searchIntent.setData(Uri.parse(url));
                    
                    // Instead of starting the intent directly, it hands the view intent to the app
                    // selector, which chooses the target app.
                    BdAppSelectorManager.getInstance().showAppSelector(accivity, searchIntent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    @Override
    public void onPageFinished(WebView webview, String url) {
        // The flag is updated before forwarding, so the external listener already sees the new
        // loading state through goBack.
        isLoading = false;
        if (webEventListener != null) {
            webEventListener.onPageFinished(webview, url);
        }
    }
    
    @Override
    public void onPageStarted(WebView webview, String url, Bitmap bitmap) {
        isLoading = true;
        if (webEventListener != null) {
            webEventListener.onPageStarted(webview, url, bitmap);
        }
    }

    /**
     * Leaves fullscreen before pausing so the holder does not stay over a paused page. Does
     * nothing once the view has been destroyed.
     */
    public void onPause() {
        if (exploreView != null) {
            if (fullscreenHolder != null) {
                onHideCustomView();
            }
            exploreView.pauseWebView();
        }
    }
    
    @Override
    public void onProgressChanged(WebView webview, int progress) {
        if (progressBar != null) {
            // The update is posted to the progress bar's message queue as a ProgressUpdater
            // carrying the value, so it runs on the UI thread whatever thread delivered the
            // progress.
            progressBar.post(new ProgressUpdater(this, progress));
        }
        if (webEventListener != null) {
            webEventListener.onProgressChanged(webview, progress);
        }
    }
    
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (webEventListener != null) {
            webEventListener.onReceivedError(view, errorCode, description, failingUrl);
        }
    }
    
    @Override
    public void onReceivedHttpAuthRequest(WebView webview, HttpAuthHandler httpauthhandler, String host, String realm) {
        if (webEventListener != null) {
            webEventListener.onReceivedHttpAuthRequest(webview, httpauthhandler, host, realm);
        }
    }
    
    @Override
    public void onReceivedSslError(WebView webview, SslErrorHandler sslerrorhandler, SslError sslerror) {
        if (webEventListener != null) {
            webEventListener.onReceivedSslError(webview, sslerrorhandler, sslerror);
        }
    }
    
    @Override
    public void onReceivedTitle(WebView webview, String title, String url) {
        if (webEventListener != null) {
            webEventListener.onReceivedTitle(webview, title, url);
        }
    }

    public void onResume() {
        if (exploreView != null) {
            exploreView.resumeWebView();
        }
    }

    /**
     * While a custom view is already shown, the new request is refused at once through its own
     * callback. Otherwise it saves the orientation, wraps the view in a new holder over the decor
     * view, sets fullscreen and applies the requested orientation.
     */
    @Override
    public void onShowCustomView(View paramView, int requestedOrientation,
            CustomViewCallback callback) {
        if (activity != null && callback != null) {
            if (customView != null) {
                callback.onCustomViewHidden();
                return;
            }
            savedOrientation = activity.getRequestedOrientation();
            // Assumes the window's decor view is a FrameLayout. The holder is added on top of the
            // existing content rather than replacing it.
            FrameLayout decor = (FrameLayout) activity.getWindow().getDecorView();
            fullscreenHolder = new BdFullscreenHolder(activity);
            fullscreenHolder.addView(paramView, matchParent);
            decor.addView(fullscreenHolder, matchParent);
            customView = paramView;
            setFullscreen(activity, true);
            customViewCallback = callback;
            activity.setRequestedOrientation(requestedOrientation);
        }
    }
    
    /**
     * Unlike the overload above, this one reuses an existing holder and leaves the orientation
     * alone. The current orientation is still saved, so hiding restores the same value.
     */
    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        if (activity != null && callback != null) {
            if (customView != null) {
                callback.onCustomViewHidden();
                return;
            }
            savedOrientation = activity.getRequestedOrientation();
            FrameLayout decor = (FrameLayout) activity.getWindow().getDecorView();
            if (fullscreenHolder == null) {
                fullscreenHolder = new BdFullscreenHolder(activity);
            }
            fullscreenHolder.addView(view, matchParent);
            decor.addView(fullscreenHolder, matchParent);
            customView = view;
            setFullscreen(activity, true);
            customViewCallback = callback;
        }
    }
    
    @Override
    public boolean onShowFileChooser(WebView webview, ValueCallback valuecallback, FileChooserParams fileparams) {
        return webEventListener != null ? webEventListener.onShowFileChooser(webview, valuecallback, fileparams) : false;
    }
    
    /**
     * An external listener takes precedence. Otherwise one UploadHandler is created lazily and
     * reused, and its result arrives later through onActivityResult.
     */
    @Override
    public void openFileChooser(ValueCallback uploadFile, String acceptType, String capture) {
        if (webEventListener != null) {
            webEventListener.openFileChooser(uploadFile, acceptType, capture);
        } else {
            if (uploadHandler == null) {
                uploadHandler = new UploadHandler(this);
            }
            uploadHandler.openFileChooser(uploadFile, acceptType, capture);
        }
    }
    
    public void postUrl(String url, byte[] postData) {
        if (exploreView != null) {
            exploreView.postUrl(url, postData);
        }
    }
    
    public void refresh() {
        if (exploreView != null) {
            exploreView.reload();
        }
    }
    
    public void registerForContextMenu(Activity activity) {
        if (activity != null && exploreView != null) {
            activity.registerForContextMenu(exploreView);
        }
    }
    
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * A null listener is ignored, so this method cannot clear a listener that is already set.
     */
    public void setDonwloadListener(DownloadListener downloadListener) {
        if (exploreView != null && downloadListener != null) {
            exploreView.setDownloadListener(downloadListener);
        }
    }

    public void setOnLongPressLinkListener(IOnLongPressLinkListener listener) {
        longPressListener = listener;
    }
    
    /**
     * setVisibility is called only when the value changes. The view is told to show the bar only
     * for VISIBLE, so INVISIBLE and GONE both turn it off.
     */
    public void setProgressBarVisibility(int visibility) {
        if (progressBar != null && progressBar.getVisibility() != visibility) {
            progressBar.setVisibility(visibility);
        }
        if (exploreView != null) {
            exploreView.setIsShowProgressBar(visibility == View.VISIBLE);
        }
    }

    /**
     * Passes the host app's id and version to the view for its user-agent string. Does nothing
     * after destruction.
     */
    public void setUserAgent(String appId, String appCurVer) {
        if (exploreView != null) {
            exploreView.setProductInfoOfUserAgent(appId, appCurVer);
        }
    }
    
    public void setWebEvenListener(IWebEvenListener webEventListener) {
        this.webEventListener = webEventListener;
    }
    
    @Override
    public boolean shouldOverrideKeyEvent(WebView webview, KeyEvent keyevent) {
        return webEventListener != null ? webEventListener.shouldOverrideKeyEvent(webview, keyevent) : false;
    }
    
    @Override
    public boolean shouldOverrideUrlLoading(WebView webview, String url) {
        return webEventListener != null ? webEventListener.shouldOverrideUrlLoading(webview, url) : false;
    }
    
    public void stopLoading() {
        if (exploreView != null) {
            exploreView.stopLoading();
        }
    }

}
