/*
 * Hosts a search results page inside an Android layout, together with a loading overlay and a hint
 * image for error or no-network states. Construction inflates the layout, builds a web ability
 * bound to the top activity, creates the web view and registers with the Otto bus. A
 * StartSearchEvent or a tap on the no-network hint then calls loadSearchUrl, which checks
 * connectivity and either shows the hint or loads the URL behind the loading overlay. Load errors
 * reported by the web ability swap the web container for the error hint. The owner must call
 * dispose to unregister from the bus and destroy the web view.
 */
package com.baidu.hi.search.flutterchannel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.ActivityStackManager;
import com.baidu.hi.BaseEvent;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.flutter.base.HostToFlutterRouter;
import com.baidu.hi.flutter.base.Pigeon;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.webapp.core.webview.BdExploreView;
import com.baidu.hi.webapp.core.webview.HiWebView;
import com.baidu.hi.webapp.core.webview.presenters.EmptyWebAbility;
import com.baidu.hi.webapp.core.webview.presenters.IWebAbility;
import com.baidu.hi.webapp.core.webview.presenters.WebAbilityImp;
import com.baidu.hi.webapp.core.webview.presenters.WebAppEventPresenter;
import com.baidu.hi.widget.GifView;
import com.squareup.otto.Subscribe;

import java.util.UUID;

import app.jsbridge.WebViewController;

public class NativeWebView extends RelativeLayout {

    public static final String TAG = "NativeWebView";
    public WebViewController exploreController;
    public IWebAbility webAbility;
    public WebAppEventPresenter presenter;

    /**
     * Random per instance, with the dashes removed. For example, a UUID in the form 8-4-4-4-12
     * becomes 32 hex characters. It is handed to the presenter created in initViews.
     */
    public final String sessionId = UUID.randomUUID().toString().replaceAll("-", "");

    // 无结果气氛和周边
    public GifView searchHint;
    public RelativeLayout searchHintContainer;

    // 加载Frame
    public RelativeLayout loadingFrame;
    // 加载提示文本
    public TextView loadingText;
    // Web容器
    public RelativeLayout webViewContainer;

    // 上一次加载的URL
    public String lastUrl;

    /**
     * Every constructor runs initViews, so each instance inflates its views and registers on the
     * bus as soon as it is created.
     */
    public NativeWebView(Context context) {
        super(context);
        initViews(context);
    }

