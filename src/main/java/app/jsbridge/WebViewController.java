/*
 * Wraps one Baidu kernel web view for a screen and acts as that view's callback listener. Static
 * methods read a feature-gate config once and start the kernel. Instance methods attach or build
 * the view with a thin progress bar, load content, and handle history, pause, resume and teardown.
 * Page, progress and script-dialog callbacks update local state (the loading flag and the progress
 * bar) and are then passed to an optional delegate; with no delegate, most of them return false.
 * Fullscreen video is shown on the activity's decor view and then removed again, so setActivity
 * must be called before that path does anything.
 */
package app.jsbridge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import app.feature.WebViewToggles;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.browser.sailor.BdSailor;
import com.baidu.browser.sailor.BdSailorWebSettings;
import com.baidu.browser.sailor.ISailorDownloadListener;
import com.baidu.hi.HiApplication;
import com.baidu.hi.logic.FeatureGatesLogic;
import com.baidu.hi.utils.AppAbiUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.webapp.core.webview.BdExploreView;
import com.baidu.hi.webapp.core.webview.BdFullscreenHolder;
import com.baidu.hi.webapp.core.webview.HiWebView;
import com.baidu.hi.webapp.core.webview.zensalio.ABWebCache;
import com.baidu.hi.webapp.core.webview.zensalio.ZensaLioManager;
import com.baidu.webkit.engine.ZeusLauncher;
import com.baidu.webkit.sdk.GeolocationPermissions;
import com.baidu.webkit.sdk.HttpAuthHandler;
import com.baidu.webkit.sdk.JsPromptResult;
import com.baidu.webkit.sdk.JsResult;
import com.baidu.webkit.sdk.WebChromeClient;
import com.baidu.webkit.sdk.WebKitFactory;
import com.baidu.webkit.sdk.WebResourceResponse;
import com.baidu.webkit.sdk.WebView;

import app.webapp.WebAppManager;

import java.util.Map;

/**
 * Also a View.OnLongClickListener, so createDefaultWebView can pass this one object as both the
 * callback listener and the long-press handler of the view it builds.
 */
public class WebViewController implements View.OnLongClickListener, HiWebViewListener {
    /**
     * Passed negated to setUseSystemWebKit in initWebView, so true asks the launcher for the
     * bundled kernel instead of the system web view.
     */
    public static final boolean ENABLED = true;
    public static final String TAG = "BdExploreViewController";
    public static final String VENDOR = "baidu";
    public static final String SAILOR_PATH = "/baidu/sailor";
    /**
     * -1 is MATCH_PARENT in both directions; the holder and the custom video view use it to cover
     * the whole decor view.
     */
    public static final FrameLayout.LayoutParams FULL_SCREEN_PARAMS = new FrameLayout.LayoutParams(-1, -1);

    /**
     * Three states: -1 means not loaded yet, 1 means multi-process is on, and any other value read
     * from config means off. loadMultiProcessConfig fills it once, and later calls leave it
     * unchanged.
     */
    public static int sMultiProcessMode = -1;

    /**
     * Posted to the progress bar's message queue so setProgress runs on the UI thread. It reads
     * progressBar when it runs, not when it is created, so a bar cleared in the meantime is
     * skipped.
     */
    public final class ProgressUpdater implements Runnable {
        public final int progress;

        public ProgressUpdater(int progress) {
            this.progress = progress;
        }

        @Override
        public void run() {
            if (WebViewController.this.progressBar != null) {
                WebViewController.this.progressBar.setProgress(this.progress);
            }
        }
    }

    public final Context context;

    /**
     * Must be set through setActivity for the fullscreen video path; while it is null,
     * onShowCustomView and onHideCustomView do nothing.
     */
    public Activity activity;

    /**
     * Set by bindWebView or createWebView and cleared by destroyWebView; nearly every instance
     * method checks it for null first.
     */
    public BdExploreView webView;
    public OnLongPressListener longPressListener;
    /**
     * Gets the forwarded view callbacks and is read again on each call, so it can be swapped at
     * any time; null makes boolean callbacks return false.
     */
    public HiWebViewListener delegate;
    public ProgressBar progressBar;

    public View videoLoadingView;

    /**
     * Created lazily by openFileChooser only when there is no delegate; activity results reach it
     * through forwardActivityResult.
     */
    public FileUploadHandler fileChooserHandler;

