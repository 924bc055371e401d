/*
 * Holds a web app page's launch options and host views as public fields, which the hosting
 * platform view fills. It then builds the page's web view and web ability from them. The order
 * follows from the code: set the fields first, then call initWebAbility and initWebView, then
 * onCreate, which registers the instance and loads appUrl. resumeDelegate, pauseDelegate,
 * handleActivityResult and handleNewIntent use webController without a null check, so initWebView
 * must run first. Back steps through page history before it finishes the activity found by
 * unwrapping the context, and data from Flutter goes to page callbacks found by name.
 */
package com.baidu.hi.webapp.core.flutterwebview;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.baidu.hi.multitask.MultiTaskManager;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.webapp.core.webview.BdExploreView;
import com.baidu.hi.webapp.core.webview.module.service.ServiceMeetingModule;
import com.baidu.hi.webapp.core.webview.presenters.IWebAbility;
import com.baidu.hi.webapp.core.webview.presenters.WebAbilityImp;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import app.jsbridge.WebViewController;
import app.webapp2.Callback;

/**
 * What a web app page does, without the page being an activity: a Flutter platform view hosts
 * the layout and hands its views, launch options and lifecycle to this delegate.
 */
public class HiAppDelegate {

    public static final String TAG = "HiAppDelegate";

    /** The delegates alive by instance id; the main page drops them all when it is created again. */
    public static final Map<String, HiAppDelegate> cachedDelegates = new ConcurrentHashMap<>();

    public final Context context;
    /**
     * Random for each instance. It is the key in cachedDelegates and is passed to WebAbilityImp,
     * so two delegates for the same URL stay apart.
     */
    public final String instanceId = UUID.randomUUID().toString();
    public FlutterWebViewMethodHandler methodHandler;
    public IWebAbility webAbility;
    public WebViewController webController;

    /**
     * Empty by default, so isEmpty checks treat an unset key as no app. That means a URL task, no
     * load when appUrl is empty, and false for the cache mode flag.
     */
    public String appKey = "";
    public long groupId;
    public String appUrl = "";
    public String appData = "";
    public boolean tabMenuShown;
    public boolean titleMenuShown;
    public boolean swipeBackDisabled;
    public String naviTitle = "";
    public int sourceFlag;
    public boolean defaultMenuEnabled = true;
    public String titleText2 = "";
    public String rootPath = "";
    public boolean hideNaviBar;
    public boolean signSkipped;
    public String createTopicParams = "";
    public String sendToAppFileData = "";
    public String sendToCalendarData = "";
    public boolean multiTaskAllowed;
    public boolean multiTaskEnabled;

    /**
     * Host views filled in from the layout. Any of them may stay null, and the methods that use
     * them skip a null view.
     */
    public View swipeView;
    public View naviBarLayout;
    public View backButton;
    public View titleBarLayout;
    public TextView titleText;
    public View menuLayout;
    public View bottomMenuLayout;
    public View menuButton;
    public View selectMenuButton;
    public View indicatorView;
    public View loadingLayout;
    public View rightTitleView;
    public View multiTaskIcon;
    public TextView loadingText;
    public ViewGroup webViewContainer;
    public View contentLayout;

    public HiAppDelegate(Context context) {
        this.context = context;
    }

    public void setMethodHandler(FlutterWebViewMethodHandler methodHandler) {
        this.methodHandler = methodHandler;
    }

    /**
     * Attaches nothing unless backButton is already set, so call it after the views are filled in.
     */
    public void setBackButtonListener() {
        if (backButton != null) {
            backButton.setOnClickListener(v -> handleBack());
        }
    }

    public void setCloseListener(View v) {
        finishHost();
    }

    public void initWebAbility() {
        // Reads appKey and contentLayout at this call, so set them first.
        webAbility = new WebAbilityImp(context, instanceId);
        webAbility.setHiAppKey(appKey);
        if (contentLayout != null) {
            webAbility.setRootView(contentLayout);
        }
    }

    /** The page's web view goes into the layout's web container, with the cache mode of its URL. */
    public void initWebView() {
        WebViewController.initWebView();
        webController = new WebViewController(context);
        BdExploreView exploreView = new BdExploreView(context);
        webController.bindWebView(exploreView);
        // The flag is true only when the page belongs to an app, that is, when appKey is
        // non-empty.
        webController.updateCacheMode(appUrl, !TextUtils.isEmpty(appKey));
        webController.setUserAgentProductInfo();
        if (webViewContainer != null) {
            // Without a container the web view is still bound to the controller but never shown.
            webViewContainer.addView(exploreView, WebViewController.FULL_SCREEN_PARAMS);
        }
    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Registered here and removed in destroyDelegate, so each live page can be found by
        // instanceId.
        cachedDelegates.put(instanceId, this);
        if (!TextUtils.isEmpty(appUrl)) {
            webController.loadUrlWithHeaders(appUrl, new HashMap<>());
        }
    }

