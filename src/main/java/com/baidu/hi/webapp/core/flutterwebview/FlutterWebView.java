/*
 * Embeds the native web app page into Flutter as a platform view. The constructor inflates the
 * page layout, wires a HiAppDelegate to the views and to a per-view channel handler, applies
 * Flutter's creation parameters, sets up the web view and registers for application-wide activity
 * lifecycle callbacks. Those callbacks act only for the Activity equal to this view's context, and
 * forward resume, pause, stop and post-create to the delegate. dispose undoes this and notifies
 * the listener so the factory can drop the view by its channel ID.
 */
package com.baidu.hi.webapp.core.flutterwebview;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.utils.LogUtil;

import io.flutter.plugin.platform.PlatformView;

import java.util.Map;

import business.BusinessInterface;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class FlutterWebView implements PlatformView, Application.ActivityLifecycleCallbacks {
    public static final String TAG = "FlutterWebView";
    public final View rootView;
    public final HiAppDelegate appDelegate;
    public final String methodChannelId;
    public final FlutterWebViewMethodHandler channel;
    public final Context context;
    /**
     * Set by the factory right after construction; dispose skips the callback while it is null.
     */
    public DisposeListener disposeListener;

    @SuppressWarnings("unchecked")
    public FlutterWebView(Context context, int id, Map<String, Object> creationParams,
                          MethodChannel methodChannel,
                          String methodChannelId) {
        this.context = context;
        // Inflated with no parent, so the layout root's own layout parameters are not applied.
        rootView = LayoutInflater.from(context).inflate(R.layout.activity_hi_app, null);
        appDelegate = new HiAppDelegate(context);
        this.methodChannelId = methodChannelId;
        // The handler is built around the delegate and then handed back to it, so the two
        // reference each other before any call is dispatched.
        channel = new FlutterWebViewMethodHandler(appDelegate, methodChannel, methodChannelId);
        appDelegate.setMethodHandler(channel);
        // bindViews fills the delegate's view fields and applyOptions its settings before any of
        // the delegate setup calls below run.
        bindViews();
        applyOptions(creationParams);
        appDelegate.setBackButtonListener();

        // init webView
        appDelegate.initWebAbility();
        appDelegate.initWebView();

        // A fresh platform view has no saved state, so both calls get null; setupNaviBar runs
        // again with the real Bundle in onActivityPostCreated.
        appDelegate.onCreate(null);
        appDelegate.setupNaviBar(null);

        // Registered on the whole application, which is why every callback below filters by
        // Activity; only dispose unregisters it.
        HiApplication.getInstance().registerActivityLifecycleCallbacks(this);

        final BusinessInterface businessInterface = new BusinessInterface(channel);
        // Only the exact string "true" turns this on; a missing key or any other value leaves it
        // off.
        businessInterface.setUseFlutterNav(
                "true".equals((String) getOption(creationParams, "useFlutterNav", "")));
        appDelegate.getWebAbility().addBusinessInterface(BusinessInterface.class, businessInterface);
    }

    @SuppressWarnings("unchecked")
    public static <T> T getOption(final Map<String, Object> creationParams, final String key,
                                  final T defaultValue) {
        // Needs a non-null map. A present key mapped to null returns null, not the default. The
        // cast is unchecked, so a value of another type fails with ClassCastException where the
        // caller assigns it.
        if (creationParams.containsKey(key)) {
            return (T) creationParams.get(key);
        } else {
            return defaultValue;
        }
    }

    @Override
    public void onFlutterViewDetached() {
        LogUtil.w(TAG, "onFlutterViewDetached");
        PlatformView.super.onFlutterViewDetached();
    }

    @Override
    public void onFlutterViewAttached(@NonNull View flutterView) {
        LogUtil.w(TAG, "onFlutterViewAttached");
        PlatformView.super.onFlutterViewAttached(flutterView);
    }

    @Override
    public void dispose() {
        LogUtil.w(TAG, "dispose");
        // Unregistered first so no lifecycle event reaches the delegate after it is destroyed; the
        // listener is told last, once teardown is done.
        HiApplication.getInstance().unregisterActivityLifecycleCallbacks(this);
        appDelegate.destroyDelegate();
        channel.unregisterHandler();
        if (disposeListener != null) {
            disposeListener.onDispose(this, methodChannelId);
        }
    }

    public final void applyOptions(final Map<String, Object> creationParams) {
        appDelegate.appKey = getOption(creationParams, "hiAppKey", "");
        // Each default shows the type its key must carry: hiGroupId a Long, type an Integer, and
        // the flags Booleans.
        appDelegate.groupId = getOption(creationParams, "hiGroupId", 0L);
        appDelegate.appUrl = getOption(creationParams, "url", "");
        appDelegate.appData = getOption(creationParams, "hi_app_data", "");
        appDelegate.tabMenuShown = getOption(creationParams, "is_root", false);
        appDelegate.titleMenuShown = getOption(creationParams, "is_index", false);
        appDelegate.swipeBackDisabled = getOption(creationParams, "no_swipeback", false);
        appDelegate.naviTitle = getOption(creationParams, "title", "");
        appDelegate.sourceFlag = getOption(creationParams, "type", 0);
        appDelegate.defaultMenuEnabled = getOption(creationParams, "show_menu", true);
        appDelegate.titleText2 = getOption(creationParams, "hi_http_head", "");
        appDelegate.rootPath = getOption(creationParams, "root_path", "");
        appDelegate.hideNaviBar = getOption(creationParams, "is_title_hide", false);
        appDelegate.signSkipped = getOption(creationParams, "is_without_login", false);
        appDelegate.createTopicParams = getOption(creationParams, "createTopicParams", "");
        appDelegate.sendToAppFileData = getOption(creationParams, "send_to_app_file_data", "");
        appDelegate.sendToCalendarData = getOption(creationParams, "send_to_calendar_data", "");
        appDelegate.multiTaskAllowed = getOption(creationParams, "shelve_able", false);
        appDelegate.multiTaskEnabled = getOption(creationParams, "hi_multitask", false);
        String hideNavigationBar = getOption(creationParams, "hideNavigationbar", "");
        final String useFlutterNav = getOption(creationParams, "useFlutterNav", "");
        final boolean isHideNavigationBar = "true".equals(hideNavigationBar);
        final boolean isUseFlutterNav = "true".equals(useFlutterNav);
        // Either string flag forces the bar hidden. For example, is_title_hide false with
        // useFlutterNav "true" still ends hidden, and neither flag can show a bar that
        // is_title_hide hid.
        if (isHideNavigationBar || isUseFlutterNav) {
            appDelegate.hideNaviBar = true;
        }
    }

    public final void bindViews() {
        appDelegate.swipeView = rootView.findViewById(R.id.showcase_layout);
        appDelegate.naviBarLayout = rootView.findViewById(R.id.titleLayout);
        appDelegate.backButton = rootView.findViewById(R.id.backView);
        appDelegate.titleBarLayout = rootView.findViewById(R.id.titleView);
        appDelegate.titleText = rootView.findViewById(R.id.title_text);
        appDelegate.menuLayout = rootView.findViewById(R.id.menuView);
        appDelegate.bottomMenuLayout = rootView.findViewById(R.id.ll_right_btn);
        appDelegate.menuButton = rootView.findViewById(R.id.forward_btn);
        appDelegate.selectMenuButton = rootView.findViewById(R.id.forward_btn_two);
        appDelegate.indicatorView = rootView.findViewById(R.id.forward_btn_two_new_img);
        appDelegate.loadingLayout = rootView.findViewById(R.id.progress_loading_frame);
        appDelegate.rightTitleView = rootView.findViewById(R.id.closeView);
        appDelegate.multiTaskIcon = rootView.findViewById(R.id.shelve_as_task_btn);
        appDelegate.loadingText = rootView.findViewById(R.id.loading_text);
        appDelegate.webViewContainer = rootView.findViewById(R.id.hiAppView);
        appDelegate.contentLayout = rootView.findViewById(R.id.root);

        // Requires closeView in the layout; if findViewById returned null, this line throws
        // NullPointerException.
        appDelegate.rightTitleView.setOnClickListener(appDelegate::setCloseListener);
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        // Events for any Activity other than this view's context are ignored.
        if (!activity.equals(context)) {
            return;
        }
        LogUtil.w(TAG, "onActivityCreated");
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        if (!activity.equals(context)) {
            return;
        }
        LogUtil.w(TAG, "onActivityStarted");
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        if (!activity.equals(context)) {
            return;
        }
        appDelegate.resumeDelegate();
        LogUtil.w(TAG, "onActivityResumed");
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        if (!activity.equals(context)) {
            return;
        }
        appDelegate.pauseDelegate();
        LogUtil.w(TAG, "onActivityPaused");
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        if (!activity.equals(context)) {
            return;
        }
        // Stop only saves the reading state; teardown happens in dispose.
        appDelegate.saveReadingState();
        LogUtil.w(TAG, "onActivityStopped");
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        if (!activity.equals(context)) {
            return;
        }
        LogUtil.w(TAG, "onActivityDestroyed");
    }

    @Override
    public void onActivityPostCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        if (!activity.equals(context)) {
            return;
        }
        // Runs only if the view was built before its Activity finished creating, since the
        // callback is registered in the constructor.
        appDelegate.setupNaviBar(savedInstanceState);
        LogUtil.w(TAG, "onActivityPostCreated");
    }

    @Override
    public void onInputConnectionLocked() {
        PlatformView.super.onInputConnectionLocked();
    }

    @Override
    public void onInputConnectionUnlocked() {
        PlatformView.super.onInputConnectionUnlocked();
    }

    @Nullable
    @Override
    public View getView() {
        return rootView;
    }

    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        appDelegate.handleActivityResult(requestCode, resultCode, data);
    }


    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // Casts context to Activity, so a view created with a non-Activity context throws
        // ClassCastException here.
        appDelegate.getWebAbility().getHiWebInputViewStub().updateKeyboardConfig((Activity) context);
    }

    /**
     * Unlike dispose, this leaves the lifecycle registration and the delegate in place.
     */
    public void releaseChannel() {
        channel.unregisterHandler();
    }

    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Returns whether the delegate consumed the key.
        return appDelegate.handleBackKey(keyCode, event);
    }

    public void dispatchMessage(final MethodCall methodCall, final MethodChannel.Result result) {
        // Lets the owner feed a call into this view's handler as if it had arrived over the
        // channel.
        channel.onMethodCall(methodCall, result);
    }

    public void onNewIntent(final Intent intent) {
        appDelegate.handleNewIntent(intent);
    }

    public void setDisposeListener(@NonNull final DisposeListener disposeListener) {
        this.disposeListener = disposeListener;
    }

    public interface DisposeListener {

        void onDispose(@NonNull PlatformView view, @NonNull String methodChannelId);
    }
}