    /**
     * True from onPageStarted until onPageFinished; handleBack uses it to stop a load before it
     * steps back in history.
     */
    public boolean loading = false;
    /**
     * Non-null only while a custom video view is showing, from onShowCustomView until
     * onHideCustomView. pauseWebView and onHideCustomView use it as the "fullscreen is on" test.
     */
    public FrameLayout fullscreenHolder;
    public View customView;
    public WebChromeClient.CustomViewCallback customViewCallback;

    public WebViewController(final Context context) {
        this.context = context;
    }

    /**
     * Synchronized so concurrent callers do not start the launcher at the same time. The config is
     * loaded first so isMultiProcessEnabled reads the gate value, not -1. Kernel init runs in the
     * launcher's callback. Any Throwable during setup is logged and swallowed, so the caller gets
     * no failure signal.
     */
    public static synchronized void initWebView() {
        // 读取多进程配置并初始化内核
        loadMultiProcessConfig();
        final boolean enableMultiProMode = isMultiProcessEnabled();
        final Context context = HiApplication.context;
        LogUtil.w(TAG, "webview onInit start enableMultiProMode:" + enableMultiProMode);
        try {
            BdSailor.getInstance().getSailorSettings().setJavaScriptEnabledOnFileScheme(true);

            final ZeusLauncher.Config.Builder builder = new ZeusLauncher.Config.Builder();
            builder.setApplicationContext(context)
                    .setAppId(context.getPackageName())
                    .setUseSystemWebKit(!ENABLED)
                    .setEnableMultiProcess(enableMultiProMode);
            // The callback passes initKernel the multi-process flag reported by the launcher.
            ZeusLauncher.getInstance().start(builder.build(), (isMultiProcess) -> initKernel(context, isMultiProcess));

        } catch (final Throwable e) {
            LogUtil.e(TAG, "webview onInit exception. ", e);
        }
        LogUtil.d(TAG, "webview onInit end");
    }