    /** The native title bar shows unless hidden; it carries the launch title and the menu choices. */
    public void setupNaviBar(@Nullable Bundle savedInstanceState) {
        if (naviBarLayout != null) {
            naviBarLayout.setVisibility(hideNaviBar ? View.GONE : View.VISIBLE);
        }
        if (titleText != null && !TextUtils.isEmpty(naviTitle)) {
            titleText.setText(naviTitle);
        }
        if (menuLayout != null) {
            menuLayout.setVisibility(defaultMenuEnabled ? View.VISIBLE : View.GONE);
        }
        if (multiTaskIcon != null) {
            multiTaskIcon.setVisibility(multiTaskAllowed ? View.VISIBLE : View.GONE);
        }
    }

    public IWebAbility getWebAbility() {
        // Before initWebAbility runs, each call builds a new, unstored ability without the
        // instance id.
        return webAbility == null ? new WebAbilityImp(context) : webAbility;
    }

    public void resumeDelegate() {
        webController.resumeWebView();
    }

    public void pauseDelegate() {
        webController.pauseWebView();
    }

    /** Remembers where the page was scrolled to, for the task shelf. */
    public void saveReadingState() {
        BdExploreView view = webController.getWebView();
        if (view != null) {
            // Only logs the scroll position; nothing is stored.
            LogUtil.d(TAG, "reading state of " + appUrl + ": " + view.getWebViewScrollY());
        }
    }

    public void destroyDelegate() {
        cachedDelegates.remove(instanceId);
        if (webController != null) {
            webController.destroyWebView();
        }
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        webController.forwardActivityResult(requestCode, resultCode, data);
    }

    public void handleNewIntent(Intent intent) {
        // A null intent or a missing url extra leaves the current page loaded.
        String url = intent == null ? null : intent.getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            appUrl = url;
            webController.loadUrlWithHeaders(url, new HashMap<>());
        }
    }

    /** Back steps back in the page's history, and leaves the page when there is none. */
    public boolean handleBackKey(int keyCode, KeyEvent event) {
        // Returns false for other keys so the host handles them itself.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        handleBack();
        return true;
    }

    public void handleBack() {
        if (webController.canGoBack()) {
            // Goes back on the inner web view that BdExploreView wraps.
            webController.getWebView().getWebView().goBack();
        } else {
            finishHost();
        }
    }

    public void finishHost() {
        Activity activity = hostActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    @Nullable
    public Bitmap captureWebView() {
        View view = webController.getWebView();
        // Returns null for a missing or unlaid-out view, because Bitmap.createBitmap throws on a
        // zero width or height.
        if (view == null || view.getWidth() == 0 || view.getHeight() == 0) {
            return null;
        }
        // ARGB_8888 uses 4 bytes per pixel, so a 1080 by 1920 view takes 8,294,400 bytes.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The page's AI summary listener gets the new content. */
    public void dispatchAigcContent(String content) {
        callPageListener(ServiceMeetingModule.LISTENER_AIGC_CONTENT_CHANGE, content);
    }

    public void dispatchKuShareData(String data) {
        callPageListener(ServiceMeetingModule.LISTENER_KU_SHARE_DATA, data);
    }

    /** A common JS-SDK call from Flutter goes to the page's listener of that route. */
    public void sendClientBotApi(String args) {
        callPageListener(FlutterWebViewEvents.commonJssdkRouteListener, args);
    }

    public void clickDefaultMenuAction(String action) {
        // The default menu's shelve action files the page as a task that is not a share.
        getWebAbility().clickDefaultMenu(action, () -> startMultiTask(false));
    }

    /** Shelves the page as a task: an eapp task when it belongs to an app, else a URL task. */
    public void startMultiTask(boolean isShare) {
        String url = webController.getUrl();
        // Takes the title view's current text, which the page may have changed, or naviTitle when
        // there is no title view.
        String title = titleText != null ? titleText.getText().toString() : naviTitle;
        LogUtil.d(TAG, "shelve " + url + " share=" + isShare);
        // A non-empty appKey makes an eapp task tied to groupId; otherwise the page is shelved by
        // URL alone.
        if (!TextUtils.isEmpty(appKey)) {
            MultiTaskManager.getInstance().addEappTask(appKey, groupId, url, title, "0", null, true);
        } else {
            MultiTaskManager.getInstance().addUrlTask(url, title, null, "0", null, true);
        }
    }

    @SuppressWarnings("unchecked")
    private void callPageListener(String name, String data) {
        // Looked up by name through the web ability. When the page has no such listener, the data
        // is dropped and a warning is logged.
        Callback<String> callback = getWebAbility().getCallback(name);
        if (callback != null) {
            callback.call(data);
        } else {
            LogUtil.w(TAG, "no page listener " + name);
        }
    }

    @Nullable
    private Activity hostActivity() {
        Context c = context;
        // Unwraps context wrappers until it reaches an Activity. For example, a theme wrapper
        // around an activity yields that activity; a chain that ends without one yields null, and
        // finishHost then does nothing.
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) {
                return (Activity) c;
            }
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }
}