    public NativeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public NativeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public NativeWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    /**
     * Used as the hint's touch listener. When it returns true the whole gesture is consumed, and
     * the retry fires only on ACTION_UP or ACTION_CANCEL, so one tap triggers one reload. Any
     * other hint type returns false and the touch passes on.
     */
    private boolean handleHintTouch(View v, android.view.MotionEvent event) {
        // type 1: no-network hint, tapping it retries the last search
        if (searchHint.getCurrentType() == 1) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                loadSearchUrl(lastUrl);
            }
            return true;
        }
        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    public final void initViews(Context context) {
        // Attaches to this view, so the findViewById calls below search the inflated children.
        LayoutInflater.from(context).inflate(R.layout.flutter_native_webview_layout, this, true);

        searchHint = findViewById(R.id.gif_view_no_result);
        searchHintContainer = findViewById(R.id.result_hint_container);
        loadingText = findViewById(R.id.loading_text);
        loadingFrame = findViewById(R.id.progress_loading_frame);
        webViewContainer = findViewById(R.id.webview_fragment);

        searchHint.setOnTouchListener((v, event) -> handleHintTouch(v, event));

        // Must run before setRootView and getController, which both read webAbility.
        initWebAbility();

        webAbility.setRootView(webViewContainer);

        // May be null. It is passed to the controller unchanged.
        final Activity activity = ActivityStackManager.getTopActivity();
        // Static setup, called before the controller creates its default web view.
        WebViewController.initWebView();
        exploreController = getWebAbility().getController();
        exploreController.createDefaultWebView();
        exploreController.getWebView().getWebView().setBackForwardGesture(false);
        exploreController.setUserAgentProductInfo();

        exploreController.setProgressVisibility(GONE);
        exploreController.setActivity(activity);

        presenter = new WebAppEventPresenter(getWebAbility(), sessionId, new WebAppEventPresenter.FileChooserCallback() {
            @Override
            public void setUploadCallback(ValueCallback<Uri> cb) {
            }

            @Override
            public void setUploadCallbackArray(ValueCallback<Uri[]> cb) {
            }
        });
        // Routes the controller's web events to the presenter, which was built with the same web
        // ability and sessionId.
        exploreController.setDelegate(presenter);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        BdExploreView exploreView = exploreController.getWebView();
        exploreView.getWebView().setOverScrollMode(OVER_SCROLL_NEVER);

        // Clears the container first so that it holds only the newly created web view.
        webViewContainer.removeAllViews();
        webViewContainer.addView(exploreView, params);

        // 注册Otto事件
        HiApplication.getInstance().ottoEventRegister(this);
    }

    /**
     * When no activity is on top, EmptyWebAbility is used instead. Otherwise an anonymous
     * WebAbilityImp drives this view's loading overlay and hint.
     */
    public final void initWebAbility() {
        Activity activity = ActivityStackManager.getTopActivity();
        if (null == activity) {
            LogUtil.e(TAG, "initWebAbility activity is null");
            webAbility = new EmptyWebAbility();
        } else {
            webAbility = new WebAbilityImp(activity) {

                @SuppressLint("ClickableViewAccessibility")
                @Override
                public void showLoadingProgress(String info, boolean autoHide) {
                    if (NativeWebView.this.getContext() == null) {
                        return;
                    }
                    LogUtil.d("WebAbilityImp", "WebApp::showLoadingProgress");
                    if (loadingText != null) {
                        // A null or empty info falls back to the string resource
                        // R.string.updating.
                        loadingText.setText(!TextUtils.isEmpty(info) ? info : NativeWebView.this.getContext().getString(R.string.updating));
                    }

                    if (loadingFrame != null) {
                        LogUtil.d("WebAbilityImp", "WebApp::showLoadingProgress info: " + info);
                        loadingFrame.setVisibility(View.VISIBLE);
                        // Consumes every touch while the overlay is visible, blocking the web view
                        // beneath it.
                        loadingFrame.setOnTouchListener(((v, event) -> true));
                        if (autoHide) {
                            // With autoHide set, the overlay is hidden 5000 ms later, even if the
                            // page is still loading.
                            loadingFrame.postDelayed(this::hideLoadingProgress, 5000L);
                        }
                    }
                }

                @SuppressLint("ClickableViewAccessibility")
                @Override
                public void hideLoadingProgress() {
                    if (loadingFrame != null) {
                        LogUtil.d("WebAbilityImp", "WebApp::hideLoadingProgress");
                        loadingFrame.setVisibility(GONE);
                        // Removes the blocking listener so touches reach the content again once
                        // the overlay is gone.
                        loadingFrame.setOnTouchListener(null);
                    }
                }

                @Override
                public boolean isProgressShown() {
                    return loadingFrame != null && (loadingFrame.isShown() || loadingFrame.getVisibility() == View.VISIBLE);
                }

                @Override
                public void searchConfig(String title, int type) {
                    // Returns without broadcasting when title is null or empty.
                    if (TextUtils.isEmpty(title) || TextUtils.isEmpty(title)) {
                        return;
                    }
                    // For title "abc" the body sent is {"tab_id":4,"query":"abc"}, broadcast under
                    // the title "global_search_query_change".
                    JSONObject world = new JSONObject();
                    world.put("tab_id", 4);
                    world.put("query", title);
                    Pigeon.FlutterMessage msg = new Pigeon.FlutterMessage();
                    msg.setTitle("global_search_query_change");
                    msg.setBody(world.toJSONString());
                    HostToFlutterRouter.getInstance().broadcastFlutterMessage(msg);
                }

                @Override
                public void hideLoadingProgressDelay() {
                    hideLoadingProgress();
                }

                @Override
                public void onReceivedError(HiWebView webView, int errorCode, String description, String failingUrl) {
                    // After the default handling, the web container is replaced by the error hint.
                    super.onReceivedError(webView, errorCode, description, failingUrl);
                    showErrorHint();
                }

            };
        }
    }

    /**
     * Otto delivers each posted StartSearchEvent to every registered instance, and each one loads
     * the URL.
     */
    @Subscribe
    public void onStartSearchEvent(StartSearchEvent event) {
        loadSearchUrl(event.getUrl());
    }

    /**
     * Leaves exploreController null, so later calls that use it, such as initViews, would need a
     * new instance. webAbility is released but not cleared.
     */
    public void dispose() {
        // 取消注册Otto事件
        HiApplication.getInstance().ottoEventUnregister(this);
        if (null != exploreController) {
            exploreController.clearViews();
            exploreController.destroyWebView();
            exploreController.setDelegate(null);
            exploreController = null;
        }
        if (null != webAbility) {
            webAbility.release();
        }
    }

    public final void loadSearchUrl(String url) {
        // Stored before the connectivity check, so tapping the no-network hint retries this same
        // URL.
        lastUrl = url;
        if (!NetworkUtil2.isNetworkConnected()) {
            showNoNetworkHint();
            return;
        }
        // Hides any earlier hint and shows the web container before the load starts.
        searchHintContainer.setVisibility(GONE);
        webViewContainer.setVisibility(VISIBLE);
        // Shows the loading overlay with the default text and no auto-hide. It stays until the web
        // ability hides it.
        getWebAbility().showLoadingProgress(null, false);
        getWebAbility().loadURL(url);
    }

    /**
     * 显示网络错误提示
     */
    public void showErrorHint() {
        webViewContainer.setVisibility(GONE);
        // Type 2 is not handled by handleHintTouch, so tapping the error hint does nothing.
        searchHint.changeImageByType(2);
        searchHintContainer.setVisibility(VISIBLE);
    }

    /**
     * Builds the web ability lazily if it is still null, so callers always receive a non-null
     * instance.
     */
    public IWebAbility getWebAbility() {
        if (null == webAbility) {
            initWebAbility();
        }
        return webAbility;
    }

    /**
     * 显示无网络提示
     */
    public void showNoNetworkHint() {
        webViewContainer.setVisibility(GONE);
        // Type 1 is the value handleHintTouch checks before retrying lastUrl.
        searchHint.changeImageByType(1);
        searchHintContainer.setVisibility(VISIBLE);
    }

    /**
     * Bus event that carries the URL for onStartSearchEvent to load.
     */
    public static class StartSearchEvent extends BaseEvent {
        private final String url;

        public StartSearchEvent(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }
}