    /**
     * Runs only once per process. Example: gate text {"enable":0} stores 0, which means off, and
     * {"enable":1} stores 1. An empty value, a missing key, a null parse result or a parse
     * exception all store 1, so multi-process stays on by default.
     */
    public static void loadMultiProcessConfig() {
        if (sMultiProcessMode != -1) {
            return;
        }
        String cfg = FeatureGatesLogic.getInstance().getRawValue("mp_webview");
        if (TextUtils.isEmpty(cfg)) {
            sMultiProcessMode = 1;// 默认开启
            return;
        }

        try {
            JSONObject object = JSON.parseObject(cfg);
            if (object != null && object.containsKey("enable")) {
                sMultiProcessMode = object.getIntValue("enable");
            } else {
                sMultiProcessMode = 1;
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
            sMultiProcessMode = 1;
        }

    }

    /**
     * Turns off the kernel's integrated crash reporting. The context is used only in the log line,
     * which prints whether it is null.
     */
    public static void initInApplication(Context context) {
        LogUtil.w(TAG, "initInApplication : " + (context == null));
        WebKitFactory.setEnableIntegratedCrashpad(false);
    }

    /**
     * All three checks must pass: 32-bit ARM ABI, Android 10 or newer, and mode 1. Example: an
     * arm64 build with mode 1 gives false, and so does any call made before the config is loaded,
     * because the mode is still -1.
     */
    public static boolean isMultiProcessEnabled() {
        return "armeabi-v7a".equals(AppAbiUtil.getAppAbi())
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                && isMultiProcessMode();
    }

    public static boolean isMultiProcessMode() {
        return sMultiProcessMode == 1;
    }

    /**
     * Only the context and SAILOR_PATH reach BdSailor.init; the flag is just logged.
     */
    public static void initKernel(Context context, boolean enableMultiProMode) {
        LogUtil.w(TAG, "T7内核初始化 : " + enableMultiProMode);
        BdSailor.getInstance().init(context, SAILOR_PATH);
    }

    /**
     * 设置全屏样式
     */
    public static void setFullscreenFlag(Activity activity, boolean enabled) {
        Window window = activity.getWindow();
        if (window != null) {
            if (enabled) {
                window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                // setFlags with value 0 and the fullscreen mask clears only FLAG_FULLSCREEN and
                // leaves every other window flag as it was.
                window.setFlags(0, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }

    public void loadUrlWithHeaders(String url, Map<String, String> headers) {
        if (webView != null) {
            try {
                webView.loadUrl(url, headers);
            } catch (IllegalArgumentException e) {
                String replaceUrl = url.replaceAll("\\n", "").replaceAll("\\r", "");
                if (!TextUtils.isEmpty(headers.get("Referer"))) {
                    headers.put("Referer", replaceUrl);
                }
                webView.loadUrl(replaceUrl, headers);
                LogUtil.e(TAG, "", e);
            }
        }
    }

    public void setLongPressListener(OnLongPressListener listener) {
        this.longPressListener = listener;
    }

    public void setMenuVisible(boolean isMenuVisible) {
        if (this.webView != null) {
            this.webView.menuShowListener(isMenuVisible);
        }
    }

    /**
     * requestCode is ignored; only resultCode and data go to the fallback file chooser.
     */
    public void forwardActivityResult(int requestCode, int resultCode, Intent data) {
        if (this.fileChooserHandler != null) {
            this.fileChooserHandler.onActivityResult(resultCode, data);
        }
    }

    /**
     * The view is emptied, paused, its cache cleared and then destroyed before the field is
     * cleared. A file chooser still waiting gets resultCode 0 (RESULT_CANCELED) with null data so
     * the page's callback is not left pending. That handler is dropped only in that case. Errors
     * are logged, not thrown.
     */
    public void destroyWebView() {
        try {
            videoLoadingView = null;
            if (webView != null) {
                webView.removeAllViews();
                webView.onPause();
                webView.clearCache(false);
                webView.destroy();
                webView = null;
            }
            if (fileChooserHandler != null && !fileChooserHandler.isResultDelivered()) {
                fileChooserHandler.onActivityResult(0, null);
                fileChooserHandler = null;
            }
        } catch (Exception ex) {
            LogUtil.e(TAG, "", ex);
        }

    }

    /**
     * Unlike destroyWebView, keeps the web view alive; it only drops child views and the cached
     * video loading view, which getVideoLoadingProgressView will inflate again.
     */
    public void clearViews() {
        videoLoadingView = null;
        if (webView != null) {
            webView.removeAllViews();
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because context may not be an Activity. Failures such as no
     * app handling the URI are logged; an empty URL does nothing.
     */
    public void openInExternalBrowser(String url) {
        if (context != null && !TextUtils.isEmpty(url)) {
            try {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri uri = Uri.parse(url);
                intent.setData(uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception exception) {
                LogUtil.e(TAG, "", exception);
            }
        }
    }

    /**
     * Closes any fullscreen video first so the holder is not left on the decor view while the page
     * is paused.
     */
    public void pauseWebView() {
        if (webView != null) {
            if (fullscreenHolder != null) {
                onHideCustomView();
            }
            webView.onPause();
        }
    }

    public void resumeWebView() {
        if (webView != null) {
            webView.onResume();
        }
    }

    public void postData(String url, byte[] postData) {
        if (webView != null) {
            webView.postUrl(url, postData);
        }
    }

    public void reloadPage() {
        if (webView != null) {
            webView.reload();
        }
    }

    /**
     * Turns on the text long-click dialog before registering the view for the activity's context
     * menu.
     */
    public void registerContextMenu(Activity activity) {
        if (activity != null && webView != null) {
            setTextLongClickDialog(true);
            activity.registerForContextMenu(webView);
        }
    }

    /**
     * Wires this controller in as the long-click handler and callback listener. It then inflates
     * the progress bar layout, looked up by name at runtime, and attaches it 2dp high. The int
     * cast truncates the pixel value: density 2.625 gives 5.25, so 5 px, and density 3.0 gives 6
     * px.
     */
    public void bindWebView(BdExploreView webView) {
        this.webView = webView;
        this.webView.setOnLongClickListener(this);
        this.webView.setWebController(this);
        View progressView = LayoutInflater.from(context).inflate(this.context.getResources().getIdentifier("explorer_progress_bar", "layout", this.context.getPackageName()), null);
        progressBar = (ProgressBar) progressView;
        int height = (int) (this.context.getResources().getDisplayMetrics().density * 2);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, height);
        this.webView.setProgressBar(this.progressBar, layoutParams);
    }

    /**
     * 根据离线包状态及线上开关设置缓存模式
     *
     * @param isEApp true-url为EApp，false-url为普通页面
     */
    @SuppressLint("SwitchIntDef")
    public void updateCacheMode(String url, boolean isEApp) {
        // webView is not null-checked here, so a view must be attached before this is called.
        final BdSailorWebSettings webSettings = webView.getWebView().getSettings();
        final int cacheMode;
        if (!TextUtils.isEmpty(url)) {

            // The offline package result comes first: -1 forces no cache, 1 forces the default
            // cache, and any other value falls through to the remote switch in resolveCacheMode.
            // An empty URL always gets no cache.
            final int offPackageCacheMode = ZensaLioManager.getInstance().getCacheMode(url);
            if (offPackageCacheMode == -1) {
                cacheMode = WebSettings.LOAD_NO_CACHE;
            } else if (offPackageCacheMode == 1) {
                cacheMode = WebSettings.LOAD_DEFAULT;
            } else {
                cacheMode = resolveCacheMode(url, isEApp);
            }
            String message = (cacheMode == WebSettings.LOAD_DEFAULT ? "enable" : "disable") + " for ";
            LogUtil.w(TAG, "setCacheMode: " + message + url);
            webSettings.setCacheMode(cacheMode);
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
    }

    public void setDownloadListener(ISailorDownloadListener listener) {
        if (webView != null && listener != null) {
            webView.setDownloadListener(listener);
        }
    }

    /**
     * Visibility is changed only when it differs from the current one. The view is always told
     * whether the bar should show, even when the bar is null.
     */
    public void setProgressVisibility(int visibility) {
        if (progressBar != null && progressBar.getVisibility() != visibility) {
            progressBar.setVisibility(visibility);
        }

        if (webView != null) {
            webView.setIsShowProgressBar(visibility == View.VISIBLE);
        }
    }

    public void setTextLongClickDialog(boolean isShowTextLongClickDialog) {
        if (webView != null) {
            webView.setShowTextLongClickDialog(isShowTextLongClickDialog);
        }
    }

    public void setUserAgentProductInfo() {
        if (webView != null) {
            webView.setProductInfoOfUserAgent();
        }
    }

    public void stopPageLoading() {
        if (webView != null) {
            webView.stopLoading();
        }
    }

    /**
     * Inflated once and reused until clearViews or destroyWebView clears it. context is cast to
     * Activity here, so this controller must be built with an Activity for this path.
     */
    @Override
    public View getVideoLoadingProgressView() {
        if (videoLoadingView == null && context != null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            videoLoadingView = inflater.inflate(this.context.getResources().getIdentifier("explorer_vedio_progressbar", "layout", this.context.getPackageName()), null);
        }
        return videoLoadingView;
    }

    /**
     * Replaces the webView and progressBar fields without destroying an earlier view. The view is
     * built with this.context, but the layout is inflated and looked up with the context argument.
     * The listener and long-click handler are the ones passed in, so they may be objects other
     * than this controller.
     */
    public BdExploreView createWebView(Context context, HiWebViewListener listener, View.OnLongClickListener longClickListener) {
        webView = new BdExploreView(this.context);
        webView.setOnLongClickListener(longClickListener);
        webView.setWebController(listener);
        View progressView = LayoutInflater.from(context).inflate(context.getResources().getIdentifier("explorer_progress_bar", "layout", context.getPackageName()), null);
        progressBar = (ProgressBar) progressView;
        int height = (int) (this.context.getResources().getDisplayMetrics().density * 2);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, height);
        webView.setProgressBar(progressBar, layoutParams);
        return webView;
    }

    public void setLongClickDialogs(boolean isShowTextLongClickDialog, boolean isShowLongPressImageSheet) {
        if (webView != null) {
            webView.setShowTextLongClickDialog(isShowTextLongClickDialog);
            webView.setShowLongPressImageSheet(isShowLongPressImageSheet);
        }

    }

    /**
     * Reads the "web_cache_enable" gate into ABWebCache. With no parsed config, a local toggle
     * decides. Otherwise the URL's group picks one switch, in this order: internal domain, then
     * EApp, then common, and only a value of 1 turns caching on. Example: internal 0 and eapp 1
     * give an EApp URL outside the internal domain LOAD_DEFAULT, but an internal-domain EApp URL
     * gets LOAD_NO_CACHE.
     */
    public final int resolveCacheMode(String url, boolean isEapp) {
        int cacheMode;
        final ABWebCache cacheModel = JSON.parseObject(FeatureGatesLogic.getInstance().getRawValue("web_cache_enable"), ABWebCache.class);
        if (cacheModel == null) {
            if (!WebViewToggles.isWebviewCachePolicyDefaultEnabled()) {
                cacheMode = WebSettings.LOAD_NO_CACHE;
            } else {
                cacheMode = WebSettings.LOAD_DEFAULT;
            }
        } else if (WebAppManager.getInstance().isJsInJsDomain(url)) {
            if (cacheModel.getInternal() != 1) {
                cacheMode = WebSettings.LOAD_NO_CACHE;
            } else {
                cacheMode = WebSettings.LOAD_DEFAULT;
            }
        } else if (isEapp) {
            if (cacheModel.getEapp() != 1) {
                cacheMode = WebSettings.LOAD_NO_CACHE;
            } else {
                cacheMode = WebSettings.LOAD_DEFAULT;
            }
        } else {
            if (cacheModel.getCommon() != 1) {
                cacheMode = WebSettings.LOAD_NO_CACHE;
            } else {
                cacheMode = WebSettings.LOAD_DEFAULT;
            }
        }

        return cacheMode;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // The plain forwarding callbacks share one rule: with no delegate they return false, so
        // the kernel falls back to its own default handling.
        return delegate != null && delegate.onConsoleMessage(consoleMessage);
    }

    @Override
    public boolean onConsoleMessage(String message, int lineNumber, String sourceID) {
        return delegate != null && delegate.onConsoleMessage(message, lineNumber, sourceID);
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        if (delegate != null) {
            delegate.onGeolocationPermissionsShowPrompt(origin, callback);
        }

    }

    /**
     * Returns true only when an activity is set and a holder is showing; handleKeyDown uses that
     * result to consume the back key. It clears the fullscreen window flag, detaches the holder,
     * restores the requested orientation and removes the hide-navigation flag.
     */
    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    public boolean onHideCustomView() {
        LogUtil.d(TAG, "onHideCustomView");
        if (activity != null && this.fullscreenHolder != null) {
            setFullscreenFlag(activity, false);
            ((FrameLayout)activity.getWindow().getDecorView()).removeView(fullscreenHolder);
            // The fields are cleared before the callback runs, so a new onShowCustomView started
            // from that callback is not refused as a duplicate.
            fullscreenHolder = null;
            customView = null;
            // customViewCallback is set together with the holder in onShowCustomView, so it is
            // non-null whenever this branch is reached.
            this.customViewCallback.onCustomViewHidden();
            try {
                activity.setRequestedOrientation(Utils.getPadColumnCount(activity));
            } catch (IllegalStateException e) {
                LogUtil.e(TAG, "", e);
            }
            View decorView = activity.getWindow().getDecorView();
            // Removing the listener stops applyUiVisibility from putting immersive mode back once
            // the video is gone.
            decorView.setOnSystemUiVisibilityChangeListener(null);
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION));
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean onJsAlert(HiWebView view, String url, String message, JsResult result) {
        return delegate != null && delegate.onJsAlert(view, url, message, result);
    }

    @Override
    public boolean onJsBeforeUnload(HiWebView view, String url, String message, JsResult result) {
        return delegate != null && delegate.onJsBeforeUnload(view, url, message, result);
    }

    @Override
    public boolean onJsConfirm(HiWebView view, String url, String message, JsResult result) {
        return delegate != null && delegate.onJsConfirm(view, url, message, result);
    }

    @Override
    public boolean onJsPrompt(HiWebView view, String url, String message, String defaultValue, JsPromptResult result) {
        return delegate != null && delegate.onJsPrompt(view, url, message, defaultValue, result);
    }

    /**
     * Only HiWebView hits are handled. Types 0 and 9 are passed on to the default handling. Types
     * 2, 3, 4 and 7 go to the number, geo, email and source-link callbacks, and both 5 and 8 go to
     * the image-link callback. Any other type is consumed with no callback. A handled type returns
     * true even when no long-press listener is set.
     */
    @Override
    public boolean onLongClick(View v) {
        if (v instanceof HiWebView) {
            WebView.HitTestResult result = ((HiWebView) v).getHitTestResult();
            if (result == null) {
                return false;
            } else {
                switch (result.getType()) {
                    // unknown or editable text: not handled
                    case 0:
                    case 9:
                        return false;
                    case 2:
                        if (longPressListener != null) {
                            longPressListener.onLongPressNumber(result.getExtra());
                        }
                        return true;
                    case 3:
                        if (longPressListener != null) {
                            longPressListener.onLongPressGEO(result.getExtra());
                        }
                        return true;
                    case 4:
                        if (longPressListener != null) {
                            longPressListener.onLongPressEmail(result.getExtra());
                        }
                        return true;
                    case 5:
                        if (longPressListener != null) {
                            longPressListener.onLongPressImgAnchor(result.getExtra());
                        }
                        return true;
                    case 7:
                        if (longPressListener != null) {
                            longPressListener.onLongPressSrcAnchor(result.getExtra());
                        }
                        return true;
                    case 8:
                        if (longPressListener != null) {
                            longPressListener.onLongPressImgAnchor(result.getExtra());
                        }
                        return true;
                    default:
                        return true;
                }
            }
        } else {
            return false;
        }
    }

    @Override
    public void onPageCommitVisible(HiWebView webView, String s) {
        if (delegate != null) {
            delegate.onPageCommitVisible(webView, s);
        }
    }

    @Override
    public void onPageFinished(HiWebView webView, String s) {
        // Cleared before forwarding so the delegate and handleBack see the page as finished.
        loading = false;
        if (delegate != null) {
            delegate.onPageFinished(webView, s);
        }
    }

    @Override
    public void onPageStarted(HiWebView webView, String s, Bitmap bitmap) {
        // Set before forwarding; it stays true until onPageFinished, which handleBack relies on to
        // stop the load.
        loading = true;
        if (delegate != null) {
            delegate.onPageStarted(webView, s, bitmap);
        }
    }

    /**
     * At 100 the bar is hidden at once and setProgress(100) is never posted; other values are
     * posted through ProgressUpdater. INVISIBLE keeps the bar's layout space, and
     * setProgressVisibility can show it again.
     */
    @Override
    public void onProgressChanged(HiWebView webView, int progress) {
        if (progressBar != null) {
            if (progress == 100) {
                progressBar.setVisibility(View.INVISIBLE);
            } else {
                progressBar.post(new ProgressUpdater(progress));
            }
        }
        if (delegate != null) {
            delegate.onProgressChanged(webView, progress);
        }
    }

    @Override
    public void onReceivedError(HiWebView view, int errorCode, String description, String failingUrl) {
        if (delegate != null) {
            delegate.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    @Override
    public void onReceivedHttpAuthRequest(HiWebView view, HttpAuthHandler handler, String host, String realm) {
        if (delegate != null) {
            delegate.onReceivedHttpAuthRequest(view, handler, host, realm);
        }
    }

    @Override
    public void onReceivedSslError(HiWebView view, SslErrorHandler handler, SslError error) {
        if (delegate != null) {
            delegate.onReceivedSslError(view, handler, error);
        }

    }

    @Override
    public void onReceivedTitle(HiWebView view, String title, String url) {
        if (delegate != null) {
            delegate.onReceivedTitle(view, title, url);
        }
    }

    /**
     * This overload, which takes an orientation, only logs; the fullscreen work is done by the
     * two-argument overload.
     */
    @Override
    public void onShowCustomView(View view, int requestedOrientation, WebChromeClient.CustomViewCallback callback) {
        LogUtil.d(TAG, "onShowCustomView requestedOrientation:" + requestedOrientation);
    }

    /**
     * Only one custom view is shown at a time: a second request is closed right away through its
     * own callback. The video is placed in a holder on the decor view, forced to landscape, and
     * the navigation and status bars are hidden with sticky immersive flags. A listener puts those
     * flags back whenever the system shows the bars again.
     */
    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        LogUtil.d(TAG, "onShowCustomView");
        if (activity != null && callback != null) {
            if (customView != null) {
                callback.onCustomViewHidden();
                return;
            }
            FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();
            if (fullscreenHolder == null) {
                fullscreenHolder = new BdFullscreenHolder(activity);
            }
            fullscreenHolder.addView(view, FULL_SCREEN_PARAMS);
            decorView.addView(fullscreenHolder, FULL_SCREEN_PARAMS);
            customView = view;
            setFullscreenFlag(activity, true);
            customViewCallback = callback;
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            View decorViewV2 = activity.getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorViewV2.setSystemUiVisibility(uiOptions);
            decorViewV2.setOnSystemUiVisibilityChangeListener(
                    (flag) -> applyUiVisibility(decorViewV2, uiOptions, flag));
        }
    }

    /**
     * Restores the immersive flags only when the reported visibility no longer has
     * SYSTEM_UI_FLAG_FULLSCREEN. Example: the user swipes the bars in, visibility drops that bit,
     * and the flags are set again; a visibility that still has the bit changes nothing.
     */
    public static void applyUiVisibility(View decorViewV2, int flags, int visibility) {
        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
            decorViewV2.setSystemUiVisibility(flags);
        }
    }

    @Override
    public boolean onShowFileChooser(HiWebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        return delegate != null && delegate.onShowFileChooser(webView, filePathCallback, fileChooserParams);
    }

    /**
     * The delegate comes first. Without one, a FileUploadHandler is created once and reused, and
     * its result comes back through forwardActivityResult.
     */
    @Override
    public void openFileChooser(ValueCallback<Uri> valueCallback, String s, String s1) {
        if (delegate != null) {
            delegate.openFileChooser(valueCallback, s, s1);
        } else {
            if (fileChooserHandler == null) {
                fileChooserHandler = new FileUploadHandler(this);
            }
            fileChooserHandler.openFileChooser(valueCallback, s, s1);
        }
    }

    /**
     * A page that is still loading is stopped before history is used, so the first back press
     * stops the load and a later one goes back. Returns false when there is no view or no history,
     * so the caller can handle back itself.
     */
    public boolean handleBack() {
        if (this.webView != null) {
            if (this.loading) {
                this.webView.stopLoading();
                return true;
            } else if (this.webView.canGoBack()) {
                this.webView.goBack();
                return true;
            }
        }
        return false;
    }

    public void goForward() {
        if (this.webView != null && this.webView.canGoForward()) {
            this.webView.goForward();
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(HiWebView webView, String s) {
        return delegate != null ? delegate.shouldInterceptRequest(webView, s) : null;
    }

    public void loadHtml(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        if (webView != null) {
            this.webView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        }
    }

    /**
     * Empty or null URLs are ignored, unlike loadUrlWithHeaders.
     */
    public void loadUrl(String url) {
        if (webView != null && !TextUtils.isEmpty(url)) {
            this.webView.loadUrl(url);
        }
    }

    /**
     * Passes all three values to the view's three-argument loadUrl.
     */
    public void loadUrlWithBaseUrl(String url, String content, String mimeType) {
        if (webView != null) {
            this.webView.loadUrl(url, content, mimeType);
        }
    }

    @Override
    public boolean shouldOverrideKeyEvent(HiWebView webView, KeyEvent keyEvent) {
        return delegate != null && delegate.shouldOverrideKeyEvent(webView, keyEvent);
    }

    @Override
    public boolean shouldOverrideUrlLoading(HiWebView webView, String s) {
        return delegate != null && delegate.shouldOverrideUrlLoading(webView, s);
    }

    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is consumed. onHideCustomView runs first and short-circuits, so a
        // fullscreen view is closed before loading is stopped or history is popped.
        return keyCode == KeyEvent.KEYCODE_BACK && (onHideCustomView() || handleBack());
    }

    /**
     * Always true.
     */
    public boolean isDefaultEnabled() {
        return true;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public boolean canGoBack() {
        return this.webView != null && this.webView.canGoBack();
    }

    public boolean canGoBackOrForward(int steps) {
        return this.webView != null && this.webView.canGoBackOrForward(steps);
    }

    public boolean canGoForward() {
        return this.webView != null && this.webView.canGoForward();
    }

    /**
     * Uses this controller as both listener and long-click handler, so view events go through the
     * forwarding methods above to the delegate.
     */
    public BdExploreView createDefaultWebView() {
        return createWebView(context, this, this);
    }

    /**
     * Returns an empty string rather than null when no view is attached.
     */
    public String getUrl() {
        return this.webView != null ? this.webView.getUrl() : "";
    }

    public BdExploreView getWebView() {
        return webView;
    }

    public OnLongPressListener getLongPressListener() {
        return longPressListener;
    }

    /**
     * Same rule as getUrl: an empty string when no view is attached.
     */
    public String getOriginalUrl() {
        return this.webView != null ? this.webView.getOriginalUrl() : "";
    }

    public HiWebViewListener getDelegate() {
        return this.delegate;
    }

    public void setDelegate(HiWebViewListener delegate) {
        this.delegate = delegate;
    }
}
